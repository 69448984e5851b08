/*
 * Parses the options of a DELETE file command and generates a fluent WebICS.delete call followed
 * by the handle-condition test. Options may come in any order but each at most once. FILE is
 * required, and GENERIC needs KEYLENGTH.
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

public class Delete extends Command
{
	public final String rcsid = "" ;
	boolean generic = false;
	private Argument filename;
	private Argument keylength;
	private Argument numrec;
	private Argument ridfld;
	boolean rrn = false;
	private Argument sysid;

	public Delete( Exec es, Token kw, Block par, Pcc p, TokenManager t
					, Errors err ) 
	throws GeneralErrorException, EndOfProgramException
	{
		super( es, kw, par, p, t, err );
		Token tk = tm.getToken();

		// Options are read until token 428. Each valued option takes its argument through
		// Argument.get, which demands exactly one value in parentheses.
		while( tk.getToknum() != 428 ) {

			String w = tk.getWord();
			if( "FILE".equals( w ) ) {
				// A repeated option raises E_INVALID_ARGUMENTS instead of overwriting the earlier
				// value; the same guard is used for every option below.
				if( filename != null )
					throw new	GeneralErrorException( E_INVALID_ARGUMENTS, S_S_ERROR,
									tk, tk.getWord(), err );
				filename = Argument.get( tk, p, t, err );
			}
			else if( "GENERIC".equals( w ) ) {
				if( generic )
					throw new	GeneralErrorException( E_INVALID_ARGUMENTS, S_S_ERROR, tk,
									tk.getWord(), err );
				generic = true;
			}
			else if( "KEYLENGTH".equals( w ) ) {
				if( keylength != null )
					throw new	GeneralErrorException( E_INVALID_ARGUMENTS, S_S_ERROR, tk,
									tk.getWord(), err );
				keylength = Argument.get( tk, p, t, err );
			}
			else if( "NUMREC".equals( w ) ) {
				if( numrec != null )
					throw new	GeneralErrorException( E_INVALID_ARGUMENTS, S_S_ERROR, tk,
									tk.getWord(), err );
				numrec = Argument.get( tk, p, t, err );
			}
			else if( "RIDFLD".equals( w ) ) {
				if( ridfld != null )
					throw new	GeneralErrorException( E_INVALID_ARGUMENTS, S_S_ERROR, tk,
									tk.getWord(), err );
				ridfld = Argument.get( tk, p, t, err );
			}
			else if( "RRN".equals( w ) ) {
				// RRN is refused as an unsupported feature, so the rrn field stays false.
				throw new GeneralErrorException( E_UNSUPPORTED_FEATURE, 
								S_S_ERROR, tk, tk.getWord(), error );
			}
			else if( "SYSID".equals( w ) ) {
				if( sysid != null )
					throw new	GeneralErrorException( E_INVALID_ARGUMENTS, S_S_ERROR, tk,
									tk.getWord(), err );
				sysid = Argument.get( tk, p, t, err );
			}
			else throw new UnexpectedTokenException( tk, err );

			tk = tm.getToken();
		}
		// The terminator is pushed back so that the Exec loop reads it and ends the statement.
		tm.ungetToken();
		// GENERIC without KEYLENGTH, or a command with no FILE, is rejected and reported at the
		// DELETE keyword.
		if( filename == null || (keylength == null && generic ) )
			throw new GeneralErrorException( E_INVALID_ARGUMENTS, S_S_ERROR,
						kw, kw.getWord(), err );
	}
	public String getCode()
	{
		StringBuffer result = new StringBuffer();
		result.append( parent.getIndent() );

		getCodeDebug( result );
		// Chained calls come out in a fixed order whatever the source order: FILE, GENERIC and
		// KEYLENGTH give delete(DFHEIBLK), then file(...), then generic(), then keylength(...),
		// then go().
		result.append( "WebICS.delete(" + EIBNAME + ")" );
		result.append( ".file(" + filename.getCode() + ")" );
		if( generic ) 
			result.append( ".generic()" );
		if( keylength != null ) 
			result.append( ".keylength(" + keylength.getCode() + ")" );
		if( numrec != null ) 
			result.append( ".numrec(" + numrec.getCode() + ")" );
		if( ridfld != null ) 
			result.append( ".ridfld (" + ridfld.getCode() + ")" );
		if( sysid != null ) 
			result.append( ".sysid(" + sysid.getCode() + ")" );
		result.append( ".go();" );

		result.append( eol );

		handleCondition( result );

		getCodeDebugEnd( result );
		return result.toString();
	}
}
