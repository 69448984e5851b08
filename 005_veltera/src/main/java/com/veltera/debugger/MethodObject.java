/*
 * Holds a method object together with the program class and program instance it belongs to, plus
 * an optional method name.
 */
package com.veltera.debugger;

public class MethodObject 
{
	   public static final String rcsid = "$Id: MethodObject.java,v 1.2 2007/12/06 15:46:13 devuser Exp $";
	   private Object method;
	   private Object prog;
	   private Class progClass;
	   private String methodName;
	    

	    /**
	     * Leaves the method name null.
	     */
	    public MethodObject(Object method, Class programClass, Object program)
	    {
	    	this(method, programClass, program, null);	    
	    }
	    
	    /**
	     * Stores the given references as they are; no argument is checked, so any of them may be
	     * null.
	     */
	    public MethodObject(Object method, Class programClass, Object program, String methodName)
	    {
	        this.method = method;
	        this.progClass = programClass;
	        this.prog = program;
	        this.methodName = methodName;	    
	    }
	    
	  public Object getMethod ()
	  { 
		return method;  
	  }
	  	  
	  public Class getProgramClass ()
	  { 
		return progClass;  
	  }

	  public Object getProgram ()
	  { 
		return prog;  
	  }
	  
	  public String getMethodName ()
	  { 
		return methodName;  
	  }

}
