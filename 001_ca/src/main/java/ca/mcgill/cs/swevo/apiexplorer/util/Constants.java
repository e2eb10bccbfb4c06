/*
 * Holds the text fragments that UsageEvent joins into its event summary, where each attribute
 * fragment ends in = so that a quoted value can follow. It also holds the event type names and the
 * directory and file names used for usage data.
 */
package ca.mcgill.cs.swevo.apiexplorer.util;

public interface Constants
{
	/**
	 * Leading spaces set each element's indent in the summary: one for event, two for its children
	 * and three for each recommendation.
	 */
	final static String EVENTS_OPEN_TAG = " <event ";
	final static String EVENTS_CLOSE_TAG  = " </event>";
	final static String TYPE_TAG = " type=";
	final static String TARGET_TAG = " target=";
	final static String PREFIX_TAG = " prefix=";
	final static String RECOMMENDATIONS_TAG = "  <recommendations ";
	final static String RECOMMENDATIONS_CLOSE_TAG  = "  </recommendations>";
	final static String COUNT_TAG  = " count=";
	final static String RANK_TAG = " rank=";
	final static String SIGNATURE_TAG = " signature=";
	final static String APITYP_TAG  = " api-type=";
	final static String RECOMMENDATION_TAG  = "   <recommendation ";
	final static String EVENT_CONSTRUCTION_TAG = "object-construction";
	final static String EVENT_METHOD_RECOMMEND_TAG = "method-recommendation";
	final static String EVENT_RELATED_TYPES_TAG = "related-types";
	final static String SELECTED_TAG = "  <selected ";
	final static String INSPECTED_TAG = "  <inspected ";
	final static String EXPLORER_DIR = "APIexplorer";
	final static String EXPLORER_FILE = "usage-data.xml";
	final static String AT_SIGN = "@";
}
