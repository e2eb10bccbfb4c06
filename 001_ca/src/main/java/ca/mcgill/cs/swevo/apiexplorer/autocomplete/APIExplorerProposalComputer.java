/*
 * Offers Eclipse Java content-assist proposals for API exploration when the plugin's
 * "activate-tool" preference is on. It reads the whole edited line and picks a kind of proposal:
 * object constructions when an expected type is known and nothing is typed yet, collaborators of a
 * variable's type for "name.", relationship summaries for "{A,B}" or "{A}", method usage templates
 * for lines with parentheses, and synonym-matched collaborators for "name.prefix". Collaborator
 * and construction proposals come from an APICompletionProposalCollector, while templates and
 * relationship summaries are wrapped in an APITemplateCompletionProposal that covers the line. Two
 * fields are shared across calls: fErrorMessage is set when a collector yields nothing, and
 * processed records template names so each name gets a template at most once until the session
 * callbacks reset it.
 */
package ca.mcgill.cs.swevo.apiexplorer.autocomplete;

import ca.mcgill.cs.swevo.apiexplorer.APIExplorerUtil;
import ca.mcgill.cs.swevo.apiexplorer.Activator;
import ca.mcgill.cs.swevo.apiexplorer.MethodInformation;
import ca.mcgill.cs.swevo.apiexplorer.MethodTemplate;
import ca.mcgill.cs.swevo.apiexplorer.util.ASTNodeVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.internal.corext.template.java.CompilationUnitContext;
import org.eclipse.jdt.internal.corext.template.java.CompilationUnitContextType;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.text.JavaCodeReader;
import org.eclipse.jdt.internal.ui.text.java.JavaMethodCompletionProposal;
import org.eclipse.jdt.ui.text.java.CompletionProposalCollector;
import org.eclipse.jdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposalComputer;
import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Acts both as the proposal computer and as a completion listener, and the session callbacks at
 * the end of the class reset the shared state.
 */
public class APIExplorerProposalComputer implements IJavaCompletionProposalComputer, ICompletionListener{

	/**
	 * Holds null after a session ends, "" when a session starts, and "Error!" once a
	 * collector-based path returns no proposals; getErrorMessage returns it as is.
	 */
	private String fErrorMessage;
	/**
	 * Holds the trimmed, semicolon-free names that have already received a method template in this
	 * session; methodTemplateCompletionProposals checks and appends it.
	 */
	private List processed = new ArrayList();
	
	@Override
	public List computeCompletionProposals(ContentAssistInvocationContext context, IProgressMonitor monitor) {
		// With the preference off, an empty list is returned before the context is looked at.
		if (!Activator.getDefault().getPreferenceStore().getBoolean("activate-tool")) {
			return Collections.emptyList();
		} else {
			// Only Java editor contexts are handled; any other context type falls through to the
			// empty list below.
			if (context instanceof JavaContentAssistInvocationContext) {
				JavaContentAssistInvocationContext javaContext= (JavaContentAssistInvocationContext) context;

				char[] token= new char[0];

				// An expected type is known and nothing has been typed yet: propose object constructions
				if (javaContext.getExpectedType() != null && javaContext.getCoreContext().getToken().length == 0) {
					String currentType = "";
					return objectConstructionProposals(context.getInvocationOffset(), javaContext, currentType, monitor);
				} else {
					// This branch reads the whole current line rather than the completion token,
					// so the line's shape decides the proposal kind.
					return methodTemplate_OR_objectCollaboratorsProposals(context.getInvocationOffset(), javaContext, monitor);
				}
			}
			return Collections.emptyList();
		}
	}

	/**
	 * Looks up the object collaborators of type1 and keeps the predefined signatures of those
	 * whose simple class name equals type2, ignoring case, each followed by "<br>". Returns ""
	 * when nothing matches.
	 */
	private String determineRelationshipsHelper(String type1, String type2)
	{
		String out = "";
		
		List<MethodInformation> methodInfo = APIExplorerUtil.getObjectCollaborators(type1);
				
		for(MethodInformation m : methodInfo)
		{
			if(m.getSimpleClassName().equalsIgnoreCase(type2))
			{
				out += m.getMethodSignaturePredefined() + "<br>";
			}
		}
		
		return out;
	}
	
