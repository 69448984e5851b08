/*
 * Parses a COBOL arithmetic or string expression from the token stream and generates a Java
 * expression for it. findValue and findOp call each other to gather values and operators into a
 * flat infix list, tracking parentheses through a shared one-element counter. buildRPN reorders
 * that list into postfix with the decTab precedence table, and the result is stored in pfx.
 * check() then checks the variables and operand count of pfx, and getCode()/buildCode() walk pfx
 * with a stack to assemble Java calls. The field type is updated by every value parsed and decides
 * which literals are accepted and how the result is emitted.
 */
package com.veltera.compiler;

import java.util.Iterator;
import java.util.Stack;

/**
 * This class parses and generates Java code from a given COBOL arithmetic or string expression.
 * <p>
 * The expression is scanned into a list of values and operators, converted to
 * postfix notation through an operator precedence table, and then translated
 * into the equivalent Java code.
 */
public class Expression extends Verb implements CobolToken, ErrorsNumbers {
	public static final String rcsid = "$Id: Expression.java,v 1.22 2008/06/19 15:02:51 rroe Exp $";
	/**
	 * Kinds of expression result; type ends up as the kind of the last value parsed, except that a
	 * numeric value is rejected after a non-numeric one.
	 */
	public static final int EX_UNKNOWN   = 0;
	public static final int EX_BOOLEAN   = 1;
	public static final int EX_STRING    = 2;
	public static final int EX_NUMERIC   = 3;
	public static final int EX_OBJECT    = 4;
	public static final int EX_NULL      = 5;
	public static final int EX_PRIMITIVE = 6;	// Java primitive numeric
	
	/**
	 * Operator codes index both the rows and columns of decTab and the djdescr characters printed
	 * by ExprItem.toString.
	 */
	public static final byte DJ_END        = 0; 
	public static final byte DJ_PLUS       = 1; 
	public static final byte DJ_MINUS      = 2; 
	public static final byte DJ_MULTIPLY   = 3; 
	public static final byte DJ_DIVIDE     = 4; 
	public static final byte DJ_POW        = 5; 
	public static final byte DJ_UNARY_MINUS= 6;
	public static final byte DJ_OPEN_PAR   = 7;
	public static final byte DJ_CLOSE_PAR  = 8;
	public static final byte DJ_UNKNOWN    = 9;

    private static final char[] djdescr = { '!', '+', '-', '*', '/', '^', '_', '(', ')', '?' };

	// per decodificare i numeri della matrice
	private static final int D_2STK =  1;	// risultato:push stack
	private static final int D_2PFX =  2;	// risultato:push prefix 
	private static final int D_POP =   3;	// elimina ultimo elemento stack
	private static final int D_STOP =  4;	// scansione completata
	private static final int D_ERR =   5;	// errore

	// matrice precedenza operatori
	static final int[][] decTab = { 
		  { D_STOP, D_2STK, D_2STK, D_2STK, D_2STK, D_2STK, D_2STK, D_2STK, D_ERR  },
		  { D_2PFX, D_2PFX, D_2PFX, D_2STK, D_2STK, D_2STK, D_2STK, D_2STK, D_2PFX },
		  { D_2PFX, D_2PFX, D_2PFX, D_2STK, D_2STK, D_2STK, D_2STK, D_2STK, D_2PFX },
		  { D_2PFX, D_2PFX, D_2PFX, D_2PFX, D_2PFX, D_2STK, D_2STK, D_2STK, D_2PFX },
		  { D_2PFX, D_2PFX, D_2PFX, D_2PFX, D_2PFX, D_2STK, D_2STK, D_2STK, D_2PFX },
		  { D_2PFX, D_2PFX, D_2PFX, D_2PFX, D_2PFX, D_2STK, D_2STK, D_2STK, D_2PFX },
		  { D_2PFX, D_2PFX, D_2PFX, D_2PFX, D_2PFX, D_2PFX, D_2STK, D_2STK, D_2PFX },
		  { D_ERR,  D_2STK, D_2STK, D_2STK, D_2STK, D_2STK, D_2STK, D_2STK, D_POP  }
	};
	
