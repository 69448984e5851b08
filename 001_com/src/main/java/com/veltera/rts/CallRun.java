/*
 * Runs launch on its own thread, which the constructor creates and passes to
 * VelteraSystem.duplicateVar; the constructor also captures the current ClientInfo. After start,
 * run registers this object and that ClientInfo with VelteraSystem, then calls launch.
 * StopRunException is ignored and other exceptions are shown with ErrorBox. destroyAndFinalizeEnv
 * is always called for the thread, and its errors are discarded.
 */
package com.veltera.rts;

import com.veltera.as.ClientInfo;

public abstract class CallRun implements Runnable {
 public  final String rcsid="$Id: CallRun.java,v 1.6 2009/04/01 14:30:48 devuser Exp $";
 private Thread thread;
 private ClientInfo clientInfo;

 public CallRun() {
   VelteraSystem.duplicateVar(appFactoryClass!=null?appFactoryClass:(appFactoryClass=classForName("com.veltera.gui.AppFactory")), thread=new Thread(this));
   clientInfo=(ClientInfo)VelteraSystem.get(clientInfoClass!=null?clientInfoClass:(clientInfoClass=classForName("com.veltera.as.ClientInfo")));
}
public void start() {
 thread.start();
}
public abstract void launch();

public void run() {
try {
 VelteraSystem.set(callRunClass!=null?callRunClass:(callRunClass=classForName("com.veltera.rts.CallRun")), this);
 if(clientInfo!=null)
  VelteraSystem.set(clientInfoClass!=null?clientInfoClass:(clientInfoClass=classForName("com.veltera.as.ClientInfo")), clientInfo);
 launch();
}
catch(StopRunException sre) {}
catch(Exception ex)         {ErrorBox.show(ex);}
finally {
 try {
  VelteraSystem.destroyAndFinalizeEnv(thread);
 }
 catch(Exception ex) {}
}
}

public Thread getThread() {
 return thread;
}
static Class appFactoryClass;
static Class clientInfoClass;
static Class callRunClass;
/**
 * Callers keep the result in the static fields above and skip the lookup once a field is set; a
 * missing class becomes a NoClassDefFoundError with the cause attached.
 */
static Class classForName(String className){
try{
  return Class.forName(className);
}catch(ClassNotFoundException e){
 throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
}}
}
