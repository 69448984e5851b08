/*
 * Common base of the result and fault payloads, so that either reply can be matched to its waiting
 * call by originating message id.
 */
package com.veltera.rpc.dualrpc.common;

public abstract class AbstractRpcResultPayload {
	public static final String rcsid = "$Id: AbstractRpcResultPayload.java,v 1.2 2007/10/18 14:46:34 dev2 Exp $";
	public abstract int getOriginatingRpcCallMessageId();
	public abstract void setOriginatingRpcCallMessageId(int originatingRpcCallMessageId);
}
