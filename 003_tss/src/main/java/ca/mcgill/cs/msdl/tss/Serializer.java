/*
 * Writes the sheet's states, transitions and unrecognized strokes as line-oriented XML text, and
 * rebuilds a sheet from such a file. saveToFile and readFromFile handle the Swing file choosers
 * and dialogs, and delegate to serializeSheet and parseXML. parseXML is fed one line at a time and
 * works as a state machine over shared fields. It keeps the state or transition under construction
 * in _state or _trans, the current polygon in _poly, and file IDs in _ids. A transition can only
 * find states that were read before it, which serializeSheet ensures by writing every state first.
 */
package ca.mcgill.cs.msdl.tss;

import ca.mcgill.cs.msdl.tss.objects.State;
import ca.mcgill.cs.msdl.tss.objects.Transition;

import edu.berkeley.guir.lib.awt.geom.Polygon2D;
import edu.berkeley.guir.lib.io.FileLib;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectCollection;
import edu.berkeley.guir.lib.satin.stroke.TimedCurvyStroke;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;
import edu.berkeley.guir.lib.satin.widgets.ExtensionFileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class can read TSS sheets from an XML file and write TSS sheets to an 
 * XML file.  
 *
 */
public class Serializer
{

	/**
	 * Tags are matched with startsWith at the very start of a line, so reading depends on each
	 * element sitting alone on its own unindented line, as the serialize methods write them.
	 */
	protected static final String SHEET_TAG = "<Sheet>";
	protected static final String SHEET_END_TAG = "</Sheet>";
	protected static final String STATE_TAG = "<State>";
	protected static final String STATE_END_TAG = "</State>";
	protected static final String ID_TAG = "<ID>";
	protected static final String ID_END_TAG = "</ID>";  
	protected static final String LABEL_TAG = "<Label>";
	protected static final String LABEL_END_TAG = "</Label>";
	protected static final String DEFAULT_TAG = "<Default>";
	protected static final String DEFAULT_END_TAG = "</Default>";
	protected static final String POLYGON_TAG = "<Polygon>";
	protected static final String POLYGON_END_TAG = "</Polygon>";
	protected static final String POINT_TAG = "<Point>";
	protected static final String POINT_END_TAG = "</Point>";
	/**
	 * Separates x from y inside a Point, both when writing and when splitting on read.
	 */
	protected static final String COMMA = ",";  
	protected static final String TRANS_TAG = "<Transition>";
	protected static final String TRANS_END_TAG = "</Transition>"; 
	protected static final String SOURCE_TAG = "<Source>";
	protected static final String SOURCE_END_TAG = "</Source>";
	protected static final String TARGET_TAG = "<Target>";
	protected static final String TARGET_END_TAG = "</Target>";
	protected static final String STROKE_TAG = "<Stroke>";
	protected static final String STROKE_END_TAG = "</Stroke>";

	/**
	 * Serves both as the source or target of the diagram data and as the parent component of every
	 * dialog.
	 */
	protected TSSSheet _sheet;
	/**
	 * One polygon reused for every element: a Polygon line empties it, Point lines append to it,
	 * and the closing State or Stroke handling consumes it.
	 */
	protected Polygon2D _poly = new Polygon2D();
	/**
	 * Non-null only between a State line and its end line; label routing in parseXML depends on
	 * this.
	 */
	protected State _state = null;
	/**
	 * Non-null only between a Transition line and its end line.
	 */
	protected Transition _trans = null;  
	// States by the IDs in the file being read; the sheet keys them by their own unique IDs.
	protected Map _ids = new HashMap();
	
	public Serializer(TSSSheet sheet)
	{
		_sheet = sheet;
	}
	
