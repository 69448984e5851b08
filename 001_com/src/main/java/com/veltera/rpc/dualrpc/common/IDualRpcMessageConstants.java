package com.veltera.rpc.dualrpc.common;

/**
 * RpcWorker.run compares these byte tags against Message.getPayloadType(). A message with
 * UNDEFINED or any other tag matches no case and gets no reply.
 */
public interface IDualRpcMessageConstants {
	public static final String rcsid = "$Id: IDualRpcMessageConstants.java,v 1.2 2007/10/18 14:46:34 dev2 Exp $";
	public static final byte PAYLOAD_TYPE_UNDEFINED	   = -1;
	/** this is the payload tag used to define a RpcCallPayload object */
	public static final byte PAYLOAD_TYPE_RPC_CALL     =  1;
	/** this is the payload tag used to define a RpcResult object */
	public static final byte PAYLOAD_TYPE_RPC_RESULT   =  2;
    /** this is the payload tag used to define a RpcFaultPayload object */
	public static final byte PAYLOAD_TYPE_RPC_FAULT    =  3;
	/** fault code sent back when the called method threw an exception */
	public static final String RPC_FAULTCODE_EXCEPTION = "x"; 
	
	/** default rpc call timeout */
	public static final int DEFAULT_RPC_CALL_TIMEOUT=60;
}
