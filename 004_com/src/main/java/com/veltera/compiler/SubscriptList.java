/*
 * Typed wrapper over PList that stores Subscript objects and casts them back in each accessor,
 * plus generators that turn the list into Java index text. Both generators walk the list with
 * getFirst followed by getNext.
 */
package com.veltera.compiler;

/**
 * This class implements the indexes list (subscript list) of a token
 */
public class SubscriptList extends PList {
    public final String rcsid = "$Id: SubscriptList.java,v 1.3 2007/09/03 14:36:10 marco Exp $";
   
    void addItem(Subscript t) {
        addItemObject(t);
    }
    
    public Subscript getFirst() {
        return (Subscript)getFirstObject();
    }

    public Subscript getLast() {
        return (Subscript)getLastObject();
    }

    public Subscript getNext() {
        return (Subscript)getNextObject();
    }
    
    public Subscript getPrevious() {
        return (Subscript)getPreviousObject();
    }
    
    public Subscript getCurrent() {
        return (Subscript)getCurrentObject();
    }
    
    public Subscript getAt(int at) {
        return (Subscript)getAtObject(at);
    }
    
    public Subscript deleteCurrent() {
        return (Subscript)deleteCurrentObject();
    }

    /**
     * Passes atNoClone as false, so public callers get .at or .atEdit.
     */
    public String getCode(boolean isObjectReference,boolean isNumericEdited) {
        return getCode(isObjectReference,isNumericEdited,false);
    }
    
    String getCode(boolean isObjectReference, boolean isNumericEdited, boolean atNoClone) {
    	StringBuffer Return = new StringBuffer();
    	Subscript s = null;
    	// Object references get one bracketed index per subscript, as in [i][2]; other lists get a
    	// call named .atEdit, .atNC or .at, with numeric editing taking precedence over atNoClone.
    	if(isObjectReference) {
            for(s = getFirst(); s != null; s = getNext()) {
        		Return.append("[");
        		Return.append(s.getCode());
        		Return.append("]");
    		}
    	} else {
        	if(isNumericEdited) {
            	Return.append(".atEdit");
        	} else 
        	if(atNoClone) {
            	Return.append(".atNC");
        	} else {
            	Return.append(".at");
        	} 
    		// Several subscripts are packed into an int array, as in .at (new int[] {1,2}); a
    		// single one is passed alone, as in .at (1 ). Either branch uses getFirst's result
    		// without a null test, so the list must not be empty.
    		if(getItemNum() != 1) {
    			Return.append(" (new int[] {");
    			s = getFirst();
				while (true) {
	    			Return.append(s.getCode());
	    			s = getNext();
	    			if(s == null)
	    				break;
	    			Return.append(",");
				}
    			Return.append("})");
    		} else {
    			Return.append(" (");
    			Return.append(getFirst().getCode());
    			Return.append(" )");
    		}
    	}
    	return Return.toString();
    }
    
    /**
     * Produces a leading comma and an int array of every subscript's code, where an ALL subscript
     * contributes 0; the list must not be empty.
     */
    String getCodeWithAll() {
    	StringBuffer Return = new StringBuffer();
    	Subscript s = null;
    	Return.append(", new int[] {");
    	s = getFirst();
    	while (true) {
    		Return.append(s.getCode());
    		s = getNext();
    		if(s == null)
    			break;
    		Return.append(",");
		}
    	Return.append("}");
    	return  Return.toString();
    }
}
