package ca.mcgill.cs.swevo.apiexplorer;

import ca.mcgill.cs.swevo.apiexplorer.stats.SerializerTask;
import ca.mcgill.cs.swevo.apiexplorer.stats.UsageEvent;
import ca.mcgill.cs.swevo.apiexplorer.util.MultipleSelectionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.internal.core.LocalVariable;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;

/**
 * The APIExplorerUtil is used to get some utility code from the APIExplorer
 * plugin.
 */
public class APIExplorerUtil {
	public static final String DOLLAR_SIGN = "$";
	public static final String PERIOD = ".";
	public static final String EXCEPTION = "Exception";
	public static final String CLASS_SUFFIX = "class";
	public static final String TODO = "//TODO: set attributes for ";
	public static final String SEMI_COLON = ";";
	public static final String NULL="null";
	public static final String NEW=" new ";
	public static final String NOT_FOUND=" //object construction info not found";
	public static final String NEWLINE=System.getProperty("line.separator");
	public static final String LINE_BREAK ="<br>";
	
	public static final String STRING = "java.lang.String";
	public static final String NUMBER = "java.lang.Number";
	public static final String COMPARABLE = "java.lang.Comparable";
	public static int variableCounter = 0;

	
	static Hashtable<String,ObjectConstructionInfo> apiObjectConstruction = new Hashtable<String,ObjectConstructionInfo>();
	static Hashtable<String,MethodInformation> apiMethodUsage = new Hashtable<String,MethodInformation>();
	static Hashtable<String,ObjectCollaborationInfo> apiObjectCollaborators = new Hashtable<String, ObjectCollaborationInfo>();
	
	
	/**
	 * Get an object construction recommendation for a particular object.
	 * 
	 * @param targetClass The class whose object construction recommendations will be retrieved (fully qualified).
	 * @return List of MethodInformation representing all the possible construction mechanisms. 
	 */
	public static List<MethodInformation> getObjectConstructionProposal(String targetClass){
		List<MethodInformation> lReturn = new ArrayList<MethodInformation>();
		// Comparable has no entry of its own here. String's proposals are used instead.
		if(targetClass.equalsIgnoreCase(APIExplorerUtil.COMPARABLE)){
			lReturn.addAll(getObjectConstructionProposal(APIExplorerUtil.STRING));
			System.out.println();
			Collections.sort(lReturn);
			return lReturn;
		}
		if(apiObjectConstruction.containsKey(targetClass)){
			ObjectConstructionInfo info = apiObjectConstruction.get(targetClass);
			
			// Recommended constructors for this class.
			lReturn.addAll(info.getConstructors());
			
			// For Number, only the recommended constructors are returned. Subclasses and fallbacks
			// are skipped.
			if(targetClass.equalsIgnoreCase(APIExplorerUtil.NUMBER)){
				Collections.sort(lReturn);
				return lReturn;
			}
			//string will cause an infinite loop, since all strings can be created from strings.
			if(!targetClass.equalsIgnoreCase(APIExplorerUtil.STRING)){
				lReturn.addAll(info.getStaticConstruction());
			}
		
			//look at sub-classes (try to get concrete instances).
			Vector<String> subclasses = info.getSubclasses();
			// Recursion through subclasses and implementing classes has no visited check. It ends
			// only if these links never lead back to a class already on the path.
			for(String sub: subclasses){
				lReturn.addAll(getObjectConstructionProposal(sub));
			}
			
			//look at implementing classes.
			Vector<String> implementingclasses = info.getImplementingClasses();
			for(String sub: implementingclasses){
				lReturn.addAll(getObjectConstructionProposal(sub));
			}
			
			//If still empty, lets try to see if there are non-static recommendations.
			if(lReturn.isEmpty()){
				lReturn.addAll(info.getNonStaticConstruction());
			}
			
			//still empty, then let's go over the generic constructions in general
			if(lReturn.isEmpty()){
				lReturn.addAll(info.getGenericConstruction());
			}
		}

		// An unknown class gives an empty list.
		Collections.sort(lReturn);
		return lReturn;
	}
	
