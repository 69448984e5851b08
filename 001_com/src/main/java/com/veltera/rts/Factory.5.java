package com.veltera.rts;

import com.veltera.so.DynamicCall;
import com.veltera.so.StaticCall;
import com.veltera.types.LiteralAll;
import com.veltera.types.LiteralAllN;
import com.veltera.types.NumericLiteralAll;
import com.veltera.types.NumericVar;
import com.veltera.types.PicN;
import com.veltera.types.PicX;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Creates runtime literals and variables and dispatches program calls by name. Loaded programs and
 * bundles live in the per-thread data from getd(); only the call-name cache is static.
 */
public class Factory
	implements RuntimeErrorsNumbers, Serializable
{

	/**
	 * Maps an original call name to its prepared class name. It is shared by all threads and never
	 * cleared.
	 */
	private static Hashtable callNamesCache = new Hashtable();

	public static PicX getStrLiteral(String lit)
	{
		return PicX.literal(lit);
	} // getStrLiteral

	public static PicN getStrLiteralN(String lit)
	{
		return PicN.literalN(lit);
	} // getStrLiteralN

	public static PicX getStrLiteral(byte[] lit)
	{
		return new PicX(lit);
	} // getStrLiteral

	public static PicN getStrLiteralN(byte[] lit)
	{
		return new PicN(lit);
	} // getStrLiteralN

	public static LiteralAll getAllLiteral(byte[] lit)
	{
		return new LiteralAll(lit);
	} // getAllLiteral

	public static LiteralAll getAllLiteral(String lit)
	{
		return new LiteralAll(lit);
	} // getAllLiteral

	public static LiteralAllN getAllLiteralN(String lit)
	{
		return new LiteralAllN(lit);
	} // getAllLiteralN

	/**
	 * get a NumericVar wrapper for a Java long data type
	 */
	public static NumericVar getNativeInt(long lit, int nInt, int nDec,
	                                      int size, boolean pComma)
	{
		// The buffer is zero-filled; the value is stored only after the variable is built.
		NumericVar result = getVarCompN(new byte[size], 0, size, false, null, null,
		                                null, "", pComma, 4,
		                                0, false, false, false);

		result.set(lit);
		return(result);
	} // getNativeInt

	public static NumericVar getNumLiteral(long lit, int nInt, int nDec, boolean pComma)
	{
		// A plain literal 0 (one integer digit, no decimals) gets the shared NumericVar.ZERO
		// instance instead of a new one.
		if(lit == 0 && nInt == 1 && nDec == 0)
		{
			return(NumericVar.ZERO);
		}
		else
		{
			return(NumericVar.literal(lit, nInt, nDec, pComma));
		}
	} // getNumLiteral

	public static NumericVar getNumLiteral(String val, boolean pComma)
	{
		return(NumericVar.literal(val, pComma));
	} // getNumLiteral

	public static NumericVar getNumLiteral(double val, boolean pComma)
	{
		return(NumericVar.literal(val, pComma));
	} // getNumLiteral

	public static NumericLiteralAll getAllNumLiteral(long lit, int nInt, int nDec, boolean pComma)
	{
		return(new NumericLiteralAll(lit, nInt, nDec, pComma));
	} // getAllNumLiteral

	public static NumericVar getAllNumLiteral(double val, boolean pComma)
	{
		return(NumericVar.literal(val, pComma));
	} // getAllNumLiteral

	public static String getSysMsg(String lit)
	{
		FactoryData f = getd();
		
		// The bundle is loaded once and cached. If it does not exist, getBundle throws
		// MissingResourceException, which is not caught here.
		if(f.systemResource == null)
		{
			String str = Config.getProperty(".resource.language",null);
			// Country and variant count only when a language is set; each defaults to "".
			Locale lc = 
				str == null ?
					Locale.getDefault() :
					new Locale(str,
						Config.getProperty(".resource.country",""),
						Config.getProperty(".resource.variant",""));

			f.systemResource = ResourceBundle.getBundle(
				"com.veltera.rts.VelteraMessages",
				lc);
		}

		if(f.systemResource != null)
		{
			try
			{
				// A missing key throws; it is ignored and the key itself is returned as the
				// message.
				Object rsc = f.systemResource.getObject(lit);
				if(rsc != null)
				{
					lit = rsc.toString();
				}
			}
			catch(Exception ex)
			{
			}
		}

		return(lit);
	} // getSysMsg()

	public static PicN getResource(String lit)
	{
		FactoryData f = getd();
		
		// With no .resource.file set the bundle stays null, so the configuration is read again on
		// every call and lit is returned unchanged.
		if(f.resource == null)
		{
			String name = Config.getProperty(".resource.file",null);

			if(name != null)
			{
				String str = Config.getProperty(".resource.language",null);
				Locale lc = 
					str == null ?
						Locale.getDefault() :
						new Locale(str,
							Config.getProperty(".resource.country",""),
							Config.getProperty(".resource.variant",""));
							
				f.resource = ResourceBundle.getBundle(name,lc);
			}
		}

		if(f.resource != null)
		{
			try
			{
				Object rsc = f.resource.getObject(lit);
				if(rsc != null)
				{
					lit = rsc.toString();
				}
			}
			catch(Exception ex)
			{
			}
		}

		return(new PicN(lit));
	} // getResource()

	/**
	 * Calls a public static method of className, or a public constructor when method is "new".
	 * Parameter types come from the arguments' runtime classes and must match exactly. A primitive
	 * or supertype parameter is not found, and a null argument throws NullPointerException. Errors
	 * map to runtime codes 5 (no class), 6 (no method) and 7 (failure while invoking).
	 */
	public static Object invoke(String className, String method, Object[] argv)
		throws VelteraRuntimeException
	{
		Class cl = null;
		className = className.trim();
		method = method.trim();

		Class[] params = null;

		// A null or empty argv leaves params null, which looks up the no-argument form.
		if(argv != null && argv.length > 0)
		{
			params = new Class[argv.length];
		}
		try
		{
			cl = Class.forName(className);
		}
		catch(ClassNotFoundException ex)
		{
			throw(new VelteraRuntimeException(5,className + " (" + ex + ")"));
		}
		
		if(params != null)
		{
			for(int i = 0; i < argv.length; i++)
			{
				params[i] = argv[i].getClass();
			}
		}
		if("new".equals(method))
		{
			Constructor m;
			try
			{
				m = cl.getConstructor(params);
			}
			catch(NoSuchMethodException ex)
			{
				throw(new VelteraRuntimeException(6,method
					+ " (" + ex + ")"));
			}
			m.setAccessible(true);
			try
			{
				return(m.newInstance(argv));
			}
			catch(InvocationTargetException ex)
			{
				throw(new VelteraRuntimeException(7,method
					+ " (" + ex + ")"));
			}
			catch(IllegalAccessException ex)
			{
				throw(new VelteraRuntimeException(7,method
					+ " (" + ex + ")"));
			}
			catch(InstantiationException ex)
			{
				throw(new VelteraRuntimeException(7,method
					+ " (" + ex + ")"));
			}
		}
		else
		{
			Method m;
			try
			{
				m = cl.getMethod(method, params);
			}
			catch(NoSuchMethodException ex)
			{
				throw(new VelteraRuntimeException(6,method
					+ " (" + ex + ")"));
			}
			m.setAccessible(true);
			try
			{
				return(m.invoke(null, argv));
			}
			catch(InvocationTargetException ex)
			{
				throw(new VelteraRuntimeException(7,method
					+ " (" + ex + ")"));
			}
			catch(IllegalAccessException ex)
			{
				throw(new VelteraRuntimeException(7,method
					+ " (" + ex + ")"));
			}
		}
	}

	/**
	 * Same matching rules as the static form, but on id's own class. argv must not be null.
	 */
	public static Object invoke(Object id, String method, Object[] argv)
		throws VelteraRuntimeException
	{
		Class cl = id.getClass();

		Class[] params  = new Class[argv.length];
		for(int i = 0; i < argv.length; i++)
		{
			params[i] = argv[i].getClass();
		}
		Method m;
		try
		{
			m = cl.getMethod(method, params);
		}
		catch(NoSuchMethodException ex)
		{
			throw(new VelteraRuntimeException(6,method
				+ " (" + ex + ")"));
		}
		m.setAccessible(true);

		try
		{
			return(m.invoke(id, argv));
		}
		catch(InvocationTargetException ex)
		{
			throw(new VelteraRuntimeException(7,method
				+ " (" + ex + ")"));
		}
		catch(IllegalAccessException ex)
		{
			throw(new VelteraRuntimeException(7,method
				+ " (" + ex + ")"));
		}
	}

	/**
	 * Turns a call name into a class name: keeps the parent path, if any,
	 * maps '-' to '_', upper-cases the rest and stops at the first '.'.
	 * Results are cached.
	 */
	public static String prepareCallName(String origName)
	{
		// A cache hit skips the File parsing entirely.
		String result = (String)callNamesCache.get(origName);
		if(result != null)
		{
			return result;
		}
		
		StringBuffer sb = new StringBuffer();
		
		File f = new File(origName);
		
		String parent;
		char n[];
		
		// The parent path is kept as written, not upper-cased. Only the last component is
		// converted, e.g. "my-prog.cbl" becomes "MY_PROG".
		if((parent = f.getParent()) == null)
		{
			n = origName.toCharArray();
		}
		else
		{
			sb.append(parent);
			sb.append(File.separator);
			n = f.getName().toCharArray();
		}

		for(int i = 0; i < n.length; i++)
		{
			if(n[i] == '-')
			{
				sb.append('_');
			}
			else if(n[i] == '.')
			{
				break;
			}
			else
			{
				sb.append(Character.toUpperCase(n[i]));
			}
		}
		
		callNamesCache.put(origName, result = sb.toString());
		
		return result;
	} // prepareCallName

	public static void main(String argv[])
		throws ClassNotFoundException, NoSuchMethodException,
		       InvocationTargetException, IllegalAccessException
	{
		launchP(argv[0]);
	} // main

	/**
	 * Loads through the CallLoader when one is set; main always gets an empty argument array.
	 */
	public static void launchP(String name)
		throws ClassNotFoundException, NoSuchMethodException,
		       InvocationTargetException, IllegalAccessException
	{
		CallLoader ld;

		Class prgClass;

		if((ld = getLoader()) == null)
		{
			prgClass = Class.forName(name);
		}
		else
		{
			prgClass = ld.loadClass(name);
		}

		Method main = prgClass.getDeclaredMethod("main", String[].class);
		main.invoke(null, new Object[]{new String[0]});
	} // launchP
	
	public static void activeCallsPush(Object c,Object[] argv)
	{
		ThreadDependingData tdd = getd().getTdd();
		tdd.activeCalls.pushMain(c,argv);		
		Hashtable calls = tdd.calls;
		// Registered under the class name and under each entry point, so a later call by either
		// name finds this instance.
		calls.put(c.getClass().getName(), c);
		
		if(c instanceof WithEntryPoints)
		{
			String ep[] = ((WithEntryPoints)c).getEntryPoints();
			if(c instanceof IsResident)
			{
				for(int i = 0; i < ep.length; i++)
				{
					calls.put(ep[i], new EntryPointResident((WithEntryPoints)c, i));
				}
			}
			else
			{
				for(int i = 0; i < ep.length; i++)
				{
					calls.put(ep[i], new EntryPoint((WithEntryPoints)c, i));
				}
			}
		}			
	}
	
	public static void activeCallsPop()
	{
		ThreadDependingData tdd = getd().getTdd();
		tdd.activeCalls.pop();		
	}
	
	public static Object call(String origName, VelteraCall prg, Object[] argv)
		throws VelteraRuntimeException
	{
		return call(origName, prg, argv, false);
	}

	/**
	 * Runs the named program: an already known one, the given program, a static
	 * or dynamic native call, an velteRa library or program class, or a program
	 * on one of the remote connections, in that order.
	 */
	public static Object call(String origName, VelteraCall prg, Object[] argv, boolean isNew)
		throws VelteraRuntimeException
	{
		// Static calls and programs are stored under the prepared name and dynamic calls under the
		// original name, hence the two lookups below.
		String name = prepareCallName(origName);

		FactoryData f = getd();

		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		CallBiStack activeCalls = tdd.activeCalls;

		Object call = calls.get(name);

		if(call == null)
		{
			call = calls.get(origName);
		}
		if(call == null)
		{
			if(prg != null)
			{
				// The program is registered before it runs, so a nested call to the same name
				// finds it.
				calls.put(name, prg);
				activeCalls.push(prg,argv);
				try
				{
					if(f.log != null)
					{
						f.log.info("ENTER PROGRAM '" + name + "' {");
					}
					return prg.call(argv);
				}
				finally
				{
					if(f.log != null)
					{
						f.log.info("EXIT PROGRAM '" + name + "' }");
					}
					if(f.closeOnExit)
					{
						prg.finalize();
					}
					activeCalls.pop();
				}
			}
			try
			{
				// An VelteraRuntimeException from here, whether it comes from construction or from
				// the call, falls through to the dynamic attempt. The static call is cached only
				// after it succeeds.
				call = new StaticCall(origName);
				Object result;
				try
				{
					activeCalls.push(call,argv);
					result = ((VelteraCall)call).call(argv);
				}
				finally
				{
					activeCalls.pop();
				}
				if(f.log != null)
				{
					f.log.info("EXECUTED STATIC CALL '" + origName + "'");
				}
				calls.put(name, call);
				return(result);
			}
			catch(StopRunException stop)
			{
				// A STOP RUN is logged as executed and rethrown, so it never falls through to the
				// dynamic-call attempt.
				if(f.log != null)
				{
					f.log.info("EXECUTED STATIC CALL '" + origName + "'");
				}
				throw(stop);
			}
			catch(VelteraRuntimeException notStatic)
			{
				try
				{
					int conv = 
						Config.getProperty(".dll_convention",
							0);
					call = new DynamicCall(origName,conv);
					Object result;
					try
					{
						activeCalls.push(call,argv);
						result = ((VelteraCall)call).call(argv);
					}
					finally
					{
						activeCalls.pop();
					}
					if(f.log != null)
					{
						f.log.info("EXECUTED DYNAMIC CALL '" + origName + "'");
					}
					calls.put(origName, call);
					return(result);
				}
				catch(VelteraRuntimeException ex)
				{				
					try
					{
						try
						{
							// A class in com.veltera.lib takes precedence over a program class
							// with the same name.
							call = Class.forName("com.veltera.lib." + name).newInstance();	
						}
						catch(ClassNotFoundException ex2)
						{						
							CallLoader ld;

							if((ld = getLoader()) == null)
							{
								call = Class.forName(name).newInstance();
							}
							else
							{
								call = ld.loadClass(name).newInstance();
							}
						}
             				
						if(!(call instanceof VelteraCall))
						{
							if(f.log != null)
							{
								f.log.info("CALL '" + name + "'" + " FAILED");
							}
							throw(new VelteraRuntimeException(2,name));
						}
					        
						// For initial programs the Class is stored, not the instance. A later call
						// then takes the branch that builds a fresh instance each time.
						if(call instanceof IsInitial)
						{
							 //metto la classe
							calls.put(name, call.getClass());
						}
						else
						{
							calls.put(name, call);
						}
						
						if(call instanceof WithEntryPoints)
						{
							String ep[] = ((WithEntryPoints)call).getEntryPoints();

							if(call instanceof IsResident)
							{
								for(int i = 0; i < ep.length; i++)
								{
									calls.put(ep[i], new EntryPointResident((WithEntryPoints)call, i));
								}
							}
							else if(call instanceof IsInitial)
							{
								for(int i = 0; i < ep.length; i++)
								{
									// Initial entry points also hold the class, not an instance.
									calls.put(ep[i], new EntryPointInitial(call.getClass(), i));
								}
							}
							else
							{
								for(int i = 0; i < ep.length; i++)
								{
									calls.put(ep[i], new EntryPoint((WithEntryPoints)call, i));
								}
							}
						}
						activeCalls.push(call,argv);
						try
						{
							if(f.log != null)
							{
								if(call instanceof EntryPoint)
								{
									f.log.info("ENTER ENTRY '" + name + "' {");
								}
								else if(call.getClass().getPackage() != null
									&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
								{
									f.log.info("ENTER velteRa LIB '" + name + "' {");
								}
								else
								{
									f.log.info("ENTER PROGRAM '" + name + "' {");
								}
							}
             				return ((VelteraCall)call).call(argv);
						}
						finally
						{
							if(f.log != null)
							{
								if(call instanceof EntryPoint)
								{
									f.log.info("EXIT ENTRY '" + name + "' }");
								}
								else  if(call.getClass().getPackage() != null
									&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
								{
									f.log.info("EXIT velteRa LIB '" + name + "' }");
								}
								else
								{
									f.log.info("EXIT PROGRAM '" + name + "' }");
								}
							}
                      
							if(f.closeOnExit)
							{
								((VelteraCall)call).finalize();
							}
							activeCalls.pop();
						}
					}
					catch(ExceptionInInitializerError ex2)
					{
						// A failing static initializer is unwrapped, so callers see the program's
						// own runtime exception.
						if(ex2.getException() instanceof VelteraRuntimeException)
						{
							throw((VelteraRuntimeException)ex2.getException());
						}
						else
						{
							throw(new VelteraRuntimeException(ex2.getException()));
						}
					}
					catch(ClassNotFoundException cnotFoundEx)
					{
						// Tries each remote connection in order. Any failure other than
						// VelteraRuntimeException moves on to the next one. An
						// VelteraRuntimeException is the remote program's own error: it stops the
						// search and is rethrown.
						int n = f.remoteConns.getConnectionCount();
						if(n > 0)
						{
							Object result = null;
							int k = 0;
							while(k < n)
							{
								try
								{
									IsRemote isr = f.remoteConns.getIsRemote(k, name);
							
									call = isr;
									activeCalls.push(call,argv);
									try
									{
										if(f.log != null)
										{
											if(call instanceof EntryPoint)
											{
												f.log.info("ENTER ENTRY '" + name + "' {");
											}
											else if(call.getClass().getPackage() != null
												&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
											{
												f.log.info("ENTER velteRa LIB '" + name + "' {");
											}
											else
											{
												f.log.info("ENTER PROGRAM '" + name + "' {");
											}
										}
       
										result = isr.call(name, argv, isNew);
									}
									finally
									{
										if(f.log != null)
										{
											if(call instanceof EntryPoint)
											{
												f.log.info("EXIT ENTRY '" + name + "' }");
											}
											else if(call.getClass().getPackage() != null
												&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
											{
												f.log.info("EXIT velteRa LIB '" + name + "' }");
											}
											else
											{
												f.log.info("EXIT PROGRAM '" + name + "' }");
											}
										}								
										activeCalls.pop();
									}
									calls.put(name, call);
									return(result);
								}
								catch(VelteraRuntimeException remoteExp)
								{
									if(f.log != null)
									{
										f.log.info("CALL '" + name + "'" + " FAILED");
									}
									throw(remoteExp);
								}
								catch(Exception ex2)
								{
									k++;
									continue;
								}
							}
					    
							// Reaching this point means every connection failed.
							if(k == n)
							{					    
								if(f.log != null)
								{
									f.log.info("CALL '" + name + "'" + " FAILED");
								}
								throw(new CallOverflowException(name, cnotFoundEx));
							}		
					    
							return(result);
						}
						else
						{
							if(f.log != null)
							{
								 f.log.info("CALL '" + name + "'" + " FAILED");
							}
							throw(new CallOverflowException(name, cnotFoundEx));
						}
					}
					catch(InstantiationException ex2)
					{
						if(f.log != null)
						{
							f.log.info("CALL '" + name + "'" + " FAILED");
						}
						throw(new VelteraRuntimeException(16, name + " (" + ex2 + ")"));
					}
					catch(IllegalAccessException ex2)
					{
						if(f.log != null)
						{
							f.log.info("CALL '" + name + "'" + " FAILED");
						}
						throw(new VelteraRuntimeException(16, name + " (" + ex2 + ")"));
					}
				}
			}	
		}	
		else
		{
			// A new instance is made when asked for, when a Class was stored (initial program), or
			// when recursive data is local and this instance is already on the active stack. The
			// new instance is not stored back, so the cached one keeps its state.
			if(isNew
				|| call instanceof Class
				|| (f.recurDataLocal 
					&& activeCalls.searchCall(call) >= 0))
		    {
				try
				{
					if(call instanceof Class)
					{
						call = ((Class)call).newInstance();
					}
            		else
            		{
            			call = call.getClass().newInstance();
            		}
				}
				catch(IllegalAccessException iae)
				{
					if(f.log != null)
					{
						 f.log.info("CALL '" + name + "'" + " FAILED");
					}
					throw(new VelteraRuntimeException(2,name + " (" + iae + ")"));
				}
				catch(InstantiationException ie)
				{
					if(f.log != null)
					{
						 f.log.info("CALL '" + name + "'" + " FAILED");
					}
					throw(new VelteraRuntimeException(2,name + " (" + ie + ")"));
				}
		   }
		   activeCalls.push(call,argv);
		   try
		   {
		 		if(f.log != null)
				{
					if(call instanceof EntryPoint)
					{
						f.log.info("ENTER ENTRY '" + name + "' {");
					}
					else if(call.getClass().getPackage() != null
						&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
					{
						f.log.info("ENTER velteRa LIB '" + name + "' {");
					}
					else
					{
						f.log.info("ENTER PROGRAM '" + name + "' {");
					}
				}
  
		   		return(((VelteraCall)call).call(argv));
		   }
		   finally
		   {
				if(f.log != null)
				{
					if(call instanceof EntryPoint)
					{
						f.log.info("EXIT ENTRY '" + name + "' }");
					}
					else if(call.getClass().getPackage() != null
						&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
					{
						f.log.info("EXIT velteRa LIB '" + name + "' }");
					}
					else
					{
						f.log.info("EXIT PROGRAM '" + name + "' }");
					}
				}

		  	 	if(f.closeOnExit)
			   {
					((VelteraCall)call).finalize();
				}
				activeCalls.pop();
		   	}
		}
	} // call

	/**
	 * Invokes a no-argument syncMemory declared on the program's own class; inherited methods are
	 * not found. Does nothing if the program has never been called, and any reflection failure is
	 * ignored.
	 */
	public static void syncMemory(String origName)
	{
		String name = prepareCallName(origName);

		FactoryData f = getd();

		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;

		Object call = calls.get(name);

		if(call != null)
		{
			try
			{
				Class[] fp = {};
				Method m = call.getClass().getDeclaredMethod("syncMemory", fp);
				if(m != null)
				{
					m.setAccessible(true);
					m.invoke(call, fp);
				}
			}
			catch(NoSuchMethodException noSuch)
			{
			}    
			catch(InvocationTargetException target)
			{
			}
			catch(IllegalAccessException access)
			{
			}
		}        
	}

	public static boolean isCalled(String name)
	{
		return getd().getTdd().activeCalls.isCalled();
	}


} // class Factory
