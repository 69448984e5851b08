package com.veltera.compiler;

/**
 * Esql Sql statement management for the Esql declare cursor.<p>
 * Esql sql statement Object representation<br>
 *
 */
public class SqlDeclareCursor extends SqlStatement {

public final String rcsid = "$Id: SqlDeclareCursor.java,v 1.9 2009/01/22 14:11:46 devuser Exp $";

	private SqlSelect sel;
	private String prepStat;
	private VariableName prepHndl;
	private boolean forUpdate;
	private int holdOption; // control HOLD clause
	private boolean currentOf=false; // control WHERE CURRENT OF clause
	private String declareCursorMethodName;

/**
 * Parse the declare statement: a cursor declaration, a table
 * declaration (skipped) or a statement declaration.
 */
public SqlDeclareCursor( ExecSql exec,
							   Token keyword,
							   Pcc pc,
							   TokenManager tm,
							   Errors err
							   ) throws GeneralErrorException, EndOfProgramException {
	super( exec, keyword, null, pc, tm, err, false );

	Token tk;

	curName = getSqlToken().getWord();

	if( (tk=getSqlToken()).getToknum() == 382)	{
		// optional hold clause before FOR
		if ((tk=getSqlToken()).getToknum()==Token.WITH){
			if ((tk=getSqlToken()).getToknum()==585) {
				// holdOption stays 0 without the clause; it is 1 or 2 depending on the token that
				// follows, and HOLD must come after.
				holdOption = 2;
				tk=getSqlToken();
			} else {
				holdOption = 1;
			}
			if ((tk.getToknum()!=Token.VARIABLE)&&(!tk.getWord().equals("HOLD"))) {
				throw new ExpectedFoundException(tk,error,"'HOLD'");
			}
			tk=getSqlToken();
		}
		init( tk);
  	} else {
 		// A table declaration skips everything up to the balancing ')' and registers no cursor.
 		// Reaching the end of the statement first stops the skip and gives that token back.
 		if ( (tk.getToknum() == 771)) {
 			if ( (tk=getSqlToken()).getToknum() == 40) {
 				int openPar=0;
 				do {
					if (tk.getToknum() == 40)
						openPar++;
					else if (tk.getToknum() == 41)
						openPar--;
					// skip all until ')' or the end of the exec sql
					else if (tk.getToknum() == 428){
						ungetSqlToken();
						break;
					}
				} while ((openPar>0) && ((tk=getSqlToken())!=null));
				return;
 			}
			throw new ExpectedFoundException(tk,error,"'('");
 		}
		if ( !tk.getWord().equalsIgnoreCase("STATEMENT")) {
			throw new ExpectedFoundException(tk,error,"'CURSOR'");
		}
	}
}

public SqlDeclareCursor( VariableName varHndl,
 						 ExecSql exec,
 						 Token keyword,
						 Pcc pc,
						 TokenManager tm,
						 Errors err
						 ) throws GeneralErrorException, EndOfProgramException {
	super( exec, keyword, null, pc, tm, err, false );
	// In the handle form the caller supplies the cursor handle and no cursor name is parsed.
	cursHndl = varHndl;
	Token tk = getSqlToken();
	init( tk);
}


private void init( Token tk) throws GeneralErrorException, EndOfProgramException {
	// for <select statement> | :handle | statement name
	if( tk.getToknum() ==487){
		switch( ( tk=getSqlToken()).getToknum() ) {
		case 700: {
			sel = new SqlSelect( exec, tk, null, pc, tm, error, false); // handle's declare
			if( (tk=getSqlToken()).getToknum() == 487 ) {
				if( (tk=getSqlToken()).getToknum() != 806) {
					throw new ExpectedFoundException(tk,error,"'UPDATE'");}
				forUpdate = true;
				tk = getSqlToken();
			}
			if( tk.getWord().equalsIgnoreCase("ORDER")) {
				// ORDER and everything after it are appended to the select up to the end of the
				// statement, and that end token is given back.
				sel.addToken(tk);
				while ( (tk = getSqlToken()).getToknum() !=428)
					sel.addToken(tk);
				ungetSqlToken();
			} else {
				//  No ORDER part of statement, returning token
				ungetSqlToken();
			}
			break;
		}
		case 58: {
				prepHndl = getHostVariable();
				// The host variable must be declared as a handle.
				if (prepHndl.getVarDecl().getHandleType()==0) {
				throw new GeneralErrorException( E_SYNTAX_ERROR, S_S_ERROR, prepHndl.getNameToken(), prepHndl.getName(), error);
			}
			break;
		}
		default: {
			// other  dml statement
			prepStat = tk.getWord();
			break;
		}
		} // end of switch tk =SELECT, :hndl, default

		// A duplicate cursor name is rejected with error 137. A cursor declared by handle has no
		// name and is not registered.
		if ( (curName!=null) && !pc.addSqlCursor( this)) {
			throw new GeneralErrorException(E_ESQL_CURSOR_DUP, S_S_ERROR,tk, getName(), error);
		}
		// create handle
		createCursHndl( pc );
	} else {
		throw new ExpectedFoundException(tk,error,"'FOR'");
	}
}


/**
 * Get the cursor name
 */
	public String getName()	{
		return( curName );
	}

/**
 * Check method for declare cursor sql statement
 */
	public void check() throws GeneralErrorException	{
		if( sel != null) {
			sel.check();
		}
	}

/**
 * Ignore this getCode.
 * The generation is done in the method below
 * @see #getCode(Pcc,Block)
 */
	public String getCode() {
		// The code needs the enclosing block, so it is produced by getCode(Pcc, Block).
		return( "" );
	}

/**
 * Return the generated cursor code.
 * <ul>
 *
 * <li>generate, once, a method declaring the cursor
 *
 * <li>call that method, returning when it gives a positive value
 *
 * </ul>
 */
	public String getCode( Pcc pc, Block parent) {
		this.parent = parent;
		StringBuffer Return    = new StringBuffer();

		boolean bigOpt=pc.getSplitFlag();

		// The declaring method is generated once per instance and added to pc. Its suffix is the
		// count of methods already added, so the third one is EXEC_SQL_DECLARE_CURSOR$$2.
		if (declareCursorMethodName==null){

			declareCursorMethodName="EXEC_SQL_DECLARE_CURSOR$$"+
			  pc.sqlCursorMethodsCode.size();
			StringBuffer buf=new StringBuffer();
			buf.append("   ");
			// With the split flag set the method is not private, because the call below goes
			// through $$theMethod$$ or $$theProgram$$.
			if (!bigOpt){buf.append("private ");}
			buf.append("final int ");
			buf.append(declareCursorMethodName);
			buf.append("()");
			ProcedureDivision procedure = pc.getProcedureDivision();
			if (procedure.raising!=null)
				{procedure.getThrows(buf);buf.append(", GotoException {");}
			else
			{ buf.append(" throws GotoException {");}
			buf.append(eol);
			if( sel != null ) {
				sel.parent = parent;
				sel.pc = pc;
				sel.cursHndl = cursHndl;
				sel.getCode(buf, curName,false,holdOption,currentOf);
			} else	{
				getCodeGeneric(pc,buf, curName, prepStat, prepHndl, false, null, null, null, null, holdOption, currentOf);
			}
			buf.append("      return 0;");
			buf.append(eol);
			buf.append("   }");
			buf.append(eol);
			pc.sqlCursorMethodsCode.add(buf);
		}
		// The unique id keeps the result variable distinct when several declarations share one
		// block.
		String varname="declare_cursor_ret$"+getUniqueId();
		Return.append("int "+varname+";");
		Return.append( eol);
		Return.append( parent.getIndent());
		// The generated method returns 0 on success. A positive result makes the caller return
		// that value at once.
		Return.append("if((" + varname +"=");
		if (bigOpt) {
			if(this.pc instanceof CobolMethod) {
				Return.append("$$theMethod$$.");
			} else {
				Return.append("$$theProgram$$.");
			}
		}
		Return.append(declareCursorMethodName+"()) > 0)");
		Return.append( eol);
		Return.append( parent.getIndent());
		Return.append("   return " + varname + ";");
		Return.append( eol);
		return( Return.toString() );
	}

	public void setCurrentOf() {currentOf=true;}
	public boolean getCurrentOf() {return currentOf;}
	public boolean isForUpdate() { return forUpdate;}
	public int getHold() { return holdOption;}
	public SqlSelect getSelect() { return sel;}
	public VariableName getPrepHndl() { return prepHndl;}
	public String getPrepStat() { return prepStat;}

} // end of class SqlDeclareCursor
