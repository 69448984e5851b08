/*
 * Typed wrapper over PList for Select objects: each getter casts the matching PList result to
 * Select, while the adders stay package-private.
 */
package com.veltera.compiler;

public class SelectList extends PList {
    public final String rcsid ="$Id: SelectList.java,v 1.1 2005/09/26 10:02:44 vendorco Exp $";
	void addItem(Select t) {
	    addItemObject(t) ;
	}    
    /**
     * Appends the items of another SelectList through PList's list-append operation.
     */
    void addList(SelectList t) {
    	addListObject(t) ;
    }    
	public Select getFirst() {
	    return (Select) getFirstObject();
	}    
	public Select getLast() {
		return (Select) getLastObject();
	}     
	public Select getNext() {
	    return (Select) getNextObject();
	}
	public Select getPrevious() {
	    return (Select) getPreviousObject();
	}
	public Select getCurrent() {
		return (Select) getCurrentObject();
	}
	
	public Select getAt(int at) {
		return (Select) getAtObject(at);
	}
	
	public Select deleteCurrent() {
		return (Select) deleteCurrentObject();
	}
}
