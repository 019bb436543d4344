/* Stand-in for the host platform: a node in a workflow, with its state, settings and ports. */
package org.knime.core.node.workflow;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.node.NodeSettings;
import org.knime.core.node.port.PortObject;

public abstract class NodeContainer {

    private final NodeContainer m_parent;

    private final NodeID m_id;

    private final String m_name;

    private final int m_nrInPorts;

    private final NodeSettings m_settings = new NodeSettings("model");

    private final List<NodeStateChangeListener> m_listeners = new ArrayList<>();

    private NodeContainerState m_state = NodeContainerState.CONFIGURED;

    /** What the node put out, by out port, when it last ran. */
    PortObject[] m_outputs = new PortObject[0];

    NodeContainer(final NodeContainer parent, final NodeID id, final String name, final int nrInPorts) {
        m_parent = parent;
        m_id = id;
        m_name = name;
        m_nrInPorts = nrInPorts;
    }

    public NodeID getID() {
        return m_id;
    }

    public String getNameWithID() {
        return m_name + " " + m_id;
    }

    public NodeContainerState getNodeContainerState() {
        return m_state;
    }

    /** Tells the node's listeners. */
    void setState(final NodeContainerState state) {
        m_state = state;
        m_listeners.forEach(l -> l.stateChanged(new NodeStateEvent(m_id)));
    }

    public NodeSettings getNodeSettings() {
        return m_settings;
    }

    /** The variables of the workflow the node stands in, and of those around it. */
    public FlowObjectStack getFlowObjectStack() {
        return m_parent.getFlowObjectStack();
    }

    public int getNrInPorts() {
        return m_nrInPorts;
    }

    public NodeOutPort getOutPort(final int index) {
        return () -> m_outputs[index];
    }

    public void addNodeStateChangeListener(final NodeStateChangeListener listener) {
        m_listeners.add(listener);
    }

    public void removeNodeStateChangeListener(final NodeStateChangeListener listener) {
        m_listeners.remove(listener);
    }
}
