package com.veltera.rpc.dualrpc.common;

import java.io.Serializable;

/**
 * resultObject is null for a void method, because Method.invoke returns null in that case.
 */
public class RpcResultPayload extends AbstractRpcResultPayload implements Serializable {
	public static final String rcsid = "$Id: RpcResultPayload.java,v 1.2 2007/10/18 14:46:34 dev2 Exp $";
	private static final long serialVersionUID = 3108233731786965840L;
	/** {@code resultObject} is the result of the rpc call execution */
	private Object resultObject = null;
	/** {@code originatingRpcCallMessageId} is the message id of the originating rpc call */
	private int originatingRpcCallMessageId;

	/**
	 * originalRpcCallMessageId must be the id of the received call message, or the caller's
	 * registry entry cannot be found.
	 */
	public RpcResultPayload(Object resultObject, int originalRpcCallMessageId) {
		setResultObject(resultObject);
		setOriginatingRpcCallMessageId(originalRpcCallMessageId);
	}

	public Object getResultObject() {
		return resultObject;
	}

	public void setResultObject(Object obj) {
		this.resultObject = obj;
	}

	public int getOriginatingRpcCallMessageId() {
		return originatingRpcCallMessageId;
	}

	public void setOriginatingRpcCallMessageId(int originatingRpcCallMessageId) {
		this.originatingRpcCallMessageId = originatingRpcCallMessageId;
	}

}
