/*
 * Serves configuration values from postina.properties on the context class path, overlaid by an
 * optional postina.<hostname>.properties for the local machine. The first getProperty call loads
 * both files into static state, and because getProperty is synchronized, concurrent first calls do
 * not load twice.
 */
package ca.mcgill.cs.postina.util.properties;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Provides functionality to read local properties, but to fall back to default properties if no
 * local property is found.
 */
public class PropertyManager {
  private static Properties generalProperties = null;

  private static Properties localProperties = null;

  private static final Logger logger = Logger.getLogger(PropertyManager.class);

  /**
   * Loads the files on the first call that finds them. Returns the host-specific value if set, else the
   * general one, else null.
   */
  public static synchronized String getProperty(final String key) {
    // localProperties stays null when the general file is missing or unreadable, so a later call
    // tries the load again.
    if (localProperties == null) {
      readPropertyFiles();
    }
    String propertyValue = localProperties.getProperty(key);
    if (logger.isInfoEnabled()) {
      logger.info(new StringBuilder("propertyValue for key ").append(key).append(" = ").append(
          propertyValue).toString());
    }
    return propertyValue;
  }

  private static void readPropertyFiles() {
    generalProperties = new Properties();
    localProperties = null;

    InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(
        "postina.properties");
    if (is == null) {
      throw new PostinaPropertyFileException("General property file not found.");
    }

    // first load general properties
    try (is) {
      generalProperties.load(is);
    } catch (IOException e) {
      throw new PostinaPropertyFileException("General property file cannot be read.");
    }

    // now load local properties
    localProperties = new Properties(generalProperties);
    try {
      // For example, a host named Node7 gives postina.node7.properties.
      String localHostname = InetAddress.getLocalHost().getHostName().toLowerCase();
      String localHostPropertyFilename = new StringBuilder("postina.").append(localHostname).append(
          ".properties").toString();

      InputStream isLocal = Thread.currentThread().getContextClassLoader().getResourceAsStream(
          localHostPropertyFilename);
      // A missing host file yields a null stream, so load throws the NullPointerException caught
      // below, and only the general values apply.
      localProperties.load(isLocal);
      isLocal.close();

      if (logger.isInfoEnabled()) {
        logger.info(new StringBuilder("local properties called from ").append(
            localHostPropertyFilename).toString());
      }
    } catch (NullPointerException e) {
      logger.warn("No local property file found, falling back to general property file.");
    } catch (UnknownHostException e) {
      // An unknown host name aborts the load, but localProperties is already set, so later calls
      // do not retry.
      e.printStackTrace();
      throw new PostinaPropertyFileException("Cannot identify local hostname.");
    } catch (IOException e) {
      // A read error on the host file is only printed, and the load still completes with the
      // general values as fallback.
      e.printStackTrace();
    }
  }
}
