/*
 * Emits the call suffix for a subscript list, .subN when national and .sub otherwise, passing the
 * first subscript's code and, when getNext returns one, the next subscript's code.
 */
package com.veltera.compiler;

/**
 * This class implements the indexes list (subscript list) of a token
 */
public class SubValueList 
	extends SubscriptList 
{
    public final String rcsid = "$Id: SubValueList.java,v 1.2 2006/05/22 14:16:54 marco Exp $";
   
    String getCode(boolean isNational) {
    	StringBuffer Return = new StringBuffer();
    	if(isNational) {
        	Return.append(".subN (");
    	} else {
        	Return.append(".sub (");
    	} 
    	Return.append(getFirst().getCode());
    	Subscript s = getNext();
		if(s != null) {
			Return.append(",");				
			Return.append(s.getCode());				
		}
    	Return.append(")");
    	return Return.toString();
    }
}