	public static List<MethodInformation> getObjectCollaborators(String targetClass){
		List<MethodInformation> possibilities = new ArrayList<MethodInformation>();
		List<MethodInformation> lReturn = new ArrayList<MethodInformation>();
		String tmpTargetClass = targetClass;
		// Lookup uses the element type, but parameter matching keeps the original name. For
		// example, "Foo[]" looks up "Foo" and keeps only methods that take a "Foo[]".
		targetClass = targetClass.replace("[]", "");
		if(apiObjectCollaborators.containsKey(targetClass)){
			possibilities = apiObjectCollaborators.get(targetClass).getCollaborators();
		
			for(MethodInformation m: possibilities){
				if(containsParam(m,tmpTargetClass)){
					lReturn.add(m);
				}
			}
			return lReturn;
			
		}
		return lReturn;
	}
	
	private static boolean containsParam(MethodInformation m, String name){
		boolean lReturn = false;
		
		Vector<TypeInfo> params1 = m.getParams();
		Vector<String> params2 = new Vector<String>();
		for(TypeInfo t:params1){
			params2.add(t.getName());
		}
		// This is an exact, case-sensitive match on fully qualified parameter names.
		if(params2.contains(name)){
			lReturn = true;
		}
		return lReturn;
	}
	
	
	
	/**
	 * Retrieve the rich proposal for a specific method.
	 */
	public static MethodInformation getMethodInfo(String methodSig){
		// Keys must be stored without spaces. "m(int, int)" is looked up as "m(int,int)".
		return apiMethodUsage.get(methodSig.replaceAll(" ",""));
	}
	
	/**
	 * This method retrieves all the visible elements in the JavaContentAssistInvocationContext.
	 * 
	 * @param javaContext The JavaContentAssistInvocationContext that will be used to find all the visible elements.
	 * @return An HashMap containing all visible items within the context. Key: Type name  Value: Variable name.
	 * 
	 */
	private static HashMap<String, String> getVariablesWithinMethod(
			JavaContentAssistInvocationContext javaContext) {
		IJavaElement[] visibleElements = javaContext.getCoreContext().getVisibleElements(null); 
		HashMap<String, String>variablesWithinMethod = new HashMap<String, String>(); 
		
		// Only local variables are collected. If two locals share a type, the one seen last wins.
		for(IJavaElement local:visibleElements){
			//TODO: We still need to consider package variables (e.g., testing.test.e)
			if(local instanceof LocalVariable){
				variablesWithinMethod.put(Signature.toString(((LocalVariable)local).getTypeSignature()), local.getElementName());
			}
		}
		return variablesWithinMethod;
	}

	/**
	 * Gets the usage template for a specific method.
	 * 
	 * @param methodSig The fully qualified name of the method including package name.
	 * @param javaContext The context within which the template will be generated.
	 */
	public static MethodTemplate getMethodUsageTemplate(String methodSig, JavaContentAssistInvocationContext javaContext) {
		StringBuilder codeBuffer;
		StringBuilder sBuffer = new StringBuilder();
		Stack<String> stack = new Stack<String>();
		methodSig = methodSig.replaceAll(" ", "");
		boolean exist = true;
		// Declared variable names and varNameOfCast are reset for each template. Imports are not.
		variableNames.clear();
		varNameOfCast = NO_CAST;
		
		if (apiMethodUsage.containsKey(methodSig)) {
			MethodInformation m = apiMethodUsage.get(methodSig);
			Vector<TypeInfo> typeParams = m.getParams();
			String actualParams;
			boolean variableInContext = false;
			codeBuffer = new StringBuilder();
			tobeImported.addAll(m.getImports());
			
			// Getting elements from the context to see if any parameter is
			// within the context.
			HashMap<String, String> variablesWithinMethod = getVariablesWithinMethod(javaContext);
			actualParams = getActualParameters(typeParams,
					variablesWithinMethod);
			
			// Static calls go through the class name. Instance calls go through a receiver
			// variable, whose declaration is generated further down.
			if (m.isStatic()) {
				codeBuffer.append(m.getSimpleClassName());
				codeBuffer.append(PERIOD);
				codeBuffer.append(m.getMethodName());

				codeBuffer.append(actualParams);
				codeBuffer.append(SEMI_COLON);

			} else {
				codeBuffer.append(m.getClassDeclarationName());
				codeBuffer.append(PERIOD);
				codeBuffer.append(m.getMethodName());
				
				codeBuffer.append(actualParams);
				codeBuffer.append(SEMI_COLON);
				
			}
			
			stack.push(codeBuffer.toString());
			stack.push(LINE_BREAK);
			String paramCode;
			for(TypeInfo type:typeParams) {
				// Parameters that can be filled from a visible local need no setup code.
				if(!type.isPrimitive() && !variablesWithinMethod.containsKey(type.getSimpleName())){
					seenBefore.clear();
					paramCode = generateCodeForParameter(type, javaContext);
					stack.push(paramCode);
				}
			}
			
			if (!m.isStatic()) {
				seenBefore.clear();
				stack.push(generateCodeForParameter(new TypeInfo(m.getClassName()), javaContext));
			}
			
			stack.push(LINE_BREAK);
			stack.push("//TODO Auto-generated code");
			stack.push(LINE_BREAK);
			
			// generate the code.
			for (int i = stack.size()-1; i >=0; i--) {
				String tmp = stack.get(i);
				if(tmp.trim().length()!=0 && varNameOfCast.length()!=0 && tmp.startsWith(varNameOfCast)){
					sBuffer.append("\t"+ tmp + LINE_BREAK);
					sBuffer.append("}");
				}
				else sBuffer.append(tmp);
			}
		} else {
			exist = false;
			sBuffer.append("//usage template not found for: " + methodSig);
		}
		return new MethodTemplate(sBuffer.toString(), exist);
	}
	
