/*
 * Parses HANDLE CONDITION, which pairs each named condition with a target paragraph label, and
 * generates code that assigns a new handler to DFH_HANDLE from WebICS.handle with one addCond per
 * pair. Only conditions listed in errCond are accepted; HANDLE AID and any other form are
 * rejected. check validates the labels and marks their paragraphs before code is generated.
 */
package com.veltera.compiler.cics;

import com.veltera.compiler.Block;
import com.veltera.compiler.EndOfProgramException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.ExpectedFoundException;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.LabelName;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.UnexpectedTokenException;
import com.veltera.compiler.UnsupportedFeatureException;
import com.veltera.compiler.Verb;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class Handle extends Command
{
	public final String rcsid = "$Id: Handle.java,v 1.3 2007/05/18 13:27:26 user1 Exp $" ;
	/**
	 * Maps each supported condition name to the byte array that getCode writes into the generated
	 * addCond call.
	 */
	public static final Hashtable errCond = new Hashtable() ;
	private boolean	notFound;
	private boolean	warning;
	private Verb imperative;

	/**
	 * Keyed by the byte arrays shared from errCond, which compare by identity, so naming one
	 * condition twice in a statement replaces the earlier label. Hashtable order also makes the
	 * emitted addCond order independent of source order.
	 */
	private Hashtable conds = new Hashtable();

	static {
		errCond.put( "ERROR", new byte[] { 0,0,0,1,0,0 } );
		errCond.put( "INVREQ", new byte[] { -32,0,0,0,0,0 } );
		errCond.put( "ENDDATA", new byte[] { 1,0,0,0,0,0 } );
		errCond.put( "NOTFND", new byte[] { -127,0,0,0,0,0 } );
		errCond.put( "LENGERR", new byte[] { -31,0,0,0,0,0 } );
	}
	public Handle( Exec es, Token kw, Block par, Pcc p, 
					TokenManager t, Errors err ) 
		throws GeneralErrorException, EndOfProgramException
	{
		super( es, kw, par, p, t, err );

		Token tk = tm.getToken();

		if( "CONDITION".equals( tk.getWord() ) ) {
			// Each pass expects a name, then token 40, a label and token 41; the loop stops at
			// token 428, which is then pushed back for Exec.
			while( (tk = tm.getToken()).getToknum() != 428 ) {

				byte [] errnum;
				if( (errnum = (byte[])errCond.get( tk.getWord() )) == null ) 
					throw new UnsupportedFeatureException( tk, error );
				if( (tk = tm.getToken()).getToknum() != 40 )
					throw new ExpectedFoundException( tk, error, "(" );
				LabelName lbn = LabelName.get( parent, tm, error, pc );
				if ( (tk = tm.getToken()).getToknum() != 41 )
					throw new ExpectedFoundException( tk, error, ")" );
				conds.put( errnum, lbn );
			}
			tm.ungetToken();
		}
		else if( "AID".equals( tk.getWord() ) ) {
			throw new UnsupportedFeatureException( tk, error );
		}
		else throw new UnexpectedTokenException( tk, error );

	}
	public void check() throws GeneralErrorException
	{
		Iterator e = conds.values().iterator();
		while( e.hasNext() ) {
			LabelName lbn = (LabelName)e.next();
			lbn.check();
			// A target keeps its own entry point, as for GO TO.
			lbn.getParagraph().setMergeableWithPreviousParagraph( false );
		}
		// After the labels, the inherited check verifies DFHEIBLK and DFH-HANDLE.
		super.check();
	}
	public String getCode()
	{
		StringBuffer result = new StringBuffer();
		result.append( parent.getIndent() );

		getCodeDebug( result );
		// The current DFH_HANDLE is passed to WebICS.handle, and the result is assigned back to
		// it.
		result.append( "DFH_HANDLE = WebICS.handle(" + EIBNAME 
							+ ", DFH_HANDLE)" ); 
		Enumeration e = conds.keys();
		while( e.hasMoreElements() ) {
			byte []errNum = (byte [])e.nextElement();
			LabelName lbn = (LabelName)conds.get( errNum );
			result.append( ".addCond (" );
			result.append( lbn.getParIdNumber() );
			result.append( ", new byte[] {" );
			// Writes the array elements separated by commas, none trailing: each errCond array has
			// six entries, so five commas. The first element is written before the length test,
			// which errCond's arrays satisfy.
			for( int i = 0; ; ) {
				result.append( errNum[ i ] );
				if( ++i < errNum.length )
					result.append (',');
				else
					break;
			}
			result.append( "})" );
		}
		// No handle-condition test follows, unlike Delete and DeleteQ.
		result.append( ";" );
		result.append( eol );

		getCodeDebugEnd( result );
		return result.toString();
	}
}
