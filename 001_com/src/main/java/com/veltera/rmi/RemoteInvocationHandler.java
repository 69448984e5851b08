/*
 * Acts as the dynamic-proxy handler that turns calls on a client stub into RPC calls through a
 * RemoteCaller, using the object id taken from ref. invoke handles finalize by dropping the stub
 * from the caller's weak table and sending an unexport call. It answers methods declared by
 * java.lang.Object locally and forwards every other method with the configured timeout, mapping it
 * to an index through the MethodTable. A CallException is rethrown as an IOException whose cause
 * is the CallException's cause. When the optional loggers are set, calls and results are logged,
 * with type names built by getTypeName.
 */
package com.veltera.rmi;

import com.veltera.gui.ParamVector;
import com.veltera.logger.Logger;
import com.veltera.rmi.util.MethodTable;
import com.veltera.rpc.dualrpc.common.CallException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class RemoteInvocationHandler implements InvocationHandler {

    public static final String rcsid = "$Id: RemoteInvocationHandler.java,v 1.8 2008/10/02 13:37:20 devuser Exp $"; 

    // The platform end-of-line string.
    private static final String eol = System.getProperty("line.separator", "\n");
    
    /**
     * Shared default values that nullValueOf returns for char and for the remaining non-boolean
     * primitive return types.
     */
    private static final Character charZero = new Character((char) 0);
    private static final Byte byteZero = new Byte((byte)0);

    private Integer ref;
    private int objectId;
    private int rpcCallTimeout;
    private RemoteCaller caller;

    private Logger problemLog;
    private Logger rpcCallLog;

    private static final String FINALIZE_METHOD = "finalize";
    private MethodTable methodTable;

    public RemoteInvocationHandler(RemoteCaller caller, Integer ref, MethodTable mt,
			int rpcCallTimeout) {
      this.ref = ref;
      this.objectId = ref.intValue();
      this.caller = caller;
      this.methodTable = mt;
      this.rpcCallTimeout = rpcCallTimeout;
    }

    public Logger getProblemLog() {
        return problemLog;
    }

    public void setProblemLog(Logger problemLog) {
        this.problemLog = problemLog;
    }

    public Logger getRpcCallLog() {
        return rpcCallLog;
    }

    public void setRpcCallLog(Logger rpcCallLog) {
        this.rpcCallLog = rpcCallLog;
    }

    /**
     * Answers hashCode, equals and toString from the proxy's own identity, with no remote call.
     * Any other method reaching here, such as finalize, returns the default of its return type;
     * equals expects exactly one argument in args.
     */
    private Object invokeObject(Object proxy, Method method, Object[] args) throws Throwable {
			if (rpcCallLog != null) {
				 rpcCallLog.info("RPC CALL: " + getRemoteInterfaceName(proxy) + "."
							+ method.getName());
			}
      String methodName = method.getName();
			if (methodName.equals("hashCode")) {
				return proxyHashCode(proxy);
			} else if (methodName.equals("equals")) {
				return proxyEquals(proxy, args[0]);
			} else if (methodName.equals("toString")) {
				return proxyToString(proxy);
			} else {
				return nullValueOf(method.getReturnType());
			}
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (FINALIZE_METHOD.equals(method.getName())) {
				if (rpcCallLog != null) {
					 rpcCallLog.info("RPC CALL: " + getRemoteInterfaceName(proxy) + ".finalize");
				}
				// Removing the stub first means getRemote no longer hands it out. The unexport
				// call passes sendResults false and uses the overload without a timeout, so no
				// result is requested.
				caller.removeRemote(ref);
				caller.call(objectId, methodTable.getUnexportMethodIndex(), null, false);
				return invokeObject(proxy, method, args);
			}
			// The Class for java.lang.Object is loaded once and cached in objectClass. Methods
			// declared there are answered locally instead of being sent.
			if (method.getDeclaringClass() == (objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")))) {
				return invokeObject(proxy, method, args);
			}

			
			Object result = null;
			try {
				// args is null for no-argument methods. params is then left null rather than an
				// empty list, which the server side treats as no parameters.
				int nArgs = args != null ? args.length : 0;
				ArrayList params;
				if (nArgs > 0) {
					params = new ArrayList(nArgs);
					for (int i = 0; i < nArgs; i++) {
						params.add(args[i]);
					}
				} else {
					params = null;
				}
				if (rpcCallLog != null) {
					 logMethod(rpcCallLog, method.getName(), args);
				}
				// The method table maps the Method to the short index sent as the method id. The
				// call requests results and waits up to rpcCallTimeout seconds.
				result = caller.call(objectId, methodTable.getMethodIndex(method), params, true, rpcCallTimeout);
				if (rpcCallLog != null) {
					 logRetVal(rpcCallLog, method.getName(), result);
				}
			} catch (CallException cex) {
					if (problemLog != null) {
						 problemLog.severe(stackTraceToString(cex));
					}
					// A final copy is needed for the anonymous class. Its getCause returns the
					// CallException's own cause, so callers see the underlying failure. Under
					// java.lang.reflect.Proxy rules, an interface method that doesn't declare
					// IOException delivers this wrapped in UndeclaredThrowableException.
					final CallException lcex = cex;
					IOException ioex = new IOException(cex.getMessage()) {
							private static final long serialVersionUID = 1L;
							public Throwable getCause() {
								return lcex.getCause();
							}
					};
					throw ioex;
			}
			return result;
    }

    static String stackTraceToString(Throwable t) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.close();
      return sw.toString();
    }
    
    /**
     * Returns the first proxy interface that extends Remote but is not Remote itself, else
     * Remote's name. For example, a proxy of Remote and a Foo extending Remote yields Foo's name.
     */
    static String getRemoteInterfaceName(Object proxy) {
			Class[] intfs = proxy.getClass().getInterfaces();
			for (int i = 0; i < intfs.length; i++) {
					if (intfs[i] != (remoteClass != null ? remoteClass : (remoteClass = loadClass("com.veltera.rmi.Remote")))
							&& (remoteClass != null ? remoteClass : (remoteClass = loadClass("com.veltera.rmi.Remote"))).isAssignableFrom(intfs[i])) {
							return intfs[i].getName();
					}
			}
			return (remoteClass != null ? remoteClass : (remoteClass = loadClass("com.veltera.rmi.Remote"))).getName();
    }

    protected Integer proxyHashCode(Object proxy) {
			return new Integer(System.identityHashCode(proxy));
    }

    protected Boolean proxyEquals(Object proxy, Object other) {
			return (proxy == other ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * proxy.hashCode() goes back through invoke to proxyHashCode, so the hex part is the identity
     * hash.
     */
    protected String proxyToString(Object proxy) {
			return proxy.getClass().getName() + '@'
							+ Integer.toHexString(proxy.hashCode());
    }

    private static final Object nullValueOf(Class returnType) {
			if (!returnType.isPrimitive()) {
				return null;
			}
			if (returnType == Void.TYPE) {
				return null;
			}
			if (returnType == Boolean.TYPE) {
				return Boolean.FALSE;
			}
			if (returnType == Character.TYPE) {
				return charZero;
			}
			return byteZero;
    }

    static void logMethod(Logger rpcCallLog, String methodName, Object[] args) {
			StringBuffer logMsg = new StringBuffer();
			logMsg.append("RPC CALL: methodName = ");
			logMsg.append(methodName);
			if ((args != null) && (args.length > 0)) {
				logMsg.append(",   parameters:");
				for (int i = 0; i < args.length; i++) {
					logMsg.append(eol);
					logMsg.append(getTypeName(args[i], "      ", ""));
					if (args[i] != null) {
						logMsg.append(" (" + args[i] + ")");
					}
				}
			} else {
				logMsg.append(",   no-parameters");
			}
			rpcCallLog.info(logMsg.toString());
    }


    static void logRetVal(Logger rpcCallLog, String methodName, Object retVal) {
			StringBuffer logMsg = new StringBuffer();
			logMsg.append("RPC RESULT: methodName = ");
			logMsg.append(methodName);
			logMsg.append(",   returnValue:");
			logMsg.append(eol);
			logMsg.append(getTypeName(retVal, "      ", ""));
			if (retVal != null) {
				logMsg.append(" (" + retVal + ")");
			}
			rpcCallLog.info(logMsg.toString());
    }

    /**
     * Builds indented type lines for logging. A ParamVector (exact class only) lists each element
     * on its own line, three spaces deeper, with an "elem[i] = " prefix. Nested-class '$' becomes
     * '.'. Arrays print their innermost component type plus one "[]" per dimension, so a
     * String[][] prints java.lang.String[][].
     */
    static String getTypeName(Object obj, String indent, String prefix) {
			StringBuffer logMsg = new StringBuffer();
			if (obj == null) {
				logMsg.append(indent);
				logMsg.append(prefix);
				logMsg.append("null");
				return logMsg.toString();
			}
			Class cls = obj.getClass();
			if (cls == (paramVectorClass != null ? paramVectorClass : (paramVectorClass = loadClass("com.veltera.gui.ParamVector")))) {
				ParamVector pv = (ParamVector) obj;
				Object[] pmElems = pv.toArray();
				logMsg.append(indent + prefix + cls.getName());
				logMsg.append(eol);
				if (pmElems.length > 0) {
					logMsg.append(getTypeName(pmElems[0], indent + "   ", "elem[0] = "));
					for (int i = 1; i < pmElems.length; i++) {
						logMsg.append(eol);
						logMsg.append(getTypeName(pmElems[i], indent + "   ", "elem[" + i + "] = "));
					}
				}
			} else if (!cls.isArray()) {
				logMsg.append(indent);
				logMsg.append(prefix);
				logMsg.append(cls.getName().replace('$', '.'));
			} else {
				// Strips array levels one at a time, counting them in n. For example, int[][] ends
				// with cls as int and n equal to 2.
				int n = 0;
				while (cls.isArray()) {
					cls = cls.getComponentType();
					n += 1;
				}
				logMsg.append(indent + prefix + cls.getName().replace('$', '.'));
				for (int i = 0; i < n; i++) {
					logMsg.append("[]");
				}
			}
			return logMsg.toString();
		}
    
    
    static Class objectClass;
    static Class remoteClass;
    static Class paramVectorClass;
    
    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, rethrown through sneakyThrow so
     * no throws clause is needed. The leading throw only satisfies the compiler, since sneakyThrow
     * never returns.
     */
    static Class loadClass(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw sneakyThrow(new NoClassDefFoundError().initCause(e));
			}
		}

		/**
		 * The cast to T is erased, so the given Throwable is rethrown unchanged without being
		 * declared.
		 */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
}
