/*
 * Wraps a PicobolJavaBean as a GUI control. setProp and setStyle collect the bean class, the
 * constructor signature and arguments, the events to enable, the scrollbars, the border and the
 * key handling before the component exists. initialize then builds the bean from them and applies
 * what was gathered. After that, property reads, property writes and method calls pass straight to
 * the bean, and they return -1 or null while it is absent. Bean events arrive in cobolEvent, which
 * either queues them or dispatches a vetoable one synchronously to the parent window and then
 * throws any exception requested through throwVetoException.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Events;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.types.CobolNum;
import com.veltera.types.NumericVar;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class RemoteJavaBean extends RemoteBaseGUIControl implements CobolEventListener {
	public final String rcsid = "$Id: RemoteJavaBean.java,v 1.23 2008/03/25 16:04:14 devuser Exp $";
	
	/**
	 * When false, the constructing thread is kept as mainThread so cobolEvent can copy its runtime
	 * environment onto the event thread.
	 */
	private boolean isRemote;
	
	private String clsId;
	
	private boolean hscroll;
	private boolean vscroll;
	private int bitmapWidth = 16;
	/**
	 * Event names wait here until the bean exists or until displayProp runs, and are cleared once
	 * applied.
	 */
	private Vector eventList = new Vector();
	/**
	 * Constructor arguments are kept in the order received, each as a numeric literal or a
	 * right-trimmed string.
	 */
	private Vector initParams = new Vector();
	private String initSignature;
	private boolean boxed;
	private boolean _3d;
	
	/**
	 * Null until initialize, and null again in clones made by remoteClone.
	 */
	private PicobolJavaBean javaBean;
	/**
	 * Set by throwVetoException and read once, then cleared, after the next synchronous dispatch
	 * in cobolEvent.
	 */
	private String excName;
	private Object[] excArgs;
	private Thread mainThread;
	/**
	 * Each of these flags, when set, makes keyPressed swallow the matching key instead of passing
	 * it to the base class.
	 */
	private boolean useReturn;
	private boolean useTab;
	private boolean useAlt;
	
	/**
	 * Shared empty array, so a veto requested with null arguments looks up the no-argument
	 * constructor.
	 */
	private static final Object[] NO_ARGS = new Object[0];
	
	Events events;
	
	public RemoteJavaBean(GuiFactoryImpl gf, boolean remote) {
		super(gf);
		setRemote(remote);
		
        // Only local controls record a main thread; remote ones never take the synchronous
        // dispatch path that needs it.
        if (!isRemote) {
        	mainThread = Thread.currentThread();
        }
	}
	public void setRemote(boolean b) {
		isRemote = b;
	}
	public boolean isRemote() {
		return isRemote;
	}
	public void displayProp() {
		// Replaces the bean's enabled events with the queued list, e.g. queued "click" leaves only
		// click enabled; with an empty queue the current events stay as they are.
		if (eventList.size() > 0 && javaBean != null) {
			javaBean.disableAllEvents();
			for (Enumeration en = eventList.elements(); en.hasMoreElements();) {
				javaBean.enableEvent((String)en.nextElement());
			}
			eventList.clear();
		}
	}
	public float getDefaultHeight() {
		return 0;
	}
	/* (non-Javadoc)
	 * @see com.veltera.gui.client.swing.RemoteBaseGUIControl#getDefaultWidth()
	 */
	public float getDefaultWidth() {
		return 0;
	}
	public int getGUIControlHeight(float height) {
		// Converts character cells to font units and truncates, e.g. 2.5 rows with a font height
		// of 16 gives 40.
		return (int)(font.getHeight() * height);
	}
	public int getGUIControlWidth(float width) {
		return (int)(font.getWidth() * width);
	}
	public String getTitle() { 
		return "";
	}
	public String getValue() {
		return "";
	}
	/* (non-Javadoc)
	 * @see com.veltera.gui.client.swing.RemoteBaseGUIControl#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		//prevents the event dispatch if the tab key, the return key or the alt key were pressed and the matching style is set
        switch (e.getKeyCode()) {
	        // Tab and Enter are matched by key code; any other key pressed with Alt held is
	        // swallowed only when useAlt is set.
	        case KeyEvent.VK_TAB:
				if (useTab) return;
	        	break;
	        case KeyEvent.VK_ENTER:
				if (useReturn) return;
	        	break;
	        default:
		        if (e.isAltDown()) {
		        	if (useAlt) return;
		        }	
			break;
		}
		super.keyPressed(e);
	}
	/* (non-Javadoc)
	 * @see com.veltera.gui.client.swing.RemoteBaseGUIControl#initialize()
	 */
	public void initialize() {
		// Repeated calls do nothing once the component exists.
		if (guiComponent != null) return;
		
		try {
			// clsId, initSignature and initParams must already be set through setProp, and any
			// construction failure is rethrown as VelteraRuntimeException.
			javaBean = new PicobolJavaBean(clsId, initSignature, initParams.toArray(),hscroll,vscroll);
			guiComponent = javaBean;
		} catch (Exception e) {
			throw new VelteraRuntimeException(e);
		}
		
		super.intInitialize(); 
		// Queued events are added to whatever the bean enables by default; unlike displayProp,
		// nothing is disabled first.
		if (eventList.size() > 0) {
			for (Enumeration en = eventList.elements(); en.hasMoreElements();) {
				String s = (String)en.nextElement();
				javaBean.enableEvent(s);
			}
			eventList.clear();
		}
		javaBean.setBitmapWidth(bitmapWidth);
		// Border precedence is 3D, then boxed, then none; setStyle could not apply these earlier
		// because the helpers skip a null component.
		if (_3d) {
			set3DStyle();
		} else if (boxed) {
			setBoxedStyle();
		} else {
			setNoboxStyle();
		}
		javaBean.addKeyListener(this);
		javaBean.addCobolEventListener(this);
	}
	public boolean isSelfAct() { 
		return false; 
	}
	/* (non-Javadoc)
	 * @see com.veltera.gui.client.swing.RemoteBaseGUIControl#setBorder(boolean)
	 */
	public void setBorder(boolean t) {
	}
	public void setElementAt(int[] idxs) {
	}
	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
		Image image = getLocalImage(imageId);
		if (javaBean != null) {
			javaBean.setBitmap(image);
		}
	}
	/**
	 * Returns "1" when the key is handled here and "0" when a bitmap width is not an integer;
	 * unknown keys go to the base class. intValue stays -1 when the value does not parse.
	 */
	public String setProp(Integer key, String value, int length) {
		String Return = "0";
		int intValue = -1;
		boolean error = false;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			error=true;
		}
		switch(key.intValue()) {
			case ParamsValues.A_BITMAP_WIDTH : // bitmap width
				if (!error) {
					bitmapWidth = intValue;
					if (javaBean != null) {
						javaBean.setBitmapWidth(bitmapWidth);
					}
					Return = "1";
				}
				break;
			case ParamsValues.A_CLSID : // bean class
				clsId = value.trim();
				Return = "1";
				break;
			case ParamsValues.A_EVENT_LIST : // enable event
				// Only a value parsing to 0 clears the events; any other value, including a
				// non-numeric name, is queued trimmed.
				if (intValue == 0) {
					//if the value is 0, disable all events
					if (javaBean != null) {
						javaBean.disableAllEvents();
					}
					eventList.clear();
				} else {
					eventList.addElement(value.trim());
				}
				Return = "1";
				break;										
			case ParamsValues.A_EXCLUDE_EVENT_LIST : // disable event
				if (javaBean != null) {
					javaBean.disableEvent(value.trim());
				}
				Return = "1";
				break;										
			case ParamsValues.A_INIT_PARAMS : // constructor parameter
				// The type comes from the first parse that succeeds: "42" becomes a literal with 2
				// digits, "3,5" becomes 3.5 after the comma is changed to a dot, and anything else
				// stays a string with only trailing spaces removed.
				String v = value.trim();
				try {
					long l = Long.parseLong(v);
					initParams.addElement(NumericVar.literal(l,CobolNum.getNumDigits(l),0,false));
				} catch (NumberFormatException e) {
					try {
						double d = Double.parseDouble(v.replace(',','.'));
						initParams.addElement(NumericVar.literal(d,false));
					} catch (NumberFormatException e2) {
						initParams.addElement(ScreenUtility.rightTrim(value));
					}
				}
				Return = "1";
				break;										
			case ParamsValues.A_INIT_SIGNATURE : // constructor signature
				initSignature = value.trim();
				Return = "1";
				break;										
			default :
				return super.setProp(key, value, length);
		} //~ switch
		return Return;
	}
	public void setRowsCols(float r, float c) {
	}
	public void setStyle(int s, boolean set) {
		// vertical scroll
		if ((s & 4) == 4) {
			// Scroll flags are only passed to the bean constructor, so they matter only before
			// initialize.
			vscroll = set;
		}
		// horizontal scroll
		if ((s & 8) == 8) {
			hscroll = set;
		}
		// boxed
		if ((s & 1) == 1) {
			// Clearing the boxed or 3D bit changes only the flag; the border on a live component
			// stays until another style is applied.
			boxed = set;
			if (set) {
				setBoxedStyle();
			}
		}
		// no box
		if ((s & 2) == 2) {
			// No-box has no flag of its own, so at initialize the boxed and 3D flags alone decide
			// the border.
			if (set) {
				setNoboxStyle();
			}
		}
		// 3D
		if ((s & 0x2000000) == 0x2000000) {
			_3d = set;
			if (set) {
				set3DStyle();
			}
		}
		if ((s & 0x100) == 0x100) {
			useReturn = set;
		}
		if ((s & 0x200) == 0x200) {
			useTab = set;
		}
		if ((s & 0x400) == 0x400) {
			useAlt = set;
		}
	}
	
	/**
	 * Each border helper does nothing before the component exists; initialize applies the border
	 * again from the flags.
	 */
	private void setBoxedStyle() {
		if (guiComponent != null) {
			((JComponent)guiComponent).setBorder(BorderFactory.createLineBorder(Color.darkGray));
		}
	}
	
	private void setNoboxStyle() {
		if (guiComponent != null) {
			((JComponent)guiComponent).setBorder(null);
		}
	}

	private void set3DStyle() {
		if (guiComponent != null) {
			((JComponent)guiComponent).setBorder(BorderFactory.createLoweredBevelBorder());
		}
	}

	/* (non-Javadoc)
	 * @see com.veltera.gui.client.swing.RemoteBaseGUIControl#setTitle(java.lang.String)
	 */
	public void setTitle(String v) {
	}
	/* (non-Javadoc)
	 * @see com.veltera.gui.client.swing.RemoteBaseGUIControl#setValue(java.lang.String)
	 */
	public String setValue(String v) {
		return v;
	}
	public void destroy() {
		if (javaBean != null) {
			javaBean.destroy();
		}
		super.destroy();
	}
	
	public void handleResponse(int eventAction, int eventId) {
	}
	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}
	/* (non-Javadoc)
	 * @see com.veltera.gui.client.swing.RemoteBaseGUIControl#setCols(float)
	 */
	public void setCols(float cols) {
	}
	public void setRows(float cols) {
	}

	/* (non-Javadoc)
	 * @see com.veltera.gui.client.swing.RemoteBaseGUIControl#intFocusGained()
	 */
	public void intFocusGained() {
	}
	
	public int setProperty(String propName, Object propValue) {
		// Returns -1 while the bean has not been created.
		if (javaBean != null) {
			return javaBean.setProperty(propName, propValue);
		}
		return -1;
	}
	
	public Object getProperty(String propName) {
		if (javaBean != null) {
			return javaBean.getProperty(propName);
		}
		return null;
	}
	
	public Object callMethod(String methodName, Object[] parameters) {
		if (javaBean != null) {
			return javaBean.callMethod(methodName, parameters);
		}
		return null;
	}
	
	public Object callMethod(String methodName, String signature, Object[] parameters) {
		if (javaBean != null) {
			return javaBean.callMethod(methodName, signature, parameters);
		}
		return null;
	}
	
	/*
	 * Implementation of the CobolEventListener interface
	 */
	public void cobolEvent(CobolEvent evt) throws Exception {
		// Packs the bean's event id and cause into an accept record, paired below with this
		// control for queuing.
		RemoteRecordAccept rra = 
			new RemoteRecordAccept(7, 
					96,
					17011, 
					(short)0,
					evt.getId(),
					false,
					false,
					evt.getCause());

		CobolEventCouple cc = new CobolEventCouple(this,rra);
		
		// The synchronous path needs an active accept, a local control, the bean's event dispatch
		// thread and a vetoable event; every other case is queued.
		if (getActiveAccept() && !isRemote && javaBean.isEventDispatchThread() && evt.isVetoable()) {
			
			// With no parent window the event is neither dispatched nor queued.
			if (parentWindow != null) {
				//Duplicate the environment of the main thread to the current thread
				VelteraSystem.duplicateEnv(mainThread,Thread.currentThread());  
				// The ProcedureVar class object is looked up once and cached in procedureVarClass.
				VelteraSystem.set(procedureVarClass==null?(procedureVarClass = classForName("com.veltera.gui.client.swing.RemoteJavaBean$ProcedureVar")):procedureVarClass, new ProcedureVar());
				parentWindow.javabeanfireevent(this,rra);	//Dispatch to the parent window
				VelteraSystem.destroyEnv(Thread.currentThread());	//Destroy the duplicated environment of the current thread
				//See if a veto exception was requested
				if (excName != null) {
					Exception exception = null;
					try {
						// The constructor is chosen by the runtime classes of the arguments, and a
						// null argument leaves a null entry; any failure while building the
						// exception is swallowed, so the event then goes ahead without a veto.
						Class[] paramTypes = new Class[excArgs.length];
				        for (int i=0;i<excArgs.length;i++) {
				        	paramTypes[i] = excArgs[i] != null ? excArgs[i].getClass() : null; 
				        }
				        exception = (Exception)Class.forName(excName).getConstructor(paramTypes).newInstance(excArgs);
					} catch (Exception e) {
					}
					excName = null;
					excArgs = null;
					if (exception != null) {
						throw exception;
					}
				}
			}
		} else {
	        pushEvent(cc); 
		}
	}
	
	/**
	 * Empty class whose instance is registered in the thread's runtime environment during
	 * synchronous dispatch.
	 */
	static class ProcedureVar {
		
	}
	public boolean isInputField() {
		return true;
	}
	protected float paramgetDefaultWidth(ParamElementSize ps,int origWidth) {
		return 0; 
	}
	
	public Events getEvents() {
		return events;
	}

	/**
	 * The clone shares scalar fields but drops the bean and component, so it builds its own on
	 * initialize. Copying the vectors keeps later setProp calls on either control apart. The
	 * returned id comes from the client registering the clone.
	 */
	public int remoteClone(Events evs) {
		RemoteJavaBean clone = null;
		try {
			clone = (RemoteJavaBean)super.clone();
			clone.events = evs;
			clone.javaBean = null;
			clone.eventList = new Vector(eventList);
			clone.initParams = new Vector(initParams);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		clone.setComponent(null);
		return gf.getClient().setId(clone);
	}
	
    /**
     * Only records the request; cobolEvent builds and throws the exception after the parent
     * window's handler returns.
     */
    public void throwVetoException(String excName,Object[] excArgs) {
        this.excName = excName;
        this.excArgs = excArgs != null ? excArgs : NO_ARGS;
    }
	
	public String getType() {
		return "javabean";
	}

static Class procedureVarClass;

/*synthetic*/ static Class classForName(String name) {
try {
try {
return Class.forName(name);
}
catch (java.lang.ClassNotFoundException ex) {
throw (new java.lang.NoClassDefFoundError()).initCause(ex);
}
}
catch (java.lang.Throwable e) {
throw rethrow(e);
}
}

/*synthetic*/ static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable x) throws T {
throw (T)x;
}
}
