/*
 * Generates and compiles Java wrapper sources for an ActiveX class from three classes named on the
 * command line: the COM class, its event interface and its dispatch interface. main reflects over
 * the event interface to write a listener interface, an event class nested in a container class,
 * and the event part of a BeanInfo. It then reflects over the dispatch interface to add forwarding
 * container methods and to collect accessor pairs into bean properties. Three PrintStreams and one
 * StringBuffer are filled in step during the two loops and closed only at the end. doCompile then
 * compiles the results, and on success the listener and container sources are deleted unless -jj
 * was given.
 */
package com.veltera.compiler;

import com.veltera.rts.Config;
import com.sun.tools.javac.Main;

import java.beans.Introspector;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

/*
  AXCompiler.java - Generates gui for activex.
*/

public class AXCompiler {
	public static final String rcsid = "$Id: AXCompiler.java,v 1.16 2009/03/05 17:05:40 devuser Exp $"; // NoI18N

	public static final String eol = System.getProperty("line.separator", "\n");
	/**
	 * Base class that every ActiveX class argument must extend. It is resolved once at class
	 * initialization, so if it cannot be loaded, the RuntimeException from getClass stops class
	 * initialization before main runs.
	 */
	private static final Class JCOM_ACTIVEX_OBJECT = getClass("com.jniwrapper.win32.com.types.CoClass");
	/**
	 * Collects one bean property while the dispatch interface is scanned. It holds the names of
	 * the capitalized container accessor methods, either of which may stay null, and the type
	 * taken from whichever accessor was seen first.
	 */
	private static class Property {
		String readMethod;
		String writeMethod;
		Class  type;
		Property(String readName, String writeName, Class propType) {
			readMethod = readName;
			writeMethod = writeName;
			type = propType;
		}
	}
	
