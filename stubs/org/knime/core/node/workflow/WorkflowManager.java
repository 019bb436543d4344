/*
 * Stand-in for the host platform: a workflow, standing as a node (a metanode) in the one around it.
 * ROOT holds the open projects. Adding or removing a node tells the workflow's listeners; running a
 * node takes it through its states, each told to the node's listeners.
 */
package org.knime.core.node.workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.knime.core.node.NodeFactory;
import org.knime.core.node.port.PortObject;

public class WorkflowManager extends NodeContainer {

    public static final WorkflowManager ROOT = new WorkflowManager(null, new NodeID(null, 0), "ROOT", null);

    private final WorkflowContext m_context;

    private final Map<NodeID, NodeContainer> m_nodes = new LinkedHashMap<>();

    private final List<ConnectionContainer> m_connections = new ArrayList<>();

    private final List<WorkflowListener> m_listeners = new ArrayList<>();

    private final Map<String, FlowVariable> m_variables = new LinkedHashMap<>();

    private int m_nextIndex = 1;

    WorkflowManager(final NodeContainer parent, final NodeID id, final String name, final WorkflowContext context) {
        super(parent, id, name, 0);
        m_context = context;
    }

    /** Opens a project under this (ROOT): builds it with {@code content}, then adds it, as loading does. */
    public WorkflowManager openProject(final String name, final WorkflowContext context,
        final Consumer<WorkflowManager> content) {
        WorkflowManager project = new WorkflowManager(this, nextID(), name, context);
        content.accept(project);
        return add(project);
    }

    public void closeProject(final WorkflowManager project) {
        m_nodes.remove(project.getID());
        m_listeners.forEach(l -> l.workflowChanged(new WorkflowEvent(WorkflowEvent.Type.NODE_REMOVED, project, null)));
    }

    public NodeID addNode(final NodeFactory factory) {
        return add(new NativeNodeContainer(this, nextID(), factory)).getID();
    }

    /** Adds a metanode. */
    public WorkflowManager createAndAddSubWorkflow(final String name) {
        return add(new WorkflowManager(this, nextID(), name, null));
    }

    public SubNodeContainer createAndAddComponent(final String name) {
        return add(new SubNodeContainer(this, nextID(), name));
    }

    private NodeID nextID() {
        return new NodeID(getID(), m_nextIndex++);
    }

    private <T extends NodeContainer> T add(final T nc) {
        m_nodes.put(nc.getID(), nc);
        m_listeners.forEach(l -> l.workflowChanged(new WorkflowEvent(WorkflowEvent.Type.NODE_ADDED, null, nc)));
        return nc;
    }

    public void addConnection(final NodeID source, final int sourcePort, final NodeID dest, final int destPort) {
        m_connections.add(new ConnectionContainer(source, sourcePort, dest, destPort));
    }

    /** The connection into the node's in port, or null. */
    public ConnectionContainer getIncomingConnectionFor(final NodeID id, final int port) {
        return m_connections.stream().filter(c -> c.m_dest.equals(id) && c.m_destPort == port).findFirst()
            .orElse(null);
    }

    public NodeContainer getNodeContainer(final NodeID id) {
        return m_nodes.get(id);
    }

    public Collection<NodeContainer> getNodeContainers() {
        return m_nodes.values();
    }

    public WorkflowContext getContext() {
        return m_context;
    }

    public void addListener(final WorkflowListener listener) {
        m_listeners.add(listener);
    }

    public void removeListener(final WorkflowListener listener) {
        m_listeners.remove(listener);
    }

    public void addWorkflowVariables(final FlowVariable... variables) {
        for (FlowVariable v : variables) {
            m_variables.put(v.getName(), v);
        }
    }

    /** The variables of the workflows around this one, then its own. */
    @Override
    public FlowObjectStack getFlowObjectStack() {
        Map<String, FlowVariable> variables = new LinkedHashMap<>();
        if (this != ROOT) {
            variables.putAll(super.getFlowObjectStack().getAllAvailableFlowVariables());
        }
        variables.putAll(m_variables);
        return new FlowObjectStack(variables);
    }

    /** Queues every node not executed, then runs them in the order added, metanodes and components too. */
    public void executeAll() {
        for (NodeContainer nc : m_nodes.values()) {
            if (nc instanceof NativeNodeContainer && !nc.getNodeContainerState().isExecuted()) {
                nc.setState(NodeContainerState.QUEUED);
            }
        }
        for (NodeContainer nc : m_nodes.values()) {
            if (nc instanceof WorkflowManager) {
                ((WorkflowManager)nc).executeAll();
            } else if (nc instanceof SubNodeContainer) {
                ((SubNodeContainer)nc).getWorkflowManager().executeAll();
            } else if (nc.getNodeContainerState().isWaitingToBeExecuted()) {
                execute((NativeNodeContainer)nc);
            }
        }
    }

    /** A node whose input is not executed leaves the queue idle, and so does a failed run. */
    private void execute(final NativeNodeContainer nc) {
        PortObject[] inputs = new PortObject[nc.getNrInPorts()];
        for (int port = 1; port < inputs.length; port++) {
            ConnectionContainer c = getIncomingConnectionFor(nc.getID(), port);
            NodeContainer source = c == null ? null : m_nodes.get(c.getSource());
            if (source == null || !source.getNodeContainerState().isExecuted()) {
                nc.setState(NodeContainerState.IDLE);
                return;
            }
            inputs[port] = source.getOutPort(c.getSourcePort()).getPortObject();
        }
        nc.setState(NodeContainerState.EXECUTING);
        try {
            nc.m_outputs = nc.getNode().getFactory().execute(inputs, nc.getNodeSettings());
            nc.setState(NodeContainerState.EXECUTED);
        } catch (Exception e) {
            nc.setState(NodeContainerState.IDLE);
        }
    }
}
