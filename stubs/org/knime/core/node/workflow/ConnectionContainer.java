/* Stand-in for the host platform: a connection from a node's out port to another node's in port. */
package org.knime.core.node.workflow;

public class ConnectionContainer {

    private final NodeID m_source;

    private final int m_sourcePort;

    final NodeID m_dest;

    final int m_destPort;

    public ConnectionContainer(final NodeID source, final int sourcePort, final NodeID dest, final int destPort) {
        m_source = source;
        m_sourcePort = sourcePort;
        m_dest = dest;
        m_destPort = destPort;
    }

    public NodeID getSource() {
        return m_source;
    }

    public int getSourcePort() {
        return m_sourcePort;
    }
}
