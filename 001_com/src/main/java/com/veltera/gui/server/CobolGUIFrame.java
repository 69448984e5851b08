/*
 * Emulates a frame control whose shape and look are chosen by style words. setStyle records
 * whether VERTICAL, HORIZONTAL, BOX or KEISEN was named, and those flags then decide visibility,
 * character-terminal handling and, for a box, a size taken from the direct parent. getStyleNumber,
 * getStyleName and getPropName translate between style words, bit values and property numbers.
 * Colour, fill and title-position values are parsed to int and cached in the clsent fields, so a
 * value equal to the cached one is not sent to the peer again. controlPeergetProp reads fill
 * percent and title position back from this cache, and destroy resets the cache to -1.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.ICobolVar;

import java.io.IOException;
import java.util.Vector;

/**
 * A Frame control draws a rectangular frame, a box, a horizontal or vertical separator or a keisen line.
 */
public class CobolGUIFrame extends BaseGUIControl
{
   /** The id of the source file for this class. */
   public final String rcsid = "$Id: CobolGUIFrame.java,v 1.10 2008/02/13 11:18:12 devel Exp $";

   /**
    * Set by setStyle and not cleared in this class; if any one of the four flags is set,
    * controlPeerisVisible and isOnCharTerminal both return true.
    */
   private boolean styleVertical;
   private boolean styleHorizontal;
   private boolean styleBox;
   private boolean styleKeisen;

   /**
    * Last int value forwarded to the peer for each cached property; -1 means nothing was sent
    * since construction or destroy, so a first value other than -1 is always sent.
    */
   private int clsentHIGH_COLOR = -1;
   private int clsentLOW_COLOR = -1;
   private int clsentFILL_COLOR = -1;
   private int clsentFILL_COLOR2 = -1;
   private int clsentFILL_PERCENT = -1;
   private int clsentTITLE_POSITION = -1;

   protected void initialize()
   {
      super.initialize();
   }

   /**
    * Create the Frame emulated control.
    * 
    * @param n name of the Frame.
    * @param parent parent ScreenInterface variable.
    * @param env Interface to GUI enviroment.
    */
   public CobolGUIFrame(String n, ICobolVar parent, CobolGUIEnvironment env)
   {
      super(n, parent, env);
      controlPeerType = FRAME;
   }
   
   protected void componentsetStyle(String v) throws IOException {
		// VERTICAL and HORIZONTAL first pass TEMPORARY through setStyle, and only then is the word
		// itself sent to the peer.
		if (v.equalsIgnoreCase("VERTICAL") || v.equalsIgnoreCase("HORIZONTAL")) {
			setStyle("TEMPORARY");
		}
		controlPeersetStyle(v);
	}
   
   protected void componentsetStyle() {
		// a vertical or horizontal separator also gets the 0x20000000 style bit
		if ((styleoneset & 0x100) == 256 ||
			(styleoneset & 0x200) == 512) {
			// For example HORIZONTAL alone (0x200) gives 0x20000200; 0x100 and 0x200 are the bits
			// getStyleNumber assigns to VERTICAL and HORIZONTAL.
			styleoneset |= 0x20000000;
		}
   }
   
   /**
    * Frame names come first, in the order they are tested, followed by the superclass names; for
    * example style 0x11 yields HEAVY, then RAISED, then whatever the superclass reports for 0x11.
    */
   protected String[] getStyleName(int style) {
		String[] superStyles = super.getStyleName(style);
		Vector v = new Vector();
		if ((style & 0x10) == 16) {
			v.add("HEAVY");
		}
		if ((style & 0x20) == 32) {
			v.add("VERY-HEAVY");
		}
        if ((style & 0x40) == 64) {
			v.add("ALTERNATE");
		}
		if ((style & 1) == 1) {
			v.add("RAISED");
		}
		if ((style & 2) == 2) {
			v.add("LOWERED");
		}
		if ((style & 4) == 4) {
			v.add("ENGRAVED");
		}
		if ((style & 8) == 8) {
			v.add("RIMMED");
		}
		if ((style & 0x80) == 128) {
			v.add("FULL-HEIGHT");
		}
	
		// The array is already big enough, so Vector.toArray fills its first v.size() slots in
		// place (nulling the slot after them), and arraycopy then writes the superclass names from
		// that slot on.
		String result[] = new String[v.size() + superStyles.length];
		v.toArray(result);
		System.arraycopy(superStyles, 0, result, v.size(), superStyles.length);
		return result;	
   }
   
