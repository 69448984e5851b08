package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.ExecSql;
import com.veltera.compiler.SqlAllocate;
import com.veltera.compiler.SqlCall;
import com.veltera.compiler.SqlClose;
import com.veltera.compiler.SqlCommit;
import com.veltera.compiler.SqlConnect;
import com.veltera.compiler.SqlDeclareCursor;
import com.veltera.compiler.SqlDelete;
import com.veltera.compiler.SqlDisconnect;
import com.veltera.compiler.SqlExecute;
import com.veltera.compiler.SqlFetch;
import com.veltera.compiler.SqlGeneric;
import com.veltera.compiler.SqlInsert;
import com.veltera.compiler.SqlOpen;
import com.veltera.compiler.SqlPrepare;
import com.veltera.compiler.SqlRollback;
import com.veltera.compiler.SqlSelect;
import com.veltera.compiler.SqlSet;
import com.veltera.compiler.SqlStatement;
import com.veltera.compiler.SqlUpdate;
import com.veltera.compiler.SqlWhenever;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.veltera.rts.Config;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CollatingSequence;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.DataHolderCodeGenerator;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.MiscellaneousInformation;
import com.cymevel.vcobol.compiler.WHBoolean;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.datamodel.DataModelUtilities;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.HashSet;
import java.util.Vector;

public class ExecSqlCodeGenerator implements CodeGenerator<ExecSql> {

    public static final String  SQLJ_PREFIX="sqlj$";
    public static final String  SQLJ_WARN = SQLJ_PREFIX+"warn";
    public static final String  SQLJ_CONN_CTX = SQLJ_PREFIX+"ctx";
    public static final String  SQLJ_CONN_CTX_OBJ = SQLJ_PREFIX+"ctx$conn";
    public static final String  SQLJ_IMMEDIATE = SQLJ_PREFIX+"prep";

    private Token   token;

    /**
     * The property is read once per generator instance, with 700 as the default.
     */
    public final int MAX_LINES = Config.getProperty(".compiler.max_hostvars", 700);

    /**
     * The ESQL type in the compiler settings chooses between the SQLJ and JDBC generators for the
     * whole EXEC SQL block.
     */
    public final void generateCode(ExecSql exec) {
        CompilerSettings        cs = Lookup.getDefault().lookup(CompilerSettings.class);

        if (cs.getESQLType() == CompilerSettings.ESQLType.SQLJ)
            generateSQLJCode(exec);
        else
            generateJDBCCode(exec);
    }

    private final void generateJDBCCode(ExecSql exec) {
        Coder           coder = Lookup.getDefault().lookup(Coder.class);

        token = exec.getKeyWord();
        
        VerbList stats = exec.getStatements();
        // Each statement in the block is dispatched by the first instanceof test that matches. Any
        // node class that extends another listed class must be tested before its parent.
        for (Verb v = stats.getFirst(); v != null; v = stats.getNext()) {
            if (v instanceof SqlSelect)
                generateSelect(coder, (SqlSelect)v, null);
            else if (v instanceof SqlConnect)
                generateConnect(coder, (SqlConnect)v);
            else if (v instanceof SqlDisconnect)
                generateDisconnect(coder, (SqlDisconnect)v);
            else if (v instanceof SqlGeneric)
                generateGeneric(coder, (SqlGeneric)v);
            else if (v instanceof SqlInsert)
                generateInsert(coder, (SqlInsert)v);
            else if (v instanceof SqlDelete)
                generateDelete(coder, (SqlDelete)v);
            else if (v instanceof SqlUpdate)
                generateUpdate(coder, (SqlUpdate)v);
            else if (v instanceof SqlDeclareCursor)
                generateDeclare(coder, (SqlDeclareCursor)v);
            else if (v instanceof SqlOpen)
                generateOpen(coder, (SqlOpen)v);
            else if (v instanceof SqlFetch)
                generateFetch(coder, (SqlFetch)v);
            else if (v instanceof SqlClose)
                generateClose(coder, (SqlClose)v);
            else if (v instanceof SqlCommit)
                generateCommit(coder, (SqlCommit)v);
            else if (v instanceof SqlRollback)
                generateRollback(coder, (SqlRollback)v);
            else if (v instanceof SqlAllocate)
                generateAllocate(coder, (SqlAllocate)v);
            else if (v instanceof SqlExecute)
                generateExecute(coder, (SqlExecute)v);
            else if (v instanceof SqlPrepare)
                generatePrepare(coder, (SqlPrepare)v);
            else if (v instanceof SqlCall)
                generateCall(coder, (SqlCall)v);
            else if (v instanceof SqlSet)
                generateSet(coder, (SqlSet)v);
            else if (v instanceof SqlWhenever)
                generateWhenever(coder, (SqlWhenever)v);
            else
                throw new FeatureNotYetSupportedException(""+v, token);
        }
    }

    /**
     * Used to get the correct type (data holder) and set data holder number for
     * the given variable.
     * 
     * @param dhcg data holder code generator
     * @param varVN
     *            operand to evaluate
     * @param holderIndex
     *            data holder number to use
     */
    private static final void generateLoadCode(
            DataHolderCodeGenerator dhcg, Object varVN, int holderIndex) {

        // A variable whose declaration has a non-zero handle type is loaded as a handle. Literals
        // and other operands never are.
        WHOperand varWHOP = new WHOperand(varVN);
        if (varVN instanceof VariableName) {
            VariableDeclaration vd = ((VariableName)varVN).getVarDecl();
            dhcg.generateLoadCode(varWHOP, holderIndex
                    , vd.getHandleType()!=0);
        }
        else
            dhcg.generateLoadCode(varWHOP, holderIndex, false);
    }

    /**
     * Code thats gets included at end of the exec sql code, be it for a sql select, 
     * connect, etc.  
     * 
     * @param coder coder to use
     * @param exec the specific ExecSql node we are generating
     * @param holderCount current count of holders we are using
     */
    private void endExec(Coder coder, SqlStatement exec, int holderCount) {
        // The three WHENEVER tests run in a fixed order: warning, then not found, then error.
        SqlWhenever whenever;
        
        //Put in generated code for SQL warnings and if any particular whenever are set.
        if (null != (whenever = exec.getWhenWarn()) && whenever.getImperative() != null){
            Token w = new Token(Token.NONNUMERIC,"W",0,0,"");
            WHBytes wWHB = new WHOperand(w).getAsWHBytes();
            WHBytes sqlwarn0WHB = new WHOperand(whenever.sqlwarn0).getAsWHBytes();
            CollatingSequence collatingSequence = 
                CollatingSequence.create(exec.getPcc().getProgramCollatingSeq());
            // SQLWARN0 is compared with the literal "W" under the program collating sequence, so
            // the comparison follows the same ordering rules as the rest of the program.
            WHBoolean ret = sqlwarn0WHB.equalTo(wWHB,collatingSequence);

            coder.println("/*SQL WHENEVER WARNING*/");
            coder.println("if (" 
                    + ret.getAsString()
                    + ") {");

            // The imperative statement is generated inline inside the if block, so it runs right
            // after the SQL call in the generated method.
            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(whenever.getImperative());

            coder.println("}");
            
        }
        if (null != (whenever = exec.getWhenNotFound()) && whenever.getImperative() != null){
            Token hundred = new Token(Token.INTEGER,"100",0,0,"");
            WHNumber hundredWHNUM = new WHOperand(hundred).getAsWHNumber();
            WHNumber sqlcodeWHNUM = new WHOperand(exec.sqlcode).getAsWHNumber();
            // NOT FOUND is tested as SQLCODE equal to 100.
            WHBoolean ret = sqlcodeWHNUM.equalTo(hundredWHNUM);

            coder.println("/*SQL WHENEVER NOT FOUND*/");
            coder.println("if (" 
                    + ret.getAsString()
                    + ") {");

            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(whenever.getImperative());

            coder.println("}");
        }
        if (null != (whenever = exec.getWhenError()) && whenever.getImperative() != null){
            Token zero = new Token(Token.INTEGER,"0",0,0,"");
            WHNumber zeroWHNUM = new WHOperand(zero).getAsWHNumber();
            WHNumber hundredWHNUM = new WHOperand(new Token(Token.INTEGER,"100",0,0,"")).getAsWHNumber();
            WHNumber sqlcodeWHNUM = new WHOperand(exec.sqlcode).getAsWHNumber();
            // Any SQLCODE but 0 and 100 (not found), positive or negative, counts as an error here.
            WHBoolean ret = sqlcodeWHNUM.equalTo(zeroWHNUM).not().and(sqlcodeWHNUM.equalTo(hundredWHNUM).not());

            coder.println("/*SQL WHENEVER ERROR*/");
            coder.println("if (" 
                    + ret.getAsString()
                    + ") {");

            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(whenever.getImperative());

            coder.println("}");
            
        }
        
        // Record how many holders the statement used.
        MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
        // holderCount must be the number of dh_ holders the statement used, counting from 0. For
        // example, a statement that used dh_0 and dh_1 passes 2.
        mi.setNumberOfHoldersOnStatement(holderCount);
    }
    
