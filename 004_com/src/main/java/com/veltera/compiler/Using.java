/*
 * Parses one argument of a USING phrase and later turns it into Java source text for a call. The
 * constructor reads an optional passing mode and then either a literal token (kept in nameToken)
 * or an operand object (nameObj, possibly wrapped in an Invoke). For INVOKE it also reads an
 * optional As clause. The mode is read from and written back to one-element arrays the caller
 * passes in, so a mode given for one argument carries over to the next one. asType is settled
 * lazily: getType runs checkType while it is still 0, and check and setAs can set it directly;
 * getCode then emits the operand with casts, conversion calls and a trailing byVal or byRef
 * wrapper.
 */
package com.veltera.compiler;



public class Using
  extends Verb
  implements CobolToken, ErrorsNumbers
{
  public final String rcsid = "$Id: Using.java,v 1.27 2008/08/07 15:14:49 dev1 Exp $";

  // 0 unknown, 1 String, 2 boolean, 3 byte, 4 char, 5 short, 6 int,
  // 7 long, 8 float, 9 double, 10 object, 11 byte[], 12 COBOL variable
  private
  int asType;
  /**
   * Java class name of the argument, or a descriptor-style array name starting with '['; getType
   * uses it for class lookup and makeCast uses it for the cast text.
   */
  private
  String as;
  private
  As asClause;
  private
  MyClass[] interfaces;
  /**
   * Holds a literal, a TRUE/FALSE token, the 589 token or the SELF token; it stays null for
   * ordinary operands.
   */
  Token nameToken;
  private
  GenericObject nameObj;
  boolean byContent;
  boolean byValue;
  boolean ofInvoke;
  /**
   * True when the operand is neither an object reference nor a primitive. getCode clears it in the
   * String, primitive and byte[] branches, so those never get the trailing byRef wrapper.
   */
  boolean velteRaVar=false;
  /**
   * Class caches shared by all instances; each is filled on first use through classForName.
   */
  static Class classObject;
  static Class classString;
  static Class arrayByte;
  static Class classNumericVar;

  /**
   * Passes false for the INVOKE flag, so TRUE and FALSE are rejected and no As clause is read.
   */
  public Using(Token kw, Block par,
	       Pcc p, TokenManager t, Errors err, 
	       boolean[] byCntnt, boolean[] byValue)
    throws GeneralErrorException, EndOfProgramException
  {
    this (kw, par, p, t, err, byCntnt, byValue, false);
  }

  public Using(Token kw, Block par,
	       Pcc p, TokenManager t, Errors err, 
	       boolean[] byCntnt, boolean[] byValue,
	       boolean inv)
    throws GeneralErrorException, EndOfProgramException
  {
    super(kw, par, p, t, err);
    Token tk;
    ofInvoke = inv;
    // Starts from the mode already in force; a BY phrase below overwrites both the field and the
    // shared array, so following arguments inherit it.
    byContent = byCntnt[0];
    this. byValue = byValue[0];
    tk = tm.getToken();
    // An optional 310 token may come before the mode keyword and is skipped.
    if (tk.getToknum() == 310) tk = tm.getToken();
    if (tk.getToknum() == 367) {
      // BY CONTENT
      byContent = byCntnt[0] = true;
      this. byValue = byValue[0] = false;
      tk = tm.getToken();
    } else if (tk.getToknum() == 816) {
      // BY VALUE
      this. byValue = byValue[0] = true;
      byContent = byCntnt[0] = false;
      tk = tm.getToken();
    } else if (tk.getToknum() == 664) {
      // BY REFERENCE
      byContent = byCntnt[0] = false;
      this. byValue = byValue[0] = false;
      tk = tm.getToken();
    }
    switch (tk.getToknum()) {
    case Token.NONNUMERIC :
    case Token.INTEGER :
    case Token.DECIMAL :
      nameToken = tk;
      break;
    case 793 :
    case 473 :
      // TRUE / FALSE are accepted only in INVOKE
      if (inv == false) 
	throw new UnexpectedTokenException(keyWord, error);
      asType = 2;
      nameToken = tk;
      break;
    case 589 :
    case 601 :
      nameToken = tk;
      // Normalizes 601 to 589 so that checkType and getCode only test 589, which getCode emits as
      // null.
      nameToken.setToknum(589);
      break;
    case Token.VARIABLE :
      if ("SELF".equals(tk.getWord())) {
	p.notSupportedInVCobol("USING ");
	nameToken = tk;
	// A following 10018 token makes SELF the target of an Invoke; otherwise the token is pushed
	// back and SELF stands for the current object.
	tk = tm.getToken();
	if (tk.getToknum() == 10018) {
	  nameObj = new Invoke(nameToken, tk, parent, pc, tm, error);
	} else {
	  tm.ungetToken();
	  try {
	    as = pc.existsClass("this").getName();
	  } catch (ClassNotFoundException cnfe) {
	    if ((as = pc.getInheritsClass()) == null) {
	      as = "java.lang.Object";
	    }
	  }
	  String[] intfs = pc.getImplementsClass();
	  if ((intfs != null) && (intfs.length > 0)) {
	    interfaces = new MyClass[intfs.length];
	    for (int i = 0; i < intfs.length; i++) {
	      try {
		interfaces[i] = pc.existsClass(intfs[i]);
	      } catch (ClassNotFoundException cnfe) {
		interfaces[i] = new MyClass(classObject != null ? classObject :
					    (classObject =
					     classForName("java.lang.Object"))); 
	      }
	    }
	  }
	}
      } else {
	tm.ungetToken();
	// Any other word is parsed as a general operand; the lookahead token was pushed back first so
	// that getAny reads it.
	nameObj = VariableName.getAny(tm, error, parent, pc);
	velteRaVar = nameObj != null && !nameObj.isObjectReference()
	  && !nameObj.isPrimitive();
	if ((tk = tm.getToken()).getToknum() == 10018) {
	  nameObj = new Invoke((VariableName) nameObj, tk, parent, pc, tm, error);
	} else {
	  tm.ungetToken();
	}
      }
      break;
    default :
      throw new UnexpectedTokenException(keyWord, error);
    }
    // Only INVOKE arguments may carry an As clause, introduced by a 280 token; any other token is
    // pushed back for the caller.
    if (ofInvoke) {
      if ((tk = tm.getToken()).getToknum() == 280) {
	asClause = new As(kw, par, p, t, err, nameObj);
      } else tm.ungetToken();
    }
  }

  /**
   * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError with the cause attached,
   * so the static caches can be filled inline inside expressions.
   */
  static Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  private
  void checkType() throws GeneralErrorException
  {
    // An explicit As clause wins; after it runs, asType 10 is still checked below against the
    // operand.
    if (asClause != null) {
      asClause.check();
      asType = asClause.asType;
      as = asClause.as; 
    }

    if (asType == 0) {
      if (nameObj != null && nameObj.getType() != null) {
	if (nameObj.isObjectReference()) {
	  asType = 10;
	  as = nameObj.getType().getName();
	} else if (velteRaVar()) {
	  asType = 12;
	  as = nameObj.getType().getName();
	} else if (isPrimitive()) {
	  as = nameObj.getType().getName();
	  int i;
	  // Scans As.DESC backwards for the operand's type name. The loop stops before index 0, so
	  // when no entry matches, i ends at 0 and asType stays unknown.
	  for (i = As.DESC.length - 1;
	       i > 0 && As.DESC[i].equals(as) == false;
	       i--);
	  asType = i;
	}
      } else {
	// A literal becomes a COBOL variable type, PicX for text and NumericVar for numbers. The 589
	// token keeps 0, and TRUE/FALSE never reach here because the constructor already set them to
	// 2.
	if (nameToken != null && nameToken.getToknum() != 589) {
	  asType = 12;
	  if (nameToken.getToknum() == Token.NONNUMERIC) {
	    StringBuffer buffer = new StringBuffer();
	    Pcc pc = this.pc;
	    as = buffer.append(Pcc.TYPES_PACKAGE).append(".PicX").toString();
	  } else if (nameToken.getToknum() == Token.INTEGER
		     || nameToken.getToknum() == Token.DECIMAL) {
	    StringBuffer buffer = new StringBuffer();
	    Pcc pc = this.pc;
	    as = buffer.append(Pcc.TYPES_PACKAGE).append(".NumericVar")
	      .toString();
	  }
	}
      }
    } else if (asType == 10) {
      // An object type chosen by the As clause needs a non-primitive operand; otherwise a
      // type-clash error is raised with the requested class name.
      if (nameObj == null || nameObj.isPrimitive()) 
	throw new GeneralErrorException(E_TYPE_CLASH,
					S_S_ERROR,
					nameToken, as, error);
    }
  }

  /**
   * Checks the operand and records an object type only while asType is still unknown. checkType is
   * not run here; getType runs it on demand.
   */
  public void check() throws GeneralErrorException
  {
    if (nameObj != null) {
      nameObj.check();
      if (nameObj.getType() != null && asType == 0) {
	if (nameObj.isObjectReference()) {
	  asType = 10;
	  as = nameObj.getType().getName();
	}
      }
    }
  }
  void setAs(MyClass asVal)
  {
    // A null class resets the type to unknown, so the next getType call runs checkType again.
    if (asVal == null) {
      asType = 0;
      return;
    }

    if (asVal.isClass(classString != null ? classString :
		      (classString = classForName("java.lang.String")))) 
      asType = 1;
    else if (asVal.isClass(boolean.class))		
      asType = 2;
    else if (asVal.isClass(byte.class))			
      asType = 3;
    else if (asVal.isClass(char.class))	   		
      asType = 4;
    else if (asVal.isClass(short.class))		
      asType = 5;
    else if (asVal.isClass(int.class))			
      asType = 6;
    else if (asVal.isClass(long.class))			
      asType = 7;
    else if (asVal.isClass(float.class))		
      asType = 8;
    else if (asVal.isClass(double.class))		
      asType = 9;
    else if (asVal.isClass(arrayByte != null ? arrayByte :
			   (arrayByte = classForName("[B"))))	
      asType = 11;
    else {
      // Any class not matched above counts as an object, and only here is its name stored in as;
      // for the other codes as is left unchanged.
      asType = 10;
      as = asVal.getName();
    }
  }

  public
  boolean isAssignableTo(MyClass c) 
    throws ClassNotFoundException, GeneralErrorException
  {
    // Tries the argument's own type first, then each SELF interface until one is assignable; the
    // loop body is empty because the test is assigned in the condition.
    boolean Return = c.isAssignableFrom(getType());
    if (!Return && interfaces != null) {
      for (int i = 0;
	   (i < interfaces.length) && !(Return =
					c.isAssignableFrom(interfaces[i]));
	   i++);
    }
    return Return;
  }

  public boolean velteRaVarClass()
    throws ClassNotFoundException, GeneralErrorException
  {
    StringBuffer buffer = new StringBuffer();
    Pcc pc = this.pc;
    // True when the argument's resolved type is assignable to CobolVar in the types package.
    return (new MyClass(buffer.append(Pcc.TYPES_PACKAGE).append(".CobolVar")
			.toString())).isAssignableFrom(getType());
  }

  private
  MyClass getType() throws ClassNotFoundException, GeneralErrorException
  {
    // Resolves the type on first use; if checkType still finds nothing, case 0 returns null.
    if( asType == 0) checkType();
    switch (asType) {
    case 0 :
      return null;
    case 1 :
      return new MyClass((classString != null ? classString :
			  (classString = classForName("java.lang.String"))));
    case 2 :
      return new MyClass(boolean.class);
    case 3 :
      return new MyClass(byte.class);
    case 4 :
      return new MyClass(char.class);
    case 5 :
      return new MyClass(short.class);
    case 6 :
      return new MyClass(int.class);
    case 7 :
      return new MyClass(long.class);
    case 8 :
      return new MyClass(float.class);
    case 9 :
      return new MyClass(double.class);
    case 10 :
      // Looks the class up by name and may throw ClassNotFoundException.
      return pc.existsClass(as);
    case 11 :
      return new MyClass((arrayByte != null ? arrayByte :
			  (arrayByte = classForName("[B"))));
    // Covers COBOL variables (12): the operand's own type, else the class named by as, else
    // CobolVar as a fallback.
    default : {
      if (nameObj != null) {
	return nameObj.getType();
      } else if (as != null) {
	return pc.existsClass(as);
      } 
      StringBuffer buffer = new StringBuffer();
      Pcc pc = this.pc;
      return (new MyClass(buffer.append(Pcc.TYPES_PACKAGE).append(".CobolVar")
			  .toString()));
    }
    }
  }

  boolean isObjectReference()
  {
    return nameObj != null && nameObj.isObjectReference();
  }
  
  /**
   * An operand's own answer takes precedence over the flag set in the constructor; literals use
   * the flag.
   */
  boolean velteRaVar()
  {
    if (nameObj != null) {
      return nameObj.velteRaVar();
    }
    return velteRaVar;
  }

  boolean isNumericVar()
  {
    try {
      if (nameObj != null) {
        return nameObj.isNumericVar();
      } 
      // Literals have no operand, so the resolved type is tested against NumericVar; a lookup
      // error or an unknown type answers false.
      MyClass mc = getType();
      return (mc != null ? mc.isAssignableTo(classNumericVar != null ? classNumericVar : 
                  (classNumericVar = 
                      classForName("com.veltera.types.NumericVar"))) :
                          false);
    } catch (GeneralErrorException e) {
      return false;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  boolean isPrimitive()
  {
    if (nameObj != null) {
      return nameObj.isPrimitive();
    }
    return false;
  }

  VariableName getVariableName()
  {
    if (nameObj != null && nameObj instanceof VariableName) {
      return (VariableName) nameObj;
    } 
    return null;
  }
  /**
   * Builds the cast text for as. A descriptor array name is turned into Java syntax, for example
   * "[Ljava.lang.String;" becomes "(java.lang.String[])" and "[I" becomes "(int[])". A plain name
   * such as "a$B" becomes "(a.B)". With no as, the result is empty.
   */
  private
  String makeCast()
  {
    if (as != null && as.charAt(0) == '[') {
      int i = 1;
      while (i < as.length() && as.charAt(i) == '[') i++;
      String dim = "";
      if (nameObj instanceof VariableName) {
	// A VariableName operand's own dimension count is subtracted from i before the [] suffix is
	// built.
	i -= ((VariableName)nameObj).getDimension();
      }
      for (int j = 0; j < i; j++) {
	dim = (new StringBuffer()).append(dim).append("[]").toString();
      }
      if (i < as.length() && as.charAt(i) == 'L') {
	return "(" +
	  as.substring(i + 1, as.length() - 1).replace('$', '.') +
	  dim + ")";
      }
      switch (as.charAt(i)) {
      case 'B' :
	return "(byte" + dim + ")";
      case 'C' :
	return "(char" + dim + ")";
      case 'S' :
	return "(short" + dim + ")";
      case 'I' :
	return "(int" + dim + ")";
      case 'J' :
	return "(long" + dim + ")";
      case 'F' :
	return "(float" + dim + ")";
      case 'D' :
	return "(double" + dim + ")";
      case 'Z' :
	return "(boolean" + dim + ")";
      default :
	return "";
      }
    }
    return (as != null ? "(" + as.replace('$', '.') + ")" : "");
  }
  /**
   * Emits the argument as Java source. It also updates byContent, velteRaVar and a literal's
   * native size as it runs, so isByContent and any later call depend on whether it has already
   * run.
   */
  public String getCode()
  {
    StringBuffer Return = new StringBuffer();
    Pcc rootPcc;
    if (nameToken != null) {
      if ("SELF".equals(nameToken.getWord())) {
	if (nameObj == null) {
	  // Inside a nested unit (pc not the root) the current object is qualified with the root
	  // class, giving text such as Outer.this.
	  if ((rootPcc = pc.getRoot()) != pc)
	    Return.append(rootPcc.getFullClassName() + ".");
	  Return.append("this");
	} else {
	  if (nameObj instanceof VariableName) {
	    if ((rootPcc = pc.getRoot()) != pc)
	      Return.append(rootPcc.getFullClassName() + ".");
	    Return.append("this.");
	  }
	  Return.append(nameObj.getCode());
	}
	return Return.toString();
      } else if (nameToken.getToknum() == 589) {
	Return.append("null");
	return Return.toString();
      }
    }
    switch (asType) {
    case 0 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.INTEGER && (byContent || byValue)) {
	  // A numeric literal passed by content or by value gets a 4-byte native size.
	  nameToken.setNativeSize(4);
	}
	// Literals are always passed as copies, so outside INVOKE the tail below appends byVal.
	byContent = true;
	Return.append(getCodeLiteral(nameToken));
      } else {
	Return.append(nameObj.getCode());
      }
      break;
    case 1 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.NONNUMERIC) {
	  Return.append ('\"');
	  Return.append(nameToken.getCode());
	  Return.append ('\"');
	} else {
	  byContent = true;
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".toString()");
	}
      } else {
	Return.append(nameObj.getCode());
	// A COBOL variable passed as a String is converted and trimmed; any other operand gets the
	// cast from makeCast instead.
	if (velteRaVar) {
	  Return.append(".toString().trim()");
	} else {
	  Return.insert(0, makeCast());
	}
      }
      velteRaVar = false;
      break;
    case 2 :
      if (nameToken != null) {
	if (nameToken.getToknum() == 793 ||
	    nameToken.getToknum() == 473) {
	  // TRUE and FALSE become the Java keywords true and false.
	  if (nameToken.getToknum() == 793) Return.append("true");
	  else Return.append("false");
	} else {
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".toboolean()");
	}
      } else {
	Return.append(nameObj.getCode());
	if (velteRaVar) {
	  Return.append(".toboolean()");
	}
      }
      velteRaVar = false;
      break;
    case 3 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.INTEGER) {
	  Return.append("(byte)");
	  Return.append(nameToken.getAsInt());
	} else  if (nameToken.getToknum() == Token.NONNUMERIC) {
	  Return.append("(byte)");
	  String s = nameToken.getCode();
	  // Only the first character of a text literal is used, so "AB" becomes (byte)'A'; an empty
	  // literal becomes (byte)0.
	  if (s.length() > 0) {
	    Return.append('\'');
	    Return.append(s.charAt(0));
	    Return.append('\'');
	  } else {
	    Return.append('0');
	  }
	} else {
	  byContent = true;
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".tobyte()");
	}
      } else {
	Return.append(nameObj.getCode());
	if (velteRaVar) {
	  Return.append(".tobyte()");
	}
      }
      velteRaVar = false;
      break;
    case 4 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.INTEGER) {
	  Return.append("(char)");
	  Return.append(nameToken.getAsInt());
	} else if (nameToken.getToknum() == Token.NONNUMERIC) {
	  Return.append("(char)");
	  String s = nameToken.getCode();
	  if (s.length() > 0) {
	    Return.append('\'');
	    Return.append(s.charAt(0));
	    Return.append('\'');
	  } else {
	    Return.append('0');
	  }
	} else {
	  byContent = true;
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".tochar()");
	}
      } else {
	Return.append(nameObj.getCode());
	if (velteRaVar) {
	  Return.append(".tochar()");
	}
      }
      velteRaVar = false;
      break;
    case 5 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.INTEGER) {
	  Return.append("(short)");
	  Return.append(nameToken.getAsInt());
	} else {
	  byContent = true;
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".toshort()");
	}
      } else {
	Return.append(nameObj.getCode());
	if (velteRaVar) {
	  Return.append(".toshort()");
	}
      }
      velteRaVar = false;
      break;
    case 6 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.INTEGER) {
	  Return.append("(int)");
	  Return.append(nameToken.getAsInt());
	} else {
	  byContent = true;
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".toint()");
	}
      } else {
	Return.append(nameObj.getCode());
	if (velteRaVar) {
	  Return.append(".toint()");
	}
      }
      velteRaVar = false;
      break;
    case 7 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.INTEGER) {
	  Return.append("(long)");
	  Return.append(nameToken.getAsInt());
	} else {
	  byContent = true;
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".tolong()");
	}
      } else {
	Return.append(nameObj.getCode());
	if (velteRaVar) {
	  Return.append(".tolong()");
	}
      }
      velteRaVar = false;
      break;
    case 8 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.INTEGER ||
	    nameToken.getToknum() == Token.DECIMAL) {
	  Return.append("(float)");
	  Return.append(nameToken.getCode());
	} else {
	  byContent = true;
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".tofloat()");
	}
      } else {
	Return.append(nameObj.getCode());
	if (velteRaVar) {
	  Return.append(".tofloat()");
	}
      }
      velteRaVar = false;
      break;
    case 9 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.INTEGER ||
	    nameToken.getToknum() == Token.INTEGER) {
	  Return.append("(double)");
	  Return.append(nameToken.getCode());
	} else {
	  byContent = true;
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".todouble()");
	}
      } else {
	Return.append(nameObj.getCode());
	if (velteRaVar) {
	  Return.append(".todouble()");
	}
      }
      velteRaVar = false;
      break;
    case 10 :
      // An object argument taken from a literal is passed by content; in both forms the cast is
      // prepended.
      if (nameToken != null) {
	byContent = true;
	Return.append(getCodeLiteral(nameToken));
      } else {
	Return.append(nameObj.getCode());
      }
      Return.insert(0, makeCast());
      break;
    case 11 :
      if (nameToken != null) {
	if (nameToken.getToknum() == Token.NONNUMERIC) {
	  Return.append ('\"');
	  Return.append(nameToken.getCode());
	  Return.append ("\".getBytes()");
	} else {
	  byContent = true;
	  Return.append(getCodeLiteral(nameToken));
	  Return.append(".toString().getBytes()");
	}
      } else {
	Return.append(nameObj.getCode());
	if (velteRaVar) {
	  Return.append(".getBytes()");
	}
      }
      velteRaVar = false;
      break;
    case 12 :
      // A literal in a COBOL variable slot is converted and passed by value right away.
      if (nameToken != null) {
	byContent = true;
	Return.append(getCodeLiteral(nameToken) + ".byVal()");
      } else {
	Return.append(nameObj.getCode());
      }
      Return.insert(0, makeCast());      
      break;
    }
    // Wrapping with byVal/byRef applies only outside INVOKE and never to object references.
    // By-reference wrapping also needs velteRaVar, which the primitive branches have cleared.
    if (byContent || byValue) {
      // byContent may have been forced true by the literal branches above, not only by a BY
      // CONTENT phrase.
      if (!ofInvoke && (nameObj == null || !nameObj.isObjectReference())) {
	Return.append(".byVal()");
      } 
    }
    else if (!ofInvoke && (nameObj == null || !nameObj.isObjectReference()) && velteRaVar) {
      Return.append(".byRef()");
    }

    return Return.toString();
  }

  public Token getNameToken() {
    return nameToken;
  }

  public GenericObject getNameObj() {
    return nameObj;
  }

  public boolean isByContent() {
    return byContent;
  }

  public boolean isByValue() {
    return byValue;
  }
}
