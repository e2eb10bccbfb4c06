/*
 * Manages the plug-in's life cycle and shared services. start stores the shared instance, prepares
 * the usage-statistics file under the bundle's state location, opens the WordNet dictionary
 * shipped in the bundle's "dictionary" folder, reprocesses the jar files saved in the "libraries"
 * preference, builds a fixed table of custom synonyms and schedules periodic statistics
 * serialization. getSynonyms merges dictionary and custom synonyms for a word. stop cancels the
 * timer and closes the dictionary before clearing the shared instance, and both log methods write
 * only while the "log-enabled" preference is true.
 */
package ca.mcgill.cs.swevo.apiexplorer;

import ca.mcgill.cs.swevo.apiexplorer.actions.ProcessJarFileAction;
import ca.mcgill.cs.swevo.apiexplorer.stats.SerializerTask;
import ca.mcgill.cs.swevo.apiexplorer.util.WordNetDictionary;
import ca.mcgill.cs.swevo.apiexplorer.util.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Timer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin implements IStartup {

	// The plug-in ID
	public static final String PLUGIN_ID = "ca.mcgill.cs.swevo.api.explorer"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	/**
	 * Set in start; stays null if the dictionary cannot be opened, a case that stop and
	 * getSynonyms both allow for.
	 */
	private static WordNetDictionary wnDictionary;
	/**
	 * Created near the end of start, so it is still null if start failed earlier; stop cancels it,
	 * which ends its background thread.
	 */
	private Timer statsCollector;
	
	//Additional synonyms handling
	private Hashtable<String,Set<String>> customSynonyms=new Hashtable<String,Set<String>>();
	
	/**
	 * Prints the name of each non-directory entry in the given jar whose path begins with
	 * "dictionary"; an IOException is printed rather than thrown.
	 */
	private void testReadJAR(File jar){
		boolean exists = jar.exists();
		try {
			JarFile jarFile = new JarFile(jar);
			
			Enumeration<JarEntry> jarFileEnum = jarFile.entries();
			while(jarFileEnum.hasMoreElements()) {
				JarEntry jarEntry = jarFileEnum.nextElement();
				if(!jarEntry.isDirectory() && jarEntry.getName().startsWith("dictionary")) {
					System.out.println("Directory :" + jarEntry.getName());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		System.out.println();
	}
	/**
	 * The constructor
	 */
	public Activator() {
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned right after super.start because log reaches the preference store through
		// getDefault, so the log calls further down need it.
		plugin = this;
		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		getLog().log(new Status(IStatus.INFO, PLUGIN_ID, 1, "APIExplorer start-up process in progress...", null)); 
		System.out.println("starting API Explorer..");
		IPath bundlePath = Platform.getStateLocation(bundle);
		// The state location is the bundle's private area on the local file system; XMLUtil
		// receives its OS-specific path string.
		XMLUtil.initXmlFile(bundlePath.toOSString());
		log("Usage statistics stored at : "+bundlePath.toOSString());
	
		URL url = FileLocator.find(context.getBundle(), new Path("dictionary"),null);
		
		// Any exception while resolving or opening the dictionary is caught here, so start-up goes
		// on with wnDictionary left null.
		try {
			log("Dictionay File URL path: " +FileLocator.toFileURL(url));
			// toFileURL turns the bundle entry into a file: URL, extracting it to disk when the
			// bundle is packed.
			wnDictionary = new WordNetDictionary(FileLocator.toFileURL(url));
			getLog().log(new Status(IStatus.INFO, PLUGIN_ID, 1, "Dictionary successfully opened...", null)); 
			System.out.println("dictionary opened..");
		
		} catch (Exception e) {
			log("Dictionary can not be opened...");
			e.printStackTrace();
		}
		
		String registeredAPIs = this.getPluginPreferences().getString("libraries");
		Activator.getDefault().log("Registered Jars: "+registeredAPIs);
		// The preference holds jar paths joined by File.pathSeparator, e.g. "a.jar:b.jar" on Unix
		// splits into two entries; an empty string means no jars are registered.
		if (registeredAPIs.length()!=0){
			log("Processing registered Jar files...");
			String[] libs = registeredAPIs.split(File.pathSeparator);
			ProcessJarFileAction.processRegisteredJarsAtStartUp(libs);
		}
		generateCustomSynonyms();
	
		// Runs after the registered jars are processed, so any java.lang.Object entry they
		// produced is removed.
		APIExplorerUtil.apiObjectConstruction.remove("java.lang.Object");
		statsCollector=new Timer();
		// Both the delay and the period are 3*60*1000 = 180000 ms, so the first save happens three
		// minutes after start and then every three minutes.
		statsCollector.scheduleAtFixedRate(new SerializerTask(),3*60*1000, 3*60*1000);
		getLog().log(new Status(IStatus.INFO, PLUGIN_ID, 1, "APIExplorer successfully started...", null)); 
		System.out.println(" API Explorer started..");
	}
	
	/**
	 * Maps each word to every word in its group, itself included; for example "put" maps to
	 * {insert, put, add, append} and "find" to {search, find}.
	 */
	private void generateCustomSynonyms(){
		
		String[][] syns=new String[][]{
		{"search","find"}, {"deliver","send","forward"}, 
		{"read","scan"},{"draw","display","paint"}, 
		{"insert","put","add","append"},{"has", "contains"},
		{"create","new"},{"match", "compare"},{"write","save","output","render"},
		{"withdraw","debit"},{"deposit","credit"},{"pop","remove","dequeue"},
		{"add", "push","enqueue"}};
		
		for (String[] item: syns){
			// A fresh set is built per group and its words are copied into each word's own set, so
			// no two words share one set object.
			Set<String> list=new HashSet<String>();
			for (String word: item){
				list.add(word);
			}
			for (String word: item){
				// a word of two groups, such as add, gets the synonyms of both
				if (!customSynonyms.containsKey(word)){
					customSynonyms.put(word, new HashSet<String>());
				}
				customSynonyms.get(word).addAll(list);
			}
		}
				
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Both fields can be null when start stopped early or the dictionary failed to open.
		if (statsCollector != null){
			statsCollector.cancel();
		}
		if (wnDictionary != null){
			wnDictionary.close();
		}
		super.stop(context);
		System.out.println("apiExplorer stopped...");
		getLog().log(new Status(IStatus.INFO, PLUGIN_ID, 1, "APIExplorer stopped...", null)); 
		// Cleared last, so getDefault returns null once the plug-in has stopped.
		plugin = null;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns a set of synonyms for the given word
	 * 
	 * @param word
	 * @return
	 */
	public Set<String> getSynonyms(String word) {
		// without a dictionary only the custom synonyms are known
		Set<String> synSet=wnDictionary == null ? new HashSet<String>() : wnDictionary.getSynonyms(word);
		// Keys are matched exactly, so "Add" finds no custom entry while "add" does.
		if (customSynonyms.containsKey(word)){
			synSet.addAll(customSynonyms.get(word));
		}
		return synSet;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/** The plug-in's icon, made once and disposed with the display. */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {
		// The key is the same path string, so callers fetch the image with
		// getImageRegistry().get("icons/explorer.gif").
		reg.put("icons/explorer.gif", getImageDescriptor("icons/explorer.gif"));
	}
	

	/**
	 * Both overloads check the "log-enabled" preference and record an INFO status with code 1,
	 * optionally carrying an exception.
	 */
	public void log(String msg){
		if (Activator.getDefault().getPreferenceStore().getBoolean("log-enabled")){
			log(msg,null);
		}
	}
	
	public void log(String msg,Exception e){
		if (Activator.getDefault().getPreferenceStore().getBoolean("log-enabled")){
			getLog().log(new Status(IStatus.INFO, PLUGIN_ID, 1, msg,e));
		}
	}

	/**
	 * Left empty; all initialization happens in start when the bundle activates.
	 */
	public void earlyStartup() {
		
	}
}
