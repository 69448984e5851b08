/*
 * Parses one procedure paragraph or section (its header tokens, then its body into a Block) and
 * later turns it into Java method source. While code is generated, lineAdded records
 * SplitConstraint split points, and the markNextSentenceBlock methods tag them with next-sentence
 * positions. getCode then emits either one method or a chain of sub-methods, each returning a call
 * to the next. getSNSSubParName and getSNSPrintLabelFlag read snsCurrentParIndex, which
 * getSubparagraphsCode advances per sub-method, so they give split-aware answers only while that
 * loop is running.
 */
package com.veltera.compiler;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/*
 * Paragraph = blocks (final methods)
 */

public class Paragraph implements CobolToken, ErrorsNumbers {

	public final String rcsid = "$Id: Paragraph.java,v 1.25 2009/03/10 15:00:30 devuser Exp $";

	/**
	 * Prefix that getJavaName puts on paragraphs inside declaratives, keeping their method names
	 * apart from ordinary paragraphs.
	 */
	private static final String DECL_PREF = "declarative$";

    /**
     * Method name stored per verb index in deferredMethodNames; the constructor is private, so
     * only Paragraph code can create one.
     */
    public static class DeferredMethodDesc {
        public String name;
        public boolean alreadyPrinted;
        private DeferredMethodDesc(String n) { this.name = n; };
    }

	/**
	 * A split point: verbIndex is the index in paragraphBlock.verbs where a new sub-method begins.
	 * nsPosition tells how a next-sentence block relates to that sub-method: it starts there
	 * (START), ends there (END), ends and a new one starts (START_END), or passes through
	 * (MIDDLE).
	 */
	public static class SplitConstraint {
		public static final int NS_NONE = 0;
		public static final int NS_START = 1;
		public static final int NS_MIDDLE = 2;
		public static final int NS_END = 3;
		public static final int NS_START_END = 4;
		
		private	int verbIndex;
		private int nsPosition = NS_NONE;
		private String nsStartLabel;
		private String nsEndLabel;

		public int getVerbIndex() { return verbIndex; }
		public void setVerbIndex(int verbIndex) { this.verbIndex = verbIndex; }

		public int getNextSentencePosition() { return nsPosition; }
		public void setNextSentencePosition(int nsPosition) { this.nsPosition = nsPosition; }

		public String getNextSentenceStartLabel() { return nsStartLabel;}
		public void setNextSentenceStartLabel(String nsStartLabel) { this.nsStartLabel = nsStartLabel;}

		public String getNextSentenceEndLabel() { return nsEndLabel;}
		public void setNextSentenceEndLabel(String nsEndLabel) { this.nsEndLabel = nsEndLabel;}

		public SplitConstraint(int verbIndex) { this.verbIndex = verbIndex; }
	}

	/**
	 * Split points in order of creation; constraint k-1 describes sub-method k, and sub-method 0
	 * is described by the paragraph-level nsPosition and nsStartLabel below.
	 */
	private Vector splitConstraints = new Vector();
	private int nsPosition = SplitConstraint.NS_NONE;
	private String nsStartLabel = null;
	/**
	 * Index of the sub-method being generated; getJavaName()+"$"+index names it, except index 0,
	 * which is the main method.
	 */
	private int snsCurrentParIndex;
	
	/**
	 * Static, so shared by all instances: each duplicate-named paragraph takes the next value as
	 * its name suffix until resetCounters.
	 */
	private static int globProg = 0;
	private TokenManager tm;
	private Errors error;
	private Token name;
	private int idNumber;
	private boolean isInDeclaratives;

	private Block paragraphBlock;
	private Pcc pc;
	private int loopCount;
	private int threadCount;
	private boolean isNameDup;
	private int prog;
	/**
	 * parLines counts lines since the last split; maxParLines comes from -sns= and is halved under
	 * -d, and a value of 0 or 1 turns splitting off.
	 */
	private int parLines = 0;
	private int maxParLines = 0;
	final boolean isSection;
	private ProcedureDivision procedure;
	private Section section;
	private boolean hasGoto;
	/**
	 * Stays true until a GO TO targets something other than the paragraph whose id number is one
	 * higher.
	 */
	private boolean goOnlyNextPar = true;

	private String actPerf = "";
	
	private NextSentenceBlock actNextSentence;
	
	private Map deferredMethodNames = new HashMap();

	private boolean mergeableWithNextParagraph = true;
	private boolean mergeableWithPreviousParagraph = true;
	private boolean finallyRequired = false;
	private boolean hasNextSentence = false;
	
