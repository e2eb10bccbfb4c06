/*
 * Collects the ways an object of one class can be obtained: constructors, static, non-static and
 * generic construction methods, plus the names of subclasses and implementing classes. Each
 * method-adding call runs generateImports on the method before storing it, then re-sorts that list
 * so it stays in ascending order of parameter count. The string vectors keep insertion order and
 * accept duplicates. The getters return the live lists held in the fields, so changes that callers
 * make appear here.
 */
package ca.mcgill.cs.swevo.apiexplorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class ObjectConstructionInfo {
	private String classname;
	private List<MethodInformation> constructors;
	
	// classes from APIs that this class inherits from 
	private Vector<String> subclasses;
	private List<MethodInformation> staticConstruction;
	private List<MethodInformation> nonStaticConstruction;
	
	// classes from APIs that this class can be based on
	private Vector<String> implementingClasses;
	private List<MethodInformation> genericConstruction;
	
	public ObjectConstructionInfo(){
		// Null until setClassname is called.
		this.classname = null;
		this.constructors = new ArrayList<MethodInformation>();
		this.implementingClasses = new Vector<String>();
		this.staticConstruction=new ArrayList<MethodInformation>();
		this.nonStaticConstruction=new ArrayList<MethodInformation>();
		this.genericConstruction=new ArrayList<MethodInformation>();
		this.subclasses=new Vector<String>();
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void addConstructor(MethodInformation constructor) {
		// Imports are generated once per add, so adding the same MethodInformation again appends
		// its class to its imports again.
		constructor.generateImports();
		constructors.add(constructor);
		// Collections.sort is stable, so methods with equal parameter counts stay in the order
		// they were added.
		Collections.sort(constructors);
	}
	
	public void addSubclasses(String subclass){
		subclasses.add(subclass);
	}
	
	public void addStaticConstruction(MethodInformation construction){
		construction.generateImports();
		staticConstruction.add(construction);
		Collections.sort(staticConstruction);
	}
	public void addGenericConstruction(MethodInformation construction){
		construction.generateImports();
		genericConstruction.add(construction);
		Collections.sort(genericConstruction);
	}
	
	public void addNonStaticConstruction(MethodInformation construction){
		construction.generateImports();
		nonStaticConstruction.add(construction);
		Collections.sort(nonStaticConstruction);
	}

	public void addImplementingClasses(String  implementingClass) {
		implementingClasses.add(implementingClass);
	}

	public String getClassname() {
		return classname;
	}
	
	public List<MethodInformation> getConstructors() {
		return constructors;
	}

	public Vector<String> getImplementingClasses() {
		return implementingClasses;
	}
	public Vector<String> getSubclasses() {
		return subclasses;
	}
	public List<MethodInformation> getStaticConstruction() {
		return staticConstruction;
	}
	public List<MethodInformation> getGenericConstruction() {
		return genericConstruction;
	}
	public List<MethodInformation> getNonStaticConstruction() {
		return nonStaticConstruction;
	}
}
