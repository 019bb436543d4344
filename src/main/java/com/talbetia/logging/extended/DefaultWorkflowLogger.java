/*
 * Wraps a NodeLogger so every message is prefixed with a job identifier and a user identifier,
 * separated by tabs, and then passed on at the same level.
 */
package com.talbetia.logging.extended;

import org.knime.core.node.NodeLogger;

public class DefaultWorkflowLogger implements WorkflowLogger {

    private String m_jobID;

    private String m_userID;

    private NodeLogger m_logger;

    public DefaultWorkflowLogger(final NodeLogger logger, final String jobid, final String userid) {
        m_logger = logger;
        m_jobID = jobid;
        m_userID = userid;
    }

    @Override
    public void info(final String s) {
        // Example: job abc, user anonymous and message hi become abc, tab, anonymous, tab, hi. A
        // null job or user prints as the text null.
        m_logger.info(String.format("%s\t%s\t%s", m_jobID, m_userID, s));
    }

    @Override
    public void debug(final String s) {
        m_logger.debug(String.format("%s\t%s\t%s", m_jobID, m_userID, s));
    }

    @Override
    public void warn(final String s) {
        m_logger.warn(String.format("%s\t%s\t%s", m_jobID, m_userID, s));
    }

    @Override
    public void error(final String s) {
        m_logger.error(String.format("%s\t%s\t%s", m_jobID, m_userID, s));
    }

    @Override
    public void error(final String s, final Throwable ex) {
        // The throwable goes to NodeLogger next to the prefixed text rather than into the
        // formatted string.
        m_logger.error(String.format("%s\t%s\t%s", m_jobID, m_userID, s), ex);
    }

}
