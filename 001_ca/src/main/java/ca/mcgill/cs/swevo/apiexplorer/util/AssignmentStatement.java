/*
 * Pairs a variable's text with the type names assigned to it, kept in order and including
 * duplicates.
 */
package ca.mcgill.cs.swevo.apiexplorer.util;

import java.util.Vector;

public class AssignmentStatement {

	private String lhsName;
	private Vector<String> rhs;
	
	public AssignmentStatement(){
		lhsName = "";
		rhs = new Vector<String>();
	}
	
	public String getLhsName() {
		return lhsName;
	}
	public void setLhsName(String lhsName) {
		this.lhsName = lhsName;
	}
	public Vector<String> getRhs() {
		return rhs;
	}
	public void addRhs(String rhsName) {
		this.rhs.add(rhsName);
	}
}