	/**
	 * Saves the TSS to a file
	 */
	public void saveToFile()
	{
		JFileChooser chooser = new JFileChooser();
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension("xml");
		filter.setDescription("TSS files");
		chooser.setFileFilter(filter);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle("Save TSS File");

		// Any result other than approval, such as cancel, ends the method without writing.
		int returnVal = chooser.showSaveDialog(_sheet);
		if(returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File f = chooser.getSelectedFile();
			String fileName = f.getAbsolutePath();
			fileName = FileLib.addFileNameExtension(fileName, "xml");
			try 
			{
				//serialize gui components
				FileWriter output = new FileWriter(fileName);
				// The whole document is built in memory before writing, and close in finally runs
				// even when write throws; that exception then reaches the catch below.
				try {
					output.write(serializeSheet().toString());
				} finally {
					output.close();
				}
        
				JOptionPane.showMessageDialog(
					_sheet,
					"Successfully saved file " + fileName + ".",
					"File successfully saved",
					JOptionPane.INFORMATION_MESSAGE);  
			} 
			catch(Exception e) 
			{        
				// getMessage may be null, which showSaveFailureDialog turns into a shorter
				// message.
				showSaveFailureDialog(fileName, e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Read the TSS from a file 
	 */
	public void readFromFile()
	{
		JFileChooser chooser = new JFileChooser();
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension("xml");
		filter.setDescription("TSS files");
		chooser.setFileFilter(filter);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle("Open TSS File");

		int returnVal = chooser.showOpenDialog(_sheet);
		if(returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File file = chooser.getSelectedFile();
			String fileName = file.getAbsolutePath();
			try 
			{ 
				// When the chosen name does not exist, the name produced by adding the xml
				// extension is tried before giving up.
				if(!file.exists()) 
				{
					fileName = FileLib.addFileNameExtension(fileName, "xml");
					File newFile = new File(fileName);
					if(!newFile.exists()) 
					{
						// The dialog shows both names, or only one when they are equal.
						showFindFailureDialog(file.getName(), newFile.getName());
						return;
					}
					file = newFile;
				}
	
				// The sheet is cleared only once a file has been found, so a failed lookup keeps
				// the current diagram, while a parse error partway leaves what was read so far.
				_sheet.clear();
				FileReader frdr = new FileReader(fileName);
				BufferedReader input = new BufferedReader(frdr);
				String str;         
				try {
					while((str = input.readLine()) != null)
					{
						// Lines that match no handled tag, such as the XML declaration and the
						// Sheet and Stroke start lines, fall through parseXML unchanged.
						parseXML(str);
					}
				} finally {
					input.close();
				}
			}
			catch(Exception e) 
			{        
				showOpenFailureDialog(fileName, e.getMessage());
				e.printStackTrace();  
			}
			// Outside the try, so the repaint is requested after a failure too.
			_sheet.damage(21);      
		}
	}

	/**
	 * From the TSS collect all elements and serialize them to XML formatted
	 * StringBuffer 
	 */
	protected StringBuffer serializeSheet()
	{
		// States are written before transitions because Source and Target IDs are resolved through
		// _ids, which holds only states already read.
		StringBuffer str = new StringBuffer(
			"<?xml version=\"1.0\"?>\n");
		str.append(SHEET_TAG + "\n");         
      
        //States      
        Map states = _sheet.getStates();
        // HashMap order is unspecified, so the order of states in the file can vary; links go by
        // ID, so it does not matter.
        Iterator iter = states.keySet().iterator();
        while(iter.hasNext())
        {       
          State state = (State)states.get(iter.next());
          str.append(serializeState(state));                
        }
                         
        //Transitions
		List transitions = _sheet.getTransitions();
		iter = transitions.iterator();
		while(iter.hasNext())
		{
			Transition trans = (Transition)iter.next();			
			str.append(serializeTransition(trans));         
		}
                 
        //Stray strokes
		GraphicalObjectCollection col = _sheet.getGraphicalObjects(
			_sheet, 30, 41, 51);
		for(int i=0; i<col.numElements(); i++)
		{
			GraphicalObject gob = col.get(i);
			if(_sheet.isUnrecognizedObject(gob))
			{
				str.append(serializeStroke((TimedStroke)gob));
			}
		}

		str.append(SHEET_END_TAG);
		return str;      	
	}
    
	/**
	 * serialize a state 
	 */
	protected StringBuffer serializeState(State state)
	{
		StringBuffer str = new StringBuffer(STATE_TAG + "\n");
		// The ID is written so that transitions can name this state in their Source and Target
		// lines.
		str.append(ID_TAG + state.getUniqueID() + ID_END_TAG + "\n");
		// The label is written as is; reading takes the text up to the first end tag on the line.
		str.append(LABEL_TAG + state.getLabel() + LABEL_END_TAG + "\n");
		// Only the exact text true makes the state the default when reading.
		str.append(DEFAULT_TAG + state.isDefault() + DEFAULT_END_TAG + "\n");
		str.append(serializePolygon(state.getStrokePolygon()));
		str.append(STATE_END_TAG + "\n");             
		return str;
	}
  
	/**
	 * Serialize a polygon regardless whether it belongs to a state or a stroke.
	 */
	protected StringBuffer serializePolygon(Polygon2D poly)
	{
		StringBuffer str = new StringBuffer(POLYGON_TAG + "\n");         
		// One line per vertex; a vertex at x 3.5, y 7 gives a Point line holding 3.5 and 7 joined
		// by a comma.
		for(int i=0; i<poly.npoints; i++)
		{
			str.append(POINT_TAG + poly.xpoints[i] + COMMA + poly.ypoints[i] +
				POINT_END_TAG + "\n");         
		}
		str.append(POLYGON_END_TAG + "\n");
		return str;
	}

	/**
	 * Serialize a transition
	 */
	protected StringBuffer serializeTransition(Transition trans)
	{
		StringBuffer str = new StringBuffer(TRANS_TAG + "\n");
		// Endpoints are stored as the unique IDs of the states, matching their ID lines.
		str.append(SOURCE_TAG + trans.getSource().getUniqueID() +
			SOURCE_END_TAG + "\n");
		str.append(TARGET_TAG + trans.getTarget().getUniqueID() +
			TARGET_END_TAG + "\n");
		// On reading, _state is null here, so parseXML gives this label to the transition.
		str.append(LABEL_TAG + trans.getLabel() + LABEL_END_TAG + "\n");
		str.append(TRANS_END_TAG + "\n");
		return str;
	}

	/**
	 * Serialize a stray stroke
	 */
	protected StringBuffer serializeStroke(TimedStroke stroke)
	{   
		StringBuffer str = new StringBuffer(STROKE_TAG + "\n");
		// Only the polygon is kept; on reading it is rebuilt as a TimedCurvyStroke.
		str.append(serializePolygon(stroke.getPolygon2D(12)));
		str.append(STROKE_END_TAG + "\n");
		return str;
	}

	/**
	 * Analyze a line of XML structure and create the appropriate object to in
	 * the statechart based on what is found. 
	 */
	protected void parseXML(String line)
	{
		Map states = _sheet.getStates();
             
		// No tag is a prefix of another, so the order of these tests does not change which branch
		// a line takes.
		if(line.startsWith(STATE_TAG))
		  _state = new State(_sheet);
		else if(line.startsWith(ID_TAG))
		{
			String id = line.substring(ID_TAG.length(), line.indexOf(ID_END_TAG));
			// A non-numeric ID makes the Long constructor throw, which readFromFile reports as an
			// open failure.
			_ids.put(new Long(id), _state);
		}        
		else if(line.startsWith(POLYGON_TAG))
			_poly.clearPoints();
		else if(line.startsWith(POINT_TAG))
		{
			String tmp = line.substring(POINT_TAG.length(),
				line.indexOf(POINT_END_TAG));
	 		// For the text 3.5,7 this gives x 3.5 and y 7.
	 		String[] points = tmp.split(COMMA);
	 		double x = Double.parseDouble(points[0]);
	 		double y = Double.parseDouble(points[1]);
		
	 		_poly.addPoint(x, y);        
		}
		else if(line.startsWith(POLYGON_END_TAG))
		{
			// Outside a state, as in a stray stroke, the polygon waits for the Stroke end line
			// instead.
			if(_state != null)
				_state.setStrokePolygon(_poly);
		}
   	  	else if(line.startsWith(LABEL_TAG))
   	  	{
   	  		String label = line.substring(LABEL_TAG.length(), 
				line.indexOf(LABEL_END_TAG));		
			// The state takes precedence; a label outside both a state and a transition is
			// dropped.
			if(_state != null)
			{
   	  			_state.setLabel(label);
			}
			else if(_trans != null)
			{
				_trans.setLabel(label);
			}
   	  	}
				 
		else if(line.startsWith(DEFAULT_TAG))
		{
			String tmp = line.substring(DEFAULT_TAG.length(), 
				line.indexOf(DEFAULT_END_TAG));
			// This runs before the state's end line, so the default is set before addState places
			// the state on the sheet.
			if(tmp.equals("true"))
				_sheet.setDefaultState(_state);		
		}
  	  	else if(line.startsWith(STATE_END_TAG))
		{
			// Clearing _state afterwards sends any later label line to a transition instead.
			_sheet.addState(_state);
			_state = null;
		}
		else if(line.startsWith(TRANS_TAG))
			_trans = new Transition(_sheet);
		else if(line.startsWith(SOURCE_TAG))
		{
			String id = line.substring(SOURCE_TAG.length(), 
				line.indexOf(SOURCE_END_TAG));
			// An ID with no state read so far yields a null source.
			_trans.setSource((State)_ids.get(new Long(id)));
		}			
		else if(line.startsWith(TARGET_TAG))
		{        
			String id = line.substring(TARGET_TAG.length(),
				line.indexOf(TARGET_END_TAG));
			_trans.setTarget((State)_ids.get(new Long(id)));
		}
		else if(line.startsWith(TRANS_END_TAG))
		{
			// Clearing _trans stops a later stray label from being applied to this transition.
			_sheet.addTransition(_trans);
			_trans =  null;
		}
		else if(line.startsWith(STROKE_END_TAG))
			_sheet.add(new TimedCurvyStroke(_poly));
	}

	//Error dialog methods
	private void showSaveFailureDialog(String fileName, String msg) 
	{
		// Mirrors the message from the caught exception, which may be absent.
		if(msg == null) {
			JOptionPane.showMessageDialog(
				_sheet,
				"Failed to save file " + fileName + ".",
				"File failed to save",
				JOptionPane.ERROR_MESSAGE);  
		} 
		else 
		{
			JOptionPane.showMessageDialog(
				_sheet,
				"Failed to save file " + fileName +
				"\nfor the following reason:\n\n" + msg,
				"File failed to save",
				JOptionPane.ERROR_MESSAGE);  
		}
	}

	private void showOpenFailureDialog(String fileName, String msg)
	{
		JOptionPane.showMessageDialog(
			_sheet,
			"Failed to open file " + fileName +
	    	"\nfor the following reason:\n\n" + msg,
			"File failed to open",
			JOptionPane.ERROR_MESSAGE);  
	}
	private void showOpenFailureDialog(String oldFileName, String fileName,
		String msg)
	{   
		// With no alternative name, or one equal to the first, this falls back to the two-argument
		// version.
		if(fileName == null || oldFileName.equals(fileName)) 
		{
			showOpenFailureDialog(oldFileName, msg);
		} 
		else 
		{
			JOptionPane.showMessageDialog(
				_sheet,
				"Failed to find file " + oldFileName +
				".\nFailed to open alternative file " + fileName +
				"\nfor the following reason:\n\n" + msg,
				"File failed to open",
				JOptionPane.ERROR_MESSAGE);      
		}
	}

	private void showFindFailureDialog(String strOldFileName,
		String strFileName) 
	{
		// Same collapse as in showOpenFailureDialog: one name is reported when both are equal or
		// the second is null.
		if(strFileName == null || strOldFileName.equals( strFileName)) 
		{
			JOptionPane.showMessageDialog(
				_sheet,
				"Failed to find file " + strOldFileName + ".",
				"File failed to open",
				JOptionPane.ERROR_MESSAGE);  
		} 
		else 
		{
			JOptionPane.showMessageDialog(
				_sheet,
				"Failed to find file " + strOldFileName +
				"\nand alternative file " + strFileName + ".",
				"File failed to open",
				JOptionPane.ERROR_MESSAGE);  
		}
	}
  
}
