/* Stand-in for the host platform: a node's settings, keys to string and boolean values, saved as XML. */
package org.knime.core.node;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class NodeSettings {

    private final String m_key;

    private final Map<String, Object> m_entries = new LinkedHashMap<>();

    public NodeSettings(final String key) {
        m_key = key;
    }

    public void addString(final String key, final String value) {
        m_entries.put(key, value);
    }

    public void addBoolean(final String key, final boolean value) {
        m_entries.put(key, value);
    }

    private Object get(final String key) throws InvalidSettingsException {
        if (!m_entries.containsKey(key)) {
            throw new InvalidSettingsException("Config for key \"" + key + "\" not found.");
        }
        return m_entries.get(key);
    }

    public String getString(final String key) throws InvalidSettingsException {
        return (String)get(key);
    }

    public boolean getBoolean(final String key) throws InvalidSettingsException {
        // A key holding a string makes this cast throw ClassCastException; KNIME's settings throw
        // InvalidSettingsException for a wrong type.
        return (Boolean)get(key);
    }

    public void saveToXML(final OutputStream out) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<config key=\"").append(escape(m_key)).append("\">\n");
        m_entries.forEach((k, v) -> xml.append("<entry key=\"").append(escape(k)).append("\" type=\"")
            .append(v instanceof Boolean ? "xboolean" : "xstring").append("\" value=\"")
            .append(escape(String.valueOf(v))).append("\"/>\n"));
        out.write(xml.append("</config>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(final String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
