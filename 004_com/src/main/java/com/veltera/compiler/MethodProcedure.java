/*
 * Generates the Java source for a method's procedure division and answers questions about its
 * signature and paragraphs. getCode builds a local data class that holds the data code, the
 * declarative and ordinary paragraphs, any pending SQL cursor methods and the switch-based
 * dispatchers. It then writes the method itself, which creates that object, links the USING
 * parameters, runs every paragraph and returns the RETURNING item. getParameterTypes,
 * getReturnType and getThrows derive the signature from the inherited using, returning and raising
 * lists. getCode empties parent.sqlCursorMethodsCode, so a later call emits none of that cursor
 * code.
 */
package com.veltera.compiler;

import java.util.Enumeration;

/**
 * A generic method procedure.
 */
public class MethodProcedure extends ProcedureDivision {
    public final String rcsid = "$Id: MethodProcedure.java,v 1.20 2009/03/02 13:00:17 devuser Exp $";

    /**
     * Modifier text written before the generated method, except under the -d option, where public
     * is written instead.
     */
    private String visibility;
    /**
     * Name of the field through which the outer local data class reaches the last inner class when
     * paragraph code is split over a chain of inner classes.
     */
    public static final String METHOD_FIELD_NAME = "$$theMethod$$";

    public MethodProcedure(Pcc pc, TokenManager t, Errors err, String vis) throws GeneralErrorException,
	    EndOfProgramException {
	this(pc, t, err, vis, null);
    }

    public MethodProcedure(Pcc pc, TokenManager t, Errors err, String vis, Token tk) throws GeneralErrorException,
	    EndOfProgramException {
	super(pc, t, err, tk);
	this.visibility = vis;
    }

    /**
     * Rejects BY VALUE parameters
     */
    protected void isByValueAllowed(Token tk) throws GeneralErrorException {

	// Always throws, so any BY VALUE parameter of a method is reported as an error at that token.
	throw new GeneralErrorException(E_CLAUSE_NOT_ALLOWED_POINT, S_S_ERROR, tk, tk.getWord(), error);
    }

    /**
     * Returns the type of the RETURNING/GIVING phrase
     */
    public MyClass getReturnType() {
	// Never returns null: with no RETURNING phrase the result wraps Void.TYPE.
	if (returning != null) {
	    return returning.getType();
	} else {
	    return new MyClass(Void.TYPE);
	}
    }

    /**
     * Lazily loaded java.lang.Object class, used as the fallback parameter type and cached after
     * the first lookup.
     */
    static Class objectClass = null;

    /**
     * Returns the list of types of USING phrase
     */
    public MyClass[] getParameterTypes() {
	MyClass[] types;
	if (using != null) {
	    // The array is sized by getItemNum and filled in getFirst/getNext order, so both must
	    // count the same items.
	    types = new MyClass[using.getItemNum()];
	    int i = 0;
	    for (VariableName vn = using.getFirst(); vn != null; vn = using.getNext()) {
		try {
		    types[i] = vn.getVarDecl().getType();
		} catch (ClassNotFoundException cnfe) {					
		    // A parameter whose declared class cannot be loaded is typed as Object instead of
		    // failing the whole signature.
		    types[i] = new MyClass(objectClass == null?(objectClass = classForName("java.lang.Object")):objectClass);
		}
		i++;
	    }
	} else {
	    types = new MyClass[0];
	}
	return types;

    }

    /**
     * Appends " throws A,B" built from the RAISING items, and nothing when raising is null; every
     * generated method and stub header reuses it.
     */
    void getThrows(StringBuffer sb) {
	if (raising != null) {
	    sb.append(" throws ");
	    VariableName vn = raising.getFirst();
	    while (true) {
		sb.append(vn.getType().getName());
		vn = raising.getNext();
		if (vn == null)
		    break;
		sb.append(",");
	    }
	}
    }

