/* Stand-in for the host platform: who runs a workflow, as which job, from where. */
package org.knime.core.node.workflow;

import java.io.File;
import java.util.Optional;
import java.util.UUID;

public class WorkflowContext {

    private final UUID m_jobId;

    private final String m_userid;

    private final File m_currentLocation;

    public WorkflowContext(final UUID jobId, final String userid, final File currentLocation) {
        m_jobId = jobId;
        m_userid = userid;
        m_currentLocation = currentLocation;
    }

    public Optional<UUID> getJobId() {
        return Optional.ofNullable(m_jobId);
    }

    public String getUserid() {
        return m_userid;
    }

    public File getCurrentLocation() {
        return m_currentLocation;
    }
}
