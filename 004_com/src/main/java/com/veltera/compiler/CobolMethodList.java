/*
 * Typed list of CobolMethod objects over PList: each accessor delegates to the matching PList
 * method and casts its result to CobolMethod.
 */
package com.veltera.compiler;

public class CobolMethodList extends PList 
{
    public final String rcsid = "$Id: CobolMethodList.java,v 1.1 2005/09/26 10:02:44 builder Exp $";

    void addItem(CobolMethod t)
    {
	addItemObject(t);		
    }

    CobolMethod getFirst()
    {
	return (CobolMethod)getFirstObject();
    }

    CobolMethod getLast()
    {
	return (CobolMethod)getLastObject();
    }

    CobolMethod getNext()
    {
	return (CobolMethod)getNextObject();
    }

    CobolMethod getPrevious()
    {
	return (CobolMethod)getPreviousObject();
    }
    
    CobolMethod getCurrent()
    {
	return (CobolMethod)getCurrentObject();
    }
	
    CobolMethod getAt(int at)
    {
	return (CobolMethod)getAtObject(at);
    }
    
    CobolMethod deleteCurrent()
    {
	return (CobolMethod)deleteCurrentObject();
    }
    
    /**
     * Passes an empty CobolMethod array as the type for PList's toArray, so the result can be cast
     * to CobolMethod[].
     */
    CobolMethod[] toArray()
    {
	return (CobolMethod[])toArray(new CobolMethod[0]);
    }
}
