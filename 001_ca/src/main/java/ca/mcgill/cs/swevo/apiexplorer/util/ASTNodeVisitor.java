/*
 * Searches a parsed Java AST for the declaration of the variable named in the static variableName
 * and stores its declared type in targetClass. The constructor resets both statics to empty, so
 * callers set variableName after constructing the visitor and before accepting it. Only the first
 * fragment of each declaration is compared, and returning false stops the descent once the match
 * is found.
 */
package ca.mcgill.cs.swevo.apiexplorer.util;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class ASTNodeVisitor extends ASTVisitor {

	public static String targetClass;
	public static String variableName;
	
	public ASTNodeVisitor() {
		targetClass = "";
		variableName = "";
	}
	
	@Override
	public boolean visit(VariableDeclarationStatement node) {
		
		@SuppressWarnings("rawtypes")
		List fragmentList = node.fragments();
		VariableDeclarationFragment fragment = (VariableDeclarationFragment)fragmentList.get(0);
		String variableDeclarationName = fragment.getName().toString();
		
		if (variableDeclarationName.equals(variableName)){
			
			// Uses the resolved binding, so the AST must have been parsed with bindings.
			targetClass = fragment.resolveBinding().getType().getQualifiedName();
			String nodeName = node.toString().replaceAll(" ", "");
			// Covers the C-style array form: for int a[] the type is int but the declaration text
			// contains [], so targetClass becomes int[].
			if (nodeName.contains("[]") && !targetClass.contains("[]"))
				targetClass += "[]"; 
			return false;
		}
		return true;
	}
	
	@Override
	public boolean visit(FieldDeclaration node) {
		
		@SuppressWarnings("rawtypes")
		List fragmentList = node.fragments();
		VariableDeclarationFragment fragment = (VariableDeclarationFragment)fragmentList.get(0);
		String variableDeclarationName = fragment.getName().toString();
		
		if (variableDeclarationName.equals(variableName)){
			
			targetClass = node.getType().toString();
			String nodeName = node.toString().replaceAll(" ", "");
			if (nodeName.contains("[]") && !targetClass.contains("[]"))
				targetClass += "[]"; 
			return false;
		}
		return true;
	}
}
