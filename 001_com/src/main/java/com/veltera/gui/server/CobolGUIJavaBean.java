/*
 * Emulates a Java bean control on the server. Property reads and writes, method calls and veto
 * exceptions are forwarded to the parent window of the newest clone, keyed by that clone's server
 * id; most of them first run initializeAtRun on that clone. Bean events (type 17011) from the peer
 * are wrapped in a CobolRecordAccept and handed to statusEnv.fireCobolRecordAccept.
 * fireJavaBeanEvent instead runs an event inline: it loads the key-status, screen-control and
 * event-status variables registered by setScreenInterfaceVars, performs the event procedure and
 * restores those variables. Setting a bitmap handle turns on the bitmap style, so that at display
 * time an image id can be sent.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Factory;
import com.veltera.rts.FileImage;
import com.veltera.rts.GuiDef;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Vector;

public class CobolGUIJavaBean extends BaseGUIControl
{
   /** The id of the source file for this class. */
   public final String rcsid = "$Id: CobolGUIJavaBean.java,v 1.30 2009/03/10 09:38:49 devel Exp $";
   
   /**
    * Set from the BITMAP-HANDLE property and resolved only at display time; it may be an object
    * handle or a numeric user handle.
    */
   ICobolVar bitmapHandle;
   /**
    * Turned on by the HAS-BITMAPS word or style bit 0x10 and not turned off in this class.
    */
   private boolean hasBitmaps;
   
   /**
    * These four are stored only on the clone source, and clones read them from there through
    * getCloneSource.
    */
   private ICobolVar ks;
   private ICobolVar sC;
   private ICobolVar eS;
   private BeanContainer beanCnt;
   
   public CobolGUIJavaBean(String n, ICobolVar parent, CobolGUIEnvironment env)
   {
      super(n, parent, env);
      controlPeerType = JAVA_BEAN;
      isInputField = true;
      isEventGenerator = true;
   }

   /**
    * fireJavaBeanEvent reads these four from the same object, so they have to be registered before
    * a bean event is run.
    */
   void setScreenInterfaceVars(ICobolVar ks, ICobolVar sC, ICobolVar eS, BeanContainer beanCnt) {
	   // a clone stores the variables on its source
	   CobolGUIJavaBean jb = isClone() ? (CobolGUIJavaBean)getCloneSource() : this;
	   jb.ks = ks;
	   jb.sC = sC;
	   jb.eS = eS;
	   jb.beanCnt = beanCnt;
   }
   
   protected void componentDisplayProp() throws IOException {
	    FileImage fim = null;
	    Object id = null;
	   // The image is resolved from the bitmap handle, or from the FileImage held by VelteraSystem
	   // when no handle was set; a handle that resolves to anything other than a FileImage sends
	   // no image.
	   if (hasBitmaps) {
		   if (bitmapHandle != null) {
				if (bitmapHandle instanceof IObjectVar) {
					id = bitmapHandle.getOId();
				} else if (bitmapHandle instanceof INumericVar) {
					id = UserHandles.getId(bitmapHandle.toint());
				}
			} else {
				fim = (FileImage) VelteraSystem.get(FileImage.class);
			}
		   if (id instanceof FileImage) {
			   fim = (FileImage)id;
		   }
		   if (fim != null) {
			   controlPeersetImage(fim.getImageId(), 1);
		   }
	   }
	   // Runs with or without an image, after the image has been set.
	   controlPeerdisplayProp();
   }
   
   public boolean isSelfAct() {
	   return false;
   }
   
   protected String componentsetProp(int key, ICobolVar valCV, int length,boolean haveGiving) {
		String result = "0";
		try {			
			switch (key) {
			// The handle is kept locally rather than sent: bit 0x10 makes componentsetStyle turn
			// hasBitmaps on, and componentDisplayProp resolves the handle later.
			case ParamsValues.A_BITMAP_HANDLE:
				styleoneset |= 0x10;						
				componentsetStyle();				
				this.bitmapHandle = valCV;
				result = "1";
				break;
			default:
				result = controlPeersetProp(key, valCV, length, haveGiving);
			}
		} catch (IOException e) {
			ScreenUtility.handleIOException(e);
		}
		return result;
	}
	   
   protected String componentsetProp(int key, String[] values,boolean haveGiving) {
	    // Array-valued properties are accepted but nothing is sent, and the answer is still 1.
	    return "1";
	}

	protected void initialize() {
		super.initialize();
	}
	
	   protected void componentsetStyle(String style) throws IOException {
			// The flag is set here, but the word still goes to the peer like any other style word.
			if (style.equalsIgnoreCase("HAS-BITMAPS")) {
				hasBitmaps = true;
			}					
			controlPeersetStyle(style);
		}

	    protected void componentsetStyle() { 
	     if ((styleoneset & 0x10) == 16 ) {
		     hasBitmaps = true;
		     } 
	     }
		
	    /**
	     * Bean names come first, in the order they are tested, then the superclass names; for
	     * example 0x104 yields USE-RETURN, then VSCROLL.
	     */
	    protected String[] getStyleName(int style) {
			String[] superStyles = super.getStyleName(style);
			Vector v = new Vector();					
			if ((style & 0x100) == 256) {
				v.add("USE-RETURN");
			}
			if ((style & 0x200) == 512) {
				v.add("USE-TAB");
			}
			if ((style & 0x400) == 1024) {
				v.add("USE-ALT");
			}										
			if ((style & 1) == 1) {
				v.add("BOXED");
			}
			if ((style & 2) == 2) {
				v.add("NO-BOX");
			}	
			if ((style & 4) == 4) {
				v.add("VSCROLL");
			}									
			if ((style & 8) == 8) {
				v.add("HSCROLL");
			}									
			if ((style & 0x10) == 16) {
				v.add("HAS-BITMAP");
			}
			String result[] = new String[v.size() + superStyles.length];
			v.toArray(result);
			System.arraycopy(superStyles, 0, result, v.size(),
					superStyles.length);
			return result;
		}
		
	    /**
	     * Case-insensitive word to bit value; unknown words are passed to the superclass.
	     */
	    protected int getStyleNumber(String s) {			
			if (s.equalsIgnoreCase("USE-RETURN")) {
				return 256;
			}
			if (s.equalsIgnoreCase("USE-TAB")) {
				return 512;
			}
			if (s.equalsIgnoreCase("USE-ALT")) {
				return 1024;
			}			
			if (s.equalsIgnoreCase("HAS-BITMAPS")) {
				return 16;
			}
			if (s.equalsIgnoreCase("BOXED")) {
				return 1;
			}
			if (s.equalsIgnoreCase("NO-BOX")) {
				return 2;
			}
			if (s.equalsIgnoreCase("VSCROLL")) {
				return 4;
			}				
			if (s.equalsIgnoreCase("HSCROLL")) {
				return 8;
			}			
			return super.getStyleNumber(s);
		}
	   
	   protected String getPropName(int propId) {
			return "";
		}
	   
	   protected int getTerminationValue() {
			return 0;
		}

	   protected int getExceptionValue() {
			return 0;
	   }
	   
	   protected float getDefaultWidth(int origWidth) {
			return 0;
	   }
	   
	   /**
	    * Runs the event on the calling thread and returns 0 in every case, including when the
	    * remote control is invalid.
	    */
	   public int fireJavaBeanEvent(RemoteRecordAccept rra) {
	     if (!isValidRemoteControl())
		        return 0;
	     
	    // This control, which may be a clone, is the record's source, while the status variables
	    // and the procedure come from the clone source.
	    CobolRecordAccept cra = new CobolRecordAccept(rra.getRecordType(),
				rra.getKeyStatus(), rra.getEventType(), this, rra
						.getEventData1(), rra.getEventData2(), rra.getTerminationGenerates(), rra.getExceptionGenerates(),
						rra.getResponse(), rra.getEventObject());

		CobolGUIJavaBean jb = isClone() ? (CobolGUIJavaBean)getCloneSource() : this;
		// set currently interested control
		statusEnv.setAcceptControlOfScreenControl(jb.sC, 0, this);

		// set all the status elements
		cra.initializeCobolScreenInterface(jb.ks, jb.sC, jb.eS, statusEnv);
		// set the bean event and event source
		if (jb.beanCnt != null) {
			// The container receives the event object and the clone source as event source before
			// the procedure runs.
			jb.beanCnt.setEventObject(cra.getEventObject());
			jb.beanCnt.setEventSource(jb);
		}
		// out field value should be set
		cra.setCobolCrtStatusInterface(statusEnv,jb.ks);
		cra.setCobolScreenControlInterface(statusEnv, jb.sC);
		
		statusEnv.setEventActionOfEventStatus(jb.eS, GuiDef.EVENT_ACTION_NORMAL, cra);

		// call action event procedure
		if (jb.getEventProc() != null) {
			// With no event procedure registered, the status variables are only set and then
			// restored.
			jb.getEventProc().perform();
		}

		// restore with event procedure
		statusEnv.restoreVarInterface(
				jb.ks, jb.sC, jb.eS, cra, this);
		// allow access of screen by these event procedure
		cra.setCobolScreenControlInterface(statusEnv, jb.sC);
		
		// out field value should have been set
		cra.setCobolCrtStatusInterface(statusEnv, jb.ks);
       	return 0;
	    } 
	   
   public int fireevent(RemoteRecordAccept rra) {
			if (!isValidRemoteControl()) {
				return 0;
			}
			// only the bean event (17011) is handled here
			if (rra.getEventType() != 17011)
				return super.fireevent(rra);
	
			// Unlike fireJavaBeanEvent, this only builds the record, copies whether the peer
			// handled it in its event thread, and returns what fireCobolRecordAccept answers.
			CobolRecordAccept cra = new CobolRecordAccept(
					rra.getRecordType(), rra.getKeyStatus(), rra
							.getEventType(), this, rra.getEventData1(),
					rra.getEventData2(), rra.getTerminationGenerates(), rra.getExceptionGenerates(), 
					rra.getResponse(),
					rra.getEventObject());
			cra.setHandledInEventThread(rra.isHandledInEventThread());
			return statusEnv.fireCobolRecordAccept(cra);
		}
   
	   boolean isRemote() {
			// Remote only when the newest clone has a parent window and that window reports itself
			// as remote.
			BaseGUIWindow pbgw = lastClone().getParentBGW();
			return pbgw != null && pbgw.isRemote();
	   }
	   
	   CobolGUIJavaBean lastClone() {
			// Gives the newest clone if there is one, else this control, so forwarded requests
			// reach that clone's window and server id.
			CobolGUIJavaBean cgjb;
			if(getLastClone() != null) {
				cgjb = (CobolGUIJavaBean)getLastClone();
			} else {
				cgjb = this;
			}
			return cgjb;
	   }
	   
	   private int lastCloneId() {
			return lastClone().controlPeerServerId;
	   }
	   
	   public static CobolGUIJavaBean getObjectRef(CobolGUIJavaBean jb) {
		   return jb;
	   }
	   
	   public static CobolGUIJavaBean getObjectRef(ICobolVar handle) {
		   CobolGUIJavaBean bean = null;
		   // A null handle is reported through Factory.throwInvalidHandle; if that call returns,
		   // null is returned, as it is for a handle that resolves to something other than a bean.
		   if (handle == null) {
				Factory.throwInvalidHandle("null");
				return null;
			}
			Object id = null;
			if (handle instanceof IObjectVar) {
				id = ((IObjectVar)handle).getOId();
			} else {
				id = UserHandles.getId(handle.toint());
			}
			if (id instanceof CobolGUIJavaBean) {
				bean = (CobolGUIJavaBean)id;
			}
			return bean;
	   }

	    
	   private void jbinitialize() {
		   // Each bean request first runs initializeAtRun on the newest clone.
		   if (lastClone() != null) {
			   lastClone().initializeAtRun();
		   }
	   }
	   
   public int setProperty(String propName, Object propVal)
   {
   	try {
   		// Returns -1 when there is no parent window or the send throws IOException; otherwise the
   		// window's answer.
   		jbinitialize();
   		BaseGUIWindow parentbgw = lastClone().getParentBGW();
		if (parentbgw == null) {
			return -1;
		}
		return parentbgw.setProperty(lastCloneId(), propName, propVal);
	} catch (IOException ioe) {
		ioe.printStackTrace();
		return -1;
	}
   }
   
   public int setProperty(String propName, CobolGUIJavaBean propVal)
      {
   	// A bean-valued property is not forwarded, and -1 is returned.
   	return -1;
      }
  
	public Object callMethod(String methodName) {
		// The fixed-arity forms pack up to five arguments into an array and pass no signature.
		return callMethod(methodName, null, new Object[0]);
	}

	public Object callMethod(String methodName, Object param1) {
		return callMethod(methodName, null, new Object[] { param1 });
	}

	public Object callMethod(String methodName, Object param1, Object param2) {
		return callMethod(methodName, null, new Object[] { param1, param2 });
	}

	public Object callMethod(String methodName, Object param1, Object param2,
			Object param3) {
		return callMethod(methodName, null, new Object[] { param1, param2,
				param3 });
	}

	public Object callMethod(String methodName, Object param1, Object param2,
			Object param3, Object param4) {
		return callMethod(methodName, null, new Object[] { param1, param2,
				param3, param4 });
	}

	public Object callMethod(String methodName, Object param1, Object param2,
			Object param3, Object param4, Object param5) {
		return callMethod(methodName, null, new Object[] { param1, param2,
				param3, param4, param5 });
	}
	
  public Object callMethod(String methodName, Object[] parameters)
  {
  	return callMethod(methodName, null, parameters);
  }
  
  public Object callMethod(String methodName, String signature, Object[] parameters)
     {
  	// Returns null when there is no parent window or the call throws IOException; otherwise
  	// whatever the window returns for the newest clone's server id.
  	try {
  		jbinitialize();
  		BaseGUIWindow parentbgw = lastClone().getParentBGW();
  		if (parentbgw == null) {
			return null;
		}
		return parentbgw.callMethod(lastCloneId(), methodName, signature, parameters);
	} catch (IOException ioe) {
		ioe.printStackTrace();
		return null;
	}
     }
 
   /**
    * Asks the parent window to throw a veto exception for this bean.
    * @param excName the exception name.
    * @param excArgs the array of arguments.
    */
	public void throwVetoException(String excName, Object[] excArgs) {
		// Unlike the other requests, this one does not run jbinitialize first; without a parent
		// window nothing is sent and no error is raised.
		try {
			BaseGUIWindow parentbgw = lastClone().getParentBGW();
			if (parentbgw != null) {
				parentbgw.throwVetoException(lastCloneId(), excName, excArgs);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Gets a property of this java bean. 
	 * @param propName the property name.
	 * @return the property value.
	 */
	public Object getProperty(String propName) {
		try {
			jbinitialize();
			BaseGUIWindow parentbgw = lastClone().getParentBGW();
			if (parentbgw == null) {
				return null;
			}
			return parentbgw.getProperty(lastCloneId(), propName);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
		}
	}
	
	public static CobolGUIJavaBean createJavaBean(String clsid) {
		// The string class id is wrapped as a literal COBOL variable.
		return createJavaBean(Factory.getStrLiteral(clsid));
	}
	
	public static CobolGUIJavaBean createJavaBean(ICobolVar clsid) {
		// Builds a DYN-JAVA-BEAN control with its CLSID set, displays it through the GUI
		// environment and returns the control that endDisplay yields, cast to a bean.
		BaseGUIControl control = ScrFactory.getGUIJavaBean("DYN-JAVA-BEAN", null).setProp("CLSID", clsid).setOperationTime("DISPLAY");
		return (CobolGUIJavaBean)ScrFactory.getGUIEnviroment().display(control).endDisplay();
	}

	void controlPeerdisplayProp() throws IOException
	{
		if (loadparams) {
			// queued as a parameter while loading
			paramCS.addElement(new ParamVElement(ParamsValues.P_C_DISPLAY_PROP));
		} else {
			System.out.println("ATTENZIONE controlPeer.displayProp();");
		}
	}
	   
}
