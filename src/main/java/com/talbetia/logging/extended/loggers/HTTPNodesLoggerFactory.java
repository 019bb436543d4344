/*
 * Hands out a DataLogger whose choice of columns comes from the node's URI settings, whichever
 * node factory asks.
 */
package com.talbetia.logging.extended.loggers;

import com.talbetia.logging.extended.NodeExecutionLogger;
import com.talbetia.logging.extended.NodeExecutionLoggerFactory;

import java.util.Collection;
import java.util.Collections;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettings;

public class HTTPNodesLoggerFactory implements NodeExecutionLoggerFactory {

	private static final String USE_CONSTANT_URI = "Use constant URI";
	
	private static final String URI_COLUMN = "URI column";
	
	/**
	 * One shared instance serves every node factory; it logs the table on input port 1 under the label
	 * "URLs".
	 */
	private static NodeExecutionLogger logger = new DataLogger(
			"URLs", 1, HTTPNodesLoggerFactory::extractColumns);

	@Override
	public NodeExecutionLogger getLogger(String nodeFactoryID) {
		return logger;
	}
	
	/**
	 * Reads the boolean stored under "Use constant URI". When it is false, the only column printed
	 * is the one named under "URI column".
	 */
	private static Collection<String> extractColumns(NodeSettings settings) throws InvalidSettingsException {
		boolean useConstantURI = settings.getBoolean(USE_CONSTANT_URI);
		if (!useConstantURI) {
			String uriCol = settings.getString(URI_COLUMN);
			return Collections.singleton(uriCol);
		}
		
		// A constant URI yields no columns, so the DataLogger logs nothing for that node.
		return Collections.emptyList();
	}

}
