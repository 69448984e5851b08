/*
 * Parses a COBOL SEARCH or SEARCH ALL statement from the token stream and generates the Java
 * source that runs it. The constructor validates the table, which needs an OCCURS clause, indexes
 * and no subscript. It then hands off to search(), which collects WHEN phrases, or to
 * binarySearch(), which collects key conditions; each builds nested Block objects for AT END and
 * for the actions. getCode() later turns this parsed state into an anonymous
 * CobolVar.SearchObject, whose evaluate() or compareTo() encodes the conditions, and passes it to
 * CobolVar.search or CobolVar.searchAll. The inner phrase parsers write the shared nextSentence
 * field, which the constructor turns into a NextSentence only after checking the closing token.
 */
package com.veltera.compiler;

public class Search extends Verb implements CobolToken, ErrorsNumbers {

    public final String rcsid = "$Id: Search.java,v 1.16 2008/12/09 15:11:34 devone Exp $";

    /**
     * The table operand as written; the constructor rejects it if it carries subscripts.
     */
    VariableName table;
    /**
     * Index handed to the runtime search. After parsing it is always one of the table's own
     * indexes: the first declared one, unless a VARYING item names another.
     */
    VariableName indexItem;
    /**
     * Set only when the VARYING item is not one of the table's indexes; it goes in as the extra
     * argument of CobolVar.search, and null is passed otherwise.
     */
    VariableName indexItem2;
    Block atEndBlock; // AT END block
    VerbList whenConds = new VerbList(); // WHEN phrases associated
    // with expressions
    VerbList allConds = new VerbList(); // WHEN conditions associated
    // with table keys
    VariableDeclaration tableVd;
    /**
     * True for SEARCH ALL; getCode uses it to choose between the binary and the sequential form.
     */
    boolean binary;
    /**
     * Statement block run when all SEARCH ALL key conditions match; stays null when NEXT SENTENCE
     * is used instead.
     */
    Block allBlock;

    /**
     * Token of a NEXT SENTENCE phrase, written by binarySearch or by any SearchWhenPhrase; the
     * last one parsed is kept.
     */
    private Token nextSentence;
    /**
     * Built from nextSentence at the end of the constructor and shared by every generated branch
     * that has no block of its own.
     */
    private NextSentence ns;

