/* Stand-in for the host platform: listens to nodes added to or removed from a workflow. */
package org.knime.core.node.workflow;

public interface WorkflowListener {

    void workflowChanged(WorkflowEvent event);
}
