package com.veltera.rpc.dualrpc.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the warehouse for a RPC call
 *
 */
public class RpcCallPayload implements Serializable {
	public static final String rcsid = "$Id: RpcCallPayload.java,v 1.3 2009/04/15 15:41:50 dev3 Exp $";
	private static final long serialVersionUID = 8587610286480230501L;
	/** this is the name of the handler that owns the method to be invoked  */
	private String handlerName;
	/** this is the name of the method to be invoked */
	private String methodName;
	/** this is the list of parameters objects */
	private ArrayList parameters;
	/** specify if a reply must be sent back to the caller */
	private boolean sendResults=true;
	/**
	 * -1 means unset. The name-based constructor leaves objectId and methodId at -1, and the
	 * id-based one leaves handlerName and methodName null.
	 */
	private int objectId = -1;
	private short methodId = -1;
	/**
	 * Neither constructor sets this field, so it stays null until setException is called.
	 */
	private Throwable exception;

	/** 
	 * this is the Rpc call payload constructor 
	 *  
	 **/
	public RpcCallPayload(String handlerName, String methodName, ArrayList parameters,boolean sendResults) {
		// With sendResults false, RpcWorker sends neither a result nor a fault back, even when the
		// invocation fails.
		setHandlerName(handlerName);
		setMethodName(methodName);
		setParameters(parameters);
		setSendResults(sendResults);
	}

	/**
	 * RpcWorker looks up handlers and methods only by name, never by objectId or methodId.
	 */
	public RpcCallPayload(int objectId, short methodId, ArrayList parameters,boolean sendResults) {
		setParameters(parameters);
		setSendResults(sendResults);
		setObjectId(objectId);
		setMethodId(methodId);
	}

	public void setObjectId(int id) {
		this.objectId = id;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setMethodId(short id) {
		this.methodId = id;
	}

	public short getMethodId() {
		return methodId;
	}

	/**
	 * Getter for {@link #handlerName}.
	 * @return Returns the handlerName.
	 */
	public String getHandlerName() {
		return handlerName;
	}

	/**
	 * Getter for {@link #methodName}.
	 * @return Returns the methodName.
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Setter for {@link #handlerName}.
	 * @param handlerName is the handlerName field value.
	 */
	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

	/**
	 * Setter for {@link #methodName}.
	 * @param methodName is the methodName field value.
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * Getter for {@link #sendResults}.
	 * @return Returns the sendResults.
	 */
	public boolean isSendResults() {
		return sendResults;
	}

	/**
	 * Setter for {@link #sendResults}.
	 * @param sendResults is the sendResults field value.
	 */
	public void setSendResults(boolean sendResults) {
		this.sendResults = sendResults;
	}

	/**
	 * Getter for {@link #parameters}.
	 * @return Returns the parameters.
	 */
	public ArrayList getParameters() {
		return parameters;
	}

	/**
	 * Setter for {@link #parameters}.
	 * @param parameters is the parameters field value.
	 */
	public void setParameters(ArrayList parameters) {
		// The list is stored as given. RpcWorker needs it to be non-null. Element order is
		// argument order, and null elements are allowed.
		this.parameters = parameters;
	}
	public void setException(Throwable exception){
		this.exception =exception;
	}

	public Throwable getException(){
		return exception;
	}

}
