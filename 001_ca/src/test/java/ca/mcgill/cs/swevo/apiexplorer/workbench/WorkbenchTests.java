package ca.mcgill.cs.swevo.apiexplorer.workbench;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the workbench tests once the workbench is up, when -Dapiexplorer.workbench.tests=true (those
 * after a restart with -Dapiexplorer.workbench.restart=true), prints "N passed, N failed", and
 * closes the workbench as File > Exit does when all passed, or ends the program with 1.
 */
public class WorkbenchTests implements IStartup {

	@Override
	public void earlyStartup() {
		if (!Boolean.getBoolean("apiexplorer.workbench.tests")) {
			return;
		}
		Result result = new JUnitCore().run(Boolean.getBoolean("apiexplorer.workbench.restart")
				? WorkbenchRestartTest.class : PluginInWorkbenchTest.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		if (failed > 0 || result.getRunCount() == 0) {
			System.exit(1);
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			// the editors the tests changed are saved first, so that closing asks nothing
			PlatformUI.getWorkbench().saveAllEditors(false);
			PlatformUI.getWorkbench().close();
		});
	}
}
