/* Stand-in for the host platform: a named, typed value handed along a workflow. */
package org.knime.core.node.workflow;

public class FlowVariable {

    private final String m_name;

    private final VariableType<?> m_type;

    private final Object m_value;

    public <T> FlowVariable(final String name, final VariableType<T> type, final T value) {
        m_name = name;
        m_type = type;
        m_value = value;
    }

    public String getName() {
        return m_name;
    }

    public VariableType<?> getVariableType() {
        return m_type;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(final VariableType<T> type) {
        return (T)m_value;
    }

    /** The value. */
    @Override
    public String toString() {
        return String.valueOf(m_value);
    }
}
