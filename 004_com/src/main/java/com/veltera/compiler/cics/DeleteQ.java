/*
 * Parses DELETEQ with an optional TS or TD qualifier plus QUEUE and SYSID options, and generates a
 * WebICS deleteQTS or deleteQTD call followed by the handle-condition test. QUEUE is required, and
 * each option may appear once.
 */
package com.veltera.compiler.cics;

import com.veltera.compiler.Block;
import com.veltera.compiler.EndOfProgramException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.UnexpectedTokenException;

public class DeleteQ extends Command
{
	public final String rcsid = "$Id: DeleteQ.java,v 1.3 2007/05/18 13:27:26 user1 Exp $" ;
	boolean transientData;
	private Argument queue;
	private Argument sysid;

	public DeleteQ( Exec es, Token kw, Block par, Pcc p, TokenManager t
					, Errors err ) 
	throws GeneralErrorException, EndOfProgramException
	{
		super( es, kw, par, p, t, err );

		Token tk = tm.getToken();
		// TS or TD is consumed only as the first word; with neither, that token is kept for the
		// option loop and the TS form is used.
		if( "TS".equals( tk.getWord() ) ) {
			tk = tm.getToken();
		}
		else if( "TD".equals( tk.getWord() ) ) {
			transientData = true;
			tk = tm.getToken();
		}

		// Any word other than QUEUE or SYSID ends parsing with UnexpectedTokenException; the 428
		// terminator is pushed back afterwards for Exec.
		while( tk.getToknum() != 428 ) {

			String w = tk.getWord();
			if( "QUEUE".equals( w ) ) {
				if( queue != null )
					throw new GeneralErrorException( E_INVALID_ARGUMENTS,
							S_S_ERROR, tk, tk.getWord(), err );
				queue = Argument.get( tk, p, t, err );
			}
			else if( "SYSID".equals( w ) ) {
				if( sysid != null )
					throw new GeneralErrorException( E_INVALID_ARGUMENTS,
							S_S_ERROR, tk, tk.getWord(), err );
				sysid = Argument.get( tk, p, t, err );
			}
			else throw new UnexpectedTokenException( tk, err );

			tk = tm.getToken();

		}
		tm.ungetToken();
		if( queue == null  )
			throw new GeneralErrorException( E_INVALID_ARGUMENTS,
							S_S_ERROR, kw, kw.getWord(), err );
	}
	public String getCode()
	{
		StringBuffer result = new StringBuffer();

		result.append( parent.getIndent() );

		getCodeDebug( result );
		// transientData true selects deleteQTD and false selects deleteQTS.
		if( transientData )
			result.append( "WebICS.deleteQTD(" + EIBNAME + ")" );
		else
			result.append( "WebICS.deleteQTS(" + EIBNAME + ")" );
							
		// queue cannot be null here, because the constructor rejects a command without it.
		result.append( ".queue(" + queue.getCode() + ")" );
		if( sysid != null ) 
			result.append( ".sysid(" + sysid.getCode() + ")" );
		result.append( ".go();" );
							
		result.append( eol );
		handleCondition( result );

		getCodeDebugEnd( result );
		return result.toString();
	}
}
