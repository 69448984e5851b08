package com.veltera.compiler;

/**
 * This class implements subscripts of a variable name i.e. X(i + j)
 */
public class Subscript 
	implements CobolToken,ErrorsNumbers 
{
    public final String rcsid = "$Id: Subscript.java,v 1.5 2009/02/03 10:36:08 marco Exp $";
   
    private Expression expIdx;
    private boolean all;
    char operator;
    
    /**
     * Same as get(tm, err, pc); the token is not used.
     */
	public static Subscript get(TokenManager tm, Errors err, Pcc pc, 
			Token tk) 
		throws EndOfProgramException, GeneralErrorException 
	{
		return Subscript.get(tm,err,pc);
	}
    
    /**
     * Static method to get a single subscripted index i.e. X(i)
     * @param tm the token manager
     * @param err the errors handler
     */
	public static Subscript get(TokenManager tm, Errors err, Pcc pc) 
		throws EndOfProgramException, GeneralErrorException 
	{
		Subscript Return = new Subscript();
		// A void expression means no subscript was present, so the method returns null instead of
		// an empty Subscript.
		Return.expIdx = new Expression(new int[] { 0 },null,null,pc,tm,err);
		if (Return.expIdx.isVoid()) {
			Return = null;
		}
		return Return;
	}

	/**
	 * Get a subscript list with the possibility to specify <code>ALL</code>
	 * inside the list
	 */
	public static Subscript getWithAll(TokenManager tm, Errors err, Pcc pc) 
		throws EndOfProgramException, GeneralErrorException 
	{
        Subscript Return;
        // Token 262 is tested for the ALL form; when it is not found, the token is pushed back so
        // the expression can be parsed from it.
        if (tm.getToken(false).getToknum() == 262) {
            Return = new Subscript();
            Return.all = true;
        } else {
            tm.ungetToken();
            Return = Subscript.get(tm, err, pc);
        }
        return Return;
    }
	    
    /**
     * Checks the subscript
     * @param tk the token used to report errors
     */
	void check(Token tk, Errors err, Pcc pc) 
		throws GeneralErrorException 
	{
		// An ALL subscript has no expression, so the checks apply only to normal subscripts.
		if (all == false) {
			if (expIdx.isNumeric() == false)
				throw new GeneralErrorException(E_NUM_EXPR_EXPECTED, S_S_ERROR, tk, "", err);
			if ((tk = expIdx.getAsToken()) != null) {
				// If the subscript is a single token, that token must be a numeric literal; any
				// other single token gives error 22.
				if (tk.getToknum() != Token.INTEGER)
					throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk,
							tk.getWord(), err);
			}
		}
	}

    /**
     * Gets a rappresentation of this subscript
     */
    public String getCode() {
    	StringBuffer Return = new StringBuffer();
    	if (all) {
    	    // ALL is written as index 0.
    	    Return.append('0');
    	} else {
    		Token tk = expIdx.getAsToken();
    		if(tk != null && tk.getToknum() == Token.INTEGER) {
    			// A numeric literal is written as a constant int; any other subscript is evaluated
    			// at run time and then turned into an int.
    			Return.append(tk.getAsInt());
    		} else {
    			Return.append(expIdx.getCode());
    			Return.append(".intValue()");
    		}
    	}
    	return Return.toString();
    }
    
    public String getCodeDebug() {
        StringBuffer Return = new StringBuffer();
        Return.append("/* class = ["+getClass().getName()+"] */"+eol);
        if(operator != 0)
        	Return.append("/* op = "+operator+" */"+eol);
    	return Return.toString();
    }

 	/**
     * Gets the (optional) expression 
	 */
	public Expression getExpression() 
	{
		return expIdx;
	}
   	
	public boolean isLiteral()
	{
		if(all)	return false;
		return expIdx.getAsToken() != null;
	}
	
	public boolean isAll() 
	{
		return all;
	}
}
