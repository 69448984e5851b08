/*
 * Owner of a session: supplies the serializer that handlers take at construction and the flag
 * Session checks before each send or get.
 */
package com.veltera.rpc.messageserver.common;

public interface ISessionControl {
    public static final String rcsid = "$Id: ISessionControl.java,v 1.1 2007/06/15 14:27:10 alice Exp $";

    public void setSendAndReceiveMessages(boolean isSendAndReceiveMessages);
    public boolean isSendAndReceiveMessages();
	public IMessageSerializer getMessageSerializer();
}
