/*
 * Gathers the arguments of a function call into a Vector, in the order they are put. A CobolVar is
 * stored as given, while a NumericVar is stored through num(), or, for table elements, as a new
 * CobolNum built from it. Putting a table with a dimension array expands it recursively into one
 * entry per selected element. Any alphanumeric put sets a flag, and toString uses it to read the
 * entries back as CobolVar or as CobolNum.
 */
package com.veltera.types;

import java.util.Vector;

public class FunctionArgs {
    private Vector<Object> values=new Vector<Object>();
    /**
     * Once any CobolVar is put, this flag is set and is never cleared.
     */
    private boolean alphanumeric;
    
    public FunctionArgs() 
    {
	}

    public FunctionArgs put(CobolVar arg) 
    {
    	alphanumeric=true;
        values.addElement(arg);
    	
    	return this;
	}

    public FunctionArgs put(CobolNum arg) 
    {
        values.addElement(arg);
    	
    	return this;
	}
    
    public FunctionArgs put(NumericVar arg) 
    {
    	values.addElement(arg.num());
    	
    	return this;
	}
    
    public FunctionArgs put(NumericVar arg,int[] dim)
    {
    	// curDim receives the subscripts level by level; the index starts at -1 because the
    	// recursion pre-increments it.
    	int[] curDim=new int[dim.length];
    	put(arg,dim,curDim,-1);
    	return this;
    }
    
    public FunctionArgs put(CobolVar arg,	int[] dim) 
    {
    	alphanumeric=true;
    	int[] curDim=new int[dim.length];
    	put(arg,dim,curDim,-1);
    	return this;
    }
    
    private final void put(NumericVar arg,int[] dim,int[] curDim,int curIdx)
    {
    	int i;
    	
    	// A positive entry fixes that subscript, and zero or a negative entry walks 1 through the
    	// declared size. For example, dim {0,2} over a first dimension of 3 adds the elements
    	// (1,2), (2,2) and (3,2) in that order.
    	if(dim.length>++curIdx)
    		if(dim[curIdx]>0)
    		{
    			curDim[curIdx]=dim[curIdx];
    			put(arg,dim,curDim,curIdx);
    		}
    		else
    		{
    			int maxDim=arg.getDimensions()[curIdx];
    			for(i=1;i<=maxDim;i++)
    			{
	    			curDim[curIdx]=i;
	    			put(arg,dim,curDim,curIdx);
    			}
    		}
    	else
    		values.addElement(new CobolNum(((NumericVar)arg.intIAtNoClone(curDim)).num()));
    }
    
    private final void put(CobolVar arg,int[] dim,int[] curDim,int curIdx)
    {
    	int i;
    	
    	if(dim.length>++curIdx)
    		if(dim[curIdx]>0)
    		{
    			curDim[curIdx]=dim[curIdx];
    			put(arg,dim,curDim,curIdx);
    		}
    		else
    		{
    			int maxDim=arg.getDimensions()[curIdx];
    			for(i=1;i<=maxDim;i++)
    			{
	    			curDim[curIdx]=i;
	    			put(arg,dim,curDim,curIdx);
    			}
    		}
    	else
        values.addElement(arg.intIAt(curDim));
    }
    
    /**
     * Every entry is cast to CobolNum, so a ClassCastException is thrown if any CobolVar was put.
     */
    public CobolNum[] nums()
	{
    	CobolNum[] Return=new CobolNum[values.size()];
    	for(int i=values.size()-1;i>=0;i--)
    		Return[i]=(CobolNum)values.elementAt(i);
    	return Return;
	}

    public CobolVar[] vars()
	{
    	CobolVar[] Return=new CobolVar[values.size()];
    	for(int i=values.size()-1;i>=0;i--)
    		Return[i]=(CobolVar)values.elementAt(i);
    	return Return;
	}
    
    public String toString()
	{
    	StringBuffer Return = new StringBuffer("[");
    	Object val[];
    	
    	// The flag decides which array view is printed, so mixed content fails in the cast.
    	if(alphanumeric)
    		val = vars();
    	else
    		val = nums();
    
    	for(int i=0;i<val.length;i++)
    	{
    		Return.append(val[i].toString());
    		Return.append(' ');
    	}
    	Return.append(']');
    	return Return.toString();
	}
}