    /**
     * Generate VisualEsql code for a select statement.
     *
     * @param coder coder to use to generate code.
     * @param exec Sql statement parse node.
     * @param name user defined name of cursor.
     */
    private final void generateSelect(Coder coder, SqlSelect exec, String name) {

        int holderCount = 0;
        DataHolderCodeGenerator dhcg;
        
        dhcg = new DataHolderCodeGenerator();

        // set the cursor holder to the type needed for a cursor.
        coder.printComment("EXEC SQL SELECT - set up cursor handle");
        VariableName cursVN = 
            DataModelUtilities.findSpecialVariable(exec, "ESQL-CURS-HNDL");
        // The cursor handle holder is only typed here, not loaded from a variable, because the
        // declare below creates a fresh handle.
        int cursHolderIndex=holderCount;
        dhcg.generateSetTypeCode(cursVN, holderCount++);

        // load sqlca holder.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        coder.printComment("EXEC SQL SELECT - set up SQLCA");
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex = holderCount++;
        
        // Generate declare cursor.
        coder.printComment("EXEC SQL SELECT - declare the cursor");
        // The cursor is declared before columns are bound or parameters set, because those calls
        // take the cursor holder.
        generateDeclareCursor(coder, cursHolderIndex, sqlcaHolderIndex,
                exec, name, 0, false);
        coder.println("");

        // Store cursor
        coder.printComment("EXEC SQL SELECT - store the cursor handle");
        // The handle is stored back into the program's cursor variable right after the declare,
        // before any bind, execute or copy-back.
        dhcg.generateStoreCode(cursVN, cursHolderIndex);

        // Bind columns
        int bindStartCount = holderCount;
        coder.println("");
        coder.printComment("EXEC SQL SELECT - bind the columns");
        holderCount = generateBindCols(coder, holderCount, 0,
                exec, exec.getBindVars(), exec.getBindInds());

        // Set parameters
        holderCount = generateSetParams(coder, holderCount, 0, 
                exec, exec.getParmVars(), exec.getParmInds());

        // Execute
        coder.printComment("EXEC SQL SELECT - execute");
        generateExecute(coder, cursHolderIndex, sqlcaHolderIndex);

        // Retrieve results of bound data.
        coder.printComment("EXEC SQL SELECT - update bound cols");
        // Results are copied from the holders into the program items only after the execute, since
        // the holders receive the row during the execute.
        updateBoundCols(coder, bindStartCount, exec, 
                exec.getBindVars(), exec.getBindInds());
        
        coder.printComment("EXEC SQL SELECT - finsh off");
        endExec(coder, exec, holderCount);
    }

    /**
     * Generate code for the SQL CONNECT statement.
     *
     * @param coder Coder
     * @param exec SqlConnect parse node.
     */
    private final void generateConnect(Coder coder, SqlConnect exec) {

        int holderCount=0;
        holderCount = commonGenerateConnect(coder, exec, "ESQL.connect", holderCount);
        endExec(coder, exec, holderCount);
    }

    /**
     * Common code for connect generation.
     * 
     * @param coder coder.
     * @param exec ExecSql node.
     * @param prefix prefix to call on VisualEsql.
     * @param holderCount starting holder number.
     * @return holder number to start next code generation.
     */
    private final int commonGenerateConnect(Coder coder, SqlConnect exec, String prefix, int holderCount) {
        DataHolderCodeGenerator dhcg;
    
        dhcg = new DataHolderCodeGenerator();

        // load sqlca holder.
        StringBuffer code;
        // The call is built as prefix(dh_sqlca, server, user, auth, connection name). Any of the
        // last four becomes null when absent, and each present one takes the next holder.
        code = new StringBuffer(prefix + "(dh_");

        // add sqlca to code generation.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        code.append(holderCount++);
        
        code.append(",");
    
        // add database,.
        holderCount=addDH(exec.getServerVar(), exec.getServerTok(), dhcg, holderCount, code);
    
        code.append(",");
        // add user name.
        holderCount=addDH(exec.getUserVar(), exec.getUserTok(), dhcg, holderCount, code);
    
        code.append(",");
        // add user authorization.
        holderCount=addDH(exec.getAuthVar(), exec.getAuthTok(), dhcg, holderCount, code);
    
        code.append(",");
        // add connection name.
        holderCount=addDH(exec.getAsVar(), exec.getAsTok(), dhcg, holderCount, code);
    
        code.append(");");
        
        coder.println(code);
        
        return holderCount;
    }

    /**
     * Code generate the SQL DISCONNECT statement.
     * 
     * @param coder
     * @param exec
     */
    private final void generateDisconnect(Coder coder, SqlDisconnect exec) {
        int holderCount=0;
        DataHolderCodeGenerator dhcg;
    
        dhcg = new DataHolderCodeGenerator();

        // load sqlca holder.
        StringBuffer code;
        code = new StringBuffer("ESQL.disconnect(dh_");

        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        code.append(holderCount++);
        
        code.append(",");
    
        // add connection name.
        holderCount=addDH(exec.getAsVar(), exec.getAsTok(), dhcg, holderCount, code);
    
        // The final boolean selects disconnecting all connections versus only the named or current
        // one.
        if (exec.getAll())
            code.append(",true);");
        else
            code.append(",false);");
    
        coder.println(code);
        
        endExec(coder, exec, holderCount);
    }
    
    /**
     * Code generate the SQL INSERT statement.
     *
     * @param exec SqlInsert parse node.
     * @param coder Coder
     */
    private final void generateInsert(Coder coder, SqlInsert exec) {
        generateGeneric(coder, exec);
    }

    /**
     * Code generate the SQL DELETE statement.
     *
     * @param coder Coder
     * @param exec SqlDelete exec node
     */
    private final void generateDelete(Coder coder, SqlDelete exec) {
    
    
        if (exec.getCursorOf() == null) {
            // SQL DELETE
            generateGeneric(coder, exec);
        } else {
            // SQL DELETE WHERE CURRENT OF (positioned delete)
            DataHolderCodeGenerator dhcg;
    
            int holderCount = 0;

            dhcg = new DataHolderCodeGenerator();
     
            // get hold of the cursor handle variable.
            VariableName cursVN = exec.getCursorHandle();
    
            // load sqlca holder.
            VariableName sqlcaVN = exec.sqlca;
            WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
            dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
            holderCount++;
     
            // dh_0 holds SQLCA and dh_1 the cursor handle. The printed call relies on those fixed
            // numbers.
            generateLoadCode(dhcg, cursVN, holderCount);
            holderCount++;
    
            coder.println("ESQL.rsDeleteRow(dh_0, dh_1);");
    
            endExec(coder, exec, holderCount);
        }
        
    }

    /**
     * Code generate the SQL UPDATE statement.
     *
     * @param coder Coder to use.
     * @param exec SqlUpdate parse node.
     */
    private final void generateUpdate(Coder coder, SqlUpdate exec) {
    
        if (exec.getCursorOf() == null) {
            // SQL UPDATE
            generateGeneric(coder, exec);
        } else {
            // SQL UPDATE WHERE CURRENT OF (positioned update)
    
            DataHolderCodeGenerator dhcg;
    
            int holderCount = 0;

            dhcg = new DataHolderCodeGenerator();
    
            // get hold of the cursor handle variable.
            VariableName cursVN = exec.getCursorHandle();
    
            // load sqlca holder.
            VariableName sqlcaVN = exec.sqlca;
            WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
            dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
            holderCount++;

            
            generateLoadCode(dhcg, cursVN, holderCount);
            holderCount++;
    
            // update any val cols.
            Vector valCols = exec.getValCols();
            if (valCols.size() > 0) {
                // run through the columns backwards.
                int j, i;
                // Value columns are processed from last to first. Each one is written with its
                // column name taken from the same index in getNameCols.
                for (i = (valCols.size() - 1), j = 1; i >= 0; i--, j++) {
                    Object obj = valCols.elementAt(i);
                    VariableName vn;
                    if (obj instanceof VariableName)
                        vn = (VariableName) obj;
                    else
                        vn = null;
                    
                    generateLoadCode(dhcg, obj, holderCount);
                    if (exec.getValInds().elementAt(i) != null)
                        generateLoadCode(dhcg, exec.getValInds().elementAt(i), holderCount + 1);
                    
                    // Varying and VARCHAR items also pass their first child, used as the length,
                    // on its own holder.
                    if (vn != null && (vn.getVarDecl().isVarying() || vn.getVarDecl().isVarChar()))
                        generateLoadCode(dhcg, vn.getVarDecl().getChildren().getFirst(), holderCount + 2);
                    
                    coder.print("ESQL.rsUpdateCol(dh_0, dh_1 , \"");
                    coder.print(((Token) exec.getNameCols().elementAt(i)).getWord());
                    coder.print("\", 0, dh_2, ");
                    if (exec.getValInds().elementAt(i) == null)
                        coder.print(" null,");
                    else
                        coder.print(" dh_3, ");
                    
                    // pass the length holder for varying items.
                    if (vn != null && (vn.getVarDecl().isVarying() || vn.getVarDecl().isVarChar()))
                        coder.println(" dh_4);");
                    else
                        coder.println(" null);");
                }
            }
            
            // update any null cols.
            Vector varNull = exec.getVarNull();
            if (varNull.size() > 0) {
                int j, i;
                for (i = (varNull.size() - 1), j = 1; i >= 0; i--, j++) {
                    coder.print("ESQL.rsUpdateNull(dh_0, dh_1, \"");
                    coder.print(((Token) varNull.elementAt(i)).getWord());
                    coder.println("\");");
                }
            }
    
            // The row update is issued after every column has been set or nulled.
            coder.println("ESQL.rsUpdateRow(dh_0, dh_1);");
            endExec(coder, exec, holderCount);
        }        
    }

