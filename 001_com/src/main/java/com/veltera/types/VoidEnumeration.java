/*
 * An enumeration with no elements: hasMoreElements always returns false, and nextElement returns
 * null.
 */
package com.veltera.types;

import java.util.Enumeration;

class VoidEnumeration implements Enumeration {
  public boolean hasMoreElements() { return false; }
  public Object nextElement() { return null; }
};
