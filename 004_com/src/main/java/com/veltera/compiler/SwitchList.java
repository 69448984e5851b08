/*
 * Typed wrapper over PList for Switch objects: addItem stores a Switch, and each getter casts what
 * PList returns back to Switch, so a non-Switch object added through PList directly would throw
 * ClassCastException when read.
 */
package com.veltera.compiler;

public class SwitchList extends PList {
// rcs
  public final String rcsid = "$Id: SwitchList.java,v 1.1 2009/03/05 17:05:40 marco Exp $";

  void addItem( Switch t ) {
    addItemObject( t );
  }
  Switch getFirst() {
    return (Switch)getFirstObject();
  }
  Switch getLast() {
    return (Switch)getLastObject();
  }
  Switch getNext() {
    return (Switch)getNextObject();
  }
  Switch getPrevious() {
    return (Switch)getPreviousObject();
  }
  Switch getCurrent() {
    return (Switch)getCurrentObject();
  }
  Switch getAt( int at ) {
    return ( (Switch)getAtObject( at ) );
  }
  Switch deleteCurrent() {
    return( (Switch)deleteCurrentObject() );
  }
}
