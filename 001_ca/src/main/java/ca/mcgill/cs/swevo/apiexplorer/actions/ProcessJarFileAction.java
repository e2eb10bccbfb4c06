/*
 * Eclipse context-menu action that collects API jars selected in a Java project, builds a class
 * path from the jars the project references, and hands the new jars to a BackgroundJob, which runs
 * immediately at startup. The static methods scan a jar's class entries and fill four shared
 * static Hashtables: object construction per class, usage per method signature, collaborating
 * methods per parameter type, and return types per class. generateObjectConstructionInfo must run
 * before determineMethodParameterRelationships and the usage helper, because both read the
 * subclass and implementer lists it stores. The methods that analyse jars temporarily rewrite the
 * java.class.path system property and the global BCEL Repository, and restore the property in
 * finally blocks.
 */
package ca.mcgill.cs.swevo.apiexplorer.actions;

import ca.mcgill.cs.swevo.apiexplorer.Activator;
import ca.mcgill.cs.swevo.apiexplorer.MethodInformation;
import ca.mcgill.cs.swevo.apiexplorer.ObjectCollaborationInfo;
import ca.mcgill.cs.swevo.apiexplorer.ObjectConstructionInfo;
import ca.mcgill.cs.swevo.apiexplorer.bytecodeanalysis.GenericReturnTypeAnalysis;
import ca.mcgill.cs.swevo.apiexplorer.util.AssignmentStatement;
import ca.mcgill.cs.swevo.apiexplorer.util.ShowMessageDialogThread;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.BasicType;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.Type;
import org.apache.bcel.util.ClassPath;
import org.apache.bcel.util.Repository;
import org.apache.bcel.util.SyntheticRepository;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.JarPackageFragmentRoot;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

import soot.Body;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;

/**
 * Suppresses the restricted-access warnings caused by using the internal JDT type
 * JarPackageFragmentRoot in run.
 */
@SuppressWarnings("restriction")
public class ProcessJarFileAction implements IObjectActionDelegate {

	/**
	 * Set by setActivePart; run reads its shell, so setActivePart must be called before run.
	 */
	private IWorkbenchPart targetPart;

	/**
	 * Kept up to date by selectionChanged; run does nothing unless it is an IStructuredSelection.
	 */
	private ISelection selection;

	/**
	 * Jar scanners skip any entry whose name contains this, which leaves out nested class files.
	 */
	private static final String DOLLAR_SIGN = "$";

	/**
	 * Class entries whose names contain this are counted as exception classes and not returned by
	 * the scanners.
	 */
	private static final String EXCEPTION = "Exception";

	/**
	 * Matched with endsWith and used with lastIndexOf minus one to strip the ".class" ending from
	 * entry names.
	 */
	private static final String CLASS_SUFFIX = "class";

	/**
	 * Literal written into construction descriptions where the target type name appears.
	 */
	public static final String TARGET_TYPE = "taget-type";

	/**
	 * getClassesFromRT_JAR keeps only entries that start with this prefix, which also admits
	 * "javax/...".
	 */
	private static final String JAVA = "java";

	/**
	 * Separator inside reverseCollaborators values; each value starts as "" and grows as
	 * ":java.util.List:java.io.File".
	 */
	public static final String COLON = ":";

	/**
	 * Excluded from the jar scans, from collaborator parameters, and as a return type in
	 * includeMethod.
	 */
	public static final String OBJECT = "java.lang.Object";

	/**
	 * Hash-table to store information about object construction. <objectname,
	 * ObjectConstructionInfo>
	 */
	public static Hashtable<String, ObjectConstructionInfo> objectConstruction = new Hashtable<String, ObjectConstructionInfo>();

	/** <MethodSignature, MethodInformation> */
	public static Hashtable<String, MethodInformation> methodUsage = new Hashtable<String, MethodInformation>();

	/** <Classname, ObjectCollaborationInfo> */
	public static Hashtable<String, ObjectCollaborationInfo> objectCollaborators = new Hashtable<String, ObjectCollaborationInfo>();

	/**
	 * Per scanned class, the colon-joined return types of its included methods; seeded with "" in
	 * the first pass of generateObjectConstructionInfo.
	 */
	public static Hashtable<String, String> reverseCollaborators = new Hashtable<String, String>();

	/**
	 * No setup is needed; the part and the selection arrive later through setActivePart and
	 * selectionChanged.
	 */
	public ProcessJarFileAction() {

	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}

	/**
	 * Captured once when the class initializes, so each rebuilt class path starts from the launch
	 * value instead of piling on earlier additions.
	 */
	public static String originalJavaClassPath = System
			.getProperty("java.class.path");

