/*
 * Parses a parenthesised list of values that follows a command option and renders it as a
 * comma-separated argument list for generated code. getMul reads the list, get narrows it to
 * exactly one value, and getCode, isLiteral and getLiteralContent read the collected values back.
 */
package com.veltera.compiler.cics;

import com.veltera.compiler.CobolToken;
import com.veltera.compiler.EndOfProgramException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.ErrorsNumbers;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.GenericValue;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.UnexpectedTokenException;

import java.util.Vector;

public class Argument
	implements CobolToken, ErrorsNumbers
{
	public final String	rcsid = "$Id: Argument.java,v 1.2 2007/05/18 13:27:26 user1 Exp $" ;
	private Vector values = new Vector();
	private Token funName;

	private Argument( Token tk )
	{
		funName = tk;
	}
	/**
	 * Throws E_INVALID_ARGUMENTS when no list follows and when the list holds zero or several
	 * values, so an option given two values fails here.
	 */
	public static Argument get( Token fun, Pcc p, TokenManager tm
							, Errors err ) 
	throws EndOfProgramException, GeneralErrorException
	{
		Argument result = getMul( fun, p, tm, err );
		if( result == null || result.number() != 1 ) 
			throw new GeneralErrorException( E_INVALID_ARGUMENTS 
               		, S_S_ERROR, fun, fun.getWord(), err );

		return result;
	}
	public static Argument getMul( Token fun, Pcc p, TokenManager tm
							, Errors err ) 
	throws EndOfProgramException, GeneralErrorException
	{
		Argument result = null;
		GenericValue val;
		Token	 tk;

		// Only a token numbered 40 opens a list; any other token is pushed back and null is
		// returned, so the caller sees the option as having no argument.
		if( (tk = tm.getToken()).getToknum() == 40 ) {
			result = new Argument( fun );
			// Values are read until GenericValue.get returns null; the list must then close with
			// token 41, else UnexpectedTokenException is thrown.
			while( (val = GenericValue.get( p, tm, err )) != null ) 
				result.values.addElement( val );
					
			if( (tk = tm.getToken()).getToknum() != 41 )
				throw new UnexpectedTokenException( tk, err );
		}
		else {
			result = null;
			tm.ungetToken(); 
		}
		return result;
	}
	/**
	 * nArg is zero-based and must be below number(), or Vector.elementAt throws.
	 */
	public boolean isLiteral( int nArg ) {
		return( ((GenericValue)values.elementAt( nArg )).getLiteralContent()
				!= null );
	}
	int number() {
		return values.size();
	}
	public String getLiteralContent() {
		if( values.size() != 1 )
			throw new IllegalArgumentException();
		return ((GenericValue)values.elementAt( 0 )).getLiteralContent();
	}
	/**
	 * Joins values with commas and no trailing one: three values a, b, c give "a,b,c"; an empty
	 * list gives an empty string because j starts at -1.
	 */
	public String getCode() {
		StringBuffer result = new StringBuffer();
		int j = values.size() - 1;
		
		if( j >= 0 ) {
			for( int i = 0; i < j; i++ )
			{
				result.append( ((GenericValue)values.elementAt( i ))
								.getCode() );
				result.append( "," );
			}
			result.append( ((GenericValue)values.elementAt( j ))
								.getCode() );
		}
		return result.toString();
	}
}
