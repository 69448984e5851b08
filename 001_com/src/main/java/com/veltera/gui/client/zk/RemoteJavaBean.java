package com.veltera.gui.client.zk;

import com.veltera.gui.Events;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.types.CobolNum;
import com.veltera.types.NumericVar;

import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Remote screen function Handler class to handle the javabean function.
 * 
 */
public class RemoteJavaBean
   extends RemoteBaseGUIControl
   implements CobolEventListener { 
        
    public final String rcsid = "$Id: RemoteJavaBean.java,v 1.23 2008/03/25 16:04:14 devuser Exp $"; 

    private boolean         isRemote;              // Specifes if the javabean is running in ZK or Wingui
    private String        clsId;
    private boolean       hasBitmaps;
    private boolean       hscroll;
    private boolean       vscroll;
    private int           bitmapWidth   = 16;
    private Vector        eventList     = new Vector();
    private Vector        initParams    = new Vector();
    private String        initSignature;
    private boolean       boxed;
    private boolean       noBox;
    private boolean       _3d;
    private PicobolJavaBean     javaBean;
    private String        excName;
    private Object[]      excArgs;
    
    private Thread        mainThread;
    private boolean useReturn;
    private boolean useAlt;

    private static final Object[] NO_ARGS = new Object[0];
    Events  events;

    /**
     * Constructor.
     *
     * @param gf       the gui factory
     * @param remote   true if the javabean is running remotely
     */
    public RemoteJavaBean(GuiFactoryImpl gf, boolean remote) {
        super(gf);
        setRemote(remote);
        // The creating thread is remembered only for the local GUI. cobolEvent copies this
        // thread's runtime environment when it runs handlers on the listener thread.
        if(!isRemote) {
        	mainThread = Thread.currentThread();
        }
    }

    /**
     * Getting in GuiFactory if is Remote or Wingui.
     * (If is true is waiting zkgui else is wingui)
     */
    public void setRemote(boolean b){
        isRemote = b;            
    }
    /**
     * Returning in screen if is Remote or Wingui.
     */
    public boolean isRemote(){
        return isRemote;
    }

    public void displayProp() {
    	// Event names queued through setProp 83 before the bean existed, or since the last
    	// display, are applied here. All events are first disabled, so the queued list becomes the
    	// exact enabled set, and the queue is emptied.
    	if(eventList.size() > 0) {
    		if(javaBean != null) {
    			javaBean.disableAllEvents();
    	    	Enumeration en = eventList.elements();
    	    	while(en.hasMoreElements()) {
    	    		javaBean.enableEvent((String)en.nextElement());
    	    	}
    	    	eventList.clear();
    		}
    	}
    }

    public float getDefaultHeight() {
        return 0;
    }

    public float getDefaultWidth() {
        return 0;
    }

    public int getGUIControlHeight(float height) {
        return (int) ((float) font.getHeight() * height);
    }

    public int getGUIControlWidth(float width) {
        return (int) ((float) font.getWidth() * width);
    }

    /**
     * @return  Always returns an empty string for this gui component.
     */
    public String getTitle() {
        return "";
    }

    /**
     * @return  Always returns an empty string for this gui component.
     */
    public String getValue() {
        return "";
    }

    public void keyPressed(KeyEvent e) {
    	// Tab, Enter and Alt combinations return early when the matching style flag from setStyle
    	// is set. Every path simply ends the method, so no key is consumed.
    	switch(e.getKeyCode()) {
    	case KeyEvent.VK_TAB:
    		if(styleUseTab) {
    			return;
    		}
    		break;
    	case KeyEvent.VK_ENTER:
    		if(useReturn) {
    			return;
    		}
    		break;
    	default:
    		if(e.isAltDown() && useAlt) {
    			return;
    		}
    		break;
    	}
    }

    /**
     * Initializes the gui components and add them to the frame
     */
    public void initialize() {
        // Initialization runs once; a later call does nothing while the component exists. Without
        // a class id no bean is created and guiComponent stays null.
        if (guiComponent != null) {
            return;
        }
        
        if (clsId != null) {
            try {
                 // The init parameters gathered through setProp 122 are passed in the order they
                 // were added. Any construction failure is rethrown as a runtime exception.
                 javaBean = new PicobolJavaBean(clsId, initSignature, initParams.toArray());
                guiComponent = javaBean;
            } catch(Exception e) {
                throw new VelteraRuntimeException(e);
            }            
            super.intInitialize();
            // Events queued before creation are enabled on top of the bean's defaults, without the
            // disable-all used in displayProp.
            if(eventList.size() > 0) {
                Enumeration en = eventList.elements();
                while(en.hasMoreElements()) {
                    javaBean.enableEvent((String)en.nextElement());
                }
                eventList.clear();
            }
            javaBean.setBitmapWidth(bitmapWidth);
            javaBean.addCobolEventListener(this);
        }
    }

    /**
     * 
     * @return  Always false
     */
    public boolean isSelfAct() {
        return false;
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param t  The boolean represent if the border is to be added
     */
    public void setBorder(boolean t) {
    }

    /**
     * Empty method because is not usefull for this gui component.
     *  
     * @param idxs
     */
    public void setElementAt(int[] idxs) {
    }

    /**
     * Add the bitmap to the javabean gui componeent.
     *
     * @param viewWidth  If it is to be cropped, this is the width of the
     *                        displayable image
     * @param viewHeight If it is to be cropped, this is the height of the
     *                        displayable image
     * @param imageId    the descriptor which points to a particular image
     * @param strip      the width of the strip by which the bitmap should be repeated
     */
    public void setImage(int viewWidth,
    		             int viewHeight,
                         int imageId,
                         int strip) {
    	
        boolean brokenimg = false;
        LocalImage lim = null;
        try {
            // An id that does not map to a LocalImage is treated as no image, and the bitmap is
            // left unchanged. The view size and strip arguments are not used.
            lim = (LocalImage)gf.getClient().getId(imageId);
        } catch(ClassCastException cce) {
            lim = null;
        }
        if (lim != null) {
        	if(javaBean != null) {
        		javaBean.setBitmap(lim.getImage());
        	}
        }
    }

    /**
     * 
     * @param key     the property ID
     * @param value   the property value
     * @param length
     */
    public String setProp(Integer key,
                        String value,
                        int length) 
    {
        String Return = "0";
        int    intValue = -1;
        boolean error = false;
               
        try {
            // The value is parsed once up front. Only the bitmap width case and the disable-all
            // test read intValue. A non-numeric value leaves it at -1, so case 83 then queues the
            // value as an event name.
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            error = true;
        }        

        switch (key.intValue()) {
           case ParamsValues.A_CLSID: // class id
              clsId = value.trim();
              Return = "1";
              break;
           case ParamsValues.A_INIT_SIGNATURE: // init signature
              initSignature = value.trim();
              Return = "1";
              break;
           case ParamsValues.A_BITMAP_WIDTH: // bitmap width
              if(!error) {
                  bitmapWidth = intValue;
                  if(javaBean != null) {
                      javaBean.setBitmapWidth(bitmapWidth);
                  }
                  Return = "1";
              }
              break;
           case ParamsValues.A_EVENT_LIST: // enable events
              // A value of 0 disables everything and also drops any queued names. Any other value
              // is queued as an event name and applied at the next displayProp or initialize.
              if(intValue == 0){ //disable all         
                  if(javaBean != null) {
                      javaBean.disableAllEvents();
                  }
                  eventList.clear();
              } else {
            	  eventList.addElement(value.trim());
              }
              Return = "1";
              break;
           case ParamsValues.A_EXCLUDE_EVENT_LIST: // disable event
              if(javaBean != null) {
                  javaBean.disableEvent(value.trim());
              }
              Return = "1";
              break;
           case ParamsValues.A_INIT_PARAMS: // add init parameter
        	   String v = value.trim();
        	   // Each init parameter is typed by trying parsers in turn. "42" becomes an integer
        	   // literal with 2 digits. "3,5" becomes the decimal literal 3.5 because the comma is
        	   // treated as a decimal point. Anything else is kept as right-trimmed text.
        	   try {
        		   long l = Long.parseLong(v);
        		   initParams.addElement(NumericVar.literal(l, CobolNum.getNumDigits(l), 0, false));
        	   } catch(NumberFormatException nfe) {
        		   try {
        			   double d = Double.parseDouble(v.replace(',', '.'));
        			   initParams.addElement(NumericVar.literal(d, false));
        		   } catch(NumberFormatException nfe2) {
        			   initParams.addElement(ScreenUtility.rightTrim(value));
        		   }
        	   }
              Return = "1";
              break;
           default:
              // Keys not handled here fall through to the base control's property handling.
              return super.setProp(key, value, length);
        }
        return Return;
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param r
     * @param c
     */
    public void setRowsCols(float r,
                            float c) 
    {
    }

    /**
     * Sets the style for a javabean gui component.
     * Certain styles are supported, and others are not.
     * @param s      The style
     * @param set    The boolean signify if the style sets or unsets
     */
    public void setStyle(int  s,
                         boolean set) 
    {
		// Each bit is tested separately, so one call can set or clear several flags at once. Bits
		// not listed are ignored.
		if ((s & 0x10) == 0x10) {
			hasBitmaps = set;
		}
		
		if ((s & 4) == 4) {
			vscroll = set;
		}
		
		if ((s & 8) == 8) {
			hscroll = set;
		}
		
		if ((s & 0x100) == 0x100) {
			useReturn = set;
		}
		
		if ((s & 0x200) == 0x200) {
			styleUseTab = set;
		}
		
		if ((s & 0x400) == 0x400) {
			useAlt = set;
		}

    }

    private void setBoxedStyle() {
    }

    private void setNoboxStyle() {
    }

    private void set3DStyle() {
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param v
     */
    public void setTitle(String v) {
    }

    private void setHorizontal(boolean h) {
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param v  The value
     */
    public String setValue(String v) {
        return v;
    }

    private void setValue(int v) {
    }

    /**
     * Destroys the gui control
     */
    public void destroy() {
        super.destroy();
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param eventAction
     * @param eventId
     */
    public void handleResponse(int eventAction,
                               int eventId) 
    {        
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param eventAction
     * @param rra
     */
    public void handleResponse(int eventAction,
                               RemoteRecordAccept rra) 
    {        
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param cols
     */
    public void setCols(float cols) {
    }

    /**
     * Empty method because is not usefull for this gui component.
     * @param cols
     */
    public void setRows(float cols) {        
    }

    /**
     * Empty method because is not usefull for this gui component.
     */
    public void intFocusGained() { 
    }

    public int setProperty(String propName, Object propValue) {
    	// These calls are forwarded to the bean only after initialize. Before that, setProperty
    	// returns -1 and the getters return null.
    	if(javaBean != null) {
    		return javaBean.setProperty(propName, propValue);
    	}
    	return -1;
    }
    	
    public Object getProperty(String propName) {
    	if(javaBean != null) {
    		return javaBean.getProperty(propName);
    	}
    	return null;
    }
    
    public Object callMethod(String methodName, Object[] parameters) {
    	if(javaBean != null) {
    		return javaBean.callMethod(methodName, parameters);
    	}
    	return null;
    }
    	
    public Object callMethod(String methodName, String signature, Object[] parameters) {
    	if(javaBean != null) {
    		return javaBean.callMethod(methodName, signature, parameters);
    	}
    	return null;
    }  
    
    public void cobolEvent(CobolEvent evt) throws Exception {
    	// The record carries the bean's event id and cause. The remaining constructor arguments
    	// are fixed for every javabean event.
    	RemoteRecordAccept rra = new RemoteRecordAccept(7,
    			GuiDef.W_EVENT,
    			17011,
    			(short) 0,
    			evt.getId(),
    			false, 
    			false,
    			evt.getCause());
    	CobolEventCouple cc = new CobolEventCouple(this, rra);
    	// The event is fired synchronously only while an accept is active in the local GUI.
    	// Otherwise it is queued with pushEvent for the accept loop to pick up later.
    	if(getActiveAccept() && !isRemote) {
    		if(parentWindow != null) {
    			// run the event in this thread with a copy of the main thread's environment
    			VelteraSystem.duplicateEnv(mainThread, Thread.currentThread());
				// The marker class is resolved once and cached in the static field, so later
				// events reuse the same Class object. A fresh ProcedureVar is registered in the
				// duplicated environment for each event.
				VelteraSystem.set(procedureVarClass == null ? procedureVarClass = classForName("com.veltera.gui.client.zk.RemoteJavaBean$ProcedureVar") : procedureVarClass, new ProcedureVar());
    			parentWindow.javabeanfireevent(this, rra);
    			VelteraSystem.destroyEnv(Thread.currentThread());
    			// A handler may call throwVetoException during javabeanfireevent. The stored class
    			// name and arguments are turned into a real exception here and rethrown to the
    			// bean's caller.
    			if(excName != null) {
    				Exception exception = null;
    				try {
    				    // Constructor lookup uses the runtime class of each argument. A null
    				    // argument leaves a null slot, and any lookup or construction failure is
    				    // swallowed, so no exception is thrown.
    				    Class[] paramTypes = new Class[excArgs.length];
    				    for(int i = 0; i< excArgs.length; i++) {
    				        paramTypes[i] = excArgs[i] != null ? excArgs[i].getClass() : null;
    				    }
    				    exception = (Exception) Class.forName(excName).getConstructor(paramTypes).newInstance(excArgs);
    				} catch(Exception ex) {
    				}
    				// The pending veto is cleared whether or not construction succeeded, so it
    				// never leaks into the next event.
    				excName = null;
    				excArgs = null;
    				if(exception != null) {
    					throw exception;
    				}
    			}
    		}
    	} else {
    		pushEvent(cc);
    	}
    }   
    
    /**
     * @return true , RemoteJavaBean is an Accept/Enter active object ( can lose focus)
     */       
    public boolean isInputField() {
        return true;
    }
    
    protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
        return 0;
    }

    public Events getEvents() {
        return events;
    }

    public int remoteClone(Events evs) {
        RemoteJavaBean clone = null;
        try {
            // The clone is a shallow copy with no bean yet and its own copies of the event queue
            // and init parameter list. It gets its own Events object, and its component is
            // detached before the clone is registered with the client for a new id.
            clone = (RemoteJavaBean)super.clone();
            clone.events = evs;
            clone.javaBean = null;
            clone.eventList = new Vector(eventList);
            clone.initParams = new Vector(initParams);
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // If cloning fails, clone stays null and this call throws a NullPointerException.
        clone.setComponent(null);
        
        return gf.getClient().setId(clone);                
    }
    
    
    public void throwVetoException(String excName,
    		                       Object[] excArgs) {
       this.excName = excName;
       // A null argument array is normalized to an empty one, so cobolEvent can read
       // excArgs.length without a null check.
       this.excArgs = excArgs != null ? excArgs : NO_ARGS;
    }

	public String getType() {
		return "javabean";
	}

	static Class procedureVarClass;
	static class ProcedureVar {
		
	}

    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    	}
    }
}
