package com.veltera.rpc.dualrpc.common;

import java.io.Serializable;

/**
 * Sent in place of an RpcResultPayload, with the PAYLOAD_TYPE_RPC_FAULT tag, when looking up or
 * invoking the handler method failed.
 */
public class RpcFaultPayload extends AbstractRpcResultPayload implements Serializable {
	public static final String rcsid = "$Id: RpcFaultPayload.java,v 1.2 2007/10/18 14:46:34 dev2 Exp $";
	private static final long serialVersionUID = -2218030506231709167L;
	/** the faultMessage is the error message in a human readable format */ 
	private String faultMessage = null;
	/** the faultCode is a code understandable by the caller */
	private String faultCode = null;
	/**
	 * Id of the call message that failed. The receiver uses it as the key into its waiting-call
	 * registry.
	 */
	private int originatingRpcCallMessageId;
	
	/**
	 * RpcWorker always passes RPC_FAULTCODE_EXCEPTION, plus the exception message followed by its
	 * stack trace.
	 */
	public RpcFaultPayload(String faultCode, String faultMessage, int originalRpcCallMessageId) {
		setFaultCode(faultCode);
		setFaultMessage(faultMessage);
		setOriginatingRpcCallMessageId(originalRpcCallMessageId);
	}

	/**
	 * Getter for {@link #faultMessage}.
	 * @return Returns the faultMessage.
	 */
	public String getFaultMessage() {
		return faultMessage;
	}

	/**
	 * Setter for {@link #faultMessage}.
	 * @param faultMessage is the faultMessage field value.
	 */
	public void setFaultMessage(String faultMessage) {
		this.faultMessage = faultMessage;
	}

	/**
	 * Getter for {@link #originatingRpcCallMessageId}.
	 * @return Returns the originatingRpcCallMessageId.
	 */
	public int getOriginatingRpcCallMessageId() {
		return originatingRpcCallMessageId;
	}

	/**
	 * Setter for {@link #originatingRpcCallMessageId}.
	 * @param origId is the originatingRpcCallMessageId field value.
	 */
	public void setOriginatingRpcCallMessageId(int origId) {
		originatingRpcCallMessageId = origId;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}
}