   /**
    * Case-insensitive word to bit value; BOX, VERTICAL, HORIZONTAL and KEISEN get bits 1024, 256,
    * 512 and 2048 here, and any other word falls through to the superclass.
    */
   protected int getStyleNumber(String s) {
		if (s.equalsIgnoreCase("HEAVY")) {
			return 16;
		}
		if (s.equalsIgnoreCase("VERY-HEAVY")) {
			return 32;
		}
        if (s.equalsIgnoreCase("ALTERNATE")) {
			return 64;
		}
		if (s.equalsIgnoreCase("RAISED")) {
			return 1;
		}
		if (s.equalsIgnoreCase("LOWERED")) {
			return 2;
		}
		if (s.equalsIgnoreCase("ENGRAVED")) {
			return 4;
		}
		if (s.equalsIgnoreCase("RIMMED")) {
			return 8;
		}
		if (s.equalsIgnoreCase("FULL-HEIGHT")) {
			return 128;
		}
		if (s.equalsIgnoreCase("BOX")) {
			return 1024;
		}
		if (s.equalsIgnoreCase("VERTICAL")) {
			return 256;
		}
		if (s.equalsIgnoreCase("HORIZONTAL")) {
			return 512;
		}
		if (s.equalsIgnoreCase("KEISEN")) {
			return 2048;
		}
		return super.getStyleNumber(s);
	}
   
   protected void componentDisplayProp() {
	}

   protected String componentsetProp(int key, String[] values,boolean haveGiving) {
		try {
			return controlPeersetProp(key, values, haveGiving);
		} catch (IOException e) {
			// The IOException is passed to ScreenUtility and the call then answers "0", the same
			// answer as a property that was not sent.
			ScreenUtility.handleIOException(e);
		}
		return "0";
	}

