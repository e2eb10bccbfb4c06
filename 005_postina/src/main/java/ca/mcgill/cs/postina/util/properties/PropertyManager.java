package ca.mcgill.cs.postina.util.properties;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The propertyManager static class reads in properties from files
 * 
 * General properties are read from postina.properties
 * 
 * Localhost properties:
 * Local properties which value is specific to a host are set in the following way:
 * postina.<hostname>.properties, with the hostname in lower case
 * Local values override the general ones
 * 
 */
public class PropertyManager {
	
	private static Properties generalProperties = null;
	private static Properties localProperties = null;
	
	private final static Logger logger = Logger.getLogger(PropertyManager.class);
	
	public static synchronized String getProperty(String key){
		// Files are read on the first lookup that finds them, keyed on localProperties being set.
		if (localProperties == null){
			readPropertyFiles();
		}
		// Host-specific values win; missing keys fall back to the general file through the
		// defaults chain, else null.
		String propertyValue = localProperties.getProperty(key);
		if(logger.isInfoEnabled())logger.info("propertyValue for key " + key + " = " + propertyValue);
		return propertyValue; 
	}
	
	private static void readPropertyFiles(){
		generalProperties = new Properties();
		localProperties = null;
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("postina.properties");
		if (is == null) {
			throw new PostinaPropertyFileException("General property file not found.");
		}
		try (is) {
			generalProperties.load(is);
		} catch (IOException e) {
			throw new PostinaPropertyFileException("General property file cannot be read.");
		}
		localProperties = new Properties (generalProperties);
		try {
			// Lower-cased, so host "Node1" reads postina.node1.properties from the classpath.
			String localHostname = InetAddress.getLocalHost().getHostName().toLowerCase();
			String localHostPropertyFilename = "postina."+localHostname+".properties";
			
			InputStream isLocal = Thread.currentThread().getContextClassLoader().getResourceAsStream(localHostPropertyFilename);
			// A missing host file gives a null stream, and load(null) throws the
			// NullPointerException caught below.
			localProperties.load(isLocal);	
			isLocal.close();
			if(logger.isInfoEnabled()) logger.info("local properties called from " + localHostPropertyFilename) ;
		
		} //Hostname specific property files is optional
		catch (NullPointerException e) {
			logger.warn("No local property file found, falling back to general property file.");
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new PostinaPropertyFileException("Cannot identify local hostname.");
		} catch (IOException e){
			// A read error on the host file is only printed; values read so far and the general
			// ones stay in effect.
			e.printStackTrace();
		}

	}

}
