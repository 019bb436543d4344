/*
 * Checks that no listener output appears when the host starts without the extended-logging
 * property.
 */
package com.talbetia.logging.extended;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.knime.core.util.EarlyStartupHost;

import example.Example;

/** Without the system property the plug-in logs nothing. */
class SwitchOffTest {

    @Test
    void logsNothingWithoutProperty() throws Exception {
        // Referencing JobsTest initializes its statics but does not run its @BeforeAll method.
        System.setOut(new PrintStream(JobsTest.OUT, true));
        EarlyStartupHost.start();
        assertFalse(JobsTest.run(JobsTest.CONTEXT, Example::build).contains("LoggingWorkflowListener"));
    }
}
