/*
 * Typed wrapper over PList holding Block elements: each accessor calls the matching PList object
 * method and casts the result to Block, so only Blocks can be added through addItem.
 */
package com.veltera.compiler;

/**
 * List of Block elements.
 */
public class BlockList extends PList {
    public final String rcsid = "$Id: BlockList.java,v 1.1 2005/09/26 10:02:44 builduser Exp $";

    void addItem (Block t) {
	addItemObject (t);
    }
    
    Block getFirst () {
	return (Block) getFirstObject ();
    }

    Block getLast () {
	return (Block) getLastObject ();
    }

    Block getNext () {
	return (Block) getNextObject ();
    }

    Block getPrevious () {
	return (Block) getPreviousObject ();
    }

    Block getCurrent () {
	return (Block) getCurrentObject ();
    }

    Block getAt(int at) {
	return (Block) getAtObject(at);
    }
    
    Block deleteCurrent () {
	return (Block) deleteCurrentObject ();
    }
}
