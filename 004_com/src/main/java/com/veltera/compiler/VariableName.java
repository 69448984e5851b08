/*
 * Parses a reference to a data item in the COBOL source and turns it into the Java expression that
 * reads or writes it. The get, getAny and getObject entry points all call internalGet, which reads
 * the name, an optional qualifier, subscripts and a start/length pair from the TokenManager. When
 * a Pcc is supplied, one of the check methods then resolves the declaration and validates the
 * subscripts. The private constructor maps reserved special registers and intrinsic forms to
 * preset Function declarations instead of looked-up items. The type queries and getCode all work
 * on the declaration from getVarDecl, so resolution (or a preset declaration) must come before
 * them.
 */
package com.veltera.compiler;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * One instance per parsed reference; a method call on an object reference is represented by an
 * instance named ":method:" whose declaration is an InlineInvoke.
 */
public class VariableName implements CobolToken,ErrorsNumbers,GenericObject {
    public final String rcsid="$Id: VariableName.java,v 1.43 2009/03/05 17:05:40 devuser Exp $";
    /**
     * Token as read from the source: the register word for special forms, or the synthetic
     * ":method:" or SELF token built in internalGet.
     */
    Token name;
    boolean rounded;
    /**
     * Preset by the constructor for special forms and by internalGet for inline invocations;
     * otherwise filled by associateToVarDeclAny from the Pcc lookup.
     */
    private VariableDeclaration varDecl;
    /**
     * Qualifier parsed after token 598 or 518; it is itself a VariableName, so a chain of
     * qualifiers nests recursively.
     */
    private VariableName of;
    /**
     * Null when the name had no parentheses, which makes getDimension return 0.
     */
    private SubscriptList indexes;
    /**
     * Start and optional length read after token 58; checkALL and getVariableLength treat the
     * first item as the start and the second as the length.
     */
    private SubValueList subValue;
    Errors error;
    /**
     * Set for special forms and for the FUNCTION prefix; getCode and isNumeric test its word for
     * RECORD-POSITION.
     */
    private Token function;
    /**
     * When set, getVarDecl returns it in preference to varDecl.
     */
    private VariableDeclaration functionVar;
    /**
     * Marks a form recognised by the constructor, so internalGet keeps the constructor's function
     * fields instead of overwriting them with the FUNCTION prefix values.
     */
    private boolean isSpecial;
    private boolean isSelf;
    private boolean isSuper;
    /**
     * Copied from the first token's ALL flag; checkALL keeps it only when the declaration is a
     * constant.
     */
    private boolean isAll;
    /**
     * Set only by getTableItemWithAll; it makes getCode emit getCodeWithAll instead of the plain
     * subscript code.
     */
    private boolean hasAllSubscript;
    /**
     * Null for instances built by the public constructors.
     */
    private final Pcc pc;

    /**
     * Codes stored in specialNames; they start at 1 because isSpecialName returns 0 for an
     * ordinary name.
     */
    private static final int RECORD_POSITION     = 1;
    private static final int FUNCTION            = 2;
    private static final int LENGTH_OF           = 3;
    private static final int EXCEPTION_OBJECT    = 4;
    private static final int LINAGE_COUNTER      = 5;
    private static final int CURRENT_DATE        = 6;
    private static final int TIME_OF_DAY         = 7;
    private static final int WHEN_COMPILED       = 8;
    private static final int ADDRESS_OF          = 9;
    
    /**
     * Keyed by the whole token word, so two-word forms such as "LENGTH OF" match only when the
     * token carries both words.
     */
    private static final Hashtable specialNames  = new Hashtable();
    static {
        specialNames.put("RECORD-POSITION",new Integer(RECORD_POSITION));
        specialNames.put("FUNCTION",new Integer(FUNCTION));
        specialNames.put("LENGTH OF",new Integer(LENGTH_OF));
        specialNames.put("EXCEPTION-OBJECT",new Integer(EXCEPTION_OBJECT));
        specialNames.put("LINAGE-COUNTER",new Integer(LINAGE_COUNTER));
        specialNames.put("CURRENT-DATE",new Integer(CURRENT_DATE));
        specialNames.put("TIME-OF-DAY",new Integer(TIME_OF_DAY));
        specialNames.put("WHEN-COMPILED",new Integer(WHEN_COMPILED));
        specialNames.put("ADDRESS OF",new Integer(ADDRESS_OF));
    }
    
    /**
     * Returns the code only when the word is in the table and the TokenManager treats it as
     * reserved. A non-reserved word such as CURRENT-DATE gets 0 and is parsed as an ordinary data
     * name.
     */
    static int isSpecialName (String N, TokenManager T){
        Integer f = (Integer)specialNames.get(N);
        if (f != null && T.isNotReservedWord(N) == false)
            return f.intValue();
        return 0;
    }
    


    
    /**
     * With a null Pcc the reference is only parsed: internalGet skips the token 10018 branches and
     * the check step is skipped, so the declaration stays unresolved.
     */
    public static VariableName get (TokenManager TM, Errors E) throws EndOfProgramException, GeneralErrorException {
        return get(TM, E, null);
    }
    
