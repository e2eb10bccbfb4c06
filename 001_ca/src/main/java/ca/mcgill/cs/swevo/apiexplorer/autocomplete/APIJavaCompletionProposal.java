package ca.mcgill.cs.swevo.apiexplorer.autocomplete;

import ca.mcgill.cs.swevo.apiexplorer.APIExplorerUtil;
import ca.mcgill.cs.swevo.apiexplorer.MethodInformation;
import ca.mcgill.cs.swevo.apiexplorer.stats.SerializerTask;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.text.java.JavaCompletionProposal;
import org.eclipse.jdt.internal.ui.text.java.ProposalInfo;
import org.eclipse.jdt.internal.ui.text.java.hover.JavadocBrowserInformationControlInput;
import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;
import org.eclipse.jface.internal.text.html.HTMLPrinter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension5;
import org.eclipse.swt.graphics.Image;

/**
 * The completion proposal for APIs.
 */
public class APIJavaCompletionProposal extends JavaCompletionProposal implements ICompletionProposalExtension5 {

	// information related to the completion proposal
	String replacement;
	int offset;
	int length;
	Image image;
	int relevance;
	IRegion completionRegion;
	ProposalInfo proposalInfo;
	String fJavaDoc;
	IJavaElement element;
	JavaContentAssistInvocationContext fInvocationContext;
	Vector<String> imports;

	// whether a selection dialog is needed for this completion proposal
	boolean needsSelectionDialog;
	MethodInformation methodInfo;

	/**
	 * The name of the target class for generating the API usage code.
	 */
	private String targetClass;

	/**
	 * The variable name used in the generation of the API usage code.
	 */
	private String variableName;

	/**
	 * Instantiates a new api java completion proposal.
	 */
	public APIJavaCompletionProposal() {
		// Fields declared here keep their defaults, so fJavaDoc stays null rather than the "No
		// javadoc attached" text the other constructor sets.
		super("", 0, 0, null, "", 0);
	}

	/**
	 * Instantiates a new api java completion proposal.
	 */
	public APIJavaCompletionProposal(String replacementString, int replacementOffset, int replacementLength, Image image,
			String displayString, int relevance) {
		super(replacementString, replacementOffset, replacementLength, image, displayString, relevance);
		// These fields mirror the superclass arguments because apply rewrites offset, length and
		// replacement before editing the document.
		this.relevance = relevance;
		this.replacement = replacementString;
		this.image = image;
		this.offset = replacementOffset;
		this.length = replacementLength;
		this.completionRegion = null;
		this.proposalInfo = null;
		this.fJavaDoc = "No javadoc attached";
		this.element = null;
		this.fInvocationContext = null;
		this.imports = null;
		this.needsSelectionDialog = false;
		this.methodInfo = null;
		this.targetClass = null;
		this.variableName = null;
	}

	/**
	 * Sets the type info.
	 * 
	 * @param className
	 *            the class name
	 * @param variableNameTemp
	 *            the variable name temp
	 */
	public void setTypeInfo(String className, String variableNameTemp) {
		this.targetClass = className;
		this.variableName = variableNameTemp;
	}

