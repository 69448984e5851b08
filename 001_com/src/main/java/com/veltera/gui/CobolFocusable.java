/*
 * Declares listener registration, CobolFocusEvent processing and an input-field test for
 * components taking COBOL focus.
 */
package com.veltera.gui;

public interface CobolFocusable {
  static final String rcsid = "$Id: CobolFocusable.java,v 1.1 2006/06/28 13:51:13 jdoe Exp $";

  void addCobolFocusListener(CobolFocusListener f);

  void removeCobolFocusListener(CobolFocusListener f);

  void processCobolFocusEvent(CobolFocusEvent e);

  boolean isInputField();
}
