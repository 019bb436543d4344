/* Stand-in for the host platform: listens to one node's state changes. */
package org.knime.core.node.workflow;

public interface NodeStateChangeListener {

    void stateChanged(NodeStateEvent state);
}
