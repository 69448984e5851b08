package com.veltera.rpc.dualrpc.client;

import com.veltera.rpc.dualrpc.common.CallException;
import com.veltera.rpc.dualrpc.common.IDualRpcMessageConstants;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.dualrpc.common.RpcCallPayload;
import com.veltera.rpc.dualrpc.common.RpcFaultPayload;
import com.veltera.rpc.dualrpc.common.RpcResultPayload;
import com.veltera.rpc.dualrpc.common.RpcResultPayloadContainer;
import com.veltera.rpc.dualrpc.common.RpcWorkerFactory;
import com.veltera.rpc.messageserver.client.MessageClient;
import com.veltera.rpc.messageserver.common.IMessageSerializer;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rts.ArrayTable;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class allows to implement a dualRPC client.
 * 
 */
public class DualRpcClient implements IDualRpcMessageConstants {

  public static final String rcsid = "$Id: DualRpcClient.java,v 1.7 2008/10/02 13:37:20 jdoe Exp $";

  /**
   * The server host name.
   */
  private String host = null;
  
  /**
   * The server port number.
   */
  private int    port = 0;
  
  /**
   * The handlers defined on the client side.
   */
  private HashMap clientHandlers = new HashMap();
  
  /**
   * The client object from the message server implementation.
   */
  private MessageClient messageclient = null;
  
  /**
   * A registry that keeps all the calls that are waiting
   * for results with their parameters.
   */
  private ArrayTable callWaitingRegistry = new ArrayTable();

  /**
   * The default timeout, in seconds, used for the call method.
   * Default is 60 seconds.
   */
  private int defaultCallTimeoutInSeconds = DEFAULT_RPC_CALL_TIMEOUT;
  
  /**
   * The receiver object intercepts all messages and dispatches
   * calls to all the other registered handlers.
   */
  private DualRpcClientDispatcher dispatcher = null;
  
  /**
   * This object handles all the asynchronous client to server messages (callbacks). 
   */
  private IClientCallbackHandler callbackHandler = null;

  /**
   * This object handles serialization/deserialization of the messages.
   */
  private IMessageSerializer messageSerializer = null;
  
  /**
   * A message serializer-deserializer factory.
   */
  private IRpcWorkerFactory rpcWorkerFactory = new RpcWorkerFactory();


  /**
   * Constructor.
   * 
   * @param host The server host name.
   * @param port The server port number.
   */
  public DualRpcClient (String host, int port) {
    this.host = host;
    this.port = port;
  }
  
  /**
   * Register a new client side handler.
   * The id of the handler is the class name of the handler.
   * 
   * @param clientRpcHandler The client data handler.
   */
  public void registerClientSideHandler(AbstractClientRpcHandler clientRpcHandler) {
    // The class name is the key, so registering a second handler of the same class replaces the
    // first.
    getClientHandlers().put(clientRpcHandler.getClass().getName(), clientRpcHandler);
  }
  
  /**
   * Connects the client to the server.
   */
  public void connect() throws UnknownHostException, IOException, GeneralSecurityException {
    
    // Create the message client
	messageclient = new MessageClient(host, port);
    
    // Set the message serializer
    if (messageSerializer!=null) {
      // The serializer must be set before connect, because it is only applied at this point.
      getMessageclient().setMessageSerializer(messageSerializer);
    }
    getMessageclient().connect();

    // Start the message dispatcher
    dispatcher = new DualRpcClientDispatcher(this);
	// As a daemon, the dispatcher does not keep the JVM alive once other threads end.
	dispatcher.setDaemon(true);
    dispatcher.start();
  
  }
  
  /**
   * Synchronous call with 0 parameters.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * 
   * @return The result, if any, of the call.
   */
  public Object call(String handlerClassName, String methodName) throws CallException {
    ArrayList parameters = new ArrayList();
    // Parameters go in a list in the order given; null values are added as they are.
    return call(handlerClassName, methodName, true, defaultCallTimeoutInSeconds, parameters);
  }
    
