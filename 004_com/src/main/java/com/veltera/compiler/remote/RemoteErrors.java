/*
 * Collects errors as RemoteError objects in the inherited allMessages list, and can also echo each
 * message to System.err. printEndMessage prints a summary when echoing is on and reports whether
 * any sErrors were counted.
 */
package com.veltera.compiler.remote;

import com.veltera.compiler.Errors;

import java.io.Serializable;

public class RemoteErrors
extends Errors implements Serializable
{
	private static final long serialVersionUID = 1L;
    private boolean printErrorMessage;

    public RemoteErrors(boolean printErrorMessage) {
		super();
        this.printErrorMessage = printErrorMessage;
	}
	
    protected void addMessage(int errorNumber, int errorType, int lineNum, int offset, 
                              String message, String other, String file) {
        // The message is printed before it is stored, so echoed output follows the order in which
        // messages are added.
        if(printErrorMessage) System.err.println(message);
        allMessages.addElement(new RemoteError(errorNumber,errorType,lineNum,offset,file,message, other));
    }

    public boolean printEndMessage() {
    	if(printErrorMessage){
    		// Each summary line prints the inherited errorDesc text for a fixed key, followed by
    		// the matching counter.
    		System.err.println(errorDesc.get(new Integer(100000)));
    		System.err.println(errorDesc.get(new Integer(100001)) + " - " + info);
    		System.err.println(errorDesc.get(new Integer(100002)) + " - " + warning);
    		System.err.println(errorDesc.get(new Integer(100003)) + " - " + rErrors);
    		System.err.println(errorDesc.get(new Integer(100004)) + " - " + sErrors);
    	} 
        // The result depends only on sErrors and is the same whether or not anything was printed;
        // info, warning and rErrors counts never make it true.
        return (sErrors > 0);
    }

}
