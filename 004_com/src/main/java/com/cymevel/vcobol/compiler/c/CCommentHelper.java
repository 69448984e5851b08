package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.CommentHelper;

public class CCommentHelper implements CommentHelper {
  public String getCommentPrefix() {
    return "/* ";
  }
  public String getCommentSuffix() {
    return " */";
  }
}