    public Search(final Token kw, final Block par, final Pcc p,
            final TokenManager t, final Errors err)
            throws GeneralErrorException, EndOfProgramException {
        super(kw, par, p, t, err);
        Token tk = tm.getToken();
        // get table
        if (tk.getToknum() != Token.VARIABLE) {
            throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk
                    .getWord(), error);
        }
        // Pushed back so VariableName.get can parse the table name starting from its first token.
        tm.ungetToken();
        table = VariableName.get(tm, error);
        tableVd = pc.getVar(table, false);
        if (tableVd == null) {
            throw new UndefinedException(table.getNameToken(), error, table.getName());
        }
        final VariableNameList indexes = tableVd.getIndexes();
        // Only a table with an OCCURS clause and a non-null index list is accepted, because a
        // search index is taken from that list.
        if (!tableVd.occursClause || indexes == null) {
            throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk, tk
                    .getWord(), error);
        }
        // The table must be named without subscripts, since the generated search steps an index
        // over it.
        if (table.getDimension() > 0) {
            throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk, tk
                    .getWord(), error);
        }
        // The ALL form is told apart by isAll() on the token read at the start; both branches
        // receive the token after the table name as their first token.
        if (tk.isAll()) {
            // SEARCH ALL needs an ascending or descending key
            if (tableVd.ascOccursKey == null && tableVd.descOccursKey == null) {
                throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk, tk
                        .getWord(), error);
            }
            // A binary search has no VARYING phrase, so it always uses the table's first index.
            indexItem = indexes.getFirst();
            binarySearch(tm.getToken());
        } else {
            search(tm.getToken());
        }
        // If the token after the statement body is 440, it is consumed and a pending NEXT SENTENCE
        // becomes ns. Any other token is pushed back for the enclosing parser, and ns then stays
        // null.
        tk = tm.getToken();
        if (tk.getToknum() != 440) {
            tm.ungetToken();
        } else if (nextSentence != null) {
            ns = new NextSentence(nextSentence, par, pc, tm, error);
        }
    }

    private void search(Token tk) throws GeneralErrorException,
            EndOfProgramException {
        // VARYING clause
        if (tk.getToknum() == 820) {
            // The VARYING operand must be an identifier declared as an integer.
            tk = tm.getToken();
            if (tk.getToknum() != Token.VARIABLE) {
                throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk
                        .getWord(), error);
            }
            tm.ungetToken();
            indexItem = VariableName.get(tm, error, pc);
            if (!indexItem.getVarDecl().isInteger()) {
                throw new GeneralErrorException(E_INTEGER_VAR_EXPECTED, S_S_ERROR, tk,
                        tk.getWord(), error);
            }
            tk = tm.getToken();
        }
        boolean found = false;
        final VariableNameList indexes = tableVd.getIndexes();
        // A VARYING item whose name matches one of the table's indexes, ignoring case, becomes the
        // search index. Any other item is kept in indexItem2, and the first table index is
        // searched instead.
        if (indexItem != null) {
            VariableName vn = indexes.getFirst();
            while (vn != null) {
                if (vn.getName().equalsIgnoreCase(indexItem.getName())) {
                    found = true;
                    break;
                }
                vn = indexes.getNext();
            }
            if (!found) {
                indexItem2 = indexItem;
                indexItem = indexes.getFirst();
            }
        } else {
            // Without VARYING, the first index is used and its declaration is marked as used.
            indexItem = indexes.getFirst();
            indexItem.getVarDecl().setUsed();
        }
        // Token 283 is optional, but when present it must be followed by 418; otherwise an 'END'
        // expected error is raised.
        if (tk.getToknum() == 283) {
            tk = tm.getToken();
            if (tk.getToknum() != 418) {
                throw new ExpectedFoundException(tk, error, "'END'");
            }
        }
        // The AT END statements become a Block one nesting level deeper than the enclosing block.
        if (tk.getToknum() == 418) {
            atEndBlock = new Block(parent, parent.parent, this, pc, tm, error,
                    parent.nesting + 1);
            tk = tm.getToken();
        }
        // At least one WHEN phrase must follow, or parsing fails here.
        if (!(tk.getToknum() == 823)) {
            throw new ExpectedFoundException(tk, error, "'WHEN'");
        }
        SearchWhenPhrase swp;
        // Each 823 token starts a new SearchWhenPhrase, which parses its condition and action. The
        // first token of any other kind ends the list and is pushed back for the constructor.
        while (tk.getToknum() == 823) {
            swp = new SearchWhenPhrase(keyWord, parent, pc, tm, error);
            whenConds.addItem(swp);
            tk = tm.getToken();
        }
        tm.ungetToken();
    }

    private void binarySearch(Token tk) throws GeneralErrorException,
            EndOfProgramException {
        // Marks the statement so that getCode emits the searchAll form.
        binary = true;
        // Optional AT END handling, the same as in search().
        if (tk.getToknum() == 283) {
            tk = tm.getToken();
            if (tk.getToknum() != 418) {
                throw new ExpectedFoundException(tk, error, "'END'");
            }
        }
        if (tk.getToknum() == 418) {
            atEndBlock = new Block(parent, parent.parent, this, pc, tm, error,
                    parent.nesting + 1);
            tk = tm.getToken();
        }
        if (!(tk.getToknum() == 823)) {
            throw new ExpectedFoundException(tk, error, "'WHEN'");
        }
        // One key condition is required, and each further 274 token adds another. They are kept in
        // order, because compareTo tests them from first to last.
        allConds.addItem(new SearchAllCond(keyWord, parent, pc, tm, error));
        tk = tm.getToken();
        while (tk.getToknum() == 274) {
            allConds.addItem(new SearchAllCond(keyWord, parent, pc, tm, error));
            tk = tm.getToken();
        }
        // When 584 is followed by 702, the token is stored in nextSentence, and the next token
        // must be 10006 or 440 and is pushed back. Any other token is returned to the stream, and
        // the action is parsed as allBlock.
        if (tk.getToknum() == 584) {
            nextSentence = tk;
            tk = tm.getToken();
            if (tk.getToknum() != 702) {
                throw new ExpectedFoundException(tk, error, "SENTENCE");
            }
            tk = tm.getToken();
            if (tk.getToknum() == 10006 || tk.getToknum() == 440) {
                tm.ungetToken();
            } else {
                throw new ExpectedFoundException(tk, error, "END-SEARCH|.");
            }
        } else {
            tm.ungetToken();
            allBlock = new Block(parent, parent.parent, this, pc, tm, error,
                    parent.nesting + 1);
        }
    }

    /**
     * Nothing is verified here; all checks run while the constructor parses.
     */
    public void check() throws GeneralErrorException {
    }

    /**
     * Wraps the chosen form between the debug prologue and epilogue, starting at the parent's
     * indentation.
     */
    public String getCode() {
        final StringBuffer Return = new StringBuffer();
        Return.append(parent.getIndent());
        getCodeDebug(Return);
        if (binary) {
            Return.append(getCodeBinary());
        } else {
            Return.append(getCodeSequential());
        }
        getCodeDebugEnd(Return);
        return (Return.toString());
    }

    /**
     * Emits a SearchObject whose compareTo() nests one equality test per key condition and returns
     * 0 when all of them match. Each nested if is then closed with else branches that return 1 or
     * -1 from a greater-than test, swapped for descending keys. With one ascending key K and value
     * V this gives: if(K.compareTo(V)==0) return 0; else if(K.compareTo(V)>0) return 1; else
     * return -1.
     */
    private String getCodeBinary() {
        final StringBuffer Return = new StringBuffer();
        // The unique id keeps the generated variable names distinct between searches.
        final int uId = getUniqueId();
        final String searchObject = "search$comp" + uId;
        Return
                .append("CobolVar.SearchObject " + searchObject
                        + " = new CobolVar.SearchObject() {" + eol);
        Return.append(parent.getIndent() + "   " + "public int compareTo() {"
                + eol);
        int i = 1;
        Verb cond = allConds.getFirst();
        while (cond != null) {
            // Each deeper condition is indented one level further, so the nested ifs line up.
            for (int j = 0; j <= i; j++) {
                Return.append("   ");
            }
            Return.append(cond.getCode());
            cond = allConds.getNext();
            i++;
        }
        Return.append(parent.getIndent() + "   ");
        for (int j = 0; j < i; j++) {
            Return.append("   ");
        }
        Return.append("return 0;" + eol);
        // Walks the conditions backwards from the last, so each pair of else branches attaches to
        // the innermost if still open.
        i = allConds.getItemNum();
        SearchAllCond c = (SearchAllCond) allConds.getLast();
        while (c != null) {
            Return.append(parent.getIndent() + "   ");
            for (int j = 0; j < i; j++) {
                Return.append("   ");
            }
            Return.append("else " + c.getCodeAfter());
            if (c.isAscKey) {
                Return.append("return 1;" + eol);
            } else {
                Return.append("return -1;" + eol);
            }
            Return.append(parent.getIndent() + "   ");
            for (int j = 0; j < i; j++) {
                Return.append("   ");
            }
            Return.append("else ");
            if (c.isAscKey) {
                Return.append("return -1;" + eol);
            } else {
                Return.append("return 1;" + eol);
            }
            c = (SearchAllCond) allConds.getPrevious();
            i--;
        }
        Return.append(parent.getIndent() + "   }" + eol);
        // In the binary form, evaluate() is given a fixed result of -1.
        Return.append(parent.getIndent()
                + "   public int evaluate() { return -1; }" + eol);
        Return.append(parent.getIndent() + "};" + eol);
        Return.append(parent.getIndent() + "if(CobolVar.searchAll(");
        // The search bound is the DEPENDING ON item's current value, or otherwise the table's size
        // taken from getDimensions().
        if (tableVd.isDepending()) {
            Return.append(tableVd.getDepending().getCode() + ".toint() , "
                    + indexItem.getCode());
        } else {
            // dimIdx counts the enclosing levels whose occursMin is above zero; for example, a
            // table nested in one OCCURS group reads getDimensions()[1].
            int dimIdx = 0;
            for (VariableDeclaration dim = tableVd.parent; dim != null; dim = dim.parent) {
                if (dim.occursMin > 0) {
                    dimIdx++;
                }
            }
            Return.append(tableVd.getUnivoqueName() + ".getDimensions()["
                    + dimIdx + "] , ");
            Return.append(indexItem.getCode());
        }
        Return.append(" , " + searchObject + "))");
        // The guarded statement is the key block, a NEXT SENTENCE in braces, or an empty
        // statement.
        if (allBlock != null) {
            Return.append(allBlock.getCode());
        } else if (ns != null) {
            Return.append("{");
            Return.append(ns.getCode());
            Return.append("}");
        } else {
            Return.append(" ;");
        }
        // AT END becomes the else branch, taken when searchAll returns false.
        if (atEndBlock != null) {
            Return.append(" else ");
            Return.append(atEndBlock.getCode() + eol);
        }
        return (Return.toString());
    }

    /**
     * Emits a SearchObject whose evaluate() returns the 1-based number of the first WHEN condition
     * that holds, or -1, then stores the CobolVar.search result and dispatches on it with an
     * if/else-if chain. With two WHENs where only the second condition holds, evaluate() returns 2
     * and the second branch runs. AT END is the final else, reached when the result matches no
     * WHEN number.
     */
    private String getCodeSequential() {
        final StringBuffer Return = new StringBuffer();
        final int uId = getUniqueId();
        final String searchObject = "search$comp" + uId;
        Return
                .append("CobolVar.SearchObject " + searchObject
                        + " = new CobolVar.SearchObject() {" + eol);
        Return.append(parent.getIndent() + "   " + "public int evaluate() {"
                + eol);
        int i = 1;
        SearchWhenPhrase phrase = (SearchWhenPhrase) whenConds.getFirst();
        while (phrase != null) {
            Return.append(parent.getIndent() + "      if(");
            Return.append(phrase.cond.getCode() + ") return " + i + ";" + eol);
            phrase = (SearchWhenPhrase) whenConds.getNext();
            i++;
        }
        Return.append(parent.getIndent() + "      return -1;" + eol);
        Return.append(parent.getIndent() + "   }" + eol);
        Return.append(parent.getIndent()
                + "   public int compareTo() { return 0; }" + eol);
        Return.append(parent.getIndent() + "};" + eol);
        final String retVal = "search$retval" + uId;
        Return.append(parent.getIndent() + "int " + retVal + " = ");
        if (tableVd.isDepending()) {
            Return.append("CobolVar.search(" + tableVd.getDepending().getCode()
                    + ".toint() , ");
        } else {
            int dimIdx = 0;
            for (VariableDeclaration dim = tableVd.parent; dim != null; dim = dim.parent) {
                if (dim.occursMin > 0) {
                    dimIdx++;
                }
            }
            Return.append("CobolVar.search(" + tableVd.getUnivoqueName()
                    + ".getDimensions()[" + dimIdx + "] , ");
        }
        // Arguments are the bound, the search index, the extra VARYING item or null, and then the
        // condition object.
        Return.append(indexItem.getCode() + " , ");
        if (indexItem2 != null) {
            Return.append(indexItem2.getCode());
        } else {
            Return.append("null");
        }
        Return.append(" , " + searchObject + ");" + eol);
        i = 1;
        SearchWhenPhrase whenPhrase = (SearchWhenPhrase) whenConds.getFirst();
        while (whenPhrase != null) {
            if (i == 1) {
                Return.append(parent.getIndent());
            } else {
                Return.append(" else ");
            }
            Return.append("if(" + retVal + " == " + i + ")");
            // A WHEN without a block runs the shared NEXT SENTENCE code, or an empty statement if
            // none was built.
            if (whenPhrase.whenBlock != null) {
                Return.append(whenPhrase.whenBlock.getCode());
            } else if (ns != null) {
                Return.append("{");
                Return.append(ns.getCode());
                Return.append("}");
            } else {
                Return.append(" ; ");
            }
            whenPhrase = (SearchWhenPhrase) whenConds.getNext();
            i++;
        }
        if (atEndBlock != null) {
            Return.append(" else ");
            Return.append(atEndBlock.getCode());
        }
        Return.append(eol);
        return (Return.toString());
    }

    /**
     * One WHEN phrase of a sequential SEARCH: a full condition plus either an action block or NEXT
     * SENTENCE.
     */
    public class SearchWhenPhrase extends Verb implements CobolToken,
            ErrorsNumbers {

        Condition cond = null;
        Block whenBlock = null;

        public SearchWhenPhrase(final Token kw, final Block par, final Pcc p,
                final TokenManager t, final Errors err)
                throws GeneralErrorException, EndOfProgramException {
            super(kw, par, p, t, err);
            cond = new Condition(keyWord, parent, pc, tm, error);
            if (!cond.isFullCondition()) {
                throw new IllegalConditionException(keyWord, error);
            }
            Token tk = tm.getToken();
            // A 584, 702 pair records NEXT SENTENCE in the outer Search. The token after it must
            // be 10006, 823 or 440 and is left for the caller, so a following WHEN can still
            // start.
            if (tk.getToknum() == 584) {
                nextSentence = tk;
                tk = tm.getToken();
                if (tk.getToknum() != 702) {
                    throw new ExpectedFoundException(tk, error, "SENTENCE");
                }
                tk = tm.getToken();
                if (tk.getToknum() == 10006 || tk.getToknum() == 823
                        || tk.getToknum() == 440) {
                    tm.ungetToken();
                } else {
                    throw new ExpectedFoundException(tk, error,
                            "WHEN|END-SEARCH|.");
                }
            } else {
                // Any other token belongs to the action, which is parsed as a nested Block.
                tm.ungetToken();
                whenBlock = new Block(parent, parent.parent, this, pc, tm,
                        error, parent.nesting + 1);
            }
        }

        public void check() throws GeneralErrorException {
        }

        /**
         * Emits only the if header for this condition; getCodeSequential reads cond and whenBlock
         * directly instead.
         */
        public String getCode() {
            final StringBuffer Return = new StringBuffer();
            Return.append(parent.getIndent());
            Return.append("if(");
            Return.append(cond.getCode());
            Return.append(")");
            Return.append(eol);
            return (Return.toString());
        }

        public Condition getCondition() {
            return cond;
        }

        public Block getWhenBlock() {
            return (whenBlock);
        }
    }

    /**
     * One key condition of SEARCH ALL. It is either a key compared with a value, in either operand
     * order, or a level-88 condition name whose parent item is a key.
     */
    public class SearchAllCond extends Verb implements CobolToken, ErrorsNumbers {

        VariableName tblItem = null;
        /**
         * True when the operand is a level-88 condition name; its parent item is then the key.
         */
        boolean isCond = false;
        /**
         * Defaults to ascending; check() clears it when the key is found only among the descending
         * keys.
         */
        boolean isAscKey = true;
        Expression value;

        public SearchAllCond(final Token kw, final Block par, final Pcc p,
                final TokenManager t, final Errors err)
                throws GeneralErrorException, EndOfProgramException {
            super(kw, par, p, t, err);
            Token tk = tm.getToken();
            if (tk.getToknum() != Token.VARIABLE) {
                throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
            }
            tm.ungetToken();
            // The marker lets the parser rewind and reread the first operand as an expression when
            // that operand turns out not to be a key.
            final TokenManager.Marker mk = tm.getMarker();
            tm.setMarker(mk);
            VariableName tblItemSave = null;
            tblItem = VariableName.get(tm, error, pc);
            // A level-88 name needs no operator or value, but its parent must be a table key or an
            // error is raised.
            if(tblItem.getVarDecl().level == 88){
                check(tblItem.getVarDecl().parent,true);
                isCond = true;
            }else{
                // when the first operand is not a key, it is the value and the key follows
                if(!check(tblItem.getVarDecl(),false)){
                    // The parsed name is kept only for the error message raised when no key
                    // follows the operator.
                    tblItemSave = this.tblItem;
                    this.tblItem = null;
                    tm.rewindToMarker(mk);
                    value = new Expression(new int[]{0},keyWord,parent,pc,tm,error);
                }
                // An optional 537 may come before the operator; 456 may be followed by TO, while
                // 61 or 457 stand alone.
                tk = tm.getToken();
                if (tk.getToknum() == 537) {
                    tk = tm.getToken();
                }
                if (tk.getToknum() == 456) {
                    tk = tm.getToken();
                    if (tk.getToknum() == Token.TO){
                        tk = tm.getToken();
                    }
                } else if (tk.getToknum() == 61
                        || tk.getToknum() == 457) {
                    tk = tm.getToken();
                } else {
                    throw new UnexpectedTokenException(tk, error);
                }
                // The operator has been consumed; the token after it is pushed back so it can be
                // read as the second operand.
                tm.ungetToken();
                // When the first operand was the value, the second must be an identifier that is a
                // key. Otherwise the first operand was the key, and the second is parsed as the
                // value expression.
                if (tblItem == null) {
                    if (tk.getToknum() == Token.VARIABLE) {
                        tblItem = VariableName.get(tm, error, pc);
                        check(tblItem.getVarDecl(), true);
                    } else {
                        throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tblItemSave.getNameToken(),
                                tblItemSave.getName() + " not a KEY for "+table.getName(), error);
                    }
                } else {
                    value = new Expression(new int[] { 0 }, keyWord,
                            parent, pc, tm, error);
                }
            }
            // Releases the marker once either path has finished parsing.
            tm.removeMarker(mk);
        }

        public void check() throws GeneralErrorException {
        }

        /**
         * Looks up the item's name, ignoring case, first among the ascending keys and then among
         * the descending ones; only a descending match clears isAscKey. Returns whether the item
         * is a key; with throwExc set, a non-key raises a syntax error instead.
         */
        private boolean check(final VariableDeclaration item,boolean throwExc) throws GeneralErrorException {
            final VariableNameList ascKey = tableVd.ascOccursKey;
            final VariableNameList descKey = tableVd.descOccursKey;
            boolean found = false;
            VariableName vn;
            if (ascKey != null) {
                vn = ascKey.getFirst();
                while (vn != null) {
                    if (vn.getName().equalsIgnoreCase(item.getName())) {
                        found = true;
                        break;
                    }
                    vn = ascKey.getNext();
                }
            }
            if (!found && descKey != null) {
                vn = descKey.getFirst();
                while (vn != null) {
                    if (vn.getName().equalsIgnoreCase(item.getName())) {
                        found = true;
                        isAscKey = false;
                        break;
                    }
                    vn = descKey.getNext();
                }
            }
            if (!found && throwExc) {
                throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR,
                        item.name, 
                        item.getName() + " not a KEY for "+table.getName(),
                        error);
            }
            return found;
        }

        public String getCode() {
            return getCode(false);
        }

        /**
         * With great false, builds an indented, newline-terminated equality test for the nested
         * chain; with great true, an inline greater-than test placed after else. A level-88
         * operand compares its subscripted parent with the condition's first low value. A program
         * collating sequence is passed for level-88 tests and for non-numeric values.
         */
        private String getCode(final boolean great) {
            final StringBuffer Return = new StringBuffer();
            Alphabet cs = pc.getProgramCollatingSeq();
            if (!great) {
                Return.append(parent.getIndent());
            }
            Return.append("if(");
            if (isCond) {
                final VariableDeclaration par = tblItem.getVarDecl().parent;
                Return.append(par.getUnivoqueName());
                Return.append(tblItem.getSubscriptCode());
                Return.append(".compareTo(");
                Return.append(getCodeLiteral(tblItem.getVarDecl().getLowValue(0)));
                if(cs != null)
                    Return.append(","+cs.getDeclUnivoqueName());
            } else {
                Return.append(tblItem.getCode());
                Return.append(".compareTo(");
                Return.append(value.getCode());
                if(cs != null && !value.isNumeric())
                    Return.append(","+cs.getDeclUnivoqueName());
            }
            Return.append(")");
            Return.append(great ? ">" : "==");
            Return.append("0) ");
            if (!great) {
                Return.append(eol);
            }
            return (Return.toString());
        }

        public String getCodeAfter() {
            return getCode(true);
        }

        public Expression getValue() {
            return value;
        }

        public boolean isCond() {
            return isCond;
        }

        public boolean isAscendingKey() {
            return isAscKey;
        }

        public VariableName getTableItem() {
            return tblItem;
        }
    }

    /**
     * The accessors below return the parsed fields themselves.
     */
    public boolean isBinary() {
        return binary;
    }

    public VariableName getTable() {
        return table;
    }

    public VariableDeclaration getTableDeclaration() {
        return tableVd;
    }

    public VerbList getAllConds() {
        return allConds;
    }

    public VerbList getWhenConds() {
        return whenConds;
    }

    public VariableName getIndexItem1() {
        return indexItem;
    }

    public VariableName getIndexItem2() {
        return indexItem2;
    }

    public Block getAtEndBlock() {
        return atEndBlock;
    }

    public Block getAllBlock() {
        return allBlock;
    }
}