	/**
	 * Takes the ActiveX class, its event interface and its dispatch interface, optionally preceded
	 * by -jj. It exits with -1 when too few arguments are given and with -2 when the first class
	 * does not extend the ActiveX base class. Output files are created with relative names, so
	 * they land in the working directory.
	 */
	public static void main(String[] args) throws Exception {
		String usage = "usage: AXCompiler [-jj] activexclass axlistenerclass cominterfaceclass"; // NoI18N
		Config.markNoVelteraRuntimeThread();
		if (args.length < 3) {
			System.err.println(usage);
			System.exit(-1);
		}
		boolean jjOpt = false;
		int argBase = 0;
		// -jj shifts the class arguments by one, so four arguments are then required. It keeps the
		// generated sources and reports each one as it is written.
		if(args[0].equalsIgnoreCase("-jj")) { // NoI18N
			if (args.length < 4) {
				System.err.println(usage);
				System.exit(-1);
			}
			jjOpt = true;
			argBase = 1;
		}
		// Maps a property key, which is the accessor name without its get, set or is prefix, to
		// its Property.
		Hashtable propTable = new Hashtable();
		Class activex = getClass(args[argBase]);
		if(!JCOM_ACTIVEX_OBJECT.isAssignableFrom(activex)) {
			System.err.println("class '" + activex.getName() + "' doesn't extend " + JCOM_ACTIVEX_OBJECT.getName()); // NoI18N
			System.exit(-2);
		}
		Class eventlistener = getClass(args[argBase + 1]);
		Class cominterface = null;
		cominterface = getClass(args[argBase + 2]);
		String name, evtname, listname, contname, binfoname, eventlistenerServerName;
		int idx;
		// Simple name of the ActiveX class. For example, a.b.Calendar gives Calendar, which names
		// the outputs CalendarEvent, CalendarListener, CalendarContainer and
		// CalendarContainerBeanInfo.
		name = activex.getName();
		if((idx = name.lastIndexOf('.')) >= 0) {
			name = name.substring(idx + 1);
		}
		evtname = name + "Event"; // NoI18N
		listname = name + "Listener"; // NoI18N
		contname = name + "Container"; // NoI18N
		binfoname = contname + "BeanInfo"; // NoI18N

		eventlistenerServerName = eventlistener.getName();
		// Inserts a server package and appends Server: a.b.Events becomes a.b. + server + .Events
		// + Server = a.b.server.EventsServer, and an unqualified Events becomes
		// server.EventsServer. The generated event class extends this name, so such a class must
		// exist for the sources to compile.
		if((idx = eventlistenerServerName.lastIndexOf('.')) >= 0) {
			eventlistenerServerName = eventlistenerServerName.substring(0, idx + 1) + "server" + eventlistenerServerName.substring(idx) + "Server";
		} else {
			eventlistenerServerName = "server." + eventlistenerServerName + "Server";
		}
		
		PrintStream beanInfoOut = new PrintStream(new FileOutputStream(binfoname + ".java")); // NoI18N
		// Event-set descriptor code is buffered rather than written at once. Its method entries
		// are only known during the event-interface loop, while the BeanInfo stream must first
		// receive the property descriptors that are collected later.
		StringBuffer beanInfoEvtDesc = new StringBuffer();
		beanInfoEvtDesc.append("   public EventSetDescriptor[] getEventSetDescriptors() {" + eol);
		beanInfoEvtDesc.append("   try {" + eol);
		beanInfoEvtDesc.append("      return new EventSetDescriptor[] {" + // NoI18N
							  "  new EventSetDescriptor(\"" + name + "\"," + eol); // NoI18N
		beanInfoEvtDesc.append("              " + listname + ".class," + eol); // NoI18N
		beanInfoEvtDesc.append("              new MethodDescriptor[] {" + eol); // NoI18N
		beanInfoOut.println("import java.beans.*;"); // NoI18N
		beanInfoOut.println("import com.veltera.gui.ActiveXEvent;"); // NoI18N
		beanInfoOut.println("public class " + binfoname + " extends SimpleBeanInfo implements BeanInfo {"); // NoI18N
		// Generated helper that builds a MethodDescriptor for a listener method taking one
		// ActiveXEvent. It adds one ParameterDescriptor per COM event parameter, whose short
		// description is that parameter's simple type name.
		beanInfoOut.println("   private static MethodDescriptor getMethodDesc(String methName, String[] paramDesc) throws Exception {");
		beanInfoOut.println("      ParameterDescriptor[] params = new ParameterDescriptor[paramDesc.length];");
		beanInfoOut.println("      for(int i = 0; i < paramDesc.length; i++) {");
		beanInfoOut.println("         params[i] = new ParameterDescriptor();");
		beanInfoOut.println("         params[i].setShortDescription(paramDesc[i]);");
		beanInfoOut.println("      }");
		beanInfoOut.println("      return new MethodDescriptor(");
		beanInfoOut.println("         " + listname + ".class.getMethod(methName, new Class[] { ActiveXEvent.class } ), params);");
		beanInfoOut.println("   }");
		beanInfoOut.println();
		beanInfoOut.println("public PropertyDescriptor[] getPropertyDescriptors() {");
		beanInfoOut.println("   try {");
		beanInfoOut.println("      PropertyDescriptor[] Return = new PropertyDescriptor[] {");
		PrintStream axListenerOut = new PrintStream(new FileOutputStream(listname + ".java")); // NoI18N
		axListenerOut.println("import java.util.EventListener;"); // NoI18N
		axListenerOut.println("import com.veltera.gui.ActiveXEvent;"); // NoI18N
		axListenerOut.println("public interface " + listname + " extends EventListener {"); // NoI18N
		// Container source. It extends the library's OLE container, holds the nested event class
		// and forwards the dispatch interface through a proxy.
		PrintStream oleContainerOut = new PrintStream(new FileOutputStream(contname + ".java")); // NoI18N
		oleContainerOut.println("import com.jniwrapper.win32.com.IClassFactory;");
		oleContainerOut.println("import com.jniwrapper.win32.com.ComFunctions;");
		oleContainerOut.println("import com.jniwrapper.win32.com.CoInit;");
		oleContainerOut.println("import com.jniwrapper.win32.com.server.IClassFactoryServer;");
		oleContainerOut.println("import com.jniwrapper.win32.com.server.CoClassMetaInfo;");
		oleContainerOut.println("import com.jniwrapper.win32.com.types.IID;");
		oleContainerOut.println("import com.jniwrapper.win32.com.types.ClsCtx;");
		oleContainerOut.println("import com.jniwrapper.win32.com.impl.IClassFactory2Impl;");
		oleContainerOut.println("import com.jniwrapper.win32.automation.IDispatch;");
		oleContainerOut.println("import com.jniwrapper.win32.automation.OleMessageLoop;");
		oleContainerOut.println("import com.jniwrapper.win32.automation.OleContainer;");
		oleContainerOut.println("import com.jniwrapper.win32.automation.server.IDispatchVTBL;");
		oleContainerOut.println("import com.jniwrapper.win32.automation.impl.IDispatchImpl;");
		oleContainerOut.println("import com.jniwrapper.win32.automation.types.BStr;");
		oleContainerOut.println("import com.jniwrapper.win32.ole.IConnectionPoint;");
		oleContainerOut.println("import com.jniwrapper.win32.ole.impl.IConnectionPointContainerImpl;");
		oleContainerOut.println("import com.jniwrapper.win32.ole.impl.IOleObjectImpl;");
		oleContainerOut.println("import com.jniwrapper.win32.ole.types.OleVerbs;");
		oleContainerOut.println("import com.jniwrapper.Pointer;");
		oleContainerOut.println("import com.veltera.gui.ActiveXEvent;"); // NoI18N
		oleContainerOut.println("import com.veltera.gui.ActiveXContainer;"); // NoI18N
		oleContainerOut.println("import java.util.Enumeration;"); // NoI18N
		oleContainerOut.println("import java.util.Vector;"); // NoI18N
		oleContainerOut.println("import java.lang.reflect.Proxy;"); // NoI18N
		oleContainerOut.println("import java.lang.reflect.Method;"); // NoI18N
		oleContainerOut.println("import java.lang.reflect.InvocationHandler;"); // NoI18N
		oleContainerOut.println("public class " + contname + " extends OleContainer implements ActiveXContainer {"); // NoI18N
		// Turns off lightweight popups for all JPopupMenus once the generated container class is
		// loaded.
		oleContainerOut.println("   static { javax.swing.JPopupMenu.setDefaultLightWeightPopupEnabled(false); }");
		oleContainerOut.println();
		// Nested event class: the COM event server instance receives native event calls and passes
		// them on as ActiveXEvents to the registered listeners.
		oleContainerOut.println("   public static class " + evtname + " extends " + eventlistenerServerName + " {"); // NoI18N
		oleContainerOut.println("      private Vector axListeners = new Vector();"); // NoI18N
		oleContainerOut.println("      private Object source;");
		oleContainerOut.println("      private boolean isWaiting;");
		oleContainerOut.println("      private Thread ct;");
		oleContainerOut.println("      public " + evtname + "(CoClassMetaInfo info) {");
		oleContainerOut.println("         super(info);");
		oleContainerOut.println("      }");
		// While listeners are being notified, isWaiting is true and ct holds the notifying thread.
		// In that state isWaiting(null) is true for any caller, and isWaiting(t) is true only for
		// threads other than the notifier.
		oleContainerOut.println("      synchronized void setWaiting(boolean w) {");
		oleContainerOut.println("         isWaiting = w;");
		oleContainerOut.println("         ct = w ? Thread.currentThread() : null;");
		oleContainerOut.println("      }");
		oleContainerOut.println("      synchronized boolean isWaiting(Thread t) {");
		oleContainerOut.println("         return isWaiting && ct != t;");
		oleContainerOut.println("      }");
		oleContainerOut.println("      public void addActiveXListener(" + listname + " l) {"); // NoI18N
		oleContainerOut.println("         axListeners.addElement(l);");
		oleContainerOut.println("      }");
		oleContainerOut.println("      public void removeActiveXListener(" + listname + " l) {"); // NoI18N
		oleContainerOut.println("         axListeners.removeElement(l);");
		oleContainerOut.println("      }");
		// Each public declared method of the event interface yields a listener method, a BeanInfo
		// method descriptor and an overriding method in the event class.
		Method ms[] = eventlistener.getDeclaredMethods();
		Hashtable ht = new Hashtable();
		for(int i = 0; i < ms.length; i++) {
			int mod = ms[i].getModifiers();
			if(Modifier.isPublic(mod)) {
				oleContainerOut.print("      public ");
				Integer prog;
				String methName;
				// Overloads get numbered listener names: the first click keeps click and stores 2,
				// the next becomes click2 and stores 3, and so on. The overriding method in the
				// event class keeps the original name, since it must match the server method.
				if((prog = (Integer)ht.get(ms[i].getName())) != null) {
					methName = ms[i].getName() + prog;
					ht.put(ms[i].getName(), new Integer(prog.intValue() + 1));
				} else {
					methName = ms[i].getName();
					ht.put(ms[i].getName(), new Integer(2));
				}
				beanInfoEvtDesc.append("                 getMethodDesc(\"" + methName + "\",new String[] {"); // NoI18N
				axListenerOut.println("   public void " + methName + "(ActiveXEvent evt);"); // NoI18N
				Class returnType = ms[i].getReturnType();
				if(returnType.isArray()) {
					oleContainerOut.print(getArrayName(returnType));
				} else {
					oleContainerOut.print(getClassName(returnType));
				}
				oleContainerOut.print(" " + ms[i].getName() + "(");
				Class parameterTypes[] = ms[i].getParameterTypes();
				for(int j = 0; j < parameterTypes.length; j++) {
					String parname;
					if(parameterTypes[j].isArray()) {
						parname = getArrayName(parameterTypes[j]);
					} else {
						parname = getClassName(parameterTypes[j]);
					}
					// BeanInfo parameter descriptions use the simple type name, so
					// java.lang.String becomes String and int[] stays int[].
					idx = parname.lastIndexOf('.');
					String shortparname;
					if(idx >= 0) {
						shortparname = parname.substring(idx + 1);
					} else {
						shortparname = parname;
					}
					beanInfoEvtDesc.append("\"" + shortparname + "\""); // NoI18N
					oleContainerOut.print(parname + " arg" + (j + 1));
					if(j < parameterTypes.length - 1) {
						oleContainerOut.print(", ");
						beanInfoEvtDesc.append(",");
					}
				}
				oleContainerOut.print(")");
				beanInfoEvtDesc.append("} )," + eol); // NoI18N
				Class exceptionTypes[] = ms[i].getExceptionTypes();
				if(exceptionTypes.length > 0) {
					oleContainerOut.print(" throws ");
					for(int ii = 0; ii < exceptionTypes.length; ii++) {
						oleContainerOut.print(exceptionTypes[ii].getName());
						if(ii < exceptionTypes.length - 1) {
							oleContainerOut.print(", ");
						}
					}
				}
				oleContainerOut.println(" {");
				// The generated code drops events that arrive while an earlier one is still being
				// delivered. setWaiting(true) is paired with setWaiting(false) in a finally block,
				// so an exception from one listener cannot leave the flag set.
				oleContainerOut.println("         if(!isWaiting(null)) {");
				oleContainerOut.print("            ActiveXEvent evt = new ActiveXEvent(source,");
				oleContainerOut.print(getParametersCode(parameterTypes));
				oleContainerOut.println(");");
				oleContainerOut.println("            setWaiting(true);");
				oleContainerOut.println("            try {");
				oleContainerOut.println("            for(Enumeration e = axListeners.elements();e.hasMoreElements();)");
				oleContainerOut.println("               ((" + listname + ")e.nextElement()).". // NoI18N
										   concat(methName + "(evt);")); // NoI18N
				oleContainerOut.println("            } finally {");
				oleContainerOut.println("               setWaiting(false);");
				oleContainerOut.println("            }");
				oleContainerOut.println("         }");
				oleContainerOut.println("      }");
			}
		}
		// Removes the last character of the buffer, which in every case is the last character of
		// an eol appended above. The comma after the last method entry stays, which Java array
		// initializers allow.
		beanInfoEvtDesc.deleteCharAt(beanInfoEvtDesc.length() - 1);
		beanInfoEvtDesc.append("}," + eol); // NoI18N
		// The add and remove methods looked up on the container are the add/remove listener
		// methods generated further down, which delegate to the event class.
		beanInfoEvtDesc.append("                 " + contname + ".class.getMethod(\"add" + listname + "\", new Class[] { " + listname + ".class })," + eol); // NoI18N
		beanInfoEvtDesc.append("                 " + contname + ".class.getMethod(\"remove" + listname + "\", new Class[] { " + listname + ".class })) };" + eol);	// NoI18N
		beanInfoEvtDesc.append("         } catch(Exception ex) {" + eol); // NoI18N
		beanInfoEvtDesc.append("            ex.printStackTrace(); return new EventSetDescriptor[0];" + eol); // NoI18N
		beanInfoEvtDesc.append("         }" + eol); // NoI18N
		beanInfoEvtDesc.append("   }"); // NoI18N
		oleContainerOut.println("   }");
		oleContainerOut.println();
		oleContainerOut.println("   private " + evtname + " axEventListener;"); // NoI18N
		oleContainerOut.println("   private " + cominterface.getName() + " activex;"); // NoI18N
		oleContainerOut.println("   private boolean isDisplayable;");
		oleContainerOut.println("   public " + contname + "() {"); // NoI18N
		oleContainerOut.println("      this(null);");
		oleContainerOut.println("   }");
		// The generated constructor runs _init through invokeAndWait, so the COM object is created
		// on the OLE message loop thread. _init must be public for getMethod to find it, and
		// failures are only printed.
		oleContainerOut.println("   public " + contname + "(String license) {"); // NoI18N
		oleContainerOut.println("      try {");
		oleContainerOut.println("         invokeAndWait(this, getClass().getMethod(\"_init\", new Class[] { String.class }), new Object[] { license });");
		oleContainerOut.println("      } catch(Throwable ex) {");
		oleContainerOut.println("         ex.printStackTrace();");
		oleContainerOut.println("      }");
		oleContainerOut.println("   }");
		// A null license creates the object from its class id. Otherwise a class factory for an
		// in-process server creates a licensed instance, which is then inserted.
		oleContainerOut.println("   public void _init(String license) {");
		oleContainerOut.println("      try {");
		oleContainerOut.println("         if(license == null) {");
		oleContainerOut.println("            createObject(" + activex.getName() + ".CLASS_ID);");
		oleContainerOut.println("         } else {");
		oleContainerOut.println("            ComFunctions.coInitializeEx(CoInit.APARTMENTTHREADED);");
		oleContainerOut.println("            IClassFactory2Impl cf2i = new IClassFactory2Impl();");
		oleContainerOut.println("            ComFunctions.coGetClassObject(" + activex.getName() + ".CLASS_ID, ");
		oleContainerOut.println("                       ClsCtx.INPROC_SERVER, new Pointer.Void(), cf2i);");
		oleContainerOut.println("            IOleObjectImpl oleObj = new IOleObjectImpl();");
		oleContainerOut.println("            cf2i.createInstanceLic(null, null, oleObj.getIID(),");
		oleContainerOut.println("                       new BStr(license), oleObj);");
		oleContainerOut.println("            insertObject(oleObj);");
		oleContainerOut.println("         }");
		oleContainerOut.println("         final " + cominterface.getName() + " orig = (" + cominterface.getName() + ") " + activex.getName() + ".queryInterface(getOleObject());"); // NoI18N
		// Proxy over the COM interface. Object methods are answered locally. Void calls, and calls
		// made from a thread other than the one currently notifying listeners, are posted with
		// invokeLater and return null. Every other call blocks on the message loop for its result.
		oleContainerOut.println("         activex = (" + cominterface.getName() + ") Proxy.newProxyInstance(" + contname + ".class.getClassLoader(),new Class[] { " + cominterface.getName() + ".class }, new InvocationHandler() {"); // NoI18N
		oleContainerOut.println("            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {");
		oleContainerOut.println("               if (method.getDeclaringClass() == Object.class)  {");
		oleContainerOut.println("                  String methodName = method.getName();");
		oleContainerOut.println("                  if (methodName.equals(\"hashCode\"))  { return proxyHashCode(proxy); }"); // NoI18N
		oleContainerOut.println("                  else if (methodName.equals(\"equals\")) { return proxyEquals(proxy, args[0]); }"); // NoI18N
		oleContainerOut.println("                  else if (methodName.equals(\"toString\")) { return proxyToString(proxy); }"); // NoI18N
		oleContainerOut.println("                  return nullValueOf(method.getReturnType());");
		oleContainerOut.println("                } else {");
		oleContainerOut.println("                  if(method.getReturnType() == void.class || axEventListener.isWaiting(Thread.currentThread())) {");
		oleContainerOut.println("                     invokeLater(orig, method, args);");
		oleContainerOut.println("                     return null;");
		oleContainerOut.println("                  } else {");
		oleContainerOut.println("                    return invokeAndWait(orig, method, args);");
		oleContainerOut.println("                  }");
		oleContainerOut.println("                }");
		oleContainerOut.println("             }");
		oleContainerOut.println("          } );");
		// Sets up the event sink. A class factory for the event class creates a dispatch object,
		// which is advised on the control's connection point for the event interface. The instance
		// the server created is then popped and given this container as its event source.
		oleContainerOut.println("         IClassFactoryServer server = new IClassFactoryServer(" + evtname + ".class);"); // NoI18N
		oleContainerOut.println("         server.registerInterface(IDispatch.class, new IDispatchVTBL(server));");
		oleContainerOut.println("         server.registerInterface(" + eventlistener.getName() + ".class, new IDispatchVTBL(server));"); // NoI18N
		oleContainerOut.println("         server.setDefaultInterface(IDispatch.class);");
		oleContainerOut.println("         IClassFactory classFactory = server.createIClassFactory();");
		oleContainerOut.println("         IDispatchImpl _handler = new IDispatchImpl();");
		oleContainerOut.println("         classFactory.createInstance(null, _handler.getIID(), _handler);");
		oleContainerOut.println("         IConnectionPointContainerImpl connectionPointContainer = new IConnectionPointContainerImpl(getOleObject());");
		oleContainerOut.println("         IConnectionPoint connectionPoint = connectionPointContainer.findConnectionPoint(new IID(" + eventlistener.getName() + ".INTERFACE_IDENTIFIER));"); // NoI18N
		oleContainerOut.println("         connectionPoint.advise(_handler);");
		oleContainerOut.println("         axEventListener = (" + evtname + ") " + "server.getInstances().pop();"); // NoI18N
		oleContainerOut.println("         axEventListener.source = this;");
		oleContainerOut.println("      } catch(Exception ex) { ex.printStackTrace(); }");
		oleContainerOut.println("   }");
		oleContainerOut.println("   public void add" + listname + "(" + listname + " l) {"); // NoI18N
		oleContainerOut.println("      axEventListener.addActiveXListener(l);");
		oleContainerOut.println("   }");
		oleContainerOut.println("   public void remove" + listname + "(" + listname + " l) {"); // NoI18N
		oleContainerOut.println("      axEventListener.removeActiveXListener(l);");
		oleContainerOut.println("   }");
		oleContainerOut.println("   private Integer proxyHashCode(Object proxy)  {");
		oleContainerOut.println("      return new Integer(System.identityHashCode(proxy));");
		oleContainerOut.println("   }");
		oleContainerOut.println("   private Boolean proxyEquals(Object proxy, Object other)  {");
		oleContainerOut.println("      return (proxy == other ? Boolean.TRUE : Boolean.FALSE);");
		oleContainerOut.println("   }");
		oleContainerOut.println("   private String proxyToString(Object proxy)  {");
		oleContainerOut.println("      return proxy.getClass().getName() + '@' + Integer.toHexString(proxy.hashCode());");
		oleContainerOut.println("   }");
		oleContainerOut.println("   private final static Character char_0 = new Character((char)0);");
		oleContainerOut.println("   private final static Byte byte_0 = new Byte((byte)0);");
		// Returns null for reference and void types, false for boolean, a zero char for char and a
		// zero Byte for every other primitive.
		oleContainerOut.println("   private final static Object nullValueOf(Class rt) {");
		oleContainerOut.println("      if (!rt.isPrimitive()) { return null; }");
		oleContainerOut.println("      else if (rt == void.class) { return null; }");
		oleContainerOut.println("      else if (rt == boolean.class) { return Boolean.FALSE; }");
		oleContainerOut.println("      else if (rt == char.class) { return char_0; }");
		oleContainerOut.println("      else { return byte_0; }");
		oleContainerOut.println("   }");
		// requestFocus is routed through the message loop: _requestFocus is looked up once, cached
		// in a static field and invoked later on that thread.
		oleContainerOut.println("   private static Method reqFocus;");
		oleContainerOut.println("   public void requestFocus() {");
		oleContainerOut.println("      if(reqFocus == null)");
		oleContainerOut.println("         try {");
		oleContainerOut.println("            reqFocus = getClass().getMethod(\"_requestFocus\", new Class[]{});");
		oleContainerOut.println("         } catch(Exception ex) {}");
		oleContainerOut.println("         invokeLater(this, reqFocus, new Object[] {});");
		oleContainerOut.println("   }");
		oleContainerOut.println("   public void _requestFocus() {");
		oleContainerOut.println("      super.requestFocus();");
		oleContainerOut.println("   }");
		oleContainerOut.println("   private static void invokeLater(final Object o, final Method m, final Object[] args) {");
		oleContainerOut.println("      OleMessageLoop.invokeLater(new Runnable() {");
		oleContainerOut.println("         public void run() {");
		oleContainerOut.println("            try {");
		oleContainerOut.println("               m.invoke(o, args);");
		oleContainerOut.println("            } catch(Exception ex) {");
		oleContainerOut.println("               ex.printStackTrace();");
		oleContainerOut.println("            }");
		oleContainerOut.println("         }");
		oleContainerOut.println("      });");
		oleContainerOut.println("   }");
		// Blocks until the message loop thread has run the call, then rethrows any failure. The
		// target of an InvocationTargetException is unwrapped; runtime exceptions and errors are
		// thrown as they are, and checked ones are wrapped in RuntimeException. Exceptions from
		// the loop itself are only printed, and the result is then null.
		oleContainerOut.println("   private static Object invokeAndWait(final Object o, final Method m, final Object[] args) {");
		oleContainerOut.println("      final Object[] Return = new Object[1];");
		oleContainerOut.println("      final Throwable[] failure = new Throwable[1];");
		oleContainerOut.println("      try {");
		oleContainerOut.println("         OleMessageLoop.invokeAndWait(new Runnable() {");
		oleContainerOut.println("            public void run() {");
		oleContainerOut.println("               try {");
		oleContainerOut.println("                  Return[0] = m.invoke(o, args);");
		oleContainerOut.println("               } catch(Exception ex2) {");
		oleContainerOut.println("                  ex2.printStackTrace();");
		oleContainerOut.println("                  failure[0] = (ex2 instanceof java.lang.reflect.InvocationTargetException) ? ((java.lang.reflect.InvocationTargetException) ex2).getTargetException() : ex2;");
		oleContainerOut.println("               }");
		oleContainerOut.println("            }");
		oleContainerOut.println("         });");
		oleContainerOut.println("      } catch(Exception ex1) {");
		oleContainerOut.println("         ex1.printStackTrace();");
		oleContainerOut.println("      }");
		oleContainerOut.println("      if(failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];");
		oleContainerOut.println("      if(failure[0] instanceof Error) throw (Error) failure[0];");
		oleContainerOut.println("      if(failure[0] != null) throw new RuntimeException(failure[0]);");
		oleContainerOut.println("      return Return[0];");
		oleContainerOut.println("   }");
		oleContainerOut.println("   public " + cominterface.getName() + " getActiveX() {");
		oleContainerOut.println("      return activex;");
		oleContainerOut.println("   }");
		// isDisplayable makes initActiveX show the control only once; destroyActiveX clears it, so
		// a later initActiveX runs doVerb again.
		oleContainerOut.println("   public void initActiveX() {");
		oleContainerOut.println("      if(!isDisplayable) {");
		oleContainerOut.println("         doVerb(OleVerbs.SHOW);");
		oleContainerOut.println("         isDisplayable = true;");
		oleContainerOut.println("      }");
		oleContainerOut.println("   }");
		oleContainerOut.println("   public void destroyActiveX() {");
		oleContainerOut.println("      destroyObject();");
		oleContainerOut.println("      isDisplayable = false;");
		oleContainerOut.println("   }");
		oleContainerOut.println("   public boolean isEventDispatchThread() {");
		oleContainerOut.println("      return OleMessageLoop.get(Thread.currentThread()) != null;");
		oleContainerOut.println("   }");
		// Second pass over the dispatch interface. Each public instance method becomes a container
		// method with a capitalized name that forwards to the proxy, and methods shaped like
		// accessors are collected into propTable.
		ms = cominterface.getDeclaredMethods();
		for(int i = 0; i < ms.length; i++) {
			int mod = ms[i].getModifiers();
			if(Modifier.isPublic(mod) && !Modifier.isStatic(mod)) {
				oleContainerOut.print("   public ");
				Class returnType = ms[i].getReturnType();
				if(returnType.isArray()) {
					oleContainerOut.print(getArrayName(returnType));
				} else {
					oleContainerOut.print(getClassName(returnType));
				}
				String mName = ms[i].getName();
				String mName1 = firstCharUpper(mName);
				oleContainerOut.print(" " + mName1 + "(");

				Class pt[] = ms[i].getParameterTypes();
				Class rt = ms[i].getReturnType();
				// A one-argument setX sets the write method. If a getter for X was already seen
				// with a different type, its read method is dropped. The property's type stays
				// that of the first accessor seen.
				if (mName.startsWith("set") && pt.length == 1) { // NoI18N
					String propName = mName.substring(3);
					Property prop = (Property) propTable.get(propName);
					if (prop != null) {
						prop.writeMethod = mName1;
						if (pt[0] != prop.type) {
							prop.readMethod = null;
						}
					} else {
						propTable.put(propName, new Property(null, mName1, pt[0]));
					}
				} else if (mName.startsWith("get") && pt.length == 0 && rt != void.class) { // NoI18N
					String propName = mName.substring(3);
					Property prop = (Property) propTable.get(propName);
					if (prop != null) {
						if (rt == prop.type) {
							prop.readMethod = mName1;
						}
					} else {
						propTable.put(propName, new Property(mName1, null, rt));
					}
				} else if (mName.startsWith("is") && pt.length == 0 && rt != void.class) { // NoI18N
					String propName = mName.substring(2);
					Property prop = (Property) propTable.get(propName);
					if (prop != null) {
						if (rt == prop.type) {
							prop.readMethod = mName1;
						}
					} else {
						propTable.put(propName, new Property(mName1, null, rt));
					}
				}

				Class parameterTypes[] = ms[i].getParameterTypes();
				for(int j = 0; j < parameterTypes.length; j++) {
					if(parameterTypes[j].isArray()) {
						oleContainerOut.print(getArrayName(parameterTypes[j]));
					} else {
						oleContainerOut.print(getClassName(parameterTypes[j]));
					}
					oleContainerOut.print(" arg" + (j + 1));
					if(j < parameterTypes.length - 1) {
						oleContainerOut.print(", ");
					}
				}
				oleContainerOut.print(")");
				Class exceptionTypes[] = ms[i].getExceptionTypes();
				if(exceptionTypes.length > 0) {
					oleContainerOut.print(" throws ");
					for(int ii = 0; ii < exceptionTypes.length; ii++) {
						oleContainerOut.print(exceptionTypes[ii].getName());
						if(ii < exceptionTypes.length - 1) {
							oleContainerOut.print(", ");
						}
					}
				}
				oleContainerOut.println(" {");
				oleContainerOut.print("      ");
				// Non-void methods return the proxy's result; arguments are forwarded under the
				// same arg1..argN names used in the signature.
				if(!returnType.getName().equals("void")) { // NoI18N
					oleContainerOut.print("return ");
				}
				oleContainerOut.print("activex." + ms[i].getName() + "("); // NoI18N
				for(int j = 0; j < parameterTypes.length; j++) {
					oleContainerOut.print("arg" + (j + 1));
					if(j < parameterTypes.length - 1) {
						oleContainerOut.print(",");
					}
				}
				oleContainerOut.println(");");
				oleContainerOut.println("   }");
			}
		}
		axListenerOut.println("}");
		oleContainerOut.println("}");

		// Hashtable enumeration order is unspecified, so the order of property descriptors can
		// vary between runs. Keys are decapitalized for the property name (BackColor becomes
		// backColor), and a missing accessor is written as null. Each entry ends in a comma
		// because the fixed activex entry always follows.
		Enumeration keys = propTable.keys();
		while (keys.hasMoreElements()) {
			String k = (String)keys.nextElement();
			Property p = (Property)propTable.get(k);
			beanInfoOut.println("         new PropertyDescriptor(\"" + // NoI18N
								Introspector.decapitalize(k) + "\", " + contname + ".class, " + // NoI18N
								(p.readMethod != null ? ("\"" + p.readMethod + "\"") : "null") + ", " + // NoI18N
								(p.writeMethod != null ? ("\"" + p.writeMethod + "\"") : "null") + // NoI18N
								"),"); // NoI18N
		}
		// Read-only activex property that exposes the proxy through getActiveX.
		beanInfoOut.println("         new PropertyDescriptor(\"activex\"," + contname + ".class,\"getActiveX\",null)"); // NoI18N
		beanInfoOut.println("         };");
		beanInfoOut.println("         return Return;");
		beanInfoOut.println("      } catch(IntrospectionException ie) {");
		beanInfoOut.println("         ie.printStackTrace();");
		beanInfoOut.println("         return null;");
		beanInfoOut.println("      }");
		beanInfoOut.println("   }");
		beanInfoOut.println();
		
		beanInfoOut.println(beanInfoEvtDesc);
		beanInfoOut.println("}");
		// Streams are closed before compiling so that the compiler reads complete files.
		beanInfoOut.close();
		axListenerOut.close();
		if(jjOpt) {
			System.out.println("Generated " + listname + ".java"); // NoI18N
		}
		oleContainerOut.close();
		if(jjOpt) {
			System.out.println("Generated " + contname + ".java"); // NoI18N
		}
		if(jjOpt) {
			System.out.println("Generated " + binfoname + ".java");
		}
		// A zero compiler result counts as success. Only then are the messages printed, the
		// listener and container sources deleted unless -jj was given, and CopyGen run with the
		// container's name.
		int returnCode = doCompile(listname + ".java", contname + ".java", binfoname + ".java"); // NoI18N
		if(returnCode == 0) {
			System.out.println("Generated " + listname + ".class"); // NoI18N
			System.out.println("Generated " + contname + ".class"); // NoI18N
			System.out.println("Generated " + binfoname + ".class"); // NoI18N
			if(!jjOpt) {
				new File(evtname + ".java").delete(); // NoI18N
			}
			if(!jjOpt) {
				new File(listname + ".java").delete(); // NoI18N
			}
			if(!jjOpt) {
				new File(contname + ".java").delete(); // NoI18N
			}
			CopyGen.main(new String[] { contname });
		}
	}
	
