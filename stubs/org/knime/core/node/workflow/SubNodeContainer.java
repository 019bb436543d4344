/* Stand-in for the host platform: a component, a node that holds a workflow of its own. */
package org.knime.core.node.workflow;

public class SubNodeContainer extends NodeContainer {

    private final WorkflowManager m_workflowManager;

    SubNodeContainer(final WorkflowManager parent, final NodeID id, final String name) {
        super(parent, id, name, 0);
        m_workflowManager = new WorkflowManager(this, new NodeID(id, 0), name, null);
    }

    public WorkflowManager getWorkflowManager() {
        return m_workflowManager;
    }
}
