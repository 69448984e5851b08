/*
 * Parses one EXEC SQL block, turning each SQL keyword into a statement object collected in stats,
 * and generates code by concatenating their output. The constructor first declares helper ESQL
 * variables through init. It then resolves an optional AT connection, or the default database,
 * into a SqlSet that is queued ahead of each statement needing a connection. Keywords are looked
 * up in the static sqlToken table. WHENEVER clauses are stored on the Pcc, where the getWhen
 * methods read them, and a block holding one emits no code.
 */
package com.veltera.compiler;

import java.util.Hashtable;

public class ExecSql
extends Verb
implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: ExecSql.java,v 1.10 2007/06/21 15:19:36 rroe Exp $";

	/**
	 * Codes for the keyword table; SQL_PL_EQ and SQL_PL_CAT have no entry in it.
	 */
	static final int SQL_INCLUDE = 10101;
	static final int SQL_CONNECT = 10102;
	static final int SQL_DISCONNECT = 10103;
	static final int SQL_WHENEVER = 10104;
	static final int SQL_COMMIT = 10105;
	static final int SQL_ROLLBACK = 10106;
	static final int SQL_PREPARE = 10107;
	static final int SQL_DECLARE = 10108;
	static final int SQL_EXECUTE = 10109;
	static final int SQL_FETCH = 10110;
	static final int SQL_CLOSE = 10111;
	static final int SQL_OPEN = 10112;
	static final int SQL_ALLOCATE = 10113;
	static final int SQL_FREE = 10114;
	static final int SQL_ALTER = 10115;
	static final int SQL_CREATE = 10116;
	static final int SQL_DROP = 10117;
	static final int SQL_GRANT = 10118;
	static final int SQL_REVOKE = 10119;
	static final int SQL_DESCRIBE = 10120;
	static final int SQL_GET = 10121;
	static final int SQL_SET = 10122;
	static final int SQL_DELETE = 10123;
	static final int SQL_INSERT = 10124;
	static final int SQL_SELECT = 10125;
	static final int SQL_UPDATE = 10126;
	static final int SQL_CALL = 10127;
	static final int SQL_PL_EQ = 10128;
	static final int SQL_PL_CAT = 10129;

	/**
	 * Parsed sub-statements in source order; the same SqlSet may appear more than once.
	 */
	private final VerbList stats = new VerbList();

	private boolean isWhenever;

	/**
	 * Keys are upper case, and getSqlToken uppercases its argument, so lookup ignores case.
	 */
	private static Hashtable sqlToken = new Hashtable();
	/**
	 * Shared by all instances: init declares the helper variables only when the current Pcc
	 * differs from the last one seen.
	 */
	private static Pcc lastPcc;
	static {
		sqlToken.put("INCLUDE", new Integer(SQL_INCLUDE));
		sqlToken.put("CONNECT", new Integer(SQL_CONNECT));
		sqlToken.put("DISCONNECT", new Integer(SQL_DISCONNECT));
		sqlToken.put("WHENEVER", new Integer(SQL_WHENEVER));
		sqlToken.put("COMMIT", new Integer(SQL_COMMIT));
		sqlToken.put("ROLLBACK", new Integer(SQL_ROLLBACK));
		sqlToken.put("PREPARE", new Integer(SQL_PREPARE));
		sqlToken.put("DECLARE", new Integer(SQL_DECLARE));
		sqlToken.put("EXECUTE", new Integer(SQL_EXECUTE));
		sqlToken.put("FETCH", new Integer(SQL_FETCH));
		sqlToken.put("CLOSE", new Integer(SQL_CLOSE));
		sqlToken.put("OPEN", new Integer(SQL_OPEN));
		sqlToken.put("ALTER", new Integer(SQL_ALTER));
		sqlToken.put("CREATE", new Integer(SQL_CREATE));
		sqlToken.put("DROP", new Integer(SQL_DROP));
		sqlToken.put("GRANT", new Integer(SQL_GRANT));
		sqlToken.put("REVOKE", new Integer(SQL_REVOKE));
		sqlToken.put("ALLOCATE", new Integer(SQL_ALLOCATE));
		sqlToken.put("FREE", new Integer(SQL_FREE));
		sqlToken.put("DESCRIBE", new Integer(SQL_DESCRIBE));
		sqlToken.put("GET", new Integer(SQL_GET));
		sqlToken.put("SET", new Integer(SQL_SET));
		sqlToken.put("DELETE", new Integer(SQL_DELETE));
		sqlToken.put("INSERT", new Integer(SQL_INSERT));
		sqlToken.put("SELECT", new Integer(SQL_SELECT));
		sqlToken.put("UPDATE", new Integer(SQL_UPDATE));
		sqlToken.put("CALL", new Integer(SQL_CALL));
	}
	static int getSqlToken(String s) {
		Integer num = (Integer)sqlToken.get(s.toUpperCase());
		if (num != null)
			return num.intValue();
		// Unknown words yield 0, which reaches the default branch of the constructor's switch and
		// throws.
		return 0;
	}

	public ExecSql(Token kw, Block par, Pcc p, TokenManager t, Errors err)
	throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		Token tk, sTk;
		SqlSet set = null;
		init();
		// Tells the token manager that an EXEC SQL block is being read; it is reset after the
		// loop.
		t.inExecSql = true;
		tk = tm.getToken();
		if ( tk.getWord().equals("AT") ) {
			// If the token after AT is numbered 58, a variable reference is parsed and passed to
			// SqlSet; otherwise the word itself names the database.
			if ( (tk = tm.getToken() ).getToknum() == 58 ) {
				VariableName atVar = VariableName.get(tm, error, pc);
				if ( atVar == null )
					throw new UnexpectedTokenException(tm.getToken(),error);
				set = new SqlSet(this, tk, atVar, par, p, t, err);
				tk = tm.getToken();
			}
			else {
				Token dbTk = new Token(tk);
				dbTk.setToknum(Token.NONNUMERIC);
				// The name becomes a quoted literal with hyphens turned into underscores, e.g. AT
				// MY-DB gives 'MY_DB'.
				dbTk.setWord("'"+tk.getWord().replace('-','_')+"'");
				set = new SqlSet(this, dbTk, null, par, p, t, err);
				tk = tm.getToken();
			}
		}
		else if ( p.hasAnySqlDatabase() ) {
			// Without AT, a program with any SQL database selects 'DEFAULT'. tk stays the first
			// token here, so the loop below reads it.
			Token dbTk = new Token(tk);
			dbTk.setToknum(Token.NONNUMERIC);
			dbTk.setWord("'"+"DEFAULT"+"'");
			set = new SqlSet(this, dbTk, null, par, p, t, err);
		}
		// A block starting with BEGIN or END is skipped as far as the token numbered 428.
		if ( tk.getWord().equals("BEGIN") || tk.getWord().equals("END") )
			while ( (tk = tm.getToken()).getToknum() != 428 );
		// Pushes back the last token read. This is either the first keyword or, after a skip, the
		// 428 token, so the loop then exits at once.
		tm.ungetToken();
		while ( (tk = tm.getToken()).getToknum() != 428 ) {
			// Tokens numbered 10021 are ignored.
			if (tk.getToknum() == 10021) {
				continue;
			}
			try {
				int sqlTk = getSqlToken(tk.getWord());
				// When there is no parent block, only DECLARE is accepted.
				if ( par == null && sqlTk != SQL_DECLARE ) {
					throw new GeneralErrorException(E_ESQL_NOT_HERE, S_S_ERROR, tk, tk.getWord(), error);
				}
				switch ( getSqlToken(tk.getWord()) ) {
				case SQL_INCLUDE:
					while ( (tk = tm.getToken()).getToknum() != 428 );
					tm.ungetToken();
					break;
				case SQL_CONNECT:
					stats.addItem(new SqlConnect(this, tk, par, p, t, err));
					break;
				case SQL_DISCONNECT:
					stats.addItem(new SqlDisconnect(this, tk, par, p, t, err));
					break;
				case SQL_WHENEVER:
					SqlWhenever we;
					// Any WHENEVER marks the whole block, so getCode emits nothing for it. The
					// clause is kept on pc by kind, replacing the previous one of that kind.
					isWhenever = true;
					stats.addItem(
							we = new SqlWhenever(this, tk, par, p, t, err));
					if ( we.isWarning() ) {
						pc.warning = we;
					}
					else if ( we.isNotFound() ) {
						pc.notFound = we;
					}
					else {
						pc.werror = we;
					}
					break;
				case SQL_COMMIT:
					// The connection selection is added before each statement that needs it;
					// CONNECT, DISCONNECT, FETCH, OPEN, CLOSE, PREPARE, ALLOCATE, FREE and SET get
					// none.
					if ( set != null )
						stats.addItem(set);
					stats.addItem(new SqlCommit(this, tk, par, p, t, err));
					break;
				case SQL_ROLLBACK:
					if ( set != null )
						stats.addItem(set);
					stats.addItem(new SqlRollback(this, tk, par, p, t, err));
					break;
				case SQL_PREPARE:
					stats.addItem(new SqlPrepare(this, tk, par, p, t, err));
					break;
				case SQL_DECLARE:
					// Looks ahead to find the declared kind, then pushes the tokens back so the
					// statement parser starts right after DECLARE. E.g. DECLARE A . B CURSOR reads
					// A, ., B and CURSOR and ungets all four, while DECLARE C CURSOR reads C and
					// CURSOR and ungets two.
					boolean dot = false;
					int globalTemporary = 0;
					sTk = tm.getToken();
					if (sTk.getWord().equals("GLOBAL")) {
						globalTemporary ++;
					}
					sTk = tm.getToken();
					if (sTk.getWord().equals(".")) {
						dot = true;
						sTk = tm.getToken();
						sTk = tm.getToken();
					}
					else if (sTk.getWord().equals("TEMPORARY")) {
						globalTemporary ++;
						sTk = tm.getToken();
					}
					tm.ungetToken();
					tm.ungetToken();
					if (dot) {
						tm.ungetToken();
						tm.ungetToken();
					}
					if (sTk.getWord().equals("CURSOR")) {
						if ( set != null )
							stats.addItem(set);
						stats.addItem(
								new SqlDeclareCursor(this, tk, p, t, err));
					}
					else if (sTk.getWord().equals("TABLE")) { // DECLARE GLOBAL TEMPORARY TABLE
						// In the GLOBAL TEMPORARY TABLE case three tokens were read but only two
						// pushed back, so the extra unget below returns GLOBAL as well.
						if (globalTemporary != 2)
							new SqlGeneric(this, tk, par, p, t, err);
						else {
							if ( set != null )
								stats.addItem(set);
							tm.ungetToken();
							stats.addItem(new SqlGeneric(this, tk, par, p, t, 
									err));
						}
					}
					else if (sTk.getWord().equals("DATABASE")) {
						new SqlDeclareDatabase(this, tk, p, t, err);
					}
					else if (sTk.getWord().equals("STATEMENT")) {
						new SqlDeclareCursor(this, tk, p, t, err);
					}
					else {
						throw new UnexpectedTokenException(tk, error);
					}
					break;
				case SQL_EXECUTE:
					if ( set != null )
						stats.addItem(set);
					stats.addItem(new SqlExecute(this, tk, par, p, t, err));
					break;
				case SQL_FETCH:
					stats.addItem(new SqlFetch(this, tk, par, p, t, err));
					break;
				case SQL_CLOSE:
					stats.addItem(new SqlClose(this, tk, par, p, t, err));
					break;
				case SQL_OPEN:
					stats.addItem(new SqlOpen(this, tk, par, p, t, err));
					break;
				case SQL_ALLOCATE:
					stats.addItem(new SqlAllocate(this, tk, par, p, t, err));
					break;
				case SQL_FREE:
					stats.addItem(new SqlFree(this, tk, par, p, t, err));
					break;
				case SQL_SELECT:
					if ( set != null )
						stats.addItem(set);
					stats.addItem(new SqlSelect(this, tk, par, p, t, err, true));
					break;
				case SQL_UPDATE:
					if ( set != null )
						stats.addItem(set);
					stats.addItem(new SqlUpdate(this, tk, par, p, t, err));
					break;
				case SQL_INSERT:
					if ( set != null )
						stats.addItem(set);
					stats.addItem(new SqlInsert(this, tk, par, p, t, err));
					break;
				case SQL_DELETE:
					if ( set != null )
						stats.addItem(set);
					stats.addItem(new SqlDelete(this, tk, par, p, t, err));
					break;
				case SQL_SET:
					// Peeks at the token after SET and pushes it back.
					sTk = tm.getToken();
					tm.ungetToken();
					stats.addItem(new SqlSet(this, tk, par, p, t, err));
					break;
				case 428:
				case SQL_GET:
					break;
				case SQL_ALTER:
				case SQL_CREATE:
				case SQL_DROP:
				case SQL_GRANT:
				case SQL_REVOKE:
					if ( set != null )
						stats.addItem(set);
					stats.addItem(new SqlGeneric(this, tk, par, p, t, err));
					break;
				case SQL_CALL:
					if ( set != null )
						stats.addItem(set);
					stats.addItem(new SqlCall(this, tk, par, p, t, err));
					break;
				default:
					throw new UnexpectedTokenException(tk, error);
				}
			} catch (GeneralErrorException e) {
				while ( tm.getToken().getToknum() != 428 );
				throw e;
			}
		}
		t.inExecSql = false;
	}

	private void init() {
		// Helper variables belong to pc itself when it is a CobolMethod, otherwise to its parent.
		if ( lastPcc != pc ) {
			Token tk;
			VariableDeclaration vd;
			Pcc par;
			if (pc instanceof CobolMethod) {
				par = pc;
			}
			else {
				par = pc.parent;
			}
			tk = new Token(Token.VARIABLE, "ESQL-CURS-HNDL", 0, 0, tm.getFileName());
			// ESQL-CURS-HNDL is declared as a handle and the two bind variables as default numeric
			// pictures; each is added, loaded into pc and marked used.
			pc.fixedVars.addItem(vd = VariableDeclaration.getHandle(par,tm,tk));
			pc.loadVariable(vd);
			vd.setUsed();

			tk = new Token(Token.VARIABLE, "ESQL-BIND-IND", 0, 0,tm.getFileName());
			pc.fixedVars.addItem(vd = VariableDeclaration.getPicDefaultNum(par,tm,tk,true));
			pc.loadVariable(vd);
			vd.setUsed();

			tk = new Token(Token.VARIABLE, "ESQL-BIND-TYPE", 0, 0,tm.getFileName());
			pc.fixedVars.addItem(vd = VariableDeclaration.getPicDefaultNum(par,tm,tk,true));
			pc.loadVariable(vd);
			vd.setUsed();

			lastPcc = pc;
		}

	}
	public void check() throws GeneralErrorException {
		for ( Verb v = stats.getFirst(); v != null; v = stats.getNext() )
			v.check();
	}

	public String getCode() {
		StringBuffer result = new StringBuffer();
		// Output is each statement's code in parse order, or nothing when the block held a
		// WHENEVER.
		if ( ! isWhenever ) {
			for ( Verb v = stats.getFirst(); v != null; v = stats.getNext() ) {
				result.append(v.getCode());
			}
		}
		return result.toString();
	}

	public VerbList getStatements() {
		return stats;
	}

	/**
	 * These read from the Pcc, so they return the latest clause of each kind, which may come from
	 * an earlier EXEC SQL block.
	 */
	public SqlWhenever getWhenError() {
		return pc.werror;
	}

	public SqlWhenever getWhenWarn() {
		return pc.warning;
	}
	public SqlWhenever getWhenNotFound() {
		return pc.notFound;
	}

}
