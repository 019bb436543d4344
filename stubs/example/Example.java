/*
 * The host's part of the start example, standing in for the host and its user: starts the host,
 * opens a workflow with a context, runs its nodes, closes it, then runs one more node in it.
 */
package example;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.workflow.FlowVariable;
import org.knime.core.node.workflow.NodeID;
import org.knime.core.node.workflow.VariableType;
import org.knime.core.node.workflow.WorkflowContext;
import org.knime.core.node.workflow.WorkflowManager;
import org.knime.core.util.EarlyStartupHost;
import org.knime.rest.nodes.get.RestGetNodeFactory;

public final class Example {

    public static final UUID JOB_ID = UUID.fromString("7c9e6679-7425-40de-944b-e07fc1f90ae7");

    private Example() {
    }

    /** A source node: a table whose column "url" holds two URLs. */
    public static final class UrlSourceNodeFactory extends NodeFactory {

        public UrlSourceNodeFactory() {
            super(0);
        }

        @Override
        public PortObject[] execute(final PortObject[] inputs, final NodeSettings settings) {
            return new PortObject[]{null, new DataTable(new DataTableSpec("url"), List.of(
                new DataRow(new DataCell("https://example.org/a")), new DataRow(new DataCell("https://example.org/b"))))};
        }
    }

    /** A source, a GET request node on its URLs, two flow variables, a metanode with one node. */
    public static void build(final WorkflowManager wfm) {
        wfm.addWorkflowVariables(new FlowVariable("country", VariableType.StringType.INSTANCE, "CH"),
            new FlowVariable("api", VariableType.CredentialsType.INSTANCE,
                new VariableType.Credentials("alice", "s3cret")));
        NodeID source = wfm.addNode(new UrlSourceNodeFactory());
        NodeID get = wfm.addNode(new RestGetNodeFactory());
        wfm.getNodeContainer(get).getNodeSettings().addBoolean("Use constant URI", false);
        wfm.getNodeContainer(get).getNodeSettings().addString("URI column", "url");
        wfm.addConnection(source, 1, get, 1);
        wfm.createAndAddSubWorkflow("Metanode").addNode(new UrlSourceNodeFactory());
    }

    public static void main(final String[] args) throws CoreException {
        EarlyStartupHost.start();
        WorkflowManager wfm = WorkflowManager.ROOT.openProject("Example",
            new WorkflowContext(JOB_ID, "alice", new File("/workflows/Example")), Example::build);
        wfm.executeAll();
        WorkflowManager.ROOT.closeProject(wfm);
        System.out.println("Workflow closed; one more node runs in it:");
        wfm.addNode(new UrlSourceNodeFactory());
        wfm.executeAll();
    }
}
