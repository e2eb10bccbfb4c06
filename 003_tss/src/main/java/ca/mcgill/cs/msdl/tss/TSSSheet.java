package ca.mcgill.cs.msdl.tss;

import ca.mcgill.cs.msdl.tss.commands.TSSCutCommand;
import ca.mcgill.cs.msdl.tss.commands.TSSDeleteCommand;
import ca.mcgill.cs.msdl.tss.commands.TSSPasteCommand;
import ca.mcgill.cs.msdl.tss.interpreter.CharacterInterpreter;
import ca.mcgill.cs.msdl.tss.interpreter.StateInterpreter;
import ca.mcgill.cs.msdl.tss.interpreter.TSSHoldSelectInterpreter;
import ca.mcgill.cs.msdl.tss.interpreter.TSSMoveSelectedInterpreter;
import ca.mcgill.cs.msdl.tss.interpreter.TSSStandardGestureInterpreter;
import ca.mcgill.cs.msdl.tss.interpreter.TransitionInterpreter;
import ca.mcgill.cs.msdl.tss.objects.Label;
import ca.mcgill.cs.msdl.tss.objects.State;
import ca.mcgill.cs.msdl.tss.objects.Transition;

import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.Sheet;
import edu.berkeley.guir.lib.satin.command.CopyCommand;
import edu.berkeley.guir.lib.satin.interpreter.DefaultMultiInterpreterImpl;
import edu.berkeley.guir.lib.satin.interpreter.Interpreter;
import edu.berkeley.guir.lib.satin.interpreter.MultiInterpreter;
import edu.berkeley.guir.lib.satin.interpreter.commands.CircleSelectInterpreter;
import edu.berkeley.guir.lib.satin.interpreter.commands.ResizeSelectedInterpreter;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.objects.LineArrow;
import edu.berkeley.guir.lib.satin.objects.Style;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;
import edu.berkeley.guir.lib.satin.widgets.PieMenu;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JColorChooser;
import javax.swing.JOptionPane;

/** 
 This Sheet puts in place pie menus and interpreters
 **/
public class TSSSheet extends Sheet
{  
	//Keeping track of states and transitions
	protected Map _states;
	/**
	 * _states maps Long unique IDs to States. _transitions keeps insertion order, which
	 * getTransition searches in.
	 */
	protected List _transitions;      
   
	/**
	 * At most one state is the default; setDefaultState keeps the state's flag in step with this
	 * field.
	 */
	protected State _def_state;
  
	public TSSSheet()
	{
		// getStates and getTransitions hand out these live collections, and Serializer writes into
		// the map directly while loading.
		_states = Collections.synchronizedMap(new HashMap());
		_transitions = Collections.synchronizedList(new LinkedList());
		_def_state = null;
    
		//Pie menu defaults
		PieMenu.setDefaultFillColor(new Color(190,190,190,235));
		PieMenu.setDefaultSelectedColor(new Color(130,130,130,235));
		setupPieMenu();

		// Add gesture interpreters
		MultiInterpreter gestures = new DefaultMultiInterpreterImpl();      

		// A Event Splitter                            
		Interpreter intrp = new TSSHoldSelectInterpreter();
		gestures.add(intrp);
    
		// A Select By Dragging Interpreter
		intrp = new CircleSelectInterpreter();
		intrp.setAcceptLeftButton(false);
		gestures.add(intrp);
      
		// A Resize Interpreter
		intrp = new ResizeSelectedInterpreter();
		gestures.add(intrp);
   
		// A Move Selected Interpreter
		intrp = new TSSMoveSelectedInterpreter();
		gestures.add(intrp);

		// Add in a TSS gesture interpreter
		intrp = new TSSStandardGestureInterpreter(this);
		gestures.add(intrp);      

		setGestureInterpreter(gestures);
    
		// Add Ink Interpreters
		MultiInterpreter ink = new DefaultMultiInterpreterImpl();

		//A Transition interpreter
		intrp = new TransitionInterpreter();
		ink.add(intrp);      

		//A Character Interpreter
		intrp = new CharacterInterpreter();
		ink.add(intrp);            
		
		//A State Interpreter
		intrp = new StateInterpreter();
		intrp.setAcceptRightButton(false);
		ink.add(intrp);      		
		setInkInterpreter(ink);
    
		//Drawing settings
		setAddMiddleButtonStrokes(false);
		setAddRightButtonStrokes(false);
 	}
 	
