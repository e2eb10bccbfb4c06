package apiexplorer.preferences;

import ca.mcgill.cs.swevo.apiexplorer.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class APIExplorerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public APIExplorerPreferencePage() {
		// GRID lays each field editor out as a label-and-control row in a grid.
		super(GRID);
		// Field editors load from and save to this store, so it is set in the constructor, before
		// createFieldEditors runs.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Set preferences for API Explorer");
	}
	
	/**
	 * Creates the field editors. Field editors are abstractions of the common GUI blocks needed to
	 * manipulate various types of preferences. Each field editor knows how to save and restore itself.
	 */
	@Override
	public void createFieldEditors() {
		BooleanFieldEditor activate = new BooleanFieldEditor(PreferenceConstants.ACTIVATE_API_EXPLORER,
				"&Activate API Explorer", getFieldEditorParent());
		addField(activate);
		addField(new BooleanFieldEditor(PreferenceConstants.LOG_MESSAGE_ENABLED, "&Activate API Explorer message logging", getFieldEditorParent()));
		addField(new BooleanFieldEditor(PreferenceConstants.ACTIVATE_MULTI_SELECTION_DIALOG,
				"&Show multi-selection dialog if a class has more than one construction pattern", getFieldEditorParent()));
		// All registered APIs are kept under this single key as one string, joined by the platform
		// path separator.
		addField(new RegisteredAPIsPreference(PreferenceConstants.REGISTERED_APIs, "&Registered APIs", getFieldEditorParent()));
	}

	/**
	 * Nothing here needs the workbench; all setup is done in the constructor.
	 */
	@Override
	public void init(final IWorkbench workbench) {

	}

}
