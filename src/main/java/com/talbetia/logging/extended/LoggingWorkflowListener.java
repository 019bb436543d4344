/*
 * Logs node execution across a workflow tree. It listens to a workflow manager for added and
 * removed nodes and to its native nodes for state changes, and it creates a child listener for
 * each nested workflow or component, so the whole tree shares one logger. When a tracked node
 * leaves execution and becomes executed or idle, it logs the node's inputs, its settings as
 * one-line XML and its available flow variables, and lets a logger registered for that node type
 * add more. After construction, register must be called to attach the listeners, and unregister
 * detaches them recursively.
 */
package com.talbetia.logging.extended;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.workflow.ConnectionContainer;
import org.knime.core.node.workflow.FlowVariable;
import org.knime.core.node.workflow.NativeNodeContainer;
import org.knime.core.node.workflow.NodeContainer;
import org.knime.core.node.workflow.NodeContainerState;
import org.knime.core.node.workflow.NodeID;
import org.knime.core.node.workflow.NodeStateChangeListener;
import org.knime.core.node.workflow.NodeStateEvent;
import org.knime.core.node.workflow.SubNodeContainer;
import org.knime.core.node.workflow.VariableType;
import org.knime.core.node.workflow.WorkflowContext;
import org.knime.core.node.workflow.WorkflowEvent;
import org.knime.core.node.workflow.WorkflowListener;
import org.knime.core.node.workflow.WorkflowManager;

public class LoggingWorkflowListener implements NodeStateChangeListener, WorkflowListener {

    /**
     * Holds the IDs of nodes seen actually running, not just queued. Settings are logged only for
     * a node in this set, so a node never seen executing is not logged.
     */
    private Set<NodeID> m_executingNodes = new HashSet<>();

    private WorkflowLogger m_logger;

    private WorkflowManager m_workflowManager;

    /**
     * Kept so that unregister can detach nested levels too.
     */
    private List<LoggingWorkflowListener> m_subListeners = new ArrayList<>();

    public LoggingWorkflowListener(final WorkflowManager mngr) {
        m_workflowManager = mngr;
        WorkflowContext ctx = mngr.getContext();
        UUID id = ctx.getJobId().orElse(null);
        String userID = ctx.getUserid();

        // Without a job ID, the workflow's current location in double quotes serves as the job
        // identifier, and a null user ID becomes anonymous.
        String idStr = id == null ? String.format("\"%s\"", ctx.getCurrentLocation().toString()) : id.toString();
        String userStr = userID == null ? "anonymous" : userID;
        m_logger = new DefaultWorkflowLogger(NodeLogger.getLogger(LoggingWorkflowListener.class), idStr,
            userStr);
    }

    /**
     * Used for nested workflows, so they reuse the parent's logger and therefore its job and user
     * prefix.
     */
    public LoggingWorkflowListener(final WorkflowManager mngr, final WorkflowLogger logger) {
        m_workflowManager = mngr;
        m_logger = logger;
    }

    @Override
    public void stateChanged(final NodeStateEvent state) {
        NodeContainer nc = m_workflowManager.getNodeContainer(state.getSource());
        m_logger.info(String.format("Node %s changed state to %s", nc.getNameWithID(), nc.getNodeContainerState()));

        NodeContainerState ncState = nc.getNodeContainerState();
        // A node is tracked once it is executing. When a tracked node later reports executed or
        // idle, its settings are logged once and tracking ends. Any other state also drops
        // tracking without logging.
        if (ncState.isExecutionInProgress() && !ncState.isWaitingToBeExecuted()) {
            m_executingNodes.add(nc.getID());
        } else if ((ncState.isExecuted() || ncState.isIdle()) && m_executingNodes.contains(nc.getID())) {
            NodeSettings ns;
            if (nc instanceof NativeNodeContainer) {
                try {
                    // Uses the settings with flow variable values applied. If they cannot be
                    // resolved, the plain stored settings are logged instead.
                    ns = ((NativeNodeContainer)nc).getModelSettingsUsingFlowObjectStack();
                } catch (InvalidSettingsException e) {
                    ns = nc.getNodeSettings();
                }
            } else {
                ns = nc.getNodeSettings();
            }
            logSettings(nc, ns);
            m_executingNodes.remove(nc.getID());
        } else {
            m_executingNodes.remove(nc.getID());
        }

    }

    public void register() {
        registerListeners(m_workflowManager);
    }

    @Override
    public void workflowChanged(final WorkflowEvent event) {
        // Nodes added after register get their listeners here, and a nested workflow added this
        // way gets its own child listener.
        if (event.getType() == WorkflowEvent.Type.NODE_ADDED) {
            if (event.getNewValue() instanceof NodeContainer) {
                registerListeners((NodeContainer)event.getNewValue());
            }
        } else if (event.getType() == WorkflowEvent.Type.NODE_REMOVED) {
            // Drops a removed node from tracking so its ID does not linger.
            m_executingNodes.remove(((NodeContainer)event.getOldValue()).getID());
        }
    }