	private void setupPieMenu()
	{
		//Pie menu setup	
		PieMenu pieMain = new PieMenu();
		PieMenu pieFile = new PieMenu("File");
		PieMenu pieEdit = new PieMenu("Edit");
      		
		pieMain.add(pieFile);
		pieFile.add("New").addActionListener(new NewListener());                
		pieFile.add("Open...").addActionListener(new OpenListener());
		pieFile.add("Save...").addActionListener(new SaveListener());
		pieFile.add("Exit").addActionListener(new ExitListener());

		pieMain.add("Undo").addActionListener(new UndoListener());             
		pieMain.add("About").addActionListener(new AboutListener());
		pieMain.add("Color").addActionListener(new ColorListener());
		pieMain.add("Redo").addActionListener(new RedoListener());
                    
		pieMain.add(pieEdit);
		pieEdit.add("Cut").addActionListener(new CutListener());
		pieEdit.add("Copy").addActionListener(new CopyListener());
		pieEdit.add("Paste").addActionListener(new PasteListener());
		pieEdit.add("Delete").addActionListener(new DeleteListener());
      
		pieMain.addPieMenuTo(this);

		pieMain.setLineNorth(true);
		PieMenu.setAllTapHoldOpen();  
    }

	/**
	 * Returns all the states that are curently used in this sheet
	 */
	public Map getStates()
	{
		// Returns the live map, not a copy, so changes made through it change the sheet.
		return _states;
	}
	
	/**
	 * Returns the state with the given id, null if the no such state exists
	 * in the map.	 
	 */
	public synchronized State getState(long id)
	{
		// Keys are Long objects, so the long id is boxed to match them.
		return (State)_states.get(new Long(id));
	}

	/**
	 * Adds a state to this sheet using the given stroke as its representation.
	 */
	public synchronized void addState(TimedStroke stk) 
	{
		State state = new State(this, stk);
		addState(state);		
	}
	
	/**
	 * Adds a state to this sheet.
	 */
	public synchronized void addState(State state)
	{
		// The sheet object's bounding points are taken from the state's stroke. The state is then
		// indexed by its unique ID, replacing any entry with the same ID.
		GraphicalObject gob = addToFront(state, 5);      
		gob.setBoundingPoints2D(12, 
		state.getStroke().getBoundingPoints2D(12)); 
		_states.put(new Long(state.getUniqueID()), state);
	}
	
	/**
	 * Deletes a state and all associated transitions from the 
	 * sheet.
	 */
	public synchronized void deleteState(State state)
	{
		// Transitions are removed while the state is still known. The default is cleared so
		// _def_state never points at a removed state.
		deleteAssociatedTransition(state);
		if(_def_state == state) setDefaultState(null);
		_states.remove(new Long(state.getUniqueID()));

		damage(21);
	}

	/**
	 * Adds a transition between the two given states.
	 */	 
	public synchronized void addTransition(State stateA, State stateB)
	{		
		Transition trans = new Transition(this, stateA, stateB);
		addTransition(trans);
	}

	/**
	 * Add the given transition to the canvas.
	 */	 
	public synchronized void addTransition(Transition trans)
	{ 		
		_transitions.add(trans);
		addToFront(trans, 5);
	}

	/**
	 * Deletes all transitions to and from the given state. 
	 */	 
	public synchronized void deleteAssociatedTransition(State state)
	{
		ListIterator iter = _transitions.listIterator();
		while(iter.hasNext())
		{
			Transition trans = (Transition)iter.next();  			
			if(trans.isAssociated(state))
			{
   	  			trans.delete();
   	  			// Removing through the iterator avoids a ConcurrentModificationException from the
   	  			// list while it is being walked.
   	  			iter.remove();
			}
		}
	}

	/**
	 * Delete the given transition from this sheet.
	 */	
	public void deleteTransition(Transition trans)
	{ 
		trans.delete();
		_transitions.remove(trans);
	}