	/**
	 * Lists each distinct simple class name among type1's collaborators once, in the order first
	 * seen, each followed by "<br>".
	 */
	private String determineRelationshipsHelperSingleType(String type1)
	{
		String out = "";
		Vector<String> list = new Vector<String>();
		
		List<MethodInformation> methodInfo = APIExplorerUtil.getObjectCollaborators(type1);
				
		for(MethodInformation m : methodInfo)
		{
			// The Vector only removes duplicates here, so a class with several collaborator
			// methods appears once.
			if (!list.contains(m.getSimpleClassName())) {
				out += m.getSimpleClassName() + "<br>" ;
				list.add(m.getSimpleClassName());
			}
		}
		
		return out;
	}

	/**
	 * Resolves type1 through the unit's imports and then keeps the non-constructor construction
	 * proposals whose simple class name is type2. Each one is written as the simple return type
	 * plus the signature.
	 */
	private String determineRelationshipsHelper2(String type1, String type2, JavaContentAssistInvocationContext context) {
		String out = "";
		
		IImportDeclaration[] imports =null;
		try {
			imports = context.getCompilationUnit().getImports();
			
			// Resolve the simple type name to its fully qualified import
			for(IImportDeclaration id : imports)
			{
				// The first import whose simple name is the given text is taken. If none matches,
				// or reading imports fails, type1 stays as typed.
				if (id.getElementName().endsWith("." + type1))
				{
					type1 = id.getElementName();
					break;
				}
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		} 
		List<MethodInformation> methodInfo = APIExplorerUtil.getObjectConstructionProposal(type1);
		
		for(MethodInformation m : methodInfo)
		{
			if(!m.isConstructor() && m.getSimpleClassName().equalsIgnoreCase(type2))
			{
				// Only the part after the last dot of the return type is kept, so
				// "java.nio.channels.Selector" gives "Selector"; with no dot, lastIndexOf gives -1
				// and the whole name is kept.
				out += m.getReturnType().substring(m.getReturnType().lastIndexOf(".")+1) + " " + m.getMethodSignaturePredefined() + "<br>";
			}
		}
		return out;
	}
	
	
	/**
	 * Lists the distinct simple class names of the non-constructor construction proposals for
	 * type1, once each and in first-seen order.
	 */
	private String determineRelationshipsHelperSingleType2(String type1, JavaContentAssistInvocationContext context) {
		String out = "";
		Vector<String> listedClassNames = new Vector<String>();
		IImportDeclaration[] imports =null;
		try {
			imports = context.getCompilationUnit().getImports();
			
			// Resolve the simple type name to its fully qualified import
			for(IImportDeclaration id : imports)
			{
				// The leading dot makes "Foo" match "a.Foo" but not "a.XFoo". On-demand imports
				// such as "a.*" never match, and when reading imports fails, type1 stays as typed.
				if (id.getElementName().endsWith("." + type1))
				{
					type1 = id.getElementName();
					break;
				}
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		} 
		List<MethodInformation> methodInfo = APIExplorerUtil.getObjectConstructionProposal(type1);
		for(MethodInformation m : methodInfo)
		{
			// Constructors are skipped, so only methods add class names.
			if(!m.isConstructor())
			{
				if (!listedClassNames.contains(m.getSimpleClassName()))
				{
					out += m.getSimpleClassName() + "<br>";
					listedClassNames.add(m.getSimpleClassName());
				}
			}
		}
		return out;
	}
	
	
	/**
	 * Joins four lookups, collaborators and construction methods in both directions, so a link is
	 * found whichever type holds it. Text repeated across lookups is not removed.
	 */
	private List determineRelationships(String type1, String type2, JavaContentAssistInvocationContext javaContext, IRegion region) 
	{
		String output = determineRelationshipsHelper(type1, type2);
		output = output + determineRelationshipsHelper(type2, type1);
		output = output + determineRelationshipsHelper2(type1, type2, javaContext);
		output = output + determineRelationshipsHelper2(type2, type1, javaContext);
		
		Template template = null;
		
		// If every lookup returned "", the proposal is titled "No relationships found" and has an
		// empty pattern.
		if (output.equalsIgnoreCase(""))
			template = new Template("No relationships found", "", "java-statements", "", false);
		else
			template = new Template("Relationships found", "", "java-statements", output, false);
		
		// The same relevance is given to every template proposal built in this class.
		int relevance = 1699;
		List result = new ArrayList();		
		
		ContextTypeRegistry templateContextRegistry= JavaPlugin.getDefault().getTemplateContextRegistry();
		// The cast below expects the "java-statements" context type registered by JDT to be a
		// CompilationUnitContextType.
		TemplateContextType contextType= templateContextRegistry.getContextType("java-statements");
		
		// template cursor position relative to image
		Point selection = javaContext.getViewer().getSelectedRange();
	
		// IRegion has the offset and len of the currently edited text
		// i.e IDocument
		Position	position= new Position(region.getOffset(), selection.y);
	
		CompilationUnitContext context = (CompilationUnitContext) ((CompilationUnitContextType) contextType).createContext(
				javaContext.getDocument(), 
				position, javaContext.getCompilationUnit());
	
		context.setForceEvaluation(true);	
		
		// Applying the proposal replaces the given line region with the template text.
		APITemplateCompletionProposal templateProposal = new APITemplateCompletionProposal(
				template, context, region, getImage(), relevance);
		
		templateProposal.setInvocationContext(javaContext);
		result.add(templateProposal);	
		
		return result;
	}
	
	
	/**
	 * Works like determineRelationships but runs only the two single-type lookups for one type.
	 */
	private List determineRelationshipsSingleType(String type1, JavaContentAssistInvocationContext javaContext, IRegion region) 
	{
		
		
		// Collaborator class names come first, then the class names from construction methods. The
		// same name can appear in both parts.
		String output = determineRelationshipsHelperSingleType(type1);
		output = output + determineRelationshipsHelperSingleType2(type1, javaContext);
		
		Template template = null;
		
		if (output.equalsIgnoreCase(""))
			template = new Template("No relationships found", "", "java-statements", "", false);
		else
			template = new Template("Relationships found", "", "java-statements", output, false);
		
		int relevance = 1699;
		List result = new ArrayList();		
		
		ContextTypeRegistry templateContextRegistry= JavaPlugin.getDefault().getTemplateContextRegistry();
		TemplateContextType contextType= templateContextRegistry.getContextType("java-statements");
		
		// template cursor position relative to image
		Point selection = javaContext.getViewer().getSelectedRange();
	
		// IRegion has the offset and len of the currently edited text
		// i.e IDocument
		Position	position= new Position(region.getOffset(), selection.y);
	
		CompilationUnitContext context = (CompilationUnitContext) ((CompilationUnitContextType) contextType).createContext(
				javaContext.getDocument(), 
				position, javaContext.getCompilationUnit());
	
		context.setForceEvaluation(true);	
		
		APITemplateCompletionProposal templateProposal = new APITemplateCompletionProposal(
				template, context, region, getImage(), relevance);
		
		templateProposal.setInvocationContext(javaContext);
		result.add(templateProposal);	
		
		return result;
	}
	
	
	private List methodTemplate_OR_objectCollaboratorsProposals(int offset, JavaContentAssistInvocationContext javaContext, IProgressMonitor monitor) {
		String inputText = null;
		
		// Reads the document from the viewer and takes the full line that contains the invocation
		// offset.
		IDocument document= javaContext.getViewer().getDocument();
		IRegion lineRegion = null;
		try {
			lineRegion = document.getLineInformationOfOffset(offset);
			inputText = document.get(lineRegion.getOffset(), lineRegion.getLength());
			// After this, offset refers to the line start. The collaborator helpers use the
			// context's invocation offset instead.
			offset = lineRegion.getOffset(); // Reset offset to the start of the line
		}
		catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		// inputText stays null only when the line lookup threw BadLocationException.
		if (inputText == null) {
			// No valid information determined.
			return Collections.emptyList();
		}		
		
		// Beyond this point, the branch order decides the result: a trailing dot wins over
		// everything, "{A,B}" is tested before "{A}" because the second pattern also matches the
		// first, and parentheses are tested before a bare dot, so "s.get()" gets a method
		// template.
		inputText = inputText.trim();
		
		// Object Collaborators Usage (if it is an object)
		// E.g. joinButton.
		if (inputText.endsWith(".")) {
			// Every dot is removed, so "joinButton." becomes the variable name "joinButton".
			return objectCollaboratorsProposals(javaContext, inputText.replace(".", ""), offset, monitor); 
		}
		else if (inputText.matches("\\{.*\\,.*\\}")) {
			/*
			 * Determine relationships between two classes/types
			 * E.g. {SelectionKey, Channel}
			 */
			inputText = inputText.replaceFirst("\\{", ""); // replace the first occurrence
			// Worked through: "{SelectionKey, Channel}" loses its braces and spaces and becomes
			// "SelectionKey,Channel", which splits into the two type names.
			inputText = inputText.replaceFirst("\\}", "");
			inputText = inputText.replaceAll(" ", "");
			// -1 keeps a trailing empty name, so "{A,}" gives "A" and "".
			String[] items = inputText.split("\\,", -1);
			
			// The pattern guarantees a comma, so items has at least two entries. Any names after
			// the second are ignored.
			return determineRelationships(items[0], items[1], javaContext, lineRegion);
		}
		else if (inputText.matches("\\{.*\\}")) {
			/*
			 * Determine relationships of a single class/type
			 * E.g. {ByteChannel}
			 */
			inputText = inputText.replaceFirst("\\{", ""); // replace the first occurrence
			inputText = inputText.replaceFirst("\\}", "");
			inputText = inputText.replaceAll(" ", "");
			// Text that reaches here has no comma between its braces, since the previous pattern
			// would have matched, so items[0] is the whole name; "{ByteChannel}" gives
			// "ByteChannel".
			String[] items = inputText.split("\\,");
			
			return determineRelationshipsSingleType(items[0], javaContext, lineRegion);
		}
		else if (inputText.matches(".*\\(.*\\).*")) {
			// Method usage template (if it is a method).
			// E.g. Server s = BasicServer();
			return methodTemplateCompletionProposals(javaContext, inputText, lineRegion, document, null);
		}
		else if (inputText.matches(".*\\..*")) {
			// "s.get" splits into variable "s" and prefix "get". Only the first two pieces are
			// used, and ".get" gives an empty variable name.
			String[] items = inputText.split("\\.");
			// Synonym-based matcher
			return objectCollaboratorsSynonymProposals(javaContext, items[0], items[1], offset, monitor);
		}
		else if (inputText.contains("=")) { 
			// An assignment without parentheses gets no proposals, just like unrecognised input.
			return Collections.EMPTY_LIST;
		}
		
		// Meaningless input.
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * Proposes object collaborators of the variable's type whose names match
	 * synonyms of the typed prefix.
	 */
	private List objectCollaboratorsSynonymProposals(JavaContentAssistInvocationContext context, String variableName, String prefix, int offset, IProgressMonitor monitor) {
		// Perform synonym-based matching
		Set<String> synSet = Activator.getDefault().getSynonyms(prefix);
		// When there are no synonyms, the method returns before the unit is parsed.
		if (synSet.isEmpty()) {
			// No synonyms available
			return Collections.EMPTY_LIST;
		}
		
		// Figure out the class type
		CompilationUnit ast= createAbstractSyntaxTree(context.getCompilationUnit());
		ASTNodeVisitor visitor = new ASTNodeVisitor();
		// ASTNodeVisitor passes data through static fields: variableName must be set before
		// accept, and targetClass is read right after it, so the two steps must stay together and
		// in this order.
		ASTNodeVisitor.variableName = variableName; // TODO set a way to set this without an API call
		ast.accept(visitor);	
		String targetClass = ASTNodeVisitor.targetClass;
		   
		// Compute list of object collaborators
		// set the target class
		return objectCollaboratorsProposalsHelper(context.getInvocationOffset(), context, targetClass, variableName, prefix, synSet, monitor);
	}
	
	/**
	 * Handles "name." input: the target class comes from the AST, and the synonym set and "."
	 * prefix mean no synonym filter is applied.
	 */
	private List objectCollaboratorsProposals(JavaContentAssistInvocationContext context, String name, int offset, IProgressMonitor monitor) {
		// Figure out the class type
		CompilationUnit ast= createAbstractSyntaxTree(context.getCompilationUnit());
		ASTNodeVisitor visitor = new ASTNodeVisitor();
		ASTNodeVisitor.variableName = name; // TODO set a way to set this without an API call
		ast.accept(visitor);	
		String targetClass = ASTNodeVisitor.targetClass;
		   
		// Compute list of object collaborators
		// set the target class
		Set<String> synSet = new HashSet<String>(); // Empty set
		String prefix = "."; // Not required
		return objectCollaboratorsProposalsHelper(context.getInvocationOffset(), context, targetClass, name, prefix, synSet, monitor);
	}
	
	/**
	 * Returns nothing when there is no compilation unit or when the target class is String,
	 * compared ignoring case.
	 */
	private List objectCollaboratorsProposalsHelper(int offset, JavaContentAssistInvocationContext context, String targetClass, String variableName, String prefix, Set<String> synSet, IProgressMonitor monitor) {
		ICompilationUnit unit = context.getCompilationUnit();
		if (unit == null || "java.lang.String".equalsIgnoreCase(targetClass)) {
			return Collections.EMPTY_LIST;
		}
		
		APICompletionProposalCollector collector = new APICompletionProposalCollector(context.getCompilationUnit(), targetClass, variableName, prefix, synSet);
		// Method references are ignored by the collector, so method proposals it would receive are
		// dropped.
		collector.setIgnored(CompletionProposal.METHOD_REF, true);
		collector.setInvocationContext(context);
	
		// JDT completion is not run here. The collector receives one synthetic FIELD_REF proposal
		// at the offset, replacing four characters with relevance 1, and its resulting Java
		// proposals are returned.
		CompletionProposal proposal = CompletionProposal.create(CompletionProposal.FIELD_REF, offset);
		proposal.setReplaceRange(offset, offset + 4);
		proposal.setRelevance(1);
		collector.accept(proposal);
	
		IJavaCompletionProposal[] javaCompletionProposals= collector.getJavaCompletionProposals();
		// When the caret sits inside a call's argument list, each method proposal gets its context
		// information placed just after that call's opening parenthesis.
		int contextInformationOffset= guessContextInformationPosition(context);
		
		if (contextInformationOffset != offset) {
			for (int i= 0; i < javaCompletionProposals.length; i++) {
				if (javaCompletionProposals[i] instanceof JavaMethodCompletionProposal) {
					JavaMethodCompletionProposal jmcp= (JavaMethodCompletionProposal) javaCompletionProposals[i];
					jmcp.setContextInformationPosition(contextInformationOffset);
				}
			}
		}
	
		List proposals = new ArrayList(Arrays.asList(javaCompletionProposals)); 
		
		// An empty result still returns an empty list, but getErrorMessage will report "Error!"
		// afterwards.
		if (proposals.size() == 0) {
			this.fErrorMessage = "Error!"; 
		}
		
		return proposals;
	}
	
	/**
	 * Compute a template for a particular method
	 * 
	 * Examples:
	 * Socket socket = new Socket();
	 * @param javaContext
	 * @param name
	 * @param lineRegion
	 * @param document
	 * @param m
	 * @return
	 */
	public List methodTemplateCompletionProposals(JavaContentAssistInvocationContext javaContext, String name, IRegion lineRegion, IDocument document, MethodInformation m) {
		// avoid duplicated invocation (specific for constructor invocation)
		if (name == null || processed.contains(name.trim().replace(";", ""))) {
			// Looked up in the form it is stored in below: trimmed, without semicolons.
			return Collections.EMPTY_LIST;
		}
		
		name = name.trim();
		name = name.replace(";", ""); // strip semicolons
		
		ContextTypeRegistry templateContextRegistry= JavaPlugin.getDefault().getTemplateContextRegistry();
		TemplateContextType contextType = templateContextRegistry.getContextType("java-statements");
	
		// template cursor position relative to image
		Point selection = javaContext.getViewer().getSelectedRange();
	
		// IRegion has the offset and len of the currently edited text
		// i.e IDocument
		Position position= new Position(lineRegion.getOffset(), selection.y);
	
		// Context for the currently edited text (IDocument)
		CompilationUnitContext context = (CompilationUnitContext) ((CompilationUnitContextType) contextType).createContext(document, position, javaContext.getCompilationUnit());
		context.setForceEvaluation(true);
		// The replacement region starts at the line start and spans the length of the template
		// context, end minus start.
		int start= context.getStart();
		int end= context.getEnd();
		IRegion region= new Region(lineRegion.getOffset(), end - start);
		
		String description = null;
		MethodTemplate pattern = null;
		
		// No method given: look it up by name; otherwise use the generic construction template.
		if (m == null) {
			// The variables in scope come from an extended core context, which a collector bound
			// to the invocation context sets on it when it runs the completion.
			CompletionProposalCollector collector = new CompletionProposalCollector(javaContext.getCompilationUnit());
			collector.setInvocationContext(javaContext);
			try {
				// A completion failure is only logged, and the template lookup below goes ahead
				// anyway.
				javaContext.getCompilationUnit().codeComplete(javaContext.getInvocationOffset(), collector);
			} catch (JavaModelException e) {
				Activator.getDefault().log("Code completion failed: " + e.getMessage());
			}
			// The normalised line text is the key for both the usage template and the method
			// information.
			pattern = APIExplorerUtil.getMethodUsageTemplate(name, javaContext);
			m = APIExplorerUtil.getMethodInfo(name);
		}
		else {
			pattern = APIExplorerUtil.getMethodUsageTemplateForGenericConstruction(m, javaContext);
		}
	
		// Parameter 3:
		if (pattern.isExist()) {
			description = "method usage template found";
		} else {
			description = "method usage template not found";
		}
		
		// Parameter 4:
		String templateCode = pattern.getTemplate().replaceAll("<br><br>", "<br>"); // Got rid of duplicate line breaks
	
		Template template = new Template(name, description, "java-statements", templateCode, false);
		int relevance = 1699;
		List result = new ArrayList();
	
		APITemplateCompletionProposal templateProposal = new APITemplateCompletionProposal(template, context, region, getImage(), relevance);
		// Place in the session we're in
		templateProposal.setInvocationContext(javaContext);
		
		// Set the imports
		if (pattern.isExist()) {
			// Imports are attached only when a template exists, taken from the method information
			// found above or passed in.
			templateProposal.setImports(m.getImports());
		}
	
		result.add(templateProposal);
		// The name is recorded only after the proposal is built, so "Socket s = new Socket();" and
		// " Socket s = new Socket() " share one entry, and the second request in a session returns
		// an empty list.
		processed.add(name);
		
		return result;
	}
	
	
	
	private CompilationUnit createAbstractSyntaxTree(ICompilationUnit icu) 
	{
		String className = icu.getElementName();
		icu.getType(className);
		// The JLS3 parser uses statement recovery so that half-typed code still yields a tree, and
		// it resolves bindings so the visitor can learn a variable's type.
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setStatementsRecovery(true);
		parser.setSource(icu);
		parser.setResolveBindings(true);

		CompilationUnit ast = (CompilationUnit) parser.createAST(null);
		
		return ast;
	}
	
	private Image getImage() {
		// ImageRegistry.get returns null for a key that was never registered.
		return Activator.getDefault().getImageRegistry().get("icons/explorer.gif");
	}
	
	/*
	 * Compute a list of possible constructions based on a particular objects
	 */
	private List objectConstructionProposals(int offset, JavaContentAssistInvocationContext context, String targetClass, IProgressMonitor monitor) {
		ICompilationUnit unit = context.getCompilationUnit();
		if (unit == null) {
			return Collections.EMPTY_LIST;
		}
		
		ITextViewer viewer = context.getViewer();
		
		Set<String> synSet = new HashSet<String>(); // Empty set
		String prefix = "."; // Not required
		APICompletionProposalCollector collector = new APICompletionProposalCollector(context.getCompilationUnit(), targetClass, "", prefix, synSet);
		collector.setIgnored(CompletionProposal.METHOD_REF, true);
		collector.setInvocationContext(context);
		
		try {
			unit.codeComplete(offset, collector);
		} 
		catch (JavaModelException x) {
			Shell shell= viewer.getTextWidget().getShell();
			// A unit that does not exist and is not on the project classpath gets an information
			// dialog; any other failure gets an error dialog. In both cases the collector's
			// proposals are still read below.
			if (x.isDoesNotExist() && !unit.getJavaProject().isOnClasspath(unit)) {
				MessageDialog.openInformation(shell, "Info", x.getMessage());
			} 
			else {
				ErrorDialog.openError(shell, "Error", x.getMessage(), x.getStatus());
			}
		}
	
		IJavaCompletionProposal[] javaCompletionProposals= collector.getJavaCompletionProposals();
		int contextInformationOffset= guessContextInformationPosition(context);
		if (contextInformationOffset != offset) {
			for (int i= 0; i < javaCompletionProposals.length; i++) {
				if (javaCompletionProposals[i] instanceof JavaMethodCompletionProposal) {
					JavaMethodCompletionProposal jmcp= (JavaMethodCompletionProposal) javaCompletionProposals[i];
					jmcp.setContextInformationPosition(contextInformationOffset);
				}
			}
		}
		
		List proposals = new ArrayList(Arrays.asList(javaCompletionProposals)); 
	
		if (proposals.size() == 0) {
			this.fErrorMessage = "Error!";
		}
		
		return proposals;
	}
		
	/**
	 * Reads backward from the caret, skipping comments and strings, and counts parentheses. It
	 * returns the offset just after the first unmatched "(" that follows an identifier. For
	 * "foo(a, (b), |", the ")" and the "(" of "(b)" cancel out, the next "(" drops the level to
	 * -1, and "foo" precedes it.
	 */
	private int guessContextInformationPosition(ContentAssistInvocationContext context) {
		int contextPosition= context.getInvocationOffset();
	
		IDocument document= context.getDocument();
		try {
			JavaCodeReader reader= new JavaCodeReader();
			reader.configureBackwardReader(document, contextPosition, true, true);
	
			int nestingLevel= 0;
			int curr= reader.read();
			while (curr != JavaCodeReader.EOF) {
				if (')' == (char) curr) {
					++nestingLevel;
				} else if ('(' == (char) curr) {
					--nestingLevel;
					if (nestingLevel < 0) {
						// Right after reading "(" backward, the reader's offset is that
						// parenthesis, so start + 1 is just past it.
						int start= reader.getOffset();
						if (looksLikeMethod(reader)) {
							return start + 1;
						}
					}
				}
				curr= reader.read();
			}
	
		} catch (IOException e) {
			// ignore
		}
		// Without a matching call, the invocation offset itself is returned, and callers then
		// leave proposals unchanged.
		return contextPosition;
	}
	
	private boolean looksLikeMethod(JavaCodeReader reader) throws IOException {
		int curr= reader.read();
		// Whitespace is skipped, so "foo (" still counts as a call.
		while (curr != JavaCodeReader.EOF && Character.isWhitespace((char) curr)) {
			curr= reader.read();
		}
		if (curr == JavaCodeReader.EOF) {
			return false;
		} else if (Character.isJavaIdentifierPart((char) curr) || Character.isJavaIdentifierStart((char) curr)) {
			return true;
		} else {
			return false;
		}
	}
		

	@Override
	public List computeContextInformation(ContentAssistInvocationContext context, IProgressMonitor monitor) {
		// No context information is ever supplied.
		return Arrays.asList(new IContextInformation[0]);
	}

	@Override
	public String getErrorMessage() {
		return this.fErrorMessage;
	}

	@Override
	public void sessionEnded() {
		fErrorMessage= null;
		// Clearing processed lets names get templates again in the next session.
		processed.clear();
		System.out.println("Session Ended"); // Print something in the console
	}

	@Override
	public void sessionStarted() {
		fErrorMessage= "";
		// A fresh list replaces the old one, and the error message becomes "", not null.
		processed= new ArrayList();
		System.out.println("Session Started"); // Print something in the console
	}

	@Override
	public void assistSessionEnded(ContentAssistEvent event) {
		// The content-assist listener callbacks only log to the console and leave all state
		// unchanged.
		System.out.println("assistSessionEnded"); // Print something in the console
	}

	@Override
	public void assistSessionStarted(ContentAssistEvent event) {
		System.out.println("assistSessionStarted"); // Print something in the console
	}

	@Override
	public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
		System.out.println("selectionChanged"); // Print something in the console
	}
}