    /**
     * Postfix list built once by the constructor; check, buildCode and the getters all read it.
     */
    private Stack pfx;	
    private int type = EX_UNKNOWN;
    VariableName firstVar;
    private VariableNameList allVars = new VariableNameList();
    Token firstToken;
    /**
     * Set as soon as any binary operator is read; with it false the expression is a single value,
     * which getAsToken, getAsVar, setStringType and getCode rely on.
     */
    boolean hasOperator;
    boolean varcheckdim;
    boolean checkdiv;
    /**
     * Requested decimals for divide and power; -1 when no precision was given.
     */
    int dmax = -1;
    
    public VariableNameList 
    getAllVars( ) { return allVars; }
    
    public Token
    getFirstToken( ) { return firstToken; }

    
    public static class 
    ExprItem {
    	final Token 		  tk;
    	final VariableName    value;
    	final int   		  oper;
    	/**
    	 * code holds the Java for the value as used in arithmetic (literals and numeric fields get
    	 * ".num()"); aCode holds the plain form, used when a single numeric value is treated as a
    	 * string.
    	 */
    	final StringBuffer 	  code  = new StringBuffer( );
    	final StringBuffer 	  aCode = new StringBuffer( );
  
    	ExprItem(Token tk) {
    		this(tk,null,DJ_UNKNOWN);
    	}
    	ExprItem(VariableName value) {
    		this(null,value,DJ_UNKNOWN);
    	}
    	ExprItem(byte oper) {
    		this(null,null,oper);
    	}
    	private ExprItem(Token tk, VariableName value, byte oper) {
    		this.tk    = tk;
    		this.value = value;
    		this.oper  = oper;
    	}
    	boolean isValue( ) { return tk != null || value != null; }
    	public String toString() {
    		if( value != null ) {
    			return value.getName( );
    		} else if( tk != null ) {
    			return tk.getWord( );
    		} else {
    			return "" + djdescr[ oper ];
    		}
    	}
    	public Token		 getToken() { return tk; }
    	public VariableName  getVariable( ) { return value; }
    	public int           getOperation( ) { return oper; }
    }
    
    /**
     * Builds the expression, using <code>rqdec</code> as the requested
     * number of decimals for divisions and powers.
     */	    
    public Expression(int[] openPar, Token kw, Block par, Pcc p, TokenManager t, Errors err, int rqdec) 
        throws GeneralErrorException, EndOfProgramException {
    	// The delegated constructor already builds pfx, so dmax has to be set afterwards;
    	// buildCode reads it only later.
    	this(openPar,kw,par,p,t,err,true);
    	dmax = rqdec;
    }
    
    public Expression(int[] openPar, Token kw, Block par, Pcc p, TokenManager t, Errors err) 
        throws GeneralErrorException, EndOfProgramException {
    	this(openPar,kw,par,p,t,err,true);
    }

    public Expression(int[] openPar, Token kw, Block par, Pcc p, TokenManager t, Errors err, boolean ckdim) 
        throws GeneralErrorException, EndOfProgramException {
        super(kw,par,p,t,err);

        varcheckdim=ckdim;
        // Works on a copy of the caller's open-parenthesis count so that closing parentheses
        // opened by the caller can be detected.
        int[] opPar = { openPar[ 0 ] };
        Stack allTokens = new Stack();
        findValue( allTokens, opPar );
        // The END marker flushes every operator still on buildRPN's stack.
        allTokens.add( new ExprItem( DJ_END ) );
        // Each caller-opened parenthesis closed inside this expression lowers opPar below the
        // caller's count; a matching open parenthesis is put at the front so the list stays
        // balanced, and the caller's count is lowered too. Example: caller count 1, input "A + B
        // )" gives "( A + B ) END", and the caller's count becomes 0.
        while( opPar[ 0 ] < openPar[ 0 ] ) { 
        	allTokens.add( 0 , new ExprItem( DJ_OPEN_PAR ) );
        	openPar[ 0 ]--;	
        }
        pfx = buildRPN( allTokens );
    }

