package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.CommentHelper;

/**
 * Java comments: one line comment per line.
 */
public class JavaCommentHelper implements CommentHelper {
  public String getCommentPrefix() {
    return "// ";
  }
  /**
   * A line comment ends at the line break, so nothing has to close it.
   */
  public String getCommentSuffix() {
    return "";
  }
}
