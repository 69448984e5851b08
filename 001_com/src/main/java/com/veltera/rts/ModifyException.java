/*
 * Unchecked exception that declares no members of its own beyond a revision string.
 */
package com.veltera.rts;

public class ModifyException extends java.lang.RuntimeException
{
  /* Revision Control System section */
  public final String rcsid ="$Id: ModifyException.java,v 1.1 2005/09/26 12:04:00 devteam Exp $";

}
