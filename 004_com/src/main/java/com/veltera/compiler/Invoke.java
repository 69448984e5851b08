/*
 * Parses, type-checks and generates Java source for a method call, a field access or a constructor
 * call on a target object or class. One of three constructors reads the target, a quoted method
 * name, the arguments and optional returning and exception clauses from the token manager. Each
 * further link after token 10018 is parsed into a chained Invoke held in next. checkType runs
 * lazily through check or getType: it resolves the target class, scores candidate methods or
 * constructors against the arguments, and hands each link's return type to the next link as its
 * class name. getCode then writes the Java text, recursing into next and wrapping the call in
 * try/catch when exception blocks exist.
 */
package com.veltera.compiler;

import java.lang.reflect.Modifier;

public class Invoke extends Verb
	 implements CobolToken, ErrorsNumbers, GenericObject {
	public final String rcsid = "$Id: Invoke.java,v 1.31 2008/04/09 14:42:32 devuser Exp $";

	/**
	 * Unlike self and _super, prefix is not read anywhere in this class.
	 */
	public static final String prefix = "invoke$";
	/**
	 * className is compared with this constant and with _super by reference (==), so only a
	 * className assigned from the constant itself counts as self or super.
	 */
	public static final String self = "this";
	public static final String _super = "super";

	/**
	 * Target expression: a variable, or a nested Invoke when the target is itself a chained call;
	 * null when the target is SELF, SUPER or a quoted class name.
	 */
	private GenericObject nameObj;
	/**
	 * Following link of a chain; checkType sets its className to this link's return type, and
	 * getCode appends its code directly after this one.
	 */
	private Invoke next;
	/**
	 * Class to search for the method or field; for an array descriptor, checkType rewrites it to
	 * the element type and records the depth in dimension.
	 */
	private String className;
	/**
	 * Number of leading '[' in an array class descriptor; when it is above zero, getConstructor
	 * emits array brackets instead of a parenthesised argument list.
	 */
	private int dimension;
    private VariableDeclaration methodVar;
	private Token methodToken;
	private VerbList usings = new VerbList();
	private VariableName returning;
	private As returningAs;
	/**
	 * Stays null until checkType runs, so check and getType use null here as the "not yet typed"
	 * flag; checkType sets it to an empty array first.
	 */
	private MyClass[] exceptions;
	private BlockException onException;
	private Block notOnException;

	/**
	 * Type produced by this link (constructed class, field type or method return type); the type
	 * getters below read it, so they need checkType to have run.
	 */
	private MyClass retType;

	/**
	 * isCall marks a match found through checkCallArgs, so getCode packs the arguments into one
	 * Object array; isInline suppresses the trailing semicolon and debug wrapping.
	 */
	private boolean not, isField, isInline, isStatic, isCall;
	private boolean printEOL = true;

	private static final MyField CLASS_FIELD;

	static {
	    // A public static final field named "class" of type Class, so a static target with method
	    // name "class" and no arguments resolves as a field access and yields the Class type.
	    CLASS_FIELD = new MyField("class", new MyClass(classClass()), Modifier.PUBLIC | Modifier.FINAL | Modifier.STATIC);
	}

	/**
	 * Builds a link whose target is an already parsed object; a factory object makes the call
	 * static on that object's type name. Token 40 then opens an optional inline argument list, and
	 * a following token 10018 starts the next link.
	 */
	public Invoke(GenericObject vn, Token kw, Block par, Pcc p,
		TokenManager t, Errors err) throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		p.notSupportedInVCobol();
		nameObj = vn;
		if (nameObj.isFactory()) {
			className = nameObj.getType().getName();
			isStatic = true;
		}
		parseMethodName();
		parseInlineArgs();

		Token tk;
		// Only one token is peeked; if it does not continue the chain it is pushed back so the
		// caller sees it again.
		if ((tk=tm.getToken()).getToknum() == 10018) {
			next = new Invoke(tk, tk, parent, pc, tm, error);
		} else {
			tm.ungetToken();
		}
		isInline = true;
	}
	/**
	 * Builds a link from its first token: a quoted literal names a class for a static call, SELF
	 * and SUPER map to the shared constants, and token 10018 (a chain continuation) leaves
	 * className empty until checkType fills in the previous link's return type.
	 */
	public Invoke(Token tk, Token kw, Block par, Pcc p,
		TokenManager t, Errors err) throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		if (tk.getToknum() == Token.NONNUMERIC) {
			className = tk.getCode();
			isStatic = true;
		} else if ("SELF".equals(tk.getWord())) {
			className = com.veltera.compiler.Invoke.self;
		} else if ("SUPER".equals(tk.getWord())) {
			className = com.veltera.compiler.Invoke._super;
		} else
		if (tk.getToknum() == 10018) {
			className = "";
		} else {
			throw new UnexpectedTokenException(tk, error);
		}
		parseMethodName();
		parseInlineArgs();

		if ((tk=tm.getToken()).getToknum() == 10018) {
			next = new Invoke(tk, tk, parent, pc, tm, error);
		} else {
			tm.ungetToken();
		}
		isInline = true;
	}

	/**
	 * Parses a full statement. If the target (SELF, SUPER, a variable or a quoted class name) is
	 * directly followed by token 10018, the target is parsed as a nested Invoke and becomes
	 * nameObj. After that come the method name, an optional argument list after token 815, an
	 * optional returning variable with an optional As clause, optional exception blocks, and an
	 * optional closing token 430.
	 */
	public Invoke(Token kw, Block par, Pcc p, TokenManager t, Errors err)
	 throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);

		Token tk;
		if ((tk=tm.getToken()).getToknum() == Token.VARIABLE) {
			if ("SELF".equals(tk.getWord())) {
				if (tm.getToken().getToknum() == 10018) {
					nameObj = new Invoke(tk, tk, parent, pc, tm, error);
				}
				else {
					tm.ungetToken();
					// Reached only after one extra token was read and pushed back, so the stream
					// is positioned right after SELF.
					className = self;
				}
			} else if ("SUPER".equals(tk.getWord())) {
				if (tm.getToken().getToknum() == 10018) {
					nameObj = new Invoke(tk, tk, parent, pc, tm, error);
				}
				else {
					tm.ungetToken();
					className = _super;
				}
			} else {
				// Pushes the variable token back so VariableName.getObject can parse the whole
				// (possibly qualified) name itself.
				tm.ungetToken();
				nameObj = VariableName.getObject(tm, error, parent, pc);
	
				if (tm.getToken().getToknum() == 10018) {
					nameObj = new Invoke((VariableName)nameObj, tk, parent, pc, tm, error);
				}
				else {
					tm.ungetToken();
					if (nameObj.isFactory()) {
						className = nameObj.getType().getName();
						isStatic = true;
					}
				}
			}
		}
		else if (tk.getToknum() == Token.NONNUMERIC) {
			if (tm.getToken().getToknum() == 10018) {
				nameObj = new Invoke(tk, tk, parent, pc, tm, error);
			}
			else {
				tm.ungetToken();
				className = tk.getCode();
				isStatic = true;
			}
		}
		else {
			throw new UnexpectedTokenException(tk, error);
		}

		parseMethodName();

		// Single-element arrays let each Using read and update the by-content/by-value mode, which
		// then carries over to the arguments that follow it.
		boolean[] byCntnt = { false }, byValue = { false };
		if ((tk=tm.getToken()).getToknum() == 815) {
			while ((tk=tm.getToken()).getToknum() == 310
				|| tk.getToknum() == 367
				|| tk.getToknum() == 816
				|| tk.getToknum() == 664
				|| tk.getToknum() == Token.VARIABLE
				|| tk.getToknum() == Token.NONNUMERIC
				|| tk.getToknum() == Token.INTEGER
				|| tk.getToknum() == 793
				|| tk.getToknum() == 473
				|| tk.getToknum() == 589
				|| tk.getToknum() == 601
				|| tk.getToknum() == Token.DECIMAL)
			{
				tm.ungetToken();
				Using u = new Using(kw,par, p,t, err, byCntnt, byValue, true);
				usings.addItem(u);
			}
		}

		// tk here is always a token already read: either the one that ended the argument loop or
		// the one tested against 815.
		if (tk.getToknum() == 682 || tk.getToknum() == 498) {
			if ((tk=tm.getToken()).getToknum() != Token.VARIABLE) {
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR,
					keyWord, tk.getWord(), error);
			}
			tm.ungetToken();
			returning = VariableName.getAny(tm, error, parent, pc);
			if ((tk=tm.getToken()).getToknum() == 280) {
				returningAs = new As(kw, par, p, t, err, returning);
			} else {
				tm.ungetToken();
			}
		} else {
			tm.ungetToken();
		}

		// Optional exception clauses: [NOT] [ON] followed by token 466 or 613. A positive block
		// may be followed by a NOT block that uses the same keyword.
		tk = tm.getToken();
		if (tk.getToknum() == Token.NOT
			|| tk.getToknum() == Token.ON
			|| tk.getToknum() == 466
			|| tk.getToknum() == 613) {
			boolean on = false;
			if (tk.getToknum() == Token.NOT) {
				not = true;
				tk = tm.getToken();
			}
			if (tk.getToknum() == Token.ON) {
				on = true;
				tk = tm.getToken();
			}
			Token overExcp = tk;
			if (tk.getToknum() == 466
				|| overExcp.getToknum() == 613) {
				if (not) {
					// With NOT only a plain Block is built; the positive branch gets a
					// BlockException typed to java.lang.Exception.
					notOnException = new Block(parent, parent.parent, this, pc, tm, error, parent.nesting+1);
				} else {
					onException = new BlockException(parent, parent.parent, this, pc, tm, error, parent.nesting+1, new MyClass(Invoke.exceptionClass()));
				}

				tk = tm.getToken();
				if (!not && tk.getToknum() == Token.NOT) {
					tk = tm.getToken();
					if (tk.getToknum() == Token.ON) {
						tk = tm.getToken();
					}
					// The NOT clause must repeat the keyword that opened the positive clause (466
					// or 613); any other token raises ExpectedFoundException.
					if (tk.getToknum() != overExcp.getToknum()) {
						throw new ExpectedFoundException(tk, error, "'"+overExcp.getWord()+"'");
					}
					notOnException = new Block(parent, parent.parent, this, pc, tm, error, parent.nesting+1);
				}
				else {
					tm.ungetToken();
				}
			}
			else {
				// No exception keyword followed, so the current token is pushed back, plus one
				// more for NOT and one for ON. This matches the number of tokens read, which
				// leaves the stream unchanged.
				tm.ungetToken();
				if (not) {
					tm.ungetToken();
				}
				if (on) {
					tm.ungetToken();
				}
			}
		} else {
			tm.ungetToken();
		}
		// Token 430 is consumed if present, otherwise left in the stream.
		if ((tk=tm.getToken()).getToknum() != 430) {
			tm.ungetToken();
		}
	}

	/**
	 * The method name must be a quoted literal token; its code is later compared with "new",
	 * "class", "length", "call" and the reflected member names.
	 */
	private void parseMethodName() throws GeneralErrorException, EndOfProgramException {
		Token tk;
		if ((tk=tm.getToken()).getToknum() == Token.NONNUMERIC) {
			methodToken = tk;
		} else {
			throw new GeneralErrorException(E_MISSING_METHOD_NAME, S_S_ERROR, keyWord, "", error);
		}
	}

	/**
	 * Reads arguments between token 40 and token 41. Each loop pass pushes back the token it
	 * peeked so that Using can parse it; with no token 40 nothing is consumed.
	 */
	private void parseInlineArgs() throws GeneralErrorException, EndOfProgramException {
		boolean[] byCntnt = { false }, byValue = { false };
		if (tm.getToken().getToknum() == 40) {
			while (tm.getToken().getToknum() != 41) {
				tm.ungetToken();
				Using u = new Using(keyWord,parent, pc, tm, error, byCntnt, byValue, true);
				usings.addItem(u);
			}
		} else {
			tm.ungetToken();
		}
	}

	/**
	 * For each argument paired with a parameter, a Using whose class is velteRaVarClass and whose
	 * parameter is primitive or String gets setAs(param) for conversion. Pairing stops at the
	 * shorter of the two lists, and a ClassNotFoundException leaves that argument unchanged.
	 */
	private void adjustArgs(MyClass[] params) throws GeneralErrorException {
		Using u = (Using)usings.getFirst();
		for (int i=0; u != null && i<params.length; i++,u=(Using)usings.getNext()) {
			try {
				if (u.velteRaVarClass()
				 && (params[i].isPrimitive()
					|| params[i].isClass(Invoke.stringClass()))) {
					u.setAs(params[i]);
				}
			} catch (ClassNotFoundException e) {}
		}
	}

	/**
	 * Scores a method named "call" taking the arguments as one array: exactly one Using and one
	 * parameter assignable from Object[] give -1+5 = 4; any other shape gives -1, which never
	 * beats maxScore.
	 */
	private int checkCallArgs(MyClass[] params) throws GeneralErrorException {
		int Return = -1;
		if (usings.getItemNum() != 1) {
			return Return;
		}
		if (params.length == 1
		 && (params[0].isAssignableFrom(Invoke.objectArrayClass()))) {
			Return += 5;
		}
		return Return;
	}

	/**
	 * Returns -1 when the argument count differs or an argument is not assignable; otherwise it
	 * sums a score per argument. A velteRaVar argument passed to a plain parameter scores 8 when
	 * numeric-to-non-String or non-numeric-to-String, else 4; any other assignable pair scores 10.
	 * Example: a numeric var into a String parameter plus an exactly matching object gives 4+10 =
	 * 14.
	 */
	private int checkArgs(MyClass[] params) throws GeneralErrorException {
		int Return = -1;
		if (usings.getItemNum() != params.length) {
			return Return;
		}
		Using u;
		int i = Return = 0;
		for (u=(Using)usings.getFirst(); i<params.length; i++,u=(Using)usings.getNext()) {
			try {
				if (!u.isAssignableTo(params[i])) {
					if (u.isAssignableTo(new MyClass(Pcc.TYPES_PACKAGE+".CobolVar"))
					 && (params[i].isPrimitive()
						|| params[i].isClass(Invoke.stringClass()))) {
						Return++;
						throw new InternalErrorException("Unexpected behaviour Invoke.java line ~307");
					}
					return -1;
				}
				if (u.velteRaVar() && !params[i].velteRaVar()) {
					if (u.isNumericVar()) {
						if (params[i].isString()) {
							Return += 4;
						} else {
							Return += 8;
						}
					} else {
						if (params[i].isString()) {
							Return += 8;
						} else {
							Return += 4;
						}
					}
				} else {
					Return += 10;
				}
			} catch (ClassNotFoundException e) {
				throw new MissingClassException(e.getMessage(), keyWord, error);
			}
		}
		return i == params.length ? Return : -1;
	}

	/**
	 * Resolves what this link calls and fills retType, exceptions, isField and isCall, then
	 * recurses into next. Candidates are chosen by the strictly greatest checkArgs score, so on a
	 * tie the first candidate returned by getConstructors or getMethods is kept.
	 */
	private void checkType() throws GeneralErrorException {
		boolean mnameFound;
		MyMethod[] mthd; MyField fld;
		MyClass c = null, thisExtend, fldType, returningType, mc;
		int i, maxScore, score;
		MyMethod ctorOk, mthdOk;


		fldType = returningType = null;
		mthdOk = null;
		ctorOk = null;
		usings.getItemNum();
		maxScore = -1;
		exceptions = new MyClass[0];

		// thisExtend is the inherited class, or Object when there is none or it cannot be loaded;
		// field lookups on SELF and SUPER search it.
		if (pc.getInheritsClass() != null) {
			try {
				thisExtend = new MyClass(pc.getInheritsClass());
			} catch (ClassNotFoundException e) {
				System.out.println("!ASSERT Invoke #1 "+pc.getInheritsClass());
				thisExtend = new MyClass(Invoke.objectClass());
			}
		}
		else {
			thisExtend = new MyClass(Invoke.objectClass());
		}
        if (returningAs != null) {
            returningAs.check();
        }
		// A SELF or SUPER target is folded into className and nameObj is dropped, so getCode takes
		// the self or super branch instead of printing the target.
		if (nameObj != null) {
			if (nameObj.isSuper()) {
				className = _super;
				nameObj = null;
			} else
			if (nameObj.isSelf()) {
				if (pc.isFactory()) {
					throw new GeneralErrorException(E_INST_MTHD_FROM_FACT, S_S_ERROR,
						keyWord, "SELF", error);
				}
				className = self;
				nameObj = null;
			} else {
				nameObj.check();
				if (nameObj.getType() == null) {
					return;
				}
			}
		}

		if (className != null) {
			try {
				c = pc.existsClass(className);

				// Array descriptors are reduced to the element type: "[[I" gives dimension 2 and
				// "int", and "[Ljava.lang.String;" gives dimension 1 and substring(2, length-1) =
				// "java.lang.String". The class c is looked up before this rewrite, using the
				// descriptor.
				if (className.charAt(0) == '[') {
					while (className.charAt(dimension) == '[') {
						dimension++;
					}
					if (className.length()-dimension == 1) {
						switch (className.charAt(dimension)) {
						case 'B':
							className = "byte";
							break;
						case 'C':
							className = "char";
							break;
						case 'D':
							className = "double";
							break;
						case 'F':
							className = "float";
							break;
						case 'I':
							className = "int";
							break;
						case 'J':
							className = "long";
							break;
						case 'S':
							className = "short";
							break;
						case 'Z':
							className = "boolean";
							break;
						}
					} else {
						className = className.substring(dimension+1, className.length()-1);
					}
				}
			} catch (ClassNotFoundException e) {
				throw new MissingClassException(className, keyWord, error);
			}
		}
		if (returning != null) {
			try {
				returningType = returning.getVarDecl().getType();
			} catch (ClassNotFoundException e) {
				throw new MissingClassException(returning.getVarDecl().getTypeName(), keyWord, error);
			}
		}
		if (methodToken != null) {
			// A "new" call needs an explicit class (or a factory object), not SELF; the
			// best-scoring constructor is chosen and the returning variable must be an object
			// reference able to hold c, or be compatible through an As type.
			if ("new".equals(methodToken.getCode())) {
				if ((nameObj != null && !nameObj.isFactory())
					|| className == null || className.equals(com.veltera.compiler.Invoke.self)) {
					throw new GeneralErrorException(E_INVALID_CONSTRUCTOR, S_S_ERROR,
						keyWord, "new", error);
				}
				retType = c;
				MyMethod[] ctor = c.getConstructors();
				for (i=0; i<ctor.length; i++) {
					if ((score=checkArgs(ctor[i].getParameterTypes())) > maxScore) {
						ctorOk = ctor[i];
						maxScore = score;
					}
				}
				if (ctorOk == null) {
					throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR,
						keyWord, "new", error);
				}
				else if (returning != null
					&&  ((returning.getVarDecl().isObjectReference()
							&& returningType.isAssignableFrom(c))
							|| (returningAs != null
								&& (mc = returningAs.getType()) != null
								&& returningType.isAssignableFrom(mc)
								&& c.isAssignableFrom(mc)))) {
				}
				else if (returning != null) {
					throw new GeneralErrorException(E_INVALID_RETURN_TYPE, S_S_ERROR,
						keyWord, "new", error);
				}
				exceptions = ctorOk.getExceptionTypes();
				adjustArgs(ctorOk.getParameterTypes());
				// A super constructor call is allowed only inside a constructor CobolMethod, as
				// the first verb of the outermost block (nesting 0), with keyword token 536; it is
				// then registered on the method through setSuperInvoke.
				if (className == com.veltera.compiler.Invoke._super) {
					if (!(pc instanceof CobolMethod)) {
						throw new GeneralErrorException(E_INVALID_SUPER, S_S_ERROR,
							keyWord, "", error);
					}
					Object first;
					if (parent.nesting != 0 ||
						((first=parent.verbs.getFirst()) != null && first != this)) {
						throw new GeneralErrorException(E_SUPER_FIRST, S_S_ERROR,
							keyWord, "", error);
					}
					if (!((CobolMethod)pc).isConstructor()) {
						throw new GeneralErrorException(E_INVALID_SUPER, S_S_ERROR,
							keyWord, "", error);
					}
					if (keyWord.getToknum() != 536) {
						throw new GeneralErrorException(E_INVALID_SUPER, S_S_ERROR,
							keyWord, "", error);
					}
					((CobolMethod)pc).setSuperInvoke(this);
				}
			} else {
				mnameFound = false;
				fldType = null;
				// Static targets: with no arguments the name is first tried as a field (with
				// "class" mapped to CLASS_FIELD), and the field counts only if it is static.
				// Otherwise only static methods with that name are scored.
				if (isStatic) {
					if (usings.getItemNum() == 0) {
						try {
							fld = null;
							String methName = methodToken.getCode();
							if (!isSelf() && !isSuper()) {
								if (methName.equals("class")) {
									fld = CLASS_FIELD;
								} else {
									fld = c.getField(methName, false);
								}
							} else {
								fld = c.getField(methName, true);
							}
							if (Modifier.isStatic(fld.getModifiers())) {
								fldType = fld.getType();
							}
						} catch (NoSuchFieldException e) {}
					}
					if (fldType != null) {
						isField = true;
					} else {
						mthd = c.getMethods(isSelf() || isSuper());
						for (i=0; i<mthd.length; i++) {
							if (mthd[i].getName().equals(methodToken.getCode())
								&& Modifier.isStatic(mthd[i].getModifiers())) {
								mnameFound = true;
								if ((score=checkArgs(mthd[i].getParameterTypes())) > maxScore) {
									maxScore = score;
									mthdOk = mthd[i];
								}
							}
						}
					}
				} else {
					// Instance target without a class name, such as a variable or a chained link:
					// the class comes from the target's own type.
					if (c == null) {
						c = nameObj.getType();
					}
					if (usings.getItemNum() == 0) {
						// Arrays expose "length" as an int field when there are no arguments.
						if (c.isArray()
							&& "length".equals(methodToken.getCode())) {
							isField = true;
							fldType = new MyClass(Integer.TYPE);
						} else {
							fld = null;
							try {
								if (!isSelf() && !isSuper()) {
									fld = c.getField(methodToken.getCode(), false);
								} else {
									fld = thisExtend.getField(methodToken.getCode(), true);
								}
								fldType = fld.getType();
							} catch (NoSuchFieldException e) {}
						}
					}
					if (fldType != null) {
						isField = true;
					} else {
						mthd = c.getMethods(isSelf() || isSuper());
						for (i=0; i<mthd.length; i++) {
							if (mthd[i].getName().equals(methodToken.getCode())) {
								mnameFound = true;
								if ((score=checkArgs(mthd[i].getParameterTypes())) > maxScore) {
									maxScore = score;
									mthdOk = mthd[i];
									isCall = false;
								}
								else if ("call".equals(methodToken.getCode())
									&& (score=checkCallArgs(mthd[i].getParameterTypes())) > maxScore) {
									maxScore = score;
									mthdOk = mthd[i];
									isCall = true;
								}
							}
						}
					}
				}
				// mnameFound separates a name that exists with unsuitable arguments
				// (E_INVALID_ARGUMENTS) from a name that does not exist at all
				// (E_METHOD_NOT_FOUND).
				if (fldType == null && mthdOk == null) {
					if (mnameFound == true) {
						throw new GeneralErrorException(E_INVALID_ARGUMENTS, S_S_ERROR,
							keyWord, methodToken.getCode(), error);
					} else {
						throw new GeneralErrorException(E_METHOD_NOT_FOUND, S_S_ERROR,
							keyWord, methodToken.getCode(), error);
					}
				}
				else if (fldType != null) {
					retType = fldType;
				} else {
					retType = mthdOk.getReturnType();
				}
				if (isField) {
					if (returning != null
						&& isReturningOk(returning, returningType, returningAs, fldType)) {
					}
					else if (returning != null) {
						throw new GeneralErrorException(E_INVALID_RETURN_TYPE, S_S_ERROR,
							keyWord, methodToken.getCode(), error);
					}
				}
				else {
					exceptions = mthdOk.getExceptionTypes();
					adjustArgs(mthdOk.getParameterTypes());

					if (returning != null
						&& isReturningOk(returning, returningType, returningAs, mthdOk.getReturnType())) {
					}
					else if (returning != null) {
						throw new GeneralErrorException(E_INVALID_RETURN_TYPE, S_S_ERROR,
							keyWord, methodToken.getCode(), error);
					}
				}
			}
		}

		// Typing flows left to right: the next link searches the class named by this link's return
		// type.
		if (next != null) {
			next.className = retType.getName();
			next.checkType();
		}
	}

	/**
	 * Checks the argument verbs, types the chain once, then requires each declared exception to be
	 * a RuntimeException, an Error or caught by an enclosing block whenever this link has no
	 * onException block; the same checks then run on the next link.
	 */
	public void check() throws GeneralErrorException {
        for (Verb u=usings.getFirst(); u != null; u=usings.getNext()) {
            u.check();
        }
		if (exceptions == null) {
			checkType();
		}
		if (onException == null) {
			for (int i=0; i<exceptions.length; i++) {
				if (!exceptions[i].isAssignableTo(Invoke.runtimeExceptionClass())
					&& !exceptions[i].isAssignableTo(Invoke.errorClass())
					&& !parent.isCaughtExcpt(exceptions[i])) {
					throw new GeneralErrorException(E_EXCEPTION_BLOCK_REQUIRED, S_S_ERROR,
						keyWord, exceptions[i].getName(), error);
				}
			}
		}
		if (next != null) next.check();
	}

	/**
	 * Accepts when the returning type can hold the result, when a non-reference returning variable
	 * receives a primitive, when the result is assignable to String, or when the As type fits both
	 * the variable and the result.
	 */
	static boolean isReturningOk(VariableName returning, MyClass returningType, As returningAs, MyClass fldType) {
		MyClass mc;
		if (returningType.isAssignableFrom(fldType)) {
		}					

		else if ((!returning.getVarDecl().isObjectReference()
			&& fldType.isPrimitive()) ||
			(fldType.isAssignableTo(Invoke.stringClass()))) {
		}
		else if (returningType != null
			&& returningAs != null
			&&	(mc = returningAs.getType()) != null
			&& returningType.isAssignableFrom(mc)
			&& fldType.isAssignableFrom(mc)) {
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Appends "var=" for a returning variable, then any As code, then " new Class(args)". For
	 * arrays each argument becomes one bracketed size and the remaining dimensions get "[]".
	 * Example: dimension 2 with one argument n gives " new int[n][]".
	 */
	String getConstructor(StringBuffer buf) {
		int i;
		if (returning != null) {
			buf.append(returning.getVarDecl().getUnivoqueName());
			buf.append("=");
		}
		if (returningAs != null) {
			buf.append(returningAs.getCode());
		}
		buf.append(" new ");
		buf.append(className);
		if (dimension > 0) {
			i = 0;
			if(usings.getItemNum() > 0){
				Using u = (Using)usings.getFirst();
				while (u != null) {
					buf.append('[');
					buf.append(u.getCode());
					buf.append(']');
					u=(Using)usings.getNext();
					i++;
				}
			}
			for (; i<dimension; i++) buf.append("[]");
		} else {
			buf.append("(");
			if (usings.getItemNum() > 0) {
				Using u = (Using)usings.getFirst();
				while (true) {
					buf.append(u.getCode());
					if ((u=(Using)usings.getNext()) == null) break;
					buf.append(",");
				}
			}
			buf.append(")");
		}
		return buf.toString();
	}

	void setInLine(boolean t) {
		isInline = t;
	}

	/**
	 * Returns the type of the last link in the chain, typing it first if needed.
	 */
	public MyClass getType() throws GeneralErrorException {
		if (exceptions == null) {
			checkType();
		}
		if (next != null) {
			return next.getType();
		}
		return retType;
	}

	/**
	 * Returns "" for a super constructor call. Otherwise it builds the call text with an optional
	 * assignment to the returning variable: "var=((Type)...)" for an object reference,
	 * "var.set(...)" for other variables. Debug wrapping and try/catch are added only for keyword
	 * token 536, and the debug wrapping only when the call is not inline.
	 */
	public String getCode() {
		if (isSuperConstructor()) {
			return "";
		}
		Pcc rootPcc = pc.getRoot();
		String myIndent;
		if (parent == null) {
			myIndent = "";
		} else {
			myIndent = parent.getIndent();
		}
		StringBuffer Return = new StringBuffer();
		if (keyWord.getToknum() == 536) {
			Return.append(myIndent);
			if (!isInline) {
				getCodeDebug(Return);
			}

			if (onException != null
				|| notOnException != null) {
				Return.append("try {");
				Return.append(eol);
				myIndent += "   ";
				Return.append(myIndent);
			}
		}
		if (methodToken != null && "new".equals(methodToken.getCode())) {
			getConstructor(Return);
		}
		else {
			if (returning != null) {
				if (returning.getVarDecl().isObjectReference()) {
					Return.append(returning.getVarDecl().getUnivoqueName());
					Return.append("=((");
					Return.append(returning.getVarDecl().getTypeName());
					Return.append(")");
				}
				else {
					Return.append(returning.getCode());
					Return.append(".set(");
				}
			}
			if (methodToken != null) {
				// Static calls print the class name with '$' turned into '.', so a nested binary
				// name like a.B$C becomes a.B.C.
				if (isStatic && className != null) {
					Return.append(className.replace('$','.'));
				}
				else if (nameObj != null) {
					Return.append(nameObj.getCode());
				}
				else if (className == com.veltera.compiler.Invoke._super) {
					// Inside a nested program the super or self reference is qualified with the
					// root class, for example Outer.super.m() or Outer.this.m().
					if (rootPcc != pc) {
						Return.append(rootPcc.getFullClassName()+".");
					}
					Return.append(com.veltera.compiler.Invoke._super);
				}
				else if (className == com.veltera.compiler.Invoke.self && rootPcc != pc) {
					Return.append(rootPcc.getFullClassName()+".this.");
				}
				// No dot is added for self, because the method is either unqualified or follows
				// "Outer.this." which already ends with a dot.
				if (className != com.veltera.compiler.Invoke.self) {
					Return.append(".");
				}
				Return.append(methodToken.getCode());
				if (!isField) {
					Return.append("(");
					if (usings.getItemNum() > 0) {
						if (isCall) {
							Return.append("new Object[] {");
							Using u = (Using)usings.getFirst();
							while (true) {
								Return.append(u.getCode());
								if ((u=(Using)usings.getNext()) == null) break;
								Return.append(",");
							}
							Return.append("}");
						} else {
							Using u = (Using)usings.getFirst();
							while (true) {
								Return.append(u.getCode());
								if ((u=(Using)usings.getNext()) == null) break;
								Return.append(",");
							}
						}
					}
					Return.append(")");
				}
			} else {
				// methodVar is assigned nowhere in this class, so this branch and the
				// Factory.invoke text depend on it being set elsewhere.
				if (methodVar == null && nameObj != null) {
					Return.append(nameObj.getCode());
				} else {
					Return.append("Factory.invoke (");
					if (className != null) {
						Return.append('"');
						Return.append(className);
						Return.append('"');
					} else {
						Return.append(nameObj.getCode());
					}
					Return.append(',');
					Return.append(methodVar.getUnivoqueName());
					Return.append(".toString(),");
					if (usings.getItemNum() > 0) {
						Return.append("new Object[] {");
						Using u = (Using)usings.getFirst();
						while (true) {
							Return.append(u.getCode());
							if ((u=(Using)usings.getNext()) == null) break;
							Return.append(",");
						}
						Return.append("}");
					}
					else {
						Return.append("null");
					}
					Return.append(")");
				}
			}
			if (returning != null) {
				Return.append(")");
			}
		}
		// Chained links are inline, so their code such as ".bar()" is appended without a
		// semicolon. Example: target a, method foo, then link bar gives "a.foo().bar()".
		if (next != null) {
			Return.append(next.getCode());
		}
		if (!isInline) {
			Return.append(";");
		}
		if (printEOL) {
			Return.append(eol);
		}
		// The NOT block is placed inside the try after the call, so it runs only when the call did
		// not throw.
		if (keyWord.getToknum() == 536) {
			if (notOnException != null) {
				Return.append(notOnException.getCode());
			}
			if (onException != null
				|| notOnException != null) {
				Return.append(parent.getIndent());
				Return.append("} catch (Exception ");
				Return.append(parent.getExceptName());
				Return.append(")");
				if (onException != null) {
					Return.append(onException.getCode());
				} else {
					Return.append("{ }");
				}
			}
		}
		if (keyWord.getToknum() == 536
			&& !isInline) {
			getCodeDebugEnd(Return);
		}
		return Return.toString();
	}

	/**
	 * Follows an InlineInvoke declaration to the declaration of its invoke's target variable;
	 * gives null when that invoke has no target variable.
	 */
	private static VariableDeclaration getRootVarDecl(VariableName v) {
		VariableDeclaration Return = v.getVarDecl();
		if (Return instanceof InlineInvoke) {
			VariableName vn = ((InlineInvoke)Return).getInvoke().getVariableName();
			if (vn != null) {
				Return = vn.getVarDecl();
			}
			else {
				Return = null;
			}
		}
		return Return;
	}

	/**
	 * Writes a super(...) constructor call, with optional debug text and try/catch like getCode.
	 * Each Using's code is emitted in order, separated by commas.
	 */
	public String getCode(VariableNameList args) {
		StringBuffer Return = new StringBuffer();
		String myIndent;
		if (parent == null) {
			myIndent = "";
		} else {
			myIndent = parent.getIndent();
		}
		Return.append(myIndent);
		if (!isSuperConstructor()) {
			getCodeDebug(Return);
		}

		if (onException != null
			|| notOnException != null) {
			Return.append("try {");
			Return.append(eol);
			myIndent += "   ";
			Return.append(myIndent);
		}
		Return.append("super (");
		if (usings.getItemNum() > 0) {
			VariableName vn1,vn2;
			VariableDeclaration vd1;
			Using u = (Using)usings.getFirst();
			while (true) {
				if ((vn1=u.getVariableName()) != null) {
					vd1 = null;
					vn2 = args.getFirst();
					int i = 0;
					while (vn2 != null) {
						if ((vd1 = getRootVarDecl(vn1))
							== getRootVarDecl(vn2)) {
							break;
						}
						vn2 = args.getNext();
						i++;
					}
					if (vn2 != null) {
						Return.append(u.getCode());
					}
					else {
						Return.append(u.getCode());
					}
				}
				else {
					Return.append(u.getCode());
				}
				if ((u=(Using)usings.getNext()) == null) break;
				Return.append(",");
			}
		}
		Return.append(");");

		if (notOnException != null) {
			Return.append(notOnException.getCode());
		}
		if (onException != null
			|| notOnException != null) {
			Return.append(parent.getIndent());
			Return.append("} catch (Exception ");
			Return.append(parent.getExceptName());
			Return.append(")");
			if (onException != null) {
				Return.append(onException.getCode());
			} else {
				Return.append("{ }");
			}
		}

		Return.append(eol);
		if (!isSuperConstructor()) {
			getCodeDebugEnd(Return);
		}
		return Return.toString();
	}

	public boolean isField() {
		return isField;
	}
	/**
	 * This and the following type getters read retType directly, so they need checkType to have
	 * run (through check or getType) first.
	 */
	public boolean isPrimitive() {
		return retType.isPrimitive();
	}
	public boolean isObjectReference() {
		if (retType.isPrimitive()) return false;
		return true;
	}
	public boolean velteRaVar() {
		return retType.velteRaVar();
	}
	public boolean isNumericVar() {
		return retType.isNumericVar();
	}
	public boolean isFactory() {
		return false;
	}

	/**
	 * Relies on methodToken being set, which holds for every link because each constructor calls
	 * parseMethodName.
	 */
	public boolean isSuperConstructor() {
		return className == com.veltera.compiler.Invoke._super
			&& "new".equals(methodToken.getCode());
	}
	public boolean isSelf() {
		return className == com.veltera.compiler.Invoke.self || (nameObj != null && nameObj.isSelf());
	}
	public boolean isSuper() {
		return className == com.veltera.compiler.Invoke._super || (nameObj != null && nameObj.isSuper());
	}
	public VariableName getVariableName() {
		return nameObj != null? nameObj.getVariableName(): null;
	}
	boolean getPrintEOL() {
		return printEOL;
	}
	void setPrintEOL(boolean b) {
		printEOL = b;
	}

	static Class classClass;
	/**
	 * These accessors load each class once on first use and cache it in the static field.
	 */
	static Class classClass() {
	    return classClass != null ? classClass : (classClass = Invoke.classForName("java.lang.Class"));
	}
	static Class exceptionClass;
	static Class exceptionClass() {
	    return exceptionClass != null ? exceptionClass : (exceptionClass = Invoke.classForName("java.lang.Exception"));
	}
    static Class stringClass;
    static Class stringClass() {
        return stringClass != null ? stringClass : (stringClass = Invoke.classForName("java.lang.String"));
    }
    static Class objectArrayClass;
    static Class objectArrayClass() {
        return objectArrayClass != null ? objectArrayClass : (objectArrayClass = Invoke.classForName("[Ljava.lang.Object;"));
    }
    static Class objectClass;
    static Class objectClass() {
        return objectClass != null ? objectClass : (objectClass = Invoke.classForName("java.lang.Object"));
    }
    static Class runtimeExceptionClass;
    static Class runtimeExceptionClass() {
        return runtimeExceptionClass != null ? runtimeExceptionClass : (runtimeExceptionClass = Invoke.classForName("java.lang.RuntimeException"));
    }
    static Class errorClass;
    static Class errorClass() {
        return errorClass != null ? errorClass : (errorClass = Invoke.classForName("java.lang.Error"));
    }
    /**
     * A ClassNotFoundException is turned into a NoClassDefFoundError that keeps it as the cause,
     * so callers need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
