/*
 * Level-based logging calls for workflow messages; each implementation decides how the text is
 * decorated and where it goes.
 */
package com.talbetia.logging.extended;

public interface WorkflowLogger {

    public void info(final String s);

    public void debug(final String s);

    public void warn(final String s);

    public void error(final String s);

    public void error(final String s, Throwable ex);

}
