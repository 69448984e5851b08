/*
 * Gives each method a short index by sorting methods by name, then parameter count, then parameter
 * type names, so indexes do not depend on input order; maps Method to index via a TreeMap and
 * index to Method via the sorted array.
 */
package com.veltera.rmi.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;

public class MethodTable implements Comparator {
  public static final String rcsid =
      "$Id: MethodTable.java,v 1.2 2007/10/18 14:51:05 rsmith Exp $";

  private Method    methods[];
  private TreeMap   map;
  /**
   * Stays -1 unless a void method named unexport is found; the first one in sorted order wins.
   */
  private short     unexportId = -1;

  public MethodTable(Method methods[]) {
    Short            index;

    Arrays.sort(methods,this);
    map = new TreeMap(this);
    for(short i = 0; i < methods.length; i++) {
      index = new Short(i);
      map.put(methods[i],index);
      if( unexportId   == -1                   && 
          // iterate until we find it
          methods[i].getName().equals("unexport") && 
          // find a method with this name
          methods[i].getReturnType() == void.class ) { 
          // and with the right return type
        unexportId = index.shortValue();
      }
    }
    this.methods = methods;
  }
    
  /**
   * A method missing from the table makes map.get return null, and unboxing then throws
   * NullPointerException.
   */
  public synchronized short getMethodIndex(Method m) {
    return ((Short)map.get(m)).shortValue();
  }

  public short getUnexportMethodIndex() {
    return unexportId;
  }

  public Method getMethod(int index) {
    return methods[index];
  }

  public boolean equals(Object o) {
    return false;
  }

  /**
   * Return type is ignored; for example foo(int) sorts before foo(String, int) because 1 - 2 is
   * negative.
   */
  public int compare(Object o1, Object o2) {
    Method     m1,m2;
    Class      pt1[], pt2[];
    int        result;

    m1 = (Method)o1;
    m2 = (Method)o2;
    if( (result = m1.getName().compareTo(m2.getName())) != 0 ) {
      return result;
    }
    pt1 = m1.getParameterTypes();
    pt2 = m2.getParameterTypes();
    if( (result = pt1.length - pt2.length) != 0 ) {
      return result;
    }
    for(int i = 0; i < pt1.length; i++) {
      if(pt1[i] != pt2[i]) {
        return pt1[i].getName().compareTo(pt2[i].getName());
      }
    }
    return 0;
  }
}
