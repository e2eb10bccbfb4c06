/*
 * Loads classes from jar files at run time by adding jar URLs to a URLClassLoader. loadJar
 * installs a new loader as the current thread's context loader, keeps the previous one in the
 * static oldLoader and then tries to load a fixed class. main and test3 try the same class through
 * a plain URLClassLoader and through a file URL, and addURL2 adds a jar to the system class loader
 * by reflection.
 */
package ca.mcgill.cs.swevo.apiexplorer.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.bcel.Repository;
import org.apache.bcel.classfile.JavaClass;

public class JarFileLoader extends URLClassLoader 
{
	static ClassLoader oldLoader;
	public JarFileLoader (URL[] urls) {
	  super(urls);
	  oldLoader = null;
	}

	public JarFileLoader() 
	{
	  super(new URL[]{});
	}

	public void addFile(String path) throws MalformedURLException 
	{
		String urlPath = "jar:file://" + path + "!/";
		addURL(new URL(urlPath));
	}

	public static void loadJar(String JARLocation)
	{
		try 
		{
		  JarFileLoader myLoader = new JarFileLoader(new URL[]{});
		  myLoader.addFile(JARLocation);
		  oldLoader = Thread.currentThread().getContextClassLoader();
		  // Classes resolved through the thread context loader now see the added jar, and the
		  // earlier loader is kept in oldLoader.
		  Thread.currentThread().setContextClassLoader(myLoader);
		  System.out.println("Second attempt...");
		  @SuppressWarnings("unused")
		  Class thisClass = myLoader.loadClass("javax.mail.internet.MimeMessage");
		  System.out.println("Success!");
		} 
		catch (Exception ex) 
		{
		 ex.printStackTrace();
		}
	}
	
	private static void test3(String Loc) throws MalformedURLException
	{
		// The new loader takes the current context loader as its parent, so classes found there
		// are used before those in the jar.
		ClassLoader c = new URLClassLoader(new URL[] { new File(Loc).toURL() },  Thread.currentThread().getContextClassLoader());
		Thread.currentThread().setContextClassLoader(c);
		
		try   
		{
			c.loadClass("javax.mail.internet.MimeMessage");
		  System.out.println("Success!");
	    }
		catch(ClassNotFoundException ce)
		{
			System.out.println("Failed!");
		}
	}

	public static void main(String args[]) throws IOException{

		String name = "C:\\Users\\sampleuser\\runtime-EclipseApplication\\SampleAPI\\lib\\mailapi.jar";

		URL jarfile = new URL("jar", "",  "file:" + name + "!/");
		URLClassLoader cl = URLClassLoader.newInstance(new URL[]{jarfile});
		
		try 
		{
			System.out.println();
			Class loadedClass = cl.loadClass("javax.mail.internet.MimeMessage");
			Method[] methods = loadedClass.getMethods();
			Constructor[] constructors = loadedClass.getConstructors();
			System.out.println("success1");
			
		    String prevClassPath = System.getProperty("java.class.path");
		    // Appends the jar to the java.class.path property, with a semicolon separator, before
		    // the BCEL lookup below.
		    String newClassPath = prevClassPath + ";" + name;
		    System.setProperty("java.class.path", newClassPath);
			JavaClass clazz = Repository.lookupClass("javax.mail.internet.MimeMessage");
			clazz.getMethods();
			System.out.println("success2");
		}
		catch (ClassNotFoundException ex){
			System.out.println("failed");
		}
	}

	public static void addURL2(String sURL) throws IOException
	{
		URL u = new URL("jar:file://" + sURL + "!/");
		// The cast throws ClassCastException when the system loader is not a URLClassLoader.
		URLClassLoader sysLoader = (URLClassLoader) 
		ClassLoader.getSystemClassLoader();
		URL urls[] = sysLoader.getURLs();
		for (int i = 0; i < urls.length; i++) 
		{
			if (urls[i].toString().equalsIgnoreCase(u.toString())) 
			{
				System.out.println("URL " + u +
				" is already in the CLASSPATH");
				return;
			}
		}
		Class sysclass = URLClassLoader.class;
		try 
		{
			Method method =
			sysclass.getDeclaredMethod("addURL",
			new Class[] { URL.class });
			// addURL is protected, so it is made accessible before being invoked on the system
			// loader; any failure is reported and not rethrown.
			method.setAccessible(true);
			method.invoke(sysLoader, new Object[] { u });
		} 
		catch (Throwable t) 
		{
			System.out.println("Error, could not add URL to system classloader");
		}

		for (int i = 0; i < urls.length; i++) 
		{
			if (urls[i].toString().equalsIgnoreCase(u.toString())) {
				System.out.println("URL " + u +
				" is already in the CLASSPATH");
				return;
			}
		}
	}
}
