/*
 * Compiles one METHOD definition of a class. start parses the header, then the optional
 * environment, data, screen and procedure parts from the shared token stream tm; after a failed
 * part it skips ahead to the token codes of the parts that may follow. doCheck then validates
 * blocks, the screen section and constructor rules, and checks the override clause against the
 * inherited Java class's methods. doCode emits Java text through the MethodProcedure, using the
 * declarations built by writeData. Lookups of special names, selects and file descriptors try the
 * method's own scope first and then the parent Pcc.
 */
package com.veltera.compiler;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Modifier;

public class CobolMethod extends Pcc
{
    public final String rcsid = "$Id: CobolMethod.java,v 1.26 2009/03/02 13:00:17 devuser Exp $";
    
    /**
     * Joined with getUniqueId by getLocalDataName and getLocalDataClass to name the generated
     * per-method data holder and its class.
     */
    static final String localDataPrefix = "data$";
    static final String localClassPrefix = "class$";

    /**
     * Sequence number taken from parent.progClass. It is 0 until getUniqueId first runs and then
     * stays fixed, so every generated prefix of this method shares it.
     */
    private int progMethod; 
    private EnvironmentDivision environment;
    private Token methodId;
    /**
     * Name used for the generated method: the literal after token 280 when present, otherwise
     * methodId's code, in either case as returned by Pcc.isValidMethodName. The value "new" marks
     * a constructor.
     */
    private String externName;
    /**
     * Set in methodId when token 615 follows the visibility. doCheck requires it to agree with
     * whether a matching inherited method exists.
     */
    private boolean override;

    private Invoke superInvoke;
    private String visibility = "public";
    private Token firstToken, lastToken;
    private String doc;
    
    /**
     * Registers implicit variables in fixedVars before any source is parsed, then passes each one
     * to loadVariable at the end of the constructor. This makes RETURN-CODE, TRANSACTION-STATUS
     * and the option-dependent items available to the method body.
     */
    public CobolMethod(Pcc parent)
    {
	super(parent);
	this.parent = parent;
		
	Token tk = new Token(Token.VARIABLE,"RETURN-CODE",0,0,tm.getFileName());
	VariableDeclaration vd = VariableDeclaration.getPicDefaultNum(this, tm, tk, true);
	fixedVars.addItem(vd);
	vd.setUsed();

	tk = new Token(Token.VARIABLE,"RETURN-UNSIGNED",0,0,tm.getFileName());
	VariableDeclaration vu = VariableDeclaration.getPicDefaultNum(this, tm, tk, false);
	fixedVars.addItem(vu);
	// RETURN-UNSIGNED is made to redefine RETURN-CODE and, unlike the other fixed items, is not
	// marked used.
	vu.setRedefines(vd);

	tk = new Token(Token.VARIABLE,"TRANSACTION-STATUS",0,0,tm.getFileName());
	vd = VariableDeclaration.getPicX(this, tm, tk, 2, null);
	fixedVars.addItem(vd);
	vd.setUsed();

        if (parent.getOption("-xms")!=null)
        {
    	    // With -xms, a one-character PIC X item is added under the token
    	    // LinkageSection.lnkNull.
    	    tk = LinkageSection.lnkNull;
    	    vd = VariableDeclaration.getPicX(this, tm, tk, 1, null);
    	    fixedVars.addItem(vd);
    	    vd.setUsed();
        }
    	if(parent.getOption("-cv")!=null) {
    	    vd = VariableDeclaration.getTallyRegistryDecl(parent, tm);
    	    fixedVars.addItem(vd);
    	    vd.setUsed();

    	    tk = new Token(Token.VARIABLE,"SORT-RETURN",0,0,tm.getFileName());
    	    vd = VariableDeclaration.getPicDefaultNum(this, tm, tk, true);
    	    fixedVars.addItem(vd);
    	    vd.setUsed();
    	    tk = new Token(Token.VARIABLE,"SORT-MESSAGE",0,0,tm.getFileName());
    	    vd = VariableDeclaration.getPicX(this, tm, tk, 8, null);
    	    fixedVars.addItem(vd);
    	    vd.setUsed();
    	}
	

	// Runs after the option-dependent items are added, so those are loaded too.
	for(vd = fixedVars.getFirst(); vd != null; vd = fixedVars.getNext()) {
	    loadVariable(vd);
	}
    }
    