    /**
     * Emits the dispatcher for paragraphs begin..end, numbered from 1. The first chunk is
     * methodPerform and owns the loop; later chunks are methodPerform$index, which return a
     * pending paragraph number or 0. With 3200 paragraphs the chunks are 1-1500, 1501-3000 and
     * 3001-3200, and begin/1500+1 names them 1, 2 and 3.
     */
    private void methodPerformCode(StringBuffer code, int begin, int end) {
	boolean isFirst = (begin == 1);
	boolean isLast = (end == pList.getItemNum());
	int index = (begin / 1500) + 1;
	if (isFirst) {
	    code.append("      final private void methodPerform(int begin,int end) ");
	} else {
	    code.append("      final private int methodPerform$");
	    code.append(index);
	    code.append(" (int begin, int end) ");
	}
	getThrows(code);
	// Later chunks have no try/catch, so they declare the jump exceptions and let them reach the
	// first chunk's loop.
	if (!isFirst) {
	    if (raising != null) {
		code.append(" , ");
	    } else {
		code.append(" throws ");
	    }
	    code.append("GotoException, ExitSectionException");
	}
	code.append(" {");
	code.append(eol);
	// An end of 0 means there are no paragraphs, and the method gets an empty body.
	if (end > 0) {
	    if (isFirst) {
		code.append("         boolean goOn = true;" + eol);
		code.append("         while (goOn) {" + eol);
		code.append("            try {" + eol);
	    }
	    code.append("               switch (begin) {" + eol);

	    for (int i = begin; i <= end; ++i) {
		Paragraph p = pList.getAt(i - 1);
		code.append("               case " + i + ":" + eol);
		code.append("                  if ((begin = "); // a positive result is the next paragraph to run
		code.append(p.getJavaName());
		// In the first chunk, break leaves the switch and the while loop dispatches again on the
		// new begin. A later chunk returns the number so that the first chunk's loop does it.
		if (isFirst) {
		    code.append("()) > 0) break;");
		} else {
		    code.append("()) > 0) return begin;");
		}
		code.append(eol);
		// Without this test a case falls through into the next one, so a perform of 2 through 4
		// runs paragraphs 2, 3 and 4 in order and stops after 4.
		code.append("                  if (end == " + i + ") {" + eol);
		if (isFirst) {
		    code.append("                     goOn = false;" + eol);
		}
		code.append("                     break;" + eol);
		code.append("                  }" + eol);

		// continue with the first paragraph of the next chunk
		if (!isLast && (i == end)) {
		    // Falling into default with begin set to end+1 hands control to the next chunk, whose
		    // switch starts on its first case.
		    code.append("               begin = " + (end + 1) + ";" + eol);
		}

	    }
	    code.append("               default:" + eol);

	    // paragraphs beyond this chunk are handled by the next method
	    if (!isLast) {
		// The default case is also reached when begin lies beyond this chunk, for example after a
		// GotoException to a later paragraph, so the call is chained to the next chunk.
		code.append("                  if ((begin = methodPerform$");
		code.append(index + 1);
		code.append("(begin, end)) > 0)");
		code.append(eol);
		if (isFirst) {
		    code.append("                     break;");
		} else {
		    code.append("                     return begin;");
		}
		code.append(eol);
	    }

	    // Only the last chunk has no successor. A begin past every paragraph reaches the stop-run
	    // code there, while a non-last first chunk just ends its loop.
	    if (isLast) {
		code.append("                  ");
		Stop.getStopRunCode(code, parent.options, null, null);
	    } else if (isFirst) {
		code.append("                  goOn = false;");
		code.append(eol);
	    }
	    code.append("                  break;" + eol);

	    code.append("               }" + eol);

	    if (isFirst) {
		// A GotoException restarts dispatch at its target paragraph, and an ExitSectionException
		// ends the perform.
		code.append("            } catch (GotoException e) {" + eol);
		code.append("               begin = e.parNum;" + eol);
		code.append("            }");
		code.append(" catch (ExitSectionException e) {" + eol);
		code.append("               goOn = false;" + eol);
		code.append("            }" + eol);
		code.append("         }" + eol);
	    } else {
		// Returning 0 tells the calling chunk that no jump is pending.
		code.append("         return 0;" + eol);
	    }

	}
	code.append("      }" + eol);

	// Bean support code is appended only with the first chunk, so the local data class receives it
	// once.
	if (isFirst && ((parent.getSNEventObject() != null) || (parent.getSNEventSource() != null))) {
	    code.append(parent.getBeanCode());
	}
    }

