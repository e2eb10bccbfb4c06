/*
 * Shows one tab per recommended method, each holding an HTML description with the method's
 * attached Javadoc and a Select button, and records which options the user looked at and which one
 * was chosen. createDialogArea assigns ranks and builds the tabs through generateTabControl,
 * storing each option's index as widget data. widgetSelected reads that index back: a Select
 * button closes the dialog with the chosen index, and a tab switch adds the shown option's rank to
 * the caller's inspected list. getSelection reports the chosen index after the dialog closes.
 */
package ca.mcgill.cs.swevo.apiexplorer.util;

import ca.mcgill.cs.swevo.apiexplorer.Activator;
import ca.mcgill.cs.swevo.apiexplorer.MethodInformation;
import ca.mcgill.cs.swevo.apiexplorer.autocomplete.APICompletionProposalCollector;

import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MultipleSelectionDialog extends Dialog implements SelectionListener{

	String title;
	Shell shell;
	String selection;
	List<MethodInformation> methods;
	String typename;
	JavaContentAssistInvocationContext invocationContext;
	List<Integer> inspectedElements;

	public MultipleSelectionDialog( Shell parentShell , String title, final List<MethodInformation> m, String name, List<Integer> inspected, JavaContentAssistInvocationContext javaContext) 
	{
		super(parentShell);
		this.title = title;
		shell = parentShell;
		// Starts at "0", so if the dialog closes without Select being pressed, getSelection
		// returns 0.
		selection = "0";
		methods = m;
		typename = name;
		invocationContext = javaContext;
		inspectedElements = inspected;
	}

	public int getSelection() 
	{
		return new Integer(selection);
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		container.setLayout(layout);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		CTabFolder tabFolder = new CTabFolder(container, SWT.BORDER);	
		
		tabFolder.setSimple(false);
		tabFolder.addSelectionListener(this);

		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.heightHint = 500;
		tabFolder.setLayoutData(gridData);

		for( int i = 0 ; i < methods.size() ; i++ )
		{
			// The placeholder taget-type in each description is replaced by the target type name.
			String md = methods.get(i).getDescription().replace("taget-type",typename);
			String description = "Description: <br>" + md + "<br>" + getJavaDoc( invocationContext , methods.get(i) );
			// Ranks are 1-based positions, so tab i carries index i as its data and its method
			// gets rank i+1; this overwrites any rank set earlier.
			methods.get(i).setRank(i+1);
			generateTabControl(tabFolder, description, "option" + i , i );
		}

		return container;
	}
	private CTabItem generateTabControl(CTabFolder tabFolder, String tabMessage, String tabTitle, int buttonID)
	{
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.heightHint = 500;
		Color white = new Color(null, 255, 255, 255);
		Browser br = new Browser(composite, SWT.H_SCROLL);
		br.setBackground(white);
		br.setText(tabMessage);
		br.setLayoutData(gridData);
		Button button = new Button(composite, SWT.PUSH);
		button.setText("Select");
		button.setSize(50, 15);
		// The index is stored on both the button and the tab, so widgetSelected can map either
		// widget back to an entry of methods.
		button.setData(buttonID);
		button.addSelectionListener( this );
		CTabItem tab = new CTabItem(tabFolder, SWT.NONE );
		tab.setText(tabTitle);
		Image image = Activator.getDefault().getImageRegistry().get("icons/explorer.gif");
		tab.setImage(image);
		tab.setControl(composite);
		tab.setData(buttonID);
		
		return tab;
	}
	
	private String getJavaDoc(JavaContentAssistInvocationContext invocationContext, MethodInformation m){

		IJavaProject project = invocationContext.getProject();
		String javadoc = "";

		// Returns an empty string when there is no project, when the type or a matching method is
		// not found, or when no Javadoc is attached.
		if (project != null){
			IType type;

			try {
				type = project.findType(m.getClassName());

				// a class that is not on the project's build path has no methods to document
				IMethod[] methods = type == null ? new IMethod[0] : type.getMethods();
				for (IMethod method : methods) {
					// Signatures are compared with spaces removed and case ignored, e.g. foo(int,
					// String) matches foo(int,String).
					String inComingMethod = m.getMethodSignature().replaceAll(" ", "");
					String methodInClass = APICompletionProposalCollector.getMethodFullName(method).replaceAll(" ", "");
					if ( methodInClass.equalsIgnoreCase(inComingMethod)){
						try {
							// A JavaModelException here is printed and leaves javadoc empty.
							javadoc = method.getAttachedJavadoc(null);
						} catch (JavaModelException ex) {
							System.out.println(ex.getLocalizedMessage());
						}
						if (javadoc == null)
							return "";
						return javadoc;
					}

				}
			} catch (JavaModelException e) {
				e.printStackTrace();
			}
			return javadoc;
		}
		else
			return javadoc;
	}
	
	public void widgetSelected(SelectionEvent e) 
	{
		// This listener is registered on every Select button and on the tab folder, so the type of
		// the event source decides the action.
		if( e.getSource() instanceof org.eclipse.swt.widgets.Button )
		{
			Button source = (Button)e.getSource();
			selection = source.getData().toString();
			System.out.println("Selected1: " + selection);
			close();
		}
		// inspected
		else if( e.getSource() instanceof org.eclipse.swt.custom.CTabFolder )
		{
			CTabFolder tab = (CTabFolder)e.getSource();
			// Switching to tab optionN adds rank N+1 to the shared inspected list, once per rank;
			// e.g. opening option2 records 3.
			int index = Integer.parseInt( tab.getSelection().getData().toString() );
			if( ! inspectedElements.contains(methods.get(index).getRank()) )
				inspectedElements.add( methods.get(index).getRank() );
			
			System.out.println("+++++++++++++++Inspected : " + tab.getSelection().getText());
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) 
	{
		System.out.println("+++++++++++++++Inspected");
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only a Cancel button is added; choosing an option goes through a tab's Select button,
		// which also closes the dialog.
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, true);
	}

	@Override
	protected Point getInitialSize(){
		return new Point(800, 550);
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(title);
	}
}
