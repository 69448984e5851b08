/*
 * A ZK richlet that starts one program instance per page request and tears instances down again.
 * The program name comes from the richlet's init parameters, and a request's PROGRAM parameter can
 * override it; request parameters whose names start with PARAM become the instance's arguments.
 * Each service call registers the richlet on the current desktop, creates and records an
 * InstanceISZK, and initializes it. Desktop cleanup finds the instance bound to that desktop and
 * cleans it up, and destroy releases every recorded instance. The event interceptor hooks only
 * trace and pass each event on unchanged.
 */
package com.veltera.gui.client.zk;

import com.veltera.rts.Config;

import java.util.Iterator;
import java.util.Vector;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.GenericRichlet;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.RichletConfig;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.util.DesktopCleanup;
import org.zkoss.zk.ui.util.DesktopInit;
import org.zkoss.zk.ui.util.EventInterceptor;

public class IsMainRichlet extends GenericRichlet implements EventInterceptor,DesktopInit,DesktopCleanup {
/**
 * Set by init(RichletConfig), and only used by service as the default program name.
 */
String prgname=null;
InstanceISZK iszk;
Desktop dsk;
Page pg;
/**
 * Holds every instance created by service; an entry leaves on cleanup of its desktop, and all
 * entries leave on destroy.
 */
Vector	instancezk=new Vector();
/**
 * Re-read on every service call with -1 as the default; any value above 10 turns on the console
 * trace in every method.
 */
int debugflg;
	public void service(Page page)	{
	pg=page;
	debugflg=Config.getProperty("veltera.tracelevel",-1);
	// Keys are visited in whatever order the parameter map yields them, so the order of pvect
	// follows that order, not the names.
	Iterator ctlLI=Executions.getCurrent().getParameterMap().keySet().iterator();
	String prgname=this.prgname;
	String[] 	value;
	Vector pvect=new Vector();
		while(ctlLI.hasNext())	{
		Object ctl = ctlLI.next();
			if(ctl.toString().equals("PROGRAM"))	{
				value=Executions.getCurrent().getParameterValues(ctl.toString());
				for(int i=0;i<value.length;i++)	{
					// Only the first PROGRAM value is taken, and an empty value leaves the name
					// from init unchanged; the choice holds for this request only.
					if(i == 0 && value[i] != null && value[i].length()>0)	{
						prgname=value[i];
					}
				}
			}	else	{
				// The prefix test is case-sensitive; only the first value of each PARAM parameter
				// is kept, and empty values are dropped.
				if (ctl.toString().startsWith("PARAM"))	{
				value=Executions.getCurrent().getParameterValues(ctl.toString());
					if(value != null && value.length> 0)	{
						if(value[0] != null && value[0].length()>0)	{
						pvect.add(value[0]);
						}
					}
				}
			}
		}
		// The dsk and iszk fields are overwritten on each request, so they always refer to the
		// latest one.
		Desktop dsk=this.dsk=Executions.getCurrent().getDesktop();
		if(dsk != null)		{
		dsk.addListener(this);
		dsk.addListener(this);
		if(debugflg > 10) {
		dsk.addListener(this);
		}
		}
		// Created through the protected hook so a subclass can supply its own instance type.
		InstanceISZK iszk=this.iszk=createInstanceISZK(page,prgname,pvect);
		if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet: INIT this ["+this+"] pg ["+pg+"] dsk ["+dsk+"] thread ["+Thread.currentThread()+"] iszk ["+iszk+"]");
		}
		instancezk.add(iszk);
		iszk.init();
	}

	protected InstanceISZK createInstanceISZK(Page p, String s, Vector pvect)	{
	return new InstanceISZK(p,s,pvect);
	}

	public  void init(RichletConfig rc)	{
	 super.init(rc); 
	Iterator e=rc.getInitParameterNames();
		while(e.hasNext())
		{
		String name=(String)e.next();
			if(name.equalsIgnoreCase("PROGRAM"))	{
			prgname=rc.getInitParameter(name);
			}
		}
	}

	/**
	 * Destroys each recorded instance in order, skipping null entries, then empties the list
	 * before the superclass shutdown.
	 */
	public void destroy()	{
		if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet:Destroy this ["+this+"] thread ["+Thread.currentThread()+"] current ["+Executions.getCurrent()+"] iszk ["+iszk+"] size ["+instancezk.size()+"]pg ["+pg+"] ");
		}
	InstanceISZK kk=null;
		for(int i=0;i<instancezk.size();i++)	{
		kk=(InstanceISZK)instancezk.elementAt(i);
		if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet:Destroy iszk ["+kk+"]");
		}
			if(kk != null)	{
			kk.destroy();
			}
		}
		instancezk.removeAllElements();
		super.destroy();
	}

	/**
	 * Returning the same event object lets it proceed unchanged.
	 */
	public Event beforeSendEvent(Event event)	{
	if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet dsk ["+dsk+"] beforeSendEvent ["+event+"]");
	}
	return(event);
	}

	public Event beforePostEvent(Event event)	{
	if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet dsk ["+dsk+"] beforePostEvent ["+event+"]");
	}
	return(event);
	}

	public Event beforeProcessEvent(Event event)	{
	if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet dsk ["+dsk+"] beforeProcessEvent ["+event+"]");
	}
	return(event);
	}

	public void afterProcessEvent(Event event)	{
	if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet dsk ["+dsk+"] afterProcessEvent ["+event+"]");
	}
	}

	/**
	 * Desktop creation only produces a trace; instances are created in service.
	 */
	public void init(Desktop d,Object request)	{
	if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet:init dsk ["+d+"] request ["+request+"] this ["+this+"]pg ["+pg+"]  thread ["+Thread.currentThread()+"] current ["+Executions.getCurrent()+"] iszk ["+iszk+"] size ["+instancezk.size()+"]");
	}
	}

	/**
	 * The loop stops at the first instance whose desktop is d, so kk is that match when found is
	 * true. Only that instance is cleaned up and removed. A still-live desktop is then deactivated
	 * and has server push switched off.
	 */
	public void cleanup(Desktop d)	{
	boolean found=false;
	if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet: cleanup d ["+d+"] alive ["+d.isAlive()+"]pg ["+pg+"] this ["+this+"] thread ["+Thread.currentThread()+"] current ["+Executions.getCurrent()+"] iszk ["+iszk+"] size ["+instancezk.size()+"]");
	}
	InstanceISZK kk=null;
		for(int i=0;!found && i<instancezk.size();i++)	{
		kk=(InstanceISZK)instancezk.elementAt(i);
		if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet:cleanup iszk ["+kk+"]");
		}
			if(kk != null)	{
				if(kk.getDesktop() == d)	{
					found=true;
				kk.cleanup(d);
				}
			}
		}
		if(found && kk != null)	{
		instancezk.remove(kk);
		}
		if(d != null && d.isAlive())	{
		Executions.deactivate(d);
		d.enableServerPush(false);
		}
	if(debugflg > 10)	{
	System.out.println("ZK: IsMainRichlet: END cleanup d ["+d+"] alive ["+d.isAlive()+"]");
	}
	}
}
