/*
 * Holds one recorded completion event: its type, target and typed prefix, the recommended methods,
 * the ranks the user inspected and the rank finally selected. getEventSummary renders these fields
 * as an XML-like event element built from the Constants fragments, with each element on its own
 * line.
 */
package ca.mcgill.cs.swevo.apiexplorer.stats;

import ca.mcgill.cs.swevo.apiexplorer.MethodInformation;
import ca.mcgill.cs.swevo.apiexplorer.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class UsageEvent {

	private String type;
	private String target;
	private String prefix;
	private List<MethodInformation> recommendations;
	private List<Integer> inspected;
	private int selection;
	private int ID;
	private boolean relatedTypes;
	
	/**
	 * Selection and ID start at -1 to mean none yet, and recommendations stays null until set;
	 * getEventSummary calls size() on it, so it must be set before a summary is built.
	 */
	public UsageEvent() {
		
		type = null;
		target = null;
		prefix = "";
		recommendations = null;
		inspected = new ArrayList<Integer>();
		selection = -1;
		ID = -1;
		relatedTypes = false;
	}
	
	public String getPrefix() {
		return prefix;
	}
	public void addInspectedElement( int i )
	{
		// Keeps each rank once, so inspecting the same option twice records it a single time.
		if( ! inspected.contains( i ) )
			inspected.add( i );
	}
	
	public boolean isRelatedTypes() {
		
		return relatedTypes;
	}
	public void setRelatedTypes( boolean relatedTypes ) {
		
		this.relatedTypes = relatedTypes;
	}
	public void setInspectedElements( List<Integer> list )
	{
		// The list is stored as given, not copied, so later changes the caller makes to it show up
		// here.
		this.inspected = list;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public List<MethodInformation> getRecommendations() {
		return recommendations;
	}
	public void setRecommendations(List<MethodInformation> recommendations) {
		this.recommendations = recommendations;
	}
	public int getSelection() {
		return selection;
	}
	public void setSelection(int selection) {
		this.selection = selection;
	}
	public String getEventSummary() 
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(  Constants.EVENTS_OPEN_TAG +
						Constants.TYPE_TAG + "\"" + type + "\"" +
						Constants.TARGET_TAG + "\"" + target + "\"" +
						Constants.PREFIX_TAG + "\"" + prefix + "\"" + " >" );
		buffer.append(System.getProperty("line.separator"));

		buffer.append(	Constants.RECOMMENDATIONS_TAG + 
						Constants.COUNT_TAG + "\"" + recommendations.size() + "\" >" );
		buffer.append(System.getProperty("line.separator"));
		
		int count = 0;
		for ( MethodInformation m : recommendations ){
		
			// print information for recommended element
			if( relatedTypes ){
				
				// construct an object for related type details
				buffer.append( 	Constants.RECOMMENDATION_TAG +
								Constants.APITYP_TAG + "\"class\"" +
							 	Constants.SIGNATURE_TAG + "\"" +
							 	m.getClassName() + "\"" +
							 	Constants.RANK_TAG + "\"" + ++count + "\"/>");
			}else{
				
				// construct an object for recommendation details
				buffer.append( 	Constants.RECOMMENDATION_TAG +
								Constants.APITYP_TAG + "\"" + ( m.isConstructor() ? "constructor" : "method" ) + "\"" +
							 	Constants.SIGNATURE_TAG + "\"" +
							 		m.getPackageName() + "." + m.getMethodSignaturePredefined() + "\"" +
							 	Constants.RANK_TAG + "\"" + m.getRank() + "\"/>");
			}
			buffer.append(System.getProperty("line.separator"));
		}
		
		buffer.append(	Constants.RECOMMENDATIONS_CLOSE_TAG );
		buffer.append(System.getProperty("line.separator"));
		
		// Each rank is followed by a colon, e.g. inspected [2, 5] gives "2:5:", and an empty list
		// gives an empty attribute.
		String inspectedItems = "";
		for ( Integer item : inspected )
			inspectedItems += item + ":";
		buffer.append(	Constants.INSPECTED_TAG + 
						Constants.RANK_TAG + "\"" + inspectedItems + "\"" + "/>");
		buffer.append(System.getProperty("line.separator"));		
		
		// The selected rank prints as -1 when no option was chosen.
		buffer.append(	Constants.SELECTED_TAG + 
						Constants.RANK_TAG + "\"" + selection + "\"" + "/>");
		buffer.append(System.getProperty("line.separator"));
		
		buffer.append(	Constants.EVENTS_CLOSE_TAG );
		buffer.append(System.getProperty("line.separator"));

		return buffer.toString();
	}
	
	/**
	 * Uses the same colon-terminated format as the inspected element in getEventSummary.
	 */
	public String getInspectedItems()
	{
		String inspectedItems = "";
		for ( Integer item : inspected )
			inspectedItems += item + ":";
		return inspectedItems;
	}
}