    private void 
    findOp(Stack allTokens, int[] openPar) 
    throws GeneralErrorException, EndOfProgramException {

    	Token tk = tm.getToken(false);
        switch ( tk.getToknum() ) {
        // A ')' is taken only while an open parenthesis is counted; otherwise it is pushed back
        // for the caller.
        case 41: // ')'
        	if( openPar[ 0 ] > 0 ) { 
            	openPar[ 0 ]--;
            	allTokens.add( new ExprItem( DJ_CLOSE_PAR ) );
            	findOp( allTokens, openPar );
        	} else {
        		tm.ungetToken( );
        	}
        	break;
        	
        case 42: // '*'
        	// Two consecutive '*' tokens form the power operator; a single '*' pushes back the
        	// token it looked ahead at.
        	if( tm.getToken(false).getToknum( ) == 42 ) {
        		allTokens.add( new ExprItem( DJ_POW ) );
        		findValue( allTokens, openPar );
        	} else {
        		tm.ungetToken( );
        		allTokens.add( new ExprItem( DJ_MULTIPLY ) );
        		findValue( allTokens, openPar );
        	}
        	hasOperator = true;
        	break;
        	
        case 47: // '/'
        	allTokens.add( new ExprItem( DJ_DIVIDE ) );
        	findValue( allTokens, openPar );
        	hasOperator = true;
        	break;
        case 43: // '+'
        	allTokens.add( new ExprItem( DJ_PLUS ) );
        	findValue( allTokens, openPar );
        	hasOperator = true;
        	break;
        case 45: // '-'
        	allTokens.add( new ExprItem( DJ_MINUS ) );
        	findValue( allTokens, openPar );
        	hasOperator = true;
        	break;
        default:
            tm.ungetToken();
            break;
        }		
    }
    	
