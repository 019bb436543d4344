/* Stand-in for the host platform: one row of a table. */
package org.knime.core.data;

public class DataRow {

    private final DataCell[] m_cells;

    public DataRow(final DataCell... cells) {
        m_cells = cells;
    }

    public DataCell getCell(final int index) {
        return m_cells[index];
    }
}
