package ca.mcgill.cs.swevo.apiexplorer;

import java.lang.reflect.Field;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/** The plug-in as these tests run it: outside the workbench, with its preferences in memory. */
public class TestActivator extends Activator {
	private final PreferenceStore store = new PreferenceStore();

	@Override
	public IPreferenceStore getPreferenceStore() {
		return store;
	}

	/** Makes a TestActivator the shared instance, as the platform does with the real one at start-up. */
	public static void install() throws Exception {
		Field plugin = Activator.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		plugin.set(null, new TestActivator());
	}
}
