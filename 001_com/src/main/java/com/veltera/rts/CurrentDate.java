/*
 * Supplies the current date through a CurrentDate instance stored in VelteraSystem under its class
 * key. get installs a default instance on first use and returns its now(), a new calendar for the
 * present moment. set installs another instance, such as a subclass overriding now().
 */
package com.veltera.rts;

import java.util.GregorianCalendar;

public class CurrentDate {
 public static GregorianCalendar get() {
  CurrentDate Return=(CurrentDate)VelteraSystem.get(currentDateClass!=null?currentDateClass:(currentDateClass=classForName("com.veltera.rts.CurrentDate")));
  if(Return==null)
   VelteraSystem.set(currentDateClass!=null?currentDateClass:(currentDateClass=classForName("com.veltera.rts.CurrentDate")), Return=new CurrentDate());
  return Return.now();
 }
 public static void set(CurrentDate cd) {
  VelteraSystem.set(currentDateClass!=null?currentDateClass:(currentDateClass=classForName("com.veltera.rts.CurrentDate")), cd);
 }
 protected GregorianCalendar now() {
  return new GregorianCalendar();
 }
 static Class currentDateClass;
static Class classForName(String className){
try{
  return Class.forName(className);
}catch(ClassNotFoundException e){
 throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
}}
}
