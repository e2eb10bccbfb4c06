/*
 * Walks the statements of each method body Soot passes to this transformer and records, across all
 * bodies processed, what is assigned to each variable and what each return statement yields.
 * Assignments are keyed by the left operand's text in assignMap, and each entry collects the types
 * of its right-hand values in encounter order. Returns are appended to returnStmtMap as name:type
 * strings. Neither collection is cleared between bodies, so the shared instance from v() keeps
 * both, and callers read them through the getters after the pack has run.
 */
package ca.mcgill.cs.swevo.apiexplorer.bytecodeanalysis;

import ca.mcgill.cs.swevo.apiexplorer.util.AssignmentStatement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import soot.Body;
import soot.BodyTransformer;
import soot.Scene;
import soot.SootMethod;
import soot.Value;
import soot.jimple.ReturnStmt;
import soot.jimple.Stmt;
import soot.jimple.internal.JAssignStmt;
import soot.util.Chain;

public class GenericReturnTypeAnalysis extends BodyTransformer {

	/** Identifier for this transformer. */
	public static final String PHASE_NAME = "return-type-analysis";

	private static GenericReturnTypeAnalysis instance =
			   new GenericReturnTypeAnalysis();

	public static GenericReturnTypeAnalysis v(){
		return instance;
	}

	private HashMap<String, AssignmentStatement> assignMap;
	private Vector<String> returnStmtMap;

	public GenericReturnTypeAnalysis(){
		assignMap = new HashMap<String, AssignmentStatement>();
		returnStmtMap = new Vector<String>();
	}

	public HashMap<String,AssignmentStatement> getAssignMap(){
		return assignMap;
	}

	public Vector<String> getReturnStmtMap(){
		return returnStmtMap;
	}

	protected void internalTransform(Body b, String phaseName, Map options) {

		// Get the method for this body.
		SootMethod method = b.getMethod();

		System.out.println("\nProcessing method : "+ method.getSignature());

		Chain units = b.getUnits();
		Iterator stmtIt = units.snapshotIterator();

		Scene.v().getPointsToAnalysis();
		while (stmtIt.hasNext()) {

			// Get the next statement for our method.
			Stmt stmt = (Stmt) stmtIt.next();
			if (stmt instanceof JAssignStmt){
				JAssignStmt aStmt = (JAssignStmt) stmt;
				String varName = aStmt.getLeftOp().toString();
				String varType = aStmt.getRightOpBox().getValue().getType().toString();
				// Repeated assignments to the same variable text extend one AssignmentStatement,
				// e.g. x = a of type String and then x = b of type Object give rhs [String,
				// Object].
				if (assignMap.containsKey(varName)){
					assignMap.get(varName).addRhs(varType);
				}
				else{
					AssignmentStatement assign = new AssignmentStatement();
					assign.setLhsName(varName);
					assign.addRhs(varType);
					assignMap.put(varName, assign);
				}
			}
			if (stmt instanceof ReturnStmt){
				ReturnStmt rStmt = (ReturnStmt)stmt;
				Value val = rStmt.getOp();
				String returnName = val.toString();
				String returnType = val.getType().toString();
				returnStmtMap.add(returnName + ":" + returnType);
			}
		}
		
		System.out.println();
	}
}