	/**
	 * Generate the code for a constructor
	 */
	public static String generateUsageForConstructor(String constructorSig, JavaContentAssistInvocationContext javaContext){
		StringBuilder sBuffer = new StringBuilder();
		Stack<String> stack = new Stack<String>();
		constructorSig = constructorSig.replaceAll(" ", "");
		variableNames.clear();
		varNameOfCast = NO_CAST;
		
		if (apiMethodUsage.containsKey(constructorSig)) {
			MethodInformation m = apiMethodUsage.get(constructorSig);
			Vector<TypeInfo> typeParams = m.getParams();
			String actualParams;
			StringBuilder codeBuffer = new StringBuilder();
			
			HashMap<String, String> variablesWithinMethod = getVariablesWithinMethod(javaContext);
			actualParams = getActualParameters(typeParams,
					variablesWithinMethod);
			
			codeBuffer.append(NEW);
			codeBuffer.append(m.getSimpleClassName());
			
			codeBuffer.append(actualParams);
			codeBuffer.append(SEMI_COLON);
			
			stack.push(codeBuffer.toString());
			stack.push(LINE_BREAK);
			String paramCode;
			for(TypeInfo type:typeParams) {
				if(!type.isPrimitive() && !variablesWithinMethod.containsKey(type.getSimpleName())){
					seenBefore.clear();
					paramCode = generateCodeForParameter(type, javaContext);
					stack.push(paramCode);
				}
			}
			
			stack.push(LINE_BREAK);
			stack.push("//TODO Auto-generated code");
			stack.push(LINE_BREAK);
			
			// generate the code.
			for (int i = stack.size()-1; i >=0; i--) {
				String tmp = stack.get(i);
				if(tmp.trim().length()!=0 && varNameOfCast.length()!=0 && tmp.startsWith(varNameOfCast)){
					sBuffer.append("\t"+ tmp + LINE_BREAK);
					sBuffer.append("}");
				}
				else sBuffer.append(tmp);
			}
		} else {
			// An unknown constructor is echoed back as a bare "new" expression instead of a
			// template.
			sBuffer.append(NEW+ constructorSig + SEMI_COLON);
			
		}
		return sBuffer.toString();
	}

