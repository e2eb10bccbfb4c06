/*
 * When run, opens a blocking information dialog titled "API Explorer" on the stored shell;
 * ExplorerView passes it to Display.asyncExec so the dialog opens on the UI thread.
 */
package ca.mcgill.cs.swevo.apiexplorer.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class ShowMessageDialogThread extends Thread {
	
	Shell shell;
	String message;

	public ShowMessageDialogThread(Shell shell, String message) {
		this.shell = shell;
		this.message = message;
	}
	
	public void run() {
		MessageDialog.openInformation(this.shell, "API Explorer", this.message);
	}
	

}
