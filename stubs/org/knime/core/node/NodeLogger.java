/* Stand-in for the host platform's logger: writes each message with its level and class to standard output. */
package org.knime.core.node;

public final class NodeLogger {

    private final String m_name;

    private NodeLogger(final String name) {
        m_name = name;
    }

    public static NodeLogger getLogger(final Class<?> c) {
        // Names the logger by the simple class name; KNIME's NodeLogger uses the fully qualified
        // name.
        return new NodeLogger(c.getSimpleName());
    }

    private void write(final String level, final Object message) {
        System.out.println(level + " " + m_name + " : " + message);
    }

    public void info(final Object message) {
        write("INFO ", message);
    }

    public void debug(final Object message) {
        write("DEBUG", message);
    }

    public void warn(final Object message) {
        write("WARN ", message);
    }

    public void error(final Object message) {
        write("ERROR", message);
    }

    public void error(final Object message, final Throwable t) {
        write("ERROR", message + " (" + t + ")");
    }
}