	public static MethodTemplate getMethodUsageTemplateForGenericConstruction(MethodInformation m, JavaContentAssistInvocationContext javaContext) {
		StringBuilder sBuffer = new StringBuilder();
		Stack<String> stack = new Stack<String>();
		boolean exist = true;
		varNameOfCast = NO_CAST;
		
		Vector<TypeInfo> typeParams = m.getParams();
		String actualParams;
		
		// Getting elements from the context to see if any parameter is
		// within the context.
		HashMap<String, String> variablesWithinMethod = getVariablesWithinMethod(javaContext);
		StringBuilder codeBuffer = new StringBuilder();
		actualParams = getActualParameters(typeParams, variablesWithinMethod);
		
		String varName = m.getClassDeclarationName();
		String methodCall = varName + PERIOD + m.getMethodName()+ actualParams;
		
		
		// If the method signature suggests a casting;
		if(m.isGenericConstruction()){
			codeBuffer.append("(");
			codeBuffer.append(new TypeInfo(m.getReturnType()).getSimpleName());
			codeBuffer.append(")");
			codeBuffer.append(methodCall);
			codeBuffer.append(SEMI_COLON);
			codeBuffer.append(LINE_BREAK);
			
			stack.push(codeBuffer.toString());
		}
		else{
			String returnType = new TypeInfo(m.getReturnType()).getSimpleName();
			codeBuffer.append("\t");
			codeBuffer.append("(");
			codeBuffer.append(returnType);
			codeBuffer.append(")");
			codeBuffer.append(methodCall);
			codeBuffer.append(SEMI_COLON);
			codeBuffer.append(LINE_BREAK);
			
			stack.push(codeBuffer.toString());
			
			stack.push("if("+methodCall+ " instanceof " + returnType +
					"){" +LINE_BREAK);
			
			// This string equals the start of the cast line pushed above. The output loop
			// therefore emits that line followed by "}", closing the "if(... instanceof ...){"
			// that comes just before it.
			varNameOfCast = "\t("+ returnType + ")" + methodCall +";";
		}
		
		for(TypeInfo type:typeParams) {
			if(!type.isPrimitive() && !variablesWithinMethod.containsKey(type.getSimpleName())){
				seenBefore.clear();
				String paramCode = generateCodeForParameter(type, javaContext);
				stack.push(paramCode);
			}
		}
		
		if (!m.isStatic()) {
			seenBefore.clear();
			stack.push(generateCodeForParameter(new TypeInfo(m.getClassName()), javaContext));
		}
		
		stack.push(LINE_BREAK);
		stack.push("//TODO Auto-generated code");
		stack.push(LINE_BREAK);
		
		// generate the code.
		for (int i = stack.size()-1; i >=0; i--) {
			String tmp = stack.get(i);
			if(tmp.trim().length()!=0 && varNameOfCast.length()!=0 && tmp.startsWith(varNameOfCast)){
				sBuffer.append("\t"+ tmp + LINE_BREAK);
				sBuffer.append("}");
			}
			else sBuffer.append(tmp);
		}
		return new MethodTemplate(sBuffer.toString(), exist);
	}
	
	public static String getMethodUsageTemplateForCollaborator(
			JavaContentAssistInvocationContext invocationContext,
			String methodSig, String targetClass, String variableName) {

		StringBuilder codeBuffer;
		StringBuilder sBuffer = new StringBuilder();
		Stack<String> stack = new Stack<String>();
		methodSig = methodSig.replaceAll(" ", "");
		variableNames.clear();
		varNameOfCast = NO_CAST;
		
		// An unknown signature returns an empty string, not a "not found" comment.
		if (apiMethodUsage.containsKey(methodSig)) {
			MethodInformation m = apiMethodUsage.get(methodSig);
			codeBuffer = new StringBuilder();
			Vector<TypeInfo> typeParams = m.getParams();
			String actualParams = getActualParametersForCollaborator(typeParams,
					targetClass, variableName);
			tobeImported.addAll(m.getImports());

			if (m.isStatic()) {
				codeBuffer.append(m.getSimpleClassName());
				codeBuffer.append(PERIOD);
				codeBuffer.append(m.getMethodName());

				codeBuffer.append(actualParams);
				codeBuffer.append(SEMI_COLON);

			} else {
				codeBuffer.append(m.getClassDeclarationName());
				codeBuffer.append(PERIOD);
				codeBuffer.append(m.getMethodName());
				
				codeBuffer.append(actualParams);
				codeBuffer.append(SEMI_COLON);
			}
			
			stack.push(codeBuffer.toString());
			stack.push(LINE_BREAK);
			String results;
			for (TypeInfo type : typeParams ) {
				// The parameter of the target class is filled by the caller's variable, so it gets
				// no setup code. This comparison is case-insensitive.
				if (!type.isPrimitive() && !type.getName().equalsIgnoreCase(targetClass)) {
					seenBefore.clear();
					results = generateCodeForParameter(type,
							invocationContext);
					stack.push(results);

				}
				
			}
			if (!m.isStatic()) {
				seenBefore.clear();
				results = generateCodeForParameter(
						new TypeInfo(m.getClassName()), invocationContext);
				stack.push(results);
			}

			stack.push(LINE_BREAK);
			stack.push("//TODO Auto-generated code");
			stack.push(LINE_BREAK);
			
			// generate the code.
			for (int i = stack.size() - 1; i >= 0; i--) {
				String tmp = stack.get(i);
				if (tmp.trim().length() != 0 && varNameOfCast.length() != 0
						&& tmp.startsWith(varNameOfCast)) {
					sBuffer.append("\t" + tmp + LINE_BREAK);
					sBuffer.append("}");
				} else
					sBuffer.append(tmp);
			}
		}
		return sBuffer.toString();
	}

