/* Stand-in for the host platform: a node's out port. */
package org.knime.core.node.workflow;

import org.knime.core.node.port.PortObject;

public interface NodeOutPort {

    /** What the node put out there when it ran, or null. */
    PortObject getPortObject();
}
