/*
 * Lets the user type a fully qualified class name and, on Enter or the toolbar Search action,
 * lists related types in a combo box. Choosing a type shows the methods linking it to the target
 * in an embedded browser. A search gathers related types from three sources in order:
 * collaborators, construction proposals and the reverse collaborator table. Each type is given a
 * rank, and the search records a usage event. The types list and the methods list are filled in
 * step, so combo item i, after the header at index 0, maps to methods entry i-1.
 */
package ca.mcgill.cs.swevo.apiexplorer.views;

import ca.mcgill.cs.swevo.apiexplorer.APIExplorerUtil;
import ca.mcgill.cs.swevo.apiexplorer.Activator;
import ca.mcgill.cs.swevo.apiexplorer.MethodInformation;
import ca.mcgill.cs.swevo.apiexplorer.actions.ProcessJarFileAction;
import ca.mcgill.cs.swevo.apiexplorer.autocomplete.APICompletionProposalCollector;
import ca.mcgill.cs.swevo.apiexplorer.stats.SerializerTask;
import ca.mcgill.cs.swevo.apiexplorer.stats.UsageEvent;
import ca.mcgill.cs.swevo.apiexplorer.util.ShowMessageDialogThread;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * 
 * This is a general view for the relationship Explorer; we enter a type name
 * and the view displays relationships between the type and other types.
 * 
 */
public class ExplorerView extends ViewPart implements KeyListener {

	Text exp;
	Combo combo;

	/**
	 * Shared between the search and ComboListener; the listener compares the selected type against
	 * the value from the last search.
	 */
	String targetType;
	final String NOT_FOUND = "no relationships found";
	/**
	 * The leading space and the endsWith check in ComboListener together mark the header item,
	 * e.g. "3 related types found".
	 */
	final String FOUND = " related types found";

	/**
	 * When the field still holds this prompt, ignoring case, a search does nothing.
	 */
	final String defaultClass = "enter a class name, with the package; e.g. java.awt.Frame";
	Browser browser;

	/**
	 * Null until the first search; afterwards entry k describes combo item k+1.
	 */
	List<MethodInformation> methods;

	public ExplorerView() {

		targetType = "";
	}

	@Override
	public void createPartControl(Composite parent) {

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		parent.setLayout(gridLayout);

		GridData expGridData = new GridData();
		expGridData.widthHint = 400;
		expGridData.heightHint = 20;

		exp = new Text(parent, SWT.BORDER);
		exp.setLayoutData(expGridData);

		exp.setText(defaultClass);

		exp.addKeyListener(this);

		GridData expGridData2 = new GridData();
		expGridData2.widthHint = 400;
		expGridData2.heightHint = 20;
		expGridData2.horizontalAlignment = SWT.END;

		combo = new Combo(parent, SWT.READ_ONLY);
		combo.addSelectionListener(new ComboListener());
		combo.setItems(new String[] { NOT_FOUND });
		combo.select(0);
		combo.setLayoutData(expGridData2);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 2;
		gridData.grabExcessVerticalSpace = true;
		gridData.heightHint = 500;

		// changes the BG color to be white
		Color white = new Color(null, 255, 255, 255);

		browser = new Browser(parent, SWT.H_SCROLL);
		browser.setBackground(white);
		// specifies the text that is displayed
		browser.setText("no relationships");
		browser.setLayoutData(gridData);
		makeActions();
	}

	/** Set up actions **/

	private void makeActions() {
		Action searchAction = new Action() {
			@Override
			public void run() {
				searchForRelatedTypes();
			}
		};
		searchAction.setText("Search");
		searchAction.setToolTipText("Search for relationships");
		searchAction.setImageDescriptor(Activator
				.getImageDescriptor("icons/explorer.gif"));
		IActionBars bars = getViewSite().getActionBars();
		bars.getToolBarManager().add(searchAction);

		bars.getToolBarManager().add(new Separator());

	}

	private void searchForRelatedTypes() {

		// The raw text is stored first; it is trimmed only when the text is not the prompt.
		targetType = exp.getText();
		System.out.println(targetType + ": Ekwa");
		if (!defaultClass.equalsIgnoreCase(exp.getText())) {
			targetType = exp.getText().trim();
			List<String> types = lookForRelatedTypes(targetType);

			if (!types.isEmpty()) {

				// The header goes at index 0 and shifts every type up by one, which is why
				// ComboListener subtracts one from the selection index.
				types.add(0, types.size() + FOUND);

				combo.setItems(types.toArray(new String[] {}));
				combo.select(0);
			} else {
				// the types of an earlier search no longer belong to the target type
				combo.setItems(new String[] { NOT_FOUND });
				combo.select(0);
				ShowMessageDialogThread dialog = new ShowMessageDialogThread(
						this.getViewSite().getShell(),
						"No relationships found for the type :" + targetType);
				// The dialog is queued on the display rather than opened here, so this method
				// returns before the user closes it.
				this.getViewSite().getShell().getDisplay().asyncExec(dialog);
			}

		}
	}

