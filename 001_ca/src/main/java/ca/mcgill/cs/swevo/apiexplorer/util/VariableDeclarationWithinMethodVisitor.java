/*
 * Collects local variable declarations inside methods whose name matches the given name, ignoring
 * case. The visitor enters only matching method declarations, and each declaration statement found
 * there is recorded in variablesWithinMethod as declared type text mapped to variable name.
 */
package ca.mcgill.cs.swevo.apiexplorer.util;

import java.util.HashMap;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class VariableDeclarationWithinMethodVisitor extends ASTVisitor{
	
	private String methodName;
	public HashMap<String , String> variablesWithinMethod;
	
	public VariableDeclarationWithinMethodVisitor(String name) {
		methodName = name;
		variablesWithinMethod = new HashMap<String, String>();
	}
	
	@Override
    public boolean visit(VariableDeclarationStatement node) {
		String variableDeclarationName ;
		VariableDeclarationFragment fragment = (VariableDeclarationFragment)node.fragments().get(0);
		variableDeclarationName = fragment.getName().toString();
		// Keyed by type text, so only the first fragment of "int a, b;" is stored ("int" to "a"),
		// and a later declaration of the same type overwrites the earlier name. Returning false
		// skips the statement's children, so declarations inside its initializers, such as
		// anonymous class bodies, are not seen.
		variablesWithinMethod.put(node.getType().toString(), variableDeclarationName);
    	return false;
    }
	

	public boolean visit(MethodDeclaration node) {
		// Returning false for any other method keeps the visitor out of its body; every overload
		// with a matching name is entered.
		if(node.getName().toString().equalsIgnoreCase(methodName)){
			return true;
		}		
		return false;
	}

}
