/* Stand-in for the host platform: the node inside a native node container. */
package org.knime.core.node;

public class Node {

    private final NodeFactory m_factory;

    public Node(final NodeFactory factory) {
        m_factory = factory;
    }

    public NodeFactory getFactory() {
        return m_factory;
    }
}
