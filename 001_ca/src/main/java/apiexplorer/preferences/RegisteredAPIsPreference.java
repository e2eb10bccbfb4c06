/*
 * Keeps a list of API entries as one preference string. Items are joined with the platform path
 * separator when saved and split on it again when loaded, and blank entries are dropped while
 * parsing.
 */
package apiexplorer.preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;

public class RegisteredAPIsPreference extends ListEditor {

	public RegisteredAPIsPreference(final String name, final String labelText, final Composite parent) {
		super(name, labelText, parent);
		
		// Disable the first button of the button box
		super.getButtonBoxControl(parent).getChildren()[0].setEnabled(false);
	}

	@Override
	protected String createList(final String[] items) {
		final StringBuilder lReturn = new StringBuilder();

		if (items == null || items.length == 0) {
			return lReturn.toString();
		}

		// The first item goes in without a leading separator, so the items {"a","b"} become "a:b"
		// on Unix.
		lReturn.append(items[0]);
		for (int i = 1; i < items.length; i++) {
			lReturn.append(File.pathSeparator);
			lReturn.append(items[i]);
		}

		return lReturn.toString();
	}

	@Override
	protected String getNewInputObject() {
		return "";
	}

	@Override
	protected String[] parseString(final String stringList) {
		String[] lReturn = new String[0];
		final List<String> items = new ArrayList<String>();

		if (stringList == null || stringList.length() == 0) {
			return lReturn;
		}

		// Empty segments are skipped, so "a::b" on Unix parses to {"a","b"}.
		for (final String s : stringList.split(File.pathSeparator)) {
			if (s != null && s.length() > 0) {
				items.add(s);
			}
		}

		lReturn = new String[items.size()];

		for (int index = 0; index < items.size(); index++) {
			lReturn[index] = items.get(index);
		}

		return lReturn;
	}
}