	private static Vector<String> variableNames = new Vector<String>();
	
	/** The value of varNameOfCast while the template being built has no cast. */
	private static final String NO_CAST = "e.m.p.t.y";
	/**
	 * The template loops add a closing brace after any stack entry that starts with this text.
	 * Each template starts with NO_CAST, so a value set by one template does not carry into later
	 * ones.
	 */
	private static String varNameOfCast = NO_CAST;
	/**
	 * Types already expanded in the current parameter's construction chain. Callers clear it
	 * before each top-level parameter. Within one chain it stops a type from being expanded twice,
	 * which ends otherwise endless recursion.
	 */
	private static Vector<String> seenBefore = new Vector<String>();
	/**
	 * Accumulates across all templates and is never cleared here.
	 */
	public static Vector<String> tobeImported = new Vector<String>();

	private static String generateCodeForParameter(TypeInfo type, JavaContentAssistInvocationContext javaContext) {
		String varName = type.getDeclarationName();
		String code = type.getSimpleName() + " "+ varName + " = ";
		// Removes the first "[" and the first "]", so "Foo[]" is looked up as "Foo".
		String typeName = type.getName().replaceFirst("\\[", "").replaceFirst("]","");
		int selection = 0;
		tobeImported.add(typeName);
		
		// Break infinite loop.
		if(type.getSimpleName().equalsIgnoreCase("String")) {
			code += NULL + SEMI_COLON + LINE_BREAK; 
		} else if (apiObjectConstruction.containsKey(typeName) && !seenBefore.contains(typeName)) {
			// Rank the options.
			List<MethodInformation> methods = getObjectConstructionProposal(typeName);
			
			// Setting up data to export to serialization.
			UsageEvent event = new UsageEvent();
			event.setType("object-construction");
			event.setTarget(typeName);
			event.setID(SerializerTask.getEventCount());
			List<Integer> inspected = new ArrayList<Integer>();
			
			// If a multi-selection dialog is to be used:
			if (Activator.getDefault().getPreferenceStore().getBoolean("multipleDialogPreference") && methods.size() > 1) {
				MultipleSelectionDialog multiDialog = new MultipleSelectionDialog(JavaPlugin
						.getActiveWorkbenchShell(), "Select contruction choice for " +typeName, methods, type.getSimpleName(),inspected,javaContext);
				
				multiDialog.open();
				selection = multiDialog.getSelection();
				System.out.println("Event: " + typeName);
				System.out.println("Selection: " + selection);
			} 	
			
			
			// for data serialization
			int count = 0;
			// Ranks are 1-based in sorted order, so the proposal at index 0 is rank 1.
			for(MethodInformation m: methods){
				methods.get(count).setEventID(event.getID());
				methods.get(count).setRank(count+1);
				count++;
			}
			
			event.setRecommendations(methods);
			if(!methods.isEmpty()){
				event.setSelection(methods.get(selection).getRank());
			}
			event.setInspectedElements(inspected);
			// The event is recorded even when there are no proposals.
			SerializerTask.events.add(event);
			seenBefore.add(typeName);
			
			if(methods.isEmpty()){
				code += NULL + SEMI_COLON +NOT_FOUND + LINE_BREAK;
				return code;
			}
			
			MethodInformation m = methods.get(selection);
			String actualParams;
			// The map is deliberately empty, so nested calls always use each parameter's
			// declaration name rather than a local in scope.
			HashMap<String, String> variablesWithinMethod = new HashMap<String, String>();
			actualParams = getActualParameters(m.getParams(),variablesWithinMethod);
			// Array types never expand further. A constructor gives an empty array initializer,
			// and anything else gives null.
			if(type.getName().contains("[]")){
				if(m.isConstructor()){
					code +=" new "+m.getSimpleClassName()+"[] { };"+LINE_BREAK;
					return code;
				}
				else{
					code+= NULL+SEMI_COLON+NOT_FOUND +LINE_BREAK;
					return code;
				}
			}
			
			String returnType = m.getClassDeclarationName()  + PERIOD + m.getMethodName();
			
			if(m.isConstructor()){
				code += " new " + m.getSimpleClassName();
			}
			else if(m.isStatic()){
				//Create the current method and then recursively work back.
				code += m.getSimpleClassName() + PERIOD + m.getMethodName();
				
			}
			else if (m.isGenericConstruction()){
				code += "(" + type.getSimpleName() + ")" +returnType;
			}
			else if (m.isGenericMultiConstruction()){
				String tmp = code;
				// Records the variable so the template loops can append a closing brace to the
				// matching entry.
				varNameOfCast = varName;
				code = "if("+returnType + actualParams + " instanceof " + type.getSimpleName()+ "){" +
						LINE_BREAK +"\t"+tmp +"(" + type.getSimpleName()+")"+
						returnType;
				
			}
			else
				code +=returnType ;
			
			
			code+=actualParams + SEMI_COLON + LINE_BREAK;
			Vector<TypeInfo> typeParams = m.getParams();
			
			// Iterating parameters and prepending their construction code.
			for(TypeInfo t:typeParams){
				// making sure that we only get non-primitive types codes.
				if(!t.isPrimitive()){
					// Each parameter's setup code is placed above the code built so far, so
					// dependencies are declared first. The last parameter in the list ends up
					// highest.
					code = generateCodeForParameter(t, javaContext) + LINE_BREAK + code;
				}
			}
			
			// Last step: generate code for the target class.
			// check to see that we have seen it before.
			if(!seenBefore.contains(m.getClassName()) && !m.isConstructor() && !m.isStatic()){
				// The receiver's setup is placed above everything else. It is only needed when the
				// chosen method is neither a constructor nor static.
				code = generateCodeForParameter(new TypeInfo(m.getClassName()),javaContext) + LINE_BREAK + code; 
					}
			
		
		}
		else {
			code += NULL + SEMI_COLON + NOT_FOUND + LINE_BREAK;
		}
		
		return code;
	}

	
	/**
	 * Builds the argument list, preferring a visible local of the same simple type name. No
	 * parameters gives "()". For a String parameter with local "name" in scope, followed by a
	 * parameter with no match, the result is "(name," plus that parameter's declaration name and
	 * ")".
	 */
	private static String getActualParameters(Vector<TypeInfo> params,
			HashMap<String, String> variablesWithinMethod){
		String lReturn = "(";
		for (int i = 0; i < params.size() - 1; i++) {
			
			// If a variables within the methods' scope can be used instead of a new one.
			if(variablesWithinMethod.containsKey(params.get(i).getSimpleName())){
				lReturn += variablesWithinMethod.get(params.get(i).getSimpleName()) + ",";
			}else{
				lReturn += params.get(i).getDeclarationName() + ",";
			}
		}
		if (params.size() > 0){
			// If a variables within the methods' scope can be used instead of a new one.
			if(variablesWithinMethod.containsKey(params.get(params.size() - 1).getSimpleName())){
				lReturn += variablesWithinMethod.get(params.get(params.size() - 1).getSimpleName()) + ")";
			}else{
				lReturn += params.get(params.size() - 1).getDeclarationName() + ")";
			}
		}
		else{
			lReturn += ")";
		}
		return lReturn;
	}

