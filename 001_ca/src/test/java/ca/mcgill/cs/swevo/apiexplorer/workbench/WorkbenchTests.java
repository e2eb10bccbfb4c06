package ca.mcgill.cs.swevo.apiexplorer.workbench;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IStartup;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the workbench tests once the workbench is up, when -Dapiexplorer.workbench.tests=true, prints
 * "N passed, N failed", saves the workspace and ends the workbench with 0 when all passed.
 */
public class WorkbenchTests implements IStartup {

	@Override
	public void earlyStartup() {
		if (!Boolean.getBoolean("apiexplorer.workbench.tests")) {
			return;
		}
		Result result = new JUnitCore().run(PluginInWorkbenchTest.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		System.exit(failed == 0 && result.getRunCount() > 0 ? 0 : 1);
	}
}
