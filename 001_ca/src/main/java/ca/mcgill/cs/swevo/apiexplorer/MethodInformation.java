/*
 * Describes one API method or constructor that can be recommended: its declaring class, name,
 * parameter types as TypeInfo values, return type, and flags for static, generic and collaborator
 * use. It also carries ranking data, where eventID and rank are -1 until assigned. From these
 * fields it derives a signature built from simple parameter names, a verb prefix taken from the
 * camel-case name, and an import list from the class and parameter types. Instances compare by
 * parameter count alone, so sorted lists put methods with fewer parameters first.
 */
package ca.mcgill.cs.swevo.apiexplorer;

import java.util.Vector;

public class MethodInformation implements Comparable<MethodInformation>{
	
	private String methodName;
	private String className;
	private String returnType;
	private String prefix;
	private String description;
	private String methodSignature;
	private boolean isStatic;
	private boolean isGenericConstruction;
	private boolean isGenericMultiConstruction;
	private Vector<TypeInfo> params;
	private Vector<String> imports;
	private boolean collaborator;
	
	// number of suggested synonyms for this method
	private int synonymSize;
	private int eventID; //the ID of event whereby this recommendation is provided
	private int rank; // the overall rank of the method among all recommended methods
	
		
	public int getEventID() {
		return eventID;
	}
	public void setEventID(int eventID) {
		this.eventID = eventID;
	}
	
	public MethodInformation(String methodName, String className,String methodSignature){
		this.methodName = methodName;
		this.className	= className;
		// An empty return type is what isConstructor reads as a constructor, so ordinary methods
		// need setReturnType.
		returnType		= "";
		description		= "";
		// Stays null until generatePrefix is called.
		prefix 			= null;
		this.methodSignature=methodSignature;
		isStatic		= false;
		collaborator    = false;
		isGenericConstruction=false;
		isGenericMultiConstruction=false;
		params			= new Vector<TypeInfo>();
		imports			= new Vector<String>();
		synonymSize     = 0;
		eventID         = -1;
		rank            = -1;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getSynonymSize() {
		return synonymSize;
	}
	public void setSynonymSize(int synonymSize) {
		this.synonymSize = synonymSize;
	}
	
	public Vector<String> getImports(){
		return imports;
	}
	
	public boolean isCollaborator() {
		return collaborator;
	}
	public void setCollaborator(boolean collaborator) {
		this.collaborator = collaborator;
	}
	/**
	 * Appends to the existing imports. Array brackets are stripped, e.g. "java.io.File[]" becomes
	 * "java.io.File", while names without a dot and those starting with "java.lang" are skipped.
	 */
	public void generateImports(){
		if (!className.startsWith("java.lang")){
			imports.add(className);
		}
		for (TypeInfo t:params){
			if (!t.isPrimitive()&&!imports.contains(t.getName().replace("[","").replace("]", ""))&&!t.getName().startsWith("java.lang")){
				imports.add(t.getName().replace("[","").replace("]", ""));
			}	
		}
	}
	public boolean isGenericConstruction() {
		return isGenericConstruction;
	}
	public void setGenericConstruction(boolean isGenericConstruction) {
		this.isGenericConstruction = isGenericConstruction;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isGenericMultiConstruction() {
		return isGenericMultiConstruction;
	}
	public void setGenericMultiConstruction(boolean isGenericMultiConstruction) {
		this.isGenericMultiConstruction = isGenericMultiConstruction;
	}
	/**
	 * Returns the signature string given to the constructor, unlike getMethodSignature, which
	 * rebuilds it from the parameters.
	 */
	public String getMethodSignaturePredefined() {
		return methodSignature;
	}
	/**
	 * Puts ", " after every parameter but the last; for example "put" with java.lang.Object and
	 * int gives "put(Object, int)", and no parameters gives "put()".
	 */
	public String getMethodSignature(){
		String lReturn = methodName + "(";
		for (int i=0;i<params.size()-1;i++){
			lReturn += params.get(i).getSimpleName() + ", ";
		}
		if (params.size()>0){
			lReturn += params.get(params.size()-1).getSimpleName()+")";
		}else{
			lReturn += ")";
		}
		return lReturn;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}
	
	public void addParameter(String param){
		params.add(new TypeInfo(param));
	}

	public int getParameterSize() {
		return params.size();
	}

	public String getSimpleClassName() {
		// lastIndexOf returns -1 when there is no dot, so the +1 keeps the whole name.
		return className.substring(className.lastIndexOf(".")+1);
	}
	public String getClassDeclarationName(){
		// For example, "java.util.List" gives "lList".
		return "l" + className.substring(className.lastIndexOf(".")+1);
	}
	public String getPackageName() {
		// className must contain a dot here; otherwise substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		return className.substring(0,className.lastIndexOf("."));
	}

	public String getReturnType() {
		return returnType;
	}
	public String getPrefix() {
		return prefix;
	}
	public void generatePrefix(){
		// Splits at each uppercase letter and drops those letters, so "addAll" gives "add" and
		// "close" gives "close"; a name that starts in uppercase gives an empty prefix.
		String[] items=methodName.split("\\p{Lu}");
		//first word should be a verb which represents the "prefix"
		prefix=items[0];
	}
	
	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getClassName() {
		return className;
	}
	
	public boolean isConstructor(){
		if (returnType.length()<1){
			return true;
		}
		return false;
	}
	public Vector<TypeInfo> getParams() {
		return params;
	}

	public void setParams(Vector<TypeInfo> params) {
		this.params = params;
	}
	
	/**
	 * Only the parameter count matters, so methods with equal counts compare as 0 and keep their
	 * insertion order under the stable Collections.sort.
	 */
	public int compareTo(MethodInformation info) {
		if (params.size()>info.getParameterSize()){
			return 1;
		}else if (params.size()<info.getParameterSize()){
			return -1;
		}else{
			return 0;
		}
	}
	
	public String toString(){
		return getMethodSignaturePredefined().trim();
	} 

}
