/*
 * Contract for writing extra, node-specific details about a finished node through the given
 * workflow logger.
 */
package com.talbetia.logging.extended;

import org.knime.core.node.workflow.NodeContainer;
import org.knime.core.node.workflow.WorkflowManager;

public interface NodeExecutionLogger {

    public void log(NodeContainer nc, WorkflowManager workflowManager, WorkflowLogger logger);

}