    /**
     * Called by the three check variants after association; each subscript is checked against this
     * reference's name token.
     */
    private void checkIndexes(Pcc pc) throws GeneralErrorException {
    	if (indexes != null) {
    		for (Subscript s = indexes.getFirst(); s != null; s = indexes.getNext()) {
    			s.check(name,error,pc);
    		}
    	}
    }
    
    /**
     * Accepts a declaration of any kind; this is the variant used for table items and object
     * receivers.
     */
    public void checkAny(Pcc pc) throws GeneralErrorException {
    	associateToVarDeclAny(pc);
    	checkIndexes(pc);
    }
    
    /**
     * Performs the same lookup as checkAny, because associateToVarDeclObj delegates to
     * associateToVarDeclAny.
     */
    public void checkObject(Pcc pc) throws GeneralErrorException {
    	associateToVarDeclObj(pc);
    	checkIndexes(pc);
    }
    
    public void check(Pcc pc) throws GeneralErrorException {
        check(pc, true);
    }
    
    /**
     * Also requires the resolved declaration to pass velteRaVar; ckDim is passed through to the
     * Pcc lookup.
     */
    public void check(Pcc pc, boolean ckDim) throws GeneralErrorException {
    	associateToVarDeclVar(pc, ckDim);
    	checkIndexes(pc);
    }
        
    public static VariableName getAny (TokenManager TM, Errors E, Pcc pc) throws EndOfProgramException, GeneralErrorException {
        return getAny(TM, E, null, pc);
    }
    /**
     * Parses, then resolves with checkAny; the block is handed to an InlineInvoke when the name
     * turns out to be a method receiver.
     */
    public static VariableName getAny (TokenManager TM, Errors E, Block blk, Pcc pc) throws EndOfProgramException, GeneralErrorException {
        VariableName Return = internalGet(TM, E, blk, pc);
        if (Return != null && pc != null) {
            Return.checkAny(pc);
        }
        return Return;
    }
    
    public static VariableName getObject (TokenManager TM, Errors E, Block blk, Pcc pc) throws EndOfProgramException, GeneralErrorException {
        VariableName Return = internalGet(TM, E, blk, pc);
        if (Return != null && pc != null) {
            Return.checkObject(pc);
        }
        return Return;
    }

    /**
     * The overloads below fill in the defaults: ckDim true, then doCheck true, then
     * checkscreenname true.
     */
    public static VariableName get (TokenManager TM, Errors E, Pcc pc) throws EndOfProgramException, GeneralErrorException {
        return get(TM, E, pc, true);
    }

    public static VariableName get (TokenManager TM, Errors E, Pcc pc, boolean ckDim)
    throws EndOfProgramException, GeneralErrorException {
        return get(TM, E, pc, ckDim, true);
    }
    
    public static VariableName get (TokenManager TM, Errors E, Pcc pc, boolean ckDim, boolean doCheck) 
    throws EndOfProgramException, GeneralErrorException {
    	return get(TM, E, null, pc, ckDim, doCheck);
    }

    public static VariableName get (TokenManager TM, Errors E, Block blk, Pcc pc, boolean ckDim, boolean doCheck) 
	throws EndOfProgramException, GeneralErrorException {
    	return get(TM, E, blk, pc, ckDim, doCheck, true);
    }
    
    /**
     * The check runs only when parsing succeeded, a Pcc is present and doCheck is set. The
     * screen-name check comes after it because it needs the resolved declaration.
     */
    public static VariableName get (TokenManager TM, Errors E, Block blk, Pcc pc, boolean ckDim, boolean doCheck, boolean checkscreenname) 
    throws EndOfProgramException, GeneralErrorException {
        VariableName Return = internalGet(TM,E, blk, pc);
        if (Return != null && pc != null && doCheck) {
            Return.check(pc, ckDim);
            if (checkscreenname == true)
            	VariableDeclarationScreen.checkScreenName(Return.getVarDecl(), Return.getNameToken(), E);
        }
        return Return;
    }

