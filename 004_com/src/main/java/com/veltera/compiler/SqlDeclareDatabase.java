package com.veltera.compiler;

/**
 * Esql Sql statement management for the Esql declare statement
 * declare 'dbase' database
 * Esql sql statement Object representation
 */
public class SqlDeclareDatabase extends SqlStatement
{
	public final String rcsid = "$Id$";

	public SqlDeclareDatabase( ExecSql execSql,
							Token keyword,
							Pcc pc,
							TokenManager tm,
							Errors err )
		throws GeneralErrorException, EndOfProgramException
	{
		super( execSql, keyword, null, pc, tm, err, false);
		// The name comes before DATABASE. It is only registered with pc, and no code is generated
		// for this statement.
		String dbName = getSqlToken().getWord();
		Token tk = getSqlToken();
		if( !tk.getWord().equalsIgnoreCase("DATABASE"))
			throw new ExpectedFoundException(tk,error,"'DATABASE'");
		pc.addSqlDatabase(dbName);
	}

	public void check() throws GeneralErrorException {}

	public String getCode(){return "";}
}