    private void
    findValue(Stack allTokens, int[] openPar) 
    throws GeneralErrorException, EndOfProgramException {
    	ExprItem ei = null;

    	TokenManager.Marker mk = tm.getMarker();
        Token tk;
        // A leading '-' adds a unary minus item and a leading '+' is simply dropped.
        if( ( tk = tm.getToken(false) ).getToknum() == 45 ) {
        	allTokens.add( new ExprItem( DJ_UNARY_MINUS ) );
        	tk = tm.getToken(false);
        } else if( tk.getToknum() == 43 ) {
            tk = tm.getToken(false);
        }
    	Alphabet cs = null;
    	if (pc != null) {
        	cs = pc.getProgramCollatingSeq();
    	}
        switch ( tk.getToknum() ) {
        case 40: // '('
    	   	// An open parenthesis raises the counter and recurses for the operand inside it; the
    	   	// matching ')' is consumed later by findOp.
    	   	openPar[ 0 ]++;
    	   	allTokens.add( ei = new ExprItem( DJ_OPEN_PAR ) );
    	   	findValue( allTokens , openPar );

    	   	break;
        case Token.NONNUMERIC: // alphanumeric literal
            allTokens.add( ei = new ExprItem( tk ) );
        	ei.code.append( getCodeLiteral( tk ) );
       		type = EX_STRING;
   	        if( firstToken == null ) { firstToken = tk; }
   	        break;
        case 589: // NULL
        	type = EX_OBJECT;
        	allTokens.add( ei = new ExprItem( tk ) );
        	ei.code.append( "null" );
        	break;
        case Token.INTEGER: // numeric literals
        case Token.DECIMAL:
        	// A numeric literal is only accepted while the expression is still unknown, numeric or
        	// primitive; after a string, object or boolean value it reports E_NUM_VALUE_EXPECTED.
        	if( ( type == EX_UNKNOWN ) || ( type == EX_NUMERIC ) || ( type == EX_PRIMITIVE ) ) {
	        	allTokens.add( ei = new ExprItem( tk ) );
	        	ei.code.append( getCodeLiteral( tk ) );
	        	ei.code.append( ".num()" );
	        	ei.aCode.append( getCodeLiteral( tk ) );
	        	type = EX_NUMERIC;
		        if( firstToken == null ) { firstToken = tk; } 
        	} else {
        		throw new GeneralErrorException( E_NUM_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord(), error );
        	}
        	break;
        case Token.VARIABLE: // variable name
        	VariableName vn;
        	tm.ungetToken();
        	tm.setMarker( mk );
        	// First parse attempt: object references, booleans and Java primitives get their own
        	// code here; other names, or no match, fall through to the general parse below after
        	// rewinding the token manager to the marker.
        	if (this.varcheckdim) {
            	vn=VariableName.getAny(tm,error,parent,pc);
        	} else {
        		vn=VariableName.get(tm,error,pc,false);
        	}
            // object references, booleans and Java primitives are handled here;
            // anything else is parsed again below
        	if (vn!=null) {
        	    // A name with no declaration cannot be used in an expression.
        	    if (vn.getVarDecl() == null) 
        	    	throw new GeneralErrorException(E_VAR_NOT_ALLOWED_HERE,S_S_ERROR,tk,tk.getWord(),error);
        	    VariableDeclarationScreen.checkScreenName(vn.getVarDecl(),tk,error);
        	    if (vn.isObjectReference()) {
        	        type = EX_OBJECT;
        	        allTokens.add( ei = new ExprItem( vn ) );
        	        ei.code.append( vn.getCode( ) );
	            	addVar(vn);
	            	break;
        	    } else if (vn.isBoolean()) {
	    	    type = EX_BOOLEAN;
	    	    allTokens.add( ei = new ExprItem( vn ) );
	    	    ei.code.append( vn.getCode( ) );
            	addVar(vn);
            	break;
		    } else if (vn.isPrimitive()) {
		        try {
		    	    StringBuffer cta = new StringBuffer( );
		            allTokens.add( ei = new ExprItem( vn ) );
		    	    ei.code.append( "(new CobolNum(" );
		        	
		        	MyClass clazz=vn.getVarDecl().getType();
		        	// Integral primitives are cast to long and wrapped in a CobolNum with 0
		        	// decimals; float and double are cast to double. Any other primitive throws
		        	// ClassNotFoundException, which is caught just below to rewind and take the
		        	// general path.
		        	if (clazz.isAssignableTo(long.class) 
		        	    || clazz.isAssignableTo(int.class) 
		        	    || clazz.isAssignableTo(short.class) 
		        	    || clazz.isAssignableTo(char.class) 
		        	    || clazz.isAssignableTo(byte.class)) {
		        	    cta.append("(long)").append(vn.getCode()).append(",0))");
		            } else if (clazz.isAssignableTo(double.class)
		                       || clazz.isAssignableTo(float.class)) {
		        	    cta.append("(double)").append(vn.getCode()).append("))");
		            } else {
		                throw new ClassNotFoundException();
		            }
		    	    ei.code.append( cta.toString() );
		    	    type = EX_PRIMITIVE;
	            	addVar(vn);
	            	break;
                } catch (ClassNotFoundException e) {
                    tm.rewindToMarker(mk);
                }
        	} else {
        		tm.rewindToMarker(mk);
        	}
            
        	} else {
        		tm.rewindToMarker(mk);
        	}
            
            // default
            vn = VariableName.get(tm,error,parent,pc,this.varcheckdim,true);
            allTokens.add( ei = new ExprItem( vn ) );
        	addVar(vn);
        	// Only numeric, non-edited fields without a sub-value take part in arithmetic; they
        	// follow the same type rule as numeric literals.
        	if( vn.getVarDecl().isNumeric( ) && !vn.isEdited() && !vn.hasSubValue() ) {
            	if( ( type == EX_UNKNOWN ) || ( type == EX_NUMERIC ) || ( type == EX_PRIMITIVE ) ) {
            	ei.code.append( vn.getCode( ) );
            	ei.code.append( ".num()" );
            	ei.aCode.append( vn.getCode( ) );
            	type = EX_NUMERIC;
		        } else {
		        	throw new GeneralErrorException( E_NUM_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord(), error );
		        }
       		} else if (vn.getVarDecl().level == 88) {
       			ei.code.append( "(" );
       			VariableDeclaration vd = vn.getVarDecl( );
       			// A level-88 condition becomes an OR of tests on its parent field with subscripts:
       			// a THRU range gives "low <= field <= high" through compareTo, and a single value
       			// gives an equality test. The program's collating sequence is passed to compareTo
       			// when one is defined.
       			for( int i = 0 ; i < vd.getValuesCount() ; i++ ) {
       				Token high = vd.getHighValue( i ), low = vd.getLowValue( i );
       				if( i > 0 ) { ei.code.append( " || " ); }
       				if( high != null ) {
       					ei.code.append( "(" );
       					ei.code.append( vd.parent.getUnivoqueName() + vn.getSubscriptCode( ) );
       					ei.code.append( ".compareTo(" );
       					ei.code.append( getCodeLiteral( low ) );
       			        if (cs != null) {
    			    	    ei.code.append( "," + cs.getDeclUnivoqueName() );
    	 			    }
       					ei.code.append( ") >= 0 && " );
       					ei.code.append( vd.parent.getUnivoqueName() + vn.getSubscriptCode( ) );
       					ei.code.append( ".compareTo(" );
       					ei.code.append( getCodeLiteral( high ) );
  				        if (cs != null) {
				    	    ei.code.append( "," + cs.getDeclUnivoqueName() );
			 			}
       					ei.code.append( ") <= 0)" );
       				} else {
       					ei.code.append( vd.parent.getUnivoqueName() + vn.getSubscriptCode( ) );
       					ei.code.append( ".compareTo(" );
      					ei.code.append( getCodeLiteral( low ) );
 				        if (cs != null) {
			    	        ei.code.append( "," + cs.getDeclUnivoqueName() );
			 			}
       					ei.code.append( ") == 0" );
       				}
       			}
       			ei.code.append( ")" );
       			type = EX_BOOLEAN;
       		} else {
        	    // Any other variable is used as-is and makes the expression a string.
        	    ei.code.append( vn.getCode( ) );        		
        	    type = EX_STRING;
       		}
            
            break;
        default:
        	// Any other token ends the operand list without adding a value; when nothing was read,
        	// pfx stays empty and isVoid returns true.
        	tm.ungetToken();
        	return;
        }
        findOp( allTokens, openPar );
    }
    