    /**
     * Returns the method code
     */
    public String getCode(String name, String data, String uId, String doc, int innerClassCount) {
	StringBuffer code = new StringBuffer();
	// The -d option makes the local data class public and adds the debugger enter and exit calls.
	boolean debug = tm.getOptionList().getOption("-d") != null;

	// create inner class for procedure
	if(debug) {
	    code.append("   public");
        }

	// Factory methods get a static nested class, because the method that creates it is static too.
	if (parent.isFactory()) {
	    code.append(" static ");
	} else {
	    code.append(" ");
	}
	String localDataClass = ((CobolMethod) parent).getLocalDataClass();
	code.append("class "+localDataClass);
	code.append(" implements com.veltera.rts.VelteraModule");

	if ((parent.getSNEventObject() != null) || (parent.getSNEventSource() != null)) {
	    code.append(", BeanContainer");
	}
	code.append(" {" + eol);
	code.append(data + eol);
	Paragraph p;
	// With a positive innerClassCount, code is spread over inner classes that each extend the
	// previous one. The counter i runs on across declaratives, paragraphs and cursor methods, and
	// a new class starts every Pcc.MAX_PARAGRAPHS items. Starting from 1, the first class is
	// inner_1 extending inner_0, the next inner_2, and so on.
	if (innerClassCount > 0) {
	    code.append(eol + "      public class " + localDataClass+ "inner_" + innerClassCount+ " extends "
		    + localDataClass+ "inner_" + (innerClassCount - 1));
	    code.append(" {" + eol);
	    code.append("   public " + localDataClass+ "inner_" + innerClassCount + "() {}" + eol);
	    innerClassCount++;
	    int i = 0;
	    for (p = dList.getFirst(); p != null; p = dList.getNext(), i++) {
		if (i > 0 && i % Pcc.MAX_PARAGRAPHS == 0) {
		    code.append("      }");
		    code.append(eol + "      public class " + localDataClass+ "inner_" + innerClassCount + " extends "
			    + localDataClass+ "inner_" + (innerClassCount - 1));
		    code.append(" {" + eol);
		    code.append("   public " + localDataClass+ "inner_" + innerClassCount + "() {}" + eol);
		    innerClassCount++;
		}
		code.append(p.getCode());
	    }
	    for (p = pList.getFirst(); p != null; p = pList.getNext(), i++) {
		if (i > 0 && i % Pcc.MAX_PARAGRAPHS == 0) {
		    code.append("      }");
		    code.append(eol + "      public class " + localDataClass+ "inner_" + innerClassCount + " extends "
			    + localDataClass+ "inner_" + (innerClassCount - 1));
		    code.append(" {" + eol);
		    code.append("   public " + localDataClass+ "inner_" + innerClassCount + "() {}" + eol);
		    innerClassCount++;
		}
		code.append(p.getCode());
	    }
	    for (int k = 0; k < parent.sqlCursorMethodsCode.size(); ++k, ++i) {
		if (i > 0 && i % Pcc.MAX_PARAGRAPHS == 0) {
		    code.append("      }");
		    code.append(eol + "      public class " + localDataClass+ "inner_" + innerClassCount + " extends "
			    + localDataClass+ "inner_" + (innerClassCount - 1));
		    code.append(" {" + eol);
		    code.append("   public " + localDataClass+ "inner_" + innerClassCount + "() {}" + eol);
		    innerClassCount++;
		}
		code.append(parent.sqlCursorMethodsCode.get(k));
	    }
	    // Cleared so that the cursor methods collected on the parent are emitted into this method
	    // only.
	    parent.sqlCursorMethodsCode.clear();

	    // A final empty subclass closes the chain. The dispatchers emitted below go into it, so
	    // they inherit every paragraph method of the earlier classes.
	    code.append("      }");
	    code.append(eol + "      public class " + localDataClass+ "inner_" + innerClassCount + " extends "
		    + localDataClass + "inner_" + (innerClassCount - 1));
	    code.append(" {" + eol);
	    code.append("   public " + localDataClass+ "inner_" + innerClassCount + "() {}" + eol);
	    innerClassCount++;
	} else {
	    for (p = dList.getFirst(); p != null; p = dList.getNext()) {
		code.append(p.getCode());
	    }
	    for (p = pList.getFirst(); p != null; p = pList.getNext()) {
		code.append(p.getCode());
	    }
	    for (int i = 0; i < parent.sqlCursorMethodsCode.size(); ++i) {
		code.append(parent.sqlCursorMethodsCode.get(i));
	    }
	    parent.sqlCursorMethodsCode.clear();
	    code.append(eol);
	}

	if (innerClassCount < 0) {
	   
	    code.append("   public void perform(int begin, int end) {" + eol);
	    code.append("       try {" + eol);
	    code.append("          methodPerform (begin, end);" + eol);
	    code.append("       } catch(Throwable ex) {}" + eol);
	    code.append("   }" + eol);
	}
	// generates the perform function
	int n = pList.getItemNum();
	if(n > 0) {
	    for (int i = 1; i <= n; i += 1500) {
		methodPerformCode(code, i, Math.min(n, i + 1500 - 1));
	    }
	} else {
	    methodPerformCode(code, 1, 0);
	}

	// generates declaratives function
	if (dList.getItemNum() > 0) {
	    // The declaratives dispatcher uses the same fall-through switch as methodPerform but
	    // ignores paragraph return values; its default runs the stop-run code.
	    code.append("      void declaratives (int begin, int end) ");
	    if (raising != null) {
		getThrows(code);
		code.append(", GotoException");
	    } else {
		code.append("throws GotoException");
	    }
	    code.append(" {" + eol);
	    code.append("         boolean goOn = true;" + eol);
	    code.append("         while (goOn) {" + eol);
	    code.append("            try {" + eol);
	    code.append("               switch (begin) {" + eol);

	    int i = 1;
	    for (p = dList.getFirst(); p != null; p = dList.getNext(), i++) {
		code.append("               case "+ i + ":" + eol);
		code.append("                  " + p.getJavaName() + "();" + eol);
		code.append("                  if (end == "+ i + ") {" + eol);
		code.append("                     goOn = false;" + eol);
		code.append("                     break;" + eol);
		code.append("                  }" + eol);

	    }
	    code.append("               default:" + eol);

	    code.append("                  ");
	    Stop.getStopRunCode(code, parent.options, null, null);

	    code.append("                  break;" + eol);

	    code.append("               }" + eol);
	    code.append("            } catch (ExitSectionException e) {" + eol);
	    code.append("               goOn = false;" + eol);
	    code.append("            }" + eol);
	    code.append("         }" + eol);
	    code.append("      }" + eol);
	}
	// Closes the local data class, or the last inner class when the code was split.
	code.append("}" + eol);

	if (innerClassCount > 0) {
	    // The field holds an instance of the last inner class, which inherits every paragraph and
	    // dispatcher. The stubs below forward to it.
	    code.append("   private " + localDataClass+"inner_" + (innerClassCount - 1) + " " + MethodProcedure.METHOD_FIELD_NAME
		    + " = new " + localDataClass+ "inner_" + (innerClassCount - 1) + "();" + eol);
	    //-------- Stub methodPerform
	    code.append("   public void perform(int begin, int end) {" + eol);
	    code.append("       try {" + eol);
	    code.append("          methodPerform (begin, end);" + eol);
	    code.append("       } catch(Throwable ex) {}" + eol);
	    code.append("   }" + eol);
	    // This stub keeps localData.methodPerform valid in the generated method whether or not the
	    // code was split.
	    code.append("   public void methodPerform (int begin, int end)");
	    getThrows(code);
	    code.append(" {" + eol);
	    code.append("      "+MethodProcedure.METHOD_FIELD_NAME+".methodPerform(begin, end);" + eol);
	    code.append("   }" + eol);
	    //--------
	    if ((parent.getSNEventObject() != null) || (parent.getSNEventSource() != null)) {
		code.append("   public void setEventObject(");
		code.append("java.util.EventObject eo) { ");
		code.append(MethodProcedure.METHOD_FIELD_NAME+".setEventObject(eo); }");
		code.append(eol);
		code.append("   public ");
		code.append("java.util.EventObject getEventObject() { return ");
		code.append(MethodProcedure.METHOD_FIELD_NAME+".getEventObject(); }");
		code.append(eol);
		code.append("   public void setEventSource(");
		code.append("com.veltera.gui.server.CobolGUIJavaBean es) { ");
		code.append(MethodProcedure.METHOD_FIELD_NAME+".setEventSource(es); }");
		code.append(eol);
		code.append("   public ");
		code.append("com.veltera.gui.server.CobolGUIJavaBean getEventSource() { return ");
		code.append(MethodProcedure.METHOD_FIELD_NAME+".getEventSource(); }");
		code.append(eol);
	    }

	    if (dList.getItemNum() > 0) {
		//-------- Stub declaratives
		code.append("   public void declaratives (int begin, int end)");
		if (raising != null) {
		    getThrows(code);
		    code.append(", GotoException");
		} else {
		    code.append(" throws GotoException");
		}
		code.append(" {" + eol);
		code.append("      "+MethodProcedure.METHOD_FIELD_NAME+".declaratives(begin, end);" + eol);
		code.append("   }" + eol);
		//--------
	    }
	    code.append("   }" + eol);
	}

	// FINALLY WRITE THE METHOD
	code.append(doc);
	code.append("   ");
	// declare all procedure code public for debugger
	if (debug)
	    code.append("public");
	else
	    // visibility: public, protected, private
	    code.append(visibility);
	code.append(" ");
	// Factory methods are static, but constructors never receive the static modifier.
	if (parent.isFactory() && !parent.isConstructor()) {
	    code.append("static ");
	}
	// returns the correct type of the method
	if (!parent.isConstructor()) {
	    if (returning != null) {
		code.append(returning.getVarDecl().getTypeName());
	    } else {
		code.append("void");
	    }
	    code.append(" ");
	}
	code.append(name + "(");
	// if we have a USING phrase, we write the list of parameters
	if (using.getItemNum() > 0) {
	    VariableName vn = using.getFirst();
	    for (int i = 0;; ++i) {
		code.append(vn.getVarDecl().getTypeName());
		code.append(" ");
		code.append(vn.getCode());
		vn = using.getNext();
		if (vn == null) {
		    break;
		}
		code.append(",");
	    }
	}

	code.append(") ");

	getThrows(code);

	code.append(" {");
	code.append(eol);
	// if there's a superInvoke, emit its code
	Invoke superInvoke = null;
	// Any super invocation is written as the first statement of the body, before the local data
	// object exists.
	if (parent instanceof CobolMethod
		&& (superInvoke = ((CobolMethod) parent).getSuperInvoke()) != null) {
	    code.append(superInvoke.getCode(using));
	}
	// create the local data object
	code.append("      ");
	// A new local data object is created on each call, so every invocation works on its own copy
	// of the method's data.
	code.append(localDataClass + " ");
	code.append(((CobolMethod) parent).getLocalDataName());
	code.append("=new ");
	code.append(localDataClass);
	code.append("();" + eol);
	// link linkage variables
	if (using.getItemNum() > 0) {
	    VariableName vn = using.getFirst();
	    for (int i = 0;; ++i) {
		if (vn == null)
		    break;
		code.append("      ");
		code.append(((CobolMethod) parent).getLocalDataName() + ".");
		if (innerClassCount > 0) {
		    code.append(METHOD_FIELD_NAME+".");
		}
		code.append(vn.getCode());
		// Runtime data items are linked to the caller's argument through link(), while object
		// references and other items are assigned. The field and the parameter share the name from
		// vn.getCode().
		if (vn.velteRaVar() && !vn.isObjectReference()) {
		    code.append(".link(");
		    code.append(vn.getCode());
		    code.append(")");
		} else
		    code.append("=" + vn.getCode());

		code.append(";");
		code.append(eol);
		vn = using.getNext();
	    }
	}

	code.append("      try {" + eol);
	if (debug) {
	    debugEnterCode(code);
	    code.append(eol);
	}
	code.append("         ");
	code.append(((CobolMethod) parent).getLocalDataName());
	// Runs every paragraph from 1 to the count known at generation time.
	code.append(".methodPerform(1,"+pList.getItemNum()+");" + eol);
	// A GobackException ends the paragraphs early but still reaches the return statement.
	code.append("      } catch (GobackException _ex) {}" + eol);
	if (debug) {
	    code.append("       finally { ");
	    debugExitCode(code);
	    code.append(" }");
	    code.append(eol);
	}

	// at last, write the return statement
	if (returning != null) {
	    code.append("      return ");
	    // The RETURNING item is qualified with the local data object only when it is declared by
	    // this method; otherwise its code is used as it stands.
	    if (returning.getVarDecl().pc == parent) {
		code.append(((CobolMethod) parent).getLocalDataName() + ".");
		if (innerClassCount > 0) {
		    code.append(METHOD_FIELD_NAME+".");
		}
	    }
	    code.append(returning.getCode());
	    code.append(";");
	    code.append(eol);
	}
	code.append("   }" + eol);

	return code.toString();
    }

