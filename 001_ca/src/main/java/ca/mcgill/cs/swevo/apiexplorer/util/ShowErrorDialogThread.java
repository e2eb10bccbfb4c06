/*
 * When run, opens a blocking error dialog titled "API Explorer" on the stored shell, showing the
 * stored message.
 */
package ca.mcgill.cs.swevo.apiexplorer.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class ShowErrorDialogThread extends Thread {
	
	Shell shell;
	String message;

	public ShowErrorDialogThread(Shell shell, String message) {
		this.shell = shell;
		this.message = message;
	}
	
	public void run() {
		MessageDialog.openError(this.shell, "API Explorer", this.message);
	}
	

}
