package com.veltera.rpc.dualrpc.common;

import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rpc.messageserver.common.SessionException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Worker thread that processes a single inbound rpc message.
 */
public class RpcWorker extends Thread implements IDualRpcMessageConstants {
	public static final String rcsid = "$Id: RpcWorker.java,v 1.4 2008/10/02 13:37:20 dev1 Exp $";
	
	/** this is the object that started this thread. It is used by the worker to have access to the
	 * data structure used by the dispatcher thread. 
	 */
	private IRpcMessageDispatcher dispatcher = null;
	/** This is the message that the dispatcher has intercepted to be processed by a worker thread*/
	private Message message = null;
	
	public RpcWorker(IRpcMessageDispatcher dispatcher, Message message) {
		setDispatcher(dispatcher);
		setMessage(message);
	}
	
	/**
	 * Called from run, so the current thread is this worker. Protected so that subclasses can
	 * change the naming.
	 */
	protected void configureThread() {
		Thread.currentThread().setName(getClass().getName() + ":hashcode=" + hashCode() + ":sessionId=" + getDispatcher().getSession().getSessionId());
	}
	
	public void run() {
		// Assign a name to the current thread
		configureThread();
		int payloadType = PAYLOAD_TYPE_UNDEFINED;
		try {
			payloadType = getMessage().getPayloadType();

			// An unknown tag matches no case, so the message is dropped without any reply.
			switch (payloadType) {
				case PAYLOAD_TYPE_RPC_CALL:
					processRpcCallMessage(getMessage());
					break;
				case PAYLOAD_TYPE_RPC_RESULT:
					processRpcResultMessage(getMessage(),PAYLOAD_TYPE_RPC_RESULT);
					break;
				case PAYLOAD_TYPE_RPC_FAULT:
					processRpcResultMessage(getMessage(),PAYLOAD_TYPE_RPC_FAULT);
					break;
			}			
		} catch (Exception ex) {
			// An orphaned result, a payload cast failure or a failed fault send all end the worker
			// here with no further action.
			;	
		}

	}
	
