/*
 * Runs workflows on the host with extended logging switched on, then checks the text captured from
 * standard output. Each test opens a project under the shared ROOT, runs it and closes it, through
 * run or by hand. It then searches only the output written since a mark taken beforehand. ROOT
 * numbers projects across tests, so logSince rewrites each project's ID to P to keep the expected
 * strings fixed. Example::build supplies the usual workflow; other tests build their own from
 * UrlSourceNodeFactory, RestGetNodeFactory and FailingNodeFactory.
 */
package com.talbetia.logging.extended;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.workflow.NodeID;
import org.knime.core.node.workflow.WorkflowContext;
import org.knime.core.node.workflow.WorkflowManager;
import org.knime.core.util.EarlyStartupHost;
import org.knime.rest.nodes.get.RestGetNodeFactory;

import example.Example;
import example.Example.UrlSourceNodeFactory;

/** The jobs, with the host started with the switch on and one contribution whose factory cannot be created. */
class JobsTest {

    /**
     * Shared with SwitchOffTest and only ever grows, so callers take its size as a mark and read
     * from there.
     */
    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    /**
     * Job ID, user and location from which LINE and the expected records are built.
     */
    static final WorkflowContext CONTEXT = new WorkflowContext(Example.JOB_ID, "alice", new File("/w"));

    /**
     * Prefix of each expected info record: the level padded to five characters, the logger's
     * simple class name, then the job ID and the user, each followed by a tab.
     */
    private static final String LINE = "INFO  LoggingWorkflowListener : " + Example.JOB_ID + "\talice\t";

    @BeforeAll
    static void startHost() throws Exception {
        // Loggers that print through System.out at call time now write into OUT.
        System.setOut(new PrintStream(OUT, true));
        // Set ahead of start, so the host is started with the switch already on.
        System.setProperty("com.talbetia.logging.extended.enabled", "true");
        EarlyStartupHost.start("<?xml version=\"1.0\"?><?eclipse version=\"3.4\"?><plugin><extension point="
            + "\"com.talbetia.logging.nodelogger\"><logger loggerfactory=\"no.Such\" nodefactories=\"no.Node\"/>"
            + "</extension></plugin>");
    }

    /** Opens a workflow, runs it, closes it: what was logged meanwhile. */
    static String run(final WorkflowContext context, final Consumer<WorkflowManager> content) {
        // Marked before opening, so events from building, running and closing all fall after it.
        int mark = OUT.size();
        WorkflowManager wfm = WorkflowManager.ROOT.openProject("Test", context, content);
        wfm.executeAll();
        WorkflowManager.ROOT.closeProject(wfm);
        return logSince(mark, wfm);
    }

    /** What was logged since mark, the workflow's ID shown as P. */
    private static String logSince(final int mark, final WorkflowManager wfm) {
        // For a project with ID 0:4, 0:4:1 becomes P:1 and 0:4:3:1 becomes P:3:1.
        return OUT.toString().substring(mark).replace(wfm.getID() + ":", "P:");
    }

    /**
     * Has no data in ports and a run that always throws, so its node ends execution in state IDLE.
     */
    static class FailingNodeFactory extends NodeFactory {
        FailingNodeFactory() {
            super(0);
        }

        @Override
        public PortObject[] execute(final PortObject[] inputs, final NodeSettings settings) throws Exception {
            throw new Exception("failed");
        }
    }

    @Test
    void stateChangesCarryJobAndUser() {
        String log = run(CONTEXT, Example::build);
        // IDs follow the order in which build adds things: the source is 1, the GET node 2 and the
        // metanode 3, whose only node is 3:1; workflow variables take no index.
        for (String node : new String[]{"UrlSource P:1", "GET Request P:2", "UrlSource P:3:1"}) {
            for (String state : new String[]{"QUEUED", "EXECUTING", "EXECUTED"}) {
                // The message names the node and state pair that was not found.
                assertTrue(log.contains(LINE + "Node " + node + " changed state to " + state + "\n"), node + state);
            }
        }
    }

    @Test
    void columnsFallBackToLocationAndAnonymousAndNoContextIsSkipped() {
        // With no job ID and no user, the location fills the job column and anonymous fills the
        // user column.
        String log = run(new WorkflowContext(null, null, new File("/w/a")), Example::build);
        assertTrue(log.contains(" : \"/w/a\"\tanonymous\tNode UrlSource P:1 changed state to EXECUTED\n"));
        // Without a context, nothing from the listener appears at all.
        assertFalse(run(null, Example::build).contains("LoggingWorkflowListener"));
    }

