package ca.mcgill.cs.swevo.apiexplorer.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;

import ca.mcgill.cs.swevo.apiexplorer.Activator;

/**
 * The workbench started again on PluginInWorkbenchTest's workspace, after that closed it as
 * File > Exit does: the registered jar and the settings were kept, and the plug-in's start
 * analysed the jar again.
 */
public class WorkbenchRestartTest {

	@Test
	public void startAnalysesTheJarsRegisteredBeforeExit() throws Exception {
		assertTrue(Activator.getDefault().getPreferenceStore().getString("libraries").contains("shop.jar@shopuser"));
		PluginInWorkbenchTest.project = JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject("shopuser"));
		assertEquals(2, PluginInWorkbenchTest.displayed(PluginInWorkbenchTest.assist("AfterRestart", "item.")).size());
	}
}