    /**
     * Returns null with the stream rewound when the first token is not a variable. On success it
     * leaves the stream just past the reference.
     */
    private static VariableName internalGet (TokenManager TM, Errors E, Block blk, Pcc pc) 
    throws EndOfProgramException, GeneralErrorException {
        VariableName Return             = null;
        // The marker records the start position so that failures can rewind to before the name.
        TokenManager.Marker     Mk      = TM.getMarker();
        TM.setMarker(Mk);
        Token         Tk      = TM.getToken();

        // The ALL flag is read from the first token before that token may be replaced by the SELF
        // token below.
        boolean isAll = Tk.isAll();
        
        if (Tk.getToknum() == 10018) {
            Tk = new Token(Token.VARIABLE, "SELF", Tk.getFLN(),Tk.getOffset(),Tk.getFileName());
            TM.ungetToken();
        }
        if (Tk.getToknum() == Token.VARIABLE) {
            Token first = Tk;
            // A variable followed by token 10018 may be a method receiver. This needs a Pcc
            // because resolving the receiver uses it.
            if (TM.getToken().getToknum() == 10018 && pc != null) {
                VariableName vn = new VariableName(Tk,TM,E,pc);
                // SELF and SUPER need no lookup. Any other name is resolved as an object, which
                // throws UndefinedException if the name is unknown.
                if ("SELF".equals(vn.getName())) {
                	vn.isSelf = true;
                } else if ("SUPER".equals(vn.getName())) {
                	vn.isSuper = true;
                } else {
                	vn.checkObject(pc);
                }
                // Object references become a ":method:" placeholder whose InlineInvoke parses the
                // rest of the call. The early return skips the end of the method, so the ALL flag
                // is copied here.
                if (vn.isObjectReference()) {
                    Return = new VariableName(":method:");
                    Return.error 	= E;
                    Return.varDecl 	= new InlineInvoke(vn,blk,pc,Tk,TM,E);
                    Return.isAll	= isAll;
                    return Return;
                }
            }
            // Pushes back the lookahead token so the constructor below starts from the name.
            TM.ungetToken();
            // first we need to understand if it is a function
            Token  func = null;
            VariableDeclaration vd = null;
            // A FUNCTION prefix followed by token 598 is consumed here with that token, so the
            // token left in Tk is the name after it.
            if (isSpecialName(Tk.getWord(),TM) == FUNCTION) {
                if (TM.getToken().getToknum() == 598) {
                    func = Tk;
                    vd = new Function(pc, Tk, TM, true);
                    Tk = TM.getToken();
                } else {
                    // FUNCTION name (...): the constructor parses the intrinsic function
                    TM.ungetToken();
                }
            }
            // Special forms keep the function fields set by their constructor. Ordinary names
            // receive the FUNCTION prefix values, which are null when no prefix was read.
            try {
                Return = new VariableName(Tk,TM,E,pc);
                if (Return.isSpecial == false) {
                    Return.function      = func;
                    Return.functionVar   = vd;
                }
            }
            catch (MalformedDataNameException e) {
                // Rewinds so the caller sees the stream unconsumed, and reports the error at the
                // first token.
                TM.rewindToMarker(Mk);
                throw new MalformedDataNameException(first,E);
            }
            if ((Tk = TM.getToken()).getToknum() == 40) {
                // getSubscript returns null when no valid subscript expression follows.
                Subscript s = getSubscript(TM, E, pc);
                if (s == null) {
                    throw new MalformedDataNameException(first,E);
                }
                Tk = TM.getToken();
                // Token 58 after the first expression makes a start/length pair instead of a
                // subscript list, and the pair must be closed by token 41.
                if (Tk.getToknum() == 58) {
                    Return.getSubValue(s,TM,E,pc);
                    if ((Tk = TM.getToken()).getToknum() != 41)
                        throw new MalformedDataNameException(first,E);
                }
                else {
                    // A reference whose name is the FUNCTION word itself cannot take a subscript
                    // list; this is reported as invalid arguments.
                    if (isSpecialName(Return.name.getWord(),TM) == FUNCTION) {
                        throw new GeneralErrorException(E_INVALID_ARGUMENTS,S_S_ERROR,Return.name,"",E);
                    }    
                    Return.indexes = new SubscriptList();
                    Return.indexes.addItem(s);
                    // Pushes back the token read after the first subscript so the loop reads it
                    // again. The loop collects subscripts until token 41; three subscripts give
                    // getDimension 3.
                    TM.ungetToken();
                    while ((Tk = TM.getToken()).getToknum() != 41) {
                        TM.ungetToken();
                        s = getSubscript(TM,E, pc);
                        if (s == null) throw new MalformedDataNameException(first,E);
                        Return.indexes.addItem(s);
                    }
                    // A second parenthesised group after the subscripts must be a start/length
                    // pair; plain subscripts there are malformed.
                    if ((Tk = TM.getToken()).getToknum() == 40) {
                        s = getSubscript(TM,E, pc);
                        if (s == null) throw new MalformedDataNameException(first,E);
                        Tk = TM.getToken();
                        if (Tk.getToknum() == 58) {
                            Return.getSubValue(s,TM,E,pc);
                            if ((Tk = TM.getToken()).getToknum() != 41)
                                throw new MalformedDataNameException(first,E);
                        }
                        else {
                            throw new MalformedDataNameException(first,E);
                        }
                    }
                    else {
                        TM.ungetToken();
                    }
                    // A subscripted element followed by token 10018 may also be a receiver.
                    // checkObject resolves it first, because isObjectReference reads the
                    // declaration.
                    if (TM.getToken().getToknum() == 10018 && pc != null) {
                        Return.checkObject(pc);
                        if (Return.isObjectReference()) {
                            VariableName vn = Return;
                            Return = new VariableName(":method:");
                            Return.error 	= E;
                            Return.varDecl 	= new InlineInvoke(vn,blk,pc,Tk,TM,E);
                            Return.isAll	= isAll;
                            return Return;
                        }
                    } else {
                        TM.ungetToken();
                    }
                }
            }
            else {
                TM.ungetToken();
            }
        }
        else {
            // Not a variable: nothing is consumed and null is returned.
            TM.rewindToMarker(Mk);
        }
        if (Return != null) {
            Return.isAll = isAll;
        }
        return Return;
    }
    

