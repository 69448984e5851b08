/*
 * Typed list of VariableName entries on top of PList; each accessor casts the PList result.
 */
package com.veltera.compiler;



public class VariableNameList
  extends PList
{
  public final String rcsid = "$Id: VariableNameList.java,v 1.1 2005/09/26 10:02:44 dev3 Exp $";

  void addItem(VariableName t)
  {
    // Adds the name as given, with no filtering, unlike the declaration list, which skips unnamed
    // entries.
    addItemObject(t);
  }

  public VariableName getFirst()
  {
    return (VariableName) getFirstObject();
  }

  public VariableName getLast()
  {
    return (VariableName) getLastObject();
  }

  public VariableName getNext()
  {
    return (VariableName) getNextObject();
  }

  public VariableName getPrevious()
  {
    return (VariableName) getPreviousObject();
  }

  public VariableName getCurrent()
  {
    return (VariableName) getCurrentObject();
  }

  public VariableName getAt(int at)
  {
    return (VariableName) getAtObject(at);
  }

  public VariableName deleteCurrent()
  {
    return (VariableName) deleteCurrentObject();
  }
}
