/* Stand-in for the host platform: a node's ID, its parent's ID and its own index, e.g. 0:1:3. */
package org.knime.core.node.workflow;

public record NodeID(NodeID prefix, int index) {

    @Override
    public String toString() {
        return prefix == null ? Integer.toString(index) : prefix + ":" + index;
    }
}