    public int getType() {
    	return type;
    }
    
    /**
     * Returns true when the expression can be used as a string: it already is one, or it is a
     * single numeric value with no operator, whose type is changed to EX_STRING.
     */
    public boolean setStringType() {
    	if( type == EX_STRING ) { 
    		return true;
    	} else if( ( type == EX_NUMERIC ) && !hasOperator ) { 
    		return ( type = EX_STRING ) == EX_STRING;
    	} else {
    		return false;
    	}
    }
    
    public boolean isNumeric() {
    	return type == EX_NUMERIC;
    }
    
    public String
    getCode() { 
    	// A single value switched to string by setStringType is emitted in its plain form from
    	// aCode, without ".num()".
    	if(type == EX_STRING && !hasOperator && ((ExprItem)pfx.peek()).aCode.length() > 0) {
    		return ((ExprItem)pfx.peek()).aCode.toString();
    	} else {
    		return buildCode( );
    	}
    }
    
    private void
    addVar(VariableName vn) {
    	if( firstVar == null ) { firstVar = vn; }
    	allVars.addItem(vn);
    }
    
    public void
    check() throws GeneralErrorException {
    	// Checks every variable collected by addVar, then checks that the postfix list has the
    	// right shape.
    	for( VariableName vn = allVars.getFirst() ; vn != null ; vn = allVars.getNext() ) {
    		vn.check( );
    	}
    	// Each value adds 1, each binary operator removes 1, and unary minus leaves the count
    	// unchanged; a well-formed postfix ends at exactly 1. Example: "A B C * +" gives 1, 2, 3,
    	// 2, 1.
    	int cnt = 0;
    	for( Iterator i = pfx.iterator() ; i.hasNext() ; ) {
    		ExprItem itm = (ExprItem) i.next();
    		if( ( itm.tk != null ) || ( itm.value != null ) ) {
    			cnt++;
    		} else {
    			switch( itm.oper ) {
    			case DJ_PLUS:
    			case DJ_MINUS:
    			case DJ_MULTIPLY:
    			case DJ_DIVIDE:
    			case DJ_POW:
    				cnt--;
    				break;
    			case DJ_UNARY_MINUS:
    				break;
    			default:
    				throw new InternalErrorException( "buildCode oper=" + itm.oper );
    			}
    		}
    	}
    	if( cnt != 1 ) { 
    		throw new GeneralErrorException( E_ILLEGAL_EXPRESSION, S_S_ERROR, getKW( ), getKW( ).getWord( ), error );
    	}
    }
    