    boolean getSplitFlag() {
        return parent.getSplitFlag();
    }

    public Token getFirstToken() {
    	return firstToken;
    }
    
    public Token getLastToken() {
    	return lastToken;
    }

    /**
     * Returns false if any part reported an error, but keeps parsing after recoverable failures so
     * later parts are still checked. Each catch skips to the codes of the parts that can follow,
     * so the skip lists shrink as parsing advances. For example, a failed header skips to 452,
     * 384, 693, 640 or 418, while a failed data part skips only to 693, 640 or 418.
     */
    boolean start()
    {
       	boolean ok = true;
    	
    	try
    	{
    	    int[] nextToken;
    	    
    	    Token tk;
    	    try
    	    {
    		methodId();
    	    } 
    	    catch (GeneralErrorException eae)
    	    {
    		ok = false;
    		nextToken = new int[] { 452,384,693,640,418 };
    		tm.skipTill(nextToken);
    	    }
    	    
    	    try {
    		// Optional header: token 452, then 406, then an optional period. Any other first token
    		// is pushed back, and EnvironmentDivision is built either way, so it reads that token
    		// itself.
    		if((tk = tm.getToken()).getToknum() == 452) {
    		    if((tk = tm.getToken()).getToknum() != 406)
    			throw new UnexpectedTokenException(tk, error);
    		    else {
    			if(tm.getToken().getToknum() != 10006) {
    			    error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
    			    tm.ungetToken();
    			}
    		    }
    		}
    		else
    		    tm.ungetToken();

    		environment = new EnvironmentDivision(this, tm, error);
    	    }
    	    catch (GeneralErrorException ede) {
    		ok = false;
    		nextToken = new int[] { 384,693,640,418 };
    		tm.skipTill(nextToken);
    	    }
    	    
    	    try {
    		if((tk = tm.getToken()).getToknum() == 384) {
    		    if((tk = tm.getToken()).getToknum() != 406)
    			throw new UnexpectedTokenException(tk, error);
    		    else {
        		if(tm.getToken().getToknum() != 10006) {
        		    error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
        		    tm.ungetToken();
        		}    		
    		    }
    		}
    		else
    		    tm.ungetToken();

    		// DataDivision is built even without a header; tk is whichever token was read last.
    		data = new DataDivision(this, tm, error, tk);
    	    }
    	    catch (GeneralErrorException dde) {
    		ok = false;
    		nextToken = new int[] { 693,640,418 };
    		tm.skipTill(nextToken);
    	    }
    	    
    	    try {
    		checkPost();

    		if(gEnvironment != null) {
      		    gEnvironment.check(this);
		}

    		if(environment != null) {
      		    environment.check(this);
		}
    	    }
    	    catch (GeneralErrorException ede) {
    		ok = false;
    	    }

    	    // Screen part: when data is null because the data part threw before assignment,
    	    // parsing skips ahead instead.
    	    if((tk = tm.getToken()).getToknum() == 693) {
    		try {
    		    // If the DATA DIVISION failed before assignment, the screen section is skipped.
    		    if(data != null) {
    			data.scanScreenSection(tk);
    			loadVariablesScreenSec();
    		    }
    		    else {
    			ok = false;
    			tm.skipTill(new int[] { 640,418 });
    		    }
    		}
    		catch (GeneralErrorException sde) {
    		    ok = false;
    		    nextToken = new int[] { 640,418 };
    		    tm.skipTill(nextToken);
    		}
    	    }
    	    else
    		tm.ungetToken();

    	    
    	    // The procedure part is optional while parsing. When it is absent, doCheck later
    	    // reports E_MISSING_PROCEDURE_DIVISION.
    	    if((tk = tm.getToken()).getToknum() == 640) {
    		try {
    		    procedure = new MethodProcedure(this, tm, error,visibility,tk);
    		}
    		catch (GeneralErrorException pde) {
    		    ok = false;
    		}
    	    }
    	    else
    		tm.ungetToken();
    	    
    	    // Controllo le variabili dichiarabe..
    	    checkUsed();

    	    /*** MANDATORY END METHOD ***/
    	    if ((tk = tm.getToken()).getToknum() == 418)
    	    {
    		// Requires 418 followed by 573. If no period follows, the error is reported, the token
    		// is pushed back and lastToken stays on the 573 token; otherwise lastToken is the
    		// period.
    		if ((tk = tm.getToken()).getToknum() == 573)
    		{
    		    Token tk1;
    		    if ((tk1 = tm.getToken()).getToknum() != 10006)
    		    {
    			error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
    			tm.ungetToken();
    		    }
    		    else
    			tk = tk1;
    		    lastToken = tk;
    		}
    		else
    		{
    		    // A missing or wrong end pair only sets ok to false and reports the error; the
    		    // token that did not match is not pushed back.
    		    ok = false;
    		    error.print(E_EXPECTED_FOUND_MISMATCH,S_S_ERROR,tk,"END METHOD./"+tk.getWord());
    		} 
    	    }
    	    else
    	    {
    		ok = false;
    		error.print(E_EXPECTED_FOUND_MISMATCH,S_S_ERROR,tk,"END METHOD./"+tk.getWord());
    	    }
    	}
    	catch (EndOfProgramException wpe) {
   	    // Running out of tokens anywhere in the method is reported at the current line of tm.
   	    error.print(E_UNEXPECTED_END,S_S_ERROR,tm.getLineNumber(),0,null,null,tm.getFileName());
    	    ok = false;
    	}
    	catch (GeneralErrorException ee) {
    	    error.print(E_SYNTAX_ERROR,S_S_ERROR,tm.getLineNumber(),0,ee.toString(),null,tm.getFileName());
    	    ok = false;
    	}
	return ok;
    }