	/**
	 * Same shape as getActualParameters. Every parameter whose full type name matches targetClass,
	 * ignoring case, becomes variableName.
	 */
	private static String getActualParametersForCollaborator(Vector<TypeInfo> params, String targetClass, String variableName){
		String lReturn = "(";
		for (int i = 0; i < params.size() - 1; i++) {
			if (params.get(i).getName().equalsIgnoreCase(targetClass)) {
				lReturn += variableName + ",";
			}
			else {
				lReturn += params.get(i).getDeclarationName() + ",";
			}
		}
		if (params.size() > 0){
			if (params.get(params.size() - 1).getName().equalsIgnoreCase(
					targetClass)) {
				lReturn += variableName + ")";
			} else {
				lReturn += params.get(params.size() - 1).getDeclarationName()
						+ ")";
			}
		}
		else{
			lReturn += ")";
		}
		return lReturn;
	}
	
	// Templates for data recommendations.
	public static void addObjectConstruction(Hashtable<String, ObjectConstructionInfo> objectConstruction){
		// Entries with an existing key replace the earlier one.
		apiObjectConstruction.putAll(objectConstruction);
	}
	
	public static void addObjectCollaborators(Hashtable<String,ObjectCollaborationInfo> objectCollaborators){
		apiObjectCollaborators.putAll(objectCollaborators);
	}
	
	public static void addMethodUsage(Hashtable<String,MethodInformation> methodUsage){
		apiMethodUsage.putAll(methodUsage);
	}

	/**
	 * Returns the live table, so changes made through it affect all later lookups.
	 */
	public static Hashtable<String, MethodInformation> getAllMethods() {
		return apiMethodUsage;
	}

	
}
