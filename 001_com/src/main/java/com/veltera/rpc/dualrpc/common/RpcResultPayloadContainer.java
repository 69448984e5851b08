/*
 * Holds the reply for one pending rpc call: RpcWorker finds it in the call waiting registry by
 * originating message id, sets the payload and its type, then calls notifyAll on it.
 */
package com.veltera.rpc.dualrpc.common;

public class RpcResultPayloadContainer {
	public static final String rcsid = "$Id: RpcResultPayloadContainer.java,v 1.1 2007/06/15 14:27:10 dev1 Exp $";
	
	/**
	 * Stays -1 until a reply is stored; it then holds PAYLOAD_TYPE_RPC_RESULT or
	 * PAYLOAD_TYPE_RPC_FAULT.
	 */
	private int rpcResultMessageType 							= -1;
	private AbstractRpcResultPayload rpcMessagePayload 	= null;

	public RpcResultPayloadContainer() {
	
	}
	public RpcResultPayloadContainer(int rpcResultMessageType,AbstractRpcResultPayload payload) {
		setRpcResultMessageType(rpcResultMessageType);
		setRpcMessagePayload(payload);
	}
	public int getRpcResultPayloadType() {
		return rpcResultMessageType;
	}
	public void setRpcResultMessageType(int rpcResultMessageType) {
		this.rpcResultMessageType = rpcResultMessageType;
	}
	public AbstractRpcResultPayload getRpcMessagePayload() {
		return rpcMessagePayload;
	}
	public void setRpcMessagePayload(AbstractRpcResultPayload rpcMessagePayload) {
		this.rpcMessagePayload = rpcMessagePayload;
	}
}
