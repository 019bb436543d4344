/*
 * Defines how to read, from a node's settings, the column names whose values should be logged.
 */
package com.talbetia.logging.extended.loggers;

import java.util.Collection;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettings;

@FunctionalInterface
public interface ColumnExtractor {

	Collection<String> extract(NodeSettings settings) throws InvalidSettingsException;
	
}
