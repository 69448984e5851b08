package com.veltera.rts_n;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CallBiStack;
import com.veltera.rts.CallLoader;
import com.veltera.rts.CallOverflowException;
import com.veltera.rts.Config;
import com.veltera.rts.CurrentDate;
import com.veltera.rts.EntryPoint;
import com.veltera.rts.EntryPointInitial;
import com.veltera.rts.EntryPointResident;
import com.veltera.rts.FactoryData;
import com.veltera.rts.IsInitial;
import com.veltera.rts.IsRemote;
import com.veltera.rts.IsResident;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.StopRunException;
import com.veltera.rts.ThreadDependingData;
import com.veltera.rts.WithEntryPoints;
import com.veltera.son.DynamicCall;
import com.veltera.son.StaticCall;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Resolves COBOL CALL and CANCEL by name. Resolved programs are cached per thread in tdd.calls,
 * and each running call is kept on tdd.activeCalls.
 */
public class Factory
	implements RuntimeErrorsNumbers, Serializable {

	///////////////////////////////////////////////////////
	// CALL
	///////////////////////////////////////////////////////
	public static Object call(String pOrigName, VelteraCall pPrg, Object[] pArgv, boolean pIsNew)
	        throws VelteraRuntimeException {
	    	String name = prepareCallName(pOrigName);
	    	Object result = null;
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		CallBiStack activeCalls = tdd.activeCalls;
		// The fallback to the unprepared name is needed because a DynamicCall is cached under
		// pOrigName, not under the prepared name.
		Object call = calls.get(name);
		if(call == null)
			call = calls.get(pOrigName);
		if(call == null) {
			// The caller supplied the program instance. It is registered before it runs, so a
			// nested CALL of the same name finds it in the cache.
			if(pPrg != null) {
				calls.put(name,pPrg);
				// Every push is paired with a pop in a finally block, so the active stack stays
				// balanced even when the program throws.
				activeCalls.push(pPrg,pArgv);
	    			try {
                                	if(f.log != null)
                                    		f.log.info("ENTER PROGRAM '" + name + "' {");
                                	result = pPrg.call(pArgv);
	    			} finally { 
                                	if(f.log != null)
                                    		f.log.info("EXIT PROGRAM '" + name + "' }");
	        			// With closeOnExit, the program is finalized on every exit but stays
	        			// cached.
	        			if(f.closeOnExit)
                                    		pPrg.finalize();
	        			activeCalls.pop();
				}
			} else {
				// Lookup order when nothing is cached: static call, then dynamic call, then a Java
				// class, then each remote connection in turn.
				try {
					call = new StaticCall(pOrigName);
					try {
						activeCalls.push(call,pArgv);
						result = ((VelteraCall)call).call(pArgv);
					} finally {
						activeCalls.pop();
					}
	                    		if(f.log != null)
                                    		f.log.info("EXECUTED STATIC CALL '" + pOrigName + "'");
					// Cached only after the static call returns normally. A failed attempt leaves
					// no entry.
					calls.put(name,call);
				} catch (StopRunException e) {
                    			if(f.log != null)
                        			f.log.info("EXECUTED STATIC CALL '" + pOrigName + "'");
					// STOP RUN is logged as a completed static call and propagated. It must not
					// fall through to the dynamic-call attempt below.
					throw e;
				} catch (VelteraRuntimeException e) {
					try {
					int conv = Config.getProperty(".dll_convention",0);
					call = new DynamicCall(pOrigName,conv);
					try {
						activeCalls.push(call, pArgv);
	                        result = ((VelteraCall)call).call(pArgv);
                    } finally {
							activeCalls.pop();
					}
	                    if(f.log != null)
                                    	f.log.info("EXECUTED DYNAMIC CALL '" + pOrigName + "'");
                    	// This entry is keyed by pOrigName, which is why the lookup at the top
                    	// also tries the unprepared name.
                    	calls.put(pOrigName, call);
					} catch(VelteraRuntimeException e1) {
						try {
        					try {
	    					// The runtime library package is tried first. Only if it has no such
	    					// class is the bare name loaded, through the CallLoader when one is
	    					// set.
	    					call = Class.forName("com.veltera.lib_n." + name)
							.newInstance(); 
        					} catch (ClassNotFoundException e2) {
	    	        			CallLoader ld;
	    					if ((ld = getLoader()) == null) {
			    				call = Class.forName(name).newInstance();
	    		        		} else {
                                            call = ld.loadClass(name).newInstance();
                                        }
        					}
						// A class that is not an VelteraCall fails with error 2 and is never
						// cached.
						if (!(call instanceof VelteraCall)) {
							if(f.log != null)
                                    	        		f.log.info("CALL '" + name + "' FAILED");
							throw new VelteraRuntimeException(2, name);
						}
						// An IsInitial program is cached as its Class. The cached branch below
						// then creates a fresh instance on every call.
						if (call instanceof IsInitial)
						    calls.put(name, call.getClass());
						else
						    calls.put(name, call);
						// Each entry point name is cached as well. Resident and ordinary programs
						// share this instance; initial ones get a new instance per call.
						if (call instanceof WithEntryPoints) {
    							String[] ep = ((WithEntryPoints) call)
						    	.getEntryPoints();
						   	if (call instanceof IsResident) {
								for (int i = 0; i < ep.length; i++) {
								    calls.put(ep[i], new EntryPointResident(
                                    (WithEntryPoints) call, i));
							    }
						    	} else if (call instanceof IsInitial) {
							    	for (int i = 0; i < ep.length; i++)
								    calls.put(ep[i],
								    	      new EntryPointInitial(
                                                            call.getClass(),
                                                            i));
                                            } else {
							    	for (int i = 0; i < ep.length; i++)
								    calls
								    	.put(ep[i],
								    	     new EntryPoint(
							    			(WithEntryPoints) call,
									        i));
						    	}
	
           						}
                 					activeCalls.push(call, pArgv);
							try {
	                				    if(f.log != null)
	                    				    	if(call instanceof EntryPoint)
	                        				    f.log.info("ENTER ENTRY '" + name + "' {");
	                    				    	else if(call.getClass().getPackage() != null && 
                                                                                                call.getClass().getPackage().getName().equals("com.veltera.lib"))
                                        				f.log.info("ENTER velteRa LIB '" + name + "' {");
	                    				 	else
                                        					f.log.info("ENTER PROGRAM '" + name + "' {");
									// getDeclaredMethod finds only a syncMemory declared on the
									// class itself. A missing method, or a failure inside it, is
									// ignored.
									try {
										final Class fp[] = {};
										Method m = call.getClass().getDeclaredMethod("syncMemory", fp);
										if (m != null) {
											m.setAccessible(true);
											m.invoke(call, fp);
										}
									} catch (NoSuchMethodException noSuchEx) {
									} catch (InvocationTargetException invokeEx) {
									} catch (IllegalAccessException accessEx) {}
	                    				    result = ((VelteraCall)call).call(pArgv);
							} finally {
        							if(f.log != null) {
	                    				            if(call instanceof EntryPoint)
                        							f.log.info("EXIT ENTRY '" + name + "' }");
	                    				            else if(call.getClass().getPackage() != null && 
                                                                                                            call.getClass().getPackage().getName().equals("com.veltera.lib"))
		                        				    f.log.info("EXIT velteRa LIB '" + name + "' }");
                        				            else f.log.info("EXIT PROGRAM '" + name + "' }");
	                    				}
		    					if(f.closeOnExit)
                        				    ((VelteraCall) call).finalize();
		    					activeCalls.pop();
							}
						} catch (ExceptionInInitializerError exceptionInInitializerError) {
							// A failing static initializer is unwrapped, so the caller sees the
							// runtime exception it threw rather than the Error.
							final Throwable exw = exceptionInInitializerError.getException();
							if (exw instanceof VelteraRuntimeException) {
								throw (VelteraRuntimeException) exw;
							} else {
								throw new VelteraRuntimeException(exw);
							}
						} catch (ClassNotFoundException classNotFoundException) {
	                //CALL REMOTE
    							int n = f.remoteConns.getConnectionCount();
    							// Remote connections are tried only when the class could not be
    							// found locally.
    							if(n > 0) {
                        int k = 0;
    								for(; k < n; k++)
                            try {
                                call = f.remoteConns.getIsRemote(k, name);
                                activeCalls.push(call, pArgv);
                                try {
                                    if(f.log != null)
                                    	if(call instanceof EntryPoint)
                                    		f.log.info("ENTER ENTRY '" + name + "' {");
                                    	else if(call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib"))
                                    		f.log.info("ENTER velteRa LIB '" + name + "' {");
                                    	else
                                    		f.log.info("ENTER PROGRAM '" + name + "' {");
                                    // The first connection that completes the call is cached and
                                    // ends the loop.
                                    result = ((IsRemote)call).call(name, pArgv, pIsNew);
                                } finally {
                                    if(f.log != null) {
	                                    if(call instanceof EntryPoint)
	                                        f.log.info("EXIT ENTRY '" + name + "' }");
	                                    else if(call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib"))
	                                        f.log.info("EXIT velteRa LIB '" + name + "' }");
	                                    else f.log.info("EXIT PROGRAM '" + name + "' }");
	                                }
	                                activeCalls.pop();
                                }
                                calls.put(name, call);
                                break;
                            } catch (VelteraRuntimeException irex) {
                                if( f.log != null )
                                    f.log.info( "CALL '" + name + "' FAILED");
                                // A runtime error from a remote program is final. Only other
                                // exceptions move on to the next connection.
                                throw irex;
	                    } catch (Exception ex2) {
							// try the next remote connection
		                    }
                        // k equals n only when every connection failed with a non-runtime
                        // exception.
                        if( k == n ) {
                            if( f.log != null )
                                f.log.info( "CALL '" + name + "' FAILED" );
	    			        throw new CallOverflowException(name, classNotFoundException);
                        }
    							} else {
    							if(f.log != null)
							    f.log.info("CALL '" + name + "' FAILED");
    								throw new CallOverflowException(name, classNotFoundException);
    							}
                    } catch (InstantiationException e2) {
							if(f.log != null)
                    				    f.log.info("CALL '" + name + "' FAILED");
	    					throw new VelteraRuntimeException(
                                        16, name
	    							+ " (" + e2 + ")");
	    				} catch (IllegalAccessException e2) {
							if(f.log != null)
                    				    f.log.info("CALL '" + name + "' FAILED");
	    					throw new VelteraRuntimeException(
                                        16, name
	    							+ " (" + e2 + ")");
	    				}
					}
				}
			}
		} else {
			// A new instance is made when asked for, when the cache holds a Class (IsInitial), or
			// when recursive data must be local and this object is already on the active stack.
			// The new instance is not cached, so the cached one keeps its state.
			if(pIsNew || call instanceof Class || 
			        (f.recurDataLocal && activeCalls.searchCall(call) >= 0)) 
			{
	    			try {
						if (call instanceof Class) {
							call = ((Class)call).newInstance();
						} else {
							call = call.getClass().newInstance();
						}
					} catch (IllegalAccessException e
					) {
    						if(f.log != null)
					    	f.log.info("CALL '" + name + "' FAILED");
    						throw new VelteraRuntimeException(
                                        2, name
    							+ " (" + e + ")");
					} catch (InstantiationException e
					) {
    						if(f.log != null)
					    	f.log.info("CALL '" + name + "' FAILED");
	    					throw new VelteraRuntimeException(
                                        2, name
	    							+ " (" + e + ")");
							}
			}
			// Same push/pop pairing as above. closeOnExit finalizes the instance that just ran.
			activeCalls.push(call, pArgv);
			//CALL LOCAL
			try {
                if(f.log != null)
                    	if(call instanceof EntryPoint)
                        	f.log.info("ENTER ENTRY '" + name + "' {");
                    	else if(call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib"))
                        	f.log.info("ENTER velteRa LIB '" + name + "' {");
                    	else
                        	f.log.info("ENTER PROGRAM '" + name + "' {");
                    	result =  ((VelteraCall)call).call(pArgv);
			} finally {
    				if(f.log != null) {
                            if(call instanceof EntryPoint)
                                f.log.info("EXIT ENTRY '" + name + "' }");
                            else if(call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib"))
                                f.log.info("EXIT velteRa LIB '" + name + "' }");
                            else f.log.info("EXIT PROGRAM '" + name + "' }");
                        }
        				if(f.closeOnExit)
                            ((VelteraCall)call).finalize();
        				activeCalls.pop();
    		}
		}
		return result;
	}
	
	/**
	 * Runs the program's own syncMemory if it is cached. Names not yet called are skipped.
	 */
	public static void syncMemory(String pOrigName) {
		String name = prepareCallName(pOrigName);
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		Object call = calls.get(name);
		if (call != null) {
			try {
				final Class fp[] = {};
				Method m = call.getClass().getDeclaredMethod("syncMemory", fp);
				if (m != null) {
					m.setAccessible(true);
					m.invoke(call, fp);
				}
			} catch (NoSuchMethodException noSuchEx) {
			} catch (InvocationTargetException invokeEx) {
			} catch (IllegalAccessException accessEx) {}
		}
	}
	
	/**
	 * The answer comes only from the current thread's active-call stack.
	 */
	public static boolean isCalled(String pName) {
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		CallBiStack activeCalls = tdd.activeCalls;
		return activeCalls.isCalled();
	}
	
	public static void cancel(String pOrigName) {
		String name = Factory.prepareCallName(pOrigName);
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		CallBiStack activeCalls = tdd.activeCalls;
		Object call = calls.get(name);
		// A remote program is always dropped and cancelled. Resident programs, entry points and
		// programs still on the active stack stay cached.
		if(call != null)
			if(call instanceof IsRemote) {
				calls.remove(name);
				((IsRemote)call).cancel();
			} else if(!(call instanceof IsResident) &&
			          !(call instanceof EntryPoint) && 
			          activeCalls.searchCall(call) < 0) {
				calls.remove(name);
				if(call instanceof VelteraCall)
					((VelteraCall)call).finalize();
				// The entry point names are removed with the program, so a later CALL of an entry
				// point reloads it.
				if(call instanceof WithEntryPoints) {
					String ep[] = ((WithEntryPoints)call).getEntryPoints();
					for(int i = 0; i < ep.length; i++)
						calls.remove(ep[i]);
				}
			}
	}
	
	public static void cancelAll() {
		FactoryData f = get();
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		CallBiStack activeCalls = tdd.activeCalls;
		// Removal goes through the iterator so the Hashtable can be changed while it is walked.
		for(Iterator i =  tdd.calls.values().iterator(); i.hasNext();) {
			Object call = i.next();
			if(call instanceof IsRemote) {
				i.remove();
				((IsRemote)call).cancel();
			} else if(!(call instanceof IsResident) && activeCalls.searchCall(call) < 0) {
				if(call instanceof VelteraCall)
					((VelteraCall)call).finalize();
				i.remove();
			}
		}
	}
	
	/**
	 * Unlike cancelAll, this drops every entry, including resident and active programs.
	 */
	public static void removeAllCalls(FactoryData f) {
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		for(Iterator i =  tdd.calls.values().iterator(); i.hasNext();) {
			Object call = i.next();
			if(call instanceof IsRemote) {
				i.remove();
				((IsRemote)call).cancel();
			} else {
					if(call instanceof VelteraCall)
						((VelteraCall)call).finalize();
					i.remove();
			}
		}
	}
	
    public static Object clientCall(String pName, Object pArgv[])
        throws VelteraRuntimeException {
        return clientCall( pName, pArgv, false );
    }

	/**
	 * Outside the application server, this is a plain local call.
	 */
	public static Object clientCall(String pName, Object pArgv[], boolean pIsNew)
	    throws VelteraRuntimeException {
		if(!VelteraSystem.isAS()) {
		    return call(pName, null, pArgv, pIsNew);
		} else {
			Object result = null;
			FactoryData prop = get();
			try {
				// The client connection is obtained once and reused for later calls.
				if(prop.clientCall == null) {
					GuiFactory gf = ScreenUtility.getGuiFactory();
					prop.clientCall = gf.getClientCall();
				}
				// rv has one slot per argument plus one trailing slot. With 2 arguments, rv[2]
				// holds either the result or a thrown runtime exception.
				Object rv[] = prop.clientCall.call(pName, pArgv, pIsNew);
				int argLen = pArgv == null ? 0 : pArgv.length;
				if(rv[argLen] instanceof VelteraRuntimeException)
					throw (VelteraRuntimeException)rv[argLen];
				// CobolVar arguments get the values returned by the client copied back, as a
				// by-reference CALL expects.
				int i = 0;
				for(; i < argLen; i++) 
					if(pArgv[i] instanceof CobolVar)
						((CobolVar)rv[i]).moveTo((CobolVar)pArgv[i]);
				// After the loop, i equals argLen, so this reads the trailing result slot.
				result = rv[i];
			} catch(IOException ioEx) {
				ScreenUtility.handleIOException(ioEx);
			}
			return result;
		}
	}

	public static void clientCancel(String pName)  {
		if(!VelteraSystem.isAS()) {
			cancel(pName);
		} else {
			FactoryData prop = get();
			// Does nothing until clientCall has created the client connection.
			if(prop.clientCall != null) {
				try {
					prop.clientCall.cancel(pName);
				} catch(IOException ioEx) {
					ScreenUtility.handleIOException(ioEx);
				}
			}
		}
	}

	public static void clientCancelAll() {
		FactoryData prop = get();
		if(prop.clientCall != null) {
			try {
				prop.clientCall.cancelAll();
			} catch(IOException ioEx) {
				ScreenUtility.handleIOException(ioEx);
			}
		}
	}

	//////////////////////////////////////////////////////
	// LINKAGE FROM X
	//////////////////////////////////////////////////////
	public static NumericVar acceptFromTime() {
	    // Builds HHMMSScc as 8 digits. For example, 13:45:07.890 gives 13000000 + 450000 + 700 +
	    // 89 = 13450789.
	    long result = 0;
	    {
		GregorianCalendar now = CurrentDate.get();
		result += now.get(GregorianCalendar.HOUR_OF_DAY)*1000000;
		result += now.get(GregorianCalendar.MINUTE)*10000;
		result += now.get(GregorianCalendar.SECOND)*100;
		// The integer division truncates to hundredths, so 890 ms becomes 89.
		result += now.get(GregorianCalendar.MILLISECOND)/10; //Hundredths of a second
	    }
	    return Factory.getNumLiteral(result,8,0,false);
	}

	public static NumericVar acceptFromCenturyDate() {
		return acceptFromDate(true);
	}

	public static NumericVar acceptFromDate() {
		return acceptFromDate(false);
	}

        private static NumericVar acceptFromDate( boolean century ) {
	    // Builds YYMMDD (6 digits) or YYYYMMDD (8 digits) as year*10000 + month*100 + day.
	    long result = 0;
	    {
		GregorianCalendar now = CurrentDate.get();
		int year = now.get(GregorianCalendar.YEAR);
		if (!century)
		    year %= 100;
		result += year * 10000;
		// Calendar months count from 0, hence +1.
		result += (now.get(GregorianCalendar.MONTH)+1)*100;
		result += now.get(GregorianCalendar.DATE);
	    }
	    if( century )
		return Factory.getNumLiteral(result,8,0,false);
	    else
		return Factory.getNumLiteral(result,6,0,false);
	}
    	    	
	public static NumericVar acceptFromCenturyDay() {
		return acceptFromDay(true);
	}
	
	public static NumericVar acceptFromDay() {
		return acceptFromDay(false);
	}
	
	private static NumericVar acceptFromDay(boolean century) {
	    long result = 0;
	    {
		GregorianCalendar now = CurrentDate.get();
		int year = now.get(GregorianCalendar.YEAR);
		if(!century)
			year %= 100;
		// Builds YYDDD (5 digits) or YYYYDDD (7 digits). Day of year runs from 1 to 366.
		result += year * 1000;
		result += now.get(GregorianCalendar.DAY_OF_YEAR);
		if( century )
		    return Factory.getNumLiteral(result,7,0,false);
		return Factory.getNumLiteral(result,5,0,false);
	    }
	}
    	    
	public static NumericVar acceptFromDayOfWeek() {
	    long result = 0;
	    {
		GregorianCalendar now = CurrentDate.get();
		// Calendar numbers Sunday as 1. This remaps Monday to 1 through Sunday to 7.
		switch (now.get(GregorianCalendar.DAY_OF_WEEK)) {
		case GregorianCalendar.MONDAY :
		    result = 1; break;
		case GregorianCalendar.TUESDAY :
		    result = 2; break;
		case GregorianCalendar.WEDNESDAY :
		    result = 3; break;
		case GregorianCalendar.THURSDAY :
		    result = 4; break;
		case GregorianCalendar.FRIDAY :
		    result = 5; break;
		case GregorianCalendar.SATURDAY :
		    result = 6; break;
		case GregorianCalendar.SUNDAY :
		    result = 7; break;
		}
	    }
	    return Factory.getNumLiteral(result,1,0,false);
        }

}
