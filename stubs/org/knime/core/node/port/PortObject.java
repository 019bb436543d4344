/* Stand-in for the host platform: what a node's out port holds after it ran. */
package org.knime.core.node.port;

public interface PortObject {
}