	/**
	 * Uppercases the first character, so getColor becomes GetColor; the input must be non-empty.
	 */
	private static String firstCharUpper(String s) {
		StringBuffer result = new StringBuffer(s);
		result.setCharAt(0, Character.toUpperCase(s.charAt(0)));
		return result.toString();
	}
	
	/**
	 * Compiles with the in-process javac entry point when the .compiler.javac setting is absent;
	 * otherwise it runs that executable with the current class path. Returns the compiler's exit
	 * status, or -1 when launching or waiting fails.
	 */
	private static int doCompile(String listname, String contname, String binfoname) {
		int result;
		String javac = Config.getProperty(".compiler.javac", null);
		if(javac == null) {
			String cmdLine[] = { listname, contname, binfoname };
			try {
				result = Main.compile(cmdLine);
			} catch (Exception e) {
				System.err.println(e);
				result = -1;
			}
		} else { 
			String cmdLine[] = { javac, "-classpath", System.getProperty("java.class.path", "."), listname, contname, binfoname };
			try {
				final Process p = Runtime.getRuntime().exec(cmdLine);
				// drain the compiler's error stream while waiting for it to finish
				new Thread() {
					public void run() {
						BufferedReader in = new BufferedReader(new InputStreamReader(p.getErrorStream()));
						String s;
						try {
							while((s = in.readLine()) != null) {
								System.err.println(s);
							}
						} catch(IOException ignored) { }
					}
				}.start();
				result = p.waitFor();
			} catch(Exception ex) {
				System.err.println(ex);
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Each helper appends boxing code for one primitive type and reports whether it matched, so
	 * getParametersCode can chain them with || and stop at the first match.
	 */
	private static boolean getBooleanCode(Class c, StringBuffer sb, int index) {
		if (c == Boolean.TYPE) {
			sb.append("new Boolean(arg" + index + ")");
			return true;
		}
		return false;
	}

	private static boolean getByteCode(Class c, StringBuffer sb, int index) {
		if(c == Byte.TYPE) {
			sb.append("new Byte(arg" + index + ")");
			return true;
		}
		return false;
	}

	private static boolean getShortCode(Class c, StringBuffer sb, int index) {
		if(c == Short.TYPE) {
			sb.append("new Short(arg" + index + ")");
			return true;
		}
		return false;
	}

	private static boolean getIntCode(Class c, StringBuffer sb, int index) {
		if(c == Integer.TYPE) {
			sb.append("new Integer(arg" + index + ")");
			return true;
		}
		return false;
	}

	private static boolean getLongCode(Class c, StringBuffer sb, int index) {
		if(c == Long.TYPE) {
			sb.append("new Long(arg" + index + ")");
			return true;
		}
		return false;
	}

	private static boolean getFloatCode(Class c, StringBuffer sb, int index) {
		if(c == Float.TYPE) {
			sb.append("new Float(arg" + index + ")");
			return true;
		}
		return false;
	}

	private static boolean getDoubleCode(Class c, StringBuffer sb, int index) {
		if(c == Double.TYPE) {
			sb.append("new Double(arg" + index + ")");
			return true;
		}
		return false;
	}

	private static boolean getCharCode(Class c, StringBuffer sb, int index) {
		if(c == Character.TYPE) {
			sb.append("new Character(arg" + index + ")");
			return true;
		}
		return false;
	}

	/**
	 * Builds the argument-array expression for an ActiveXEvent. For example, (int, String) gives
	 * new Object[] { new Integer(arg1),arg2}, and no parameters gives the literal null.
	 */
	private static String getParametersCode(Class[] ps) {
		if(ps == null || ps.length == 0) {
			return "null";
		}
		StringBuffer sb = new StringBuffer("new Object[] { ");
		for(int i = 0; i < ps.length; i++) {
			// primitives are wrapped by the helpers, anything else is passed as is
			if(getBooleanCode(ps[i], sb, i + 1) || getByteCode(ps[i], sb, i + 1)
			|| getShortCode(ps[i], sb, i + 1) || getIntCode(ps[i], sb, i + 1)
			|| getLongCode(ps[i], sb, i + 1) || getFloatCode(ps[i], sb, i + 1)
			|| getDoubleCode(ps[i], sb, i + 1) || getCharCode(ps[i], sb, i + 1)) {

			} else {
				sb.append("arg" + (i + 1));
			}
			if(i < ps.length - 1) {
				sb.append(",");
			}
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Binary names of nested classes use $, which source code cannot; a.B$C becomes a.B.C.
	 */
	private static String getClassName(Class cls) {
		return cls.getName().replace('$', '.');
	}

	/**
	 * Any loading failure is printed and rethrown unchecked with only the original message, which
	 * ends the run.
	 */
	private static Class getClass(String name) {
		try {
			return Class.forName(name);
		} catch(Throwable ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		}
	}
	private static String getArrayName(Class array) {
		String arrayName = "";
		int dimensions = 0;
		Class cls = array;
		while(cls.isArray()) {
			cls = cls.getComponentType();
			dimensions++;
		}
		arrayName = getClassName(cls);
		for(int jj = 0; jj < dimensions; jj++) {
			arrayName += "[]";
		}
		return arrayName;
	}
}