    /**
     * Expects tokens 514, 406, an optional period, 574, an optional period, then the method name
     * as a VARIABLE. After that come an optional 280 with a literal, an optional 537, an optional
     * visibility token, an optional 615 and a final optional period. firstToken is recorded even
     * when the first token is wrong.
     */
    private void methodId() throws GeneralErrorException, EndOfProgramException
    {
	Token tk = tm.getToken();   
	firstToken = tk;
	if(tk.getToknum() != 514)
	    throw new UnexpectedTokenException(tk, error);
	if((tk = tm.getToken()).getToknum() != 406)
	    throw new UnexpectedTokenException(tk, error);
	else {
	    if(tm.getToken().getToknum() != 10006) {
		error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
		tm.ungetToken();
	    }
	}

	Token mId;
	if((mId = tm.getToken()).getToknum() != 574)
	    throw new UnexpectedTokenException(tk, error);

	if((tm.getToken()).getToknum() != 10006) {
	    error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
	    tm.ungetToken();
	}
	
	
	// Documentation attached to token 574 is kept so doCode can pass it on.
	doc = mId.doc;
	
	if((tk = tm.getToken()).getToknum() != Token.VARIABLE)
	    throw new UnexpectedTokenException(tk, error);
	methodId = tk;
	if((tk = tm.getToken()).getToknum() == 280) {
	    if((tk = tm.getToken()).getToknum() != Token.NONNUMERIC) {
		throw new UnexpectedTokenException(tk, error);
            }
	    // With a literal present, only the literal is validated and becomes externName; methodId
	    // keeps the declared name.
	    if ((externName = Pcc.isValidMethodName(tk.getCode())) == null)
		throw new GeneralErrorException(E_INVALID_METHOD_NAME, S_S_ERROR, tk, tk.getCode(),error);
	}
	else {
	    tm.ungetToken();
	    if ((externName = Pcc.isValidMethodName(methodId.getCode())) == null)
		throw new GeneralErrorException(E_INVALID_METHOD_NAME, S_S_ERROR, tk, methodId.getCode(),error);
	}
	if((tk = tm.getToken()).getToknum() == 537)
	    tk = tm.getToken();
	// visibility keeps its default of public when no visibility token appears. Each branch reads
	// one more token so that tk is ready for the 615 test.
	if(tk.getToknum() == 638) {
	    visibility = "private";
	    tk = tm.getToken();
	}
	else if(tk.getToknum() == 647) {
	    visibility = "protected";
	    tk = tm.getToken();
	}
	else if(tk.getToknum() == 648) {
	    visibility = "public";
	    tk = tm.getToken();
	}
	if(tk.getToknum() == 615)
	    override = true;
	else
	    tm.ungetToken();
	if((tk = tm.getToken()).getToknum() != 10006) {
	    error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
	    tm.ungetToken();
	}
	return;
    }
    public boolean isConstructor() {
	return "new".equals(externName);
    }
    /**
     * A constructor is reported under the class name, as Java requires for constructor names.
     */
    public String getMethodName() {
	if("new".equals(externName))
	    return parent.getClassName();
	return externName;
    }
    public void loadProgVariable(VariableDeclaration v) {
	loadVariable(v);
    }
    