    public boolean
    isVoid() {
    	return pfx.size( ) == 0;
    }
    
    private Stack
    buildRPN(Stack allTokens) throws GeneralErrorException {
    	// infix to postfix conversion driven by the decTab precedence table
    	Stack Return = new Stack( );
    	Stack stk    = new Stack( );
    	stk.add( new ExprItem( DJ_END ) );
    	for( Iterator i = allTokens.iterator() ; i.hasNext() ; ) {
    		ExprItem wt = (ExprItem) i.next();
    		if( wt.isValue( ) ) {
    			Return.add( wt );
    		} else {
    			boolean goOn = true;
    			while( goOn ) {
    				ExprItem wki = (ExprItem) stk.peek();
    				// A ')' row never occurs, because a ')' is never pushed: it pops operators
    				// until its '(' is found and then removes that '('.
    				switch( decTab[ wki.oper ][ wt.oper ] ) {
    				case D_2STK:
    					stk.add( wt );
    					goOn = false;
    					break;
    				case D_2PFX:
    					Return.add( stk.pop( ) );
    					break;
    				case D_POP:
    					stk.pop( );
    					goOn = false;
    					break;
    				case D_STOP:
    					// STOP is reached only when END meets the END sentinel, which must be the
    					// last item.
    					if( i.hasNext( ) ) {
    						throw new InternalErrorException( "buildRPN I" );
    					}
    					goOn = false;
    					break;
    				// ERR comes from a '(' reaching END, or a ')' reaching the sentinel, which
    				// means the parentheses are unbalanced.
    				case D_ERR:
    					throw new GeneralErrorException( E_UNBALANCED_PARENTHESIS, S_S_ERROR, getKW( ), getKW( ).getWord( ), error );
    				default:
    					throw new InternalErrorException( "buildRPN III" );

    				}
    			}
    		}
    	}
    	
    	return Return;
    }
    
    /**
     * Holds the Java code built so far for a part of the expression, together with the number of
     * decimals that part carries.
     */
    static class ExprCode {
    	String code;
    	final int dec;
        ExprCode(String a, int d) {
        	code = a;
        	dec  = d;
        }
        public String toString() {
        	return code;
        }
    }

