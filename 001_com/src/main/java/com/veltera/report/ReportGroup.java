/*
 * Holds the report variables of one report group, works out how many lines the group occupies, and
 * calls the program's declaratives for it. Variables are added with addVar before init, because
 * init reads each child's line value.
 */
package com.veltera.report;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a REPORT GROUP.
 */
public class ReportGroup
{
	private int groupLine;
	/**
	 * Computed line count of the group; set to -1 when any child line carries the LINE_PAGE flag.
	 */
	private int vSize;
	/**
	 * First absolute (non-relative) child line seen by init; zero means none yet.
	 */
	private int vPos;
	int nextGroup;
	ICobolVar control;
	private Vector children;
	final Method declaratives;
	final Object program;
	final Integer declStart;
	final Integer declEnd;

public ReportGroup()
	{
		children = new Vector();
		program = null;
		declaratives = null;
		declEnd = null;
		declStart = null;
	}

/**
 * Looks up a two-int method named declaratives declared directly on the program's runtime class;
 * if it is missing, the error goes to stderr and declaratives stays null.
 */
public ReportGroup(Object program, int prog_declarative_line_begin,
		int prog_declarative_line_end)
	{
		children = new Vector();
		this.program = program;
		declStart = new Integer(prog_declarative_line_begin);
		declEnd   = new Integer(prog_declarative_line_end);
		Method m=null;
		try
		{
			m=program.getClass().getDeclaredMethod("declaratives",new Class[] { Integer.TYPE,Integer.TYPE } );
			m.setAccessible(true);
		}
		catch (NoSuchMethodException ex) {
			System.err.println("ReportGroup "+ex);
		}
		declaratives=m;
	}

	void setGroupLine(int g)
	{
		groupLine = g;
	}

	void setNextGroup(int n)
	{
		nextGroup = n;
	}

	void setControl(ICobolVar c)
	{
		control = c;
	}

	void addVar(ReportVariable c)
	{
		children.add(c);
	}

	void init()
	{
		vSize = 0;
		vPos = 0;
		ReportVariable rv;
		for (int i = 0; i < children.size(); i++)
		{
			rv = (ReportVariable)children.elementAt(i);
			if (rv.line == 0)
				continue;
			if ((rv.line & ReportWriter.LINE_PAGE) != 0)
			{
				vSize = -1;
				break;
			}
			if ((rv.line & ReportWriter.LINE_PLUS) != 0)
			{
				vSize += rv.line & ReportWriter.LINE_MASK;
			}
			else if (vPos == 0)
			{
				vPos = rv.line;
			}
			else
			{
				vSize = rv.line - vPos;
			}
		}
		if ((groupLine & ReportWriter.LINE_PLUS) != 0)
		{
			vSize += groupLine & ReportWriter.LINE_MASK;
		}
	}

	/**
	 * Does nothing when the constructor found no declaratives method; otherwise passes the stored
	 * begin and end lines.
	 */
	void declaratives()
	{
			if (declaratives!=null)
			{
				try
				{
					declaratives.invoke(program,new Object[] {declStart,declEnd });
				}
				catch (Throwable e) {
					// Reflection wraps the program's exception, so a wrapped RuntimeException is
					// rethrown as it is and anything else is wrapped in VelteraRuntimeException.
					Throwable cause=e;
					if ( cause.getCause() != null )
					{
						cause=cause.getCause();
						if ( cause instanceof RuntimeException)
						{
							throw (RuntimeException) cause;
						} 
					}
					throw new VelteraRuntimeException(cause);
				}
			}
	}
	final int getGroupLine() { return groupLine; }
	final int getVSize() { return vSize; }
	Iterator iterator() { return children.iterator(); }
}
