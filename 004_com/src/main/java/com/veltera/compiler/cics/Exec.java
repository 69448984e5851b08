/*
 * Parses an EXEC block. Each command word is mapped to a code, the matching Command subclass is
 * built and consumes its own options, and the result is stored in stats. check and getCode then
 * walk stats in insertion order and delegate to each command, so the generated text is the
 * commands' code concatenated. Static state records which root program context has already
 * received the WebICS import.
 */
package com.veltera.compiler.cics;

import com.veltera.compiler.Block;
import com.veltera.compiler.CobolToken;
import com.veltera.compiler.EndOfProgramException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.ErrorsNumbers;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.UnexpectedTokenException;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;

import java.util.Hashtable;

public class Exec 
	extends Verb
	implements CobolToken, ErrorsNumbers
{
	public final String rcsid = "$Id: Exec.java,v 1.4 2007/09/06 10:21:00 user2 Exp $" ;

	/**
	 * Codes for the recognised command words. READ, READNEXT and READPREV share one class, as do
	 * RESETBR with STARTBR and REWRITE with WRITE; each receives its code so it can tell the words
	 * apart.
	 */
	static final int CICS_HANDLE = 10101;
	static final int CICS_WRITEQ = 10102;
	static final int CICS_READQ = 10103;
	static final int CICS_DELETEQ = 10104;
	static final int CICS_SEND = 10105;
	static final int CICS_RETURN = 10106;
	static final int CICS_RECEIVE = 10107;
	static final int CICS_DELETE = 10120;
	static final int CICS_ENDBR = 10121;
	static final int CICS_READ = 10122;
	static final int CICS_READNEXT = 10123;
	static final int CICS_READPREV = 10124;
	static final int CICS_RESETBR = 10125;
	static final int CICS_REWRITE = 10126;
	static final int CICS_STARTBR = 10127;
	static final int CICS_UNLOCK = 10128;
	static final int CICS_WRITE = 10129;

	VerbList stats = new VerbList();
	private boolean isWhenever;
	/**
	 * Word-to-code table shared by all instances and filled once in the static block below.
	 */
	private static Hashtable cicsToken = new Hashtable();
	/**
	 * Last root context that init() added the import to, shared across all Exec instances.
	 */
	private static Pcc lastPcc;

	static
	{
		cicsToken.put( "HANDLE", new Integer( CICS_HANDLE ) );
		cicsToken.put( "WRITEQ", new Integer( CICS_WRITEQ ) );
		cicsToken.put( "READQ", new Integer( CICS_READQ ) );
		cicsToken.put( "DELETEQ", new Integer( CICS_DELETEQ ) );
		cicsToken.put( "SEND", new Integer( CICS_SEND ) );
		cicsToken.put( "RETURN", new Integer( CICS_RETURN ) );
		cicsToken.put( "RECEIVE", new Integer( CICS_RECEIVE ) );
		cicsToken.put( "DELETE", new Integer( CICS_DELETE ) );
		cicsToken.put( "ENDBR", new Integer( CICS_ENDBR ) );
		cicsToken.put( "READ", new Integer( CICS_READ ) );
		cicsToken.put( "READNEXT", new Integer( CICS_READNEXT ) );
		cicsToken.put( "READPREV", new Integer( CICS_READPREV ) );
		cicsToken.put( "RESETBR", new Integer( CICS_RESETBR ) );
		cicsToken.put( "REWRITE", new Integer( CICS_REWRITE ) );
		cicsToken.put( "STARTBR", new Integer( CICS_STARTBR ) );
		cicsToken.put( "UNLOCK", new Integer( CICS_UNLOCK ) );
		cicsToken.put( "WRITE", new Integer( CICS_WRITE ) );
	}
	/**
	 * The lookup ignores case through toUpperCase, so "readq" gives CICS_READQ. An unknown word
	 * yields 0, which matches no case and reaches the default branch.
	 */
	static int getCicsToken( String s )
	{
		Integer num;
		if( (num = (Integer)cicsToken.get( s.toUpperCase() )) != null )
			return( num.intValue() );
		return 0;
	}
	/**
	 * Adds the DFHFIX copy to working storage through the token manager and takes no part in
	 * parsing any statement.
	 */
	public static void init( Pcc p, TokenManager t )
	{
		t.addWorkingStorageCopy( "DFHFIX") ;
	}
	public Exec( Token kw, Block par, Pcc p, TokenManager t, Errors err ) 
		throws GeneralErrorException, EndOfProgramException
	{
		super( kw, par, p, t, err );
		init();
		Token tk;

		// Commands are read until token 428. Delete, DeleteQ, EndBr and Handle push that token
		// back after their options, so this loop reads it next and the block ends after one such
		// command.
		while( (tk = tm.getToken()).getToknum() != 428 ) try
		{
			switch( getCicsToken( tk.getWord() ) ) 
			{
			case CICS_HANDLE:
				stats.addItem( new Handle( this, tk, par, p, t, err ) );
				break;
			case CICS_WRITEQ:
				stats.addItem( new WriteQ( this, tk, par, p, t, err ) );
				break;
			case CICS_READQ:
				stats.addItem( new ReadQ( this, tk, par, p, t, err ) );
				break;
			case CICS_DELETEQ:
				stats.addItem( new DeleteQ( this, tk, par, p, t, err ) );
				break;
			case CICS_SEND:
				stats.addItem( new Send( this, tk, par, p, t, err ) );
				break;
			case CICS_RETURN:
				stats.addItem( new Return( this, tk, par, p, t, err ) );
				break;
			case CICS_RECEIVE:
				stats.addItem( new Receive( this, tk, par, p, t, err ) );
				break;
			case CICS_DELETE:
				stats.addItem( new Delete( this, tk, par, p, t, err ) );
				break;
			case CICS_ENDBR:
				stats.addItem( new EndBr( this, tk, par, p, t, err ) );
				break;
			case CICS_READ:
			case CICS_READNEXT:
			case CICS_READPREV:
				stats.addItem( new Read( this, getCicsToken( tk.getWord() ), 
					tk, par, p, t, err ) );
				break;
			case CICS_RESETBR:
			case CICS_STARTBR:
				stats.addItem( new StartResetBr( this, 
						getCicsToken( tk.getWord() ), 
						tk, par, p, t, err ) );
				break;
			case CICS_REWRITE:
			case CICS_WRITE:
				stats.addItem( new WriteRewrite( this, 
						getCicsToken( tk.getWord() ), 
						tk, par, p, t, err ) );
				break;
			case CICS_UNLOCK:
				stats.addItem( new Unlock( this, tk, par, p, t, err ) );
				break;
			default:
				throw new  UnexpectedTokenException( tk, error );
			}
		} catch( GeneralErrorException e ) {
			/* va alla prossima istruzione */
			while( tm.getToken().getToknum() != 428 );
			// Rethrown only after the rest of the statement, up to the next 428 token, has been
			// read, so parsing resumes after this EXEC instead of inside it.
			throw e;
		}
	}
	private void init()
	{
		// Comparing against the root context adds the import once per compiled program, however
		// many EXEC blocks it has; a different root adds it again.
		if( lastPcc != pc.getRoot() ) {
			int phLen = 0;

			lastPcc = pc.getRoot();
			pc.addImport( "import com.veltera.webics.*;" );
		}
	}
	public void check() throws GeneralErrorException
	{
		// Checks run in the order the commands were added, and the first exception stops the walk.
		Verb v = stats.getFirst();
		while( v != null ) {
			v.check();
			v = stats.getNext();
		}
	}
	public String getCode()
	{
		StringBuffer result = new StringBuffer();

		Verb v = stats.getFirst();
		while( v != null ) {
			result.append( v.getCode() );
			v = stats.getNext();
		}
		return result.toString();
	}
}
