/*
 * Runs at early startup and, when the boolean system property is true, listens to the root
 * workflow manager. Each workflow manager added under the root that has a context gets a logging
 * listener, which is unregistered and dropped when that manager is removed.
 */
package com.talbetia.logging.extended;

import java.util.HashMap;

import org.knime.core.node.workflow.WorkflowEvent;
import org.knime.core.node.workflow.WorkflowListener;
import org.knime.core.node.workflow.WorkflowManager;
import org.knime.core.util.IEarlyStartup;

public class Startup implements IEarlyStartup, WorkflowListener {

    private static final String ENABLE_SYSTEM_PROPERTY = "com.talbetia.logging.extended.enabled";

    HashMap<WorkflowManager, LoggingWorkflowListener> m_listeners = new HashMap<>();

    @Override
    public void run() {
        if (Boolean.getBoolean(ENABLE_SYSTEM_PROPERTY)) {
            WorkflowManager.ROOT.addListener(this);
        }
    }

    @Override
    public void workflowChanged(final WorkflowEvent event) {
        // An added child arrives as a new value without an old value, and a removal as an old
        // value without a new value.
        if (event.getNewValue() != null && event.getOldValue() == null
            && event.getNewValue() instanceof WorkflowManager) {
            WorkflowManager mngr = (WorkflowManager)event.getNewValue();
            // Managers without a context are skipped because the listener's constructor reads the
            // job and user IDs from the context.
            if (mngr.getContext() != null) {
                LoggingWorkflowListener listener = new LoggingWorkflowListener(mngr);
                m_listeners.put(mngr, listener);
                listener.register();
            }

        } else if (event.getOldValue() != null && event.getNewValue() == null
            && event.getOldValue() instanceof WorkflowManager) {
            WorkflowManager mngr = (WorkflowManager)event.getOldValue();
            LoggingWorkflowListener listener = m_listeners.get(mngr);
            if (listener != null) {
                listener.unregister();
                m_listeners.remove(mngr);
            }
        }
    }

}
