/*
 * Content assist hooks for the Java editor. For a Java context that has a core completion context,
 * the proposal method reads the token and computes the identifier prefix, then returns null. Any
 * other context gets an empty list. A private helper can parse a compilation unit into a syntax
 * tree with resolved bindings. Error reporting and the session hooks have no behaviour.
 */
package ca.mcgill.cs.swevo.apiexplorer.autocomplete;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.CompletionContext;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposalComputer;
import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;
import org.eclipse.jface.text.BadLocationException;

/**
 * The Class MethodPlacementProposalComputer.
 */
public class MethodPlacementProposalComputer implements IJavaCompletionProposalComputer {

	/**
	 * Instantiates a new method placement proposal computer.
	 */
	public MethodPlacementProposalComputer() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jdt.ui.text.java.IJavaCompletionProposalComputer#computeCompletionProposals(org
	 * .eclipse.jdt.ui.text.java.ContentAssistInvocationContext,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	public List computeCompletionProposals(ContentAssistInvocationContext context, IProgressMonitor monitor) {
		// Only a JDT Java context carries the core completion context read below; any other
		// context gets an empty list.
		if (context instanceof JavaContentAssistInvocationContext) {
			JavaContentAssistInvocationContext javaContext = (JavaContentAssistInvocationContext) context;
			javaContext.getCoreContext();
			javaContext.getExpectedType();
			CompletionContext coreCtx = javaContext.getCoreContext();
			// A null core context means there is no token to read, so an empty list is returned
			// instead of null.
			if (coreCtx == null) {
				return Collections.emptyList();
			}
			javaContext.getCoreContext().getToken();
			try {
				// A BadLocationException thrown while computing the prefix is printed and not
				// rethrown, so control still reaches the return below.
				javaContext.computeIdentifierPrefix();
			}
			catch (BadLocationException e) {
				e.printStackTrace();
			}
			// A Java context with a core context yields null rather than a list.
			return null;
		}
		return Collections.emptyList();
	}

	/**
	 * Gets the compilation unit.
	 * 
	 * @param unit
	 *            the unit
	 * @return the compilation unit
	 */
	private CompilationUnit getCompilationUnit(ICompilationUnit unit) {
		// Create a parser
		@SuppressWarnings("deprecation")
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		// K_COMPILATION_UNIT makes createAST return a CompilationUnit node, which the cast below
		// relies on.
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setSource(unit);
		// Resolved bindings let callers look up the types and methods that names in the tree refer
		// to.
		parser.setResolveBindings(true);

		// A null progress monitor means parsing reports no progress and cannot be cancelled.
		final CompilationUnit result = (CompilationUnit) parser.createAST(null);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jdt.ui.text.java.IJavaCompletionProposalComputer#computeContextInformation(org
	 * .eclipse.jdt.ui.text.java.ContentAssistInvocationContext,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	public List computeContextInformation(ContentAssistInvocationContext context, IProgressMonitor monitor) {
		// As with proposals, a Java context gets null and any other context gets the raw empty
		// list.
		if (context instanceof JavaContentAssistInvocationContext) {
			JavaContentAssistInvocationContext javaContext = (JavaContentAssistInvocationContext) context;
			return null;
		}
		return Collections.EMPTY_LIST;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jdt.ui.text.java.IJavaCompletionProposalComputer#getErrorMessage()
	 */
	public String getErrorMessage() {
		// A null message means there is no error to show.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jdt.ui.text.java.IJavaCompletionProposalComputer#sessionEnded()
	 */
	public void sessionEnded() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jdt.ui.text.java.IJavaCompletionProposalComputer#sessionStarted()
	 */
	public void sessionStarted() {

	}

}
