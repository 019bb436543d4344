/*
 * Creates a node execution logger for a node factory class name.
 */
package com.talbetia.logging.extended;

public interface NodeExecutionLoggerFactory {

    public NodeExecutionLogger getLogger(String nodeFactoryID);

}
