/*
 * Parses an embedded SQL FREE that names a host variable and emits an Esql.FREE call on it.
 * check() requires that variable to be a handle. getCode() passes the handle together with a
 * reference to the owning generated class.
 */
package com.veltera.compiler;

/*
 * parse the FREE statement <p>
 * it calls the FREE function on the given handle
 * 
 */
public class SqlFree extends SqlStatement {
	public final String rcsid = "$Id: SqlFree.java,v 1.6 2008/06/19 09:20:32 jdoe Exp $";

	public SqlFree(ExecSql es,Token kw,Block par,Pcc p,TokenManager t, Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);

		Token tk;
		// Only token 58 followed by a host variable is accepted; anything else raises an
		// unexpected-token error.
		if((tk = getSqlToken()).getToknum() == 58) {
			cursHndl = getHostVariable();
		} else {
			throw new UnexpectedTokenException(tk,error);
		}
	}
	public void check() throws GeneralErrorException {
		cursHndl.check(pc);
		// After the variable's own check, a declaration that is not a handle raises a type-clash
		// error.
		if(!cursHndl.getVarDecl().isHandle()) {
			throw new GeneralErrorException(E_TYPE_CLASH, S_S_ERROR, 
					cursHndl.getNameToken(), 
					cursHndl.getNameToken().getWord(), 
					error);
		}
	}
	@Override
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		Return.append(getReturnCode());
		Return.append(".set(Esql.FREE(new Object[] {");
		Return.append(cursHndl.getCode());
		Return.append(", "+pc.getClassName());
		// Factory code passes ClassName.class, instance code ClassName.this; unlike the other
		// statements, no WHENEVER handling is added.
		if(pc.isFactory()) {
			Return.append(".class");
		} else {
			Return.append(".this");
		}
		Return.append("}));");
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
