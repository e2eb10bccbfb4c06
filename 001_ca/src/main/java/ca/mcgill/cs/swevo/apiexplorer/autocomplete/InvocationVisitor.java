/*
 * Walks a JDT syntax tree and hands every method invocation to the base visitor, so the search
 * goes on below each call.
 */
package ca.mcgill.cs.swevo.apiexplorer.autocomplete;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * The Class InvocationVisitor extends ASTVisitor.
 */
public class InvocationVisitor extends ASTVisitor {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jdt.core.dom.ASTVisitor#visit(org.eclipse.jdt.core.dom.MethodInvocation)
	 */
	@Override
	public boolean visit(MethodInvocation node) {

		// The base visitor returns true here, so the call's children are visited too.
		return super.visit(node);
	}

}
