/*
 * Buffers usage events in the static events vector; each time the timer fires, run moves them out
 * under the vector's lock, saves them through XMLUtil and prints their summaries. setEventInfo and
 * addInspectedElement change a buffered event found by its ID, so they only reach events that a
 * run has not yet taken.
 */
package ca.mcgill.cs.swevo.apiexplorer.stats;

import ca.mcgill.cs.swevo.apiexplorer.Activator;
import ca.mcgill.cs.swevo.apiexplorer.util.XMLUtil;

import java.util.TimerTask;
import java.util.Vector;

public class SerializerTask extends TimerTask {

	public static Vector<UsageEvent> events = new Vector<UsageEvent>();
	
	public static int eventCount = 0;
	
	public static int wakeCount = 0;

	@Override
	public void run() {				
		
		if( events.isEmpty() ) {
			// log empty event set
			Activator.getDefault().log("Event buffer is <empty>");
			return;
		}
		
		Vector<UsageEvent> processedEvents = new Vector<UsageEvent>();
		
		// critical section
		synchronized (events) {
			
			// Copying and then clearing inside one lock keeps events added by other threads from
			// being lost between the two steps.
			processedEvents.addAll(events);
			events.clear();
		}

		if ( !processedEvents.isEmpty() ){
			
			// log update status
			Activator.getDefault().log("Updating usage data file...");
			XMLUtil.saveEvents(processedEvents);
		}
		
		// print the events to the standard output
		for (UsageEvent event:processedEvents) {
			// print event information
			System.out.println(event.getEventSummary());
		}
     }
	
	public static int getEventCount() {
		// Pre-increment, so the first call returns 1 and the next returns 2.
		return ++eventCount;
	}
	
	public static void setEventInfo( int eventID , int selection )
	{
		synchronized (events) {
			
			for ( UsageEvent event : events ){
			
				if( event.getID() == eventID ){
					
					event.setSelection( selection );
					break;
				}
			}
		}
	}
		
	public static void addInspectedElement( int eventID , int selection )
	{
		synchronized (events) {
			
			for ( UsageEvent event : events ){
			
				if( event.getID() == eventID ){
					
					event.addInspectedElement( selection );
					break;
				}
			}
		}
	}	
}
