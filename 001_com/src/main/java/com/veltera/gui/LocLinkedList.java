package com.veltera.gui;

import java.util.Vector;

/** 
 * 
 * Vector offering a few LinkedList-like methods and 1-based index accessors.
 *
 **/

public class LocLinkedList extends Vector {
    public final String rcsid = "$Id: LocLinkedList.java,v 1.2 2006/08/31 10:29:50 user1 Exp $";
    
    /** 
     * Add the specified object as last element.
     * @param obj The object.
     **/
    public void addLast (Object obj) {
        add (obj);
    }

    /**
     * Get the last element in the collection.
     * @return the last element in the collection.
     */
    public Object getLast () {
        // Throws if the list is empty, since size()-1 is then -1.
        return this.elementAt (this.size() - 1);
    }

    /** 
     * Get the element at position <CODE>i</CODE>.
     * The first element is at position 1.
     * 
     * @param i Position of the object.
     * @return the object at that position. 
     **/
    public final Object getIdxElement (int i) {
        // Out-of-range positions, including 0, return null instead of throwing.
        if (i < 1 || i > this.size()) {
            return null;
        }
        return this.get (i - 1);
    }

    /** 
     * Set <CODE>obj</CODE> at position <CODE>i</CODE>.
     * The first element is at position 1.
     * 
     * @param i Position of the object.
     * @param obj Object to add.
     **/
    public final void setIdxElement (int i, Object obj) {
        // Unlike the getter, there is no range check, so invalid positions throw from Vector.set.
        this.set (i - 1, obj);
    }

    /** 
     * Remove element from the collection.
     * @param i Position of the object.
     **/

    public final void removeIdxElement (int i) {
        // Invalid positions are ignored silently.
        if (i < 1 || i > this.size()) {
            return;
        }
        this.remove (i - 1);
    }

}