    /**
     * Linear search of pList for the first paragraph with this exact name; returns null when
     * nothing matches.
     */
    public Paragraph getParagraph(String name) {
	Enumeration e = pList.elements();
	while (e.hasMoreElements()) {
	    Paragraph found = (Paragraph) e.nextElement();
	    if (found.getName().equals(name)) {
		return found;
	    }
	}
	return null;
    }

    /**
     * Same search as getParagraph, over the declarative paragraphs in dList.
     */
    public Paragraph getDeclParagraph(String name) {
	Enumeration e = dList.elements();
	while (e.hasMoreElements()) {
	    Paragraph found = (Paragraph) e.nextElement();
	    if (found.getName().equals(name)) {
		return found;
	    }
	}
	return null;
    }

    /**
     * When the entry the first loop stops on is a section, returns the last paragraph before the
     * next section, or the section itself if no paragraph follows it. Otherwise returns null.
     */
    public Paragraph getLastParagraphInSection(String name) {
	Paragraph tmp = null, last = null;

	Enumeration e = pList.elements();
	while (e.hasMoreElements()) {
	    tmp = (Paragraph) e.nextElement();
	    if (tmp.getName().equals(name)) {
		break;
	    }
	}

	if (tmp != null && tmp.isSection) {
	    last = tmp;
	    while (e.hasMoreElements()) {
		tmp = (Paragraph) e.nextElement();
		if (tmp.isSection)
		    break;
		last = tmp;
	    }
	}
	return last;
    }

