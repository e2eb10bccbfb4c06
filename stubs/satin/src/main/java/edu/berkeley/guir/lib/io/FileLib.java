// Stand-in for SATIN's edu.berkeley.guir.lib.io.FileLib (SATIN is served by no registry here).
package edu.berkeley.guir.lib.io;

/** File name helpers. */
public class FileLib {

	/** The name with ".ext" appended, unless it ends with that extension already. */
	public static String addFileNameExtension(String fileName, String extension) {
		if (fileName.toLowerCase().endsWith("." + extension.toLowerCase())) {
			return fileName;
		}
		return fileName + "." + extension;
	}
}