    private String 
    buildCode() { 
    	// The -cva or -xcv option, together with a requested precision, makes divisions pass their
    	// decimal count explicitly.
    	boolean ibmArithm = pc.getOption("-cva") != null || pc.getOption("-xcv") != null;
    	Stack   stk = new Stack( );
    	for( Iterator i = pfx.iterator(); i.hasNext(); ) {
    		ExprItem itm = (ExprItem) i.next();
    		if( itm.tk != null ) {
    			stk.add( new ExprCode( itm.code.toString(), itm.tk.getDecimals() ) );
    			continue;
    		} else if( itm.value != null ) {
    			stk.add( new ExprCode( itm.code.toString(), itm.value.getVarDecl().getDecimals() ) );
    			continue;
    		} else if( itm.oper == DJ_UNARY_MINUS ) {
    			// Unary minus changes the code on top of the stack in place instead of popping and
    			// pushing.
    			ExprCode a = (ExprCode)stk.peek( );
       			a.code = a + ".negate()";
    			continue;
    		}
    		// Operands come off in reverse order: b is the right operand and a is the left one.
    		ExprCode b = (ExprCode) stk.pop( );
    		ExprCode a = (ExprCode) stk.pop( );
    		switch( itm.oper ) {
    		case DJ_PLUS:
        		// Add and subtract keep the larger decimal count; multiply adds the two counts.
        		// Example: 2 and 3 decimals give 3 for add and 5 for multiply.
        		stk.add( new ExprCode( a + ".add(" + b + ")", Math.max( a.dec, b.dec ) ) );
    			break;
    		case DJ_MINUS:
        		stk.add( new ExprCode( a + ".subtract(" + b + ")", Math.max( a.dec, b.dec ) ) );
    			break;
    		case DJ_MULTIPLY:
        		stk.add( new ExprCode( a + ".multiply(" + b + ")", a.dec + b.dec ) );
    			break;
    		case DJ_DIVIDE:
    		{
    			// Divide keeps at least the requested decimals: with dmax -1, a of 2 decimals and
    			// b of 0, d = max(-1, 2) = 2.
    			int d = Math.max( dmax, a.dec - b.dec ); 
    			if( dmax >= 0 && ibmArithm  ) {
            		stk.add( new ExprCode( a + ".divide(" + checkdiv + "," + b + "," + d + ")", d ) );
    			} else {
            		stk.add( new ExprCode( a + ".divide(" + checkdiv + "," + b + ")", d ) );
    			}
    			break;
    		}
    		case DJ_POW:
        		// A power result takes the requested decimals, which is -1 when no precision was
        		// given.
        		stk.add( new ExprCode( a + ".pow(" + b + ")", dmax ) );
    			break;
    		default:
    			throw new InternalErrorException( "buildCode oper=" + itm.oper );
    		}	
    	}
    	// A correct postfix list leaves exactly one piece of code, which is the whole expression.
    	if( stk.size( ) != 1 ) {
    		throw new InternalErrorException( "buildCode stk.size =" + stk.size( ) );
    	}
    	return stk.pop( ).toString( );
    }

    public Token getAsToken() {
        // A token or variable is returned only for a single value with no operator; otherwise the
        // result is null.
        if (!hasOperator) {
        	return firstToken;
        }
        return null;
    }
    
    public VariableName getAsVar() {
    	if (!hasOperator) {
    		return allVars.getFirst();
    	}
    	return null;
    }
    
    public Token getKW() {
    	// Error position: the statement keyword if there is one, else the first literal, else the
    	// first variable's name token.
    	if( keyWord != null ) {
    		return keyWord;
    	} else if( firstToken != null ){
    		return firstToken;
    	} else {
    		return firstVar.name;
    	}
    }
    
    public Stack
    getPFX() { return pfx; }

    public ExprItem[]
    getExpressionItems() {
    	ExprItem[] Return = new ExprItem[ pfx.size( ) ];
    	pfx.toArray( Return );
    	return Return;
    }

}
