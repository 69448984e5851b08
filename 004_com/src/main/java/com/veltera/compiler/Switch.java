/*
 * Holds one numbered switch together with its optional mnemonic, on/off condition names and
 * variable declaration; getCode emits only Java comment lines describing the class, number and
 * mnemonic, so it adds no executable statements.
 */
package com.veltera.compiler;

public class Switch {
// rcs
  public final String rcsid = "$Id: Switch.java,v 1.1 2009/03/05 17:05:40 marco Exp $";

  int num;
  String mnemonic;
  String condNameOn;
  String condNameOff;
  VariableDeclaration var;

  public Switch( int n ) {
    num = n;
  }

  public String getCode() {
    StringBuffer Return = new StringBuffer();
    String eol = System.getProperty( "line.separator", "\n" );

    Return.append( "/* class = [" + getClass().getName() + "] */" + eol );
    Return.append( "/* num = [" + num + "] */" + eol );
    Return.append( "/* mnemonic = [" + mnemonic + "] */" + eol );
    return Return.toString();
  }
  
  /**
   * Returns an empty string instead of null when no mnemonic is set.
   */
  public String getName() {
    return mnemonic == null ? "" : mnemonic;
  }

  public VariableDeclaration getVariableDeclaration() {
    return var;
  }

  public int getNum() {
    return num;
  }
}