    /**
     * Generate output code for a SQLCA related cursor declaration. Now handled
     * in open, there is no generation of code here.
     *
     * @param v SqlDeclareCursor
     * @param coder coder
     */
    private final void generateDeclare(Coder coder, SqlDeclareCursor v) {
    }

    /**
     * Generate output code for a SQLCA WHENEVER statement.
     *
     * @param v param statement node.
     * @param coder coder
     */
    private final void generateWhenever(Coder coder, SqlWhenever v){
        //Intentionally Empty
    }

    /**
     * Generate output code for a SQLCA related cursor OPEN related statement.
     *
     * @param exec open parse code as generated in parser.
     * @param coder coder
     */
    private final void generateOpen(Coder coder, SqlOpen exec) {
        
        int count=0;
        SqlDeclareCursor execDecl;
        DataHolderCodeGenerator dhcg;
    
        execDecl = exec.getCursor();
    
        dhcg = new DataHolderCodeGenerator();
    
        // get hold of the cursor handle variable and load it.
        VariableName cursVN = execDecl.getCursorHandle();
        generateLoadCode(dhcg, cursVN, count);
        int cursHolderIndex=count++;
    
        // load sqlca holder
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, count, false);
        int sqlcaHolderIndex = count++;
                
        // see if we have a cursor based off of a select or a dynamic
        // statement handled in prepare code generation.
        SqlSelect sel = execDecl.getSelect();
        // A cursor with no SELECT is one on a prepared statement. It is declared from the prepared
        // handle or name, and only its parameters are set.
        if (sel == null) {
            // a prepared statement
            VariableName prepHndl = execDecl.getPrepHndl();
            String prepStat = execDecl.getPrepStat();
            // The declare for a prepared statement also stores the cursor handle back into cursVN.
            count = generateDeclare(coder, count,
                    cursHolderIndex, cursVN,
                    sqlcaHolderIndex, 
                    execDecl.getName(),
                    prepHndl,
                    prepStat,
                    execDecl.getHold());
            count = generateSetParams(coder, count, cursHolderIndex, 
                    exec, exec.getParmVars(), exec.getParmInds());
        }
        else {
            generateDeclareCursor(coder, 
                    cursHolderIndex,
                    sqlcaHolderIndex, 
                    sel,
                    "\"" + execDecl.getName() + "\"",
                    execDecl.getHold(),
                    execDecl.isForUpdate() || execDecl.getCurrentOf());
            coder.println("");
    
            // Store cursor
            dhcg.generateStoreCode(cursVN, cursHolderIndex);
    
            count = generateBindCols(coder, count, 0,
                    sel, sel.getBindVars(), sel.getBindInds());
            // Set parameters
            count = generateSetParams(coder, count, 0, 
                    sel, sel.getParmVars(), sel.getParmInds());
        }
        //Open cursor
        coder.println("ESQL.open (dh_"+cursHolderIndex+",dh_"+sqlcaHolderIndex+");");
    