  /**
   * Synchronous call with 1 parameter.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   * 
   * @return The result, if any, of the call.
   */
  public Object call(String handlerClassName, String methodName, Object p1) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    return call(handlerClassName, methodName, true, defaultCallTimeoutInSeconds, parameters);
  }

  /**
   * Synchronous call with 2 parameters.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   * @param p2               The second parameter.
   * 
   * @return The result, if any, of the call.
   */
  public Object call(String handlerClassName, String methodName, Object p1, Object p2) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    parameters.add(p2);
    return call(handlerClassName, methodName, true, defaultCallTimeoutInSeconds, parameters);
  }

  /**
   * Synchronous call with 3 parameters.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   * @param p2               The second parameter.
   * @param p3               The third parameter.
   * 
   * @return The result, if any, of the call.
   */
  public Object call(String handlerClassName, String methodName, Object p1, Object p2, Object p3) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    parameters.add(p2);
    parameters.add(p3);
    return call(handlerClassName, methodName, true, defaultCallTimeoutInSeconds, parameters);
  }

  /**
   * Synchronous call with 4 parameters.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   * @param p2               The second parameter.
   * @param p3               The third parameter.
   * @param p4               The fourth parameter.
   * 
   * @return The result, if any, of the call.
   */
  public Object call(String handlerClassName, String methodName, Object p1, Object p2, Object p3, Object p4) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    parameters.add(p2);
    parameters.add(p3);
    parameters.add(p4);
    return call(handlerClassName, methodName, true, defaultCallTimeoutInSeconds, parameters);
  }

  /**
   * Synchronous call with 5 parameters.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   * @param p2               The second parameter.
   * @param p3               The third parameter.
   * @param p4               The fourth parameter.
   * @param p5               The fifth parameter.
   * 
   * @return The result, if any, of the call.
   */
  public Object call(String handlerClassName, String methodName, Object p1, Object p2, Object p3, Object p4, Object p5) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    parameters.add(p2);
    parameters.add(p3);
    parameters.add(p4);
    parameters.add(p5);
    return call(handlerClassName, methodName, true, defaultCallTimeoutInSeconds, parameters);
  }
  
  
  /**
   * Asynchronous call.
   * Send a command to the server with optional parameters.
   * This command will not wait for the result to come.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   */
  public void callAsync(String handlerClassName, String methodName) throws CallException {
    ArrayList parameters = new ArrayList();
    // With no wait for a result the timeout is ignored, and the call returns once the message is
    // sent.
    call(handlerClassName, methodName, false, defaultCallTimeoutInSeconds, parameters);
  }
  
  /**
   * Asynchronous call with 1 parameter.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   */
  public void callAsync(String handlerClassName, String methodName, Object p1) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    call(handlerClassName, methodName, false, defaultCallTimeoutInSeconds, parameters);
  }

  /**
   * Asynchronous call with 2 parameters.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   * @param p2               The second parameter.
   */
  public void callAsync(String handlerClassName, String methodName, Object p1, Object p2) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    parameters.add(p2);
    call(handlerClassName, methodName, false, defaultCallTimeoutInSeconds, parameters);
  }

  /**
   * Asynchronous call with 3 parameters.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   * @param p2               The second parameter.
   * @param p3               The third parameter.
   */
  public void callAsync(String handlerClassName, String methodName, Object p1, Object p2, Object p3) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    parameters.add(p2);
    parameters.add(p3);
    call(handlerClassName, methodName, false, defaultCallTimeoutInSeconds, parameters);
  }
  
  /**
   * Asynchronous call with 4 parameters.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   * @param p2               The second parameter.
   * @param p3               The third parameter.
   * @param p4               The fourth parameter.
   */
  public void callAsync(String handlerClassName, String methodName, Object p1, Object p2, Object p3, Object p4) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    parameters.add(p2);
    parameters.add(p3);
    parameters.add(p4);
    call(handlerClassName, methodName, false, defaultCallTimeoutInSeconds, parameters);
  }
  
  /**
   * Asynchronous call with 5 parameters.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param p1               The first parameter.
   * @param p2               The second parameter.
   * @param p3               The third parameter.
   * @param p4               The fourth parameter.
   * @param p5               The fifth parameter.
   */
  public void callAsync(String handlerClassName, String methodName, Object p1, Object p2, Object p3, Object p4, Object p5) throws CallException {
    ArrayList parameters = new ArrayList();
    parameters.add(p1);
    parameters.add(p2);
    parameters.add(p3);
    parameters.add(p4);
    parameters.add(p5);
    call(handlerClassName, methodName, false, defaultCallTimeoutInSeconds, parameters);
  }
    
  /**
   * Asynchronous call.
   * Send a command to the server with optional parameters.
   * This command will not wait for the result to come.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param parameters       An ArrayList of parameters.
   */
  public void callAsync(String handlerClassName, String methodName, ArrayList parameters) throws CallException {
    call(handlerClassName, methodName, false, defaultCallTimeoutInSeconds, parameters);
  }

  /**
   * Synchronous call.
   * Send a command to the server with optional parameters.
   * This command wait for the result.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param parameters       An ArrayList of parameters.
   * 
   * @return The result, if any, of the call.
   */
  public Object call(String handlerClassName, String methodName, ArrayList parameters) throws CallException {
    return call(handlerClassName, methodName, true, defaultCallTimeoutInSeconds, parameters);
  }

  /**
   * Synchronous call with specified timeout in seconds.
   * Send a command to the server with optional parameters.
   * This command will wait for the result for a maximum of callTimeoutInSeconds.
   * If a result will not come in that time, the call is falied.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param callTimeoutInSeconds The time out in seconds for this call.
   * @param parameters       An ArrayList of parameters.
   * 
   * @return The result, if any, of the call.
   */
  public Object call(String handlerClassName, String methodName, int callTimeoutInSeconds, ArrayList parameters) throws CallException {
    return call(handlerClassName, methodName, true, callTimeoutInSeconds, parameters);
  }

  /**
   * Generic call.
   * Send a command to the server with optional parameters.
   * If waitForResult is true, this command will wait for the result for a maximum of callTimeoutInSeconds.
   * If a result will not come in that time, the call is falied.
   * If waitForResult is false, callTimeoutInSeconds is not used.
   * 
   * @param handlerClassName The dataHandler class name.
   * @param methodName       The method name.
   * @param hasResults       Specifies if we want to wait for results from the server.
   * @param callTimeoutInSeconds The time out in seconds for this call.
   * @param parameters       An ArrayList of parameters.
   * 
   * @return The result, if any, of the call.
   */
  public Object call(String handlerClassName, String methodName, boolean hasResults, int callTimeoutInSeconds, ArrayList parameters) throws CallException {
    // Calls by handler name and calls by remote object ref end up in the same private call path
    // below.
    return call (new RpcCallPayload(handlerClassName, methodName, parameters, hasResults),callTimeoutInSeconds);
  }

  /**
   * Call with specified timeout in seconds.
   * This command will wait for the result for a maximum of timeout seconds.
   * If a result will not come in that time, the call is falied.
   * 
   * @param remoteRef        The id of the remotely exported object.
   * @param method           The index of the method to be invoked.
   * @param parameters       An ArrayList of parameters.
   * @param hasResults       Specifies if we want to wait for results from the server.
   * @param timeout          The timeout in seconds.
   * 
   * @return The result, if any, of the call.
   */
  public Object call (int remoteRef, short method, ArrayList parameters, boolean hasResults, int timeout)
      throws CallException {
    return call(new RpcCallPayload(remoteRef, method, parameters, hasResults), timeout);
  }
  
  /**
   * Call on a remotely exported object.
   * This command will wait for the result for a maximum of the default timeout.
   * 
   * @param remoteRef        The id of the remotely exported object.
   * @param method           The index of the method to be invoked.
   * @param parameters       An ArrayList of parameters.
   * @param hasResults       Specifies if we want to wait for results from the server.
   * 
   * @return The result, if any, of the call.
   */
  public Object call (int remoteRef, short method, ArrayList parameters, boolean hasResults)
      throws CallException {
    // This uses the client default timeout, set by setDefaultCallTimeoutInSeconds and 60 seconds
    // at first.
    return call(new RpcCallPayload(remoteRef, method, parameters, hasResults),defaultCallTimeoutInSeconds);
  }
  
  
  private Object call(RpcCallPayload payload, int callTimeoutInSeconds) throws CallException {
    RpcResultPayload       rpcResultMessage;
    RpcFaultPayload        rpcFaultMessage;
    int                    rpcResultPayloadType;
    // Messages with no result keep id 0; only calls waiting for a result get an id from the
    // registry.
    int                    messageId = 0;
    Object                 result = null;

    try {
      
      MessageClient msgclient = getMessageclient();
      
      if (msgclient==null) {
        throw new CallException("This method cannot be called unless there is an active connection to the server.");
      }

      // The actual message that holds the payload (type 1: function call).
      Message message  = new Message(messageId, PAYLOAD_TYPE_RPC_CALL, payload);
      
      // There is a result?
      if (payload.isSendResults()) {
        // Create a container for the rpc response and put it
        // into the waiting registry.
        RpcResultPayloadContainer container = new RpcResultPayloadContainer();
        // The rpc response will have the generated id.
        // Use that id to set the id of the message.
        message.setId(messageId = getCallWaitingRegistry().put(container));

        // Variables for fault handling.
        boolean isFault =  false;
        String  faultExceptionMessage = null;
        try {
          // send the message and wait for the result.
          synchronized(container) {
            getMessageclient().sendMessage(message);
            // Wait according to callTimeoutInSeconds parameter.
            if (callTimeoutInSeconds<=0) {
              // no timeout
              container.wait();
            }
            else {
              // wait for callTimeoutInSeconds seconds max.
              container.wait(callTimeoutInSeconds*1000);
            }
          }
          
          // When wait ends with no reply set, the type is neither 2 nor 3 and the call counts as
          // timed out.
          rpcResultPayloadType = container.getRpcResultPayloadType();
          switch (rpcResultPayloadType) {
            case PAYLOAD_TYPE_RPC_RESULT:
              // the call got back the result
              rpcResultMessage = (RpcResultPayload) container.getRpcMessagePayload();
              result = rpcResultMessage.getResultObject();
              break;
              
            case PAYLOAD_TYPE_RPC_FAULT:
              // the call got back a fault
              rpcFaultMessage = (RpcFaultPayload) container.getRpcMessagePayload();
              isFault =  true;
              faultExceptionMessage = rpcFaultMessage.getFaultMessage();
              break;

            default:
              // Calls times out
              isFault =  true;
              // The same timeout message is also given if the wait wakes up early with no reply.
              faultExceptionMessage = "Call timed out. Current timeout="+callTimeoutInSeconds;
          }
        } catch (InterruptedException inex) {
          isFault =  true;
          // The interrupt flag is not restored after the catch, and the caller gets a
          // CallException.
          faultExceptionMessage = "Thread was interrupted. "+inex.toString();
        }
         
        // Remove the call from the result wait registry
        getCallWaitingRegistry().remove(messageId);
        
        if (isFault) {
          // the call failed. Throw an exception.
          throw new CallException(faultExceptionMessage);
        }
        
      }
      else {
        // no results. send the data
        getMessageclient().sendMessage(message);
      }
      
      return result;
    
    } catch (CallException ce) {
      // CallException is rethrown as it is; any other Throwable, including Errors, is wrapped
      // below.
      throw ce;
    } catch (Throwable t) {
	  throw new CallException(t);
	}

  }
  
  
  /**
   * Close the connection with the server.
   * The client is disconnected.
   * 
   * @throws NotConnectedException 
   */
  public void disconnect() throws NotConnectedException {
    MessageClient msgclient = getMessageclient();
    if (msgclient!=null) {
      // Only the session is closed; messageclient stays set, so later calls still pass the null
      // check.
      getMessageclient().getSession().closeSession();
    }
    else {
      throw new NotConnectedException("This method cannot be called unless there is an active connection to the server.");
    }
  }
  
  /**
   * Return the client connected to the messagequeue.
   * 
   * @return  The client connected to the messagequeue.
   * 
   */
  protected MessageClient getMessageclient() {
    return messageclient;
  }
  
  /**
   * Return the registry where the calls that are waiting for
   * results are registered.
   * 
   * @return the registry where the calls that are waiting for
   * results are registered.
   */
  protected ArrayTable getCallWaitingRegistry() {
    return callWaitingRegistry;
  }

  /**
   * Sets the default timeout, in seconds, used for the call method.
   * Default is 60 seconds.
   *
   * @param defaultCallTimeoutInSeconds The default timeout in seconds.
   */
  public void setDefaultCallTimeoutInSeconds(int defaultCallTimeoutInSeconds) {
    this.defaultCallTimeoutInSeconds = defaultCallTimeoutInSeconds;
  }

  /**
   * The handlers defined on the client side.
   * 
   * @return the handlers defined on the client side.
   */
  protected HashMap getClientHandlers() {
    return clientHandlers;
  }

  /**
   * This object handles all the asynchronous client to server messages (callbacks).
   * 
   * @return the callbackHandler
   */
  protected IClientCallbackHandler getCallbackHandler() {
    return callbackHandler;
  }

  /**
   * This object handles all the asynchronous client to server messages (callbacks).
   * 
   * @param callbackHandler The callbackHandler to set
   */
  public void setCallbackHandler(IClientCallbackHandler callbackHandler) {
    this.callbackHandler = callbackHandler;
  }
  
  /**
   * Returns the session id of this connection.
   * 
   * @return The session id of this connection. 
   */
  public long getSessionId() throws NotConnectedException {
    // This throws NotConnectedException before connect has been called.
    return getSession().getSessionId();
  }
  
  /**
   * Returns the client session.
   * 
   * @return The client session.
   * 
   * @throws NotConnectedException
   */
  public Session getSession() throws NotConnectedException {
    MessageClient msgclient = getMessageclient();
    if (msgclient!=null) {
      return getMessageclient().getSession();
    }
    else {
      throw new NotConnectedException("This method cannot be called unless there is an active connection to the server.");
    }
    
  }
  
  /**
   * This method allows to set customized serialization/deserialization 
   * routines.
   * This method must be called before connecting.
   * The serializers for the server and the client must be matching.
   *  
   * @param messageSerializer The Object that handles serialization/deserialization of the messages.
   */
  public void setMessageSerializer(IMessageSerializer messageSerializer) {
    this.messageSerializer = messageSerializer;
  }

  /**
   * 
   * This method allows to set a customized RpcWorkerFactory.
   *
   * @param rpcWorkerFactory The factory to set.
   */
  public void setRpcWorkerFactory(IRpcWorkerFactory rpcWorkerFactory) {
    this.rpcWorkerFactory = rpcWorkerFactory;
  }

  /**
   * @return the rpcWorkerFactory
   */
  protected IRpcWorkerFactory getRpcWorkerFactory() {
    return rpcWorkerFactory;
  }

  
}
