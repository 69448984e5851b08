/*
 * Holds an ordered list of ParamVElement parameters and serializes it in a compact tagged form.
 * The add, insert and remove methods all work on one internal Vector. writeExternal writes the
 * remote flag, then the element count, then for each element a one-byte type tag followed by that
 * element's own externalized data. readExternal reverses this: it reads each tag, picks the
 * element class through a switch over the TPE_ constants, lets the element read its data, and
 * appends it. The tag numbers are the contract between the two methods, so both must map each
 * class to the same value.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

public class ParamVector implements Externalizable
{
public static final String	rcsid = "$Id: ParamVector.java,v 1.6 2008/05/28 10:40:43 jdoe Exp $";

  /**
   * Externalizable classes are still checked against this value when a stream names the class.
   */
  private static final long serialVersionUID = 6473674673L;	

	/**
	 * Tags written before each element's data; a tag with no case in the readExternal switch is
	 * read as a ParamElementGeneric carrying that value.
	 */
	public static final byte TPE_NULL = 0;
	public static final byte TPE_INT_CHAR = 1;
	public static final byte TPE_BOOLEAN = 2;
	public static final byte TPE_INT = 3;
	public static final byte TPE_FLOAT = 4;
	public static final byte TPE_STRING = 5;
	public static final byte TPE_A_INT = 6;
	public static final byte TPE_A_FLOAT = 7;
	public static final byte TPE_INT_STRING = 8;
	public static final byte TPE_INT_BOOLEAN = 9;
	public static final byte TPE_BYTE_BYTE = 10;
	public static final byte TPE_BYTE_SHORT = 11;
	public static final byte TPE_BYTE_INT = 12;
	public static final byte TPE_SHORT_BYTE = 13;
	public static final byte TPE_SHORT_SHORT = 14;
	public static final byte TPE_SHORT_INT = 15;
	public static final byte TPE_INT_BYTE = 16;
	public static final byte TPE_INT_SHORT = 17;
	public static final byte TPE_INT_INT = 18;
	public static final byte TPE_IMAGE = 19;
	public static final byte TPE_LOCATION = 20;
	public static final byte TPE_SIZE = 21;
	public static final byte TPE_VECTOR = 22;
	public static final byte TPE_VECTOR_TD = 23;
	public static final byte TPE_WINDOW_CELL = 24;
	public static final byte TPE_WINDOW_LOCATION = 25;
	/**
	 * No constant is 26, so a stream tag of 26 reaches the default branch of readExternal.
	 */
	public static final byte TPE_INT_A_INT = 27;
	public static final byte TPE_PROP_INT = 28;
	public static final byte TPE_PROP_STRING = 29;
	public static final byte TPE_PROP_A_BYTE = 30;
	public static final byte TPE_PROP_A_INT = 31;
	public static final byte TPE_PROP_A_STRING = 32;
	public static final byte TPE_PROP_INT_L = 33;
	public static final byte TPE_PROP_STRING_L = 34;
	public static final byte TPE_PROP_A_BYTE_L = 35;
	public static final byte TPE_PROP_A_INT_L = 36;
	public static final byte TPE_PROP_A_STRING_L = 37;
	public static final byte TPE_PROP_INT_R = 38;
	public static final byte TPE_PROP_STRING_R = 39;
	public static final byte TPE_PROP_A_BYTE_R = 40;
	public static final byte TPE_PROP_A_INT_R = 41;
	public static final byte TPE_PROP_A_STRING_R = 42;
	public static final byte TPE_PROP_INT_L_R = 43;
	public static final byte TPE_PROP_STRING_L_R = 44;
	public static final byte TPE_PROP_A_BYTE_L_R = 45;
	public static final byte TPE_PROP_A_INT_L_R = 46;
	public static final byte TPE_PROP_A_STRING_L_R = 47;
	public static final byte TPE_PROP_RET = 48;
	public static final byte TPE_CHAR = 49;
	public static final byte TPE_PROP_A_SHORT = 50;
	public static final byte TPE_PROP_A_SHORT_L = 51;
	public static final byte TPE_PROP_A_SHORT_R = 52;
	public static final byte TPE_PROP_A_SHORT_L_R = 53;
	public static final byte TPE_DISPLAY = 54;
	public static final byte TPE_BYTE = 55;
	public static final byte TPE_SHORT = 56;
	public static final byte TPE_A_BYTE = 57;
	public static final byte TPE_A_SHORT = 58;
	public static final byte TPE_PROP_SHORT = 59;
	/**
	 * No constant is 60; a tag of 60 is likewise read as a generic element.
	 */
	public static final byte TPE_PROP_SHORT_L = 61;
	public static final byte TPE_PROP_SHORT_R = 62;
	public static final byte TPE_PROP_SHORT_L_R = 63;
	public static final byte TPE_PROP_BYTE = 64;
	public static final byte TPE_PROP_BYTE_L = 65;
	public static final byte TPE_PROP_BYTE_R = 66;
	public static final byte TPE_PROP_BYTE_L_R = 67;
	public static final byte TPE_INT_A_BYTE = 68;
	public static final byte TPE_INT_A_SHORT = 69;
	public static final byte TPE_A_NULL = 70;
	public static final byte TPE_INT_A_NULL = 71;
    public static final byte TPE_MENU = 72;
    public static final byte TPE_VECTOR_TOOL_B = 73;
	/**
	 * Has no case of its own in readExternal, so it is handled by the default branch like any
	 * unlisted tag.
	 */
	public static final byte TPE_GENERIC       = 100;
	
	
	/**
	 * Backing store for every list method; the capacity of 100 only presizes the Vector, which
	 * grows past it as needed.
	 */
	private Vector delegate = new Vector(100);
	
	/**
	 * Only stored, written first in the stream and copied by clone; nothing in this class acts on
	 * it.
	 */
	private boolean isRemote;
	
	/**
	 * Leaves isRemote false.
	 */
	public ParamVector()
	{
	}
	
	public ParamVector(boolean remote)
	{
		this.isRemote=remote;
	}
	
	/**
	 * Vector.clone copies the list but not its elements, so both vectors share the same
	 * ParamVElement objects and only later adds and removes are independent.
	 */
	public Object clone()
	{
		ParamVector pv=new ParamVector();
		pv.delegate=(Vector)delegate.clone();
		pv.isRemote=this.isRemote;
		return pv;
	}
	
	// Gestione dirette di un vettore di ParamVElement
	public Enumeration elements()
	{
		return delegate.elements();
	}
	/**
	 * Inserts at index 0 and shifts every existing element up by one, so the cost grows with size.
	 */
	public void addFirst(ParamVElement elem)
	{
		delegate.add(0,elem);
	}
	public void add(ParamVElement elem)
	{
		delegate.addElement(elem);
	}
	/**
	 * Same effect as add; both append at the end.
	 */
	public void addElement(ParamVElement elem)
	{
		delegate.addElement(elem);
	}
	public int size()
	{
		return delegate.size();
	}
	public void removeAllElements()
	{
		delegate.removeAllElements();
	}
	/**
	 * Removes only the first element that equals pe; does nothing if none does.
	 */
	public void remove(Object pe)
	{
		delegate.removeElement(pe);
	}
	/**
	 * Later elements shift down by one; an idx outside 0..size-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void remove(int idx)
	{
		delegate.removeElementAt(idx);
	}
	public int indexOf(Object o)
	{
		return delegate.indexOf(o);
	}
	
	/**
	 * On an empty list size()-1 is -1, so elementAt throws ArrayIndexOutOfBoundsException instead
	 * of returning null.
	 */
	public ParamVElement lastElement()
	{
		return(ParamVElement)delegate.elementAt(delegate.size()-1);
    }
    /**
     * idx may equal size to append; with 3 elements, idx 3 appends and idx 1 puts elem second.
     */
    public void insertElementAt(ParamVElement elem,int idx)
    {
        delegate.add(idx,elem);
    }
    /**
     * The array is sized exactly, so Vector.toArray fills it in place and returns it. The result
     * is a snapshot that later list changes don't alter.
     */
    public ParamVElement[] toArray()
    {
        ParamVElement[] Return=new ParamVElement[delegate.size()];
        delegate.toArray(Return);
        return(Return);
    }
	public  boolean isRemote()
	{
		return isRemote;
	}
	
	/**
	 * Reads the layout writeExternal produces: the remote flag, an element count n, then n pairs
	 * of tag byte and element data. Elements are appended, so reading into a non-empty vector
	 * keeps its old elements ahead of the new ones.
	 */
	public void readExternal(ObjectInput in)  throws IOException, ClassNotFoundException
	{
		ParamVElement pe = null;
		isRemote = in.readBoolean();
		int n = in.readInt();
		for ( int i=0; i<n; ++i)
		{
		   // The tag is a signed byte, so only values 0..127 can match the positive constants.
		   byte t = in.readByte();
		   switch (t)
		   {
			case TPE_NULL:
				 pe = new ParamVElement();
				 break;
			case TPE_INT_CHAR:
				 pe = new ParamElementIntChar();
				 break;
			case TPE_BOOLEAN:
				 pe = new ParamElementBoolean();
				 break;
			// Related tags share one class; passing t lets the element report the same tag back
			// through getClassType when it is written again.
			case TPE_BYTE:   
			case TPE_SHORT:
			case TPE_INT:
				 pe = new ParamElementInt(t);
				 break;
			case TPE_FLOAT:
				 pe = new ParamElementFloat();
				 break;
			case TPE_STRING:
				 pe = new ParamElementString();
				 break;
			case TPE_A_INT:
			case TPE_A_BYTE:   
			case TPE_A_SHORT:   
			case TPE_A_NULL:   
				 pe = new ParamElementArrayInt(t);
				 break;
			case TPE_A_FLOAT:
				 pe = new ParamElementArrayFloat();
				 break;
			case TPE_INT_STRING:
				 pe = new ParamElementIntString();
				 break;
			case TPE_INT_BOOLEAN:
				 pe = new ParamElementIntBoolean();
				 break;
			case TPE_BYTE_BYTE:
			case TPE_BYTE_SHORT:
			case TPE_BYTE_INT:
			case TPE_SHORT_BYTE:
			case TPE_SHORT_SHORT:
			case TPE_SHORT_INT:
			case TPE_INT_BYTE:
			case TPE_INT_SHORT:
			case TPE_INT_INT:
			     pe = new ParamElementIntInt(t);
			     break;
			case TPE_IMAGE:   
				 pe = new ParamElementImage();
				 break;
			case TPE_LOCATION:   
				 pe = new ParamElementLocation();
				 break;
			case TPE_SIZE:   
				 pe = new ParamElementSize();
				 break; 
			case TPE_VECTOR:   
				 pe = new ParamElementVector();
				 break; 
			case TPE_VECTOR_TD:	
			     pe = new ParamElementVectorTD();
			     break; 
			case TPE_WINDOW_CELL:	
			     pe = new ParamElementWindowCell();
			     break; 
			case TPE_WINDOW_LOCATION:	
			     pe = new ParamElementWindowLocation();
			     break; 
			case TPE_INT_A_INT:
			case TPE_INT_A_BYTE:
			case TPE_INT_A_SHORT:
			case TPE_INT_A_NULL:
				 pe = new ParamElementIntArrayInt(t);
				 break;
			// Property tags share three classes, and the suffix sets the two flags: _R sets the
			// first and _L the second. For example, TPE_PROP_A_INT_R (41) builds
			// ParamElementPropArrayInt(true,false,41).
			case TPE_PROP_INT:   
			case TPE_PROP_BYTE:   
			case TPE_PROP_SHORT:
			    pe = new ParamElementPropInt(false,false,t);
			    break;
			case TPE_PROP_STRING:
				pe = new ParamElementPropString(false,false);
				break;
			case TPE_PROP_A_INT: 
			case TPE_PROP_A_BYTE: 
			case TPE_PROP_A_SHORT:   
				 pe = new ParamElementPropArrayInt(false,false,t);
				 break;
			case TPE_PROP_A_STRING:
				 pe = new ParamElementPropArrayString(false,false);
				 break;
			case TPE_PROP_INT_L:
			case TPE_PROP_BYTE_L:   
			case TPE_PROP_SHORT_L:
			     pe = new ParamElementPropInt(false,true,t);
			     break;
			case TPE_PROP_STRING_L:
				pe = new ParamElementPropString(false,true);
				break;
			case TPE_PROP_A_INT_L:   
			case TPE_PROP_A_BYTE_L:   
			case TPE_PROP_A_SHORT_L:   
				 pe = new ParamElementPropArrayInt(false,true,t);
				 break;
			case TPE_PROP_A_STRING_L:
				 pe = new ParamElementPropArrayString(false,true);
				 break;
			case TPE_PROP_INT_R:   
			case TPE_PROP_BYTE_R:   
			case TPE_PROP_SHORT_R:   
			     pe = new ParamElementPropInt(true,false,t);
			     break;
			case TPE_PROP_STRING_R:
				pe = new ParamElementPropString(true,false);
				break;
			case TPE_PROP_A_INT_R:   
			case TPE_PROP_A_BYTE_R:   
			case TPE_PROP_A_SHORT_R:   
				 pe = new ParamElementPropArrayInt(true,false,t);
				 break;
			case TPE_PROP_A_STRING_R:
				pe = new ParamElementPropArrayString(true,false);
				break;
			case TPE_PROP_INT_L_R:   
			case TPE_PROP_BYTE_L_R:   
			case TPE_PROP_SHORT_L_R:
			     pe = new ParamElementPropInt(true,true,t);
			     break;
			case TPE_PROP_STRING_L_R:
				pe = new ParamElementPropString(true,true);
				break;
			case TPE_PROP_A_INT_L_R:   
			case TPE_PROP_A_BYTE_L_R:
			case TPE_PROP_A_SHORT_L_R:   
				 pe = new ParamElementPropArrayInt(true,true,t);
				 break;
			case TPE_PROP_A_STRING_L_R:
				pe = new ParamElementPropArrayString(true,true);
				break;
			case TPE_PROP_RET:
				pe = new ParamElementPropRet();
				break;
			case TPE_CHAR:
				pe = new ParamElementChar();
				break;
			case TPE_DISPLAY:
				pe = new ParamElementDISPLAY();
				break;
			case TPE_MENU:
				pe = new ParamElementMenu();
				break;
			case TPE_VECTOR_TOOL_B:
				pe = new ParamElementVectorToolB();
				break;
			// Any other tag, including TPE_GENERIC and unassigned values, becomes a generic
			// element that keeps the tag widened to short.
			default:
				 pe = new ParamElementGeneric((short)t);
		   }
		   // The element must consume exactly its own bytes; otherwise every later tag would be
		   // read from the wrong position.
		   pe.readExternal(in);
		   add(pe);
		}
	}

	/**
	 * Writes the flag and the count before any element so the reader knows how many tag and data
	 * pairs follow. Taking the array snapshot first keeps the count and the loop in step.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeBoolean(isRemote);
		ParamVElement[] elems = toArray();
		out.writeInt( elems.length );
		byte t = -1;
		for ( int i=0; i<elems.length; ++i )
		{
			 t = -1;
			 // Classes are compared by exact identity, so a subclass of a listed class skips that
			 // branch. Each Class object is looked up by name once and cached in a static field.
			 if ( elems[i].getClass() == (classParamElementBoolean == null ? (classParamElementBoolean = classForName("com.veltera.gui.ParamElementBoolean")) : classParamElementBoolean)) 
			 {
				 // The literals here match constants: 2 is TPE_BOOLEAN, 4 TPE_FLOAT, 5 TPE_STRING,
				 // 7 TPE_A_FLOAT and 9 TPE_INT_BOOLEAN.
				 t = 2;
			 }
			 else if ( elems[i].getClass() == (classParamElementInt == null ? (classParamElementInt = classForName("com.veltera.gui.ParamElementInt")) : classParamElementInt) )
			 {
				  // Classes that serve several tags return the tag they were built or read with,
				  // so a TPE_SHORT element read earlier is written back as 56, not 3.
				  t = ((ParamElementInt)elems[i]).getClassType();
			 }
			 else if ( elems[i].getClass() == (classParamElementFloat == null ? (classParamElementFloat = classForName("com.veltera.gui.ParamElementFloat")) : classParamElementFloat) ) 
			 {	
				 t = 4;
			 }
			 else if ( elems[i].getClass() == (classParamElementString== null ? (classParamElementString = classForName("com.veltera.gui.ParamElementString")) : classParamElementString) ) 
			 {
				 t = 5;
			 }
			 else if ( elems[i].getClass() == (classParamElementChar == null ? (classParamElementChar = classForName("com.veltera.gui.ParamElementChar")) : classParamElementChar) ) 
			 {	
				 t = TPE_CHAR;
			 }
			 else if ( elems[i].getClass() == (classParamElementDISPLAY == null ? (classParamElementDISPLAY = classForName("com.veltera.gui.ParamElementDISPLAY")) : classParamElementDISPLAY) ) 
			 {	
				 t = TPE_DISPLAY;
			 }
			 else if ( elems[i].getClass() == (classParamElementIntString == null ? (classParamElementIntString = classForName("com.veltera.gui.ParamElementIntString")) : classParamElementIntString))
			 {
				 t = TPE_INT_STRING;
			 }
			 else if ( elems[i].getClass() == (classParamElementIntInt == null ? (classParamElementIntInt = classForName("com.veltera.gui.ParamElementIntInt")) : classParamElementIntInt) )
			 {
				 t = ((ParamElementIntInt)elems[i]).getClassType();
			 }
			 else if ( elems[i].getClass() == (classParamElementIntChar == null ? (classParamElementIntChar = classForName("com.veltera.gui.ParamElementIntChar")) : classParamElementIntChar) )
			 {
				 t = TPE_INT_CHAR;
			 }
			 else if ( elems[i].getClass() == (classParamElementIntBoolean == null ? (classParamElementIntBoolean = classForName("com.veltera.gui.ParamElementIntBoolean")) : classParamElementIntBoolean))
			 {
				 t = 9;
			 }
			 else if ( elems[i].getClass() == (classParamElementPropArrayInt == null ? (classParamElementPropArrayInt = classForName("com.veltera.gui.ParamElementPropArrayInt")) : classParamElementPropArrayInt) )
			 {
				 t = ((ParamElementPropArrayInt)elems[i]).getClassType();
			 }
			 else if ( elems[i].getClass() == (classParamElementPropArrayString == null ? (classParamElementPropArrayString = classForName("com.veltera.gui.ParamElementPropArrayString")): classParamElementPropArrayString))
			 {
				 t = ((ParamElementPropArrayString)elems[i]).getClassType();
			 }
			 else if ( elems[i].getClass() == (classParamElementPropInt == null ? (classParamElementPropInt = classForName("com.veltera.gui.ParamElementPropInt")): classParamElementPropInt))
			 {
				 t = ((ParamElementPropInt)elems[i]).getClassType();
			 }
			 else if ( elems[i].getClass() == (classParamElementPropString == null ? (classParamElementPropString = classForName("com.veltera.gui.ParamElementPropString")) : classParamElementPropString)  )
			 {
				 t = ((ParamElementPropString)elems[i]).getClassType();
			 }
			 else if ( elems[i].getClass() == (classParamElementPropRet == null ? (classParamElementPropRet = classForName("com.veltera.gui.ParamElementPropRet")) : classParamElementPropRet) )
			 {
				 t = TPE_PROP_RET;
			 }
			 else if ( elems[i].getClass() == (classParamElementArrayFloat == null ?  (classParamElementArrayFloat = classForName("com.veltera.gui.ParamElementArrayFloat")) : classParamElementArrayFloat) )
			 {	 
   			     t = 7;
			 }
			 else if ( elems[i].getClass() == (classParamElementArrayInt == null ? (classParamElementArrayInt = classForName("com.veltera.gui.ParamElementArrayInt")) : classParamElementArrayInt) ) 
			 {	
				 t = ((ParamElementArrayInt)elems[i]).getClassType();
			 }
			 else if ( elems[i].getClass() == (classParamElementIntArrayInt == null ? (classParamElementIntArrayInt = classForName("com.veltera.gui.ParamElementIntArrayInt")) : classParamElementIntArrayInt))
			 {
				 t = ((ParamElementIntArrayInt)elems[i]).getClassType();
			 }
			 else if ( elems[i].getClass() == (classParamElementImage == null ? (classParamElementImage = classForName("com.veltera.gui.ParamElementImage")) : classParamElementImage))
			 {
				 t = TPE_IMAGE;
			 }
			 else if ( elems[i].getClass() == (classParamElementLocation == null ? (classParamElementLocation= classForName("com.veltera.gui.ParamElementLocation")) : classParamElementLocation))
			 {
				 t = TPE_LOCATION;
			 }
			 else if ( elems[i].getClass() == (classParamElementSize == null ? (classParamElementSize = classForName("com.veltera.gui.ParamElementSize")) : classParamElementSize))
			 {
				 t = TPE_SIZE;
			 }
			 else if ( elems[i].getClass() == (classParamElementWindowCell == null ? (classParamElementWindowCell = classForName("com.veltera.gui.ParamElementWindowCell")) : classParamElementWindowCell) )
			 {
				 t = TPE_WINDOW_CELL;
			 }
			 else if ( elems[i].getClass() == (classParamElementWindowLocation == null ? (classParamElementWindowLocation = classForName("com.veltera.gui.ParamElementWindowLocation")) : classParamElementWindowLocation) )
			 {
				 t = TPE_WINDOW_LOCATION;
			 }
			 else if ( elems[i].getClass() == (classParamElementMenu == null ? (classParamElementMenu = classForName("com.veltera.gui.ParamElementMenu")) : classParamElementMenu) )
			 {
				 t = TPE_MENU;
			 }
			 else if ( elems[i].getClass() == (classParamElementVector == null ? (classParamElementVector = classForName("com.veltera.gui.ParamElementVector")) : classParamElementVector) )
			 {
				 t = TPE_VECTOR;
			 }
			 else if ( elems[i].getClass() == (classParamElementVectorTD == null ? (classParamElementVectorTD = classForName("com.veltera.gui.ParamElementVectorTD")) : classParamElementVectorTD) )
			 {
				 t = TPE_VECTOR_TD;
			 }
			 else if ( elems[i].getClass() == (classParamElementVectorToolB == null ? (classParamElementVectorToolB = classForName("com.veltera.gui.ParamElementVectorToolB")) : classParamElementVectorToolB) )
			 {
				 t = TPE_VECTOR_TOOL_B;
			 }
			 else if ( elems[i].getClass() == (classParamVElement == null ? (classParamVElement = classForName("com.veltera.gui.ParamVElement")) : classParamVElement) )
			 {
				 // A plain ParamVElement, not a subclass, is tagged TPE_NULL and read back as a
				 // new ParamVElement.
				 t = TPE_NULL;
			 }
			 else
			 {
				 // An element that matches no branch above is treated as a ParamElementGeneric and
				 // supplies its own tag.
				 t = ((ParamElementGeneric)elems[i]).getClassType();			
			 }	
			 out.writeByte(t);
			 // The tag goes first so readExternal can choose the class before the element's data
			 // follows.
			 elems[i].writeExternal( out );
		}
	}

	/**
	 * Wraps a missing class in an unchecked NoClassDefFoundError with the original as its cause.
	 * This lets it be called inside writeExternal's comparisons, although that method declares
	 * only IOException.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw(NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
	/**
	 * Lazily filled caches for classForName; each starts null and is set the first time
	 * writeExternal evaluates its comparison.
	 */
	static Class classParamElementBoolean   = null,
				 classParamElementInt       = null,
				 classParamElementFloat     = null,
				 classParamElementString    = null,
				 classParamElementChar      = null,
				 classParamElementDISPLAY   = null,
				 classParamElementIntString = null,
				 classParamElementIntInt    = null,
				 classParamElementIntChar    = null,
				 classParamElementIntBoolean = null,
				 classParamElementPropArrayInt = null,
				 classParamElementPropArrayString = null,
				 classParamElementPropInt = null,
				 classParamElementPropString = null,
				 classParamElementPropRet = null,
				 classParamElementArrayFloat = null,
				 classParamElementArrayInt = null,
				 classParamElementIntArrayInt = null,
				 classParamElementImage = null,
				 classParamElementLocation = null,
				 classParamElementSize = null,
				 classParamElementWindowCell = null,
				 classParamElementWindowLocation = null,
				 classParamElementMenu = null,
				 classParamElementVector = null,
				 classParamElementVectorTD = null,
				 classParamElementVectorToolB = null,
				 classParamVElement      = null;

}
