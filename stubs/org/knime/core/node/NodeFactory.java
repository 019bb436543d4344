/* Stand-in for the host platform: creates a kind of node; execute is the node's work when it runs. */
package org.knime.core.node;

import org.knime.core.node.port.PortObject;

public class NodeFactory {

    private final int m_nrDataInPorts;

    protected NodeFactory(final int nrDataInPorts) {
        m_nrDataInPorts = nrDataInPorts;
    }

    public int getNrDataInPorts() {
        return m_nrDataInPorts;
    }

    public String getNodeName() {
        return getClass().getSimpleName().replace("NodeFactory", "");
    }

    /**
     * Runs the node on its inputs, indexed by in port (0, the flow variable port, is null), and
     * gives its outputs indexed by out port; an exception fails the run.
     */
    public PortObject[] execute(final PortObject[] inputs, final NodeSettings settings) throws Exception {
        return new PortObject[1];
    }
}