	/**
	 * Returns the referenced jar paths joined with File.pathSeparator, without a leading
	 * separator, or "" when there are none or the JavaModelException is caught.
	 */
	static String getReferencedJarsOfActiveProject(IJavaProject javaProject,
			String selectedjar) {
		IClasspathEntry[] refJars;
		String jars = "";
		try {
			// A jar path that contains the project name is treated as lying inside the project:
			// the part before the name becomes the workspace root for the raw classpath entries.
			if (selectedjar.contains(javaProject.getElementName())) {
				// For example, "/ws/proj/lib/a.jar" with project "proj" gives root[0] = "/ws/",
				// and the raw entry "/proj/lib/b.jar" then becomes "/ws/" + "proj/lib/b.jar".
				String[] root = selectedjar.split(javaProject.getElementName());
				refJars = javaProject.getRawClasspath();
				for (IClasspathEntry e : refJars) {

					String path = e.getPath().toOSString();
					if (path.endsWith("jar")) {
						jars = jars + File.pathSeparator + root[0]
								+ path.substring(1);
					}
				}
			} else {
				// For a jar outside the project, resolved entries are used, and jars whose path
				// contains the project name are skipped.
				refJars = javaProject.getResolvedClasspath(true);
				for (IClasspathEntry e : refJars) {
					String path = e.getPath().toOSString();
					if (path.endsWith("jar")
							&& !path.contains(javaProject.getElementName())) {
						jars = jars + File.pathSeparator + path;
					}
				}
			}
			System.out.println();
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		// Every piece was appended with a leading separator, so the first character is dropped.
		if (jars.length() != 0)
			jars = jars.substring(1);
		return (jars);
	}

	/**
	 * Looks up the accessible workspace project whose name matches projectName, ignoring case;
	 * returns "" if none matches.
	 */
	static String getJarsOnProjectPath(String currentJar, String projectName) {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();
		IClasspathEntry[] moreRefJars;
		String referencedJars = "";
		for (IProject p : projects) {
			if (p.isAccessible()) {
				IJavaProject javaProject = JavaCore.create(p);
				if (javaProject.getElementName().equalsIgnoreCase(projectName)) {
					// Starts from the jars found for the project itself, then adds the resolved
					// classpath jars only if currentJar is on that classpath.
					referencedJars = getReferencedJarsOfActiveProject(
							javaProject, currentJar);
					String tmpJars = "";
					boolean found;
					try {
						moreRefJars = javaProject.getResolvedClasspath(true);
						found = false;
						for (IClasspathEntry e : moreRefJars) {
							String path = e.getPath().toOSString();
							// This is a substring test: any entry path contained in the jar
							// location counts as a match.
							if (currentJar.contains(path)) {
								found = true;
								break;
							}
						}
						if (found) {
							for (IClasspathEntry e : moreRefJars) {
								String path = e.getPath().toOSString();
								if (path.endsWith("jar")
										&& !path.contains(javaProject
												.getElementName())) {
									// Each piece begins with a separator, so the result can
									// contain empty segments and duplicates; callers split it,
									// drop empty pieces and deduplicate through a HashSet.
									tmpJars = tmpJars + File.pathSeparator
											+ path;
								}
							}
							referencedJars = referencedJars + tmpJars;
							return (referencedJars);
						}
					} catch (JavaModelException e1) {
						e1.printStackTrace();
					}

					return (referencedJars);
				}
			}
		}
		return referencedJars;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {

		// Needs the part from setActivePart; the shell is used for the dialog and handed to the
		// job.
		Shell shell = targetPart.getSite().getShell();

		if (!(selection instanceof IStructuredSelection))
			return;

		IStructuredSelection selections = (IStructuredSelection) selection;
		// Every element is later cast to IPackageFragmentRoot, so a selection holding anything
		// else throws ClassCastException.
		List selectedFiles = selections.toList();

		List<String> jarsToAnalyze = new ArrayList<String>();

		// registeredAPIs is the "libraries" preference: a File.pathSeparator-joined list of
		// "jarPath@projectName" entries, built as toBeRegisteredJars is below.
		Activator plugin = new Activator();
		String registeredAPIs = Activator.getDefault().getPreferenceStore()
				.getString("libraries");
		System.out.println("existing api : " + registeredAPIs);
		String selectedJar = "";
		for (Object obj : selectedFiles) {

			// A jar inside the workspace is resolved to its file-system location; an external
			// JarPackageFragmentRoot uses its own path.
			if (((IPackageFragmentRoot) obj).getResource() instanceof IFile) { // internal jar
				selectedJar = ((IFile) ((IPackageFragmentRoot) obj)
						.getResource()).getLocation().toOSString();

			} else if (obj instanceof JarPackageFragmentRoot) {
				selectedJar = ((JarPackageFragmentRoot) obj)
						.getPath().toOSString();
			}

			// This is a substring test on the registered list, so a jar that is already registered
			// is not analysed again.
			if (!(registeredAPIs.contains(selectedJar))) {
				jarsToAnalyze.add(selectedJar);
			}
		}

		// The project of the first selected element names every jar registered in this run.
		String projectName = ((IPackageFragmentRoot) selectedFiles.get(0))
				.getJavaProject().getElementName();
		selectedJar = "";
		String referencedJars = "";
		String toBeRegisteredJars = "";
		// Builds the selected jars with trailing separators, the "jar@project" entries to
		// register, and the referenced jars of each selected jar with leading separators.
		for (String s : jarsToAnalyze) {
			selectedJar = selectedJar + s + File.pathSeparator;
			toBeRegisteredJars = toBeRegisteredJars + s + "@" + projectName
					+ File.pathSeparator;
			referencedJars = referencedJars
					+ File.pathSeparator
					+ getReferencedJarsOfActiveProject(
							((IPackageFragmentRoot) selectedFiles.get(0))
									.getJavaProject(), s);
		}

		// The HashSet removes jars referenced by more than one selected jar; the original order is
		// lost.
		Set<String> setOfItems = new HashSet<String>();
		setOfItems.addAll(Arrays.asList(referencedJars
				.split(File.pathSeparator)));

		referencedJars = "";
		for (String s : setOfItems) {
			// Keeping only pieces longer than one character drops the empty strings left by
			// leading separators.
			if (s.length() > 1)
				referencedJars = referencedJars + s + File.pathSeparator;
		}

		plugin.log("Selected Jar file(s): " + selectedJar);

		// An empty selectedJar means every selected jar was already registered, so only the
		// completion dialog is shown.
		if (selectedJar.length() != 0) {
			// The path is built from the launch value, not from the current property, so repeated
			// runs do not accumulate entries.
			String classPath = originalJavaClassPath + File.pathSeparator
					+ referencedJars;
			System.setProperty("java.class.path", classPath);
			System.out.println("Class-path: "
					+ System.getProperty("java.class.path"));

			if (registeredAPIs.length() == 0)
				registeredAPIs = toBeRegisteredJars;
			else
				registeredAPIs = registeredAPIs + File.pathSeparator
						+ toBeRegisteredJars;
			System.out.println("to-be-registered-jars: " + registeredAPIs);

			// Each referenced jar becomes a "jar:file:<path>!/" URL, for example "/lib/a.jar"
			// gives "jar:file:/lib/a.jar!/"; a MalformedURLException leaves that slot null.
			String[] libs = referencedJars.split(File.pathSeparator);
			URL[] urls = new URL[libs.length];

			for (int i = 0; i < libs.length; i++) {
				try {
					urls[i] = new URL("jar", "", "file:" + libs[i] + "!/");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			// called explicitly and handled in a different thread
			plugin.log("Analysis of Jars started ... ");
			// The job is scheduled rather than run here, so run returns before the analysis
			// finishes; setUser marks it as started by the user.
			BackgroundJob job = new BackgroundJob("API Explorer - Analysing Jar File");
			job.init(jarsToAnalyze, urls, shell, registeredAPIs);
			job.setPriority(Job.SHORT);
			job.setUser(true);
			job.schedule();

			plugin.log("Analysis of Jars completed ... ");
		} else {
			// The dialog is run on the display thread through asyncExec.
			ShowMessageDialogThread dialog = new ShowMessageDialogThread(shell,
					"Analysis of Jar file(s) completed.");
			shell.getDisplay().asyncExec(dialog);
		}
	}

	/** Initialize data structures */
	public static void initDataStore() {
		// reverseCollaborators is not cleared here; generateObjectConstructionInfo resets each
		// scanned class's value to "".
		methodUsage.clear();
		objectConstruction.clear();
		objectCollaborators.clear();
	}

	/**
	 * Process RT_jar
	 * 
	 * @param currentJar
	 */
	public static void processRT_Jar(String currentJar) {
		// Saved so the finally block can restore the property whatever happens during the scan.
		String previousPath = System.getProperty("java.class.path");

		String classPath = previousPath + File.pathSeparator + currentJar;
		System.setProperty("java.class.path", classPath);

		URL[] urls;
		try {
			urls = new URL[1];
			urls[0] = new URL("jar", "", "file:" + currentJar + "!/");
			JarFile jarFile = new JarFile(currentJar); // currentJar e.g. rt.jar
			// Only java-prefixed, non-nested, non-exception classes with an uppercase simple name
			// are analysed.
			Vector<String> classFiles = getClassesFromRT_JAR(jarFile);

			URLClassLoader cl = URLClassLoader.newInstance(urls);
			// The default BCEL ClassPath reads java.class.path, so it is created after currentJar
			// has been appended to that property.
			Repository RepositoryUtil = SyntheticRepository
					.getInstance(new ClassPath());
			
			// Drops classes cached from the previous repository before the new one becomes the
			// global BCEL Repository used by lookupClass.
			org.apache.bcel.Repository.clearCache();
			org.apache.bcel.Repository.setRepository(RepositoryUtil);
			// Construction info must exist first: determineMethodParameterRelationships reads the
			// subclass and implementer lists stored by this call.
			generateObjectConstructionInfo(classFiles, cl, currentJar);
			determineMethodParameterRelationships(classFiles);
			jarFile.close();
			System.out.println(classPath);
			System.out.println();
			System.out.println(RepositoryUtil.getClassPath());

		} catch (IOException e) {
			Activator.getDefault().log("1.processing rt.jar", e);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Activator.getDefault().log("2.processing rt.jar", e);
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the global cache and the class path never keep
			// the rt.jar additions.
			org.apache.bcel.Repository.clearCache();
			System.setProperty("java.class.path", previousPath);
			System.out.println("Reverted-Class-path: "
					+ System.getProperty("java.class.path"));
		}

	}

	/**
	 * Generate relationships between a class' method's parameters and the
	 * reference type in the object construction table
	 * 
	 * @param classFiles
	 * @return none
	 */
	static void determineMethodParameterRelationships(Vector<String> classFiles)
			throws ClassNotFoundException {

		System.out.println("In determineMethodParameterRelationships");
		for (String clazz : classFiles) {
			// Every scanned class first gets an empty entry, so containsKey below means "parameter
			// type is one of the scanned classes".
			objectCollaborators.put(clazz, new ObjectCollaborationInfo(clazz));
		}

		for (int index = 0; index < classFiles.size(); index++) {

			String clazz = classFiles.get(index);
			// A class BCEL cannot find throws ClassNotFoundException, which ends the whole pass
			// and goes to the caller.
			JavaClass javaClass = org.apache.bcel.Repository.lookupClass(clazz);

			MethodInformation methodInfo = null;

			Method[] methods = javaClass.getMethods();

			String classSimpleName = clazz.substring(clazz.lastIndexOf(".") + 1);
			System.out.println(index + ". ++++ Name: " + clazz);

			for (Method m : methods) {
				if (m.isPublic()
						&& !((m.getName()).equalsIgnoreCase("<init>"))) {
					// Holds the last parameter type recorded, so consecutive repeats are recorded
					// once: bar(File, File) adds one collaborator entry for File.
					String prevParam="";
					// Array brackets are stripped, so "java.io.File[]" is treated as
					// "java.io.File".
					Vector<String> parameterList = getParametersList(
							m.getArgumentTypes());

					for (int paramIndex = 0; paramIndex < parameterList.size(); paramIndex++) {							
						String paramLong = parameterList.elementAt(paramIndex);
								
						// java.lang.Object parameters are skipped; prevParam only changes once a
						// collaborator has been recorded at the end of this block.
						if	(!(paramLong.equalsIgnoreCase(OBJECT) || (paramLong.equalsIgnoreCase(prevParam)))) {
							String paramShort = paramLong.substring(paramLong.lastIndexOf(".") + 1);
												
							// A method whose parameter is its own class is not recorded as a
							// collaborator of that class.
							if (objectCollaborators.containsKey(paramLong)
								&& !clazz.equalsIgnoreCase(paramLong)) {
								// The signature uses simple parameter names, for example
								// "Foo.bar(File, int)".
								String methodSig = classSimpleName + "."
										+ m.getName() + getParameters(m.getArgumentTypes());

								methodInfo = new MethodInformation(m.getName(), clazz, methodSig);
								methodInfo.setReturnType(m.getReturnType().toString());
								methodInfo.setStatic(m.isStatic());

								Type[] argumentTypeInfo = m.getArgumentTypes();
								String[] typeInfoStringFormat = new String[argumentTypeInfo.length];

								for (int j = 0; j < argumentTypeInfo.length; j++) {
									methodInfo.addParameter(argumentTypeInfo[j].toString());
									typeInfoStringFormat[j] = argumentTypeInfo[j].toString();
								}
								String description = "The method <i>"
										+ m.getName() + "</i> of class <i>"
										+ classSimpleName + "</i> takes <i>"
										+ paramShort + "</i> as parameter. <hr>";
								methodInfo.setDescription(description);
								methodInfo.generatePrefix();

								// The method is listed under the parameter's type as one of that
								// type's collaborators.
								objectCollaborators.get(paramLong).addCollaborators(methodInfo);
									
								Vector<String> subTypes = new Vector<String>();
								subTypes.clear();

								// Variants are also listed for each known subclass or implementer
								// of the parameter type, with the simple name swapped in the
								// signature.
								if (objectConstruction .containsKey(paramLong)) {
									subTypes.addAll(objectConstruction.get(paramLong).getSubclasses());
									subTypes.addAll(objectConstruction.get(paramLong).getImplementingClasses());
									
									String paramSimpleName = paramLong.substring(paramLong.lastIndexOf(".") + 1);
									for (String currSubType : subTypes) {
										String currSubTypeShort = currSubType.substring(currSubType.lastIndexOf(".") + 1);
										// For example, with parameter java.io.Reader and subtype
										// java.io.BufferedReader, "Foo.read(Reader)" becomes
										// "Foo.read(BufferedReader)".
										String newMethodSig = methodSig.replace(paramSimpleName,currSubTypeShort);
																				
										// An array parameter keeps its array form with the
										// subtype, for example "java.io.BufferedReader[]".
										if (typeInfoStringFormat[paramIndex].contains("]"))
											typeInfoStringFormat[paramIndex] = currSubType + "[]";
										else
											typeInfoStringFormat[paramIndex] = currSubType;
										
										MethodInformation newMethodInfo = new MethodInformation(m.getName(), clazz, newMethodSig);
										newMethodInfo.setReturnType(m.getReturnType().toString());
										newMethodInfo.setStatic(m.isStatic());
										
										for (String p : typeInfoStringFormat) {
											newMethodInfo.addParameter(p);
										}
										
										String description2 = "The method <i>"
												+ m.getName() + "</i> of class <i>"+ classSimpleName 
												+ "</i> takes <i>"+ currSubType + "</i> as parameter. <hr>";
										newMethodInfo.setDescription(description2);
										newMethodInfo.generatePrefix();
										
										// adding subclass as a param
										if (objectCollaborators.containsKey(currSubType)) {
											objectCollaborators.get(currSubType).addCollaborators(newMethodInfo);
										}
									}									
								}
								prevParam=paramLong;
							}
						}
					}
				}
			}
		}
		System.out.println("Completed determineMethodParameterRelationships");

	}

	/**
	 * Generate usage information (import statements, variable declarations)
	 * for a public method and for variants of it taking subtypes of its
	 * parameters.
	 * 
	 * @param m
	 * @param clazz
	 * @return none
	 */
	private static void generateMethodUsageInfoHelper(Method m, String clazz) {

		MethodInformation methodInfo = null;

		// Non-public methods produce no usage entry and no variants.
		if (m.isPublic()) {
			String params = getParameters(m.getArgumentTypes());
			String classSimpleName = clazz.substring(clazz.lastIndexOf(".") + 1);

			String methodSig = null;
			String methodName = null;
			String returnType = null;

			// constructor -- new class instance (no return type)
			if (m.getName().equalsIgnoreCase("<init>")) {
				// A constructor's key has no dot and no spaces: Foo(int, String) becomes
				// "Foo(int,String)"; its return type is stored as "".
				methodSig = classSimpleName + params.replaceAll(" ", "");
				methodName = classSimpleName;
				returnType = "";
			}
			// non-constructor -- regular methods
			else {
				// A regular method's key is "Foo.bar(int,String)"; the spaces that getParameters
				// inserts are removed.
				methodSig = classSimpleName + "." + m.getName()
						+ params.replaceAll(" ", "");
				methodName = m.getName();
				returnType = m.getReturnType().toString();
			}

			methodInfo = new MethodInformation(methodName, clazz, methodSig);
			methodInfo.setReturnType(returnType);
			methodInfo.setStatic(m.isStatic());

			Type[] argumentTypeInfo = m.getArgumentTypes();
			String[] typeInfoStringFormat = new String[argumentTypeInfo.length];

			for (int i = 0; i < argumentTypeInfo.length; i++) {
				methodInfo.addParameter(argumentTypeInfo[i].toString());
				typeInfoStringFormat[i] = argumentTypeInfo[i].toString();
			}

			// Import generation relies on the parameters added just above, so the parameters must
			// be in place before this call.
			methodInfo.generateImports();

			// An entry already stored under the same signature is replaced by this one.
			methodUsage.put(methodSig, methodInfo);

			Vector<String> subTypes = new Vector<String>();
			// typeInfoStringFormat gets its declared type back after each parameter, so a variant
			// for parameter i differs from the method only in slot i, as newMethodSig does.
			for (int i = 0; i < argumentTypeInfo.length; i++) {
				subTypes.clear();
				// Brackets are stripped so that an array parameter finds the construction entry of
				// its element type.
				String typeTmp = argumentTypeInfo[i].toString().replace("[", "")
						.replace("]", "");
				// get subclasses of the parameters and repeat the above process
				if (objectConstruction.containsKey(typeTmp)) {
					subTypes.addAll(objectConstruction.get(typeTmp)
							.getSubclasses());
					subTypes.addAll(objectConstruction.get(typeTmp)
							.getImplementingClasses());

					String paramSimpleName = typeTmp.substring(typeTmp.lastIndexOf(".") + 1);
					for (String tmpStringLong : subTypes) {
						String tmpStringShort = tmpStringLong.substring(tmpStringLong.lastIndexOf(".") + 1);
						// String.replace swaps every occurrence of the parameter's simple name in
						// the signature, not only the one in slot i.
						String newMethodSig = methodSig.replace(paramSimpleName,tmpStringShort);

						methodInfo = new MethodInformation(methodName, clazz, newMethodSig);
						methodInfo.setReturnType(returnType);
						methodInfo.setStatic(m.isStatic());

						// The array form is kept, so a subtype in an array slot is written as
						// "pkg.Sub[]".
						if (typeInfoStringFormat[i].contains("]"))
							typeInfoStringFormat[i] = tmpStringLong + "[]";
						else
							typeInfoStringFormat[i] = tmpStringLong;

						for (String p : typeInfoStringFormat) {
							methodInfo.addParameter(p);
						}

						methodInfo.generateImports();
						methodUsage.put(newMethodSig, methodInfo);
					}
					typeInfoStringFormat[i] = argumentTypeInfo[i].toString();
				}
			}
		}
	}

	/**
	 * Generate usage information (import statements, variable declarations)
	 * for the methods of the given classes.
	 * 
	 * @param classFiles
	 * @return none
	 */
	public static void generateMethodUsageInfo(Vector<String> classFiles,
			String currentJar) throws ClassNotFoundException {

		// Called with classes already known to the global BCEL Repository; lookupClass throws
		// ClassNotFoundException for any other class.
		Activator.getDefault().log("In generateMethodUsageInfo");

		for (String clazz : classFiles) {

			JavaClass javaClass = org.apache.bcel.Repository.lookupClass(clazz);

			Method[] methods = javaClass.getMethods();

			for (Method m : methods) {
				// Every method is passed on; generateMethodUsageInfoHelper itself drops the
				// non-public ones.
				generateMethodUsageInfoHelper(m, clazz);
			}
		}
		Activator.getDefault().log("Completed generateMethodUsageInfo");
	}

/***
 * 1. Identify public constructors
 * 2. Identify public non-constructor methods that instantiate objects
 * 3. Identify subclasses
 */
@SuppressWarnings({ "unchecked", "deprecation" })
	public static void generateObjectConstructionInfo(
			Vector<String> classFiles, URLClassLoader cl, String selectedJar)
			throws ClassNotFoundException {
		// Runs three passes over the same list: constructors by reflection, factory-style methods
		// through BCEL, then subclass and interface links.
		Activator.getDefault().log("In generateObjectConstructionInfo");
		for (String clazz : classFiles) {
			try {
				// this helps reduce the runtime to infer return type
				reverseCollaborators.put(clazz, "");

				// Classes are loaded reflectively through cl, so cl must be able to reach the jar
				// and its dependencies.
				Class c = cl.loadClass(clazz);

				// Only public constructors are returned; abstract classes, interfaces included,
				// are given none but still get an entry.
				Constructor[] constructors = c.getConstructors();
				if (Modifier.isAbstract(c.getModifiers()))
					constructors = new Constructor[0];

				ObjectConstructionInfo objectInfo = new ObjectConstructionInfo();
				objectInfo.setClassname(clazz);

				MethodInformation methodInfo = null;

				for (int i = 0; i < constructors.length; i++) {
					// Constructor.getName gives the fully qualified class name, which is also
					// passed as the class in the MethodInformation below.
					String name = constructors[i].getName().toString();
					String constructorName = name.substring(name.lastIndexOf(".") + 1);

					// Simple parameter names, for example "(int, String)"; a constructor with no
					// parameters gives "()".
					String params = getParametersInSignatureFormat(constructors[i].getParameterTypes());

					// avoid constructors that accept classname as a parameter
					Class[] typeInfo = constructors[i].getParameterTypes();
					boolean takesOwnType = false;
					for (Class type : typeInfo) {
						// The check ignores case and brackets, so Foo(Foo) and Foo(Foo[]) are both
						// skipped.
						if (constructorName.equalsIgnoreCase(type.getSimpleName().replace("[", "").replace("]", ""))) {
							takesOwnType = true;
							break;
						}
					}
					if (takesOwnType)
						continue;

					methodInfo = new MethodInformation(constructorName, name,constructorName + params);
					for (Class type : typeInfo) {
						methodInfo.addParameter(type.getCanonicalName());
					}

					String description = "Creates an instance of <i>" + TARGET_TYPE
							+ "</i> from the constructor <i>"+ methodInfo.getMethodSignature() + "</i><hr>";
					methodInfo.setDescription(description);

					objectInfo.addConstructor(methodInfo);
				}
				
				// The entry is stored even when no constructor qualifies, so every scanned class
				// becomes a key that later passes test with containsKey.
				objectConstruction.put(clazz, objectInfo);

			} catch (Throwable ex) {
				Activator
						.getDefault()
						.log("Analyzing public constructors : "
								+ ex.getMessage());
				System.out.println(ex.toString());
				// Any failure in this pass aborts the whole method as a NoClassDefFoundError, so
				// the later passes only run once every class has been seeded.
				throw new NoClassDefFoundError(ex.toString());
			}
		}

		// The second pass reads bytecode through the global BCEL Repository, so it depends on the
		// repository set up by the caller.
		for (String clazz2 : classFiles) {
			try {

				JavaClass javaClass = org.apache.bcel.Repository
						.lookupClass(clazz2);

				String supperClass = javaClass.getSuperclassName();
				MethodInformation methodInfo = null;

				Method[] methods = javaClass.getMethods();
				for (Method m : methods) {

					if (includeMethod(m)) {
						/***
						 * keeping track of return types of methods -- this
						 * helps reduce time taken to scan rt.jar by checking
						 * first if the return type is an instantiable type
						 */
						if (!reverseCollaborators.get(clazz2).contains(
								m.getReturnType().toString()))
							reverseCollaborators
									.put(
											clazz2,
											reverseCollaborators.get(clazz2)
													+ COLON
													+ m.getReturnType()
															.toString());

						// static methods possibly creating instance
						if (m.isStatic()) {
							// A public static method returning a scanned class counts as a static
							// construction of that class and also gets usage entries.
							if (objectConstruction.containsKey(m
									.getReturnType().toString())) {
								String params = getParameters(m
										.getArgumentTypes());
								String classSimpleName = clazz2.substring(clazz2.lastIndexOf(".") + 1);

								methodInfo = new MethodInformation(m.getName(), clazz2,
										classSimpleName + "." + m.getName()	+ params);
								methodInfo.setReturnType(m.getReturnType()
										.toString());
								methodInfo.setStatic(true);

								Type[] typeInfo = m.getArgumentTypes();
								for (Type type : typeInfo) {
									methodInfo.addParameter(type.toString());

								}
								String description = "Creates an instance of <i>"
										+ TARGET_TYPE
										+ "</i> from the static method <i>"
										+ methodInfo.getMethodSignaturePredefined() + "</i><hr>";

								methodInfo.setDescription(description);
								// add to the listing
								objectConstruction.get(
										m.getReturnType().toString())
										.addStaticConstruction(methodInfo);
								generateMethodUsageInfoHelper(m, clazz2);
							}

						} else {

							// non-static methods that construct object
							if (objectConstruction.containsKey(m
									.getReturnType().toString()) && !clazz2.equalsIgnoreCase(m.getReturnType().toString())) {
								String classSimpleName = clazz2.substring(clazz2.lastIndexOf(".") + 1);
								String params = getParameters(m.getArgumentTypes());

								methodInfo = new MethodInformation(m.getName(), clazz2,
										classSimpleName + "." + m.getName()
												+ params);
								methodInfo.setReturnType(m.getReturnType()
										.toString());

								Type[] typeInfo = m.getArgumentTypes();
								for (Type type : typeInfo) {
									methodInfo.addParameter(type.toString());
								}
								String description = "creates an instance of <i>"
										+ TARGET_TYPE
										+ "</i> from the non-static method <i>"
										+ methodInfo
												.getMethodSignaturePredefined()
										+ "</i><hr>";

								// A signature that contains "Factory" only changes the wording of
								// the description.
								if (methodInfo.getMethodSignaturePredefined()
										.contains("Factory")) {
									description = "Creates an instance of <i>"
											+ TARGET_TYPE
											+ "</i> from the factory <i>"
											+ methodInfo
													.getMethodSignaturePredefined()
											+ "</i><hr>";
								}

								methodInfo.setDescription(description);

								// add to the listing
								objectConstruction.get(m.getReturnType().toString()).addNonStaticConstruction(methodInfo);
								generateMethodUsageInfoHelper(m, clazz2);
								
							} else if(!m.isAbstract() && 
									!m.getName().equalsIgnoreCase("clone") && 
									m.getReturnType().toString().equalsIgnoreCase(OBJECT)) {
								System.out.println("METHOD: >>> " + m.toString());
							}
						}
					}
				}
			} catch (Throwable ex) {
				Activator
						.getDefault()
						.log("Analyzing object construction via public methods"
								+ ex.getMessage());
				System.out.println(ex.toString());
			}
		}

		// The third pass links each class to its scanned superclass and interfaces; the subtype
		// variants built elsewhere read these lists.
		for (String clazz3 : classFiles) {
			try {
				JavaClass javaClass = org.apache.bcel.Repository
						.lookupClass(clazz3);
				String supperClass = javaClass.getSuperclassName();

				// add this class to the list of subclasses of its parent
				if (objectConstruction.containsKey(supperClass)) {
					objectConstruction.get(supperClass).addSubclasses(clazz3);
				}

				String[] implementedInterfaces = javaClass.getInterfaceNames();
				for (String interfaceName : implementedInterfaces) {
					if (objectConstruction.containsKey(interfaceName)) {
						objectConstruction.get(interfaceName)
								.addImplementingClasses(clazz3);
					}
				}
			} catch (Throwable ex) {
				Activator
						.getDefault()
						.log("Identifying subclasses and interfaces"
								+ ex.getMessage());
				System.out.println(ex.toString());
			}
		}

		Activator.getDefault().log("Completed generateObjectConstructionInfo");
	}

	/**
	 * Infer the return type of methods returning a generic type
	 * 
	 * @param clazz
	 * @param m
	 * @return none
	 */
	private static void inferReturnTypes(String clazz, Method m) {
		if (m.getName().equalsIgnoreCase("getContent")) {
			System.out.println();
		}
		System.out.println("Begin - Infering return types : " + m.toString());

		// Soot loads the class together with the classes it needs and marks it as a library class
		// before its method is looked up.
		SootClass sClass = Scene.v().loadClassAndSupport(clazz);
		sClass.setLibraryClass();

		String params = getParameters(m.getArgumentTypes());
		// Soot subsignatures use full type names without spaces, for example "java.util.List
		// get(int)".
		String methodSig = m.getReturnType() + " " + m.getName()
				+ getParametersForInferringReturnTypes(m.getArgumentTypes());

		SootMethod method = sClass.getMethod(methodSig);

		// An abstract method has no body to analyse.
		if (method.isAbstract()) {
			return;
		}

		// The body is fetched under the "jtp" phase name and passed to GenericReturnTypeAnalysis,
		// which fills the assignment and return maps read below.
		Body body = method.getSource().getBody(method, "jtp");
		GenericReturnTypeAnalysis grt = new GenericReturnTypeAnalysis();
		grt.transform(body);

		HashMap<String, AssignmentStatement> assignmentMap = grt.getAssignMap();
		Vector<String> returnStmts = grt.getReturnStmtMap();
		MethodInformation methodInfo = null;

		if (returnStmts.size() == 1) {
			// Each return record is split at ":"; part 0 keys assignmentMap and part 1 is a type
			// name looked up in objectConstruction.
			String[] lReturn = returnStmts.get(0).split(":");

			AssignmentStatement lAssignment = assignmentMap.get(lReturn[0]);
			
			// With one return and one assigned value, the return-record type is preferred and the
			// assigned value is the fallback; either must be a scanned class.
			if (lAssignment.getRhs().size() == 1) {
				String classSimpleName = clazz.substring(clazz.lastIndexOf(".") + 1);
				methodInfo = new MethodInformation(m.getName(), clazz,classSimpleName + "." + m.getName()+ params);
				methodInfo.setGenericConstruction(true);

				Type[] typeInfo = m.getArgumentTypes();
				for (Type type : typeInfo) {
					methodInfo.addParameter(type.toString());
				}
				if (objectConstruction.containsKey(lReturn[1])) {
					methodInfo.setReturnType(lReturn[1]);
					objectConstruction.get(lReturn[1]).addGenericConstruction(
							methodInfo);
				} else if (objectConstruction.containsKey(lAssignment.getRhs().get(0))) {
					methodInfo.setReturnType(lAssignment.getRhs().get(0));
					objectConstruction.get(lAssignment.getRhs().get(0)).addGenericConstruction(methodInfo);
				}
			} else {
				// With several assigned values, one multi-construction entry is added for each
				// value that names a scanned class.
				for (int i = 0; i < lAssignment.getRhs().size(); i++) {
					if (objectConstruction.containsKey(lAssignment.getRhs().get(i))) {
						String classSimpleName = clazz.substring(clazz
								.lastIndexOf(".") + 1);
						methodInfo = new MethodInformation(m.getName(), clazz,
								classSimpleName + "." + m.getName() + params);
						methodInfo.setGenericMultiConstruction(true);

						Type[] typeInfo = m.getArgumentTypes();
						for (Type type : typeInfo) {
							methodInfo.addParameter(type.toString());
						}

						methodInfo.setReturnType(lAssignment.getRhs().get(i));
						objectConstruction.get(lAssignment.getRhs().get(i))
								.addGenericConstruction(methodInfo);
					}
				}
			}
		} else {
			// With several return statements, each one whose type is a scanned class gets its own
			// multi-construction entry.
			for (int i = 0; i < returnStmts.size(); i++) {
				String[] lReturn = returnStmts.get(i).split(":");

				if (objectConstruction.containsKey(lReturn[1])) {
					String classSimpleName = clazz.substring(clazz
							.lastIndexOf(".") + 1);
					methodInfo = new MethodInformation(m.getName(), clazz,
							classSimpleName + "." + m.getName() + params);
					methodInfo.setGenericMultiConstruction(true);

					Type[] typeInfo = m.getArgumentTypes();
					for (Type type : typeInfo) {
						methodInfo.addParameter(type.toString());
					}

					methodInfo.setReturnType(lReturn[1]);
					objectConstruction.get(lReturn[1]).addGenericConstruction(
							methodInfo);
				}
			}
		}
		System.out.println("Completed - Infering return types");

	}

	// ///////// HELPER FUNCTIONS //////////////////

	private static boolean includeMethod(Method m) {
		/*
		 * Only public non-constructor methods returning a reference type other
		 * than String or Object are of interest.
		 */
		if (m.isPublic() && !(m.getReturnType() == BasicType.VOID)
				&& !(m.getName().equalsIgnoreCase("<init>"))
				&& ((m.getReturnType()) instanceof ObjectType)
				&& !(m.getReturnType().equals(BasicType.STRING))
				&& !(m.getReturnType().toString().equalsIgnoreCase("java.lang.Object")))
			return true;
		else
			return false;
	}

	/**
	 * Turns BCEL types into names with every bracket removed, for example "java.io.File[][]"
	 * becomes "java.io.File"; primitives like "int" pass through unchanged.
	 */
	private static Vector<String> getParametersList(Type[] params) {
		Vector<String> result = new Vector<String>();
		for (int i = 0; i < params.length; i++) {
			result.add(params[i].toString().replace("]", "").replace("[", ""));
		}
		return result;
	}

	/**
	 * Joins reflective simple names with ", " inside parentheses, for example {int, String[]}
	 * gives "(int, String[])" and no parameters give "()".
	 */
	private static String getParametersInSignatureFormat(Class[] params) {
		String result = "(";
		for (int i = 0; i < params.length - 1; i++) {
			result += params[i].getSimpleName() + ", ";
		}

		if (params.length > 0)
			result += params[params.length - 1].getSimpleName() + ")";
		else
			result += ")";

		return result;
	}

	/**
	 * Drops the package only when a dot appears after the first character, so "java.util.List" and
	 * "int" give "(List, int)" and "java.lang.String[]" gives "String[]".
	 */
	private static String getParameters(Type[] params) {
		String result = "(";
		String name = "";
		for (int i = 0; i < params.length - 1; i++) {
			name = params[i].toString();
			if (name.indexOf(".") > 0) {
				name = name.substring(name.lastIndexOf(".") + 1);
			}
			result += name + ", ";
		}

		if (params.length > 0) {
			name = params[params.length - 1].toString();
			if (name.indexOf(".") > 0) {
				name = name.substring(name.lastIndexOf(".") + 1);
			}
			result += name + ")";
		} else {
			result += ")";
		}
		return result;
	}

	/**
	 * Keeps full type names joined by a comma with no space, for example "(java.lang.String,int)",
	 * which is the form the Soot subsignature in inferReturnTypes expects.
	 */
	private static String getParametersForInferringReturnTypes(Type[] params) {
		String result = "(";
		String name = "";
		for (int i = 0; i < params.length - 1; i++) {
			name = params[i].toString();
			result += name + ",";
		}

		if (params.length > 0) {
			name = params[params.length - 1].toString();
			result += name + ")";
		} else {
			result += ")";
		}
		return result;
	}

	/**
	 * Returns dotted class names, for example "org/x/Foo.class" becomes "org.x.Foo"; nested,
	 * annotation-path, underscore and Exception names and java/lang/Object.class are dropped.
	 */
	public static Vector<String> getClassesFromJar(JarFile jarFile) {
		Activator.getDefault().log("In getClassesFromJar");
		Vector<String> result = new Vector<String>();
		String name;
		int counterExceptionClasses = 0;
		Enumeration<JarEntry> enums = jarFile.entries();
		while (enums.hasMoreElements()) {
			JarEntry entry = enums.nextElement();
			name = entry.getName();

			if (name.endsWith(CLASS_SUFFIX)
					                // not an inner class
					&& !name.contains(DOLLAR_SIGN)
					                // not an annotation -- may include other stuff as well
					&& !name.contains("annotation")
					&& !name.equalsIgnoreCase(OBJECT.replace('.', '/') + "." + CLASS_SUFFIX)
					&& !name.contains("_")) {

				if (!name.contains(EXCEPTION)) {
					// lastIndexOf("class") - 1 also removes the dot before the ending.
					name = name.substring(0, name.lastIndexOf(CLASS_SUFFIX) - 1);
					name = name.replaceAll(Matcher.quoteReplacement("/"), ".");
					name = name.replaceAll(Matcher.quoteReplacement("\\"), ".");

					String className = name.substring(name.lastIndexOf(".") + 1);
					// Simple names such as "URL" are dropped as all-uppercase, while "URL2" is
					// kept because a digit is not uppercase.
					if (startsWithUppercase(className)) {
						if (!isAllUppercase(className))
							result.add(name);
					}
					
				} 
				else { // ignored exception classes
					counterExceptionClasses++;
				}
			}
		}
		Activator.getDefault().log("Completed getClassesFromJar");
		return result;
	}

	/**
	 * Like getClassesFromJar, but it requires the "java" prefix and an uppercase letter somewhere
	 * in the entry name, and it allows underscores.
	 */
	private static Vector<String> getClassesFromRT_JAR(JarFile jarFile) {		
		Vector<String> result = new Vector<String>();
		String name;
		int counterExceptionClasses = 0;

		Enumeration<JarEntry> enums = jarFile.entries();
		while (enums.hasMoreElements()) {
			JarEntry entry = enums.nextElement();
			name = entry.getName();

			if (name.startsWith(JAVA)
					&& name.endsWith(CLASS_SUFFIX)
					// not an inner class
					&& !name.contains(DOLLAR_SIGN) 
					// the entry name contains at least one uppercase letter
					&& containsUppercase(name) 
					// not an annotation -- may include other stuff as well
					&& !name.contains("annotation")
					&& !name.equalsIgnoreCase(OBJECT.replace('.', '/') + "." + CLASS_SUFFIX)
			) {

				if (!name.contains(EXCEPTION)) {
					name = name.substring(0, name.lastIndexOf(CLASS_SUFFIX) - 1);
					name = name.replaceAll(Matcher.quoteReplacement("/"), ".");
					name = name.replaceAll(Matcher.quoteReplacement("\\"), ".");
								
					String className = name.substring(name.lastIndexOf(".") + 1);
					if (startsWithUppercase(className)) {
						if (!isAllUppercase(className))						
							result.add(name);
					}
						
				} 
				else { // ignored exception classes					
					counterExceptionClasses++;
				}
			}
		}

		// The printed total adds the skipped exception classes to the classes returned.
		System.out.println("# of classes (including exceptions): "
				+ (counterExceptionClasses + result.size()));

		return result;
	}

	/**
	 * Scans from the end of the string and stops at the first uppercase character; an empty string
	 * gives false.
	 */
	private static boolean containsUppercase(String input) {
		boolean upperFound = false;
		for (int i = input.length() - 1; i >= 0; i--) {
			if (Character.isUpperCase(input.charAt(i))) {
				upperFound = true;
				break;
			}
		}
		return upperFound;
	}

	/**
	 * charAt(0) throws StringIndexOutOfBoundsException on an empty string.
	 */
	private static boolean startsWithUppercase(String input) {
		return (Character.isUpperCase(input.charAt(0)));
	}

	/**
	 * Gives true for an empty string and false as soon as any character is not uppercase, digits
	 * included.
	 */
	private static boolean isAllUppercase(String input) {
		boolean found = true;
		for (int i = 0; i < input.length(); i++) {
			if (Character.isUpperCase(input.charAt(i)) != true) {
				found = false;
				break;
			}
		}
		return found;
	}

	/**
	 * Stores the latest selection for run, which reads it when the action is invoked.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	/**
	 * Each entry in libs must have the "jarPath@projectName" form; an entry without "@" makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	public static void processRegisteredJarsAtStartUp(String[] libs) {
		String previousPath = System.getProperty("java.class.path");

		URL[] urls;
		String classPath = previousPath;

		List<String> jarsToAnalyze = new ArrayList<String>();

		System.out.println("Analyzing registered APIs: started");
		Activator.getDefault().log("Analysis of registered APIs: started");

		for (int i = 0; i < libs.length; i++) {
			// Only the jar path before "@" is analysed; the project name is used to find the jars
			// that jar references.
			jarsToAnalyze.add(libs[i].substring(0, libs[i].indexOf("@")));
		}

		String referencedJars = "";
		Set<String> toBeOnPath = new HashSet<String>();

		// Jars gathered for all registered entries are merged in a HashSet, so a jar shared by
		// several projects appears once.
		for (String s : libs) {
			referencedJars = getJarsOnProjectPath(
					s.substring(0, s.indexOf("@")),
					s.substring(s.indexOf("@") + 1));
			toBeOnPath.addAll(Arrays.asList(referencedJars
					.split(File.pathSeparator)));
		}

		referencedJars = "";
		for (String s : toBeOnPath) {
			// Drops the empty pieces left by the separators that getJarsOnProjectPath adds.
			if (s != null && s.length() > 0)
				referencedJars = referencedJars + s + File.pathSeparator;
		}
		System.out
				.println("Jars referenced in project: " + referencedJars);
		Activator
				.getDefault()
				.log("Jars referenced in project: " + referencedJars);

		// Built from the launch value so that startup analysis does not inherit earlier additions
		// to the property.
		classPath = originalJavaClassPath + File.pathSeparator
				+ referencedJars;
		System.setProperty("java.class.path", classPath);
		System.out.println("Class-path: "
				+ System.getProperty("java.class.path"));

		String[] jarsOnPath = referencedJars.split(File.pathSeparator);
		urls = new URL[jarsOnPath.length];

		for (int i = 0; i < jarsOnPath.length; i++) {
			try {
				// Same "jar:file:<path>!/" form as in run; a malformed path leaves a null slot.
				urls[i] = new URL("jar", "", "file:" + jarsOnPath[i] + "!/");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		try {
			BackgroundJob job = new BackgroundJob("API Explorer - Analysing Jar File");
			// runBackgroundJob is called directly rather than scheduled, so this thread waits
			// until it returns.
			job.runBackgroundJob(jarsToAnalyze, urls);
			System.out.println("Analysis of registered APIs: completed");
			Activator.getDefault().log("Analysis of registered APIs: completed");

		} catch (NoClassDefFoundError e) {
			Activator.getDefault().log(
					"1. Error processing registered jars: " + e.toString());
			System.out.println("Error:  " + e.getMessage());
		} finally {
			// Restores the class path that was in effect on entry, whether or not the analysis
			// succeeded.
			System.setProperty("java.class.path", previousPath);
			System.out.println("Reverted-Class-path: "
					+ System.getProperty("java.class.path"));
		}
	}

}
