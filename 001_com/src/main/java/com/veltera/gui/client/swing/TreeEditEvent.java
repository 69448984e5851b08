package com.veltera.gui.client.swing;

import java.util.EventObject;

import javax.swing.JTree;

/**
 * Event carrying the text of a tree node edit.
 */
public class TreeEditEvent extends EventObject {

    public static final String rcsid = "$Id: TreeEditEvent.java,v 1.1 2006/02/14 15:57:27 devel Exp $";

 private   String text;

  /**
   * The source is the tree whose node is being edited, and text is the edited label.
   */
  public TreeEditEvent(JTree src,String text){
		super(src);
		this.text=text;
 }

 public String getText(){
	 return text;
 }

}
