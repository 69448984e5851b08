/*
 * Parses a COBOL INITIALIZE statement into a list of receiving items plus its WITH FILLER,
 * applying, replacing and default options, then emits Java source that resets each receiver. The
 * constructor consumes tokens left to right. It fills destList, withFiller, valueCat or
 * allToValue, and toDefault, and it calls initializeRepr to fill repCats with the replacing pairs.
 * getCode later reads those same fields. It walks each receiver's group tree through the recursive
 * getCode overload and wraps OCCURS items in generated for loops. At each elementary item,
 * getInitCode chooses among the item's VALUE literal, a replacement source, a default
 * initialization or nothing. The options are fixed at parse time, so the constructor must finish
 * before any code is emitted.
 */
package com.veltera.compiler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Initialize extends Verb implements CobolToken, ErrorsNumbers
{
    public final String rcsid = "$Id: Initialize.java,v 1.7 2009/01/09 11:02:41 devone Exp $";
    
    /**
     * Category codes shared by valueCat, the repCats keys and varDeclToCategory. getInitCode
     * compares a category with valueCat by reference, which works only because every path hands
     * out these shared instances.
     */
    public final static Integer
    T_ALPHABETIC           = new Integer(1),
    T_ALPHANUMERIC         = new Integer(2),
    T_ALPHANUMERIC_EDITED  = new Integer(3),
    T_NUMERIC              = new Integer(4),
    T_NUMERIC_EDITED       = new Integer(5);
    
    /**
     * Receivers in source order; a constructed Initialize always holds at least one.
     */
    private VariableNameList destList     = new VariableNameList();
    /**
     * withFiller lets childless FILLER items be initialized too. toDefault enables default
     * initialization for items that no VALUE or replacement covers. allToValue applies VALUE
     * literals to items of every category.
     */
    private boolean withFiller,
                    toDefault,
                    allToValue;
    /**
     * Category named by the applying clause; null when there is no applying clause or when it
     * covers all categories.
     */
    private Integer valueCat;
    /**
     * Maps a category constant to its replacement source, which is either a literal Token or a
     * VariableName; each category may appear only once.
     */
    private Hashtable repCats = new Hashtable();
    
    //Initialize = 
    //      "INITIALIZE" {variable-1}... ["WITH" "FILLER"] 
    //          [applying-clause] [replacing-clause] [default-clause]
    //applying-clause = "ALL TO VALUE" | category-name "TO VALUE"
    //category-name = Alphabetic | Alphanumeric | Alphanumeric-edited | Numeric | Numeric-edited
    //default-clause = ["THEN"] ["TO"] "DEFAULT"
    //replacing-clause = ["THEN"] "REPLACING" category-name "BY" (data-name | literal) {...}
    public Initialize (Token kw, Block par, Pcc p, TokenManager t, Errors err) 
    throws GeneralErrorException, EndOfProgramException
    {
        super( kw, par, p, t, err);
        Token tk = tm.getToken();
        int i = 0;
        // Collects receivers while the lookahead token is a variable. Each one is pushed back so
        // VariableName.get can parse the full reference, including any subscripts, and i counts
        // the receivers.
        for( ; tk.getToknum() == Token.VARIABLE; i++)
        {
            tm.ungetToken();
            VariableName vn = VariableName.get(tm, error, pc);
            // Marks the whole declaration as used; an item containing a RENAMES entry is rejected
            // as a receiver.
            vn.getVarDecl().setUsedAll();
            if(vn.getVarDecl().containsRenames())
                throw new GeneralErrorException(E_ILLEGAL_RECEIVER, S_S_ERROR, tk, tk.getWord(), error);
            destList.addItem(vn);
            tk = tm.getToken();
        }
        // With no variable after the keyword, the error is reported against the first non-variable
        // token.
        if(i == 0)
            throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
        // WITH FILLER
        if(tk.getToknum() == Token.WITH)
        {
            // WITH must be followed by the token reported as 'FILLER'. The flag is also recorded
            // on every receiver's declaration.
            tk = tm.getToken();
            if(tk.getToknum() != 479)
                throw new ExpectedFoundException( tk, error, "'FILLER'");
            withFiller = true;
            tk = tm.getToken();
            for(VariableName vn = destList.getFirst(); vn != null; vn = destList.getNext())
                vn.getVarDecl().setInitializedWithFiller();
        }
        // applying-clause
        switch(tk.getToknum())
        {
            // At most one applying clause is recognised. A token matching none of these cases
            // leaves valueCat and allToValue unset and is examined again by the next switch.
            case 262:
                allToValue = true;
                break;
            case 266:
                valueCat = T_ALPHABETIC;
                break;
            case 269:
                valueCat = T_ALPHANUMERIC;
                break;
            case 270:
                valueCat = T_ALPHANUMERIC_EDITED;
                break;
            case 592:
                valueCat = T_NUMERIC;
                break;
            case 593:
                valueCat = T_NUMERIC_EDITED;
                break;
        }
        if(valueCat != null || allToValue)
        {
            // After an applying clause, VALUE must follow, optionally preceded by TO; afterwards
            // tk holds the token after VALUE.
            tk = tm.getToken();
            if(tk.getToknum() == Token.TO)
            {
                tk = tm.getToken();
                if(tk.getToknum() != 816)
                    throw new ExpectedFoundException( tk, error, "'VALUE'");
            }
            else if(tk.getToknum() != 816)
                throw new ExpectedFoundException( tk, error, "'VALUE'");
            tk = tm.getToken();
        }
        // replacing-clause or default-clause
        switch(tk.getToknum())
        {
            // Reads at most one replacing or default clause. Every branch leaves tk holding the
            // next token not yet examined, so the trailing default check can test it.
            case 392:
                toDefault = true;
                tk = tm.getToken();
                break;
            case 671:
                // initializeRepr receives the first category token and returns the first following
                // token that is not a category.
                tk = initializeRepr(tm.getToken());
                break;
            case 777:
                // After this token, either a replacing clause or TO DEFAULT / DEFAULT must follow;
                // anything else is an unexpected token.
                tk = tm.getToken();
                if( tk.getToknum() == 671)
                {
                    tk = initializeRepr(tm.getToken());
                    break;
                }
                if( tk.getToknum() == Token.TO)
                {
                    tk = tm.getToken();
                    if(tk.getToknum() != 392)
                        throw new ExpectedFoundException( tk, error, "'DEFAULT'");
                    toDefault = true;
                }
                else if( tk.getToknum() == 392)
                    toDefault = true;
                else
                    throw new UnexpectedTokenException(tk, error);
                tk = tm.getToken();
                break;
            case Token.TO:
                tk = tm.getToken();
                if(tk.getToknum() != 392)
                    throw new ExpectedFoundException( tk, error, "'DEFAULT'");
                toDefault = true;
                tk = tm.getToken();
                break;
        }
        
        // default-clause after a replacing-clause
        if(!toDefault)
            switch(tk.getToknum())
            {
                // Reached only while toDefault is still false, so DEFAULT may follow a replacing
                // clause; the DEFAULT token is consumed here. Any other token is pushed back. When
                // toDefault was set earlier, the branch that set it had already read one token
                // past DEFAULT, and the final else pushes that token back. Either way, the
                // statement ends with the following token unread.
                case 392:
                    toDefault = true;
                    break;
                case 777:
                    tk = tm.getToken();
                    if( tk.getToknum() == Token.TO)
                    {
                        tk = tm.getToken();
                        if(tk.getToknum() != 392)
                            throw new ExpectedFoundException( tk, error, "'DEFAULT'");
                        toDefault = true;
                    }
                    else if( tk.getToknum() == 392)
                        toDefault = true;
                    else
                        throw new UnexpectedTokenException(tk, error);
                    break;
                case Token.TO:
                    tk = tm.getToken();
                    if(tk.getToknum() != 392)
                        throw new ExpectedFoundException( tk, error, "'DEFAULT'");
                    toDefault = true;
                    break;
                default:
                    tm.ungetToken();
                break;
            }
        else
            tm.ungetToken();
    }
    
    //replacing-clause = ["THEN"] "REPLACING" category-name "BY" (data-name | literal) {...} 
    private Token initializeRepr(Token catTk) 
    throws GeneralErrorException, EndOfProgramException
    {
        Integer category;
        Token tk;
        int i = 0;
        // Each pass reads one category-BY-source pair and then the next token as a candidate
        // category for the following pass. The first pass must see a category. On later passes, a
        // non-category token ends the clause and is returned so the caller can use it as
        // lookahead.
        for( ; ; i++)
        {
            switch(catTk.getToknum())
            {
                // Repeating a category already stored, as in NUMERIC BY 0 NUMERIC BY 1, is
                // rejected.
                case 266:
                    category = T_ALPHABETIC;
                    if(repCats.containsKey(category))
                        throw new GeneralErrorException(E_CLASS_ALREADY_SPECIFIED, S_S_ERROR, catTk, catTk.getWord(), error);
                    break;
                case 269:
                    category = T_ALPHANUMERIC;
                    if(repCats.containsKey(category))
                        throw new GeneralErrorException(E_CLASS_ALREADY_SPECIFIED, S_S_ERROR, catTk, catTk.getWord(), error);
                    break;
                case 270:
                    category = T_ALPHANUMERIC_EDITED;
                    if(repCats.containsKey(category))
                        throw new GeneralErrorException(E_CLASS_ALREADY_SPECIFIED, S_S_ERROR, catTk, catTk.getWord(), error);
                    break;
                case 592:
                    category = T_NUMERIC;
                    if(repCats.containsKey(category))
                        throw new GeneralErrorException(E_CLASS_ALREADY_SPECIFIED, S_S_ERROR, catTk, catTk.getWord(), error);
                    break;
                case 593:
                    category = T_NUMERIC_EDITED;
                    if(repCats.containsKey(category))
                        throw new GeneralErrorException(E_CLASS_ALREADY_SPECIFIED, S_S_ERROR, catTk, catTk.getWord(), error);
                    break;
                default:
                    if(i == 0)
                        throw new UnexpectedTokenException(catTk, error);
                    else
                        return catTk;
            }
            // An optional token is skipped before the token reported as 'BY'.
            tk = tm.getToken();
            if(tk.getToknum() == 384) tk = tm.getToken();
            if(tk.getToknum() != 310)
                throw new ExpectedFoundException( tk, error, "'BY'");
            tk = tm.getToken();
            switch(tk.getToknum())
            {
                // A data-name source is parsed as a full reference and checked for compatibility
                // with the category before it is stored.
                case Token.VARIABLE:
                    tm.ungetToken();
                    VariableName vn = VariableName.get(tm, error, pc);
                    if(illegalInitialize(catTk.getToknum() , vn.getVarDecl()))
                        throw new GeneralErrorException(E_ILLEGAL_RECEIVER, S_S_ERROR, catTk, catTk.getWord(), error);
                    repCats.put(category, vn);
                    break;
                // A DECIMAL literal is checked and then falls through, so it is stored like the
                // other literal kinds; NONNUMERIC and INTEGER literals are stored unchecked.
                case Token.DECIMAL:
                    if(illegalInitialize(catTk.getToknum() , tk.getToknum()))
                        throw new GeneralErrorException(E_ILLEGAL_RECEIVER, S_S_ERROR, catTk, catTk.getWord(), error);
                case Token.NONNUMERIC:
                case Token.INTEGER:
                    repCats.put(category, tk);
                    break;
                default:
                    throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
            }
                
            catTk = tm.getToken();
        }
    }
    
    public void check() throws GeneralErrorException{}
    
    /**
     * Flags a data-name source that cannot replace the category token dest. A numeric,
     * non-integer, non-edited source may replace only a numeric category, and a non-numeric edited
     * source may not replace a numeric one. For example, a source with decimal places replacing
     * ALPHANUMERIC is rejected, while an integer numeric source passes for any category.
     */
    private boolean illegalInitialize( int dest, VariableDeclaration src)
    {
        return (
            (src.isNumeric() && !src.isInteger() && !src.isEdited() && !isNumeric( dest))
            || 
            (!src.isNumeric() && src.isEdited() && isNumeric( dest))
            );
    }
    
    private boolean illegalInitialize( int dest, int src)
    {
        // A DECIMAL literal can only replace the NUMERIC or NUMERIC-EDITED categories.
        return (!isNumeric( dest) && (src == Token.DECIMAL));
    }
    
    /**
     * True for the two token numbers that the category switches map to T_NUMERIC and
     * T_NUMERIC_EDITED.
     */
    private boolean isNumeric( int toknum)
    {
        return (toknum == 592) || (toknum == 593);
    }
    
    public String getCode()
    {
        StringBuffer code = new StringBuffer();
        
        code.append( parent.getIndent());
        getCodeDebug(code);
        Enumeration e = destList.elements();
        while(e.hasMoreElements())
        {
            VariableName vn = (VariableName)e.nextElement();
            VariableDeclaration vd = vn.getVarDecl();
            // Dynamic receivers delegate to their runtime initialize call, and none of the parsed
            // options reach it.
            if(vd.isDynamic()) //TBC check
            {
                code.append( vn.getCode());
                code.append(".initialize(null,null,false);");
                code.append(eol);
                continue;
            }
            // For receivers where hasSubValue is true, an ALPHANUMERIC replacement source is moved
            // into the item. Failing that, with DEFAULT or with no applying or replacing clause at
            // all, the item is set to spaces.
            if(vn.hasSubValue()) //TBC check
            {
                Object v;
                if( (v = repCats.get( T_ALPHANUMERIC)) != null)
                {
                    if( v instanceof Token)
                        code.append( getCodeLiteral( (Token)v));
                    else
                        code.append( ((VariableName)v).getCode());
                    code.append( ".moveTo(");
                    code.append( vn.getCode());
                    code.append( ");");
                    code.append( eol);
                }
                else if( !toDefault && (allToValue || (valueCat != null) || repCats.size() != 0))
                {
                    //TBC: to value and repr                    
                }
                else
                {
                    code.append( vn.getCode());
                    code.append( ".setSpace();");
                    code.append( eol);
                }
                continue;
            }
            // Children at level 49 or below decide whether the receiver is handled as a group or
            // as an elementary item.
            VariableDeclaration[] children = getValidChildren( vd);
            ArrayList idxs = new ArrayList();
            // A subscripted receiver gets a generated int array holding its subscripts. idxs
            // collects element expressions such as initIdx$5[0] and initIdx$5[1], which inner code
            // uses as fixed leading indexes. With a variable offset, each subscript s is emitted
            // as (s-1), matching the zero-based loops emitted for such items.
            if( vn.hasIndexes())
            {
                String initIdx = new String("initIdx$" + getUniqueId());
                code.append( "int[] ");
                code.append( initIdx);
                code.append( " = new int[] { ");
                int i = 0;
                Enumeration idxEnum = vn.getIndexes().elements();
                while(idxEnum.hasMoreElements())
                {
                    if( vd.hasVariableOffset()) code.append( "(");
                    code.append( ((Subscript)idxEnum.nextElement()).getCode());
                    if( vd.hasVariableOffset()) code.append( "-1)");
                    idxs.add( initIdx + "[" + i + "]");
                    if( idxEnum.hasMoreElements()) code.append( ", ");
                    i++;
                }
                code.append( "};");
                code.append( eol);
                code.append( parent.getIndent());
            }
            // An elementary receiver is initialized directly; a group receiver recurses into each
            // child starting at depth 0.
            if(children.length == 0)
                getInitCode( vd, code, idxs);
            else
                for(int i = 0; i < children.length; i++)
                {
                    code.append( parent.getIndent());
                    getCode(children[i], code, 0, idxs);
                }
        }
        code.append( eol);
        getCodeDebugEnd(code);
        return code.toString();
    }
    
    /**
     * Emits initialization for one declaration at nesting depth deep, with idxs holding the index
     * expressions of all enclosing tables; indentation is three spaces per level, so depth 0 gets
     * three.
     */
    private void getCode(VariableDeclaration vd, StringBuffer code, int deep, ArrayList idxs)
    {
        String spaces = "";
        for(int i = 0; i <= deep; i++) spaces += "   ";
        code.append(spaces);
        if( vd.isDynamic())
        {
            getVarCode( vd, code, false, idxs);
            code.append( ".dynInitialize(null);");
            code.append( eol);
        }
        else
        {
            VariableDeclaration[] children = getValidChildren( vd);
            // Skips redefining items, entries above level 49, and childless FILLER items unless
            // WITH FILLER was given. A FILLER group is still walked, so its children are reached.
            if(vd.redefines != null || vd.getLevel() > 49 || (children.length <= 0 && !withFiller && vd.isFiller()))
                return;
            // An OCCURS item becomes a Java for loop. The counter is named i plus the depth, so
            // nested tables use i0, i1 and so on, and the bound variable gets a unique suffix.
            // Variable-offset items count from 0 while below the bound; others count from 1 up to
            // and including it. With OCCURS 5 at depth 0 this gives for(int
            // i0=1;i0<=occursLen$N;i0++).
            if( vd.getOccurs() > 0)
            {
                String idxName = "i" + deep;
                String idxLenName = "occursLen$" + getUniqueId();
                code.append("int " + idxLenName + " = ");
                code.append( vd.getOccurs());
                code.append( ";");
                code.append(eol);
                code.append(spaces);
                code.append("for(int ");
                code.append( idxName);
                if( vd.hasVariableOffset())
                {
                    code.append( "=0;");
                    code.append( idxName);
                    code.append( "<");
                }
                else
                {
                    code.append( "=1;");
                    code.append( idxName);
                    code.append( "<=");
                }
                code.append( idxLenName);
                code.append( ";");
                code.append( idxName);
                code.append("++) {");
                code.append(eol);
                // idxs is copied before the counter is added, so sibling items outside this loop
                // keep the shorter list.
                ArrayList newIdxs = new ArrayList();
                newIdxs.addAll( idxs);
                newIdxs.add( idxName);
                if(children.length == 0)
                {
                    code.append( parent.getIndent());
                    for(int k=0; k <= deep + 1; k++) code.append( "   ");
                    getInitCode( vd, code, newIdxs);
                }
                else
                    for(int c = 0; c < children.length; c++)
                        getCode(children[c], code, deep + 1, newIdxs);
                code.append( parent.getIndent());
                for(int k=0; k<deep-1; k++) code.append( "   ");
                code.append("}");
                code.append( eol);
            }
            else
            {
                // Without OCCURS, the enclosing indexes pass through unchanged.
                if(children.length == 0)
                    getInitCode( vd, code, idxs);
                else
                    for(int i = 0; i < children.length; i++)
                        getCode(children[i], code, deep + 1, idxs);
            }
        }
    }
    
    /**
     * Returns vd's children whose level number is 49 or below, in their original order; an empty
     * result makes callers treat vd as elementary.
     */
    private VariableDeclaration[] getValidChildren( VariableDeclaration vd)
    {
        Vector result = new Vector();
        Enumeration e = vd.getChildren().elements();
        VariableDeclaration v;
        while(e.hasMoreElements())
            if((v = (VariableDeclaration)e.nextElement()).level <= 49)
                result.addElement(v);
        VariableDeclaration[] validChildren = new VariableDeclaration[result.size()];
        result.toArray(validChildren);
        return validChildren;
    }

    /**
     * Chooses how one elementary item is initialized. If the item falls outside the applying
     * clause or has no VALUE, a replacement for its category is used first. Without one, default
     * initialization runs if DEFAULT was given or no option was given at all; otherwise nothing is
     * emitted. If the item is covered and has a VALUE, its VALUE literal is moved in. Example:
     * under NUMERIC TO VALUE, a numeric item with VALUE 7 receives 7, while an alphanumeric item
     * is left alone unless REPLACING ALPHANUMERIC or DEFAULT covers it.
     */
    private void getInitCode(VariableDeclaration vd, StringBuffer code, ArrayList idxs)
    {
        Object v;
        Integer category = varDeclToCategory(vd);
        if((!allToValue && category != valueCat) || vd.value == null)
        {
            // The replacement is moved into the item through moveTo, with a picture-type cast when
            // the item is indexed or variable-offset.
            if( (v = repCats.get( category)) != null)
            {
                if( v instanceof Token)
                    code.append( getCodeLiteral( (Token)v));
                else
                    code.append( ((VariableName)v).getCode());
                code.append( ".moveTo(");
                getVarCode( vd, code, true, idxs);
                code.append( ");");
                code.append( eol);
            }
            else if( toDefault || (!allToValue && (valueCat == null) && repCats.isEmpty()))
                getDefaultInitializeCode( vd, code, idxs);
        }
        else
        {
            code.append( getCodeLiteral( vd.value));
            code.append( ".moveTo(");
            getVarCode( vd, code, true, idxs);
            code.append( ");");
            code.append( eol);
        }
    }

    /**
     * Calls the runtime default initialization on the item. Variable-offset items go through
     * offsNC with an OffsetHelper, table elements through atDefaultInitialize, and others call it
     * directly. For example, idxs [i0, i1] yields .atDefaultInitialize(new int[] {i0,i1});.
     */
    private void getDefaultInitializeCode( VariableDeclaration vd, StringBuffer code, ArrayList idxs)
    {
        code.append( vd.getUnivoqueName());
        if( vd.hasVariableOffset())
        {
            String ss[] = new String[idxs.size()];
            idxs.toArray( ss);
            code.append( ".offsNC(" + new OffsetHelper(vd, ss) + ")");
            code.append( ".defaultInitialize();");
        }
        else if( idxs.size() > 0)
        {
            if(idxs.size() > 1)
            {
                code.append( ".atDefaultInitialize(new int[] {");
                code.append( idxs.get(0));
                for(int i=1; i<idxs.size(); i++)
                    code.append( "," + idxs.get(i));
                code.append( "});");
            }
            else
            {
                code.append( ".atDefaultInitialize(");
                code.append( idxs.get(0));
                code.append( ");");
            }
        }
        else
            code.append( ".defaultInitialize();");
        code.append( eol);
    }
    
    /**
     * Writes the Java expression for an item. When printCast is set and the item is indexed or
     * variable-offset, a cast is prefixed: PicNumEdit for numeric edited, NumericVar for other
     * numeric, PicN for national and PicX otherwise.
     */
    private void getVarCode(VariableDeclaration vd, StringBuffer code, boolean printCast, ArrayList idxs)
    {
        if((idxs.size() > 0 || vd.hasVariableOffset()) && printCast)
        {
            code.append("(");
            if( vd.isNumeric())
                if( vd.isEdited())
                    code.append("PicNumEdit");
                else
                    code.append("NumericVar");
            else if( vd.isNational())
                code.append("PicN");
            else
                code.append("PicX");
            code.append(")");
        }
        // Method items are reached through this. Class items are reached through the root's full
        // class name, followed by this outside factory code, which in Java forms a qualified
        // outer-instance reference.
        if( vd.pc instanceof CobolMethod)
        {
            code.append("this.");
        }
        else if( vd.pc instanceof CobolClass)
        {
            Pcc rootPcc = pc.getRoot();
            code.append( rootPcc.getFullClassName() + ".");
            if( !pc.isFactory())
                code.append("this.");
        }
        code.append( vd.getUnivoqueName());
        if( vd.hasVariableOffset())
        {
            String ss[] = new String[idxs.size()];
            idxs.toArray( ss);
            code.append( ".offsNC(" + new OffsetHelper(vd, ss) + ")");
        }
        else if( idxs.size() > 0)
        {
            // Indexed items pass all indexes in one array, as in .atNoClone(new int[] {i0,i1}).
            code.append( ".atNoClone(new int[] {");
            code.append( idxs.get(0));
            for(int i=1; i<idxs.size(); i++)
                code.append( "," + idxs.get(i));
            code.append( "})");
        }
    }
    
    /**
     * Numeric is tested before edited, and edited before alphabetic. A numeric edited item is
     * therefore NUMERIC_EDITED, any other edited item is ALPHANUMERIC_EDITED, and the fallback is
     * ALPHANUMERIC.
     */
    private Integer varDeclToCategory(VariableDeclaration vd){
        if (vd.isNumeric()) {
            if(vd.isEdited)
                return T_NUMERIC_EDITED;
            return T_NUMERIC;
        }
        if(vd.isEdited)
            return T_ALPHANUMERIC_EDITED;
        if (vd.isAlphabetic())
            return T_ALPHABETIC;
        return T_ALPHANUMERIC;
    }

    /**
     * @return Returns the destList.
     */
    public VariableNameList getDestList() {
        return destList;
    }
    /**
     * @return Returns the allToValue.
     */
    public boolean isAllToValue() {
        return allToValue;
    }
    /**
     * @return Returns the repCats.
     */
    public Hashtable getRepCats() {
        return repCats;
    }
    /**
     * @return Returns the toDefault.
     */
    public boolean isToDefault() {
        return toDefault;
    }
    /**
     * @return Returns the valueCat.
     */
    public Integer getValueCat() {
        return valueCat;
    }
    /**
     * @return Returns the withFiller.
     */
    public boolean isWithFiller() {
        return withFiller;
    }
}