	@Override
	public void setFocus() {

	}

	@Override
	public void keyPressed(KeyEvent e) {

	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Only the Enter key triggers a search; other keys just edit the text.
		if (e.character == SWT.CR) {
			searchForRelatedTypes();
		}

	}

	/**
	 * Finds the types related to the given type through its collaborators,
	 * its construction proposals and its reverse collaborators.
	 * 
	 * @param typeName
	 *            fully qualified name of the type
	 * @return the names of the related types
	 */
	private List<String> lookForRelatedTypes(String typeName) {
		List<String> types = new ArrayList<String>();
		// Reset before the dot check, so a name without a package leaves methods empty and records
		// no usage event.
		methods = new ArrayList<MethodInformation>();
		List<MethodInformation> methodInfo;
		int itemCount = 0;

		if (typeName.lastIndexOf(".") < 0) {

			return types;
		}
		// For example, "java.awt.Frame" yields "Frame".
		String shortName = typeName
				.substring(typeName.lastIndexOf(".") + 1);
		methodInfo = APIExplorerUtil.getObjectCollaborators(typeName);

		// add the type and the corresponding method
		for (MethodInformation m : methodInfo) {

			// Skips duplicates and the target itself; when the target is java.lang.String every
			// collaborator is skipped. Ranks count up from 1 across all three sources in the order
			// types are added.
			if (types.contains(m.getClassName())
					|| typeName.equalsIgnoreCase(m.getClassName())
					|| typeName.equalsIgnoreCase("java.lang.String")) {
				continue;
			}
			types.add(m.getClassName());
			itemCount++;
			m.setRank(itemCount);
			methods.add(m);
		}

		methodInfo = APIExplorerUtil.getObjectConstructionProposal(typeName);
		for (MethodInformation m : methodInfo) {
			// Constructors are dropped, since they belong to the target type itself.
			if (m.isConstructor() || types.contains(m.getClassName())
					|| typeName.equalsIgnoreCase("java.lang.String")
					|| typeName.equalsIgnoreCase(m.getClassName())) {
				continue;
			} else {
				types.add(m.getClassName());
				itemCount++;
				m.setRank(itemCount);
				methods.add(m);

			}
		}

		String[] values = new String[] {};
		// The stored value is a colon-separated list whose first element is not used, e.g.
		// "x:a.B:c.D" adds a.B and c.D.
		if (ProcessJarFileAction.reverseCollaborators.get(typeName) != null) {
			values = ProcessJarFileAction.reverseCollaborators.get(typeName)
					.split(":");
		}

		for (int i = 1; i < values.length; i++) {
			if ((types.contains(values[i]))
					|| (typeName.equalsIgnoreCase(values[i]))
					|| (values[i].equalsIgnoreCase("java.lang.String"))) {
			} else {
				types.add(values[i]);

				// create a fake method
				MethodInformation tm = new MethodInformation("", values[i],
						values[i]);
				itemCount++;
				tm.setRank(itemCount);
				methods.add(tm);
			}
		}

		// The Usage event
		UsageEvent event = new UsageEvent();
		event.setType("related-types");
		event.setTarget(typeName);
		// The event ID comes from the serializer's current event count.
		event.setID(SerializerTask.getEventCount());
		event.setRecommendations(methods);
		event.setRelatedTypes(true);
		SerializerTask.events.add(event);

		return types;
	}

	/**
	 * Determines the relationship between the two given types
	 * 
	 * @param type1
	 * @param type2
	 * @return a formatted String describing the relationships between type1
	 *         and type2.
	 */
	private String determineRelationshipsHelper(String type1, String type2) {

		// Collects every collaborator method of type1 whose class is type2, one per line ending in
		// <br>; the result is empty if there is none. When Javadoc exists, the first occurrence of
		// the method name in it is replaced by the signature (matched as a regular expression).
		String shortName1 = type1.substring(type1.lastIndexOf(".") + 1);

		List<MethodInformation> methodInfo;
		String out = "";
		methodInfo = APIExplorerUtil.getObjectCollaborators(type1);
		for (MethodInformation m : methodInfo) {
			if (m.getClassName().equalsIgnoreCase(type2)) {

				String javaDoc = getJavaDoc(m);
				String methodSignature = m.getMethodSignaturePredefined();
				if (javaDoc.length() != 0) {
					out = out
							+ javaDoc.replaceFirst(m.getMethodName(),
									methodSignature) + "<br>";

				} else {

					out = out + methodSignature + "<br>";
				}
			}
		}

		return out;
	}

