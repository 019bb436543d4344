/* Stand-in for the host platform: a node made by a node factory. In port 0 carries flow variables. */
package org.knime.core.node.workflow;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.Node;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeSettings;

public class NativeNodeContainer extends NodeContainer {

    private final Node m_node;

    NativeNodeContainer(final WorkflowManager parent, final NodeID id, final NodeFactory factory) {
        super(parent, id, factory.getNodeName(), factory.getNrDataInPorts() + 1);
        m_node = new Node(factory);
    }

    public Node getNode() {
        return m_node;
    }

    /** The model settings; this stand-in has no settings overwritten by flow variables. */
    public NodeSettings getModelSettingsUsingFlowObjectStack() throws InvalidSettingsException {
        return getNodeSettings();
    }
}
