/*
 * Typed view of PList for Key entries: each method forwards to the matching PList object method
 * and casts the result to Key. addItem accepts only Key, so the casts hold for items added through
 * it.
 */
package com.veltera.compiler;

public class KeyList extends PList {
    public final String rcsid = "$Id: KeyList.java,v 1.1 2005/09/26 10:02:44 userC Exp $";

    void addItem(Key t) {
        addItemObject(t);
    }
    public Key getFirst() {
        return (Key)getFirstObject();
    }
    public Key getLast() {
        return (Key)getLastObject();
    }
    public Key getNext() {
        return (Key)getNextObject();
    }
    public Key getPrevious() {
        return (Key)getPreviousObject();
    }
    public Key getCurrent() {
        return (Key)getCurrentObject();
    }
    public Key getAt(int at) {
        return (Key)getAtObject(at);
    }
    public Key deleteCurrent() {
        return (Key)deleteCurrentObject();
    }
}