    /**
     * Each screen item is loaded and then has calcOffset called with base 0.
     */
    protected void loadVariablesScreenSec() throws GeneralErrorException {
        // Carico le variabili della SCREEN SECTION
        if(data != null && data.screenSec != null) {
	    VariableDeclaration v = data.screenSec.vars.getFirst();
	    while(v != null) {
		loadVariable(v);
		v.calcOffset(this, 0);
		v = data.screenSec.vars.getNext();
	    }
        }
    }

    /**
     * Checks every block, then the screen section, then the method-level rules: a procedure part
     * must exist, and a constructor may not have a returning item. For any other method, the
     * override clause must agree with the inherited methods. The first violation is thrown, so
     * later checks do not run.
     */
    protected void doCheck() throws GeneralErrorException
    {
	Block b = allBlocks.getFirst();
	while (b != null)
        {
	    b.check();
	    b = allBlocks.getNext();
        }
        if(data != null && data.screenSec != null) {
            data.screenSec.check();
        }
        if(procedure == null) 
            throw new GeneralErrorException(E_MISSING_PROCEDURE_DIVISION, S_S_ERROR, 0, 0, methodId.getWord(),tm.getFileName(),null,error);
        if(isConstructor() && procedure.returning != null)
            throw new GeneralErrorException(E_INVALID_RETURN_TYPE, S_S_ERROR, 0, 0, methodId.getWord(),tm.getFileName(),null,error);
    	MyClass thisExtends;
    	// If the inherited class cannot be loaded, the comparison falls back to java.lang.Object,
    	// whose Class is cached in objectClass.
    	if(parent.getInheritsClass() != null) {
    	    try {
		thisExtends = new MyClass(parent.getInheritsClass());
    	    } catch(ClassNotFoundException ee) {
    		thisExtends = new MyClass(objectClass == null ? (objectClass = classForName("java.lang.Object")): objectClass);
    	    }
    	}
    	else {
    	    thisExtends = new MyClass(objectClass == null ? (objectClass = classForName("java.lang.Object")): objectClass);
    	}
        if(!"new".equals(externName)) {
	    MyMethod mm[] = thisExtends.getMethods(true);
	    int i;
	    MyClass supClass[],thisClass[];
	    // Scans the inherited methods from the last one for a method with the same name, the same
	    // static-ness as isFactory and equal parameter types at each position. j ending at -1
	    // means every parameter matched, and i keeps that index. Example: an inherited foo(int)
	    // compared with this foo(int) leaves j at -1 and breaks with i >= 0.
	    for(i = mm.length-1; i >= 0; i--) {
		if(!externName.equals(mm[i].getName()) || Modifier.isStatic(mm[i].getModifiers()) != isFactory())
		    continue;
		supClass = mm[i].getParameterTypes();
		thisClass = getParameterTypes();
		if(supClass.length != thisClass.length)
		    continue;
		int j;
		for(j = supClass.length - 1; j >= 0; j--) {
		    if(!supClass[j].equals(thisClass[j]))
			break;
		}
		if(j < 0)
		    break;
	    }
	    // If a match is found and its return type is equal, OVERRIDE is required. A match with a
	    // different return type is an error whether or not OVERRIDE is given, and OVERRIDE with no
	    // match is an error too.
	    if(i >= 0) {
		if(getReturnType().equals(mm[i].getReturnType())) {
		    if(!override)
			throw new GeneralErrorException(E_WRONG_OVERRIDE, S_S_ERROR, methodId,"without OVERRIDE: "+externName,error);
		}
		else
		    throw new GeneralErrorException(E_WRONG_RETURN_TYPE, S_S_ERROR, methodId,externName,error);
	    }
	    else if(override)
		throw new GeneralErrorException(E_WRONG_OVERRIDE, S_S_ERROR, methodId,"not existant: "+externName,error);
        }
    }

    /**
     * Static cache shared by all instances, filled on first need through classForName.
     */
    static Class objectClass;
    
