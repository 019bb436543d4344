/* Stand-in for the host platform: a table of rows under a spec, as a port holds it. */
package org.knime.core.data;

import java.util.Iterator;
import java.util.List;

import org.knime.core.node.port.PortObject;

public class DataTable implements PortObject, Iterable<DataRow> {

    private final DataTableSpec m_spec;

    private final List<DataRow> m_rows;

    public DataTable(final DataTableSpec spec, final List<DataRow> rows) {
        m_spec = spec;
        m_rows = rows;
    }

    public DataTableSpec getDataTableSpec() {
        return m_spec;
    }

    @Override
    public Iterator<DataRow> iterator() {
        return m_rows.iterator();
    }
}
