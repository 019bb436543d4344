/*
 * Logs the values of selected columns from the table feeding one input port of an executed node.
 * The node's model settings go to the ColumnExtractor, which names the columns to print. The
 * incoming connection on the configured port then leads to the upstream node's output table. Each
 * row becomes one tab-separated line of those columns, after an optional label line, and the whole
 * text is sent as a single info message.
 */
package com.talbetia.logging.extended.loggers;

import com.talbetia.logging.extended.NodeExecutionLogger;
import com.talbetia.logging.extended.WorkflowLogger;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.workflow.ConnectionContainer;
import org.knime.core.node.workflow.NativeNodeContainer;
import org.knime.core.node.workflow.NodeContainer;
import org.knime.core.node.workflow.WorkflowManager;

/**
 * Generic {@link NodeExecutionLogger} that logs data contained in one of the node's input ports.
 *
 */
public class DataLogger implements NodeExecutionLogger {

	private int m_dataPort;
	
	private ColumnExtractor m_columnExtractor;
	
	private String m_label;
	
	public DataLogger(String label, int dataPort, ColumnExtractor columnExtractor) {
		m_label = label;
		m_dataPort = dataPort;
		m_columnExtractor = columnExtractor;
	}
	
	@Override
	public void log(NodeContainer node, WorkflowManager wfmng, WorkflowLogger logger) {
		// The cast means only native nodes can be handled here.
		NativeNodeContainer container = (NativeNodeContainer)node;
		
		NodeSettings settings;
		try {
			settings = container.getModelSettingsUsingFlowObjectStack();
		} catch (InvalidSettingsException ex) {
			// Any failure is reported as an error and ends the call, so nothing is logged.
			logger.error("Cannot extract settings from node.", ex);
			return;
		}
		
		Collection<String> columns;
		try {
			columns = m_columnExtractor.extract(settings);
		} catch (InvalidSettingsException ex) {
			logger.error("Could not extract columns to print from settings.", ex);
			return;
		}
		// No columns means nothing to print, so the upstream table is never fetched.
		if (columns.isEmpty()) {
			return;
		}
		
		ConnectionContainer con = wfmng.getIncomingConnectionFor(node.getID(), m_dataPort);
		// The upstream output's port object is cast to a table, so the configured port must carry
		// table data.
		DataTable table = (DataTable)
				wfmng.getNodeContainer(con.getSource()).getOutPort(con.getSourcePort()).getPortObject();
		// The names become indices once, in the extractor's order, which fixes the column order of
		// every line.
		List<Integer> columnIndices = columns.stream()
				.map(c -> table.getDataTableSpec().findColumnIndex(c))
				.collect(Collectors.toList());
		
		StringBuilder sb = new StringBuilder();
		if (m_label != null) {
			sb.append(m_label).append("\n");
		}
		for (DataRow row : table) {
			rowToString(row, columnIndices, sb);
		}
		
		logger.info(sb.toString());
	}
	
	private static void rowToString(DataRow row, List<Integer> columnIndices, StringBuilder sb) {
		// Example: indices [2, 0] and a row with cells a, b, c give the line "c<TAB>a".
		sb.append(columnIndices.stream().map(i -> row.getCell(i).toString()).collect(Collectors.joining("\t"))).append("\n");
	}
	
}
