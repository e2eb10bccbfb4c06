/*
 * Collects the collaborator methods recorded for one class name. Each added method has its imports
 * generated, and the whole list is re-sorted after every insertion, so getCollaborators returns
 * the methods in ascending order of parameter count.
 */
package ca.mcgill.cs.swevo.apiexplorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectCollaborationInfo {
		
	private String classname;
	private List<MethodInformation> collaborators;
	
	public ObjectCollaborationInfo(String classname) {
		this.classname = classname;
		this.collaborators = new ArrayList<MethodInformation>();
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void addCollaborators(MethodInformation collaborator) {
		collaborator.generateImports();
		collaborators.add(collaborator);
		Collections.sort(collaborators);
	}

	public String getClassname() {
		return classname;
	}

	public List<MethodInformation> getCollaborators() {
		return collaborators;
	}

	
}
