/* Stand-in for the host platform: tells a node's listeners that its state changed. */
package org.knime.core.node.workflow;

public class NodeStateEvent {

    private final NodeID m_source;

    public NodeStateEvent(final NodeID source) {
        m_source = source;
    }

    /** The ID of the node whose state changed. */
    public NodeID getSource() {
        return m_source;
    }
}
