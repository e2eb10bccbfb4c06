package ca.mcgill.cs.swevo.apiexplorer.util;

import java.util.Hashtable;

/**
 * This is a collection of all the primitive Java types and 
 * their default initialization values.
 * Object values are initialized with <i>null</i> as default.
 */
public class PrimitiveTypes 
{
	/**
	 * Hashtable to store the initialization information. 
	 * The <i>key</i> stores the <i>data type</i> attribute
	 * and the <i>value</i> stores the default <i>initialization value</i>.
	 */
	private static Hashtable<String,String> primitives;
	
	/**
	 * Static Block
	 */
	static
	{
		primitives = new Hashtable<String,String>();
		primitives.put("int","0");
		// Values are Java literal source text, such as "0L" and "0.0d", not runtime values.
		primitives.put("long","0L");
		primitives.put("double","0.0d");
		primitives.put("float","0.0f");
		primitives.put("byte","0");
		primitives.put("short","0");
		primitives.put("char","'\0'");
		primitives.put("boolean","false");	
		// String and the one-dimensional primitive arrays map to the text "null", as object types
		// do.
		primitives.put("String","null");
		primitives.put("int[]","null");
		primitives.put("long[]","null");
		primitives.put("double[]","null");
		primitives.put("float[]","null");
		primitives.put("byte[]","null");
		primitives.put("short[]","null");
		primitives.put("char[]","null");
		primitives.put("boolean[]","null");
	}//end of static block

	/**
	 * Looks for the default initialization value associated with the provided data type.
	 * 
	 * @param String type	The data type
	 * 
	 * @return	String	The initialization value. <I>Null</I> in the case of incorrect data type.
	 */
	public static String getInitialization ( String type ) 
	{
		// Lookup is exact and case-sensitive: "Integer", "java.lang.String" and two-dimensional
		// arrays give null. A null type throws NullPointerException, since Hashtable rejects null
		// keys.
		return primitives.get( type );
	}
}