    /**
     * Declarations are first built into a local buffer, which shadows the field data, so that
     * their text and inner-class count can be handed to MethodProcedure.getCode along with the
     * name, unique id and documentation.
     */
    protected void doCode(PrintWriter progFile)
    {
    	StringBuffer data = new StringBuffer();
    	int innerClassCount = writeData(data);
    	progFile.print(((MethodProcedure)procedure).getCode(getMethodName(),data.toString(),getUniqueId(),doc,innerClassCount));
    }    
    
    /**
     * This and getParameterTypes rely on start having set procedure to a MethodProcedure.
     */
    public MyClass getReturnType() {
	return ((MethodProcedure)procedure).getReturnType();
    }
    public MyClass[] getParameterTypes() {
	return ((MethodProcedure)procedure).getParameterTypes();
    }
    
    /**
     * Builds Java source for the fixed variables, the data part and the environment, followed by
     * what writeDeclaration adds. Returns -1 when not split. When split, the code is wrapped in a
     * chain of inner classes, each extending the previous one, and the count returned by
     * writeDeclaration is passed back.
     */
    private int writeData(StringBuffer out ) {
	int innerClassCount = -1;

        StringBuffer dinamics = new StringBuffer();        
        // This local buffer shadows the field fixedVars; it is passed to each vd.getCode and then
        // to writeDeclaration.
        StringBuffer fixedVars = new StringBuffer();

        // Istituisce o no il debugger per il programma
        boolean debug =  parent.getOption("-d") != null;
        boolean debugExt = parent.getOption("-dx") != null;

        boolean split = getSplitFlag();
        // In split mode inner_0 is opened first, so the fixed variable code lands in it.
        if (split) 
        {
            innerClassCount = 0;
            out.append(eol+"   public class "+getLocalDataClass()+"inner_"+innerClassCount);
            if (debug) out.append(" implements VelteraDebugger");
            if (debugExt) out.append(", VelteraDebuggerExtension");
            out.append(" {"+eol);
            out.append("   public "+getLocalDataClass()+"inner_"+innerClassCount+"() {}"+eol);
            innerClassCount++;
        }

        VariableDeclaration vd = this.fixedVars.getFirst();
        while (vd != null) {
            out.append(vd.getCode(fixedVars));
            vd = this.fixedVars.getNext();
        }
        if (data != null)
        {
            if (split)
            {
                int i = 0;
                StringBuffer ddCode = new StringBuffer();
                StringBuffer syncMem = new StringBuffer();
                ddCode.append(data.getCode(dinamics,syncMem));
                LineNumberReader lnr = new LineNumberReader(new StringReader(ddCode.toString()));
                String line = null;
                try {
                    line = lnr.readLine();
                } catch (IOException e) { /* do nothing*/}
                while (line != null)
                {
                    // Every 30000 lines the current class is closed and a new one is opened that
                    // extends it. Example: 65000 lines break at i = 30000 and i = 60000, producing
                    // inner_0, inner_1 and inner_2.
                    if (i>0 && i%30000 == 0)
                    {
                        out.append("   }"+eol);
                        out.append("   public class "+getLocalDataClass()+"inner_"+innerClassCount);
                        out.append(" extends "+getLocalDataClass()+"inner_"+(innerClassCount-1));
                        if (debug) out.append(" implements VelteraDebugger");
                        if (debugExt) out.append(", VelteraDebuggerExtension");
                        out.append(" {"+eol);
                        out.append("   public "+getLocalDataClass()+"inner_"+innerClassCount+"() {}"+eol);
                        innerClassCount++;
                    }
                    out.append(line+eol);
                    try {
                        line = lnr.readLine();
                    } catch (IOException e) { /* do nothing*/ }
                    i++;
                }
                // The syncMem code goes after all data lines, inside the last inner class, before
                // it is closed.
                out.append(syncMem.toString());
                out.append("   }"+eol);
            }
            else
                out.append(data.getCode(dinamics));
        }
        if (environment != null) 
            out.append(environment.getCode(dinamics));

        StringWriter sw;
        PrintWriter pw = new PrintWriter(sw = new StringWriter());
        // Split mode continues the inner-class numbering in writeDeclaration and keeps the count
        // it returns.
        if (split)
            innerClassCount = writeDeclaration(pw,dinamics,fixedVars,false,innerClassCount,getLocalDataClass()+"inner_",debug,debugExt);
        else
            writeDeclaration(pw,dinamics,fixedVars,false,-1,null,debug,debugExt);

        out.append(sw.toString());


        return innerClassCount;
    }
    
