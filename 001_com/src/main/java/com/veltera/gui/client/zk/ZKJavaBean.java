package com.veltera.gui.client.zk;

import com.veltera.gui.ActiveXContainer;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Box;

public class ZKJavaBean extends Box implements ZKConstants {
	public static final String rcsid = "$Id: JavaBean.java,v 1.1 2009/03/23 08:13:51 devuser Exp $";

	private Vector<CobolEventListener> cobolEventListeners = new Vector<CobolEventListener>();

	private Object theBean;
	private Class beanType;
	private HtmlBasedComponent beanComp;
	private ActiveXContainer axContainer;
	private Hashtable<String, Integer> eventIds = new Hashtable<String, Integer>();
	private Hashtable<String, Object> beanEventListenersTable = new Hashtable<String, Object>();

	private LinkedList<PropertyDescriptor> beanProperties = new LinkedList<PropertyDescriptor>();
	private Hashtable<String, Integer> bitmapProps = new Hashtable<String, Integer>();
	private Method[] beanMethods;

	private int bitmapWidth = 16;
	private Image image;
	private static final Object NULL_OBJECT = new Object();
	private Font font;
	private Color background, 
				  foreground;

	private String StyleTot = "";  // Styles will be added here if not yet visible

	// List of GUI Events
	private String[] events = { "onBlur", "onBookmarkChange", "onCancel",
			"onChange", "onChanging", "onCheck", "onClick", "onClientInfo",
			"onClose", "onCreate", "onCtrlKey", "onDoubleClick", "onDrop",
			"onError", "onFocus", "onFulfill", "onMaximize", "onMinimize",
			"onModal", "onMove", "onNotify", "onOK", "onOpen", "onPiggyback",
			"onRender", "onRightClick", "onScroll", "onScrolling",
			"onSelect", "onSelection", "onSize", "onSort", "onTimer",
			"onUpload", "onURIChange", "onUser", "onZIndex" };

