package com.veltera.rmi.server;

import com.veltera.as.AsThreadGroup;
import com.veltera.rmi.Remote;
import com.veltera.rmi.RemoteCaller;
import com.veltera.rmi.RemoteInvocationHandler;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.util.MethodTable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

/**
 * Implements the remote (server side) methods of Remote objects.
 */
public class ServerRemoteObject implements Remote, Externalizable {
  public static final String rcsid = "$Id: ServerRemoteObject.java,v 1.4 2008/01/28 11:33:31 jdoe Exp $";

  /** serial version UID */
  private static final long serialVersionUID = 533265363546734L;
  /**
   * The timeout for every RPC Call. A timeout of 0 means that the method
   * will block indefinitely.
   */
  protected int rpcCallTimeout;

  /**
   * The Object unique ID.
   */
  protected Integer                 ref;

  /** Registry that keeps exported objects */
  protected transient RemoteRegistry   registry;

  /** Hashtable that keeps class data */
  private static Hashtable remoteInterfaces = new Hashtable();
  static Class remoteClass;

  static private class RemoteClassInfo {
    Class       interfaces[];
    MethodTable methods;
  }

  /**
   * Constructor.
   */
  public ServerRemoteObject() {
    setCallTimeout(0); //default to 0. 
    // do initialization
    init();
  }

  /**
   * Sets the time after which a method call using
   * this object should time out.
   *
   * @param timeout The timeout.
   */
  protected void setCallTimeout(int timeout) {
    this.rpcCallTimeout = timeout;
  }

  /**
   * Retrieves the time after which a method call using
   * this object should time out.
   *
   * @return The timeout.
   */
  protected int getCallTimeout() {
    return rpcCallTimeout;
  }

  /**
   * Initialization.
   */
  protected void init() {
    ThreadGroup ctg;
    ServerCaller calle;
    // Only threads in an AsThreadGroup carry a session, so objects built elsewhere stay
    // unregistered with a null ref and registry.
    if( (ctg = Thread.currentThread().getThreadGroup()) instanceof AsThreadGroup ) {
      // The caller for the session is assumed to be a ServerCaller; any other caller type throws
      // ClassCastException here.
      calle = (ServerCaller)RemoteRegistry.getCaller(((AsThreadGroup)ctg).getSessionId());
      registry = calle.getRegistry();
      // The id returned by the registry becomes the object's identity on the wire; writeExternal
      // sends only this number.
      ref = new Integer(registry.put(this));
    }
  }
  
  /**
   * Called by the garbage collector for object's finalization.
   */
  public void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * Unexports an object by removing it from the registry.
   */
  public void unexport() {
    // Objects built outside a session have no registry and nothing to remove.
    if (registry != null) {
      registry.remove(ref);
    }
  }

  /**
   * Convert this instance to a stub to the calling session.
   *
   * @param caller Caller interface.
   * @return The stub to this instance.
   */
  protected Remote toStub(RemoteCaller caller) {
    RemoteInvocationHandler handler;
    RemoteClassInfo         info;
    Remote                  stub;

    // Stubs are cached per caller by ref, so each object yields at most one proxy per caller.
    stub = caller.getRemote(ref);
    if(stub == null) {
      try {
        info    = findRemoteInfo(this.getClass());
        handler = new RemoteInvocationHandler(caller, ref, info.methods, rpcCallTimeout);
        handler.setProblemLog(caller.getProblemLog());
        handler.setRpcCallLog(caller.getRpcCallLog());
        // The proxy implements only the Remote subinterfaces found, not the concrete class.
        stub = (Remote)Proxy.newProxyInstance(this.getClass().getClassLoader(),
                                              info.interfaces, handler);
        caller.putRemote(ref,stub);
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }
    return stub;
  }

  public static Method getMethod(Class c, int idx) throws Exception {
    return findRemoteInfo(c).methods.getMethod(idx);
  } 

  private static RemoteClassInfo findRemoteInfo(Class c) throws Exception {
    RemoteClassInfo info;

    // Class data is computed once per class and shared; Hashtable serializes access, but two
    // threads may both build and put the same entry.
    info = (RemoteClassInfo)remoteInterfaces.get(c);
    if(info == null) {
      Hashtable ct;
      int       size;

      ct = new Hashtable();
      findRemoteInterfaces(c,ct);
      size = ct.size();
      info = new RemoteClassInfo();
      info.interfaces = new Class[size];
      ct.values().toArray(info.interfaces);
      // Method indices come from all public methods of the concrete class, sorted by MethodTable,
      // so both ends must load the same class to agree on indices.
      info.methods    = new MethodTable(c.getMethods());
      remoteInterfaces.put(c,info);
    }
    return info;
  }

  private static void findRemoteInterfaces(Class c, Hashtable ct) throws Exception {
    Class cls[];
    int   i;

    cls = c.getInterfaces();
    if(cls == null) { 
      return;
    }
    // The search recurses into every interface, so inherited Remote subinterfaces are found;
    // containsKey keeps each one only once.
    for(i = 0; i < cls.length; i++) {
      if(!ct.containsKey(cls[i]) && ( remoteClass == null? (remoteClass = classForName("com.veltera.rmi.Remote")) : remoteClass).isAssignableFrom(cls[i])) {
        ct.put(cls[i],cls[i]);
      }
      findRemoteInterfaces(cls[i],ct);
    }
  }

  /** 
   * Handle special case in deserialization for stub classes.
   */
  public Object readResolve() throws ObjectStreamException {
    RemoteCaller caller;
    
    // Only where a client caller is registered is the object replaced by a stub; otherwise the
    // plain object with just its ref is returned.
    caller = RemoteRegistry.getClientCaller();
    if(caller != null) {
      return toStub(caller);
    }
    return this;
  }

  public Integer getRef() {
    return ref;
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Only the ref crosses the wire; timeout and registry stay at their defaults on the receiving
    // side.
    ref = new Integer(in.readInt());
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(ref.intValue());
  }

    // Loads a class by name, turning a missing class into a NoClassDefFoundError.
    static Class classForName(String name) {
      try {
        return Class.forName(name);
      } catch(ClassNotFoundException e) {
        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
      }
    }

}