   protected String componentsetProp(int key, ICobolVar valCV, int length,boolean haveGiving) {
		try {
			return controlPeersetProp(key, valCV, length, haveGiving);
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return "0";
	}

   protected int getTerminationValue() {
		return 0;
	}

   protected int getExceptionValue() {
		return 0;
	}

   
   protected String getPropName(int value)
	{
		String name = "";
		// property numbers are 1-based
		if (value >= 1 && value <= framePropertiesWords.size()) {
			name = 	(String)framePropertiesWords.elementAt(value -1);
		}
		return name;
	}
   
   public BaseGUIControl setStyle(String s)
	{
	   // A null or empty style returns this without reaching the superclass; otherwise at most one
	   // shape flag is set, and every word, known or not, still goes to super.setStyle, whose
	   // result is returned.
	   if (s != null && s.length() != 0) 
		   {
		  if (s.equalsIgnoreCase("VERTICAL")) {
		   styleVertical = true;
		  }
		  else
		  if (s.equalsIgnoreCase("HORIZONTAL")) {
		   styleHorizontal = true;
		  }
          else
          if (s.equalsIgnoreCase("BOX")) {
           styleBox = true;
          }
          else
          if (s.equalsIgnoreCase("KEISEN")) {
          styleKeisen = true;
         }
          
          return super.setStyle(s);
		   }
		  else
		  
		  return this;
	}
   
   
   public boolean controlPeerisVisible()
	{
	  // With a valid remote control, a frame with any shape style always counts as visible; with
	  // none of the four styles the superclass decides.
	  if (!isValidRemoteControl())
		  return false;
	  
	  if ((!styleHorizontal) && (!styleVertical) && (!styleBox) && (!styleKeisen))
	     return super.controlPeerisVisible();
	  else 
	     return true;
	}

	public boolean isOnCharTerminal()
	{
	  // do not simulate the Frame on the char terminal
	  if ((!styleHorizontal) && (!styleVertical) && (!styleBox) && (!styleKeisen))
	     return false;
	  else 
	     return true;
	}
	
	 /** 
	    * Converts the value to an int and sends the frame
	    * properties only when they changed.
	    * @param key Peer Propery Key
	    * @param value String value of property for ScreenIO
	    * @param length value of property for ScreenIO
	    * @param haveGiving boolean for Giving option,
	    * @return result of the property sent to the peer
	    * @exception IOException
	    */ 
	   public String controlPeersetProp(int key, String value, int length,boolean haveGiving) throws IOException
	   {
	     boolean sendint=false;
	     boolean send=false;
	     int intValue = 0;
	    
	     boolean error = false;

	       // change float values to int
	    try{
	        // A value such as "12.7" is truncated to 12; a non-numeric value sets error, which
	        // stops every cached case below but still lets uncached keys through.
	        intValue = (int)Float.parseFloat(value) ;
	       }
	    catch(NumberFormatException e)
	       { error = true ;
	       } 

	    // The plain and RGB key of each colour share one cache slot, so the same number sent under
	    // the other key is not resent.
	    switch (key)
	    {
	    
	    case ParamsValues.A_HIGH_COLOR:
	         case ParamsValues.A_HIGH_COLOR_RGB:
	           if( !error && ((clsentHIGH_COLOR != intValue)))
	            {
	             clsentHIGH_COLOR = intValue;
	             sendint=true;
	         }
	           break;
	         
	    case ParamsValues.A_LOW_COLOR:
	    case ParamsValues.A_LOW_COLOR_RGB:
	        if( !error && ((clsentLOW_COLOR != intValue)))
	         {
	          clsentLOW_COLOR = intValue;
	          sendint=true;
	         }
	    break;

	    case ParamsValues.A_FILL_COLOR:
	    case ParamsValues.A_FILL_COLOR_RGB:
	    if( !error && (clsentFILL_COLOR !=intValue))
	    {
	    clsentFILL_COLOR = intValue;
	    sendint=true;
	   
	    }
	    break;
	    
	    case ParamsValues.A_FILL_COLOR2:
	    case ParamsValues.A_FILL_COLOR2_RGB:
	     if( !error && (clsentFILL_COLOR2 !=intValue))
	      {
	       clsentFILL_COLOR2 = intValue;
	       sendint=true;
	   
	      }
	    break;
	    
	    case ParamsValues.A_FILL_PERCENT:
	     if( !error && (clsentFILL_PERCENT != intValue))
	      {
	        clsentFILL_PERCENT = intValue;
	        sendint=true;
	      }
	     
	    break;
	    case ParamsValues.A_TITLE_POSITION:
	        if( !error && (clsentTITLE_POSITION != intValue))
	        {
	         clsentTITLE_POSITION = intValue;
	         sendint=true;
	        }
	       break;
	    // Keys without a cache slot are always forwarded, whatever their value.
	    default : send=true; break;   
	   }
	              
	    // Reached when the value could not be parsed or matched the cached one.
	    if(!send && !sendint)
	       return "0";
	    else
	       {
	        // A cached key without GIVING goes out as the parsed int; with GIVING, or for an
	        // uncached key, the original string and length are sent.
	        if(sendint && !haveGiving)
	           return super.controlPeersetProp(key, intValue);
	        else
	           return super.controlPeersetProp(key, value, length, haveGiving);
	       }
	   }
	   
	  /**
	   * FILL-PERCENT and TITLE-POSITION are answered from the cache, giving 100 and 0 while
	   * nothing has been sent; every other key is asked of the superclass.
	   */
	  public String controlPeergetProp(int key) throws IOException
	   {
	    String result = "0";
	    switch (key)
	    {
	    case ParamsValues.A_FILL_PERCENT:
	          if( clsentFILL_PERCENT == -1 )
	           result = String.valueOf(100);
	          else 
	          result = String.valueOf(clsentFILL_PERCENT);
	    break;   
	             
	    case ParamsValues.A_TITLE_POSITION:
	         if( clsentTITLE_POSITION == -1)
	          result = String.valueOf(0);
	         else
	           result = String.valueOf(clsentTITLE_POSITION);
	    break;
	    
	   default : result =super.controlPeergetProp(key) ;  break;
	    }
	    
	    return result;
	   }
	   
	  
	  public void destroy()
	 	{
		   super.destroy();
		   // With the cache back at -1, the next value of each property (other than -1) is sent to
		   // the peer again.
		   clsentHIGH_COLOR = -1;
		   clsentLOW_COLOR = -1;
		   clsentFILL_COLOR = -1;
		   clsentFILL_COLOR2 = -1;
		   clsentFILL_PERCENT = -1;
		   clsentTITLE_POSITION = -1;
	 	}
	 
	  protected void displaysetSize()
	  {
	      /* A "box frame" takes a missing size from its direct parent */  
	      
	      if (styleBox && parentWindow != null)
	        {
	      	  // A zero line count or size counts as unset and is filled in before the superclass
	      	  // applies the size; the guard checks parentWindow but the values come from
	      	  // getDirectParent.
	      	  if (lines == 0) lines = getDirectParent().getLines();
	      	  if (sizes==0) sizes = getDirectParent().getSizes();
	     	}
	    	
	    	super.displaysetSize();
	  }
	  
	  public BaseGUIControl endModify()
	  {
		  // RAISED, LOWERED, ENGRAVED and RIMMED (bits 1, 2, 4, 8) exclude each other: the lowest
		  // bit in modifystyleoneset wins and the other three are removed, so modifying with 6
		  // keeps LOWERED and removes ENGRAVED too.
		  if (modifystyleoneset > 0) {
				if ((modifystyleoneset & 1) == 1) {
					remStyleset(2);
					remStyleset(4);
					remStyleset(8);
				} else if ((modifystyleoneset & 2) == 2) {
					remStyleset(1);
					remStyleset(4);
					remStyleset(8);
				} else if ((modifystyleoneset & 4) == 4) {
					remStyleset(1);
					remStyleset(2);
					remStyleset(8);
				} else if ((modifystyleoneset & 8) == 8) {
					remStyleset(1);
					remStyleset(2);
					remStyleset(4);
				}
			}
		  
	     super.endModify();
	     return this;
	  }
	  
	  /**
	   * getPropName reads this table at property number minus one, so the order of these lines
	   * fixes the numbering, for example FILL-PERCENT is 4 and FILL-COLOR2 is 5.
	   */
	  static final Vector framePropertiesWords = new Vector();	  
	  static {
	   framePropertiesWords.addElement("HIGH-COLOR");
	   framePropertiesWords.addElement("LOW-COLOR");
	   framePropertiesWords.addElement("FILL-COLOR");
	   framePropertiesWords.addElement("FILL-PERCENT");
	   framePropertiesWords.addElement("FILL-COLOR2");
	   framePropertiesWords.addElement("TITLE-POSITION");
	  }
}