	protected Paragraph() {
	    isSection = false;
	} // Paragraph
	
	/**
	 * Paragraph constructor:
	 * reads the paragraph header and parses the paragraph body.
	 */
	public Paragraph( Pcc p, Token n, TokenManager t, Errors err, boolean isdup, ProcedureDivision pd )
		throws GeneralErrorException, EndOfProgramException {
		String sns;
		Token tk;

		procedure = pd;
		try {
		    // Example: -sns=200 with -d gives 100. A non-numeric value throws before the -d check,
		    // and the catch leaves maxParLines at 0, which disables splitting.
		    if ( ( sns = p.getOption( "-sns=" ) ) != null )
		        maxParLines = Integer.parseInt( sns );
		    if ( p.getOption( "-d" ) != null )
		        maxParLines /= 2;
		} catch( NumberFormatException nfe ) {}
		error = err;
		tm = t;
		pc = p;
		name = n;
		isInDeclaratives = pc.inDeclaratives;
		isNameDup = isdup;

		if ( isNameDup ) {
			// prog is set only for duplicates, and getJavaName appends it only then.
			prog = ++globProg;			
		}
		
		// Token number 697 after the name marks a section; one integer token after it is skipped.
		if ( ( tk = tm.getToken() ).getToknum() == 697 ){
		    isSection = true;
			// Skip an optional token following the section keyword
			if ( ( tk = tm.getToken() ).getToknum() == Token.INTEGER )
				tk = tm.getToken();
		} else {
		    isSection = false;
		}

		// Unget the last token read
		if ( tk.getToknum() != 10006 ) {
			// A header not closed by token 10006 is reported with '.' as argument, and the token
			// is pushed back so the body parse still reads it.
			error.print( E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'" );
			tm.ungetToken();
		}
		init();
	}
	

	private void init()
	throws GeneralErrorException, EndOfProgramException
	{
	    // The block is owned by this paragraph, parsed from level 0, and flagged as a paragraph
	    // block only after parsing.
	    paragraphBlock = new Block( this, null, pc, tm, error );
	    paragraphBlock.setRaising( procedure.raising ); // Must be setted before calling block.parse!
		paragraphBlock.parse( 0 );
	    paragraphBlock.setParagraphBlock( true );
	}; // init

	
	public Paragraph( Pcc p, String n, TokenManager t, Errors err, ProcedureDivision pd )
	throws GeneralErrorException, EndOfProgramException {
	    procedure = pd;
	    error = err;
	    tm = t;
	    pc = p;
	    name = new Token( Token.VARIABLE, n, 0, 0, "" );
		isInDeclaratives = false;
		isSection = false;
		isNameDup = false;
		init();
	}

	public static void resetCounters() {
		globProg = 0;
	}

	public void setIdNumber(int i) { idNumber = i; }
	
	public int getIdNumber() { return idNumber; }

	/**
	 * Returns the name token of the paragraph as passed to the constructor.
	 */
	public Token getNameToken() { return name; }

    public String getName() {
        return name.getWord(); 
    }

	/**
	 * Examples: "1000-INIT" gives "_1000_INIT", and as the third duplicate "_1000_INIT$3";
	 * "ERR-PAR" in declaratives gives "declarative$ERR_PAR", since that branch skips the
	 * leading-digit check.
	 */
	public String getJavaName() {
		String result;
		
		if ( isInDeclaratives )
			result = DECL_PREF + name.getWord().replace( '-', '_' );
		else if ( Character.isDigit( name.getWord().charAt( 0 ) ) ) {
			result = ( "_" + name.getWord() ).replace( '-', '_' );
		} else 
			result = name.getWord().replace( '-', '_' );

		if ( isNameDup ) 
			result += ( "$" + prog );

		return result;
		
	} /* getJavaName */	

	public void check() throws GeneralErrorException {
		paragraphBlock.check();
	}

	
	// Called every time a line is added; records a split point when the line limit is reached.
	public void lineAdded( boolean canSplit, int currentSize ) {
		// Check if split is activated or effective

		if (maxParLines <= 1) return;

		// Check if line number has reached the limit		
		if ( ++parLines >= maxParLines && canSplit ) {
			SplitConstraint sc = new SplitConstraint( currentSize );
			splitConstraints.addElement( sc );

			// Restarts the count so the new sub-method gets its own full line budget.
			parLines = 0;
		}
	}

	/**
	 * Closes a next-sentence block against the current (last) sub-method. Example: constraints A,
	 * B, C with A marked START: C becomes END with nsLabel, B becomes MIDDLE, and the walk stops
	 * at A. A START in the same sub-method reverts to NONE, and START_END keeps its earlier end
	 * label and becomes plain END.
	 */
	public void markNextSentenceBlockEnd( String nsLabel ) {
		int size = splitConstraints.size();
	    if ( size > 0 ) {
	    	// We're in subparagraphs
	    	SplitConstraint sc = (SplitConstraint)splitConstraints.get( size - 1 );
	    	int nsPos = sc.nsPosition;
	    	if (nsPos == SplitConstraint.NS_START ) {
	    		sc.nsPosition = SplitConstraint.NS_NONE;
	    		return;
	    	}
	    	sc.nsPosition = SplitConstraint.NS_END;
	    	if (nsPos == SplitConstraint.NS_START_END) return;

	    	sc.nsEndLabel = nsLabel;

	    	// Mark previous sub paragraphs as middle until a start is found
	    	for( int i = size - 2; i >= 0; i-- ) {
	    		sc = (SplitConstraint)splitConstraints.get( i );
	    		if (sc.nsPosition == SplitConstraint.NS_START || sc.nsPosition == SplitConstraint.NS_START_END) return;
	    		sc.nsPosition = SplitConstraint.NS_MIDDLE;
	    	}
	    } else {
		    // Without splits only the paragraph-level state is reset; no label is kept.
		    nsPosition = SplitConstraint.NS_NONE;
	    }
	}

    public void putDeferredMethodDesc(int verbIdx, String meth) {
        // A second entry for the same verb index replaces the first.
        deferredMethodNames.put( new Integer( verbIdx ), new DeferredMethodDesc( meth ) );
    }
    
    public DeferredMethodDesc getDeferredMethodDesc(int verbIdx) {
        return (DeferredMethodDesc) deferredMethodNames.get( new Integer( verbIdx ) );
    }

    public void clearDeferredMethodDesc() {
        deferredMethodNames.clear(); 
    }

	/**
	 * If a block already ended in the current sub-method (END), the state becomes START_END so the
	 * end label survives next to the new start label; otherwise it becomes START.
	 */
	public void markNextSentenceBlockStart( String nsLabel ) {
	    if ( splitConstraints.size() > 0 ) { // We're in subparagraphs
	    	SplitConstraint sc = (SplitConstraint)splitConstraints.get( splitConstraints.size() - 1 );
	    	// Check if we had an end label just before
	    	if (sc.nsPosition == SplitConstraint.NS_END) {
		    	sc.nsPosition = SplitConstraint.NS_START_END;
	    	} else {
	    		sc.nsPosition = SplitConstraint.NS_START;
	    	}
			sc.nsStartLabel = nsLabel;
	    } else {
		    nsPosition = SplitConstraint.NS_START;
			nsStartLabel = nsLabel;
	    }
	}

	public int getSubParagraphCount() {
		return splitConstraints.size();
	}

	/**
	 * Signature: static for factory programs that are not methods, private unless the program is
	 * split, and GotoException added to any raising clause. Without splits the whole block goes
	 * into one method; otherwise the body becomes a chain of sub-methods.
	 */
	public String getCode() {
		StringBuffer result = new StringBuffer();
		boolean debug = pc.getOption( "-d" ) != null;
	
		result.append( eol );
		if ( pc.isFactory() && !( pc instanceof CobolMethod) ) result.append( "   static " );
		else result.append( "   " );
		result.append( "final " );
		if ( !pc.getSplitFlag() ) {
		    result.append( "private " );
		}
		result.append( "int " + getJavaName() );
		result.append( "() " );
		
	   	if ( procedure.raising != null ) {
            procedure.getThrows( result );
            result.append( ", GotoException" );
        } else
            result.append( " throws GotoException" );

		result.append( " /* section = " + isSection + "*/" );
		
		// In debug mode the method brace is opened here so the enter call comes before the body,
		// and an inner block holds the verb code, with the exit call after it.
		if ( debug ) {
		    result.append( "   {" );
	        result.append( eol + "   " );
		    getDebugEnterCode( result );
	        result.append( eol );
		}

		if ( splitConstraints.size() == 0 ) {
			paragraphBlock.getNotClosedCode( result );
			if ( debug ) {
		        result.append( eol + "   " );
			    getDebugExitCode( result );
		        result.append( eol );
			    result.append( "   }" + eol );
			}

			getExitCode( result );
		} else {
			result.append( getSubparagraphsCode( debug ) );
		}   
		return result.toString();

	}

	/**
	 * Under -pt0 or -pt2 the emitted code calls exit(idNumber) when this paragraph's exit-point
	 * slot is nonzero, qualifying the array by $$theMethod$$ or $$theProgram$$ in split programs;
	 * then it returns 0 and closes the method.
	 */
	private void getExitCode(StringBuffer result) {
		if ( ( pc.getOption( "-pt0" ) != null ) || ( pc.getOption( "-pt2" ) != null ) ) {
			result.append( "      if (" );
			if ( pc.getSplitFlag() ) {
			    if ( pc instanceof CobolMethod ) result.append( "$$theMethod$$." );
			    else result.append( "$$theProgram$$." );
			}
			result.append( "$exitPoint$[" + idNumber + "] != 0) exit (" + idNumber + ");" + eol );
		}

		result.append( "      return 0;" + eol );
		result.append( "   }" + eol );
	}

    public void getDebugEnterCode( StringBuffer buff ) {
        getDebugEnterCode( buff, false );
    } // getDebugEnterCode

    /**
     * Registers paragraph and statement descriptors on pc.getRoot() unless this is an entry point
     * or the word is "PROCEDURE", then climbs to the topmost Pcc for the class name used in the
     * emitted Debugger call.
     */
    public void getDebugEnterCode( StringBuffer buff, boolean isEntryPoint ) {
        Pcc rootPcc = pc.getRoot();
        String fn = name.getFileName();
        // Keeps backslashes out of the file name that is written into a Java string literal.
        if ( File.separatorChar != '/' )
            fn = fn.replace( File.separatorChar, '/' );
        int idx = name.getFileIndex();
        if ( isEntryPoint || name.getWord().equals( "PROCEDURE" ) ) {
            // Do nothing
        } else {
            rootPcc.addParagraph( new ParagraphDesc( name.getWord(), idx, name.getFLN(), idNumber, isInDeclaratives ) );
            rootPcc.addLine( new StatementDesc( idx, name.getFLN(), idNumber, isDeclaratives() ) );
        }
        while ( rootPcc.parent != null )
            rootPcc = rootPcc.parent;
        String parInstName, methInstName, methName, parClassName;
        boolean dx = pc.getOption( "-dx" ) != null;
        if ( !dx )
            buff.append( "   Debugger.enterPar (" );
        else
        	buff.append( "   Debugger.enterParExt (" );
        buff.append( name.getFLN() );
        buff.append( ", \"" );
        buff.append( fn );
        buff.append( "\"" );
        buff.append( ", " );
        buff.append( idx );
        buff.append( ", \"" );
        buff.append( name.getWord() );
        buff.append( "\", " );
        buff.append( idNumber );
        buff.append( ", " );
        // Methods pass the outer class's this (null for factory) and the local data class's this;
        // programs pass this, qualified by class name when split, and null for both method
        // arguments.
        if ( pc instanceof CobolMethod ) {
            parClassName = rootPcc.getFullClassName() + ".class"; 
            if ( pc.isFactory() )
            	parInstName = "null";
            else 
            	parInstName = rootPcc.getFullClassName() + ".this"; 
        	methInstName = ( (CobolMethod)pc ).getLocalDataClass() + ".this"; 
        	methName = "\"" + ( (CobolMethod)pc ).getMethodName() + "\""; 
        } else {
            parClassName = rootPcc.getFullClassName() + ".class"; 
            parInstName = "this"; 
            if ( pc.getSplitFlag() ) {
            	parInstName = pc.getClassName() + "." + parInstName;
            }
            methInstName = "null"; 
            methName = "null"; 
        }
        buff.append( parClassName );
        buff.append( ", " );
        buff.append( parInstName );
        buff.append( ", " );
        buff.append( methInstName );
        buff.append( ", " );
        buff.append( methName );
        // Only the -dx variant gets the declaratives flag as an extra argument.
        if ( dx ) {
            buff.append( ", " );
            buff.append ( isInDeclaratives );
        }
        buff.append( ");" );
    } // getDebugEnterCode

    public static void getDebugExitCode( StringBuffer buff ) {            
        buff.append( "   Debugger.exitPar ();" );    
    } // getDebugExitCode

    
    /**
     * Example: 10 verbs with splits at 4 and 7 emit ranges 0-4 and 4-7 with hasNext true, then the
     * tail 7-10 ending in the exit code. A last split at exactly 10 gets hasNext false, and no
     * tail is emitted.
     */
    private String getSubparagraphsCode( boolean debug ) {
		StringBuffer result = new StringBuffer();
		Enumeration e = splitConstraints.elements();
		int prevIdx = 0;
		int idx = 0;
		snsCurrentParIndex = 0;
		
		while(e.hasMoreElements()) {
			idx = ( (SplitConstraint)e.nextElement() ).verbIndex;
			getSubparagraphCode(prevIdx, idx, debug, e.hasMoreElements() || idx < paragraphBlock.verbs.getItemNum(), result);
			prevIdx = idx;
			snsCurrentParIndex++;
		}

		if ( prevIdx < paragraphBlock.verbs.getItemNum() ) {
			getSubparagraphCode( prevIdx, paragraphBlock.verbs.getItemNum(), debug, false, result );
		}
		
		return result.toString();
	}
	
	private void getSubparagraphCode( int start, int end, boolean debug, boolean hasNext, StringBuffer result ) {
		// E.g. "PAR$1" while emitting sub-method 0.
		String nextParName = getJavaName() + "$" + ( snsCurrentParIndex + 1 );
		int nsPos;

		// Each later sub-method closes the previous body and starts name$k(boolean ns$flag);
		// ordinary chaining passes false.
		if ( snsCurrentParIndex > 0 ) {
			result.append( eol + "   }" + eol );
			if ( pc.isFactory() && !( pc instanceof CobolMethod ) ) result.append( "   static " );
			else result.append( "   " );
			result.append( "final private int " + getJavaName() + "$" + snsCurrentParIndex );
			result.append( "(boolean ns$flag) " );
			if ( procedure.raising != null ) {
				procedure.getThrows( result );
				result.append( ", GotoException" );
			} else
				result.append( " throws GotoException" );
			if ( debug ) result.append( " { " );
			result.append( " {" + eol );
			SplitConstraint sc = (SplitConstraint)splitConstraints.get( snsCurrentParIndex - 1 );
			// For END or START_END, the body is wrapped in the block labeled by the end label, and
			// ns$flag breaks out of it to continue after the block's end. For MIDDLE, ns$flag
			// forwards straight to the next sub-method, skipping all of this one's verbs.
			switch( sc.nsPosition ) {
			case SplitConstraint.NS_START_END:
			case SplitConstraint.NS_END:
				result.append( "   " );
				result.append( sc.nsEndLabel );
				result.append( ": {" );
				result.append( eol );
				result.append( "   if(ns$flag) break " + sc.nsEndLabel + ";" );
				result.append( eol );
				break;
			case SplitConstraint.NS_MIDDLE:
				result.append( "   if(ns$flag) return " + nextParName + "(true);" );
				result.append( eol ); 
				break;
			}
		} else {
			nsPos = nsPosition;
			result.append( " {" + eol );
		}

		for( ; start < end;	start++ ) {
			result.append( paragraphBlock.verbs.getAt( start ).getCode() );
		}
		
		if ( debug ) {
			result.append( "   }" + eol );
		}
		
		// Non-final sub-methods hand their result to the next one; only the last emits the debug
		// exit and the exit code.
		if ( hasNext ) {
			result.append( "      return " + nextParName + "(false);" );
		} else {
			if ( debug ) {
				result.append( eol + "   " );
				getDebugExitCode( result );
				result.append( eol );
			}

			getExitCode( result);
		}
	}
	
	/**
	 * Returns the next sub-method's name when the next-sentence block nsBlockName continues past
	 * the current sub-method: always for MIDDLE, and for START or START_END only if the label
	 * matches the one started here. Otherwise, or with no splits, it returns null.
	 */
	String getSNSSubParName(String nsBlockName) {
		if ( splitConstraints.size() == 0 )
			return null;
		
		String nextParName = getJavaName() + "$" + ( snsCurrentParIndex + 1 );
		
		int nsPos;
		String nsStart;
		if ( snsCurrentParIndex > 0 ) {
			SplitConstraint sc = (SplitConstraint)splitConstraints.get( snsCurrentParIndex - 1 );
			nsPos = sc.nsPosition;
			nsStart = sc.nsStartLabel;
		} else {
			nsPos = nsPosition;
			nsStart = nsStartLabel;
		}
		
		switch( nsPos ) {
		case SplitConstraint.NS_MIDDLE:
			return nextParName;
		case SplitConstraint.NS_START:
		case SplitConstraint.NS_START_END:
			if( nsBlockName.equals( nsStart) ) {
				return nextParName;
			}
		}

		return null;
	}
	
	
	/**
	 * False only when the named block starts in the current sub-method, because its label is then
	 * printed by a later sub-method's header; true with no splits.
	 */
	boolean getSNSPrintLabelFlag(String nsBlockName) {
		if ( splitConstraints.size() == 0 )
			return true;
		
		int nsPos;
		String nsStart;
		if ( snsCurrentParIndex > 0 ) {
			SplitConstraint sc = (SplitConstraint)splitConstraints.get( snsCurrentParIndex - 1 );
			nsPos = sc.nsPosition;
			nsStart = sc.nsStartLabel;
		} else {
			nsPos = nsPosition;
			nsStart = nsStartLabel;
		}
		
		switch( nsPos ) {
		case SplitConstraint.NS_START_END:
		case SplitConstraint.NS_START:
			if( nsBlockName.equals( nsStart) )
				return false;
		}

		return true;
	}

	public Vector getSplitConstraints() {
		return splitConstraints;
	}

       
	/**
	 * Nesting counters; inLoop and inThread report any open level, so each enterLoop needs a
	 * matching exitLoop with the same thread flag.
	 */
	void enterLoop( boolean thread ) { 
	    loopCount++;
	    if ( thread ) threadCount++;
	}
	
	void exitLoop( boolean thread ) {
	    loopCount--; 
	    if ( thread ) threadCount--;
	}
	
	boolean inLoop() { return loopCount > 0; }

	boolean inThread() { return threadCount > 0; }

	// Returns true if the paragraph name has been duplicated somewhere in the source
	boolean isDuplicate() { return isNameDup; }

	public boolean isDeclaratives(){ return isInDeclaratives; }
	
	// Marks the paragraph name as duplicated somewhere in the source
	void setIsDup() { isNameDup = true ; }
				
	/**
	 * Empty means the parsed block holds no verbs.
	 */
	boolean isEmpty() { return ( paragraphBlock.verbs.getItemNum() == 0 ); }

	void setSection( Section pl ) {
		section = pl; 
    }

    /**
     * Both section lookups give null when no section has been set.
     */
    public Paragraph getParagraphInSameSection(String s) {
        return section != null ? section.getParagraph( s ) : null;
    }

    public Paragraph getLastParagraphInSameSection() {
        return section != null ? section.getLastParagraph() : null;
    }
    
    Section getSection(){ return section; }

	public Block getBlock() { return paragraphBlock; };

	public void setActPerf( String ap ) {
		actPerf = ap;
	}

	public NextSentenceBlock getActNextSentence() {
		return actNextSentence;
	}

	public void setActNextSentence(NextSentenceBlock actNextSentence) {
		this.actNextSentence = actNextSentence;
	}

	public String getActPerf() {
		return actPerf;
	}

	public boolean hasGoto() {
		return hasGoto;
	}

	public boolean hasGoOnlyNextPar() {
		return goOnlyNextPar;
	}

	public boolean isMergeableWithNextParagraph() {
		return mergeableWithNextParagraph;
	}

	public boolean isMergeableWithPreviousParagraph() {
		return mergeableWithPreviousParagraph;
	}
	
	public void setMergeableWithNextParagraph(boolean b) {
		mergeableWithNextParagraph = b;
	}

	public void setMergeableWithPreviousParagraph(boolean b) {
		mergeableWithPreviousParagraph = b;
	}

	/**
	 * Passing false leaves goOnlyNextPar unchanged; only true clears it.
	 */
	public void setHasGoto(boolean b) {
		hasGoto = b;
		if( b ) goOnlyNextPar = false;
	}

	/**
	 * Example: id 5 jumping to id 6 keeps goOnlyNextPar true; a jump to id 7 or a null target
	 * clears it.
	 */
	public void setHasGoto(Paragraph p) {
		hasGoto = true;
		if( p == null || getIdNumber() + 1 != p.getIdNumber() ) {
			goOnlyNextPar = false;
		} 
	}

	public void setHasNextSentence() {
		hasNextSentence = true;
	}

	public boolean hasNextSentence() {
		return hasNextSentence;
	}

	public boolean isSection() {
		return isSection;
	}
	
    /**
     * Taken from the file index of the name token.
     */
    public int getPreProcessorIndex() {
        return name.getFileIndex();
    }

	public boolean isFinallyRequired() {
		return finallyRequired;
	}

	public void setFinallyRequired(boolean finallyRequired) {
		this.finallyRequired = finallyRequired;
	}
	
	public Pcc getPcc() {
		return pc;
	}


} /* Paragraph */
