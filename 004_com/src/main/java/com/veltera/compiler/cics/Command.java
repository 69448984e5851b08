/*
 * Abstract base for the commands inside an EXEC block. It keeps the owning Exec, lets subclasses
 * check that the EIB and handle variables exist, and emits the runtime test placed after a
 * command's call so that a registered HANDLE CONDITION can redirect control.
 */
package com.veltera.compiler.cics;

import com.veltera.compiler.Block;
import com.veltera.compiler.Errors;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.Verb;

public abstract class Command extends Verb
{
	private Exec e;
	protected static final String EIBNAME = "DFHEIBLK";

	public Command( Exec es, Token kw, Block par, Pcc p, TokenManager t
						, Errors err )
	{
		super( kw, par, p, t, err );
		e = es;
		// handleCondition may return a HANDLE CONDITION paragraph, as a GO TO would.
		par.getParent().setHasGoto( true );
	}
	/**
	 * Subclasses that keep this check have DFHEIBLK checked with check and DFH-HANDLE with
	 * checkAny, both against the program context.
	 */
	public void check() throws GeneralErrorException
	{
		VariableName eib = new VariableName( 
			new Token( Token.VARIABLE,
				EIBNAME, keyWord.getFLN(), keyWord.getOffset(), keyWord.getFileName() ) );
		eib.check( pc );

		VariableName hndl = new VariableName( 
			new Token( Token.VARIABLE, 
					"DFH-HANDLE", keyWord.getFLN(), keyWord.getOffset(), keyWord.getFileName() ));
		hndl.checkAny( pc );
	}
	/**
	 * Emits code that returns jump() from the generated method when a handler is set and jump() is
	 * non-zero, and otherwise abends with the EIB. jump() appears twice in the emitted text, and
	 * every emitted line starts with the parent block's indent.
	 */
	public void handleCondition( StringBuffer result )
	{
		result.append( parent.getIndent() );
		result.append( "if (DFH_HANDLE != null) {" );
		result.append( eol );
		result.append( parent.getIndent() );
		result.append( "   if (DFH_HANDLE.jump() != 0)" );
		result.append( eol );
		result.append( parent.getIndent() );
		result.append( "      return DFH_HANDLE.jump();" );
		result.append( eol );
		result.append( parent.getIndent() );
		result.append( "   else" );
		result.append( eol );
		result.append( parent.getIndent() );
		result.append( "      WebICS.abend (" );
		result.append( EIBNAME );
		result.append( ");" );
		result.append( eol );
		result.append( parent.getIndent() );
		result.append( "}" );
					
		result.append( eol );
	}
}
