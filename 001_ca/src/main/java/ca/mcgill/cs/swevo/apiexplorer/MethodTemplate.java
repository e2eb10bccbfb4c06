/*
 * Holds a template string together with an exist flag; both are set in the constructor and can be
 * replaced through setters.
 */
package ca.mcgill.cs.swevo.apiexplorer;

public class MethodTemplate {
	private boolean exist;
	private String template;
	
	public MethodTemplate(String template, boolean exist){
		this.exist=exist;
		this.template=template;
	}
	
	public boolean isExist() {
		return exist;
	}
	public void setExist(boolean exist) {
		this.exist = exist;
	}
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
}
