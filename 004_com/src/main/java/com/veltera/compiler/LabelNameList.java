/*
 * Typed view of PList for LabelName entries: each accessor forwards to the matching PList object
 * method and casts its result to LabelName. Items enter through the package-private addItem, which
 * accepts only LabelName, so the casts hold for items added this way.
 */
package com.veltera.compiler;

public class LabelNameList extends PList
{
   public final String rcsid = "$Id: LabelNameList.java,v 1.1 2007/01/31 13:31:44 userB Exp $";

   void addItem(LabelName t)
   {
      addItemObject(t);
   }

   public LabelName getFirst()
   {
      return (LabelName)getFirstObject();
   }

   public LabelName getLast()
   {
      return (LabelName)getLastObject();
   }

   public LabelName getNext()
   {
      return (LabelName)getNextObject();
   }

   public LabelName getPrevious()
   {
      return (LabelName)getPreviousObject();
   }

   public LabelName getCurrent()
   {
      return (LabelName)getCurrentObject();
   }

   public LabelName getAt(int at)
   {
      return (LabelName)getAtObject(at);
   }

   public LabelName deleteCurrent()
   {
      return (LabelName)deleteCurrentObject();
   }

}
// end of class/file LabelNameList.java