	/**
	 * Override the apply super-class, used for inserting the completion in the source code editor.
	 */
	@Override
	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
		IDocument document = viewer.getDocument();
		try {
			// extend the replaced range by the completion region
			if (completionRegion != null) {
				// The offset parameter is not used; the edit range comes from the fields. Offset
				// is replaced while length is added to, e.g. length 3 and region (40, 12) replace
				// 15 characters starting at 40.
				this.offset = completionRegion.getOffset();
				this.length += completionRegion.getLength();
			}
			// methodInfo must be set before apply, since it is read here without a check.
			System.out.println("  <selected  signature=\"" + methodInfo.getPackageName() + "."
					+ methodInfo.getMethodSignaturePredefined() + "\"" + "/>");
			// Records which event and rank the user selected, for the statistics.
			SerializerTask.setEventInfo(methodInfo.getEventID(), methodInfo.getRank());
			// collaborators and object constructions generate different code
			if (methodInfo.isCollaborator())
				this.replacement = generateReplacementForCollaborators();
			else
				this.replacement = generateReplacementForObjectConstruction();

			// The code is inserted before the imports are created, because adding imports shifts
			// the text and would make this offset stale.
			document.replace(this.offset, this.length, this.replacement);
			applyImports();
		}
		catch (BadLocationException e) {
			e.printStackTrace();
		}
		catch (JavaModelException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Generate replacement for collaborators.
	 * 
	 * @return the string
	 * @throws BadLocationException
	 *             the bad location exception
	 */
	private String generateReplacementForCollaborators() throws BadLocationException {
		// This path requires fInvocationContext and completionRegion, although apply itself
		// accepts a null region.
		IDocument iDoc = fInvocationContext.getDocument();
		// retrieve the current line from the source code editor, we will use it to extract the
		// correct indentation level for the automated code to be added
		String currentLine = iDoc.get(this.completionRegion.getOffset(), this.completionRegion.getLength());
		// generate the automated code for this method execution
		String completion = APIExplorerUtil.getMethodUsageTemplateForCollaborator(fInvocationContext,
				methodInfo.getMethodSignaturePredefined(), this.targetClass, this.variableName);
		// Every tab in the region counts, not only leading ones: "\tfoo\tbar" yields two tabs.
		String tabs = "";
		// if a method execution was initiated at a tab-level > 0, we need to shift the generated
		// code
		for (int i = 0; i < currentLine.length(); i++)
			if (currentLine.charAt(i) == '\t')
				tabs = tabs + "\t";
		// We will now format the string, no need to print multiple new lines in set in xml.
		completion = completion.replaceAll("<br><br>", "<br>");
		// "<br>a<br>b" splits into "", "a" and "b", and the empty first part is dropped. Trailing
		// empty parts are already removed by String.split.
		String[] line = completion.split("<br>");
		int lineCount = line.length;
		// skip a redundant leading blank line
		completion = "";
		for (int i = 0; i < line.length; i++) {
			if (i == 0 && line[i].length() == 0)
				continue;

			if (i != lineCount - 1) /* keep indentation level */
			{
				// Each kept line gets the indentation and a newline, so the result ends with a
				// newline.
				completion += tabs + line[i] + APIExplorerUtil.NEWLINE;
			}
			else
				completion += tabs + line[i] + APIExplorerUtil.NEWLINE;

		}
		// format ends here
		return completion;
	}

	/**
	 * Generate replacement for object construction (or assignment).
	 * 
	 * @return the string
	 * @throws BadLocationException
	 *             the bad location exception
	 */
	private String generateReplacementForObjectConstruction() throws BadLocationException {

		APIExplorerProposalComputer proposalComputer = new APIExplorerProposalComputer();
		IDocument iDoc = fInvocationContext.getDocument();
		// Uses the range as already widened by apply.
		IRegion region = new Region(this.offset, this.length);
		// retrieve the current line from the source code editor, we will use it to extract the
		// correct indentation level for the automated code to be added
		// e.g., if the object construction line is this.file = %1: Scanner, we would only be
		// interested in this.file, to reproduce it in our automated code
		String currentLine = iDoc.get(this.offset, this.length);
		// Keeps the text before the first "=", spaces included: "this.file = %1: Scanner" gives
		// "this.file  = ". Without "=", the whole line becomes the left-hand side.
		String currentLineLHS = currentLine.split("=")[0] + " = ";
		String completion;
		List list = null;
		String tabs = "";
		// if a method execution was initiated at a tab-level > 0, we need to shift the generated
		// code
		for (int i = 0; i < currentLine.length(); i++)
			if (currentLine.charAt(i) == '\t')
				tabs = tabs + "\t";
		// The raw signature stays the result for the no-argument constructor.
		completion = methodInfo.getMethodSignaturePredefined();
		/* check if the signature is a static or constructor */
		if (methodInfo.isConstructor() || methodInfo.isStatic()) {
			if (methodInfo.isConstructor()) /* new variable is assigned */
			{
				// getParams must not return null.
				if (!methodInfo.getParams().isEmpty()) {
					/* generate automated code */
					completion = APIExplorerUtil.generateUsageForConstructor(
							methodInfo.getMethodSignaturePredefined(), fInvocationContext);
					// We will now format the string, no need print multiple new lines in set in
					// xml
					completion = completion.replaceAll("<br><br>", "<br>");
					// With parts "", "int p = 0;" and "new Foo(p);" the result is NEWLINE, tabs,
					// "int p = 0;", NEWLINE, left-hand side, "new Foo(p);". It starts with a
					// newline and has no trailing one.
					String[] line = completion.split("<br>");
					int lineCount = line.length;
					completion = "";
					for (int i = 0; i < line.length; i++) {
						if (i == 0 && line[i].length() == 0) /* redundant line */
							continue;
						if (i != lineCount - 1) /* add new line and then the indentation */
							completion += APIExplorerUtil.NEWLINE + tabs + line[i];
						else /* last line is assigned to the left-hand side */
							completion += APIExplorerUtil.NEWLINE + currentLineLHS + line[i];
					}
					// format ends here

				}
				else {
					/* constructor without parameters */
					completion = currentLineLHS + " new " + completion + ";";
				}
			}
			else {
				/* static method */
				list = proposalComputer.methodTemplateCompletionProposals(this.fInvocationContext,
						methodInfo.getMethodSignaturePredefined(), region, iDoc, null);
				// At least one proposal is expected; an empty list throws
				// IndexOutOfBoundsException. Only the first one is used.
				APITemplateCompletionProposal templateProposal = (APITemplateCompletionProposal) list.get(0);
				completion = templateProposal.getTemplate().getPattern();
				// We will now format the template
				String[] line = completion.split("<br>");
				int lineCount = line.length;
				completion = "";
				for (int i = 0; i < line.length; i++) {
					if (i == 0 && line[i].length() == 0) /* redundant line */
						continue;
					if (i != lineCount - 1) /* add new line and then the indentation */
						completion += APIExplorerUtil.NEWLINE + tabs + line[i];
					else /* last line is assigned to the left-hand side */
						completion += APIExplorerUtil.NEWLINE + currentLineLHS + line[i];
				}
				// format ends here
			}
			// Returning here keeps constructors and static methods out of the template loop below.
			return completion;
		}
		else {
			/* generic constructions pass the method information along */
			if (methodInfo.isGenericConstruction() || methodInfo.isGenericMultiConstruction())
				list = proposalComputer.methodTemplateCompletionProposals(this.fInvocationContext,
						methodInfo.getMethodSignaturePredefined(), region, iDoc, methodInfo);
			else
				list = proposalComputer.methodTemplateCompletionProposals(this.fInvocationContext,
						methodInfo.getMethodSignaturePredefined(), region, iDoc, null);
			/* format each template proposal, from last to first */
			int i = list.size() - 1;
			// Each pass overwrites completion, so the value returned is the formatted proposal at
			// index 0. An empty list leaves the raw signature.
			while (i >= 0) {
				APITemplateCompletionProposal templateProposal = (APITemplateCompletionProposal) list.get(i);
				completion = templateProposal.getTemplate().getPattern();
				// We will now format the template
				String[] line = completion.split("<br>");
				int lineCount = line.length;
				completion = "";
				for (int k = 0; k < line.length; k++) {
					if (k == 0 && line[k].length() == 0) /* redundant line */
						continue;
					if (k != lineCount - 1) /* add new line and then compute indentation */
						completion += APIExplorerUtil.NEWLINE + tabs + line[k];
					else
					/* last call, no new line */
					{
						completion += APIExplorerUtil.NEWLINE + currentLineLHS + line[k];
					}

				}
				// format ends here
				i--;
			}
		}
		return completion;
	}

	/**
	 * Gets the method info.
	 * 
	 * @return the method info
	 */
	public MethodInformation getMethodInfo() {
		return this.methodInfo;
	}

	/**
	 * Sets the method info.
	 * 
	 * @param methodInfo
	 *            the new method info
	 */
	public void setMethodInfo(MethodInformation methodInfo) {
		this.methodInfo = methodInfo;
	}

	/**
	 * Checks if is needs selection dialog.
	 * 
	 * @return true, if is needs selection dialog
	 */
	public boolean isNeedsSelectionDialog() {
		return this.needsSelectionDialog;
	}

	/**
	 * Sets the needs selection dialog.
	 * 
	 * @param needsSelectionDialog
	 *            the new needs selection dialog
	 */
	public void setNeedsSelectionDialog(boolean needsSelectionDialog) {
		this.needsSelectionDialog = needsSelectionDialog;
	}

	/**
	 * Gets the imports.
	 * 
	 * @return the imports
	 */
	public Vector<String> getImports() {
		return this.imports;
	}

	/**
	 * Sets the imports.
	 * 
	 * @param imports
	 *            the new imports
	 */
	public void setImports(Vector<String> imports) {
		this.imports = imports;
	}

	/**
	 * @return the number of imports created in the compilation unit.
	 * @throws JavaModelException
	 */
	private int applyImports() throws JavaModelException {
		int importCount = 0;
		// Moves the shared APIExplorerUtil.tobeImported entries into this proposal's imports,
		// skipping java.lang names, which need no import.
		if (imports == null)
			imports = new Vector<String>();
		for (String imp : APIExplorerUtil.tobeImported) {
			if (imp.startsWith("java.lang."))
				continue;
			if (!imports.contains(imp)) {
				imports.add(imp);
			}
		}
		// Cleared so the entries are not carried into the next applied proposal.
		APIExplorerUtil.tobeImported.clear();

		if ((fInvocationContext == null) || (imports == null)) {
			return importCount;
		}
		for (String fullImport : imports) {
			// Only imports missing from the compilation unit are created, so the count covers new
			// imports only.
			if (!fInvocationContext.getCompilationUnit().getImport(fullImport).exists()) {
				fInvocationContext.getCompilationUnit().createImport(fullImport, null, null);
				importCount++;
			}
		}
		return importCount;
	}

	/**
	 * Gets the java doc.
	 * 
	 * @return the java doc
	 */
	public String getJavaDoc() {
		return fJavaDoc;
	}

	/**
	 * Gets the invocation context.
	 * 
	 * @return the invocation context
	 */
	public JavaContentAssistInvocationContext getInvocationContext() {
		return fInvocationContext;
	}

	/**
	 * Sets the invocation context.
	 * 
	 * @param invocationContext
	 *            the new invocation context
	 */
	public void setInvocationContext(JavaContentAssistInvocationContext invocationContext) {
		fInvocationContext = invocationContext;
	}

	/**
	 * Sets the java doc.
	 * 
	 * @param javaDoc
	 *            the new java doc
	 */
	public void setJavaDoc(String javaDoc) {
		fJavaDoc = javaDoc;
	}

	/**
	 * Sets the completion region.
	 * 
	 * @param completionRegion
	 *            the new completion region
	 */
	public void setCompletionRegion(IRegion completionRegion) {
		this.completionRegion = completionRegion;
	}

	/**
	 * Sets the proposal info.
	 * 
	 * @param proposalInfo
	 *            the new proposal info
	 */
	public void setProposalInfo(ProposalInfo proposalInfo) {
		this.proposalInfo = proposalInfo;
	}

	/**
	 * Get the proposal info.
	 */
	@Override
	public Object getAdditionalProposalInfo(IProgressMonitor monitor) {
		// Javadoc is shown only when proposalInfo is set, though its content is never read here.
		if (proposalInfo != null) {
			String info = getJavaDoc();
			// Logs and records the inspection on every hover, even when no javadoc text follows.
			System.out.println("EXAMINED:  signature=\"" + methodInfo.getPackageName() + "."
					+ methodInfo.getMethodSignaturePredefined() + "\"" + "/>");
			SerializerTask.addInspectedElement(methodInfo.getEventID(), methodInfo.getRank());
			if (info != null && info.length() > 0) {

				StringBuffer buffer = new StringBuffer();

				// Wrapping the text in an HTML page with the Javadoc CSS lets the browser hover
				// render it like regular Javadoc.
				HTMLPrinter.insertPageProlog(buffer, 0, getCSSStyles());
				buffer.append(info);
				HTMLPrinter.addPageEpilog(buffer);

				info = buffer.toString();

				return new JavadocBrowserInformationControlInput(null, element, info, 0);
			}
		}
		return null;
	}

	/**
	 * Gets the element.
	 * 
	 * @return the element
	 */
	public IJavaElement getElement() {
		return element;
	}

	/**
	 * Sets the element.
	 * 
	 * @param element
	 *            the new element
	 */
	public void setElement(IJavaElement element) {
		this.element = element;
	}
}