    @Test
    void runRecordHoldsInputsSettingsAndFlowVariables() {
        String log = run(CONTEXT, Example::build);
        // not_connected is in port 0, the flow variable port, which build leaves unconnected; port
        // 1 comes from the source P:1.
        assertTrue(log.contains(LINE + "Node P:2 with state EXECUTED has inputs from nodes: not_connected, P:1\n"));
        // The settings appear as one XML line, then each flow variable; the credentials variable
        // is shown by its login only.
        assertTrue(log.contains(LINE + "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config key=\"model\"><entry key="
            + "\"Use constant URI\" type=\"xboolean\" value=\"false\"/><entry key=\"URI column\" type=\"xstring\" "
            + "value=\"url\"/></config>\nFlowVariable: country=CH\nFlowVariable: api=Credentials(alice)\n"));
        // The credentials password must appear nowhere in the output.
        assertFalse(log.contains("s3cret"));
    }

    @Test
    void failedRunGetsRecordAndNodeThatNeverRanGetsNone() {
        String log = run(CONTEXT, w -> {
            NodeID failing = w.addNode(new FailingNodeFactory());
            // The GET node reads from the failing node. Once that node fails, the GET node's input
            // is not executed, so it drops from QUEUED to IDLE without running.
            w.addConnection(failing, 1, w.addNode(new RestGetNodeFactory()), 1);
        });
        // A failed run still gets a record; the failing node has only the flow variable port.
        assertTrue(log.contains(LINE + "Node P:1 with state IDLE has inputs from nodes: not_connected\n"));
        assertTrue(log.contains(LINE + "Node GET Request P:2 changed state to IDLE\n"));
        // The node that never ran gets no run record.
        assertFalse(log.contains("Node P:2 with"));
    }

    @Test
    void nestedAndLaterNodesAreLogged() {
        int mark = OUT.size();
        // Component C is 1, its inner workflow is 1:0, metanode M inside it is 1:0:1, and that
        // metanode's node is 1:0:1:1.
        WorkflowManager wfm = WorkflowManager.ROOT.openProject("Test", CONTEXT, w -> w.createAndAddComponent("C")
            .getWorkflowManager().createAndAddSubWorkflow("M").addNode(new UrlSourceNodeFactory()));
        // Added after the project was opened, this node takes index 2; the metanode then takes 3,
        // with its node at 3:1.
        wfm.addNode(new UrlSourceNodeFactory());
        wfm.createAndAddSubWorkflow("M").addNode(new UrlSourceNodeFactory());
        wfm.executeAll();
        WorkflowManager.ROOT.closeProject(wfm);
        String log = logSince(mark, wfm);
        for (String node : new String[]{"P:1:0:1:1", "P:2", "P:3:1"}) {
            assertTrue(log.contains(LINE + "Node " + node + " with state EXECUTED"), node);
        }
    }

    @Test
    void httpNodeLogsUrlsAndBrokenContributionIsLogged() {
        assertTrue(run(CONTEXT, Example::build).contains(LINE + "Node P:2 with state EXECUTED has inputs from nodes: "
            + "not_connected, P:1\n" + LINE + "URLs\nhttps://example.org/a\nhttps://example.org/b\n"));
        // Searches all of OUT rather than reading from a mark, because the contribution failed
        // when the host started in startHost.
        assertTrue(OUT.toString().contains("ERROR NodeExecutionLoggerRegistry : Could not load factory for nodes: no.Node"));
    }

    @Test
    void httpNodeWithConstantUriOrLackingKeysLogsNoUrls() {
        String log = run(CONTEXT, w -> {
            NodeID source = w.addNode(new UrlSourceNodeFactory());
            NodeID constant = w.addNode(new RestGetNodeFactory());
            // P:2 gets the constant-URI flag but no URI column; the next GET node, P:3, gets no
            // settings at all.
            w.getNodeContainer(constant).getNodeSettings().addBoolean("Use constant URI", true);
            w.addConnection(source, 1, constant, 1);
            w.addConnection(source, 1, w.addNode(new RestGetNodeFactory()), 1);
            w.addNode(new UrlSourceNodeFactory());
        });
        assertFalse(log.contains("URLs"));
        assertTrue(log.contains("ERROR LoggingWorkflowListener : " + Example.JOB_ID
            + "\talice\tCould not extract columns to print from settings."));
        // The unconnected source P:4 runs after both GET nodes and is still logged.
        assertTrue(log.contains(LINE + "Node P:4 with state EXECUTED"));
    }

    @Test
    void closedWorkflowLogsNothing() {
        int mark = OUT.size();
        WorkflowManager wfm = WorkflowManager.ROOT.openProject("Test", CONTEXT, Example::build);
        // Closed before anything ran; nodes added and run afterwards must leave no output from the
        // listener.
        WorkflowManager.ROOT.closeProject(wfm);
        wfm.addNode(new UrlSourceNodeFactory());
        wfm.executeAll();
        assertFalse(OUT.toString().substring(mark).contains("LoggingWorkflowListener"));
    }
}