    /**
     * Succeeds only for an ordinary name followed by parentheses in which at least one subscript
     * is ALL. Every other outcome, including a malformed subscript, rewinds to the marker and
     * returns null so the caller can try another parse.
     */
    public static VariableName getTableItemWithAll (TokenManager TM, Errors E, Pcc pc) throws EndOfProgramException, GeneralErrorException {
        VariableName Return             = null;
        TokenManager.Marker     Mk      = TM.getMarker();
        TM.setMarker(Mk);
        Token         Tk      = TM.getToken();
        if (Tk.getToknum() == Token.VARIABLE && isSpecialName(Tk.getWord(),TM) == 0) {
            try {
                Return = new VariableName(Tk,TM,E,pc);
                if ((Tk = TM.getToken()).getToknum() == 40) {
                    // without a first subscript there is no table item
                    Subscript s = Subscript.getWithAll(TM,E,pc);
                    if (s == null) {
                    	Return = null; 
                    } else {
                        Return.indexes = new SubscriptList();
                        Return.hasAllSubscript |= s.isAll();
                        Return.indexes.addItem(s);
                        while ((Tk = TM.getToken(false)).getToknum() != 41) {
                            TM.ungetToken();
                            s = Subscript.getWithAll(TM,E,pc);
                            if (s == null) {
                            	// Caught below and turned into a null result.
                            	throw new MalformedDataNameException(null,E);
                            }
                            Return.hasAllSubscript |= s.isAll();
                            Return.indexes.addItem(s);
                        }
                    }
                } else {
                	Return = null;
                }
            }
            catch (MalformedDataNameException e) {
                Return = null;
            }
        }
        // A table item without any ALL subscript is rejected as well, and only accepted items are
        // resolved.
        if (Return != null && Return.hasAllSubscript) {
            Return.checkAny(pc);
        } else {
            Return = null;
            TM.rewindToMarker(Mk);
        }
        return Return;
    }

    /**
     * The public constructors build unparsed references with no Pcc. The String and declaration
     * forms use a synthetic token at position 0,0 in file "dummy".
     */
    public VariableName(Token Tk) {
        this.name = Tk;
        pc = null;
    }

    public VariableName(String name) {
        this(new Token(Token.VARIABLE,name,0,0,"dummy"));
    }

    /**
     * Presetting varDecl means associateToVarDeclAny will not look the name up.
     */
    public VariableName(VariableDeclaration vd) {
        this(new Token(Token.VARIABLE,vd.getName(),0,0,"dummy"));
        this.varDecl = vd;
    }

