/*
 * Wraps a type name and derives display forms from it. Any name without a dot counts as primitive,
 * so "int" and "int[]" are primitive while "java.lang.String" is not.
 */
package ca.mcgill.cs.swevo.apiexplorer;

public class TypeInfo {
	private String name;
	
	public TypeInfo(String typeName){
		this.name = typeName;
	}
	
	public String getSimpleName(){
		String simpleName="";
		if (name.indexOf(".")>0){
			simpleName = name.substring(name.lastIndexOf(".")+1);
		}else{
			simpleName = name;
		}
		// A nested-class separator becomes a dot, e.g. "java.util.Map$Entry" gives "Map.Entry".
		simpleName=simpleName.replace("$", ".");
		return simpleName;
	}
	
	public String getDeclarationName(){
		if (isPrimitive()){
			// For example, "int[]" gives "intVariable" and "java.io.File" gives "lFile".
			return getSimpleName().replaceAll("\\[","").replaceAll("]","")+"Variable";
		}else{
			return "l" + ((getSimpleName().replaceAll("\\[","")).replaceAll("]",""));
		}
	}
	
	public boolean isPrimitive(){
		if (name.indexOf(".")<0){
			return true;
		}else{
			return false;
		}
	}

	public String getName() {
		return name;
	}
	
	public String getPackageName(){
		
		if (name.indexOf(".")>0){
			return name.substring(0, name.lastIndexOf("."));
		}
		else{
			return "";
		}	
	}
	
}
