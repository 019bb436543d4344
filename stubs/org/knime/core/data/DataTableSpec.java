/* Stand-in for the host platform: a table's column names. */
package org.knime.core.data;

import java.util.List;

public class DataTableSpec {

    private final List<String> m_columnNames;

    public DataTableSpec(final String... columnNames) {
        m_columnNames = List.of(columnNames);
    }

    /** The column's index, or -1 when no column has that name. */
    public int findColumnIndex(final String name) {
        return m_columnNames.indexOf(name);
    }
}