    /**
     * Dispatches on the special-name code and reads further tokens for the forms that take them.
     * An ordinary name goes to the default branch, which only parses the qualifier.
     */
    private VariableName(Token Tk, TokenManager TM, Errors E, Pcc pc)
    throws EndOfProgramException,MalformedDataNameException,GeneralErrorException
    {
        name = Tk;
        error = E;
        this.pc = pc;
        switch (isSpecialName(name.getWord(),TM)) {
            case FUNCTION:
            	function    = name;
            	varDecl     = functionVar = new Function(pc, Tk, TM, E);
            	isSpecial = true;
                break;
            // ADDRESS OF is reported as not allowed unless option -xms is set or VCobol mode is
            // on. E.print reports without throwing, so parsing continues through LENGTH OF
            // handling.
            case ADDRESS_OF:
            	if (pc.getOption("-xms") == null && pc.options.isVCobol() == false) { 
            		E.print(E_STATEMENT_NOT_ALLOWED_POINT,S_S_ERROR,name,name.getWord());
            	}
            	// falls through to the LENGTH OF handling
            case LENGTH_OF:
            	function    = name;
            	// Steps the stream back one token before Function parses, which the FUNCTION case
            	// above does not do.
            	TM.ungetToken();
            	varDecl     = functionVar = new Function(pc, Tk, TM, E);
            	isSpecial = true;
                break;
            case EXCEPTION_OBJECT:
                // EXCEPTION-OBJECT resolves here only inside an exception block. Elsewhere nothing
                // is set and isSpecial stays false, so the name goes to the ordinary lookup later.
                Block b;
                if (pc != null && (b = pc.getCurrentBlock()) != null && b.isExceptionBlock()) {
                    final String extname = b.getParentExceptName();
                    // Anonymous declaration of class java.lang.Exception whose unique name is the
                    // enclosing exception's name, which getCode emits as the variable.
                    varDecl = new VariableDeclaration(TM) {
                        {
                            this.pc = VariableName.this.pc;
                            this.tm = TM;
                            this.error = E;
                            this.setClassName("java.lang.Exception");
                        }
                        public String getUnivoqueName() {
                            return extname;
                        }
                        
                    };
                    isSpecial = true;
                }
                break;
            case LINAGE_COUNTER:
                function    = name;
                Token tk;
                Select sel;
                // With token 598 and a file name, that file's select is used; otherwise the Pcc
                // chooses the linage select from context.
                if ((tk = TM.getToken()).getToknum() == 598) {
                    if ((tk = TM.getToken()).getToknum() != Token.VARIABLE) {
                        throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,tk,tk.getWord(),E);
                    }
                    sel = pc.getSelect(tk.getWord());
                } else {
                    TM.ungetToken();
                    sel = pc.getLinageSelect(name,E);
                }
                // A missing select and a select without LINAGE are both fatal errors at the
                // register's token.
                if (sel == null) {
                    throw new GeneralErrorException(E_MISSING_SELECT,S_S_ERROR,name,name.getWord(),E);
                }
                if (! sel.hasLinage()) {
                    throw new GeneralErrorException(E_MISSING_LINAGE,S_S_ERROR,name,name.getWord(),E);
                }
                // The Function wraps generated Java source text that calls linageCounter() on the
                // select and makes a numeric literal of it. The token keeps the register's source
                // position for diagnostics.
                varDecl     = functionVar = 
                    new Function(pc, 
                            new Token(Token.VARIABLE,
                                    "Factory.getNumLiteral (" + sel.getName() + ".linageCounter(),10,0,false)",
                                    name.getFLN(),
                                    name.getOffset(),
                                    name.getFileName()),
                                    TM, true);
            	isSpecial = true;
                break;
            // CURRENT-DATE and TIME-OF-DAY map to runtime calls. isSpecial is not set, so
            // internalGet overwrites functionVar, but getVarDecl still finds the Function through
            // varDecl.
            case CURRENT_DATE:
            	varDecl     = functionVar = 
            		new Function(pc, 
                            new Token(Token.VARIABLE,
                                    "Functions.vsCurrentDate()",
                                    name.getFLN(),
                                    name.getOffset(),
                                    name.getFileName()),
                                    TM, true);
            	break;
            case TIME_OF_DAY:
            	varDecl     = functionVar = 
            		new Function(pc, 
                            new Token(Token.VARIABLE,
                                    "Functions.vsTimeOfDay()",
                                    name.getFLN(),
                                    name.getOffset(),
                                    name.getFileName()),
                                    TM, true);
            	break;
            // The compile-time clock is frozen into a string literal: month, day and two-digit
            // year (year modulo 100) separated by slashes, followed directly by hour, minute and
            // second separated by dots. Each part below 10 gets a leading zero, so month 3 becomes
            // "03".
            case WHEN_COMPILED:
            	GregorianCalendar	now		= new GregorianCalendar();
            	StringBuffer		result 	= new StringBuffer(16);
            	int					x;
            	x = now.get (Calendar.MONTH)+1;
            	if (x < 10) result.append("0");
            	result.append(x);
            	result.append("/");
            	x = now.get (Calendar.DAY_OF_MONTH);
            	if (x < 10) result.append("0");
            	result.append(x);
            	result.append("/");
            	x = now.get (Calendar.YEAR) % 100;
            	if (x < 10) result.append("0");
            	result.append(x);
            	x = now.get(Calendar.HOUR_OF_DAY);
            	if (x < 10) result.append("0");
            	result.append(x);
            	result.append(".");
            	x = now.get(Calendar.MINUTE);
            	if (x < 10) result.append("0");
            	result.append(x);
            	result.append(".");
            	x = now.get(Calendar.SECOND);
            	if (x < 10) result.append("0");
            	result.append(x);
            	varDecl     = functionVar = 
            		new Function(pc, 
                            new Token(Token.VARIABLE,
                                    "Factory.getStrLiteral(\"" + result + "\")",
                                    name.getFLN(),
                                    name.getOffset(),
                                    name.getFileName()),
                                    TM, true);
            	break;
            // RECORD-POSITION is flagged, then falls through to qualifier parsing.
            case RECORD_POSITION:
                function    = name;
                isSpecial = true;
                // falls through to the qualifier handling
            default:
                // Token 598 or 518 must be followed by a variable, which is parsed recursively as
                // the qualifier; any other token is pushed back.
                if ((tk = TM.getToken()).getToknum() == 598 ||
                        tk.getToknum() == 518)
                {
                    if ((tk = TM.getToken()).getToknum() == Token.VARIABLE) {
                        of = new VariableName(tk,TM,E,pc);
                    }
                    else {
                        throw new MalformedDataNameException(tk,E);
                    }
                }
                else {
                    TM.ungetToken();
                }
                // RECORD-POSITION OF item stands on the item; getCode adds getRecordPosition()
                if (function != null && of != null && pc != null && !pc.options.isVCobol()) {
                    varDecl = pc.getAny(of, true);
                }
        }
    }
    
    /**
     * True only after a start/length pair was parsed.
     */
    public boolean hasSubValue() {
        return this.subValue != null;
    }


    /**
     * The caller has already parsed the start; the length expression is read here from the stream.
     */
    private void getSubValue(Subscript s, TokenManager TM, Errors E, Pcc pc)
    throws EndOfProgramException, GeneralErrorException
    {
        subValue = new SubValueList();
        subValue.addItem(s);
        subValue.addItem(VariableName.getSubscript(TM,E,pc));
    }

    private static Subscript getSubscript(TokenManager TM, Errors E, Pcc pc)
    throws EndOfProgramException, GeneralErrorException
    {
        Subscript Return = null;
        Return = Subscript.get(TM,E,pc);
        return Return;
    }
    public String getName() {
        return name.getWord();
    }

    public Token getNameToken() {
        return name;
    }

    void setNameToken(Token tk) {
        name = tk;
    }

    public void setOf(VariableName o) {
        of = o;
    }

    public VariableName getOf() {
        return of;
    }

    /**
     * The lookup happens only when no declaration is preset, and a failed lookup throws
     * UndefinedException for this name. checkALL then validates ALL and the start/length pair
     * against the declaration, and setUsed marks the declaration as used.
     */
    void associateToVarDeclAny(Pcc pc) throws GeneralErrorException {
    	associateToVarDeclAny(pc, true);
    }
    
    void associateToVarDeclAny(Pcc pc, boolean ckDim) throws GeneralErrorException {
        if (varDecl == null) {
            varDecl = pc.getAny(this, ckDim);
        }
        if (varDecl == null) {
            throw new UndefinedException(getNameToken(),error,getName());
        }
        checkALL();
        varDecl.setUsed();
    }

    void associateToVarDeclObj(Pcc pc) throws GeneralErrorException {
        associateToVarDeclAny(pc);
    }
    
    void associateToVarDeclVar(Pcc pc) throws GeneralErrorException {
        associateToVarDeclVar(pc, true);
    }
    
    /**
     * A declaration that fails velteRaVar is rejected with a type clash reported at the
     * declaration's own name token.
     */
    void associateToVarDeclVar(Pcc pc, boolean ckDim) throws GeneralErrorException {
        associateToVarDeclAny(pc, ckDim);
        if (null != varDecl && ! varDecl.velteRaVar()) {
            throw new GeneralErrorException(E_TYPE_CLASH, S_S_ERROR, varDecl.getNameToken(), varDecl.getNameToken().getWord(), error);
        }
    }

    public int getDimension() {
        if (indexes != null) {
            return indexes.getItemNum();
        }
        return 0;
    }

    /**
     * The Function declaration wins. After a FUNCTION prefix, for example, functionVar holds the
     * prefix Function while varDecl holds whatever the following name resolved to.
     */
    public VariableDeclaration getVarDecl() {
        if (functionVar != null)
            return functionVar;
        return varDecl;
    }

    public void setVarDecl(VariableDeclaration vd) {
        this.varDecl = vd;
    }

    public boolean hasIndexes() {
        return indexes != null;
    }

    public SubscriptList getIndexes() {
        return indexes;
    }

    public void setIndexes(SubscriptList sl) {
        indexes = sl;
    }

    public SubValueList getSubValueList() {
        return subValue;
    }

    /**
     * True if any subscript or any part of the start/length pair is not a literal.
     */
    public boolean hasVariableIndex() {
        if (indexes != null) {
            for (Subscript s = indexes.getFirst(); s != null; s = indexes.getNext()) {
                if (! s.isLiteral()) {
                    return true;
                }
            }
        }
        if (subValue != null) {
            for (Subscript s = subValue.getFirst(); s != null; s = subValue.getNext()) {
                if (! s.isLiteral()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The reference must already be resolved; otherwise an internal error is thrown.
     */
    public boolean isDeclaredInLinkage() {
        if (varDecl != null) {
            return varDecl.isInLinkage();
        }
        else {
            throw new InternalErrorException("Declaration not found:" + getName());
        }
    }

    public String getSubscriptCode() {
        return getSubscriptCode(false);
    }
    /**
     * When subscripts exist varDecl must be resolved, because it is dereferenced for the
     * object-reference flag.
     */
    public String getSubscriptCode(boolean arrayNoClone) {
        StringBuffer Return = new StringBuffer();
        if (indexes != null) {
            Return.append(indexes.getCode(varDecl.isObjectReference(), isEdited() && isNumeric(), arrayNoClone));
        }
        return Return.toString();
    }

    public String getCode() {
        return getCode(false);
    }

    /**
     * The no-clone request reaches the subscript code only when the declaration is not in dynamic
     * storage.
     */
    public String getCode(boolean atNoClone) {
        StringBuffer Return = new StringBuffer();

        if (isSelf == false && isSuper == false) {
	        // A level 88 condition emits its parent's name, since the condition is tested on that
	        // item.
	        if (varDecl.level == 88) {
	            Return.append(varDecl.parent.getUnivoqueName());
	        }
	        else {
	            // An ALL constant is emitted as a literal built from the declaration's value with
	            // the ALL flag set.
	            if (isAll) {
	                Token tk = new Token(varDecl.value);
	                tk.setAll(true);
	                Return.append(varDecl.tm.getCodeLiteral(tk));
	            }
	            else if (varDecl.isFactory == true) {
	                Return.append("\"" + varDecl.getTypeName() + "\"");
	            } else {
	                Return.append(varDecl.getUnivoqueName());
	            }
	        }
	        // Declarations with a variable offset use .offs(...) built by OffsetHelper from the
	        // subscripts instead of the plain subscript code.
	        if (varDecl.hasVariableOffset()) {
	            Return.append(getByOffset());
	        }
	        else if (indexes != null) {
	            if (hasAllSubscript) {
	                Return.append(indexes.getCodeWithAll());
	            } else {
	                Return.append(indexes.getCode(varDecl.isObjectReference(), (isEdited() && isNumeric()), atNoClone && ! varDecl.isInDynamic()));
	            }
	        }
	        if (subValue != null) {
	            Return.append(subValue.getCode(varDecl.isNational));
	        }
	        if (function != null && "RECORD-POSITION".equals(function.getWord())) {
	            Return.append(".getRecordPosition()");
	        }
	        return Return.toString();
        }
        // When the declaration's Pcc is not the root, SELF and SUPER are qualified with the root's
        // full class name, giving that name followed by ".this" or ".super".
        Pcc rootPcc = varDecl != null ? varDecl.pc.getRoot() : null;
        if (isSelf) {
        	if (rootPcc != null && rootPcc != varDecl.pc) {
        		return rootPcc.getFullClassName() + ".this";
        	} else {
        		return "this";
        	}
        } else {
        	if (rootPcc != null && rootPcc != varDecl.pc) {
        		return rootPcc.getFullClassName() + ".super";
        	} else {
        		return "super";
        	}
        }
    }

    /**
     * Builds a diagnostic dump as Java comments: class, name, qualifier code, subscript code and
     * declaration.
     */
    public String getCodeDebug() {
        StringBuffer Return = new StringBuffer();
        Return.append("/* class = [" + this.getClass().getName() + "] */" + eol);
        Return.append("/* name = [" + name);
        if (of != null) {
            Return.append("] OF */" + eol);
            Return.append(of.getCode());
        }
        else {
            Return.append("] */" + eol);
        }
        if (indexes != null) {
            for (Subscript s = indexes.getFirst(); s != null; s = indexes.getNext()) {
                Return.append(s.getCode());
            }
        }
        if (varDecl != null) {
            Return.append("/* varDecl = " + varDecl + " */" + eol);
        }
        return Return.toString();
    }

    public String toString() {
        return getName();
    }
    
    private String getByOffset() {
        StringBuffer Return = new StringBuffer(".offs(");
        Return.append(new OffsetHelper(varDecl,indexes));
        Return.append(")");
        return Return.toString();
    }
    
    /**
     * ALL is cleared unless the declaration is a constant. A literal start below 1 is always an
     * error. With -wref an overrun only warns, with -cv or -cm it is ignored, and otherwise it is
     * an error. With vLen 10: start 11 fails; start 3 with length 8 gives 11, which is allowed;
     * length 9 gives 12 > 11 and fails.
     */
    public void checkALL() throws GeneralErrorException {
    	if (isAll && varDecl.isConstant() == false) {
    		isAll = false;
    	}
        if (subValue != null) {
            int vLen = varDecl.globalLen(varDecl.getOffset());
            Subscript ss = subValue.getFirst();
            Expression expr = ss.getExpression();
            int start;
            boolean wrefCheck = pc != null && pc.getOption("-wref") != null;
            boolean rlxdCheck = pc != null && (pc.getOption("-cv") != null || pc.getOption("-cm") != null);
            Token tk;
            if (expr  != null && ( tk = expr.getAsToken()) != null && tk.getToknum() == Token.INTEGER) {
                start = tk.longValue();
                if (start < 1) {
                    throw new GeneralErrorException(E_INVALID_REFERENCE,S_S_ERROR,tk,""+start,error);
                }
                if (wrefCheck) {
                	if (vLen > 0 && start > vLen) {
                		error.print(E_INVALID_REFERENCE,S_WARNING,tk,tk.getWord());
                	}
                } else if (rlxdCheck == false && vLen > 0 && start > vLen) {
                	throw new GeneralErrorException(E_INVALID_REFERENCE,S_S_ERROR,tk,tk.getWord(),error);
                }
            }
            else {
                // A non-literal start counts as 1 for the length check, and a vLen of 0 or below
                // skips the overrun checks.
                start = 1;
            }
            Token endTk;
            ss = subValue.getNext();
            if (ss != null && ( expr = ss.getExpression()) != null && (
                    endTk = expr.getAsToken()) != null &&
                    endTk.getToknum() == Token.INTEGER) 
            {
                int end = endTk.longValue();
                if (end < 1) {
                    throw new GeneralErrorException(E_INVALID_REFERENCE,S_S_ERROR,endTk,endTk.getWord(),error);
                }
                if (wrefCheck) {
		            if (vLen > 0 && (start + end) > (vLen+1)) {
		            	error.print(E_INVALID_REFERENCE,S_WARNING,endTk,endTk.getWord());
		            }
                } else if (rlxdCheck == false && vLen > 0 && (start + end) > (vLen+1)) {
                	throw new GeneralErrorException(E_INVALID_REFERENCE,S_S_ERROR,endTk,endTk.getWord(),error);
                }
            }
        }
    }
        
    /**
     * Runs the declaration's own check before validating ALL. For a function-only reference it
     * just drops the ALL flag.
     */
    public void check() throws GeneralErrorException {
        if (varDecl != null) {
        	varDecl.check();
            checkALL();
        } else if (functionVar != null) {
	        if (isAll) {
	        	isAll = false;
	        }
        }
    }
    
    /**
     * Subscripting removes that many dimensions from the declared type. An unknown class falls
     * back to the CobolVar type in TYPES_PACKAGE.
     */
    public MyClass getType() {
    	MyClass Return;
        try {
            int dme = getDimension();
            if (dme > 0) {
                Return = MyClass.removeDimension(getVarDecl().getType(),dme);
            }
            else {
                Return = getVarDecl().getType();
            }
        } 
        catch (ClassNotFoundException e) {
            try {
                Return = new MyClass(Pcc.TYPES_PACKAGE + ".CobolVar");
            }
            catch (ClassNotFoundException ex) {
                throw new InternalErrorException(""+ex);
            }
        }
        return Return;
    }

    /**
     * SELF and SUPER are never primitive. The element type is tested after removing the
     * subscripted dimensions, and an unknown class counts as not primitive.
     */
    public boolean isPrimitive() {
        if (isSelf || isSuper) {
            return false;
        }
        try {
            int dme = getDimension();
            MyClass me;
            if (dme > 0) {
                me = MyClass.removeDimension(getVarDecl().getType(),dme);
            }
            else {
                me = getVarDecl().getType();
            }
            return me.isPrimitive();
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isString() {
        if (isSelf || isSuper) {
            return false;
        }
        try {
            int dme = getDimension();
            MyClass me;
            if (dme > 0) {
                me = MyClass.removeDimension(getVarDecl().getType(),dme);
            }
            else {
                me = getVarDecl().getType();
            }
            return me.isString();
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isBoolean() {
        if (isSelf || isSuper) {
            return false;
        }
        try {
            int dme = getDimension();
            MyClass me;
            if (dme > 0) {
                me = MyClass.removeDimension(getVarDecl().getType(),dme);
            }
            else {
                me = getVarDecl().getType();
            }
            return me.isBoolean();
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * SELF and SUPER always count as object references; otherwise the declaration decides.
     */
    public boolean isObjectReference() {
        if (isSelf || isSuper) return true;
        return getVarDecl().isObjectReference();
    }

    public boolean velteRaVar() {
        return getVarDecl().velteRaVar();
    }

    public boolean isNumericVar() {
        return getVarDecl().isNumericVar();
    }

    public boolean isFactory() {
        if (isSelf || isSuper) return false;
    	return getVarDecl().isFactory;
    }

    /**
     * Returns -1 when unresolved or when the start or length is not a plain integer. For example,
     * with phisicLen 10 a pair (3:4) gives min(8, 4) = 4, and (3:) gives 8.
     */
    public int getVariableLength() {
    	if (varDecl == null) {
    		return -1;
    	}
        // A level 78 constant takes its length from its value.
        if (varDecl.level == 78 && varDecl.value != null) {
            return varDecl.value.getRealLength();
        }
        int Return = varDecl.phisicLen;
        // National items use two bytes per character, so a phisicLen of 20 counts as 10.
        if (varDecl.isNational) {
            Return /= 2;
        }
        if (subValue != null) {
            Subscript  left = subValue.getFirst();
            Expression expr = left.getExpression();
            if (expr == null) {
                return -1;
            }
            else if (expr.hasOperator == true || expr.firstToken == null || expr.firstToken.getToknum() != Token.INTEGER) {
                return -1;
            }
            int l = Integer.parseInt(expr.firstToken.getWord());
            int r = Return - l + 1;
            Subscript  right = subValue.getNext();
            if (right != null && (expr = right.getExpression()) != null) {
                if (expr.hasOperator == true || expr.firstToken == null || expr.firstToken.getToknum() != Token.INTEGER) {
                    return -1;
                }
                r = Integer.parseInt(expr.firstToken.getWord());
            }
            Return = Math.min(Return - l + 1, r);
        }
        return Return;
    }
    
    /**
     * SELF and SUPER report level 77; an unresolved reference reports 0.
     */
    public int getLevel() {
        if (isSelf || isSuper) return 77;
        VariableDeclaration vd = getVarDecl();
        return vd != null ? vd.level : 0;
    }

    /**
     * RECORD-POSITION is numeric, and any start/length pair makes the reference non-numeric
     * whatever the declaration says.
     */
    public boolean isNumeric() {
        if (isSelf || isSuper) return false;
        if (function != null && "RECORD-POSITION".equals(function.getWord())) {
            return true;
        }
        if (subValue != null) {
            return false;
        }
        return getVarDecl().isNumeric();
    }

    public boolean isInteger() {
        if (isSelf || isSuper) return false;
        return getVarDecl().isInteger();
    }

    public boolean isEdited() {
        if (isSelf || isSuper) return false;
        return getVarDecl().isEdited();
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isSuper() {
        return isSuper;
    }

    /**
     * Tests varDecl only, so a FUNCTION prefix held in functionVar alone does not count.
     */
    public boolean isFunction() {
    	return varDecl instanceof Function;
    }
    
    /**
     * True for the ":method:" placeholders built in internalGet.
     */
    public boolean isMethod() {
        return varDecl instanceof InlineInvoke;
    }
    
    /**
     * Compares element types after removing each side's subscripted dimensions; an unknown class
     * gives false.
     */
    public boolean isAssignableTo(VariableName vn) {
        try {
            int dme = getDimension();
            int dhe = vn.getDimension();
            MyClass me;
            MyClass he;
            if (dme > 0) {
                me = MyClass.removeDimension(getVarDecl().getType(),dme);
            }
            else {
                me = getVarDecl().getType();
            }
            if (dhe > 0) {
                he = MyClass.removeDimension(vn.getVarDecl().getType(),dhe);
            }
            else {
                he = vn.getVarDecl().getType();
            }
            return me.isAssignableTo(he);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public VariableName getVariableName() {
        return this;
    }

    public Token getFunction() {
        return function;
    }

    public boolean isRounded() {
        return rounded;
    }
    /**
     * Sets the flag directly without the constant check that checkALL applies.
     */
    public void setAll(boolean b) {
        this.isAll = b;
    }
    public boolean isAll() {
        return this.isAll;
    }
}
