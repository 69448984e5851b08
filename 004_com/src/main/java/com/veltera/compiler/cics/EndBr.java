/*
 * Parses ENDBR, which accepts FILE or its synonym DATASET and an optional RESP, and generates a
 * WebICS.endbr call. Unlike Delete and DeleteQ, it emits no handle-condition test after the call.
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

public class EndBr extends Command
{
	public final String rcsid ="" ;

	private Argument filename;
	private Argument resp;

	public EndBr( Exec es, Token kw, Block par, Pcc p, TokenManager t
					, Errors err ) throws GeneralErrorException,EndOfProgramException
	{
		super( es, kw, par, p, t, err );

		Token tk = tm.getToken();
		// Each option may appear once; a missing FILE or DATASET is reported at the ENDBR keyword
		// after the terminator has been pushed back.
		while( tk.getToknum() != 428 ) {

			String w = tk.getWord();
			if( "FILE".equals( w ) || "DATASET".equals( w ) ) {
				if( filename != null )
					throw new GeneralErrorException( E_INVALID_ARGUMENTS,
								S_S_ERROR, tk, tk.getWord(), err );
				filename = Argument.get( kw, p, t, err );
			}
			else if( "RESP".equals( w ) ) {
				if( resp != null )
					throw new GeneralErrorException( E_INVALID_ARGUMENTS,
								S_S_ERROR, tk, tk.getWord(), err );
				resp = Argument.get( kw, p, t, err );
			}
			else throw new UnexpectedTokenException( tk, err );

			tk = tm.getToken();

		}
		tm.ungetToken();
		if( filename == null  )
			throw new GeneralErrorException( E_INVALID_ARGUMENTS,
						S_S_ERROR, kw, kw.getWord(), err );
	}
	/**
	 * The empty body replaces the inherited check, so DFHEIBLK and DFH-HANDLE are not verified for
	 * this command.
	 */
	public void check() throws GeneralErrorException
	{
	}
	public String getCode()
	{
		StringBuffer result = new StringBuffer();
		result.append( parent.getIndent() );
		getCodeDebug( result );
		// The output has the form WebICS.endbr(DFHEIBLK).file(...).go(); with .resp(...) inserted
		// before go() when RESP was given.
		result.append( "WebICS.endbr(" + EIBNAME + ")" );
		result.append( ".file(" + filename.getCode() + ")" );
		if( resp != null ) 
			result.append( ".resp(" + resp.getCode() + ")" );
		result.append( ".go();" );
		result.append( eol );
		getCodeDebugEnd( result );
		return result.toString();
	}
}
