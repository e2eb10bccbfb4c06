/*
 * Holds the preference store keys that the preference page and its field editors share; each
 * string names one stored setting.
 */
package apiexplorer.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {
	public static final String ACTIVATE_MULTI_SELECTION_DIALOG = "multipleDialogPreference";
	public static final String REGISTERED_APIs = "libraries";
	public static final String ACTIVATE_API_EXPLORER = "activate-tool";
	public static final String LOG_MESSAGE_ENABLED = "log-enabled";
}
