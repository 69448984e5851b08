/*
 * Typed wrapper over PList that stores Section objects and casts each item PList returns back to
 * Section, adding no state or checks of its own.
 */
package com.veltera.compiler;

public class SectionList extends PList {
    public final String rcsid ="$Id: SectionList.java,v 1.1 2007/01/31 13:31:45 devtwo Exp $";
    void addItem(Section t) {
	 addItemObject(t) ;
    }    
    Section getFirst() {
	 return (Section) getFirstObject();
    }    
    Section getLast() {
	return (Section) getLastObject();
    }     
    Section getNext() {
	 return (Section) getNextObject();
    }
    Section getPrevious() {
	 return (Section) getPreviousObject();
    }
    Section getCurrent() {
	return (Section) getCurrentObject();
    }

    Section getAt(int at) {
	return (Section) getAtObject(at);
    }

    Section deleteCurrent() {
	return (Section) deleteCurrentObject();
    }
}
