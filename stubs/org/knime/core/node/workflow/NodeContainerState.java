/* Stand-in for the host platform: the states a node goes through. */
package org.knime.core.node.workflow;

public enum NodeContainerState {
    IDLE, CONFIGURED, QUEUED, EXECUTING, EXECUTED;

    public boolean isIdle() {
        return this == IDLE;
    }

    public boolean isExecuted() {
        return this == EXECUTED;
    }

    /** Queued or executing. */
    public boolean isExecutionInProgress() {
        return this == QUEUED || this == EXECUTING;
    }

    public boolean isWaitingToBeExecuted() {
        return this == QUEUED;
    }
}