	/**
	 * A new message is to be processed
	 * @throws SessionException 
	 */
	public void processRpcCallMessage(Message message) throws SessionException {
		Session session = getDispatcher().getSession();
		long sessionId = session.getSessionId();
		RpcCallPayload payload = null;
		int messageId = message.getId(); // Access to the message id is required if an exception is to be thrown
		
		try {
			// If this cast fails, payload stays null, and the catch below sends no fault because
			// sendResults cannot be known.
			payload = (RpcCallPayload) message.getPayload();
			String handlerClassname = payload.getHandlerName(); 		
			String handlerMethodName = payload.getMethodName();
			ArrayList methodParameterList = payload.getParameters();
			// Lookup for the event handler
			IRpcHandler handler = getDispatcher().getHandler(handlerClassname);
			
			// An unknown handler name is thrown as an RpcException, which the generic catch turns
			// into a fault reply when results are requested.
			if (handler==null) 
				throw new RpcException("Unknown handler="+handlerClassname);
			
			// convert the parameter object list to a parameter class array
			ArrayList parameterClassList = new ArrayList();			
			// A null parameter list throws a NullPointerException here, which is answered like any
			// other failure.
			int elems = methodParameterList.size();
			StringBuffer bufParameterClassList = new StringBuffer();
			for (int i=0;i<elems;i++) {
				Object parameter = methodParameterList.get(i);
				// a null parameter has no class: it matches any formal parameter type
				Class clazz = parameter == null ? null : parameter.getClass();
				parameterClassList.add(clazz);
				// Used only for the error text, and each entry keeps a trailing comma. For
				// example, ("a", null) gives "java.lang.String,null,".
				bufParameterClassList.append((clazz == null ? "null" : clazz.getName())+",");
			}

			// find method object
			Class[] parameterClassArray = new Class[parameterClassList.size()];
			parameterClassList.toArray(parameterClassArray);
			
			// Lookup uses the runtime classes of the arguments. A String argument therefore still
			// reaches a method declared with Object, through the fallback search.
			Method handlerMethod = findMethod(handler.getClass(),handlerMethodName,parameterClassArray);
			if (handlerMethod==null) {
				throw new RpcException("Cannot locate method="+handlerMethodName+"( "+bufParameterClassList.toString()+" )");
			}
			// invoke handler
			Object[] parameterObjectArray = new Object[methodParameterList.size()];
			methodParameterList.toArray(parameterObjectArray);
			// Arguments are passed in list order. Method.invoke unboxes wrappers for primitive
			// formals, which isAssignableFrom allows for.
			Object returnObject = handlerMethod.invoke(handler,parameterObjectArray);
			
			if (payload.isSendResults()) {
				// Send back the results
				RpcResultPayload rpcresult = new RpcResultPayload(returnObject,messageId);
				// The reply is matched to its call by messageId inside the payload, not by the id
				// of the outbound message.
				Message outboundMessage = new Message(-1,PAYLOAD_TYPE_RPC_RESULT, rpcresult);
				getDispatcher().getSession().sendMessage(outboundMessage);
			}
			
		} catch (InvocationTargetException itex) {
			
			// payload is always set at this point, since only invoke can throw
			// InvocationTargetException.
			if (payload != null && payload.isSendResults()) {
				/** Case 1: if an invocation target was thrown by the called method,
				 * then it is the exception thrown by the method and therefore 
				 * is more appropriate use it as exception cause when building 
				 * the error message */
				String errmsg = buildFaultErrorMessage(sessionId,itex.getTargetException());
				sendFaultMessage(messageId, errmsg);
				
			}
		} catch (Exception ex) {	
			// payload is null only when the cast failed. In that case no fault is sent.
			if (payload != null) {
				if (payload.isSendResults()) {
					String errmsg = buildFaultErrorMessage(sessionId,ex);
					sendFaultMessage(messageId, errmsg);
				} 
			}
		}
	}
	/**
	 * This method builds an error message made of the message of the
	 * throwable followed by its stack trace.
	 * @param sessionId is the id of the current session
	 * @param t is the throwable thrown during the execution of the handler
	 * @return the error message
	 */
	public String buildFaultErrorMessage(long sessionId, Throwable t) {
		// The result is t.getMessage(), which concatenates as "null" when absent, then a newline,
		// then the full trace. For example, "boom\njava.lang.RuntimeException: boom\n\tat ...".
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return t.getMessage() + "\n" + sw.toString();
	}
	/**
	 * A new reply message has received from the server. 
	 * Find the client thread, waiting for a return message, by matching this message 
	 * reference with a registry entry, store the result in its container
	 * and notify the threads waiting on that container.
	 * @throws RpcException 
	 * 
	 */
	public void processRpcResultMessage(Message message, int payloadType) throws RpcException {
		AbstractRpcResultPayload payload = null;
		
		switch (payloadType) {
			case PAYLOAD_TYPE_RPC_RESULT:
				// The cast checks the payload class against its tag. A mismatch throws a
				// ClassCastException, which is caught in run.
				payload = (RpcResultPayload) message.getPayload();
				break;
			case PAYLOAD_TYPE_RPC_FAULT:
				payload = (RpcFaultPayload) message.getPayload();
				break;
			default:
				throw new RpcException("Unknown rpc message payloadType="+payloadType);
		}
		// search the rpc call that sent the message 
		int originatingRpcCallMessageId = payload.getOriginatingRpcCallMessageId();
		
		// The caller must register its container under the call's message id before the reply
		// arrives. Otherwise the reply is treated as orphaned.
		RpcResultPayloadContainer container = (RpcResultPayloadContainer) getDispatcher().getCallWaitingRegistry().get(originatingRpcCallMessageId);
		if (container!=null) {
			// Payload and type are stored before notifyAll, so a woken caller finds both already
			// set.
			container.setRpcMessagePayload(payload);
			container.setRpcResultMessageType(payloadType);
			// notifyAll requires holding the container's monitor. Without synchronized it throws
			// IllegalMonitorStateException.
			synchronized(container) {
				container.notifyAll();
			}
		} else {
			throw new RpcException("Orphaned rpc result message:originating rpc call message id="+originatingRpcCallMessageId);
		}
		
	}
	/**
	 * Getter for {@link #dispatcher}.
	 * @return Returns the dispatcher.
	 */
	public IRpcMessageDispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * Setter for {@link #dispatcher}.
	 * @param dispatcher is the dispatcher field value.
	 */
	public void setDispatcher(IRpcMessageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * Getter for {@link #message}.
	 * @return Returns the message.
	 */
	public Message getMessage() {
		return message;
	}

	/**
	 * Setter for {@link #message}.
	 * @param message is the message field value.
	 */
	public void setMessage(Message message) {
		this.message = message;
	}
	
	/**
	 * Send a fault message to the server.
	 * 
	 * @param originatingRpcCallMessageId	is the id of the rpc call message that failed
	 * @param errorMessage				is the error message to be sent
	 * @throws SessionException 
	 */
	public void sendFaultMessage(int originatingRpcCallMessageId, String errorMessage) throws SessionException {
		// Every fault sent from here carries the same code, RPC_FAULTCODE_EXCEPTION.
		RpcFaultPayload rpcfault = new RpcFaultPayload(RPC_FAULTCODE_EXCEPTION, errorMessage, originatingRpcCallMessageId);
		Message outboundMessage = new Message(-1,PAYLOAD_TYPE_RPC_FAULT, rpcfault);
		getDispatcher().getSession().sendMessage(outboundMessage);
	}
	/**
	 * This method looks up the public method of the given class having the given name
	 * and declared by a class or interface implementing {@link IRpcHandler}.
	 * First an exact match of the parameter types is tried; if it fails, the list of all the
	 * public methods is looped to find a method with the same name whose formal parameter
	 * types accept the actual ones.
	 * 
	 * @param klass						is the class that handles the called method
	 * @param methodName				is the name of the method to be invoked
	 * @param parameterClasses			is the list of the class types of the actual parameters
	 * @return the method found, or null if none matches
	 */
	
	public Method findMethod(Class klass, String methodName, Class[] parameterClasses) {
		Method method = null;
		
		try {
			// Exact match on the runtime classes. This fails for primitive formals and supertype
			// formals, which the fallback search handles.
			method = klass.getMethod(methodName,parameterClasses);
			// A public method found this way but not declared by an IRpcHandler type, such as
			// Object.toString, is rejected. No fallback search follows.
			if (!isHandlerMethod(method)) {
				method = null;
			}
		} catch (SecurityException sex) {
			// method stays null here, so the caller reports "Cannot locate method".
			sex.printStackTrace();
		} catch (NoSuchMethodException nsmex) {
			// the exact match has failed
			try {
				method = tryFindMethod(klass,methodName,parameterClasses);
			} catch (NoSuchMethodException e) {
				// something is wrong
				e.printStackTrace();
			}
		}
		
		return method;
		
	}
	/**
	 * This method try to find the proper method matching the actual parameter types with the formal one.
	 * The method that satisfies the formal-actual pair is returned. If the method cannot be detected,
	 * a NoSuchMethodException exception is thrown.
	 * @param klass	is the class containing the method to be invoked
	 * @param methodName is the name of the method to be called
	 * @param methodToFindParameterClasses is the list of the class types of the actual parameters
	 * @return the method object that satisfy the formal parameters declared in the method signature 
	 * with the actual parameter types
	 * @throws NoSuchMethodException
	 */
	private Method tryFindMethod(Class klass, String methodName, Class[] methodToFindParameterClasses) throws NoSuchMethodException {
		// get a list of all the public methods.
		Method[] methods = klass.getMethods();
		// loop this list to find a match of the method name
		for (int i=0;i<methods.length;i++) {
			// The first acceptable overload in getMethods() order is returned, and that order is
			// not defined.
			if (methods[i].getName().equals(methodName) && isHandlerMethod(methods[i])) {
				// This is the method that has the same name.
				// Check the parameters.
				Class[] foundMethodParameterClasses = methods[i].getParameterTypes();
				// The argument count must equal the formal count exactly; varargs are not
				// expanded.
				if (foundMethodParameterClasses.length != methodToFindParameterClasses.length) continue;
				boolean found = true;
				// The loop stops at the first mismatch. A null argument matches any formal type.
				for (int j=0; j<foundMethodParameterClasses.length && found; j++) {
					// if a null object was passed, just skip the parameter type comparison
					found &= ((methodToFindParameterClasses[j] == null) || isAssignableFrom(foundMethodParameterClasses[j],methodToFindParameterClasses[j]));
			    }
				// See if this method is the one that survived.
				if (found) {
					return methods[i];
				}
			}
		}
		// findMethod catches this exception and returns null.
		throw new NoSuchMethodException();
	}
	
	/**
	 * This method evaluates to true if the given method is declared by a handler
	 * class or interface, that is a type implementing {@link IRpcHandler}.
	 * 
	 * @param method	is the method to be checked
	 * @return		true if the declaring class of the method implements IRpcHandler
	 */
	private static boolean isHandlerMethod(Method method) {
		// Public methods inherited from Object or from non-handler superclasses are excluded.
		return IRpcHandler.class.isAssignableFrom(method.getDeclaringClass());
	}
	
	/**
	 * This method evaluates to true if the formal type (to) has the same type or it is a base class 
	 * for the actual type (from), or if 'to' is a primitive type and 'from' is its wrapper class
	 * 
	 * @param to		is the formal class
	 * @param from		is the actual class
	 * @return		true if 'from' derives from 'to', if 'to' is a interface implemented by 'from'
	 * 				or if 'from' is the wrapper of the primitive 'to'
	 */
	private static boolean isAssignableFrom(Class to, Class from) {
		
		// A primitive formal accepts only its own wrapper. For example, an Integer matches int but
		// not long, and no widening is applied.
		return to.isAssignableFrom(from) || 
			((to == Integer.TYPE) 	&& (from == Integer.class)) ||
			((to == Long.TYPE) 		&& (from == Long.class)) ||
			((to == Boolean.TYPE) 	&& (from == Boolean.class)) ||
			((to == Float.TYPE) 	    && (from == Float.class)) ||
			((to == Double.TYPE) 	&& (from == Double.class)) ||
			((to == Character.TYPE) && (from == Character.class)) ||
			((to == Short.TYPE) 		&& (from == Short.class)) ||
			((to == Byte.TYPE) 		&& (from == Byte.class));	 
	}
}
