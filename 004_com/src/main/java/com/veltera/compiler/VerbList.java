/*
 * Typed wrapper over PList for Verb objects: each method forwards to the matching PList object
 * method and casts the result to Verb.
 */
package com.veltera.compiler;

public class VerbList extends PList
{

  public final String rcsid = "$Id: VerbList.java,v 1.2 2007/04/24 09:44:54 marco Exp $";

  /**
   * Only Verb instances can be added, so the casts in the getters below hold.
   */
  public void addItem(Verb t)
  {
    addItemObject(t);
  }

  public Verb getFirst()
  {
    return (Verb) getFirstObject();
  }

  public Verb getLast()
  {
    return (Verb) getLastObject();
  }

  public Verb getNext()
  {
    return (Verb) getNextObject();
  }

  public Verb getPrevious()
  {
    return (Verb) getPreviousObject();
  }

  public Verb getCurrent()
  {
    return (Verb) getCurrentObject();
  }

  public Verb getAt(int at)
  {
    return (Verb) getAtObject(at);
  }

  public Verb deleteCurrent()
  {
    return (Verb) deleteCurrentObject();
  }

}