	private String determineRelationshipsHelper2(String type1, String type2) {

		String out = "";

		List<MethodInformation> methodInfo = APIExplorerUtil
				.getObjectConstructionProposal(type1);
		for (MethodInformation m : methodInfo) {
			String javaDoc = "";
			String methodSignature = "";
			if (m.isConstructor()) {

				continue;
			} else {
				if (m.getClassName().equalsIgnoreCase(type2)) {
					javaDoc = getJavaDoc(m);
					// The return type is shortened to its simple name, e.g. "java.awt.Image" plus
					// "getImage()" gives "Image getImage()".
					methodSignature = m
							.getReturnType()
							.substring(
									m.getReturnType().lastIndexOf(".") + 1)
							+ " " + m.getMethodSignaturePredefined();
					if (javaDoc.length() != 0) {
						out = out
								+ javaDoc.replaceFirst(m.getMethodName(),
										methodSignature) + "<br>";

					} else {
						out = out + methodSignature + "<br>";
					}
				}
			}
		}
		return out;
	}

	/**
	 * This function manually searches for the method m within all the projects
	 * in the workspace, and returns the javadoc based on m
	 * 
	 * @param m
	 *            The MethodInformation object we want to fetch a javadoc for.
	 * @return A string containing the javadoc for the MethodInformation object
	 */
	private String getJavaDoc(MethodInformation m) {
		IMethod method;
		IType type;
		IJavaProject project = null;
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();
		try {
			for (IProject p : projects) {
				// Only open Java projects are searched, and the first method that matches in any
				// project returns, so later projects are not consulted.
				if (p.isAccessible()
						&& p.isNatureEnabled("org.eclipse.jdt.core.javanature")) {
					IJavaProject javaProject = JavaCore.create(p);
					type = javaProject.findType(m.getClassName());
					if (type != null) {
						for (IMethod method2 : type.getMethods()) {
							method = method2;
							// Spaces are removed and case is ignored, so formatting differences
							// between the two signature forms do not block a match.
							String inComingMethod = m.getMethodSignature()
									.replaceAll(" ", "");
							String methodInClass = APICompletionProposalCollector
									.getMethodFullName(method).replaceAll(" ",
											"");
							if (methodInClass
									.equalsIgnoreCase(inComingMethod)) {

								// we can get the corresponding javadoc
								String javadoc = "";
								try {
									javadoc = method.getAttachedJavadoc(null);
								} catch (JavaModelException e) {
									System.out.println(e.getLocalizedMessage());
								}
								// A method without attached Javadoc yields "", which makes the
								// callers fall back to the bare signature.
								if (javadoc == null) {
									javadoc = "";
								}

								return javadoc;

							}
						}

					}
				} // if
			} // for
		} catch (CoreException e) {
			// Any CoreException ends the whole search and the method returns "".
			e.printStackTrace();
		}
		return "";
	}

	// **************************************** Listener for the result combo
	class ComboListener implements SelectionListener {

		public ComboListener() {

		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}

		/**
		 * The combobox input is changed and sent
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse
		 *      .swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {

			// the selection is ignored
			if (combo.getItem(combo.getSelectionIndex()).equalsIgnoreCase(
					NOT_FOUND)
					|| combo.getItem(combo.getSelectionIndex()).endsWith(FOUND)) {
				return;
			}
			String selection = combo.getItem(combo.getSelectionIndex());
			System.out.println("listener :" + selection);
			// determine relationships between targetType and selection
			String relationships = determineRelationshipsHelper(targetType,
					selection);
			// determine relationships between selection and targetType
			relationships += determineRelationshipsHelper(selection,
					targetType);

			relationships += determineRelationshipsHelper2(targetType,
					selection);

			relationships += determineRelationshipsHelper2(selection,
					targetType);

			System.out.println("Relations: \n" + relationships);
			String startTags = "<html><body>";
			String endTags = "</body></html>";
			browser.setText(startTags + relationships + endTags);
			browser.update();

			// Selection index minus one maps past the header to the matching methods entry, whose
			// rank is recorded against the current event count.
			if (methods != null) {

				SerializerTask.addInspectedElement(SerializerTask.eventCount,
						methods.get(combo.getSelectionIndex() - 1).getRank());

				System.out.println("current-index: "
						+ (combo.getSelectionIndex() - 1));
				System.out.println("current-item: "
						+ methods.get(combo.getSelectionIndex() - 1)
								.getClassName());

			}
		}

	}

}