	/**
	 * Create a new Java Bean instance wrapped in this box.
	 * 
	 * @param className
	 *            The class name.
	 * @param initSign
	 *            Constructor signature (it can be <CODE>null</CODE>).
	 * @param initParams
	 *            Constructor parameters.
	 */
	public ZKJavaBean(String className, String initSign, Object[] initParams) {

		StyleTot = "position:absolute;";

		try {
			beanType = Class.forName(className);

			// Load all the property descriptors inherited by the bean
			// from its superclasses
			Class superCls = beanType.getSuperclass();
			Vector<Class<?>> v = new Vector<Class<?>>();
			// Superclasses are pushed to the front, so the list runs from Object down to beanType.
			// Properties are therefore collected root first, and findPropertyDescriptor returns
			// the one found first when two names clash.
			while (superCls != null) {
				v.add(0, superCls);
				superCls = superCls.getSuperclass();
			}
			v.addElement(beanType);
			for (Enumeration<Class<?>> e = v.elements(); e.hasMoreElements();) {
				loadBean((Class) e.nextElement());
			}
			loadEventInfo();
			beanMethods = beanType.getMethods();

			if (initSign != null) {
				Class[] parTypes = signatureToTypes(initSign);
				Constructor constr = beanType.getConstructor(parTypes);
				// The given parameters are converted in place, so the caller's array is changed.
				// An array longer than the signature throws an index error, and that error ends up
				// in the catch below.
				if (initParams != null)
					for (int i = 0; i < initParams.length; i++)
						initParams[i] = checkType(parTypes[i], initParams[i]);
				theBean = constr.newInstance(initParams);
			} else {
				// With no signature the constructor is chosen from the argument runtime types, and
				// exactly one candidate must match. A null argument matches any parameter that is
				// not primitive, which can make the choice ambiguous.
				Constructor[] constrs = getConstructors(initParams);

				if (constrs.length == 0)
					throw new NoSuchMethodException();

				if (constrs.length > 1) {
					StringBuffer errMsg = new StringBuffer(
							"Ambiguous constructor invokation:\n");

					for (int i = 0; i < constrs.length; i++)
						errMsg.append("   " + getConstructorSignature(constrs[i])
								+ "\n");

					throw new NoSuchMethodException(errMsg.toString());
				}

				if (initParams != null) {
					Class[] parTypes = constrs[0].getParameterTypes();
					for (int i = 0; i < initParams.length; i++)
						initParams[i] = checkType(parTypes[i], initParams[i]);
				}
				theBean = constrs[0].newInstance(initParams);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		// Only a bean that is itself a ZK component is shown inside the box. Otherwise beanComp
		// stays null, and the colour, font, size and location methods below leave the bean
		// unchanged.
		if (theBean instanceof HtmlBasedComponent) {
			beanComp = (HtmlBasedComponent) theBean;
			this.appendChild(beanComp);
		}

	}

	/**
	 * This method provides access to the internal Bean instance.
	 * 
	 * @return An <CODE>Object</CODE> which is the internal Bean instance.
	 */
	public Object getBean() {
	    return theBean;
	}
	
	// ------------------------------------------------------------------------
	// Java Beans methods
	// ------------------------------------------------------------------------

	/**
	 * Load all the property descriptors of a Java Bean.
	 * 
	 * @param cls
	 *            the bean <CODE>Class</CODE>
	 */
	private void loadBean(Class cls) throws IntrospectionException {
		BeanInfo bInfo;

		// The stop class is the direct superclass, so each call adds only the properties declared
		// at this level. The ancestors are loaded by their own calls in the constructor loop.
		if (cls.getSuperclass() != null)
			bInfo = Introspector.getBeanInfo(cls, cls.getSuperclass());
		else
			bInfo = Introspector.getBeanInfo(cls);

		PropertyDescriptor[] props = bInfo.getPropertyDescriptors();

		if (props != null && props.length > 0) {
			for (int i = 0; i < props.length; i++)
				beanProperties.add(props[i]);
		}
	}

	private boolean isImageProperty(PropertyDescriptor pd) {
		Method wMeth = pd.getWriteMethod();
		if (wMeth != null) {
			Class[] parTypes = wMeth.getParameterTypes();
			if (parTypes != null && parTypes.length == 1
					&& parTypes[0].isAssignableFrom(Image.class))
				return true;
			else
				return false;
		}
		return false;
	}

	private void loadEventInfo() {
		for (int i = 0; i < events.length; i++) {
			int id = Factory.getHashcode(events[i]);
			eventIds.put(events[i], new Integer(id));
			beanEventListenersTable.put(events[i], NULL_OBJECT);
		}
	}

	// ------------------------------------------------------------------------
	// The following methods are not linked with the setter and getter
	// methods of the underlying bean.
	// ------------------------------------------------------------------------

	/**
	 * Set the ToolTipText of the enclosed component.
	 * 
	 * @param tt
	 *            the new ToolTipText
	 */
	public void setToolTipText(String tt) {
		if (beanComp instanceof HtmlBasedComponent)
			beanComp.setTooltiptext(tt);
	}

	/**
	 * Set the Background of the Java Bean through the box style.
	 * 
	 * @param bg
	 *            the new Background <CODE>Color</CODE>
	 */
	public void setBackground(Color bg) {
		if (beanComp != null) {
			background = bg;
			if (bg != null) {
				intsetStyle("background:" + ZkUtility.intToStrHEX(bg) + ";");
			}
		}
	}

	public Color getBackground() {
		return background;
	}

	public void setForeground(Color fg) {
		if (beanComp != null) {
			foreground = fg;
			if (fg != null) {
				intsetStyle("color:" + ZkUtility.intToStrHEX(fg) + ";");
			}
		}
	}

	public Color getForeground() {
		return foreground;
	}

	/**
	 * The Enabled property is ignored.
	 * 
	 * @param e
	 *            the new Enabled property
	 */
	public void setEnabled(boolean e) {
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * Set the Font for the current instance.
	 * 
	 * @param f
	 *            Font
	 */
	public void setFont(Font f) {
		if (beanComp != null) {
			font = f;
			if (f != null) {
				intsetStyle(ZkUtility.fontToStr(f));
			}
		}
	}

	public Font getFont() {
		return font;
	}

	/**
	 * The Focusable property is ignored.
	 * 
	 * @param b
	 *            the new Focusable property
	 */
	public void setFocusable(boolean b) {
	}

	public boolean isFocusable() {
		return true;
	}

	public void requestFocus() {
	}

	// ------------------------------------------------------------------------
	// Methods and properties of the underlying bean
	// ------------------------------------------------------------------------

	/**
	 * Call a method of the underlying <I>Java Bean</I> instance.
	 * 
	 * @param methodName
	 *            The <CODE>String</CODE> name of the method to be called.
	 * @param parameters
	 *            An <CODE>Object[]</CODE> containing the method parameters.
	 * @return An <CODE>Object</CODE> containing the value returned by called
	 *         method (it can be <CODE>null</CODE>).
	 */
	public Object callMethod(String methodName, Object[] parameters) {
		return callMethod(methodName, null, parameters);
	}

	/**
	 * Call a method of the underlying <I>Java Bean</I> instance.
	 * 
	 * @param methodName
	 *            The <CODE>String</CODE> name of the method to be called.
	 * @param signature
	 *            A <CODE>String</CODE> containing the parameters signature.
	 * @param parameters
	 *            An <CODE>Object[]</CODE> containing the method parameters.
	 * @return An <CODE>Object</CODE> containing the value returned by called
	 *         method (it can be <CODE>null</CODE>).
	 */
	public Object callMethod(String methodName, String signature,
			Object[] parameters) {
		try {
			if (signature != null) {
				Class[] parTypes = signatureToTypes(signature);
				Method meth = beanType.getMethod(methodName, parTypes);
				if (parameters != null)
					for (int i = 0; i < parameters.length; i++) {
						parameters[i] = checkType(parTypes[i], parameters[i]);
					}
				// The ActiveX container is initialised before every call into the bean. The same
				// happens before each property read or write below.
				if (axContainer != null)
					axContainer.initActiveX();
				return meth.invoke(theBean, parameters);
			} else {
				// The method is picked by name and argument count only among the public methods
				// cached in beanMethods. Two or more matches fail with a message listing every
				// candidate signature.
				Method[] meths = getMethods(methodName, parameters);

				if (meths.length == 0)
					throw new NoSuchMethodException();

				if (meths.length > 1) {
					StringBuffer errMsg = new StringBuffer(
							"Ambiguous method invokation:\n");

					for (int i = 0; i < meths.length; i++)
						errMsg.append("   "
								+ getMethodSignature(meths[i]) + "\n");

					throw new NoSuchMethodException(errMsg.toString());
				}

				if (axContainer != null)
					axContainer.initActiveX();

				if (parameters != null) {
					Class[] parTypes = meths[0].getParameterTypes();
					for (int i = 0; i < parameters.length; i++) {
						parameters[i] = checkType(parTypes[i], parameters[i]);
					}
				}
				return meths[0].invoke(theBean, parameters);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * This method set a property of the internal bean. <I>Java bean</I>
	 * properties are used.
	 * 
	 * @param propName
	 *            A <CODE>String</CODE> containing the name of property.
	 * @param value
	 *            An <CODE>Object</CODE> containing the property's value.
	 * @return always 0.
	 */
	public int setProperty(String propName, Object value) {
		PropertyDescriptor pd = findPropertyDescriptor(propName);

		if (pd == null)
			return 0;

		// Any property whose single-argument setter accepts an Image is routed to the bitmap-strip
		// handling. Every other property goes through the plain setter.
		if (isImageProperty(pd)) {
			return setImageProperty(pd, value);
		} else {
			return setProperty(pd, value);
		}
	}

	/**
	 * This method set a property of the internal bean. <I>Java bean</I>
	 * properties are used.
	 * 
	 * @param pd
	 *            A <CODE>PropertyDescriptor</CODE> containing the name of
	 *            property.
	 * @param value
	 *            An <CODE>Object</CODE> containing the property's value.
	 * @return always 0.
	 */
	private int setProperty(PropertyDescriptor pd, Object value) {
		if (theBean != null) {
			try {
				Method wMeth = pd.getWriteMethod();

				if (wMeth != null) {
					// the value returned by the write method is ignored
					value = checkType(wMeth.getParameterTypes()[0], value);
					if (axContainer != null)
						axContainer.initActiveX();
					wMeth.invoke(theBean, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * This method returns the value of a property of internal bean.
	 * 
	 * @param propName
	 *            A <CODE>String</CODE> reference containing the name of
	 *            property.
	 * @return An <CODE>Object</CODE> containing <CODE>null</CODE> or the
	 *         property's value.
	 */
	public Object getProperty(String propName) {
		if (theBean != null) {
			PropertyDescriptor pd = findPropertyDescriptor(propName);
			if (pd == null)
				return null;

			if (isImageProperty(pd)) {
				// The value returned is the strip number last set through setImageProperty, not
				// the Image the bean holds. It is null until a numeric value has been set.
				return bitmapProps.get(pd.getName());
			} else {
				try {
					Method rMeth = pd.getReadMethod();
					if (rMeth == null)
						return null;

					if (axContainer != null)
						axContainer.initActiveX();

					return rMeth.invoke(theBean);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * Set a property whose single-argument write method takes an
	 * <CODE>Image</CODE>: a numeric value selects a strip of the bitmap.
	 */
	private int setImageProperty(PropertyDescriptor pd, Object propValue) {
		// Only a numeric value selects a strip. Any other value is passed unchanged to the normal
		// setter path.
		if (!(propValue instanceof INumericVar))
			return setProperty(pd, propValue);

		// Without a bitmap set through setBitmap, a numeric image value is silently ignored.
		if (image == null)
			return 0;

		try {
			int strip = ((INumericVar) propValue).toint();
			// The strip index picks a bitmapWidth-wide slice of the bitmap, e.g. width 16 and
			// strip 3 selects the fourth 16-pixel slice. The slice is passed as an AWT image
			// to the bean setter.
			Image imgStrip = ScreenUtility.getImage(bitmapWidth, -1, image, strip);
			Method wMeth = pd.getWriteMethod();

			if (wMeth == null)
				return 0;

			Class[] parTypes = wMeth.getParameterTypes();

			if (parTypes.length != 1)
				return 0;

		    Object arg = null;

			if (parTypes[0].isAssignableFrom(Image.class)) {
				arg = imgStrip;
				bitmapProps.put(pd.getName(), new Integer(strip));
				if (axContainer != null)
					axContainer.initActiveX();
				
				wMeth.invoke(theBean, arg);
			} else {
				return 0;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Convert a value to the given parameter type where possible.
	 */
	private Object checkType(Class parType, Object src) {
		if (src instanceof INumericVar) {
			if (parType.isAssignableFrom(INumericVar.class))
				return src;
			// Try to map to a Java Basic Type
			INumericVar nv = (INumericVar) src;
			// A non-integer value maps only to float or double. Any other primitive target falls
			// through and the original object is returned unchanged.
			if (!nv.isInteger()) {
				if (parType == float.class)
					return new Float(nv.tofloat());
				else if (parType == double.class)
					return new Double(nv.todouble());
			} else if (parType == byte.class)
				return new Byte(nv.tobyte());
			else if (parType == short.class)
				return new Short(nv.toshort());
			else if (parType == int.class)
				return new Integer(nv.toint());
			else if (parType == long.class)
				return new Long(nv.tolong());
			else if (parType == float.class)
				return new Float(nv.tofloat());
			else if (parType == double.class)
				return new Double(nv.todouble());
			else if (parType == boolean.class)
				// 0 == false, and any other value == true
				return new Boolean(nv.toint() != 0);
		} else if (src instanceof ICobolVar) {
			if (parType.isAssignableFrom(ICobolVar.class))
				return src;
			// Try to map to a Java Basic Type
			if (parType == String.class)
				return ScreenUtility.rightTrim(src.toString());
			String str;
			if (parType == char.class && (str = src.toString()).length() > 0)
				return new Character(str.charAt(0));
		} else if (src instanceof String) {
			String str = (String) src;
			if (parType == String.class)
				return src;
			if (parType == char.class && str.length() == 1)
				return new Character(str.charAt(0));
		}
		// A value that matches none of the mappings is returned unchanged, and reflection then
		// fails if its type does not fit.
		return src;
	}

	// ------------------------------------------------------------------------
	// activation / deactivation of cobol events
	// ------------------------------------------------------------------------

	/**
	 * Enable Event updating.
	 * 
	 * @param eventName
	 *            name of event to be activated.
	 */
	public void enableEvent(String eventName) {
		if (theBean != null) {
			// table key -> event name, used in the listener below
			final String esd = findEventDescriptor(eventName);

			// Unable to find the event
			if (esd == null)
				return;

			// Look in the listeners table to make sure not already enabled
			if (beanEventListenersTable.get(esd) != NULL_OBJECT)
				return;

			// Save the event listener
			EventListener proxyListener = new EventListener() {
				public void onEvent(Event event) throws Exception {
					// The key from the table is passed in, not the name the caller gave, so
					// fireEvent finds its id even when the caller's name differs in case.
					fireEvent(new EventObject(event), esd);

				}

			};
			((AbstractComponent) theBean).addEventListener(esd, proxyListener);
			beanEventListenersTable.put(esd, proxyListener);
		}
	}

	/**
	 * Disable all events updating.
	 */
	public void disableAllEvents() {
		if (theBean != null) {
			Iterator i = beanEventListenersTable.keySet().iterator();
			String esd = null;
			while (i.hasNext()) {
				esd = (String) i.next();
				if (esd == null)
					continue;
				if (beanEventListenersTable.get(esd) == NULL_OBJECT)
					continue;
				EventListener proxyListener = (EventListener) beanEventListenersTable
						.get(esd);

				// Make sure the event was really enabled
				if (proxyListener == null || proxyListener == NULL_OBJECT)
					continue;

				((AbstractComponent) theBean).removeEventListener(esd,
						proxyListener);

				beanEventListenersTable.put(esd, NULL_OBJECT);
			}
		}
	}

	/**
	 * Disable Event updating.
	 * 
	 * @param eventName
	 *            name of event to be deactivated.
	 */
	public void disableEvent(String eventName) {
		if (theBean != null) {
			// table key -> event name
			String esd = findEventDescriptor(eventName);

			// Unable to find the event
			if (esd == null)
				return;

			// Look in the listeners table to make sure not already disabled
			if (beanEventListenersTable.get(esd) == NULL_OBJECT)
				return;

			// Get the event listener
			EventListener proxyListener = (EventListener) beanEventListenersTable
					.get(esd);

			// Make sure the event was really enabled
			if (proxyListener == null || proxyListener == NULL_OBJECT)
				return;

			((AbstractComponent) theBean).removeEventListener(esd, proxyListener);

			beanEventListenersTable.put(esd, NULL_OBJECT);
		}
	}

	/**
	 * Fire the event to the registered CobolEvent listeners.
	 * 
	 * @param evt
	 *            event object.
	 * @param eventName
	 *            name of the event.
	 */
	public void fireEvent(EventObject evt, String eventName) throws Exception {
		// Get the event's hashcode
		Integer eId = eventIds.get(eventName);

		if (eId != null) {
			// Create the event object that wraps the <EVT>System event
			CobolEvent ce = new CobolEvent(theBean, 17011,
					eId.intValue(), evt);

			// Notify all listeners
			Enumeration<CobolEventListener> e = cobolEventListeners.elements();
			// Listeners run in the order they were added. An exception from one stops the rest
			// from being notified and reaches the ZK event dispatch.
			while (e.hasMoreElements())
				e.nextElement().cobolEvent(ce);
		}
	}

	// ------------------------------------------------------------------------
	// Private methods
	// ------------------------------------------------------------------------

	/**
	 * Find the event descriptor in the internal events notification table by
	 * name.
	 * 
	 * @param eventName
	 *            the event name.
	 */
	private String findEventDescriptor(String eventName) {
		Enumeration e = beanEventListenersTable.keys();
		while (e.hasMoreElements()) {
			String esd = (String) e.nextElement();
			// Event names are matched without regard to case, so "onclick" finds "onClick". Only
			// the names in the events array can be enabled.
			if (esd.equalsIgnoreCase(eventName))
				return esd;
		}
		return null;
	}

	/**
	 * Find the <CODE>PropertyDescriptor</CODE> of a Java Bean.
	 * 
	 * @param propName
	 *            name of property to find.
	 */
	private PropertyDescriptor findPropertyDescriptor(String propName) {
		// An exact name match is tried on the whole list before any case-insensitive match, so
		// "Text" prefers a property named "Text" over one named "text".
		for (ListIterator li = beanProperties.listIterator(); li.hasNext();) {
			PropertyDescriptor pd = (PropertyDescriptor) li.next();
			if (pd.getName().equals(propName))
				return pd;
		}
		for (ListIterator li = beanProperties.listIterator(); li.hasNext();) {
			PropertyDescriptor pd = (PropertyDescriptor) li.next();
			if (pd.getName().equalsIgnoreCase(propName))
				return pd;
		}

		return null;
	}

	/**
	 * Add a CobolEvent listener to the list.
	 * 
	 * @param l
	 *            CobolEvent listener.
	 */
	public void addCobolEventListener(CobolEventListener l) {
		cobolEventListeners.addElement(l);
	}

	/**
	 * Remove a CobolEvent listener from the list.
	 * 
	 * @param l
	 *            CobolEvent listener.
	 */
	public void removeCobolEventListener(CobolEventListener l) {
		cobolEventListeners.removeElement(l);
	}

	// ------------------------------------------------------------------------
	// Image handling
	// ------------------------------------------------------------------------

	/**
	 * Set the image width.
	 * 
	 * @param bw
	 */
	public void setBitmapWidth(int bw) {
		bitmapWidth = bw;
	}

	/**
	 * Get the image width.
	 */
	public int getBitmapWidth() {
		return bitmapWidth;
	}

	/**
	 * Set the image
	 * 
	 * @param im
	 */
	public void setBitmap(Image im) {
		image = im;
	}

	/**
	 * Get the image.
	 */
	public Image getBitmap() {
		return image;
	}

	// ------------------------------------------------------------------------
	// Methods Management
	// ------------------------------------------------------------------------

	private static boolean isAssignableFrom(Class parType, Object param) {
		// isAssignableFrom must accept the same values that checkType can convert, or a method
		// could be chosen that then fails at invoke time.
		if (param == null)
			return !parType.isPrimitive();
		if (param instanceof INumericVar) {
			if (parType.isAssignableFrom(INumericVar.class))
				return true;
			// Check for a mappable Java basic type
			INumericVar nv = (INumericVar) param;
			if (!nv.isInteger()) {
				return (parType == float.class) || (parType == double.class);
			} else {
				return (parType == byte.class) || (parType == short.class)
						|| (parType == int.class) || (parType == long.class)
						|| (parType == float.class) || (parType == double.class)
						|| (parType == boolean.class);

			}
		} else if (param instanceof ICobolVar) {
			// A COBOL value matches a char parameter only when it is exactly one character long.
			// checkType accepts any value that is not empty, so these two rules differ.
			return parType.isAssignableFrom(ICobolVar.class)
					|| parType.isAssignableFrom(String.class)
					|| (parType == char.class && param.toString().length() == 1);
		} else if (param instanceof String) {
			return parType.isAssignableFrom(String.class)
					|| (parType == char.class && param.toString().length() == 1);
		} else if (param instanceof Character) {
			return parType.isAssignableFrom(Character.class)
					|| parType == char.class;
		} else if (param instanceof Byte) {
			return parType.isAssignableFrom(Byte.class) || parType == byte.class;
		} else if (param instanceof Short) {
			return parType.isAssignableFrom(Short.class) || parType == short.class;
		} else if (param instanceof Integer) {
			return parType.isAssignableFrom(Integer.class) || parType == int.class;
		} else if (param instanceof Long) {
			return parType.isAssignableFrom(Long.class) || parType == long.class;
		} else if (param instanceof Float) {
			return parType.isAssignableFrom(Float.class) || parType == float.class;
		} else if (param instanceof Double) {
			return parType.isAssignableFrom(Double.class)
					|| parType == double.class;
		} else if (param instanceof Boolean) {
			return parType.isAssignableFrom(Boolean.class)
					|| parType == boolean.class;
		}
		return parType.isInstance(param);
	}

	/**
	 * Get all the methods of a Java Bean that matches a <CODE>name</CODE> and
	 * an (optional) <CODE>params</CODE> parameter.
	 */
	private Method[] getMethods(String name, Object[] params) throws Exception {
		if (params == null)
			params = new Object[0];

		Vector<Method> result = new Vector<Method>();
		for (int i = 0; i < beanMethods.length; i++) {
			if (beanMethods[i].getName().equals(name)) {
				Class[] parTypes = beanMethods[i].getParameterTypes();
				if (parTypes.length == params.length) {
					boolean ok = true;
					for (int j = 0; j < parTypes.length; j++) {
						if (!isAssignableFrom(parTypes[j], params[j])) {
							ok = false;
							break;
						}
					}
					if (ok)
						result.addElement(beanMethods[i]);
				}
			}
		}

		Method[] ret = new Method[result.size()];
		result.toArray(ret);
		return ret;
	}

	/**
	 * Get the signature of a Java method.
	 */
	private String getMethodSignature(Method m) throws Exception {
		StringBuffer result = new StringBuffer();
		Class retType = m.getReturnType();
		if (retType.isArray()) {
			int i = 0;
			while (retType.isArray()) {
				retType = retType.getComponentType();
				i++;
			}
			result.append(retType.getName());
			for (int j = 0; j < i; j++)
				result.append("[]");
		} else {
			result.append(retType.getName());
		}
		result.append(" " + m.getName());
		result.append("(");
		Class[] params = m.getParameterTypes();
		for (int k = 0; k < params.length; k++) {
			if (k > 0)
				result.append(",");
			Class parType = params[k];
			if (parType.isArray()) {
				int i = 0;
				while (parType.isArray()) {
					parType = parType.getComponentType();
					i++;
				}
				result.append(parType.getName());
				for (int j = 0; j < i; j++)
					result.append("[]");
			} else {
				result.append(parType.getName());
			}
		}
		result.append(")");

		return result.toString();
	}

	/**
	 * Get all the constructors of a Java Bean that matches an (optional)
	 * <CODE>params</CODE> parameter.
	 */
	private Constructor[] getConstructors(Object[] params) throws Exception {
		if (params == null)
			params = new Object[0];

		Vector<Constructor<?>> result = new Vector<Constructor<?>>();
		Constructor[] constr = beanType.getConstructors();

		for (int i = 0; i < constr.length; i++) {
			Class[] parTypes = constr[i].getParameterTypes();
			if (parTypes.length == params.length) {
				boolean ok = true;
				for (int j = 0; j < parTypes.length; j++) {
					if (!isAssignableFrom(parTypes[j], params[j])) {
						ok = false;
						break;
					}
				}
				if (ok)
					result.addElement(constr[i]);
			}
		}

		Constructor[] ret = new Constructor[result.size()];
		result.toArray(ret);
		return ret;
	}

	/**
	 * Get the signature of a Java Constructor.
	 */
	private String getConstructorSignature(Constructor c) throws Exception {
		StringBuffer result = new StringBuffer();

		result.append(c.getName());
		result.append("(");

		Class[] params = c.getParameterTypes();

		for (int k = 0; k < params.length; k++) {
			if (k > 0)
				result.append(",");

			Class parType = params[k];

			if (parType.isArray()) {
				int i = 0;
				while (parType.isArray()) {
					parType = parType.getComponentType();
					i++;
				}
				result.append(parType.getName());
				for (int j = 0; j < i; j++)
					result.append("[]");
			} else {
				result.append(parType.getName());
			}
		}
		result.append(")");

		return result.toString();
	}

	/**
	 * Parse the signature string and return a <CODE>Class[]</CODE> array
	 * containing all the classes which compose the signature.
	 */
	private Class[] signatureToTypes(String sign) throws Exception {
		// Blanks are removed before splitting on commas, so "int, java.lang.String[]" yields two
		// tokens. Each token's "[]" pairs are counted into the array dimension, e.g. "int[][]"
		// gives className "int" and dim 2.
		StringTokenizer stk = new StringTokenizer(sign.replaceAll(" ", ""), ",");
		Vector<Class<?>> v = new Vector<Class<?>>();

		while (stk.hasMoreTokens()) {
			String tk = stk.nextToken();
			int dim = 0;
			int idx;

			String className;
			if ((idx = tk.indexOf("[]")) >= 0) {
				className = tk.substring(0, idx);
				dim = 1;
				while ((idx = tk.indexOf("[]", idx + 2)) >= 0)
					dim++;
			} else {
				className = tk;
			}

			// Primitive names cannot go through Class.forName, so each one is mapped to its class
			// literal, or to its one-letter descriptor when it is an array, e.g. "int[][]" becomes
			// "[[I".
			if (className.equals("char")) {
				if (dim > 0)
					v.addElement(Class.forName(getPar(dim) + "C"));
				else
					v.addElement(char.class);
			} else if (className.equals("boolean")) {
				if (dim > 0)
					v.addElement(Class.forName(getPar(dim) + "Z"));
				else
					v.addElement(boolean.class);
			} else if (className.equals("byte")) {
				if (dim > 0)
					v.addElement(Class.forName(getPar(dim) + "B"));
				else
					v.addElement(byte.class);
			} else if (className.equals("short")) {
				if (dim > 0)
					v.addElement(Class.forName(getPar(dim) + "S"));
				else
					v.addElement(short.class);
			} else if (className.equals("int")) {
				if (dim > 0)
					v.addElement(Class.forName(getPar(dim) + "I"));
				else
					v.addElement(int.class);
			} else if (className.equals("long")) {
				if (dim > 0)
					v.addElement(Class.forName(getPar(dim) + "J"));
				else
					v.addElement(long.class);
			} else if (className.equals("float")) {
				if (dim > 0)
					v.addElement(Class.forName(getPar(dim) + "F"));
				else
					v.addElement(float.class);
			} else if (className.equals("double")) {
				if (dim > 0)
					v.addElement(Class.forName(getPar(dim) + "D"));
				else
					v.addElement(double.class);
			} else {
				// An array of a reference type is loaded by its JVM descriptor, e.g.
				// "java.lang.String[]" becomes Class.forName("[Ljava.lang.String;"). A non-array
				// name must be fully qualified, and an unknown name throws.
				if (dim > 0)
					v.addElement(Class.forName(getPar(dim) + "L" + className
							+ ";"));
				else
					v.addElement(Class.forName(className));
			}
		}

		Class[] result = new Class[v.size()];
		v.toArray(result);

		return result;
	}

	/**
	 * Get a string containing <CODE>n</CODE> opening brackets.
	 */
	private String getPar(int n) {
		String s = "";
		for (int i = 0; i < n; i++)
			s += "[";
		return s;
	}
	

	/**
	 * Apply the given style now if visible, otherwise append it
	 * to StyleTot (see attribute) for later application.
	 */
	protected void intsetStyle(String  s) {
		// A style set while the box is hidden is kept and applied when the box becomes visible. A
		// visible box adds it at once to its current style, together with anything still pending.
		if (isVisible()) {
			String cur = getStyle();
			setStyle((cur != null ? cur : "") + StyleTot + s);
			StyleTot = "";
		} else {
			StyleTot += s; 
		}
	}

	/**
	 * Set the visibility of this instance and of the enclosed bean.
	 */
	@Override
	public boolean setVisible(boolean v) {
		// Pending styles are applied before visibility changes. This includes the
		// "position:absolute;" set in the constructor.
		if (v && StyleTot.length()>0) {
			setStyle(StyleTot);
			StyleTot = "";
		}
		if (beanComp != null) {
			beanComp.setVisible(v);
		}
		return super.setVisible(v);
	}
		
	/**
	 * Set the size of this box and of the enclosed bean.
	 * 
	 * @param d the new dimension
	 */
	public void setSize(Dimension d) {
		if (d != null) {
			setSize(d.width, d.height);
		} 
	}

	/**
	 * Set the size of this box and of the enclosed bean.
	 * 
	 * @param w dimension width
	 * @param h dimension height
	 */
	public void setSize(int w, int h) {
		// The box and the enclosed component get the same pixel size, e.g. (100, 20) sets "100px"
		// and "20px" on both.
		this.setWidth(ZkUtility.intToStrSFX(w, "px"));
		this.setHeight(ZkUtility.intToStrSFX(h, "px"));
		if (beanComp != null) {
			beanComp.setWidth(ZkUtility.intToStrSFX(w, "px"));
			beanComp.setHeight(ZkUtility.intToStrSFX(h, "px"));		
		}
	}

	/**
	 * Set the location of this box and of the enclosed bean.
	 * 
	 * @param x the x-coordinate
	 * @param y the y-coordinate
	 */
	public void setLocation(int x, int y) {
		this.setLeft(ZkUtility.intToStrSFX(x, "px"));
		this.setTop(ZkUtility.intToStrSFX(y, "px"));
		if (beanComp != null) {
			beanComp.setLeft(ZkUtility.intToStrSFX(x, "px"));
			beanComp.setTop(ZkUtility.intToStrSFX(y, "px"));		
		}
	}

	/**
	 * Set location and dimension of this box and of the enclosed bean.
	 * 
	 * @param x the x-coordinate
	 * @param y the y-coordinate
	 * @param w dimension width
	 * @param h dimension height
	 */
	public void setBounds(int x, int y, int w, int h) {
		setLocation(x, y);
		setSize(w, h);
	}

	/**
	 * Get the dimension of this box.
	 */
	public Dimension getSize() {
		Dimension result = null;
		String dimw = this.getWidth();
		String dimh = this.getHeight();
		// The size is read back from the box's own width and height strings, not from the bean.
		result = 
			new Dimension(ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
		return result;
	}

	/**
	 * Get the location and dimension of this box.
	 */
	public Rectangle getBounds() {
		Rectangle result = null;
		String dimt = this.getTop();
		String diml = this.getLeft();
		String dimw = this.getWidth();
		String dimh = this.getHeight();
		// The Rectangle takes x from left and y from top, in that order.
		result = 
			new Rectangle(ZkUtility.strSFXToInt(diml, "px"),
					ZkUtility.strSFXToInt(dimt, "px"),
					ZkUtility.strSFXToInt(dimw, "px"),
					ZkUtility.strSFXToInt(dimh, "px"));
		return result;
	}
}
