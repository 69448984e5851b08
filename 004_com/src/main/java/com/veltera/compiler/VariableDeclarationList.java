/*
 * Typed list of VariableDeclaration entries on top of PList: every accessor returns the PList
 * result cast to VariableDeclaration, and addItem accepts only declarations that have a name.
 */
package com.veltera.compiler;



public class VariableDeclarationList
  extends PList
{
  public final String rcsid = "$Id: VariableDeclarationList.java,v 1.4 2007/11/30 11:09:40 dev2 Exp $";

  public void addItem(VariableDeclaration t)
  {
    // A declaration whose name is null is silently dropped and never added to the list.
    if (t.name != null)
      addItemObject(t);
  }

  public VariableDeclaration getFirst()
  {
    return (VariableDeclaration) getFirstObject();
  }

  public VariableDeclaration getLast()
  {
    return (VariableDeclaration) getLastObject();
  }

  public VariableDeclaration getNext()
  {
    return (VariableDeclaration) getNextObject();
  }

  public VariableDeclaration getPrevious()
  {
    return (VariableDeclaration) getPreviousObject();
  }

  public VariableDeclaration getCurrent()
  {
    return (VariableDeclaration) getCurrentObject();
  }

  public VariableDeclaration getAt(int at)
  {
    return (VariableDeclaration) getAtObject(at);
  }

  public boolean isEmpty()
  {
    return super.isEmpty();
  }

  VariableDeclaration deleteCurrent()
  {
    return (VariableDeclaration) deleteCurrentObject();
  }
}
