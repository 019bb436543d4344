/* Stand-in for the host platform: one cell of a row, shown as its value. */
package org.knime.core.data;

public class DataCell {

    private final String m_value;

    public DataCell(final String value) {
        m_value = value;
    }

    @Override
    public String toString() {
        return m_value;
    }
}