    /**
     * Listens to the manager for structure changes, then attaches to every node it currently
     * holds.
     */
    void registerListeners(final WorkflowManager wfm) {
        wfm.addListener(this);
        for (NodeContainer nc : wfm.getNodeContainers()) {
            registerListeners(nc);
        }
    }

    /**
     * Nested workflows and components get their own listener because stateChanged and
     * getInputNodes look nodes and connections up in the listener's own workflow manager, which
     * holds only its direct nodes.
     */
    void registerListeners(final NodeContainer nc) {
        if (nc instanceof WorkflowManager) {
            createSubListener((WorkflowManager)nc);
        } else if (nc instanceof SubNodeContainer) {
            createSubListener(((SubNodeContainer)nc).getWorkflowManager());
        } else {
            assert nc instanceof NativeNodeContainer;
            nc.addNodeStateChangeListener(this);
        }

    }

    void createSubListener(final WorkflowManager mngr) {
        LoggingWorkflowListener listener = new LoggingWorkflowListener(mngr, m_logger);
        m_subListeners.add(listener);
        listener.register();
    }

    /**
     * Builds one multi-line message with the settings XML on the first line and one line per
     * available flow variable after it. logNode writes the input summary beforehand as a separate
     * message.
     */
    void logSettings(final NodeContainer node, final NodeSettings settings) {
        logNode(node);
        StringBuilder output = new StringBuilder();
        try (final ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
            settings.saveToXML(baos);
            // Line breaks are removed so the whole XML document fits on one log line.
            output.append(baos.toString().replaceAll("\\r?\\n", "")).append(System.lineSeparator());
        } catch (IOException ex) {
            m_logger.error("Could not retrieve settings xml for logging", ex);
        }

        Collection<FlowVariable> fvars = node.getFlowObjectStack().getAllAvailableFlowVariables().values();
        for (FlowVariable var : fvars) {
            String name = var.getName();
            // For credentials, only the login is shown, read by reflection from a private field
            // named m_login. If that field cannot be read, an error is logged and the variable is
            // left out.
            if (var.getVariableType() == VariableType.CredentialsType.INSTANCE) {
                Object credentials = var.getValue(VariableType.CredentialsType.INSTANCE);
                try {
                    Field login_field = credentials.getClass().getDeclaredField("m_login");
                    login_field.setAccessible(true);
                    String login = (String)login_field.get(credentials);
                    login_field.setAccessible(false);
                    output.append(String.format("FlowVariable: %s=Credentials(%s)", name, login))
                        .append(System.lineSeparator());
                } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException
                        | SecurityException ex) {
                    m_logger.error("Cannot extract login field of credentials", ex);
                }
            } else {
                output.append(String.format("FlowVariable: %s=%s", name, var)).append(System.lineSeparator());
            }
        }
        // trim drops the trailing line separator added after the last entry.
        m_logger.info(output.toString().trim());
    }

    public void unregister() {
        m_workflowManager.removeListener(this);
        // Only listeners on this manager's direct nodes are removed here; deeper levels are
        // handled by the sub-listeners.
        m_workflowManager.getNodeContainers().forEach(nc -> nc.removeNodeStateChangeListener(this));
        for (LoggingWorkflowListener l : m_subListeners) {
            l.unregister();
        }
    }

    /**
     * Lists the source node ID for each input port in port order, joined by a comma and a space.
     * For example, two ports with only the second connected give not_connected followed by that
     * source's ID.
     */
    private String getInputNodes(final NodeContainer node) {
        int numInputs = node.getNrInPorts();
        String[] inputs = new String[numInputs];
        for (int i = 0; i < inputs.length; i++) {
            ConnectionContainer conCont = m_workflowManager.getIncomingConnectionFor(node.getID(), i);
            inputs[i] = conCont == null ? "not_connected" : conCont.getSource().toString();
        }
        return String.join(", ", inputs);
    }

    private void logNode(final NodeContainer node) {
        m_logger.info(String.format("Node %s with state %s has inputs from nodes: %s", node.getID(),
            node.getNodeContainerState(), getInputNodes(node)));
        if (node instanceof NativeNodeContainer) {
            // The node factory's canonical class name is the registry key. When a logger is
            // registered for it, that logger writes its own entries through the shared workflow
            // logger.
            String name = ((NativeNodeContainer)node).getNode().getFactory().getClass().getCanonicalName();
            Optional<NodeExecutionLoggerFactory> f = NodeExecutionLoggerRegistry.INSTANCE.getFactoryForNode(name);
            if (f.isPresent()) {
                f.get().getLogger(name).log(node, m_workflowManager, m_logger);
            }
        }
    }

}