    protected void setSuperInvoke(Invoke ik) {
	superInvoke = ik;
    }
    
    protected Invoke getSuperInvoke() {
	return superInvoke;
    }
    
    /**
     * Example: if parent.progClass is 2 and externName is foo, this method takes 3 and returns
     * foo3 on this call and every later one.
     */
    String getUniqueId() {
	if(progMethod == 0)
	    progMethod = ++parent.progClass;
	return externName+progMethod;
    }
    
    protected String getParaPrefix() {
	return getUniqueId() + "$$";
    }

    protected String getLocalDataClass() {
        return localClassPrefix+getUniqueId();
    }

    protected String getLocalDataName() {
        return localDataPrefix+getUniqueId();
    }
    
    protected String getVarPrefix() {
        return getLocalDataName()+".";
    }
    
    protected boolean isFactory() {
	return parent.isFactory();
    }
    public String getClassName() {
	return parent.getClassName();
    }
    public String getFullClassName() {
	return parent.getFullClassName();
    }
    public String getInheritsClass() {
	return parent.getInheritsClass();
    }
    public String[] getImplementsClass() {
	return parent.getImplementsClass();
    }
    public boolean isThisClass(String name) {
       	return parent.isThisClass(name);
    }
    public MyClass existsClass(String name)
    throws ClassNotFoundException
    {
       	return parent.existsClass(name);
    }
    public int getModifiers() {
        // Always PUBLIC, with STATIC added for factory methods.
        int modifiers = Modifier.PUBLIC;
        if(isFactory())
            modifiers |= Modifier.STATIC;

        return modifiers;
    }
    
    public String toString() {
	return getMethodName();
    }

    public SpecialNamesClass getSpecialNamesClass(String name)
    {
	// Looks in the method's own scope first, then in the class.
	SpecialNamesClass found = super.getSpecialNamesClass(name);
	if(found == null)
	    found = parent.getSpecialNamesClass(name);
	return found;
    }

    /**
     * Puts the method's selects before the class's selects in a new list, and returns null only
     * when neither scope has any.
     */
    public SelectList getSelectList()
    {
	SelectList result = null;
	if (environment != null)
	{
	    SelectList own = environment.getSelects();
	    if (own != null)
	    {
		result = new SelectList();
		result.addList(own);
	    }
	}

	SelectList global = parent.getSelectList();
	if (global != null)
	{
	    if (result == null)
                result = new SelectList();
	    result.addList(global);
	}
	return result;
    }

    // Restituisce la Select di uno dei files del metodo,
    // altrimenti la cerca nella classe
    public Select getSelect(String fileName)
    {
	SelectList sl;
	if (environment != null && (sl = environment.getSelects()) != null)
	{
	    // Compares the file name's word exactly against each select of the method.
	    for (Select found = sl.getFirst(); found != null; found = sl.getNext())
		if (fileName.equals(found.fileName.getWord()))
		    return found;
	}
	return parent.getSelect(fileName);
    }

    public FileDescriptor getFdByRecord(VariableDeclaration vd)
    {
        // Looks in the method's own scope first, then in the class.
        FileDescriptor fd = super.getFdByRecord(vd);
        return fd == null ? parent.getFdByRecord(vd) : fd;
    }
    
    /**
     * Compares effective names, so constructors compare by class name, then parameter types in
     * order; the return type is not compared.
     */
    public boolean hasSameSignature(CobolMethod m) {
	if(getMethodName().equals(m.getMethodName())) {
	    MyClass mt[] = getParameterTypes();
	    MyClass mtt[] = m.getParameterTypes();
	    if(mt.length != mtt.length)
		return false;
	    for(int i = 0; i < mtt.length; i++) {
		if(!mt[i].equals(mtt[i]))
		    return false;
	    }
	    return true;
	}
	return false;
    }
    
    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError with the original as its
     * cause, so callers need not catch it.
     */
    static java.lang.Class classForName(String className) {
	try {
	    return java.lang.Class.forName(className);
	}
	catch (ClassNotFoundException e) {
	    throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
	}
    }
    
}