        endExec(coder, exec, count);        
    }

    /**
     * Generate output code for a SQLCA related cursor FETCH related statement.
     *
     * @param coder coder.
     * @param exec fetch statement.
     */
    private final void generateFetch(Coder coder, SqlFetch exec) {
        int count=0;
        DataHolderCodeGenerator dhcg;
    
        dhcg = new DataHolderCodeGenerator();
    
        // get hold of the cursor handle variable.
        VariableName cursVN = exec.getCursorHandle();
        generateLoadCode(dhcg, cursVN, count);
        int curHolderIndex=count++;
    
        // load sqlca holder.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, count, false);
        int sqlcaHolderIndex=count;
        count++;
    
        int bindStartCount = count;
        Vector bindVars = exec.getBindVars();
        Vector bindInds = exec.getBindInds();
        // With an INTO clause the columns are bound here. Without one, the bind lists are taken
        // from the cursor's SELECT and no bind calls are generated, but the copy-back still uses
        // the holders starting at bindStartCount.
        if (bindVars != null) {
            // Bind columns(s)
            count = generateBindCols(coder, count, 0, 
                    exec, exec.getBindVars(), exec.getBindInds());
        } else {
            // no INTO, so we need to know about the bindvars and indicators
            // in the cursor declare (which is in the cursor node, not here!)
            SqlDeclareCursor cur = exec.getCursor();
            SqlSelect sel = cur.getSelect();
            // A cursor built on a prepared statement has no SELECT to take the bind lists from, so
            // FETCH without INTO is rejected for it.
            if (sel == null) {
                throw new FeatureNotYetSupportedException("PREPARE WITH PARAMS", token);
            } else {
                bindVars = sel.getBindVars();
                bindInds = sel.getBindInds();
            }
        }
    
        // The fetch type from the parse node is printed as-is as the third argument.
        coder.println("ESQL.fetch (dh_"+curHolderIndex+",dh_"+sqlcaHolderIndex+","+exec.getFetchType()+");");
    
        // Retrieve results.
        updateBoundCols(coder, bindStartCount, exec, bindVars, bindInds);
        
        endExec(coder, exec, count);      
    }

    /**
     * Generate output code for a SQLCA related cursor CLOSE related statement.
     *
     * @param coder
     * @param exec
     */
    private final void generateClose(Coder coder, SqlClose exec) {
        int count = 0;
        DataHolderCodeGenerator dhcg;
    
        dhcg = new DataHolderCodeGenerator();
    
        // get hold of the cursor handle variable.
        VariableName cursVN = exec.getCursorHandle();
        generateLoadCode(dhcg, cursVN, count);
        int curHolderIndex = count++;
    
        // load sqlca holder.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, count, false);
        int sqlcaHolderIndex = count++;
    
        // Close cursor.
        coder.println("ESQL.close (dh_"+curHolderIndex+",dh_"+sqlcaHolderIndex+");");
    
        endExec(coder, exec, count);        
    }

    /**
     * Generate output code for a EXEC SQL ... COMMIT statement.
     *
     * @param coder coder
     * @param exec SqlCommit node
     */
    private final void generateCommit(Coder coder, SqlCommit exec) {
        int count=0;
        DataHolderCodeGenerator dhcg;

        dhcg = new DataHolderCodeGenerator();
    
        // load sqlca holder
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, count, false);
    
        // Commit
        coder.println("ESQL.commit (dh_"+(count++)+");");
    
        endExec(coder, exec, count);
    }
    
    /**
     * Generate output code for a EXEC SQL ROLLBACK statement.
     *
     * @param coder coder
     * @param exec SqlRollback node
     */
    private final void generateRollback(Coder coder, SqlRollback exec) {
        int count=0;
        DataHolderCodeGenerator dhcg;

        dhcg = new DataHolderCodeGenerator();

        // load sqlca holder
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, count, false);
    
        // Rollback
        coder.println("ESQL.rollback (dh_"+(count++)+");");
    
        endExec(coder, exec, count);
    }

    /**
     * Generate exec code for a ALLOCATE statement.
     *
     * @param exec
     * @param coder
     */
    private final void generateAllocate(Coder coder, SqlAllocate exec) {
        int count=0;
        DataHolderCodeGenerator dhcg;
    
        dhcg = new DataHolderCodeGenerator();
    
        // get hold of the cursor handle variable and load it.
        VariableName cursVN = exec.getCursorHandle();
        generateLoadCode(dhcg, cursVN, count);
        int curHolderIndex=count++;
    
        // pass the allocation type when one is given.
        Token type;
        // The allocation type argument is appended only when the statement gives one.
        if ((type=exec.getType()) == null)
            coder.println("ESQL.allocate (dh_"+curHolderIndex+", this);");
        else
            coder.println("ESQL.allocate (dh_"+curHolderIndex+", this,"+ type.getAsInt() +");");
        
        // store resulting handle back into cursor variable.
        dhcg.generateStoreCode(cursVN, curHolderIndex);
    
        endExec(coder, exec, count);        
    }

    /**
     * Code generate the SQLEXECUTE statement.
     *
     * @param coder Coder
     * @param exec SqlExecute exec node
     */
    private final void generateExecute(Coder coder, SqlExecute exec) {
        int count=0;
        DataHolderCodeGenerator dhcg;
        
        dhcg = new DataHolderCodeGenerator();

        // load sqlca holder.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, count, false);
        int sqlcaHolderIndex = count++;
          
        // check if we are associated with a stored procedure or immediate.
        if (exec.isPlsql())
            count = generateProcedure(coder, count, sqlcaHolderIndex, exec);
        else
            count = generateImmediate(coder, count, sqlcaHolderIndex, exec); 

        endExec(coder, exec, count);
    }

    /**
     * Generate code for immediate and prepared sql statements.
     * 
     * @param coder java code
     * @param count holder count
     * @param sqlcaHolderIndex sqlca holder number
     * @param exec statement.
     * @return new holder count number.
     */
    private final int generateImmediate(Coder coder, int count, int sqlcaHolderIndex,  SqlExecute exec) {
        DataHolderCodeGenerator dhcg;
        dhcg = new DataHolderCodeGenerator();

        boolean immediate = exec.isImmediate();
        VariableName selVar = exec.getSelVar();
        Token selToken = exec.getSelToken();

        // see if the EXEC statement was given as an immediate type,
        // if so then we need it prepared!
        if (immediate && (selVar != null || selToken != null))
            count = generatePrepare(coder, count, sqlcaHolderIndex, null, exec.getPrepStat(), selVar, selToken);

        // Set cursor
        VariableName cursVN = 
            DataModelUtilities.findSpecialVariable(exec, "ESQL-CURS-HNDL");
        int cursHolderIndex=count;
        dhcg.generateSetTypeCode(cursVN, count++);

        // The declare name is the variable's unique name, the literal's code text, or null when
        // neither is given.
        String name;
        if (selVar != null)
            name = selVar.getVarDecl().getUnivoqueName();
        else if (selToken != null)
            name = exec.getCodeLiteral(selToken);
        else
            name = null;
        // generate declare stmt code.
        count = generateDeclare(coder, count,
                cursHolderIndex, cursVN,
                sqlcaHolderIndex, 
                name,
                exec.getPrepHndl(),
                exec.getPrepStat(),
                0);
        
        // Set parameters
        count = generateSetParams(coder, count, cursHolderIndex, 
                exec, exec.getParmVars(), exec.getParmInds());

        // Execute it!
        coder.println("ESQL.execute (dh_"+cursHolderIndex+",dh_"+sqlcaHolderIndex+", "
                + getSQLNullImpliesErrorString() + ");");

        return count;
    }
    
    /**
     * Code generate the call to a store procedure
     * 
     * @param coder
     * @param count
     * @param sqlcaHolderIndex
     * @param exec
     * @return next holder counter to use.
     */
    private final int generateProcedure(Coder coder, int count, int sqlcaHolderIndex,  SqlExecute exec) {
        DataHolderCodeGenerator dhcg;
        dhcg = new DataHolderCodeGenerator();

        // The first parameter holder is kept so every parameter, together with its indicator, can
        // be copied back to the program after the procedure call.
        int startHolder=count;
        StringBuffer code = new StringBuffer("ESQL.procedure (dh_");
        code.append(sqlcaHolderIndex);
        code.append(",\"");
        code.append(exec.getQuery());
        code.append("\"");
        
        Vector parmVars = exec.getParmVars();
        Vector parmInds = exec.getParmInds();
        
        // The call arguments are: SQLCA, the query text, the null-implies-error flag, then for
        // each parameter its holder followed by its indicator holder or null.
        code.append(", " + getSQLNullImpliesErrorString());

        // Compute holder variables for each parameter variable
        for (int i = 0; i < parmVars.size(); i++) {
            Object var = parmVars.get(i);
            generateLoadCode(dhcg, var, count);
            code.append(",");
            code.append("dh_");
            code.append(count++);
            code.append(",");
            // parmInds must have an entry for each parameter. A null entry passes a literal null
            // and consumes no holder.
            VariableName indVar = (VariableName) parmInds.get(i);
            if (indVar == null) 
                code.append("null");
            else {
                generateLoadCode(dhcg, indVar, count);
                code.append("dh_");
                code.append(count++);
            }
        }
        code.append(");");
        
        coder.println(code);
        
        // Retrieve results of procedure.
        updateBoundCols(coder, startHolder, exec, parmVars, parmInds);
        
        return count;
    }

    /**
     * Generate output code for a EXEC SQL ... PREPARE statement.
     *
     * @param coder coder
     * @param exec param statement node.
     */
    private final void generatePrepare(Coder coder, SqlPrepare exec) {
        int count=0;
        DataHolderCodeGenerator dhcg;

        dhcg = new DataHolderCodeGenerator();

        // load sqlca holder
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, count, false);
        int sqlcaHolderIndex=count++;

        count = generatePrepare(coder, count, sqlcaHolderIndex, 
                exec.getPrepHndl(),
                exec.getName(),
                exec.getSelVar(),
                exec.getSelToken());
        
        endExec(coder, exec, count);
    }
    
    /**
     * Generate output code for a prepare of a statement.
     *
     * @param coder coder
     * @param count holder number we are at.
     * @param sqlcaHolderIndex sqlca holder number.
     * @param prepHndl statement handle variable, or null.
     * @param name statement name used when there is no handle.
     * @param selVar variable holding the statement text.
     * @param selToken literal holding the statement text.
     * @return new holder count number.
     */
    private final int generatePrepare(Coder coder, int count, int sqlcaHolderIndex,
            VariableName prepHndl, String name,
            VariableName selVar, Token selToken) {
        DataHolderCodeGenerator dhcg;
    
        StringBuffer code;
    
        dhcg = new DataHolderCodeGenerator();
    
        code = new StringBuffer();
        code.append("ESQL.prepare (dh_");
        code.append(sqlcaHolderIndex);
        code.append(",");
        int prepHolderIndex = -1;
        
        // check if the statement name is a literal variable name.
        if (prepHndl != null) {
            prepHolderIndex = count++;
            generateLoadCode(dhcg, prepHndl, prepHolderIndex);
            code.append("dh_");
            code.append(prepHolderIndex);
        } else {
            code.append("\"");
            code.append(name);
            code.append("\"");
        }
    
        code.append(",");
    
        // The statement text comes from selVar when present, otherwise from selToken. One of them
        // is expected to be non-null.
        if (selVar != null) {
            generateLoadCode(dhcg, selVar, count);
            code.append("dh_");
            code.append(count++);
        } else {
            generateLoadCode(dhcg, selToken, count);
            code.append("dh_");
            code.append(count++);
        }
    
        code.append(");");
        coder.println(code.toString());
        
        // store statement handle when we're done.
        if (prepHndl != null)
            dhcg.generateStoreCode(prepHndl, prepHolderIndex);
            
        return count;
    }

    /**
     * Code generate the SQL CALL statement.
     *
     * @param coder coder
     * @param exec SqlCall statement node.
     */
    private final void generateCall(Coder coder, SqlCall  exec) {
        int count = 0;
        DataHolderCodeGenerator dhcg;

        dhcg = new DataHolderCodeGenerator();

        // Set cursor
        VariableName cursVN = 
            DataModelUtilities.findSpecialVariable(exec, "ESQL-CURS-HNDL");
        dhcg.generateSetTypeCode(cursVN, count);
        int cursHolderIndex=count++;
    
        // load sqlca holder
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, count, false);
        int sqlcaHolderIndex=count++;

        // generate declare stmt code.
        generateDeclareCursor(coder, cursHolderIndex, sqlcaHolderIndex, exec, "null", 0, false);
        coder.println("");
      
        // Store cursor
        dhcg.generateStoreCode(cursVN, cursHolderIndex);

        // Parameters start at this holder. After the execute, all parameters are copied back, so
        // output parameters of the procedure reach the program.
        int bindStartCount = count;
        // Set parameters
        count = generateSetParams(coder, count, 0,
                exec, exec.getParmVars(), exec.getParmInds());
        
        // Call procedure through execute
        generateExecute(coder, cursHolderIndex, sqlcaHolderIndex);
        
        // Rebind updated data.
        updateBoundCols(coder, bindStartCount, exec, exec.getParmVars(), exec.getParmInds());        
        endExec(coder, exec, count);
    }

    /**
     * Code generate the SQL SET statement.
     *
     * @param coder coder
     * @param exec SqlSet statement node.
     */
    private final void generateSet(Coder coder, SqlSet  exec) {
        DataHolderCodeGenerator dhcg;
        
        dhcg = new DataHolderCodeGenerator();
    
        int count=0;

        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, count, false);
        int sqlcaHolderIndex=count;
        count++;
        
        // SET CONNECTION switches connections. Any other SET is declared, executed and copied back
        // like a select.
        if (exec.isSetConnection()) {
            StringBuffer code = new StringBuffer();
            code.append("ESQL.setConnection (dh_");
            code.append(sqlcaHolderIndex);
            code.append(",dh_");
            code.append(count);
        
            // The connection name comes from the variable when present, otherwise from the
            // literal. The holder number was already written into the call text above.
            if (exec.getAsVar() != null)
                generateLoadCode(dhcg, exec.getAsVar(), count++ );
            else
                generateLoadCode(dhcg, exec.getAsTok(), count++ );
        
            code.append(");");
            coder.println(code.toString());
        } else {
    
            // Set cursor
            VariableName cursVN = 
                DataModelUtilities.findSpecialVariable(exec, "ESQL-CURS-HNDL");
            int cursHolderIndex = count;
            dhcg.generateSetTypeCode(cursVN, count++);
            
            // generate declare stmt code.
            generateDeclareCursor(coder, cursHolderIndex, sqlcaHolderIndex, exec, null, 0, false);
            coder.println("");
            
            // Store cursor
            dhcg.generateStoreCode(cursVN, cursHolderIndex);
            
            // Set parameters
            count = generateSetParams(coder, count, 0,
                    exec, exec.getParmVars(), exec.getParmInds());
            
            // Bind columns
            int bindStartCount = count;
            
            count = generateBindCols(coder, count, 0,
                    exec, exec.getBindVars(), exec.getBindInds());    
            
            // Execute it!
            generateExecute(coder, cursHolderIndex, sqlcaHolderIndex);        
            updateBoundCols(coder, bindStartCount, exec, exec.getBindVars(), exec.getBindInds());        
        }
        
        endExec(coder, exec, count);
    }

    /**
     * Generic handler for sql execute statements.
     *
     * @param exec
     * @param coder
     */
    private final void generateGeneric(Coder coder, SqlStatement exec) {

        int holderCount=0;
        DataHolderCodeGenerator dhcg;
        
        dhcg = new DataHolderCodeGenerator();

        // Set cursor
        VariableName cursVN = 
            DataModelUtilities.findSpecialVariable(exec, "ESQL-CURS-HNDL");
        dhcg.generateSetTypeCode(cursVN, holderCount);
        int cursHolderIndex=holderCount++;
    
        // load sqlca holder
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex=holderCount++;

        // generate declare stmt code.
        generateDeclareCursor(coder, cursHolderIndex, sqlcaHolderIndex, exec, "null", 0, false);
        coder.println("");
      
        // Store cursor
        dhcg.generateStoreCode(cursVN, cursHolderIndex);

        // Set parameters.  No binds for GENERIC.
        holderCount = generateSetParams(coder, holderCount, 0,
                exec, exec.getParmVars(), exec.getParmInds());

        // Execute it!
        generateExecute(coder, cursHolderIndex, sqlcaHolderIndex);        

        endExec(coder, exec, holderCount);
    }

    private void generateExecute(Coder coder, int cursHolderIndex, int sqlcaHolderIndex) {
        coder.println("ESQL.execute (dh_"+cursHolderIndex+",dh_" + sqlcaHolderIndex 
                + ", " + getSQLNullImpliesErrorString() + ");");
    }

    
    /**
     * Used to set the corresponding holder number for a given operand used in
     * a code generation statement.
     * 
     * @param var operand
     * @param tok operand
     * @param dhcg
     * @param count
     * @param code
     * @return next holder number to use.
     */
    private int addDH(VariableName var, Token tok, DataHolderCodeGenerator dhcg, int count, 
            StringBuffer code) {
        // A variable takes precedence over a literal token. When neither is given, a literal null
        // argument is written and no holder is used, so the count advances by at most one.
        if (var != null) {
            generateLoadCode(dhcg, var, count);
            code.append("dh_");
            code.append(count++);
        } else if (tok != null) {
            generateLoadCode(dhcg, tok, count);
            code.append("dh_");
            code.append(count++);
        } else
            code.append("null");
        
        return count;
    }

    /**
     * Update all of the columns we bound. Maybe these have changed.
     *
     * @param exec
     * @param coder
     * @param count
     * @param bindVars
     * @param bindInds
     */
    private final void updateBoundCols(Coder coder, int count, SqlStatement exec, Vector bindVars, Vector bindInds ) {
        // updateBoundCols must count holders exactly as generateBindColsOrSetParams did: one per
        // variable, plus one per non-null indicator, in list order. Otherwise values are stored
        // into the wrong items.
        if (bindVars == null)
            return;
          
        DataHolderCodeGenerator dhcg;
        
        dhcg = new DataHolderCodeGenerator();
        
        for (int i = 0; i < bindVars.size(); i++) {
            VariableName bindVar = (VariableName)bindVars.get(i);
            
            dhcg.generateStoreCode(bindVar, count++);
            
            // bindInds must be at least as long as bindVars. A null entry means no indicator and
            // consumes no holder.
            VariableName bindIndVar = (VariableName)bindInds.get(i);
            if (bindIndVar != null)
                dhcg.generateStoreCode(bindIndVar, count++);
        }
    }

    /**
     * Generate bind columns method calls.
     *
     * @param exec statement holding bind variables.
     * @param coder code generator
     * @param count holder number we are at.
     * @param bindVars
     * @param bindInds
     * @param cursorHolderIndex
     * @return starting count number for the verb.
     */
    private final int generateBindCols(Coder coder, int count, int cursorHolderIndex, SqlStatement exec, Vector bindVars, Vector bindInds ) {
        // Bind columns(s)
        return generateBindColsOrSetParams("ESQL.bindCol", coder, count, cursorHolderIndex, exec, bindVars, bindInds);
    }

    /**
     * Generate code for setting params.
     * @param exec statement.
     * @param coder code generator.
     * @param count    current count of holders we are at.
     * @param cursorHolderIndex cursor holder number.
     * @param parmVars parameters to process (vars)
     * @param parmInds parameters to process (inds)
     * @return new count total of holder we are at.
     */
    private int generateSetParams(Coder coder, int count, int cursorHolderIndex, SqlStatement exec, Vector parmVars, Vector parmInds) {
            // Set parameters
            return generateBindColsOrSetParams("ESQL.setParamCol", coder, count, cursorHolderIndex, exec, parmVars, parmInds);
        }

    /**
     * Generate parameters/bind columns code for vars and inds columns.
     * @param mthd bind of param calling method.
     * @param exec statement.
     * @param coder code generator.
     * @param count    current holder count we are at.
     * @param cursorHolderIndex cursor holder number.
     * @param vars parameters to process (vars)
     * @param inds parameters to process (inds)
     * @return new count total of holder we are at.
     */
    private final int generateBindColsOrSetParams(String mthd, Coder coder, int count, int cursorHolderIndex, SqlStatement exec, Vector vars, Vector inds ) {

        // if no vars, return right away with holder number passed in.
        if (vars == null)
            return count;
        
        DataHolderCodeGenerator dhcg;
        
        dhcg = new DataHolderCodeGenerator();
        
        for (int i = 0; i < vars.size(); i++) {
            StringBuffer code = new StringBuffer(mthd + "(dh_");
            code.append(cursorHolderIndex);
            code.append(", ");
            Object var = vars.get(i);
            // Each call gets the variable's holder, then the indicator's holder or null, then the
            // column number. Holders are numbered consecutively from count.
            generateLoadCode(dhcg, var, count);
            int varHolderIndex=count++;
            code.append("dh_");
            code.append(varHolderIndex);
            code.append(", ");
            
            // inds is indexed in step with vars, so it must hold an entry, possibly null, for
            // every variable.
            VariableName indVar = (VariableName)inds.get(i);
            if (indVar == null)
                code.append("null");
            else {
                generateLoadCode(dhcg, indVar, count);
                code.append("dh_");
                code.append(count++);
            }
            
            code.append(", ");
            // Column and parameter numbers are 1-based, as in JDBC, so list entry 0 is column 1.
            int columnNumber = i + 1;
            code.append(columnNumber);
            
            code.append(");");
            coder.println(code);
            coder.println("");
        }
        
        return count;
    }
    
    private final void generateDeclareCursor(Coder coder, int cursHolderIndex, int sqlcaHolderIndex, SqlStatement exec, String name, int holdability, boolean update) {
        StringBuffer code = new StringBuffer("ESQL.declareStmt (dh_");
        code.append(cursHolderIndex);
        code.append(",dh_");
        code.append(sqlcaHolderIndex);
        code.append(",");
        // name is inserted verbatim. Callers pass an already quoted string, the word null, or a
        // Java null, which StringBuffer prints as "null".
        code.append(name);
        code.append(",");
        code.append("\"");
        // The query is placed inside a Java string literal, so its text must already be valid
        // inside double quotes.
        code.append(exec.getQuery());
        code.append("\",");
        code.append(holdability);
        code.append(",");
        code.append("this,");

        // flags update through cursor
        code.append(update);
        code.append(");");
        
        coder.println(code);
    }

    private final int generateDeclare(Coder coder, int count, int cursHolderIndex, VariableName cursVN, int sqlcaHolderIndex, String name, VariableName prepHndl, String prepStat, int holdability) {
        DataHolderCodeGenerator dhcg;
        
        dhcg = new DataHolderCodeGenerator();
        
        StringBuffer code;
        code = new StringBuffer("ESQL.declare (dh_");
        code.append(cursHolderIndex);
        code.append(",dh_");
        code.append(sqlcaHolderIndex);        

        // A null name becomes a Java null argument. Otherwise the name is quoted.
        if (name == null) {
            code.append(",null");
        }
        else {
            code.append(",\"");
            code.append(name);
            code.append("\"");
        }
        
        // A prepared handle variable is loaded into the next holder. Otherwise the prepared
        // statement name is passed as a quoted literal.
        if (prepHndl != null) {
            generateLoadCode(dhcg, prepHndl, count);
            code.append(",dh_");
            code.append(count++);
        } 
        else {
            code.append(",\"");
            code.append(prepStat);
            code.append("\"");
        }
        
        // Add flag that specifies if this is held across commits or not.
        code.append(",");
        code.append(holdability);
        
        code.append(",this");
        code.append(");");
        coder.println(code.toString());
        
        // Store cursor to variable.
        dhcg.generateStoreCode(cursVN, cursHolderIndex);
        
        return count;
    }
        
    /**
     * The setting is read at compile time and written into the generated call as the literal true
     * or false, so changing it requires recompiling the program.
     */
    private static String getSQLNullImpliesErrorString() {
        CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
        String sqlNullImpliesErrorString;
        if (cs.sqlNullImpliesError())
            sqlNullImpliesErrorString = "true";
        else
            sqlNullImpliesErrorString = "false";
        return sqlNullImpliesErrorString;
    }

    private final void generateSQLJCode(ExecSql exec) {
        Coder           coder = Lookup.getDefault().lookup(Coder.class);

        token = exec.getKeyWord();

        VerbList stats = exec.getStatements();
        for (Verb v = stats.getFirst(); v != null; v = stats.getNext()) {
            if (v instanceof SqlSelect)
                generateSQLJSelect(coder, (SqlSelect)v, null);
            else if (v instanceof SqlConnect)
                generateSQLJConnect(coder, (SqlConnect)v);
            else if (v instanceof SqlDisconnect)
                generateSQLJDisconnect(coder, (SqlDisconnect)v);
            else if (v instanceof SqlGeneric)
                generateSQLJGeneric(coder, (SqlGeneric)v);
            else if (v instanceof SqlInsert)
                generateSQLJInsert(coder, (SqlInsert)v);
            else if (v instanceof SqlDelete)
                generateSQLJDelete(coder, (SqlDelete)v);
            else if (v instanceof SqlUpdate)
                generateSQLJUpdate(coder, (SqlUpdate)v);
            else if (v instanceof SqlDeclareCursor)
                generateSQLJDeclare(coder, (SqlDeclareCursor)v);
            else if (v instanceof SqlOpen)
                generateSQLJOpen(coder, (SqlOpen)v);
            else if (v instanceof SqlFetch)
                generateSQLJFetch(coder, (SqlFetch)v);
            else if (v instanceof SqlClose)
                generateSQLJClose(coder, (SqlClose)v);
            else if (v instanceof SqlCommit)
                generateSQLJCommit(coder, (SqlCommit)v);
            else if (v instanceof SqlRollback)
                generateSQLJRollback(coder, (SqlRollback)v);
            else if (v instanceof SqlExecute)
                generateSQLJExecute(coder, (SqlExecute)v);
            else if (v instanceof SqlPrepare)
                generateSQLJPrepare(coder, (SqlPrepare)v);
            else if (v instanceof SqlCall)
                generateSQLJCall(coder, (SqlCall)v);
            else if (v instanceof SqlSet)
                generateSQLJSet(coder, (SqlSet)v);
            else if (v instanceof SqlWhenever)
                generateSQLJWhenever(coder, (SqlWhenever)v);
            else
                throw new FeatureNotYetSupportedException(""+v, token);
        }        
    }

    /**
     * This prints the tail of a try block whose "try {" the caller must already have printed.
     * Execution-context warnings are thrown as SQLExceptions so that they, like errors, reach
     * fillSqlca and set SQLCA.
     */
    private void putSQLJCatch(Coder coder, int sqlcaHolderIndex) {
        //Sometimes just output a warning thrown, as opposed to an error.
        coder.println("SQLException "+SQLJ_WARN+"=((ConnectionContext) ESQL.getConnCtx(null).getContext())." +
                "getExecutionContext().getWarnings();");
        // Throwing the warning routes it to the same catch as errors. Any code after this point in
        // the try does not run when a warning exists.
        coder.println("if ("+SQLJ_WARN+"!=null) throw "+SQLJ_WARN+";");
        coder.println("} catch (SQLException _ex) {");
        // Errors are recorded in SQLCA and not propagated, so the WHENEVER tests printed
        // afterwards by endExec can react to them.
        coder.println("ESQL.fillSqlca(_ex, dh_"+sqlcaHolderIndex+");");
        coder.println("}");
    }

    /**
     * Holders for SQLJ are generated in SQLJ mode, which may produce different load and store code
     * than the JDBC generator.
     */
    private final DataHolderCodeGenerator getSQLJDataHolderCodeGenerator() {
        return new DataHolderCodeGenerator(CompilerSettings.ESQLType.SQLJ);
    }
    
    private final void generateSQLJConnect(Coder coder, SqlConnect exec) {
        // The outer braces scope the generated local sqlj$conCtx, so several CONNECT statements in
        // one method do not clash.
        coder.println("{");
        // The shared connect builder is reused with a prefix that declares the result variable.
        // Counting starts at 0, so SQLCA is dh_0.
        int count = commonGenerateConnect(coder, exec, "VConnectionContext sqlj$conCtx = ESQL.connectSQLJ", 0);

        // A DefaultContext is built only when a connection was returned. It becomes both the SQLJ
        // default and the context stored on the connection wrapper.
        coder.println("if (sqlj$conCtx != null) try {");
        coder.println("DefaultContext sqlj$ctx = new DefaultContext(sqlj$conCtx.getConnection());");
        coder.println("DefaultContext.setDefaultContext(sqlj$ctx);");
        coder.println("sqlj$conCtx.setContext(sqlj$ctx);");
        coder.println("ESQL.clearSqlca(dh_0);");
        putSQLJCatch(coder, 0);
        coder.println("}");
        endExec(coder, exec, count);
    }

    private final void generateSQLJDisconnect(Coder coder, SqlDisconnect exec) {
        int holderCount=0;
    
        //Load in sqlca holder
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();

        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex = holderCount++;
        
        coder.println("try {");
        // With ALL, every connection context is closed and removed. Otherwise only the named one,
        // or the one chosen by a null name, is.
        if(exec.getAll()) {
            coder.println("for (VConnectionContext i_cc:ESQL.getAllConnCtx()) {");
        } else {
            coder.println("{");
            StringBuffer code = new StringBuffer("VConnectionContext i_cc = ESQL.getConnCtx(");
            holderCount = addDH(exec.getAsVar(), exec.getAsTok(), dhcg, holderCount, code);
            code.append(");");
            coder.println(code);
        }
        coder.println("((ConnectionContext)i_cc.getContext()).close();");
        coder.println("ESQL.removeConnCtx (i_cc);");
        coder.println("}");

        coder.println("ESQL.clearSqlca(dh_" + sqlcaHolderIndex + ");");
        putSQLJCatch(coder, sqlcaHolderIndex);
    
        endExec(coder, exec, holderCount);
    }

    /**
     * 
     * @param coder language coder
     * @param exec statement to be executed
     */
    private final void generateSQLJExecute(Coder coder, SqlStatement exec) {
        // The query text is placed inside a #sql block for the SQLJ translator. Host variables in
        // it must match the sqlj$ names declared earlier.
        StringBuffer code = new StringBuffer("#sql {");
        code.append(exec.getQuery());
        code.append("};");
        coder.println(code);
    }

    /**
     * Has the sideeffect of all the holder variables loaded in java if
     * params!
     * 
     * @param coder
     * @param dhcg
     * @param hPref
     * @param holderCount
     * @param vars
     * @param inds
     * @param params
     * @return next holder number to use.
     */
    private final int generateSQLJHostVar(Coder coder, DataHolderCodeGenerator dhcg, String hPref, int holderCount, 
            Vector vars, Vector inds, boolean params) {
        return generateSQLJHostVar(coder, dhcg, hPref, null, holderCount, vars, inds, params);
    }
    
    /**
     * With params, each host variable is declared and initialised from its holder. Without params,
     * it is only declared, to receive output later.
     */
    private final int generateSQLJHostVar(Coder coder, DataHolderCodeGenerator dhcg, String hPref, String prepName,
            int holderCount, Vector vars, Vector inds, boolean params) {
        if (vars==null) return holderCount;
    
        // to prevent duplicate statement being loaded into sqlj$h$ variables.
        HashSet<String> allvars = new HashSet<>();
        
        for (int i = 0; i < vars.size(); i++) {
            Object var = vars.get(i);
            WHOperand varWHOP = new WHOperand(var);
            if (var instanceof VariableName) {
                VariableDeclaration vd = ((VariableName)var).getVarDecl();
                
                String sqljVar = hPref+vd.getUnivoqueName();
                // Only load in sqlj$h$ scalars if item not yet loaded
                // in program, don't want java duplicate statements.
                if (allvars.add(sqljVar)) {
                    String typeName = 
                        dhcg.generateLoadCode(varWHOP, holderCount, vd.getHandleType()!=0);
                    if (params) {
                        // BigDecimal is assigned straight from the holder getter. Every other type
                        // name is wrapped in "new Type(...)", so every type name returned here
                        // must have a matching constructor and getter.
                        if("BigDecimal".equals(typeName)) {
                            coder.println(
                                    typeName+" "+sqljVar+"="+
                                    "dh_"+holderCount+".get"+typeName+"();");
                        } else {
                            coder.println(
                                    typeName+" "+sqljVar+"=new "+typeName+
                                    "(dh_"+holderCount+".get"+typeName+"());");
                        }
                        if (prepName != null) {
                            // PreparedStatement parameters are 1-based, so list entry i becomes
                            // parameter i+1. Entry 0 is "?" number 1.
                            coder.println(prepName+".setObject("+(i+1)+","+sqljVar+");");
                        }
                    }
                    else
                        coder.println(typeName+" "+sqljVar+";");
                    holderCount++;
                }
            } else {
                dhcg.generateLoadCode(varWHOP, holderCount, false);
                holderCount++;
            }
            
            Object varInd = inds.get(i);
            if (varInd != null) {
                WHOperand indWHOP = new WHOperand(varInd);
                if (varInd instanceof VariableName) {
                    VariableDeclaration vd = ((VariableName)varInd).getVarDecl();
                    
                    dhcg.generateLoadCode(indWHOP, holderCount, false);
                    if (params) {
                        // Indicators are declared as Java short, read from the holder's short
                        // value when they are parameters.
                        coder.println("short "+hPref+vd.getUnivoqueName()+"=dh_"+holderCount+".toShort();");
                    }
                    else {
                        coder.println("short "+hPref+vd.getUnivoqueName()+";");
                    }
                } else 
                    dhcg.generateLoadCode(indWHOP, holderCount, false);
                holderCount++;
            }
        }
        return holderCount;
    }

    /**
     * Generate code to save off the variables back to the program. This would
     * be the same as the "out" type of parameter.
     * 
     * @param coder code to use to generate the output.
     * @param dhcg data holder code generator
     * @param hvPref prefix of holder.
     * @param holderCount next holder count given.
     * @param bindVars
     * @param bindInds
     */
    private final void updateSQLJBoundCols(Coder coder, DataHolderCodeGenerator dhcg, String hvPref, 
            int holderCount, Vector bindVars, Vector bindInds) {
        if (bindVars == null) return;
        
        for (int i = 0; i < bindVars.size(); i++) {
            VariableName bindVar = (VariableName)bindVars.get(i);
            // Each output host variable is copied into its holder and then stored back into the
            // program item, in the same order the holders were assigned.
            coder.println("dh_"+holderCount+".set("+hvPref+bindVar.getVarDecl().getUnivoqueName()+");");
            dhcg.generateStoreCode(bindVar, holderCount++);
            VariableName bindIndVar = (VariableName)bindInds.get(i);
            if (bindIndVar != null)
            {
                String indnm = hvPref+bindIndVar.getVarDecl().getUnivoqueName();
                // The indicator gets the truncated length of the variable just stored one holder
                // earlier (dh_(holderCount-1)) when the SQLJ indicator is 0. Otherwise it keeps
                // the indicator's own value. For example, if the variable is on dh_3 and its
                // indicator on dh_4, dh_4 gets dh_3.getTruncatedLength() when the indicator is 0.
                coder.println("dh_"+holderCount+".set("+indnm+"==0?"+
                        "dh_"+(holderCount-1)+".getTruncatedLength():"+indnm+");");
                dhcg.generateStoreCode(bindIndVar, holderCount++);
            } 
        }
    }
    
    private final void generateSQLJSelect(Coder coder, SqlSelect exec, String name) {   
        int holderCount=0;
        String hpPref="sqlj$p$";
        String hvPref="sqlj$h$";

        // load sqlca holder.
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();

        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex = holderCount++;

        coder.println("try {");
        
        // Set parameters.
        holderCount = generateSQLJHostVar(coder, dhcg, hpPref, holderCount, exec.getParmVars(), exec.getParmInds(), true);
        int bindStartCount = holderCount;
        
        holderCount = generateSQLJHostVar(coder, dhcg, hvPref, holderCount, exec.getBindVars(), exec.getBindInds(), false);
        
        // Run it!
        generateSQLJExecute(coder, exec);
        
        // Retrieve results.
        updateSQLJBoundCols(coder, dhcg, hvPref, bindStartCount, exec.getBindVars(), exec.getBindInds());  

        // SQLCA is cleared only when every step before it completed without an exception or
        // warning.
        coder.println("ESQL.clearSqlca(dh_" + sqlcaHolderIndex + ");");
        
        putSQLJCatch(coder, sqlcaHolderIndex);
        endExec(coder, exec, holderCount);
    }
    
    private final void generateSQLJDeclare(Coder coder, SqlDeclareCursor v) {
        // No code is printed for a declare. The cursor is created when the statement is opened.
        getSQLJDataHolderCodeGenerator();
    }

    private final void generateSQLJOpen(Coder coder, SqlOpen exec) {
        String hpPref="sqlj$p$"; 
        int holderCount=0;
        SqlDeclareCursor execDecl;
    
        execDecl = exec.getCursor();
    
        MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
        
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();
        
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex = holderCount++;
        
        // see if we have a cursor based off of a select or a dynamic
        // statement handled in prepare code generation.
        SqlSelect sel = execDecl.getSelect();
        coder.println("try {");
        if (sel == null) {
            //This is a prepared statement
            String prepStat = execDecl.getPrepStat();
            
            // The cursor name becomes a class field of this type, so the generated statements
            // below can assign it.
            mi.setSqljCursors(execDecl.getName(), "private VResultSetIterator");
            coder.println(execDecl.getName()+"= new VResultSetIterator ("+execDecl.getPrepStat()+",\""+
                    execDecl.getName()+"\");");
            coder.println(execDecl.getName()+".open();");

        }
        else {
            mi.setSqljCursors(execDecl.getName(), "private ResultSetIterator");
            holderCount = generateSQLJHostVar(coder, dhcg, hpPref, holderCount, sel.getParmVars(), sel.getParmInds(), true);
            // The SQLJ iterator is assigned from the cursor's SELECT. Its parameter host variables
            // are declared just before it.
            coder.println("#sql "+execDecl.getName()+"= {"+sel.getQuery()+"};");
        }

        coder.println("ESQL.clearSqlca(dh_" + sqlcaHolderIndex + ");");
 
        putSQLJCatch(coder, sqlcaHolderIndex);
        endExec(coder, exec, holderCount);
    }

    private final void generateSQLJFetch(Coder coder, SqlFetch exec) {
        int holderCount=0;
        String cursorName = exec.getCursor().getName();
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();

        // Host var/parm prefix
        String hvPref="sqlj$h$";
 
        // load sqlca holder.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex=holderCount;
        holderCount++;

        int bindStartCount = holderCount;
        Vector bindVars = exec.getBindVars();
        Vector bindInds = exec.getBindInds();

        if (bindVars == null) {
            // no INTO, so we need to know about the bindvars and indicators
            // in the cursor declare (which is in the cursor node, not here!)
            SqlDeclareCursor cur = exec.getCursor();
            SqlSelect sel = cur.getSelect();
            if (sel == null) {
                throw new FeatureNotYetSupportedException("PREPARE WITH PARAMS", token);
            } else {
                bindVars = sel.getBindVars();
                bindInds = sel.getBindInds();
            }
        }

        coder.println("try {");

        // Bind columns(s)
        for (int i = 0; i < bindVars.size(); i++) {
            VariableName bindVar = (VariableName)bindVars.get(i);
            WHOperand bindOp = new WHOperand(bindVar);
            // Each bind variable is loaded onto holders starting at bindStartCount, one per
            // variable. The result loop below reuses those same numbers, so both loops must walk
            // the list in the same order.
            dhcg.generateLoadCode(coder, bindOp, holderCount++, false);
        }

        // A cursor that was never opened, or was closed, is null here and reports an invalid
        // handle instead of failing with a NullPointerException.
        coder.println("if ("+cursorName+"==null){");
        coder.println("ESQL.esqlError(ESQL.ESQL_INVALID_HANDLE,\""+cursorName+"\");");
        coder.println("}");
        coder.println("if ("+cursorName+".next()) {");
        coder.println("ResultSet sqlj$Rs="+cursorName+".getResultSet();");
        String rs="sqlj$Rs";
        for (int i = 0; i < bindVars.size(); i++) {
            VariableName bindVar = (VariableName)bindVars.get(i);
            WHOperand bindOp = new WHOperand(bindVar);
            // A null coder is passed only to learn the Java type name for this variable. The
            // holder number is the one that already receives this column's value, so no second
            // holder is consumed.
            String typ = dhcg.generateLoadCode(null, bindOp, bindStartCount, false);
            // ResultSet names its int getter getInt, not getInteger, so the holder type name is
            // mapped before building the get call.
            if (typ.equals("Integer"))
                typ="Int";
            coder.println(
                    "dh_"+bindStartCount+".set("+
                    rs+".get"+typ+"("+(i+1)+"));");
       
            dhcg.generateStoreCode(bindVar, bindStartCount++);
            
            VariableName bindIndVar = (VariableName)bindInds.get(i);
            if (bindIndVar != null) {
                // A NULL column stores SQL_NULL_DATA into the indicator. Otherwise the indicator
                // gets the truncated length of the value just stored.
                coder.println("if ("+rs+".wasNull()) {");
                dhcg.generateStoreIntCode(bindIndVar, "ESQL.SQL_NULL_DATA");
                
                coder.println("} else {");
                dhcg.generateStoreIntCode(bindIndVar, "dh_"+(bindStartCount-1)+".getTruncatedLength()");
                
                coder.println("}");
            }
        }
        coder.println("ESQL.clearSqlca(dh_" + sqlcaHolderIndex + ");");
        coder.println("} else {");
        // When there is no next row, SQLCA is filled with the no-data exception. This is what
        // makes a WHENEVER NOT FOUND test on SQLCODE 100 fire.
        coder.println("ESQL.fillSqlca(ESQL.NO_DATA_FOUND_EX, dh_"+sqlcaHolderIndex+");");
        coder.println("}");
        putSQLJCatch(coder, sqlcaHolderIndex);
        endExec(coder, exec, holderCount);
    }
    
    /**
     * Generate output code for a SQLCA related cursor CLOSE related statement.
     * 
     * @param exec
     * @param coder
     */
    private final void generateSQLJClose(Coder coder, SqlClose exec) {
        int holderCount=0;
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();
        
        // load sqlca holder.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex=holderCount++;
    
        coder.println("try {");
        // The field is set to null after closing, so a later fetch reports an invalid handle
        // instead of using a closed iterator.
        coder.println("if ("+exec.getName()+"!=null) "+exec.getName()+".close();");
        coder.println(exec.getName()+"=null;");
        coder.println("ESQL.clearSqlca(dh_" + sqlcaHolderIndex + ");");
        putSQLJCatch(coder, sqlcaHolderIndex);
        endExec(coder, exec,holderCount);
    }
    
    private final void generateSQLJGeneric(Coder coder, SqlStatement exec) {
        String hpPref="sqlj$p$";
        int holderCount=0;
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();
        
        // load sqlca holder.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex=holderCount++;

        // Only parameters are set up. Generic statements have no output binds.
        coder.println("try {");
        // Set parameters.  No binds for GENERIC.
        holderCount = generateSQLJHostVar(coder, dhcg, hpPref, holderCount, exec.getParmVars(), exec.getParmInds(), true);
        
        // Run it!
        generateSQLJExecute(coder, exec);
        coder.println("ESQL.clearSqlca(dh_" + sqlcaHolderIndex + ");");
        putSQLJCatch(coder, sqlcaHolderIndex);
        endExec(coder, exec, holderCount);
    }

    private final void generateSQLJInsert(Coder coder, SqlInsert exec) {
        generateSQLJGeneric(coder, exec);
    }

    private final void generateSQLJDelete(Coder coder, SqlDelete exec) {
        generateSQLJGeneric(coder, exec);
    }

    private final void generateSQLJUpdate(Coder coder, SqlUpdate exec) {
        generateSQLJGeneric(coder, exec);
    }

    private final void generateSQLJCall(Coder coder, SqlCall exec) {
        generateSQLJGeneric(coder, exec);
    }

    private final void generateSQLJCommit(Coder coder, SqlCommit exec) {
        int holderCount=0;
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();
    
        // load sqlca holder.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex=holderCount++;

        coder.println("try {");
        coder.println("#sql { COMMIT };");
        coder.println("ESQL.clearSqlca(dh_" + sqlcaHolderIndex + ");");
        putSQLJCatch(coder, sqlcaHolderIndex);
    
        endExec(coder, exec, holderCount);
    }

    private final void generateSQLJRollback(Coder coder, SqlRollback exec) {
        int holderCount=0;
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();
        
        // load sqlca holder.
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex=holderCount++;

        coder.println("try {");
        coder.println("#sql { ROLLBACK };");
        coder.println("ESQL.clearSqlca(dh_" + sqlcaHolderIndex + ");");
        putSQLJCatch(coder, sqlcaHolderIndex);
        
        endExec(coder, exec, holderCount);
    }    

    private final void generateSQLJWhenever(Coder coder, SqlWhenever v){
        //Intentionally Empty
    }
    
    private final void generateSQLJSet(Coder coder, SqlSet  exec) {
        if (exec.isSetConnection()) {
            // load sqlca holder.
            int holderCount=0;
            DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();
        
            VariableName sqlcaVN = exec.sqlca;
            WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
            dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
            int sqlcaHolderIndex=holderCount++;

            coder.println("try {");
            String ctx="sqlj$ctx";
            // add connection name.
            StringBuffer code = new StringBuffer("VConnectionContext  sqlj$ctx=ESQL.getConnCtx(");
            holderCount=addDH(exec.getAsVar(), exec.getAsTok(), dhcg, holderCount, code);
            code.append(");");
            coder.println(code);
            coder.println("if (sqlj$ctx!=null) {");
            coder.println("DefaultContext.setDefaultContext((DefaultContext)sqlj$ctx.getContext());");
            coder.println("} else {");
            // The last holder used is the connection name, so its text appears in the not-found
            // error.
            coder.println("ESQL.esqlError(ESQL.ESQL_CONN_NOT_FOUND, dh_"+(holderCount-1)+".toString());");
            coder.println("}");
            
            coder.println("ESQL.clearSqlca(dh_"+sqlcaHolderIndex+");");
            putSQLJCatch(coder, sqlcaHolderIndex);
            
            endExec(coder, exec, holderCount);
        } else {
            generateSQLJGeneric(coder, exec);
        }
    }
    
    /**
     * Generate code to prepare a statement in SQLJ/JDBC. Code has to create in the case of dynamic SQL
     * a PreparedStatement variable that then can execute.
     * 
     * @param coder output coder
     * @param name name of PreparedStatement variable
     * @param code the prepare statement text.
     * @param sqlcaHolderIndex sqlca holder number
     */
    private final void generateSQLJPrepare(Coder coder, String name, StringBuffer code, int sqlcaHolderIndex) {
        // The statement is prepared on the connection of the current context, and SQLCA is cleared
        // only after a successful prepare.
        coder.println("java.sql.Connection "+SQLJ_CONN_CTX_OBJ+"=ESQL.getConnCtx(null).getConnection();");
        coder.println("if ("+SQLJ_CONN_CTX_OBJ+"!=null) {");
        coder.println(name+"="+SQLJ_CONN_CTX_OBJ+".prepareStatement (" +
                code+");");
        coder.println("ESQL.clearSqlca(dh_" + sqlcaHolderIndex + ");");
        coder.println("} else {");
        coder.println("ESQL.esqlError(ESQL.ESQL_CONN_EXCEPTION, \"\");");
        coder.println("}");
    }
    
    private final void generateSQLJPrepare(Coder coder, SqlPrepare exec) {
        int holderCount=0;
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();
        
        MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
        
        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex=holderCount++;
        
        // The prepared statement name becomes a PreparedStatement field, so EXECUTE can refer to
        // it by name later.
        mi.setSqljCursors(exec.getName(), "private java.sql.PreparedStatement");
        
        // Build the statement text expression.
        StringBuffer code = new StringBuffer("");
        holderCount=addDH(exec.getSelVar(), exec.getSelToken(), dhcg, holderCount, code);
        // The holder's text is the SQL to prepare, so the holder's toString() supplies it.
        code.append(".toString()");
        coder.println("try {");
        generateSQLJPrepare(coder, exec.getName(), code, sqlcaHolderIndex);
        putSQLJCatch(coder, sqlcaHolderIndex);
        
        endExec(coder, exec, holderCount);
    }
 
    private final void generateSQLJExecute(Coder coder, SqlExecute exec) {
        String hpPref="sqlj$p$";
        int holderCount=0;
        DataHolderCodeGenerator dhcg = getSQLJDataHolderCodeGenerator();

        VariableName sqlcaVN = exec.sqlca;
        WHOperand sqlcaWHOP = new WHOperand(sqlcaVN);
        dhcg.generateLoadCode(sqlcaWHOP, holderCount, false);
        int sqlcaHolderIndex=holderCount++;

        // a PLSQL execute is generated as a generic statement.
        if (exec.isPlsql()) {
            // A PL/SQL block runs as a generic #sql statement, which loads its own SQLCA and
            // writes its own catch.
            generateSQLJGeneric(coder, exec);
            return;
        } else {
            boolean immediate = exec.isImmediate();
            VariableName selVar = exec.getSelVar();
            Token selToken = exec.getSelToken();
            coder.println("try {");
            String prepName;
            // An immediate EXECUTE with text prepares into a local statement. Otherwise the name
            // of the earlier prepared statement field is used.
            if (immediate && (selVar != null || selToken !=null)) {
                prepName=SQLJ_IMMEDIATE;
                coder.println("java.sql.PreparedStatement "+prepName+"=null;");
                StringBuffer code = new StringBuffer("");
                holderCount=addDH(exec.getSelVar(), exec.getSelToken(), dhcg, holderCount, code);
                code.append(".toString()");
                generateSQLJPrepare(coder, prepName, code, sqlcaHolderIndex); 
            } else {
                prepName=exec.getPrepStat();
            }
            
            // Parameters are bound by position on the prepared statement before it is executed.
            holderCount = generateSQLJHostVar(coder, dhcg, hpPref, prepName, holderCount, exec.getParmVars(),
                    exec.getParmInds(), true);
    
            coder.println(prepName+".execute();");
            // SQLCA is at dh_0 here because counting started at 0.
            coder.println("ESQL.clearSqlca(dh_0);");
            putSQLJCatch(coder, sqlcaHolderIndex);
        }
        endExec(coder, exec, holderCount);
    }

}
