/* Stand-in for the host's GET request node: one data in port (1); this stand-in sends no request. */
package org.knime.rest.nodes.get;

import org.knime.core.node.NodeFactory;

public class RestGetNodeFactory extends NodeFactory {

    public RestGetNodeFactory() {
        super(1);
    }

    @Override
    public String getNodeName() {
        return "GET Request";
    }
}
