// Stand-in for SATIN's edu.berkeley.guir.lib.satin.widgets.ExtensionFileFilter (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.widgets;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/** Shows folders and the files with one of the extensions. */
public class ExtensionFileFilter extends FileFilter {
	private final List<String> extensions = new ArrayList<String>();
	private String description = "";

	public void addExtension(String extension) {
		extensions.add("." + extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean accept(File file) {
		for (String extension : extensions) {
			if (file.getName().toLowerCase().endsWith(extension)) {
				return true;
			}
		}
		return file.isDirectory();
	}

	public String getDescription() {
		return description;
	}
}
