/*
 * Typed wrapper over PList that stores Replace objects. Every accessor forwards to the matching
 * Object method of PList and casts the result to Replace. The copy constructor adds all of l's
 * entries through addListObject.
 */
package com.veltera.compiler;

public class ReplaceList extends PList {
	public final String rcsid = "$Id: ReplaceList.java,v 1.1 2005/09/26 10:02:44 devteam Exp $";

	ReplaceList () {
	}

	ReplaceList(ReplaceList l) {
		addList(l);
	}
	
	void addItem (Replace t) { addItemObject (t); }
	void addList (ReplaceList l) { addListObject (l); }
	Replace getFirst ()	{ return (Replace)getFirstObject (); }
	Replace getLast ()	{ return (Replace)getLastObject (); }
	Replace getNext ()	{ return (Replace)getNextObject (); }
	Replace getPrevious (){ return (Replace)getPreviousObject (); }
	Replace getCurrent ()	{ return (Replace)getCurrentObject (); }
	Replace getAt (int at) { return (Replace)getAtObject (at); }
	Replace deleteCurrent ()	{ return (Replace)deleteCurrentObject (); }
}
