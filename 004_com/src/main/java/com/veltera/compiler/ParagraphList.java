/*
 * Typed view over PList that holds Paragraph objects, casting each inherited accessor's result,
 * and adds a lookup by paragraph name.
 */
package com.veltera.compiler;

import java.util.Hashtable;

public class ParagraphList extends PList {
    public final String rcsid = "$Id: ParagraphList.java,v 1.2 2008/07/15 13:00:28 devuser Exp $";

    /**
     * Maps paragraph name to Paragraph, filled only by addItem.
     */
    private Hashtable names = new Hashtable();

    void addItem(Paragraph t) {
        addItemObject(t);
        // A repeated name replaces the earlier entry, so getByName returns the paragraph added
        // last; a null name makes Hashtable throw.
        names.put(t.getName(), t);
    }

    Paragraph getFirst() {
        return (Paragraph) getFirstObject();
    }

    Paragraph getLast() {
        return (Paragraph) getLastObject();
    }

    Paragraph getNext() {
        return (Paragraph) getNextObject();
    }

    Paragraph getPrevious() {
        return (Paragraph) getPreviousObject();
    }

    Paragraph getCurrent() {
        return (Paragraph) getCurrentObject();
    }

    Paragraph getAt(int at) {
        return (Paragraph) getAtObject(at);
    }

    Paragraph elementAt(int at) {
        return (Paragraph) elementAtObject(at);
    }

    Paragraph deleteCurrent() {
        return (Paragraph) deleteCurrentObject();
    }
    
    Paragraph getByName(String name) {
        // Returns null for a name never added.
        return (Paragraph) names.get(name);
    }

}
