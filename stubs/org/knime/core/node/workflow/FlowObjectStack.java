/* Stand-in for the host platform: the flow variables a node sees. */
package org.knime.core.node.workflow;

import java.util.Map;

public class FlowObjectStack {

    private final Map<String, FlowVariable> m_variables;

    public FlowObjectStack(final Map<String, FlowVariable> variables) {
        m_variables = variables;
    }

    public Map<String, FlowVariable> getAllAvailableFlowVariables() {
        return m_variables;
    }
}