    /**
     * Same walk as getLastParagraphInSection, over the declarative paragraphs in dList.
     */
    public Paragraph getLastDeclParagraphInSection(String name) {
	Paragraph tmp = null, last = null;

	Enumeration e = dList.elements();
	while (e.hasMoreElements()) {
	    tmp = (Paragraph) e.nextElement();
	    if (tmp.getName().equals(name)) {
		break;
	    }
	}

	if (tmp != null && tmp.isSection) {
	    last = tmp;
	    while (e.hasMoreElements()) {
		tmp = (Paragraph) e.nextElement();
		if (tmp.isSection)
		    break;
		last = tmp;
	    }
	}
	return last;
    }
    
    private void debugEnterCode(StringBuffer buff) {
        // The enter call passes the root class, this (or null for a factory method), the method's
        // data$ field and the quoted method name.
        Pcc rootPcc = parent.getRoot();
	buff.append("         Debugger.enterMethod (");
        buff.append(rootPcc.getFullClassName()+".class, ");
	if(parent.isFactory()) {
	    buff.append("null, ");
	} else {
	    buff.append("this, ");
	}
        buff.append("data$"+((CobolMethod)parent).getUniqueId());
        buff.append(", \"");
        buff.append(((CobolMethod)parent).getMethodName());
        buff.append("\");");
    }

    private void debugExitCode(StringBuffer buff) {
        // Written into the finally block, so the exit call runs even when the paragraphs throw.
        buff.append("      Debugger.exitMethod ();");
    }
    
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError with the original as its cause, so
     * callers need no checked handling.
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	}
    }

}