	/**
	 * Returns a reference to the state, if it exists in the canvas,
	 * that is represented by the given point. 
	 */	
	public State getState(Point2D pt)
	{
		Iterator iter = _states.keySet().iterator();
		while(iter.hasNext())
		{
			// HashMap iteration order is unspecified, so when states overlap, which one is
			// returned is not fixed.
			State state = (State)_states.get(iter.next());
			if(state.contains(pt))
				return state;
		}
		return null;      
	}

	/**
	 * Returns a reference to the transition, if it exists in the canvas,
	 * that is represented by the given point. 
	 */	
	public Transition getTransition(Point2D pt)
	{
		Iterator iter = _transitions.iterator();
		while(iter.hasNext())
		{
			Transition trans = (Transition)iter.next();
			// The first transition in insertion order that is near the point is returned.
			if(trans.isNear(pt))
				return trans;
		}
		return null;
	}

	/**
	 * Returns a list of all transitions that are known to be contained
	 * in this sheet
	 */
	public List getTransitions()
	{
		return _transitions;
	}

	/**
	 * Returns true if the diagram has a default state, false otherwise.
	 */
	public boolean hasDefaultState()
	{
    	if(_def_state != null)
        	return true;
    	return false;  
	}

	/**
	 * Sets the default state to the given state and changes 
	 * the default state's status to default. 
	 */
	public void setDefaultState(State state)
	{
    	// The old default is cleared first so at most one state carries the flag. Passing null
    	// only clears it and skips damage(20).
    	if(_def_state != null)
        	_def_state.setDefault(false);
  
    	_def_state = state;
    
    	if(state != null)
    	{
    		state.setDefault(true);
			damage(20);
    	}
	}

	/*
	 * Checks if states are labeled and if labels are unique, otherwise 
	 * the user is warned about it via a dialog box and false is returned.  
	 */
	public boolean hasValideStateLabels()
	{
    	Iterator iter1 = _states.keySet().iterator();
    	while(iter1.hasNext())
    	{
    		// Every label is compared with every other, so the check grows quadratically with the
    		// number of states. The first problem found is reported and ends the check; with no
    		// states it returns true.
    		State state1 = (State)_states.get(iter1.next());
        
    		String name1 = state1.getLabel();
    		if(name1.equals(""))
    		{
        		JOptionPane.showMessageDialog(
        			this, "All states must be labeled!",
        			"Invalid Label",
        			JOptionPane.ERROR_MESSAGE);
        		return false;    
    		}            
    		Iterator iter2 = _states.keySet().iterator();
    		while(iter2.hasNext())
    		{
        		State state2 = (State)_states.get(iter2.next());
        
        		String name2 = state2.getLabel();
        		// Identity, not label equality, skips the state being compared with itself.
        		if(state1 == state2) continue;
        		if(name1.equals(name2))
        		{
            		JOptionPane.showMessageDialog(
            			this,
            			"There is already a state labeled \"" + name1 + "\"",
            			"Invalid Label",
            			JOptionPane.ERROR_MESSAGE);
            		return false;
        		}
    		}
    	}  
    	return true;
	}

	/**
	 * Returns true if the object is not a state, transition, label or arrow.
	 */
	protected boolean isUnrecognizedObject(Object obj)
	{
		// Whatever is not excluded here is saved by Serializer as a stray stroke.
		if(obj instanceof State 	|| 
		   obj instanceof Transition|| 
		   obj instanceof Label		|| 
		   obj instanceof LineArrow )
			return false;   
		return true;		
	}
	
	/**
	 * Clears the sheet.
	 */
	public void clear()
	{    
		// The transform is reset to identity so a new or loaded diagram does not inherit the
		// previous view transform.
		super.clear();
    	_transitions.clear();
    	_states.clear();
    	setTransform(new AffineTransform());
    	_def_state = null;
    	damage(21); 
	}

	/**
	 * Deletes the selected objects through a TSSDeleteCommand.  
	 */
	protected void deleteInternal()
	{
    	// Deletion goes through the command queue, the same queue that Undo and Redo use.
    	Iterator iter = SatinConstants.cmdsubsys.getSelected();
    	SatinConstants.cmdqueue.doCommand(new TSSDeleteCommand(this, iter));    
	}
	
