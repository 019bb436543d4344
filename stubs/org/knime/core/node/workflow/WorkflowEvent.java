/* Stand-in for the host platform: a node added to (new value) or removed from (old value) a workflow. */
package org.knime.core.node.workflow;

public class WorkflowEvent {

    public enum Type {
        NODE_ADDED, NODE_REMOVED
    }

    private final Type m_type;

    private final Object m_oldValue;

    private final Object m_newValue;

    public WorkflowEvent(final Type type, final Object oldValue, final Object newValue) {
        m_type = type;
        m_oldValue = oldValue;
        m_newValue = newValue;
    }

    public Type getType() {
        return m_type;
    }

    public Object getOldValue() {
        return m_oldValue;
    }

    public Object getNewValue() {
        return m_newValue;
    }
}
