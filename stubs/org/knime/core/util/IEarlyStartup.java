/* Stand-in for the host platform: a provider the host creates and runs once at start. */
package org.knime.core.util;

public interface IEarlyStartup {

    void run();
}