	/**
	 * Actions for pie menus
	 */
	class NewListener implements ActionListener
	{
    	public void actionPerformed(ActionEvent evt)
    	{
    		clear();
    	}
	}
 
	class ExitListener implements ActionListener
	{
    	public void actionPerformed(ActionEvent evt) 
    	{
    		// Swing's OK_OPTION and YES_OPTION share the value 0, so a Yes answer passes this
    		// test.
    		if(JOptionPane.showConfirmDialog(
    			TSSSheet.this, "Are you sure you want to exit?", 
        		"Confirm exit", JOptionPane.YES_NO_OPTION) 
        		== JOptionPane.OK_OPTION)
        		System.exit(0);
    	}
	}
 
    class UndoListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		try
    		{
    			// Any failure during undo is shown in a dialog instead of being thrown out of the
    			// listener.
    			SatinConstants.cmdqueue.undo();
    		}
    		catch(Exception e)
    		{
    			JOptionPane.showMessageDialog(
    				TSSSheet.this,
    				"Could not undo last command",
    				"Error during undo",
    				JOptionPane.ERROR_MESSAGE);
    		}
    	}
    }
 
    class PasteListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		SatinConstants.cmdqueue.doCommand(new TSSPasteCommand(TSSSheet.this));    	
    	}
    }

    class CopyListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		Iterator iter = SatinConstants.cmdsubsys.getSelected(); 	
    		SatinConstants.cmdqueue.doCommand(new CopyCommand(iter));
    	}
    }
 
    class CutListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		Iterator iter = SatinConstants.cmdsubsys.getSelected(); 	
    		SatinConstants.cmdqueue.doCommand(new TSSCutCommand(TSSSheet.this, iter));
    	}
    }

    class DeleteListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		Iterator iter = SatinConstants.cmdsubsys.getSelected(); 	
    		SatinConstants.cmdqueue.doCommand(new TSSDeleteCommand(TSSSheet.this, iter));    	
    	}
    }  

    class ColorListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		Color c = JColorChooser.showDialog(
    			TSSSheet.this, "Choose ink color", Color.lightGray);  
    		// a cancelled or closed chooser keeps the ink colour
    		if (c == null)
    			return;
    		// A throwaway stroke is created only to reach the class-wide style. The colour
    		// therefore applies to strokes of that class, not to this instance.
    		TimedStroke stk = new TimedStroke();
    		Style s = stk.getClassPropertyStyle();
    		s.setDrawColor(c);
    		stk.setClassPropertyStyle(s);          
    	}
    }	

    class RedoListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		try
    		{
    			SatinConstants.cmdqueue.redo();
    		}
    		catch(Exception e)
    		{
    			JOptionPane.showMessageDialog(
    				TSSSheet.this,
    				"Could not redo last command",
    				"Error during redo",
    				JOptionPane.ERROR_MESSAGE);
    		}
    	}
    }

    class AboutListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		JOptionPane.showMessageDialog(
    			TSSSheet.this, 
        		"Tool for Sketching Statecharts (TSS) Version 0.1\n\n" + 
        		"Author: Jane Doe (jane.doe@mail.example)",
    			"TSS", JOptionPane.INFORMATION_MESSAGE);
    	}
    }
 
    class SaveListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		// Labels are validated first; an invalid set stops the save after the warning has been
    		// shown.
    		if(!hasValideStateLabels()) return;
    		boolean save = true;
			if(_def_state == null)
    		{
    			int ans = JOptionPane.showConfirmDialog(
    				TSSSheet.this,
    				"The diagram does not have a default state! Are you " +
					"sure you want to save?",    
    				"Missing default state",
    				JOptionPane.YES_NO_OPTION,
    				JOptionPane.WARNING_MESSAGE);
    			// Only an explicit No cancels. Closing the dialog returns CLOSED_OPTION, and the
    			// save goes ahead.
    			if(ans == JOptionPane.NO_OPTION) save = false;
    		}
    		if(save)
    		{
	    		Serializer serializer = new Serializer(TSSSheet.this);
    			serializer.saveToFile();
    		}
    	}
    }

    class OpenListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent evt) 
    	{
			// A fresh Serializer for each open means its parse fields start empty.
			Serializer serializer = new Serializer(TSSSheet.this);
			serializer.readFromFile();
    	}
    }
 
}
