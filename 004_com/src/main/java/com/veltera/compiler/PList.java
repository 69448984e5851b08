package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The PList is needed by the Parse.
 * It is a Vector with an iterator built in.
 * An element can be easly added and removed, and the list can be traversed in both directions.
 */
public class PList {

	public final String rcsid = "$Id: PList.java,v 1.4 2008/07/15 13:00:28 devuser Exp $";
	
	private int currIdx = -1;

	private int size = 0;
	private Vector vec;

	/**
	 * Class Constructor.
	 * Sole constructor.
	 */
	public PList() {
		vec = new Vector();
	} /* PList */
	
    //------------------------------------------------------------------
	// OBJECT
    //------------------------------------------------------------------

	/**
	 * Appends a new Object to the list and moves the iterator forward.
	 */
	void addItemObject( Object t ) {
		vec.addElement( t );
		currIdx++;
		size++;
	} /* addItemObject */
	
	/**
     * Copy a list to this one
     */
    void addListObject( PList l ) {
        // Copies the other list's elements but leaves the iterator where it was, so currIdx stays
        // on the same element it pointed to before the copy.
        int isize = l.size;
        for ( int i = 0; i < isize; i++ )
            vec.addElement( l.vec.elementAt( i ) );
        size += isize;
    } // addListObject

	/**
	 * Returns the first element of the list.
	 */
	Object getFirstObject() {
		if ( size > 0 ) {
			currIdx = 0;
			return vec.elementAt( currIdx );
		} else 
			return null;
	} /* getFirstObject */

	/**
	 * Returns the last element of the list.
	 */
	Object getLastObject() {
		if ( size > 0 ) {
			currIdx = size - 1;
			return vec.elementAt( currIdx );
		} else 
			return null;
	} /* getLastObject */

	/**
	 * Move the iterator to the next item and returns it.
	 */
	Object getNextObject() {
		Object result;
		// On running past the end the index is put back, so the iterator stays on the last element
		// and a later getPreviousObject still works.
		if ( ++currIdx < size )
		{
			result = vec.elementAt( currIdx );
		} else {
			result = null;
			currIdx--;
		}
		return result;
	} /* getNextObject */

	/**
	 * Move the iterator to the prev item and returns it.
	 */
	Object getPreviousObject() {
		Object result;
		// Same rule going backwards: at the start the index stays at 0 and null is returned.
		if ( --currIdx >= 0 ) {
			result = vec.elementAt( currIdx );
		} else {
			result = null;
			currIdx++;
		}
		return result;
	} /* getPreviousObject */

	/**
	 * Returns the element pointed by the iterator.
	 */
	Object getCurrentObject() {
		Object result = null;
		try {
			// An index of -1 (fresh or emptied list) or a stale one past the end yields null
			// instead of an exception.
			result = vec.elementAt( currIdx );
		} catch( ArrayIndexOutOfBoundsException e ) {}
		return result;
	}
	
	/**
	 * Set the iterator to the at position and returns it.
	 */
	Object getAtObject( int at ) {
		Object result;
		if ( at >= 0 && at < size ) {
			result = vec.elementAt( at );
			currIdx = at;
		} else 
			result = null;
		return result;
	} /* getAtObject */

	/**
	 * Deletes the current element of the list and returns the element
	 * the iterator points to afterwards.
	 */
	Object deleteCurrentObject() {
		Object result;
		if (currIdx >= 0 && currIdx < size ) {
			vec.removeElementAt( currIdx );
			size--;

			// After deleting the last element the iterator steps back one; otherwise it now points
			// at the element that followed the deleted one.
			if ( currIdx == size ) 
				currIdx--;
			if ( currIdx >= 0 ) 
				result = vec.elementAt( currIdx );
			else 
				result = null;

		} else 
			result = null;

		return result;
	} /* deleteCurrentObject */
	
	/**
	 * Returns the element at the i-th position.
	 * @param i, the required position.
	 */
	Object elementAtObject( int i ) {
		return vec.elementAt( i );
	} /* elementAt */
	
    /**
     * Remove an instance of the specified element from this list. 
     */
	boolean deleteObject( Object obj ) {
	    // Only the first matching element is removed and the iterator is not adjusted, so currIdx
	    // may end up one past the end or shifted by one.
	    if ( vec.removeElement( obj ) ) {
	        size--;
	        return true;
	    } else
	        return false;
	} // deleteObject
	
    //------------------------------------------------------------------

	/**
	 * Returns the number of the items in the list.
	 */
	public int getItemNum() {
		return size;
	} /* getItemNum */

	int getCurrentIndex() {
		return currIdx;
	}

	/**
	 * Returns the elements enumeration.
	 */
	Enumeration elements() {
		return vec.elements();
	} /* elements */
	
	Object[] toArray( Object[] a ) {
	    return vec.toArray( a );
	}

	/**
	 * Checks if the paramether Object is into the list
	 */
	boolean exists( Object o ) {
		Enumeration en = vec.elements();
		while ( en.hasMoreElements() ) 
			if ( o.equals( en.nextElement() ) )
				return true;
		return false;
	} /* exists */

	/**
	 * Checks if the list has no elements.
	 */
	boolean isEmpty() {
		return vec.isEmpty();
	} /* isEmpty */

	/**
	 * Checks if the iterator is at the end of the list.
	 */
	boolean atEnd() {
		// On an empty list this is true only while currIdx is -1.
		return ( currIdx == size - 1 );
	} /* atEnd */
	
    public String toString() {
        return vec.toString();
    }
	
} /* PList */
