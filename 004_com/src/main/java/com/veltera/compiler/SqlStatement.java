/*
 * Translates one embedded SQL statement into generated Java. The SQL text is read token by token,
 * normalised and rebuilt into a query string, while host variables and their indicators are
 * collected into parallel vectors. Java source is then emitted that calls the Esql runtime to
 * declare the statement, bind output columns, set input parameters and optionally execute,
 * followed by the WHENEVER handler code. Subclasses drive the parsing through getSqlToken,
 * addToken, into, where and value, then call getCodeGeneric or the bindCols/setParams entry
 * points. Those entry points run createVars first, because the emitters read cursHndl and
 * bindType.
 */
package com.veltera.compiler;

import com.veltera.rts.Config;

import java.util.Vector;

public abstract class SqlStatement extends Verb implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: SqlStatement.java,v 1.54 2009/03/05 17:05:40 devel Exp $";

    /**
     * Values for the holdOption argument of getCodeGeneric, which writes the number into the
     * generated DECLARE call as quoted text. The shorter overloads pass 0, which is neither of
     * these.
     */
    public static final int OP_WITH_HOLD = 1;
    public static final int OP_WITH_NO_HOLD = 2;

    /**
     * Read from the configuration with a default of 700. bindCols and setParams wrap every
     * MAX_LINES emitted calls in their own anonymous new Object() { { ... } } initializer.
     */
    public final int MAX_LINES = Config.getProperty(".compiler.max_hostvars", 700);

    /**
     * Resolved against the program in the constructor when checkVars is true; both stay null
     * otherwise.
     */
    public final VariableName sqlca;
    public final VariableName sqlcode;

    protected final ExecSql exec;
    
    /**
     * Copied from the enclosing ExecSql when the statement is built, so later WHENEVER changes in
     * the ExecSql do not reach this statement.
     */
    private SqlWhenever whenError;
    private SqlWhenever whenWarn;
    private SqlWhenever whenNotFound;

    /**
     * Accumulated SQL text, seeded with the statement keyword. It is replaced, not cleared, by
     * resetQuery and toLower, and it is inlined into DECLARE_STMT/DECLARE_UPDT by getCodeGeneric.
     */
    private StringBuffer query = new StringBuffer();

    /**
     * Either a per-cursor handle named ESQL-HNDL- plus curName, made by createCursHndl, or the
     * shared ESQL-CURS-HNDL, used by createVars when no cursor name is set.
     */
    protected VariableName cursHndl;
   
    /**
     * Integer literal 0. When a bind column or parameter has no indicator variable, its generated
     * literal code is passed as the indicator.
     */
    private static final Token bindInd = new Token(Token.INTEGER, "0", 0, 0, "");
    protected VariableName bindType;
    protected String curName;
    /**
     * True when the -sqlj option is present. Host variables are then written into the query as
     * named references instead of ? placeholders.
     */
    protected final boolean sqlj;
    protected final boolean checkVars;
    /**
     * True when -cghv is present. splitChildren then expands group host variables into their
     * elementary children.
     */
    protected final boolean optionCGHV;
    
    /**
     * Name prefixes used by buildSQLJToken: HP for input parameters, HV for output variables.
     */
    public static final String SQLJ_HV_PREF = "sqlj$h$";
    public static final String SQLJ_HP_PREF = "sqlj$p$";

    /**
     * Defaults checkVars to true, so SQLCA and SQLCODE are resolved.
     */
    public SqlStatement(ExecSql es, Token kw, Block par, Pcc p, TokenManager t, Errors err)
            throws GeneralErrorException, EndOfProgramException {
        this(es, kw, par, p, t, err, true);
    }
    /**
     * Reads the -cghv and -sqlj options and captures the current WHENEVER settings. SQLCA and
     * SQLCODE are built at the keyword's line and offset, so a failed check reports against the
     * statement keyword.
     */
    public SqlStatement(ExecSql es, Token kw, Block par, Pcc p, TokenManager t, Errors err, 
            boolean checkVars)
            throws GeneralErrorException, EndOfProgramException {
        super(kw, par, p, t, err);
        this.checkVars = checkVars;
        this.optionCGHV = tm.getOptionList().getOption("-cghv")!=null;
        this.sqlj = pc.getOption("-sqlj")!=null;
        this.exec = es;
        this.whenError =  es.getWhenError();
        this.whenWarn = es.getWhenWarn();
        this.whenNotFound =  es.getWhenNotFound();
        query.append(kw.getWord());
        if (checkVars) {
            sqlca = new VariableName(new Token(Token.VARIABLE, "SQLCA", kw.getFLN(), kw.getOffset(), 
                    kw.getFileName()));
            sqlca.error = err;
            sqlca.check(pc);
            sqlcode = new VariableName(new Token(Token.VARIABLE, "SQLCODE", kw.getFLN(), 
                    kw.getOffset(), kw.getFileName()));
            sqlcode.error = err;
            sqlcode.check(pc);
        } else {
            sqlca = sqlcode = null;
        }
    }
    
    /**
     * Only acts when no handle exists yet and curName is set, and it skips FindAllMethods passes.
     * For curName C1 it declares ESQL-HNDL-C1 in fixedVars, loads it, marks it used, and then
     * resolves a reference to it at the keyword position. A checked failure is rethrown unchecked,
     * carrying the message only.
     */
    void createCursHndl(Pcc ppcc) {
        if (cursHndl == null && curName!=null) {
            if (!(ppcc instanceof FindAllMethods)) {
                try {
                    String name = "ESQL-HNDL-"+curName;
                    Token tk = new Token(Token.VARIABLE, name, 0, 0, tm.getFileName());
                    VariableDeclaration vd;
                    ppcc.fixedVars.addItem(vd = VariableDeclaration.getHandle(ppcc, tm, tk));
                    ppcc.loadVariable(vd);
                    vd.setUsed();
                    cursHndl = new VariableName(new Token(Token.VARIABLE, name, keyWord.getFLN(), keyWord.getOffset(), keyWord.getFileName()));
                    cursHndl.check(ppcc);
                } catch (GeneralErrorException ex) {
                    throw new RuntimeException(ex.getMessage());
                }
            }
        }
    }

    /**
     * Must run before any emitter that writes cursHndl or bindType code. If curName is set but
     * createCursHndl was never called, cursHndl stays null. bindType is rebuilt on every call.
     */
    void createVars(Pcc ppcc) {
        try {
            if (cursHndl == null && curName==null) {
                cursHndl = new VariableName(new Token(Token.VARIABLE, "ESQL-CURS-HNDL", keyWord.getFLN(), keyWord.getOffset(), keyWord.getFileName()));
                cursHndl.check(ppcc);
            }
            bindType = new VariableName(new Token(Token.VARIABLE, "ESQL-BIND-TYPE", keyWord.getFLN(), keyWord.getOffset(), keyWord.getFileName()));
            bindType.check(ppcc);
        } catch (GeneralErrorException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * Handler code is appended in a fixed order: warning first, then not-found, then error.
     * Missing handlers are skipped.
     */
    void addWhenever(StringBuffer sb) {
        if (whenWarn != null)
            sb.append(whenWarn.getCode());
        if (whenNotFound != null)
            sb.append(whenNotFound.getCode());
        if (whenError != null)
            sb.append(whenError.getCode());
    }

    /**
     * Returns the next SQL-significant token, joining and rewriting raw tokens on the way. Comment
     * tokens are copied straight into the query, and tokens of kind 10021 are skipped. The
     * function recurses after every merge or comment so that the caller always receives a finished
     * token.
     */
    Token getSqlToken() throws EndOfProgramException, GeneralErrorException {
        Token ret = tm.getAllToken();
        Token tk = ret;
        Token tk1 = ret;
        try {
            if (ret.getToknum() == Token.VARIABLE) {
                // A variable, a kind-36 token and another token are merged only when the three sit
                // on one line with no gaps between them. For example, A at offset 10, the kind-36
                // token at 11 and B at 12 become A$B at offset 10. The merged token is pushed back
                // and re-read so that longer chains keep merging.
                if ((tk1 = tm.getAllToken()).getToknum() == 36) {
                    if ((tk = tm.getAllToken()).getFLN() == ret.getFLN()
                            && tk1.getOffset() == ret.getOffset() + ret.getWord().length()
                            && tk.getOffset() == tk1.getOffset() + 1) {
                        tk.setWord(ret.getWord() + "$" + tk.getWord());
                        tk.setOffset(ret.getOffset());
                        tm.ungetAllToken();
                        return getSqlToken();
                    } else {
                        tm.ungetAllToken();
                        tm.ungetAllToken();
                    }
                } else {
                    tm.ungetAllToken();
                }
                // COBOL hyphens become underscores, so CUST-ID is sent as CUST_ID. getHostVariable
                // reverses this before resolving the name.
                ret.setWord(ret.getWord().replace('-', '_'));
                return ret;
            } else if (ret.getToknum() == Token.NONNUMERIC) {
                // Under -csqq, a double-quoted literal gets escaped double quotes as delimiters,
                // so it survives being inlined into a Java string literal.
                if (tm.getOptionList().getOption("-csqq") != null) {
                    if (ret.getWord().charAt(0) == '\"') {
                        ret.setWord("\\\""
                                + ret.getWord().substring(1, ret.getWord().length() - 1)
                                + "\\\"");
                    }
                } else {
                    String s = ret.getWord().substring(1, ret.getWord().length() - 1);
                    // Each single quote inside the literal is doubled. The search resumes at i + 2
                    // to step past the pair just made, so O'B becomes O''B rather than looping
                    // forever.
                    for (int i = s.indexOf('\'', 0); i >= 0; i = s.indexOf('\'', i + 2)) {
                        s = s.substring(0, i) + '\''
                                + s.substring(i, s.length());
                    }
                    ret.setWord("'" + s + "'");
                }
                return ret;
            } else if (ret.getToknum() == 58) {
                // A kind-58 token followed by a kind-61 token becomes one token of kind 10128 with
                // word :=, and the second raw token is removed.
                if (tm.getAllToken().getToknum() == 61) {
                    ret.setToknum(10128);
                    ret.setWord(":=");
                    tm.removeLastToken();
                    return ret;
                } else {
                    tm.ungetAllToken();
                    return ret;
                }
            } else if (ret.getToknum() == 124) {
                // Two consecutive kind-124 tokens are joined into one token of kind 10129 with
                // word ||.
                if (tm.getAllToken().getToknum() == 124) {
                    ret.setToknum(10129);
                    ret.setWord("||");
                    tm.removeLastToken();
                    return ret;
                } else {
                    tm.ungetAllToken();
                    return ret;
                }
            } else if (ret.getToknum() == 47) {
                // block comment: copied into the query up to the closing "*/"
                if (tm.getAllToken().getToknum() == 42) {
                    // Inside the comment, hyphens in words become underscores and kind-10021
                    // tokens are dropped. A kind-42 token not followed by kind 47 is copied and
                    // scanning continues.
                    ret.setWord("/*");
                    tm.removeLastToken();
                    addToken(ret);
                    while (true) {
                        if ((ret = tm.getAllToken()).getToknum() == 42)
                            if (tm.getAllToken().getToknum() == 47) {
                                ret.setWord("*/");
                                tm.removeLastToken();
                                addToken(ret);
                                return getSqlToken();
                            } else {
                                tm.ungetAllToken();
                                addToken(ret);
                            }
                        else if (ret.getToknum() != 10021) {
                            ret.setWord(ret.getWord().replace('-', '_'));
                            addToken(ret);
                        }
                    }
                } else {
                    tm.ungetAllToken();
                    return ret;
                }
            } else if (ret.getToknum() == 45) {
                // "--" line comment is rewritten as a block comment
                if (tm.getAllToken().getToknum() == 45) {
                    ret.setWord("/*");
                    tm.removeLastToken();
                    addToken(ret);
                    while ((ret = tm.getAllToken()).getToknum() != 10021)
                        addToken(ret);
                    ret.setWord("*/");
                    tm.removeLastToken();
                    addToken(ret);
                    return getSqlToken();
                } else {
                    tm.ungetAllToken();
                    return ret;
                }
            } else if (ret.getToknum() == 35) {
                // A kind-35 token directly adjacent to the next token on the same line is folded
                // into that token as a # prefix. The result is then re-read, so it can go on to
                // merge as a variable.
                if ((tk = tm.getAllToken()).getFLN() == ret.getFLN()
                        && tk.getOffset() == ret.getOffset() + 1) {
                    tk.setWord("#" + tk.getWord());
                    tm.ungetAllToken();
                    return getSqlToken();
                } else {
                    tm.ungetAllToken();
                    return ret;
                }
            } else if (ret.getToknum() == 10021) {
                return getSqlToken();
            } else {
                return ret;
            }
        } catch (EndOfProgramException ex) {
            // Running out of program text in the middle of a statement is reported as an invalid
            // statement end, at the last token read.
            throw new GeneralErrorException(E_ESQL_INVALID_END_STATEMENT, S_S_ERROR, tk, tk.getWord(), error);
        }
    }

    /**
     * Pushes back one token on the same all-token stream that getSqlToken reads.
     */
    void ungetSqlToken() throws EndOfProgramException {
        tm.ungetAllToken();
    }

    /**
     * Lowercases the whole buffer, including quoted literals and any inlined host-variable
     * references.
     */
    void toLower() {
        query = new StringBuffer(query.toString().toLowerCase());
    }

    void resetQuery() {
        query = new StringBuffer();
    }

    void addToken(Token tk) {
    	addToken(tk, true);
    }
    
    /**
     * Literals, numbers and kind-42 tokens always get a leading space. Other word tokens get one
     * only when sep is true, which lets qualified names such as A.B stay joined. A kind-44 token
     * writes a bare comma with no space, and its own word is never appended.
     */
    void addToken(Token tk, boolean sep) {
        switch (tk.getToknum()) {
        case Token.NONNUMERIC:
        case Token.INTEGER:
        case Token.DECIMAL:
        case 42:
            query.append(" ");
            break;
        case 44:
            query.append(',');
            return;
        default:
          if(sep && tk.isWord())
        	  query.append(" ");
          break;
        }
        query.append(tk.getWord());
    }

    private static Token buildSQLJToken(VariableName vn, boolean param) {
        return buildSQLJToken(vn.getVarDecl(), param);
    }
    /**
     * Builds a kind-58 token whose word is a space, a colon, the prefix and the declaration's
     * unique name. For example, an input parameter produces " :sqlj$p$" followed by that name.
     */
    private static Token buildSQLJToken(VariableDeclaration vd, boolean param) {
            String prfx = param ? SQLJ_HP_PREF : SQLJ_HV_PREF;
            return new Token(58, " :" + prfx + vd.getUnivoqueName(), 0 , 0 , null);
    }

    
    /**
     * Check if this variable has to be implemented as multiple sqlj vars
     * @param vn the variable to be checked.
     * @return null if it is not decomposable, otherwise the decomposed vars.
     */
    public VariableDeclarationList splitChildren(VariableName vn) {
        // Returns the children only when -cghv is on, the variable has at least one child, and the
        // first child is not a level 88 or 78 entry. Only the first child's level is tested.
        VariableDeclarationList childrenVar = vn.getVarDecl().getChildren();
        if (optionCGHV && childrenVar.getItemNum()>=1 && childrenVar.getFirst().level!=88 && 
                childrenVar.getFirst().level!=78)
            return childrenVar;
        else
            return null;
    }
    
    
    /**
     * Adds both the query reference and the vector entries, keeping vars and inds the same length.
     * A split group yields one reference per child that has no REDEFINES, with commas between
     * them. Every child shares the same indicator, so children A, B and C where B redefines A
     * yield A and C.
     */
    void addSqljHostVar(VariableName vn, VariableName ind, boolean param, Vector vars, Vector inds) {
        VariableDeclarationList childrenVar;
        if ((childrenVar=splitChildren(vn))==null) {
            addToken(buildSQLJToken(vn, param));
            if (ind!=null)
                addToken(buildSQLJToken(ind, param));
            vars.add(vn);
            inds.add(ind);
        } else {
            boolean firstDone = false;
            for(VariableDeclaration vd = childrenVar.getFirst(); vd!=null; vd=childrenVar.getNext()) {
                if (vd.redefines==null) {
                    if (firstDone) {
                        addToken(new Token(44, ",", 0, 0, null));
                    } else
                        firstDone = true;
                    addToken(buildSQLJToken(vd, param));
                    if (ind!=null)
                        addToken(buildSQLJToken(ind, param));
                    vars.add(new VariableName(vd));
                    inds.add(ind);
                } 
            }
        }
    }
    
    /**
     * Appends raw text with none of addToken's spacing rules.
     */
    void addToQuery(String s) {
        query.append(s);
    }

    /**
     * Wraps the whole query in braces, the escape form used for stored-procedure calls.
     */
    void setAsCall() {
        query.insert(0, '{');
        query.append('}');
    }

    void setAsCall(Vector parmVars, Vector parmInds) {
        // The last collected host variable is moved to the front so that it lines up with the
        // leading ?= return-value placeholder added below.
        parmVars.insertElementAt(parmVars.remove(parmVars.size() - 1), 0);
        parmInds.insertElementAt(parmInds.remove(parmVars.size() - 1), 0);
        String str = query.toString();
        int idx = str.lastIndexOf('?');
        // Everything from the last ? onward is dropped before ?= is prefixed. When no ? is
        // present, or it is at index 0, the text is kept as is but is still braced.
        if (idx > 0) {
            query = new StringBuffer("?= " + str.substring(0, idx));
        }
        setAsCall();
    }

    VariableName getHostVariable() throws GeneralErrorException,
            EndOfProgramException {
        return getHostVariable(false);
    }
    /**
     * Parses a possibly qualified host variable, a chain of variable tokens joined by kind-10006
     * tokens, and returns null when the first token is not a variable. In that case the token is
     * not pushed back here; callers that allow a missing indicator unget it themselves.
     */
    VariableName getHostVariable(boolean isInd) throws GeneralErrorException,
            EndOfProgramException {
        Token tk;
        VariableName lastVar, result = null;
        hostVar : {
        if ((tk = getSqlToken()).getToknum() != Token.VARIABLE)
            break hostVar;
        do {
            // Underscores are turned back into hyphens so that VariableName.get finds the COBOL
            // name, reversing getSqlToken.
            tk.setWord(tk.getWord().replace('_', '-'));
            tm.ungetToken();
            lastVar = result;
            if ((result = VariableName.get(tm, error, null, pc, false, false,
                    false)) == null)
                throw new GeneralErrorException(E_INVALID_HOST_VAR, S_S_ERROR, tk, tk.getWord(),
                        error);
            // Each later name in the chain is linked to the one before it with setOf. In GRP.FLD,
            // for example, FLD receives GRP.
            if (lastVar != null)
                result.setOf(lastVar);
            if (getSqlToken().getToknum() != 10006)
                break;
            tk = getSqlToken();
            // A kind-10006 token not followed by a variable ends the chain, and both tokens are
            // pushed back so the caller sees them.
            if (tk.getToknum() != Token.VARIABLE) {
                tm.ungetToken();
                tm.ungetToken();
                break hostVar;
            }
        } while (true);
        tm.ungetToken();
        } // end hostVar
        // Ordinary variables are simply checked. An indicator is checked only if getAny can
        // already resolve it. Otherwise a matching indicator declaration is generated, registered
        // in fixedVars, loaded and marked used. With no Pcc, nothing is resolved.
        if (result!=null && pc!=null && (!isInd || pc.getAny(result, true, true)!=null)) {
            result.check(pc, true);
        } else if (isInd && pc!=null && result!=null) {
            VariableDeclaration vd = VariableDeclaration.getIndicator(pc, result, tm, error);
            result.setVarDecl(vd);
            pc.fixedVars.addItem(vd);
            pc.loadVariable(vd);
            vd.setUsed();
        }
        return result;
    }

    /**
     * Copies a WHERE-style clause into the query until a kind-428 or kind-534 token, which is
     * pushed back for the caller. Parentheses are counted so that an unmatched closing one is
     * pushed back and ends the clause, letting an enclosing parser consume it. A kind-59 token is
     * appended and also ends the clause.
     */
    void where(Vector parmVars, Vector parmInds) throws GeneralErrorException,
            EndOfProgramException {
        int parCnt = 0;
        Token tk;
        while ((tk = getSqlToken()).getToknum() != 428
                && tk.getToknum() != 534) {
            switch (tk.getToknum()) {
            case 40:
                addToken(tk);
                parCnt++;
                break;
            case 41:
                if (parCnt == 0) {
                    ungetSqlToken();
                    return ;
                }
                addToken(tk);
                parCnt--;
                break;
            case 59:
                addToken(tk);
                return ;
            case 10006:
                addToken(tk);
                // The token after a kind-10006 token is appended without a space, so qualified
                // names stay joined.
                addToken(getSqlToken(),false);
                break;
            case 58:
                value(parmVars, parmInds);
                break;
            // A kind-487 token followed by kind 806 ends the clause, with both tokens pushed back.
            // In any other case the look-ahead is undone and the kind-487 token is copied as
            // ordinary text.
            case 487:
                if (getSqlToken().getToknum() == 806){
                    ungetSqlToken();
                    ungetSqlToken();
                    return ;
                } else {
                    ungetSqlToken();
                    addToken(tk);
                }
                break;
            case Token.DECIMAL:
            {
                // Under sqlj, a decimal literal is inlined with a point as the separator.
                // Otherwise it becomes a ? placeholder, and the literal token itself is stored as
                // the parameter with no indicator, which setParams later detects through
                // instanceof Token.
                if (sqlj){
                    query.append(" " + getSqlDecimal(tk.getWord()));
                } else {
                    parmVars.add(tk);
                    query.append(" ?");
                    parmInds.add(null);
                }
                break;
            }
            default:
                addToken(tk);
            }
        }
        ungetSqlToken();
    }

    /**
     * Public entry point; it runs createVars first because the private emitter reads cursHndl and
     * bindType.
     */
    void bindCols(Pcc ppcc, StringBuffer sb, Vector bindVars, Vector bindInds) {
        createVars(ppcc);
        bindCols(sb, bindVars, bindInds);
    }
    
    /**
     * Emits one BIND_COL call per variable, walking the vector from the last entry to the first,
     * with i + 1 as the column number. With three variables, columns 3, 2 and 1 are emitted in
     * that order.
     */
    private void bindCols(StringBuffer sb, Vector bindVars, Vector bindInds) {
        if (bindVars != null) {
            int i = bindVars.size() - 1;
            for(int j=0; i >= 0; --i, ++j) {
                sb.append(parent.getIndent());
                // j counts the calls emitted so far. At j = MAX_LINES a new initializer block
                // opens, and each later multiple closes the previous block before opening another.
                // With MAX_LINES at 700 and 1500 variables, blocks open at 700 and 1400, and the
                // check after the loop closes the last one. With exactly 700 variables no block is
                // opened or closed.
                if(j>0 && j%MAX_LINES==0) {
                    if (j > MAX_LINES)
                        sb.append(" } }; ");
                    sb.append(" new Object() { { ");
                }
                sb.append(getReturnCode());
                sb.append(".set(Esql.BIND_COL(new Object[] {");
                sb.append(cursHndl.getCode());
                sb.append(", ");
                VariableName vn = (VariableName) bindVars.elementAt(i);
                // For varying or varchar items, the last child is bound as the data and the first
                // child is passed as the extra argument. Subscripts are appended to each so that
                // the same occurrence is used.
                if (vn.getVarDecl().isVarying() || vn.getVarDecl().isVarChar()) {
                    sb.append(vn.getVarDecl().getChildren().getLast().getUnivoqueName());
                    if (vn.hasIndexes()) {
                        sb.append(vn.getIndexes().getCode(vn.getVarDecl().isObjectReference(), 
                                vn.isEdited() && vn.isNumeric()));
                    }
                } else {
                    sb.append(vn.getCode());
                }
                sb.append(",");
                sb.append(bindType.getCode());
                sb.append(",");
                sb.append("Factory.getNumLiteral(");
                sb.append(i + 1);
                sb.append(", 4, 0, false),");
                if (vn.getVarDecl().isVarying() || vn.getVarDecl().isVarChar()) {
                    sb.append(vn.getVarDecl().getChildren().getFirst().getUnivoqueName());
                    if (vn.hasIndexes()) {
                        sb.append(vn.getIndexes().getCode(vn.getVarDecl().isObjectReference(), 
                        		vn.isEdited() && vn.isNumeric()));
                    }
                } else 
                    sb.append("null");
                sb.append(" , null, ");
                if (bindInds.elementAt(i) == null) {
                    // A missing indicator becomes the literal 0 unless -csqn is set, in which case
                    // null is passed.
                    if (tm.getOptionList().getOption("-csqn")==null) {
                        sb.append(getBindIndCode());
                    } else {
                    	sb.append("null");
                    }
                } else {
                    sb.append(((VariableName)bindInds.elementAt(i)).getCode());
                }
                sb.append("}));");
                sb.append(eol);
            }
            if (bindVars.size() > MAX_LINES)
                sb.append(parent.getIndent() + " } };"+eol);
        }
    }

    /**
     * Public entry point; it runs createVars first for the same reason as bindCols.
     */
    void setParams(Pcc ppcc, StringBuffer sb, Vector parmVars, Vector parmInds) {
        createVars(ppcc);
        setParams(sb, parmVars, parmInds);
    }
    
    /**
     * Same layout and chunking as bindCols, but it emits SET_PARAM. Entries may be literal Tokens
     * stored by where or value, which are written with getCodeLiteral. Unlike bindCols, a missing
     * indicator always gets the literal 0, whatever the -csqn setting.
     */
    private void setParams(StringBuffer sb, Vector parmVars, Vector parmInds) {
        if (parmVars != null) {
            int i = parmVars.size() - 1;
            for(int j=0; i >= 0; --i, ++j) {
                Object obj = parmVars.elementAt(i);
                sb.append(parent.getIndent());
                if(j>0 && j%MAX_LINES==0) {
                    if (j > MAX_LINES)
                        sb.append(" } }; ");
                    sb.append(" new Object() { { ");
                }
                sb.append(getReturnCode());
                sb.append(".set(Esql.SET_PARAM(new Object[] {");
                sb.append(cursHndl.getCode());
                sb.append(", ");
                VariableName vn = null;
                if (obj instanceof Token) {
                    sb.append(getCodeLiteral((Token)obj));
                } else {
                    vn = (VariableName) obj;
                    if (vn.getVarDecl().isVarying() || vn.getVarDecl().isVarChar()) {
                        sb.append(vn.getVarDecl().getChildren().getLast().getUnivoqueName());
                        if (vn.hasIndexes()) {
                            sb.append(vn.getIndexes().getCode(vn.getVarDecl().isObjectReference(), 
                            		vn.isEdited() && vn.isNumeric()));
                        }
                    } else {
                        sb.append(vn.getCode());
                    }
                }
                sb.append(",");
                sb.append(bindType.getCode());
                sb.append(",");
                sb.append("Factory.getNumLiteral(");
                sb.append(i + 1);
                sb.append(", 4, 0, false),");
                if (vn!=null && (vn.getVarDecl().isVarying() || vn.getVarDecl().isVarChar())) {
                    sb.append(vn.getVarDecl().getChildren().getFirst().getUnivoqueName());
                    if (vn.hasIndexes()) {
                        sb.append(vn.getIndexes().getCode(vn.getVarDecl().isObjectReference(), 
                        		vn.isEdited() && vn.isNumeric()));
                    }
                } else 
                    sb.append("null");
                sb.append(", null, ");
                if (parmInds.elementAt(i) == null) {
                    sb.append(getBindIndCode());
                } else {
                    sb.append(((VariableName)parmInds.elementAt(i)).getCode());
                }
                sb.append("}));");
                sb.append(eol);
            }
            if (parmVars.size() > MAX_LINES)
                sb.append(parent.getIndent() + " } };"+eol);
        }
    }

    /**
     * Parses host variables for an INTO list while each item starts with a kind-58 token. An
     * optional indicator follows after a second kind-58 token and must be numeric and not edited.
     * A comma continues the list, and the first token that is neither is pushed back.
     */
    void into(Vector bindVars, Vector bindInds)
            throws GeneralErrorException, EndOfProgramException {
        Token tk;
        while ((tk = getSqlToken()).getToknum() == 58) {
            VariableName intoVar = getHostVariable();
            VariableName intoInd = null;
            if ((tk = getSqlToken()).getToknum() == 58) {
                intoInd = getHostVariable(true);
                if (intoInd == null){
                    // A second kind-58 token with no variable after it is pushed back, so the read
                    // that follows sees it again.
                    ungetSqlToken();
                } else {
                    if (!intoInd.getVarDecl().isNumeric()
                            || intoInd.getVarDecl().isEdited()) {
                        throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR,
                                intoInd.name, intoInd.name.getWord(), error);
                    }
                }
                tk = getSqlToken();
            }
            // In sqlj mode with checked variables, references go into the query as well as the
            // vectors, and the comma is copied too. Otherwise only the vectors are filled, with
            // split children sharing the indicator.
            if (sqlj && checkVars){
                addSqljHostVar(intoVar, intoInd, false, bindVars, bindInds);
                if (tk.getToknum()==44) {
                    addToken(tk);
                }
            } else {
                VariableDeclarationList childrenVar;
                if ((childrenVar=splitChildren(intoVar))==null) {
                    bindVars.add(intoVar);
                    bindInds.add(intoInd);
                } else {
                    for(VariableDeclaration vd = childrenVar.getFirst(); vd!=null; vd=childrenVar.getNext()) {
                        if (vd.redefines==null) {
                            bindVars.add(new VariableName(vd));
                            bindInds.add(intoInd);
                        } 
                    }
                }
            }
            if (tk.getToknum()==44) {
                continue;
            }
            break;
        }
        ungetSqlToken();
    }
    
    /**
     * Appends a dotted name with a single leading space and no inner spaces; for example, tokens
     * T, a kind-10006 token and COL give " T.COL". The token that ends the name is pushed back.
     */
    void attribute(Token tk) throws GeneralErrorException, EndOfProgramException {
        query.append(" ");
        while (true) {
            query.append(tk.getWord());
            if ((tk = getSqlToken()).getToknum()==10006) {
                query.append(".");
                tk = getSqlToken();
            } else {
                break;
            }
        }
        ungetSqlToken();
    }
    
    /**
     * Copies one value expression, starting at tk, until a kind-41, kind-44 or kind-428 token or
     * the exact word WHERE, which is pushed back. A parenthesis opening a select is copied with
     * depth tracking. Any other parenthesis holds a comma-separated list whose items are parsed
     * recursively.
     */
    void value(Token tk, Vector parmVars, Vector parmInds)
            throws GeneralErrorException, EndOfProgramException {
        int par;
        do {
            switch (tk.getToknum()) {
            case 40:
                addToken(tk);
                tk = getSqlToken();
                par = 1;
                if (tk.getWord().equalsIgnoreCase("select")) {
                    // The loop appends the previous token and then reads the next, so the closing
                    // parenthesis that brings par back to zero is left in tk and is appended at
                    // the bottom of the case.
                    do {
                        addToken(tk);
                        tk = getSqlToken();
                        if (tk.getToknum()==41) {
                            par--;
                        } else if (tk.getToknum()==40) {
                            par++;
                        } else if (tk.getToknum()==58) {
                            value(parmVars, parmInds);
                            tk = getSqlToken();
                            if (tk.getToknum()==41) {
                                par--;
                            } else if (tk.getToknum()==40) {
                                par++;
                            } 
                        } 
                    } while (par!=0 && tk.getToknum()!=428);   
                } else {
                	do {
                		value(tk, parmVars, parmInds);
                		tk = getSqlToken();
                		if (tk.getToknum()==44) {
                			addToken(tk);
                			tk = getSqlToken();
                		}
                	} while (tk.getToknum()!=41 && tk.getToknum()!=428 && !tk.getWord().equalsIgnoreCase("WHERE"));
                }
                // The kind-428 token is pushed back, read again by the loop's next step, and then
                // ends the value through the kind-428 case.
                if (tk.getToknum() == 428) {
                	ungetSqlToken();
                	break;
                }
                addToken(tk);
                break;
            case 41:
            case 44:
            case 428:
                ungetSqlToken();
                return;
            case 58:
                value(parmVars, parmInds);
                break;
            case 10006:
                addToken(tk);
                addToken(getSqlToken(),false);
                break;
            case Token.DECIMAL:
            {
                if (sqlj){
                    query.append(" " + getSqlDecimal(tk.getWord()));
                } else {
                    parmVars.add(tk);
                    query.append(" ?");
                    parmInds.add(null);
                    // For updates, each literal and each plain token except NULL is also recorded
                    // in valCols with a null indicator.
                    if (this instanceof SqlUpdate) {
                        ((SqlUpdate)this).valCols.add(tk);
                        ((SqlUpdate)this).valInds.add(null);
                    }
                }
                break;
            }
            default:
                if ("WHERE".equals(tk.getWord())) {
                	ungetSqlToken();
                	return;
                }
                if (this instanceof SqlUpdate && !tk.getWord().equals("NULL")) {
                    ((SqlUpdate)this).valCols.add(tk);
                    ((SqlUpdate)this).valInds.add(null);
                }
                addToken(tk);
            }
            tk = getSqlToken();
        } while (true);
    }
    
    /**
     * Called after a kind-58 token has been consumed. It reads the host variable and an optional
     * indicator, and then records them. Outside sqlj mode each variable adds a ? placeholder, and
     * split children add comma-separated placeholders that all share the indicator.
     */
    private void value(Vector parmVars, Vector parmInds)
    throws GeneralErrorException, EndOfProgramException{
        VariableName vn = getHostVariable(), vnInd;
        Token tk = getSqlToken();
        if (tk.getToknum() == 58) {
            vnInd = getHostVariable(true);
            if (vnInd == null){
                ungetSqlToken();
            } else {
                if (!vnInd.getVarDecl().isNumeric()
                        || vnInd.getVarDecl().isEdited()) {
                    throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, vn.name,
                            vn.name.getWord(), error);
                }
            }
        } else {
            vnInd = null;
            ungetSqlToken();
        }
        if (sqlj) {
            addSqljHostVar(vn, vnInd, true, parmVars, parmInds);
        } else {
            VariableDeclarationList childrenVar;
            if ((childrenVar=splitChildren(vn))==null) {
                parmVars.add(vn);
                query.append(" ?");
                parmInds.add(vnInd);
                if (this instanceof SqlUpdate) {
                    ((SqlUpdate)this).valCols.add(vn);
                    ((SqlUpdate)this).valInds.add(vnInd);
                }
            } else {
                int i=0;
                for(VariableDeclaration vd=childrenVar.getFirst(); vd!=null; vd=childrenVar.getNext(), ++i) {
                    if (vd.redefines==null) {
                        parmVars.add(new VariableName(vd));
                        // i counts every child, including REDEFINES entries that are skipped, so
                        // the comma is omitted only when the child at index 0 is written.
                        if (i>0)
                            query.append(",");
                        query.append(" ?");
                        parmInds.add(vnInd);
                        if (this instanceof SqlUpdate) {
                            ((SqlUpdate)this).valCols.add(new VariableName(vd));
                            ((SqlUpdate)this).valInds.add(vnInd);
                        }
                    } 
                }
            }
        }
    }
    
    /**
     * Defaults holdOption to 0 and currentOf to false.
     */
    void getCodeGeneric(Pcc ppcc, StringBuffer out, String name,
            String prepStat, VariableName prepHndl, boolean exec,
            Vector bindVars, Vector bindInds, Vector parmVars, Vector parmInds) {
        getCodeGeneric(ppcc, out, name, prepStat, prepHndl, exec,
                bindVars, bindInds, parmVars, parmInds, 0);
    }
    void getCodeGeneric(Pcc ppcc, StringBuffer out, String name,
            String prepStat, VariableName prepHndl, boolean exec,
            Vector bindVars, Vector bindInds, Vector parmVars, Vector parmInds, int holdOption) {
        getCodeGeneric(ppcc, out, name, prepStat, prepHndl, exec, 
        		        bindVars, bindInds, parmVars, parmInds, holdOption, false);

    }
    /**
     * Emits the declaration. When there is no prepared statement or handle, the query text is
     * inlined into DECLARE_UPDT (for current-of) or DECLARE_STMT. Otherwise DECLARE receives the
     * prepStat text or the prepHndl's code. Binds, parameters, the optional EXECUTE and then the
     * WHENEVER handlers follow in that order.
     */
    void getCodeGeneric(Pcc ppcc, StringBuffer out, String name,
            String prepStat, VariableName prepHndl, boolean exec,
            Vector bindVars, Vector bindInds, Vector parmVars, Vector parmInds, int holdOption, boolean currentOf) {
        createVars(ppcc);
        if (prepStat==null && prepHndl==null) {
            out.append(cursHndl.getCode());
            if (currentOf) {
                out.append(".set(Esql.DECLARE_UPDT(new Object[] {SQLCA,");
            } else {
                out.append(".set(Esql.DECLARE_STMT(new Object[] {SQLCA,");
            }
            if (name != null) {
                out.append("\"");
                out.append(name);
                out.append("\"");
            } else {
                out.append("null");
            }
            out.append(", null, \"");
            // The query is inserted between double quotes as it stands, so any double quote inside
            // it must already be escaped, as getSqlToken does for literals under -csqq.
            out.append(query);
            out.append("\", null, \"");
            out.append(holdOption);
            // When a cursor name is given, the owner is passed as ClassName.class for a factory
            // and as ClassName.this otherwise; without a name, null is passed.
            if (name!=null) {
                out.append("\", "+ppcc.getClassName());
                if (ppcc.isFactory())
                    out.append(".class");
                else
                    out.append(".this");
                out.append("}));");
            } else
                out.append("\", null}));");
            out.append(eol);
        } else {
            out.append(cursHndl.getCode());
            out.append(".set(Esql.DECLARE(new Object[] {SQLCA,");
            if (name != null) {
                out.append("\"");
                out.append(name);
                out.append("\"");
            } else {
                out.append("null");
            }
            out.append(", null, ");
            if (prepHndl==null) {
                out.append("\"");
                out.append(prepStat);
                out.append("\"");
            } else {
                out.append(prepHndl.getCode());
            }
            out.append(", null, \"");
            out.append(holdOption);
            if (name!=null) {
                out.append("\", "+ppcc.getClassName());
                if (ppcc.isFactory())
                    out.append(".class");
                else
                    out.append(".this");
                out.append("}));");
            } else
                out.append("\", null}));");
            out.append(eol);
        }
        if (exec || bindVars!=null || parmVars!=null) {
            if (bindVars!=null) {
                bindCols(out, bindVars, bindInds);
            }
            if (parmVars!=null) {
                setParams(out, parmVars, parmInds);
            }
        }
        // EXECUTE is emitted only after all columns are bound and all parameters set, so it runs
        // with those bindings in place.
        if (exec) {
            out.append(parent.getIndent());
            out.append(getReturnCode());
            out.append(".set(Esql.EXECUTE(new Object[] {SQLCA, ");
            out.append(cursHndl.getCode());
            out.append("}));");
            out.append(eol);
        }
        addWhenever(out);
    }

    public String getQuery() {
        return query.toString();
    }

    /**
     * The base versions throw UnsupportedOperationException naming the concrete class.
     */
    public Vector getParmVars() {
    	throw new UnsupportedOperationException(getClass().getName());
    }

    public Vector getParmInds() {
    	throw new UnsupportedOperationException(getClass().getName());
    }

    public VariableName getCursorHandle() {
        return cursHndl;
    }

    /**
     * Generated code for the default indicator literal 0.
     */
    protected String getBindIndCode() {
        return getCodeLiteral(bindInd);
    }

    public SqlWhenever getWhenError() {
        return whenError;
    }

    public SqlWhenever getWhenWarn() {
        return whenWarn;
    }

    public SqlWhenever getWhenNotFound() {
        return whenNotFound;
    }
    
    /**
     * When the program's decimal point is a comma, the first comma in the literal becomes a point,
     * so 3,14 is sent as 3.14. Otherwise the text is returned unchanged.
     */
    public String getSqlDecimal(String word) {
        int comma; 
        if (tm.getDecimalPoint()==',' && (comma = word.indexOf(',')) >= 0) {
            return word.substring(0, comma) + "." + word.substring(comma + 1);
        } else {
            return word;
        }
    }
}
