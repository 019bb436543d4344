/*
 * Maps node factory class names to logger factories declared as Eclipse extensions of a fixed
 * extension point, loading them lazily on the first lookup. A lookup reads a volatile map, and if
 * it is not loaded yet, calls a synchronized init that checks again. This way extensions are read
 * once even when callers run concurrently.
 */
package com.talbetia.logging.extended;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.knime.core.node.NodeLogger;

public class NodeExecutionLoggerRegistry {

    private NodeExecutionLoggerRegistry() {
    }

    public static NodeExecutionLoggerRegistry INSTANCE = new NodeExecutionLoggerRegistry();

    NodeLogger logger = NodeLogger.getLogger(NodeExecutionLoggerRegistry.class);

    private static final String EXT_POINT_ID = "com.talbetia.logging.nodelogger";

    /**
     * Stays null until init publishes the filled map.
     */
    private volatile Map<String, NodeExecutionLoggerFactory> m_factories;

    /**
     * Returns empty when no extension lists the given class name.
     */
    public Optional<NodeExecutionLoggerFactory> getFactoryForNode(final String nodeFactoryID) {
        if (m_factories == null) {
            init();
        }
        NodeExecutionLoggerFactory f = m_factories.get(nodeFactoryID);
        return f == null ? Optional.empty() : Optional.of(f);
    }

    private synchronized void init() {
        if (m_factories == null) {
            // The map is filled first and published whole, so a thread that skips init never sees
            // it partly filled.
            Map<String, NodeExecutionLoggerFactory> factories = new HashMap<>();
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            IExtensionPoint point = registry.getExtensionPoint(EXT_POINT_ID);
            // Configuration elements without a nodefactories attribute are skipped.
            Stream.of(point.getExtensions())
                .flatMap(ext -> Stream.of(ext.getConfigurationElements()))
                .filter(e -> e.getAttribute("nodefactories") != null)
                .forEach(e -> register(e, factories));
            m_factories = factories;
        }
    }

    /**
     * Creates one factory instance from the loggerfactory attribute and maps it to every
     * comma-separated name. For example, a.X,b.Y maps both keys to it, and names are not trimmed.
     * A name listed by several elements keeps the last factory put. If creation fails, an error is
     * logged and none of the names are mapped.
     */
    private void register(final IConfigurationElement e, final Map<String, NodeExecutionLoggerFactory> factories) {
        String nodeFactories = e.getAttribute("nodefactories");
        try {

            NodeExecutionLoggerFactory factory =
                (NodeExecutionLoggerFactory)e.createExecutableExtension("loggerfactory");
            for (String node : nodeFactories.split(",")) {
                factories.put(node, factory);
            }
        } catch (CoreException ex) {
            logger.error("Could not load factory for nodes: " + nodeFactories, ex);
        }
    }

}
