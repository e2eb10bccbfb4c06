package ca.mcgill.cs.swevo.apiexplorer.util;

import ca.mcgill.cs.swevo.apiexplorer.stats.UsageEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Keeps the usage statistics in an XML file, EXPLORER_DIR/EXPLORER_FILE under the plug-in's state
 * location: one usage element holding the events in the order they were saved.
 */
public class XMLUtil
{
	private static final String USAGE_OPEN_TAG = "<usage>";
	private static final String USAGE_CLOSE_TAG = "</usage>";

	private static File xmlFile;

	/**
	 * Makes the folder and an empty usage file under the state location, unless the file is there
	 * already.
	 */
	public static synchronized void initXmlFile(String stateLocationPath)
	{
		File dir = new File(stateLocationPath, Constants.EXPLORER_DIR);
		dir.mkdirs();
		xmlFile = new File(dir, Constants.EXPLORER_FILE);
		if (!xmlFile.exists())
		{
			write("<?xml version=\"1.0\"?>" + System.getProperty("line.separator") + USAGE_OPEN_TAG
					+ System.getProperty("line.separator") + USAGE_CLOSE_TAG + System.getProperty("line.separator"));
		}
	}

	/**
	 * Appends the events' summaries to the usage file.
	 */
	public static synchronized void saveEvents(Vector<UsageEvent> events)
	{
		try
		{
			String xml = new String(Files.readAllBytes(xmlFile.toPath()), StandardCharsets.UTF_8);
			StringBuilder added = new StringBuilder();
			for (UsageEvent event : events)
			{
				added.append(event.getEventSummary());
			}
			int end = xml.lastIndexOf(USAGE_CLOSE_TAG);
			write(xml.substring(0, end) + added + xml.substring(end));
		}
		catch (IOException e)
		{
			throw new IllegalStateException("cannot update " + xmlFile, e);
		}
	}

	private static void write(String xml)
	{
		try
		{
			Files.write(xmlFile.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new IllegalStateException("cannot write " + xmlFile, e);
		}
	}
}
