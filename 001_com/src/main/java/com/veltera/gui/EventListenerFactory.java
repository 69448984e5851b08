package com.veltera.gui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EventObject;

/**
 * Builds a listener of any listener interface that hands each callback to one method of a
 * target, as target.method(EventObject event, String listenerMethodName, boolean vetoable).
 * A callback counts as vetoable when the listener method declares an exception.
 */
public class EventListenerFactory {

	public static Object create(Class listenerType, final Object target, String method,
			Class[] types) throws NoSuchMethodException {
		// Looked up once, so a missing method fails here with NoSuchMethodException, not on the
		// first event.
		final Method m = target.getClass().getMethod(method, types);
		return Proxy.newProxyInstance(listenerType.getClassLoader(), new Class[] { listenerType },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method lm, Object[] args) throws Throwable {
						// Answered on the proxy itself, giving identity equality so it can be
						// removed from listener lists.
						if (lm.getDeclaringClass() == Object.class) {
							if (lm.getName().equals("equals")) {
								return Boolean.valueOf(proxy == args[0]);
							}
							if (lm.getName().equals("hashCode")) {
								return new Integer(System.identityHashCode(proxy));
							}
							return "EventListenerFactory proxy for " + target;
						}
						if (args != null && args.length == 1 && args[0] instanceof EventObject) {
							try {
								m.invoke(target, new Object[] { args[0], lm.getName(),
										Boolean.valueOf(lm.getExceptionTypes().length > 0) });
							} catch (java.lang.reflect.InvocationTargetException e) {
								// Rethrown unwrapped, so the event source sees the target's own
								// exception.
								throw e.getCause();
							}
						}
						return null;
					}
				});
	}
}
