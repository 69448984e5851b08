/*
 * Wraps an arbitrary class, loaded by name, in a Swing panel so the runtime can drive it
 * reflectively. The constructor introspects every level of the class hierarchy, collecting event
 * sets, listener method ids and property descriptors, and then builds the instance. It builds the
 * instance either from an explicit parameter signature or by matching the argument values against
 * the public constructors. When the instance is a Component it fills the panel, optionally inside
 * a scroll pane, and the visual and listener overrides forward to it. callMethod, setProperty and
 * getProperty convert runtime numeric and text variables to the target parameter types and call
 * initActiveX before each reflective call. enableEvent installs proxy listeners that route bean
 * callbacks into fireEvent, which turns them into CobolEvents for the registered
 * CobolEventListeners.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ActiveXContainer;
import com.veltera.gui.EventListenerFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeEvent;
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

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class JavaBean extends JPanel {
	static public final String rcsid = "$Id: JavaBean.java,v 1.1 2009/03/23 08:13:51 devuser Exp $";
	/**
	 * Receivers of every CobolEvent built in fireEvent, notified in the order they were added.
	 */
	private Vector cobolEventListeners = new Vector();

	private Object theBean;
	private Class beanType;
	private Component beanComp;
	private ActiveXContainer axContainer;
	/**
	 * Maps each listener method name, uppercased, to the id from Factory.getHashcode; fireEvent
	 * forwards only callbacks whose name is a key here, and an equal name from a later event set
	 * overwrites the earlier entry.
	 */
	private Hashtable eventIds = new Hashtable();
	/**
	 * Holds one key for every introspected event set: the value is NULL_OBJECT while the event is
	 * disabled and the installed proxy listener while it is enabled. findEventDescriptor also uses
	 * the keys as its list of known events.
	 */
	private Hashtable beanEventListenersTable = new Hashtable();
	/**
	 * Ordered from the topmost superclass down to the bean's own class, so findPropertyDescriptor
	 * returns the highest-level descriptor with a matching name.
	 */
	private LinkedList beanProperties = new LinkedList();
	/**
	 * Property name to the strip index last applied by setImageProperty; getProperty returns this
	 * Integer for image properties instead of calling the bean's getter.
	 */
	private Hashtable bitmapProps = new Hashtable();
	/**
	 * Public methods of the bean class, inherited ones included, cached once so that getMethods
	 * can scan them by name.
	 */
	private Method[] beanMethods;
	/**
	 * Passed as the first argument of ScreenUtility.getImage when setImageProperty cuts a strip
	 * out of image.
	 */
	private int bitmapWidth = 16;
	private Image image;
	/**
	 * Sentinel compared by identity, so a stored "no listener" stays distinct from null, which
	 * Hashtable.get returns for an unknown key.
	 */
	private static final Object NULL_OBJECT = "NULL";
	private Font font;
	private Color background;
	private Color foreground;
	/**
	 * Makes destroyActiveX run at most once, whether it is reached through destroy() or through
	 * the hierarchy listener.
	 */
	private boolean isDestroyed;
	/**
	 * Stays null unless the constructor was asked for a scroll bar; setEnabled checks it before
	 * touching the bars.
	 */
	private JScrollPane scrollPane;

	/**
	 * Same as the full constructor, with no scroll bars.
	 */
	public JavaBean(String className, String initSign, Object[] initParams) {
		this(className, initSign, initParams, false, false);
	}

	/**
	 * Any failure while loading, introspecting or constructing is printed and swallowed, leaving
	 * theBean null; the panel then stays empty and the overrides below fall back to the JPanel
	 * behaviour.
	 */
	public JavaBean(String className, String initSign, Object[] initParams,
			boolean hscroll, boolean vscroll) {
		try {
			beanType = Class.forName(className);
			/*
			 * Carichiamo dalla piu' alta alla piu' bassa nella gerarchia
			 * delle classi.
			 */
			Class superCls = beanType.getSuperclass();
			// Each superclass is inserted at index 0, so the root comes first. For example, for C
			// extends B the order is [Object, B, C], and loadBean sees the top of the hierarchy
			// before the class itself.
			Vector v = new Vector();
			while (superCls != null) {
				v.add(0, superCls);
				superCls = superCls.getSuperclass();
			}
			v.addElement(beanType);
			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
				loadBean((Class) e.nextElement());
			}
			// Only public methods are returned, so callMethod can never reach non-public ones.
			beanMethods = beanType.getMethods();

			if (initSign != null) {
				// Costruttore esplicito
				Class[] parTypes = signatureToTypes(initSign);
				// getConstructor needs the exact declared types; conversion applies only to the
				// values afterwards, never to the lookup.
				Constructor constr = beanType.getConstructor(parTypes);
				// Arguments are converted in place in the caller's array. An array longer than the
				// signature throws on parTypes[i] and ends in the catch below.
				if (initParams != null)
					for (int i = 0; i < initParams.length; i++) {
						initParams[i] = checkType(parTypes[i], initParams[i]);
					}
				theBean = constr.newInstance(initParams);
			} else {
				// Costruttore deciso dal sistema
				Constructor[] constrs = this.getConstructors(initParams);
				// Exactly one public constructor may accept the argument values; none raises
				// NoSuchMethodException, and several produce a message listing each candidate
				// signature.
				if (constrs.length == 0)
					throw new NoSuchMethodException();
				else if (constrs.length > 1) {
					StringBuffer errMsg = new StringBuffer(
							"Ambiguous constructor invokation:\n");
					for (int i = 0; i < constrs.length; i++) {
						errMsg.append(new StringBuffer("   ").append(
								getConstructorSignature(constrs[i])).append("\n")
								.toString());
					}
					throw new NoSuchMethodException(errMsg.toString());
				}
				if (initParams != null) {
					// Conversion happens after selection, using the types of the single
					// constructor that matched.
					Class[] parTypes = constrs[0].getParameterTypes();
					for (int i = 0; i < initParams.length; i++) {
						initParams[i] = checkType(parTypes[i], initParams[i]);
					}
				}
				theBean = constrs[0].newInstance(initParams);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		// Non-Component beans leave beanComp null and the panel empty. For Component beans the
		// panel calls the JPanel setFocusable directly, because the override below would forward
		// the call to the bean.
		if (theBean instanceof Component) {
			/*
			 * Il pannello contenitore non e' 'focusable'
			 */
			super.setFocusable(false);
			beanComp = (Component) theBean;

			// A one-row GridLayout makes the only child, the bean or its scroll pane, fill the
			// whole panel.
			setLayout(new GridLayout(1, 0));
			if (vscroll || hscroll) {
				scrollPane = new JScrollPane(beanComp);
				// The scroll pane and both bars are made non-focusable, so focus traversal does
				// not stop on them.
				scrollPane.setFocusable(false);
				scrollPane.getVerticalScrollBar().setFocusable(false);
				scrollPane.getHorizontalScrollBar().setFocusable(false);
				if (vscroll) {
					scrollPane
							.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				}
				if (hscroll) {
					scrollPane
							.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
				}
				add(scrollPane);
			} else {
				add(beanComp);
			}

			if (beanComp instanceof ActiveXContainer) {
				// Rilascio dell'ActiveX quando la bean viene rimossa dal parent
				axContainer = (ActiveXContainer) beanComp;
				// Fires when the bean's own parent becomes null, that is, when the bean is taken
				// out of its direct container, and releases the ActiveX once.
				beanComp.addHierarchyListener(new HierarchyListener() {
					public void hierarchyChanged(HierarchyEvent e) {
						if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == HierarchyEvent.PARENT_CHANGED
								&& beanComp.getParent() == null && !isDestroyed) {
							axContainer.destroyActiveX();
							isDestroyed = true;
						}
					}
				});
			}
		}
	}

	/**
	 * Returns null when construction failed.
	 */
	public Object getBean() {
		return theBean;
	}

	/*
	 * Fa l'introspection di una classe
	 */
	private void loadBean(Class cls) throws IntrospectionException {
		// getBeanInfo(cls, superclass) reports only the features found at the cls level, so across
		// the constructor's loop each level adds its own event sets and properties. Every event
		// set starts disabled. An IntrospectionException aborts the whole constructor.
		BeanInfo bInfo;
		if (cls.getSuperclass() != null)
			bInfo = Introspector.getBeanInfo(cls, cls.getSuperclass());
		else
			bInfo = Introspector.getBeanInfo(cls);
		EventSetDescriptor[] events = bInfo.getEventSetDescriptors();
		for (int i = 0; i < events.length; i++) {
			loadEventInfo(events[i]);
			beanEventListenersTable.put(events[i], NULL_OBJECT);
		}

		PropertyDescriptor[] props = bInfo.getPropertyDescriptors();
		if (props != null) {
			for (int i = 0; i < props.length; i++) {
				beanProperties.add(props[i]);
			}
		}
	}

	/**
	 * True only for a single-argument setter whose parameter type can receive an Icon or an Image,
	 * for example Icon, Image or Object. The Class objects are looked up lazily and cached in the
	 * static fields.
	 */
	private boolean isImageProperty(PropertyDescriptor pd) {
		Method wMeth = pd.getWriteMethod();
		if (wMeth != null) {
			Class[] parTypes = wMeth.getParameterTypes();
			if (parTypes != null
					&& parTypes.length == 1
					&& (parTypes[0]
							.isAssignableFrom(iconClass != null ? iconClass
									: (iconClass = classForName("javax.swing.Icon")))
					|| parTypes[0]
							.isAssignableFrom(imageClass != null ? imageClass
									: (imageClass = classForName("java.awt.Image")))))
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * For example "actionPerformed" is stored under "ACTIONPERFORMED"; fireEvent uppercases the
	 * incoming name in the same way before the lookup.
	 */
	private void loadEventInfo(EventSetDescriptor esd) {
		MethodDescriptor[] methods = esd.getListenerMethodDescriptors();
		if (methods != null && methods.length > 0) {
			for (int i = 0; i < methods.length; i++) {
				String methName = methods[i].getName().toUpperCase();
				int id = Factory.getHashcode(methName);
				eventIds.put(methName, new Integer(id));
			}
		}
	}

	/**
	 * Only JComponent beans take a tooltip; in every other case the call does nothing, and the
	 * panel itself never gets one.
	 */
	public void setToolTipText(String tt) {
		if (beanComp != null && beanComp instanceof JComponent)
			((JComponent) beanComp).setToolTipText(tt);
	}

	// Overrides java.awt.Component method.
	public void setBackground(Color bg) {
		// The colour is stored only when a bean component exists; getBackground returns this
		// stored value, not the bean's actual colour, and returns null until it is set.
		if (beanComp != null) {
			background = bg;
			beanComp.setBackground(bg);
		}
	}

	// Overrides java.awt.Component method.
	public Color getBackground() {
		return background;
	}

	// Rilascio ActiveX
	public void destroy() {
		// No-op for beans that are not ActiveX containers, and after the first release.
		if (axContainer != null && !isDestroyed) {
			axContainer.destroyActiveX();
			isDestroyed = true;
		}
	}

	// Overrides java.awt.Component method.
	public void setForeground(Color fg) {
		// Same rule as setBackground: the value is stored and forwarded only when a bean component
		// exists.
		if (beanComp != null) {
			foreground = fg;
			beanComp.setForeground(fg);
		}
	}

	// Overrides java.awt.Component method.
	public Color getForeground() {
		return foreground;
	}

	// Override di java.awt.Component
	public void setEnabled(boolean e) {
		// With a bean, the panel's own enabled flag is left unchanged; the scroll bars and wheel
		// follow the bean so a disabled bean cannot be scrolled.
		if (beanComp != null) {
			beanComp.setEnabled(e);
			if (scrollPane != null) {
				scrollPane.getVerticalScrollBar().setEnabled(e);
				scrollPane.getHorizontalScrollBar().setEnabled(e);
				scrollPane.setWheelScrollingEnabled(e);
			}
		} else
			super.setEnabled(e);
	}

	// Override di java.awt.Component
	public boolean isEnabled() {
		// Reports the bean's state, matching setEnabled, which only changes the bean.
		if (beanComp != null)
			return beanComp.isEnabled();
		else
			return super.isEnabled();
	}

	// Override di java.awt.Component
	public void setFont(Font f) {
		// Same pattern as the colours: getFont returns the stored font, or null when no bean
		// component exists.
		if (beanComp != null) {
			font = f;
			beanComp.setFont(f);
		}
	}

	// Override di java.awt.Component
	public Font getFont() {
		return font;
	}

	/**
	 * Depth-first, this adds the listener to the container and to every nested Container. Plain
	 * Components are skipped, and children added later do not get the listener.
	 */
	private void addMouseListener(Container c, MouseListener ml) {
		c.addMouseListener(ml);
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof Container)
				addMouseListener((Container) comps[i], ml);
		}
	}

	/**
	 * Walks the same tree as the add helper, so a listener is removed from every level it was
	 * added to, as long as the hierarchy has not changed.
	 */
	private void removeMouseListener(Container c, MouseListener ml) {
		c.removeMouseListener(ml);
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof Container)
				removeMouseListener((Container) comps[i], ml);
		}
	}

	/**
	 * Same recursion as for mouse listeners, so key events typed into any nested Container of the
	 * bean reach the listener.
	 */
	private void addKeyListener(Container c, KeyListener kl) {
		c.addKeyListener(kl);
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof Container)
				addKeyListener((Container) comps[i], kl);
		}
	}

	private void removeKeyListener(Container c, KeyListener kl) {
		c.removeKeyListener(kl);
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof Container)
				removeKeyListener((Container) comps[i], kl);
		}
	}

	/*
	 * Registra il listener su tutta la gerarchia della bean
	 */
	public void addKeyListener(KeyListener l) {
		// A bean that is not a Container gets the listener directly; without a bean, the panel
		// itself gets it.
		if (beanComp != null)
			if (beanComp instanceof Container)
				addKeyListener((Container) beanComp, l);
			else
				beanComp.addKeyListener(l);
		else
			super.addKeyListener(l);
	}

	public void removeKeyListener(KeyListener l) {
		if (beanComp != null)
			if (beanComp instanceof Container)
				removeKeyListener((Container) beanComp, l);
			else
				beanComp.removeKeyListener(l);
		else
			super.removeKeyListener(l);
	}

	/**
	 * Only the bean component itself receives focus listeners; its children do not.
	 */
	public void addFocusListener(FocusListener l) {
		if (beanComp != null)
			beanComp.addFocusListener(l);
		else
			super.addFocusListener(l);
	}

	public void removeFocusListener(FocusListener l) {
		if (beanComp != null)
			beanComp.removeFocusListener(l);
		else
			super.removeFocusListener(l);
	}

	public void addMouseListener(MouseListener l) {
		if (beanComp != null)
			if (beanComp instanceof Container)
				addMouseListener((Container) beanComp, l);
			else
				beanComp.addMouseListener(l);
		else
			super.addMouseListener(l);
	}

	public void removeMouseListener(MouseListener l) {
		if (beanComp != null)
			if (beanComp instanceof Container)
				removeMouseListener((Container) beanComp, l);
			else
				beanComp.removeMouseListener(l);
		else
			super.removeMouseListener(l);
	}

	/**
	 * Forwards to the bean, which is why the constructor calls the JPanel version directly.
	 */
	public void setFocusable(boolean b) {
		if (beanComp != null)
			beanComp.setFocusable(b);
		else
			super.setFocusable(b);
	}

	public boolean isFocusable() {
		if (beanComp != null)
			return beanComp.isFocusable();
		else
			return super.isFocusable();
	}

	/**
	 * Forwards focus to the bean, since the panel made itself non-focusable in the constructor.
	 */
	public void requestFocus() {
		if (beanComp != null)
			beanComp.requestFocus();
		else
			super.requestFocus();
	}

	/**
	 * Picks the overload from the runtime argument values.
	 */
	public Object callMethod(String methodName, Object[] parameters) {
		return callMethod(methodName, null, parameters);
	}

	/**
	 * A signature is a comma-separated list of type names handled by signatureToTypes, and the
	 * lookup with it is exact. Arguments are converted in place. Every failure, including no
	 * match, ambiguity or an exception from the method, is printed and yields null, which is also
	 * the result of a void method.
	 */
	public Object callMethod(String methodName, String signature,
			Object[] parameters) {
		try {
			if (signature != null) {
				Class[] parTypes = signatureToTypes(signature);
				Method meth = beanType.getMethod(methodName, parTypes);
				if (parameters != null)
					for (int i = 0; i < parameters.length; i++)
						parameters[i] = checkType(parTypes[i], parameters[i]);
				if (axContainer != null)
					axContainer.initActiveX();
				return meth.invoke(theBean, parameters);
			} else {
				// Matches by name and argument count, then checks each argument with
				// isAssignableFrom.
				Method[] meths = getMethods(methodName, parameters);
				if (meths.length == 0)
					throw new NoSuchMethodException();
				else if (meths.length > 1) {
					StringBuffer errMsg = new StringBuffer(
							"Ambiguous method invokation:\n");
					for (int i = 0; i < meths.length; i++) {
						errMsg.append(new StringBuffer("   ").append(
								getMethodSignature(meths[i])).append("\n")
								.toString());
					}
					throw new NoSuchMethodException(errMsg.toString());
				}
				if (axContainer != null)
					axContainer.initActiveX();
				// Conversion uses the parameter types of the single selected overload.
				if (parameters != null) {
					Class[] parTypes = meths[0].getParameterTypes();
					for (int i = 0; i < parameters.length; i++)
						parameters[i] = checkType(parTypes[i], parameters[i]);
				}
				return meths[0].invoke(theBean, parameters);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Unknown names return 0. Every shown path returns 0, whether or not the setter was actually
	 * invoked.
	 */
	public int setProperty(String propName, Object value) {
		PropertyDescriptor pd = findPropertyDescriptor(propName);
		if (pd == null)
			return 0;
		if (isImageProperty(pd))
			return setImageProperty(pd, value);
		else
			return setProperty(pd, value);
	}

	/**
	 * A property without a setter is silently ignored. The value is converted to the setter's
	 * parameter type before the invocation.
	 */
	private int setProperty(PropertyDescriptor pd, Object value) {
		if (theBean != null) {
			try {
				Method wMeth = pd.getWriteMethod();
				if (wMeth != null) {
					value = checkType(wMeth.getParameterTypes()[0], value);
					if (axContainer != null)
						axContainer.initActiveX();
					wMeth.invoke(theBean, new Object[] { value });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Image properties return the Integer strip index from bitmapProps, or null if none was ever
	 * set from a numeric variable. Other properties return the getter's result, or null when there
	 * is no getter or the call fails.
	 */
	public Object getProperty(String propName) {
		if (theBean != null) {
			PropertyDescriptor pd = findPropertyDescriptor(propName);
			if (pd == null)
				return null;
			if (isImageProperty(pd)) {
				return bitmapProps.get(pd.getName());
			} else {
				try {
					Method rMeth = pd.getReadMethod();
					if (rMeth == null)
						return null;
					else {
						if (axContainer != null)
							axContainer.initActiveX();
						return rMeth.invoke(theBean, new Object[0]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Only numeric values select a strip; any other value goes to the ordinary setter. For
	 * example, with bitmapWidth 16 and value 3 the call is ScreenUtility.getImage(16, -1, image,
	 * 3). Without a setBitmap image the call does nothing.
	 */
	private int setImageProperty(PropertyDescriptor pd, Object propValue) {
		if (!(propValue instanceof INumericVar)) {
			return setProperty(pd, propValue);
		}
		if (image != null) {
			try {
				int strip = ((INumericVar) propValue).toint();
				Image imgStrip = ScreenUtility.getImage(bitmapWidth, -1, image,
						strip);
				Method wMeth = pd.getWriteMethod();
				if (wMeth != null) {
					Object arg = null;
					Class[] parTypes = wMeth.getParameterTypes();
					if (parTypes.length == 1) {
						// An Image-compatible parameter receives the strip itself; one that
						// accepts an ImageIcon, such as Icon, receives it wrapped. For any other
						// type the method returns before recording the index.
						if (parTypes[0]
								.isAssignableFrom(imageClass != null ? imageClass
										: (imageClass = classForName("java.awt.Image"))))
							arg = imgStrip;
						else if (parTypes[0]
								.isAssignableFrom(imageIconClass != null ? imageIconClass
												: (imageIconClass = classForName("javax.swing.ImageIcon"))))
							arg = new ImageIcon(imgStrip);
						else
							return 0;
						// The index is recorded before the invocation, so it stays recorded even
						// when the setter then throws.
						bitmapProps.put(pd.getName(), new Integer(strip));
						if (axContainer != null)
							axContainer.initActiveX();
						wMeth.invoke(theBean, new Object[] { arg });
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/*
	 * Effettua una conversione di tipo
	 */
	private Object checkType(Class parType, Object src) {
		// When no rule applies, src is returned unchanged and the reflective invoke decides.
		// Examples: an integer variable holding 0 passed to boolean gives false; a non-integer
		// variable passed to int stays the variable itself.
		if (src instanceof INumericVar) {
			if (parType
					.isAssignableFrom((numericVarClass != null ? numericVarClass
									: (numericVarClass = classForName("com.veltera.rts.INumericVar")))))
				return src; /* OK */
			else {
				/*
				 * Se la variabile e' intera si converte a un tipo intero,
				 * altrimenti solo a float o double.
				 */
				INumericVar nv = (INumericVar) src;
				if (!nv.isInteger()) {
					if (parType == float.class) {
						return new Float(nv.tofloat());
					} else if (parType == double.class) {
						return new Double(nv.todouble());
					}
				} else {
					if (parType == byte.class) {
						return new Byte(nv.tobyte());
					} else if (parType == short.class) {
						return new Short(nv.toshort());
					} else if (parType == int.class) {
						return new Integer(nv.toint());
					} else if (parType == long.class) {
						return new Long(nv.tolong());
					} else if (parType == float.class) {
						return new Float(nv.tofloat());
					} else if (parType == double.class) {
						return new Double(nv.todouble());
					} else if (parType == boolean.class) {
						return new Boolean(nv.toint() != 0);
					}
				}
			}
		} else if (src instanceof ICobolVar) {
			if (parType
					.isAssignableFrom(cobolVarClass != null ? cobolVarClass
							: (cobolVarClass = classForName("com.veltera.rts.ICobolVar"))))
				return src; /* OK */
			else if (parType == (stringClass != null ? stringClass
					: (stringClass = classForName("java.lang.String")))) {
				/* Tronchiamo gli spazi */
				return ScreenUtility.rightTrim(src.toString());
			} else if (parType == char.class) {
				String str = src.toString();
				if (str.length() > 0)
					return new Character(str.charAt(0));
			}
		} else if (src instanceof String) {
			String str = (String) src;
			if (parType == (stringClass != null ? stringClass
					: (stringClass = classForName("java.lang.String"))))
				return src;
			else if (parType == char.class) {
				// A plain String converts to char only when it has exactly one character.
				if (str.length() == 1) {
					return new Character(str.charAt(0));
				}
			}
		}
		return src;
	}

	/**
	 * The name is matched case-insensitively against event set names. An already-enabled event
	 * returns early, so the proxy is never registered twice.
	 */
	public void enableEvent(String eventName) {
		if (theBean != null) {
			EventSetDescriptor esd = findEventDescriptor(eventName);
			if (esd == null || (beanEventListenersTable.get(esd) != NULL_OBJECT))
				return;
			try {
				 // These types must match fireEvent's parameters (EventObject, String, boolean),
				 // because the proxy calls that method by name.
				 Class[] parTypes = {
						 eventObjectClass != null ? eventObjectClass : (eventObjectClass = classForName("java.util.EventObject")),
						 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
						 boolean.class };
				Object proxyListener = EventListenerFactory.create(esd.getListenerType(), this,
						"fireEvent", parTypes);
				esd.getAddListenerMethod().invoke(theBean,
						new Object[] { proxyListener });
				// The proxy is recorded only after addListener succeeds; after a failure the event
				// stays disabled.
				beanEventListenersTable.put(esd, proxyListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void disableAllEvents() {
		if (theBean != null) {
			// Replacing the value of an existing key is not a structural change to the Hashtable,
			// so the iteration continues across the put below.
			Iterator i = beanEventListenersTable.keySet().iterator();
			while (i.hasNext()) {
				try {
					EventSetDescriptor esd = (EventSetDescriptor) i.next();
					Object proxyListener = beanEventListenersTable.get(esd);
					if (proxyListener != null && proxyListener != NULL_OBJECT) {
						esd.getRemoveListenerMethod().invoke(theBean,
								new Object[] { proxyListener });
						beanEventListenersTable.put(esd, NULL_OBJECT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void disableEvent(String eventName) {
		if (theBean != null) {
			// Unknown or already disabled events return without any call on the bean.
			EventSetDescriptor esd = findEventDescriptor(eventName);
			if (esd == null || (beanEventListenersTable.get(esd) == NULL_OBJECT))
				return;
			Object proxyListener = beanEventListenersTable.get(esd);
			if (proxyListener == null || proxyListener == NULL_OBJECT)
				return;
			try {
				esd.getRemoveListenerMethod().invoke(theBean,
						new Object[] { proxyListener });
				beanEventListenersTable.put(esd, NULL_OBJECT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called by the proxy listeners, with eventName set to the listener method name. Events whose
	 * source is this wrapper, and property changes that carry this wrapper as their old or new
	 * value, are dropped. Exceptions from CobolEventListeners propagate back through the proxy to
	 * the bean's caller.
	 */
	public void fireEvent(EventObject evt, String eventName, boolean vetoable) throws Exception {
		if (evt.getSource() == this) {
			return;
		}
		if (evt instanceof PropertyChangeEvent) {
			PropertyChangeEvent pcevent = (PropertyChangeEvent) evt;
			Object newValue = pcevent.getNewValue();
			if (newValue == this
					|| pcevent.getOldValue() == this)
				return;
		}
		Integer eId = (Integer) eventIds.get(eventName.toUpperCase());
		if (eId != null) {
			// The event carries the bean as its source, the fixed code 17011, the method id, the
			// original event and the vetoable flag.
			CobolEvent ce = new CobolEvent(theBean, 17011, eId
					.intValue(), evt, vetoable);
			Enumeration e = cobolEventListeners.elements();
			while (e.hasMoreElements()) {
				((CobolEventListener) e.nextElement()).cobolEvent(ce);
			} // while
		}
	} // fireEvent

	/**
	 * Linear search over the event sets; if two names differ only in case, which one is found
	 * depends on Hashtable order.
	 */
	private EventSetDescriptor findEventDescriptor(String eventName) {
		EventSetDescriptor esd;
		Enumeration e = beanEventListenersTable.keys();
		while (e.hasMoreElements()) {
			esd = (EventSetDescriptor) e.nextElement();
			if (esd.getName().equalsIgnoreCase(eventName))
				return esd;
		}
		return null;
	}

	/**
	 * The exact pass runs first, so with properties "text" and "Text" a request for "Text" gets
	 * its exact match before the case-insensitive pass.
	 */
	private PropertyDescriptor findPropertyDescriptor(String propName) {
		PropertyDescriptor pd;
		ListIterator li = beanProperties.listIterator();
		while (li.hasNext()) {
			pd = (PropertyDescriptor) li.next();
			if (pd.getName().equals(propName))
				return pd;
		}

		li = beanProperties.listIterator();
		while (li.hasNext()) {
			pd = (PropertyDescriptor) li.next();
			if (pd.getName().equalsIgnoreCase(propName))
				return pd;
		}
		return null;
	}

	public void addCobolEventListener(CobolEventListener l) {
		cobolEventListeners.addElement(l);
	}

	public void removeCobolEventListener(CobolEventListener l) {
		cobolEventListeners.removeElement(l);
	}

	/**
	 * Affects only later setImageProperty calls; images already set on the bean are not redone.
	 */
	public void setBitmapWidth(int bw) {
		bitmapWidth = bw;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	/**
	 * Must be called before any numeric image property is set; without an image such sets do
	 * nothing.
	 */
	public void setBitmap(Image im) {
		image = im;
	}

	public Image getBitmap() {
		return image;
	}

	/**
	 * Mirrors checkType for overload and constructor matching. null matches any non-primitive
	 * type. Wrapper values match their own boxed or primitive type only, with no widening, so an
	 * Integer does not match a long parameter. INumericVar is tested before ICobolVar, so a value
	 * that is both follows the numeric rules.
	 */
	private static boolean isAssignableFrom(Class parType, Object param) {
		if (param == null) {
			return !parType.isPrimitive();
		} else if (param instanceof INumericVar) {
			if (parType
					.isAssignableFrom((numericVarClass != null ? numericVarClass
									: (numericVarClass = classForName("com.veltera.rts.INumericVar")))))
				return true; /* OK */
			else {
				/*
				 * Se la variabile e' intera sono ammessi i tipi interi,
				 * altrimenti solo float o double.
				 */
				INumericVar nv = (INumericVar) param;
				if (!nv.isInteger()) {
					return parType == float.class || parType == double.class;
				} else {
					return parType == byte.class
					|| parType == short.class
					|| parType == int.class || parType == long.class
					|| parType == float.class || parType == double.class
					|| parType == boolean.class;
				}
			}
		} else if (param instanceof ICobolVar) {
			// A runtime text variable matches its own interface, any type that accepts a String,
			// such as Object, or a char parameter when its text has exactly one character.
			return parType
					.isAssignableFrom(cobolVarClass != null ? cobolVarClass
							: (cobolVarClass = classForName("com.veltera.rts.ICobolVar")))
					|| parType.isAssignableFrom(stringClass != null ? stringClass
							: (stringClass = classForName("java.lang.String")))
					|| parType == char.class && param.toString().length() == 1;
		} else if (param instanceof String) {
			return parType.isAssignableFrom(stringClass != null ? stringClass
					: (stringClass = classForName("java.lang.String")))
					|| parType == char.class && param.toString().length() == 1;
		} else if (param instanceof Character) {
			return parType
					.isAssignableFrom(characterClass != null ? characterClass
							: (characterClass = classForName("java.lang.Character")))
					|| parType == char.class;
		} else if (param instanceof Byte) {
			return parType
					.isAssignableFrom(byteClass != null ? byteClass
							: (byteClass = classForName("java.lang.Byte")))
					|| parType == byte.class;
		} else if (param instanceof Short) {
			return parType
					.isAssignableFrom(shortClass != null ? shortClass
							: (shortClass = classForName("java.lang.Short")))
					|| parType == short.class;
		} else if (param instanceof Integer) {
			return parType.isAssignableFrom(integerClass != null ? integerClass
					: (integerClass = classForName("java.lang.Integer")))
					|| parType == int.class;
		} else if (param instanceof Long) {
			return parType
					.isAssignableFrom(longClass != null ? longClass
							: (longClass = classForName("java.lang.Long")))
					|| parType == long.class;
		} else if (param instanceof Float) {
			return parType
					.isAssignableFrom(floatClass != null ? floatClass
							: (floatClass = classForName("java.lang.Float")))
					|| parType == float.class;
		} else if (param instanceof Double) {
			return parType
					.isAssignableFrom(doubleClass != null ? doubleClass
							: (doubleClass = classForName("java.lang.Double")))
					|| parType == double.class;
		} else if (param instanceof Boolean) {
			return parType
					.isAssignableFrom(booleanClass != null ? booleanClass
							: (booleanClass = classForName("java.lang.Boolean")))
					|| parType == boolean.class;
		} else {
			// Any other object matches by plain instanceof against the parameter type.
			return parType.isInstance(param);
		}
	}

	/**
	 * A null argument array counts as empty, so it selects no-argument methods. An integer numeric
	 * variable can match both int and long overloads, and callMethod then reports an ambiguity.
	 */
	private Method[] getMethods(String name, Object[] params) throws Exception {
		if (params == null)
			params = new Object[0];
		Vector result = new Vector();
		for (int i = 0; i < beanMethods.length; i++)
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
					if (ok) {
						result.addElement(beanMethods[i]);
					}
				}
			}
		Method[] ret = new Method[result.size()];
		result.toArray(ret);
		return ret;
	}

	/**
	 * Builds readable text such as "void setText(java.lang.String)". Array types are written with
	 * brackets, for example "int[][]", rather than the JVM form "[[I".
	 */
	private String getMethodSignature(Method m) throws Exception {
		StringBuffer sb = new StringBuffer();
		// Return type
		Class retType = m.getReturnType();
		if (retType.isArray()) {
			int i = 0;
			while (retType.isArray()) {
				retType = retType.getComponentType();
				i++;
			}
			sb.append(retType.getName());
			for (int j = 0; j < i; j++)
				sb.append("[]");
		} else
			sb.append(retType.getName());
		// Method name
		sb.append(new StringBuffer(" ").append(m.getName()).toString());
		// Parameter(s)
		sb.append("(");
		Class[] params = m.getParameterTypes();
		for (int k = 0; k < params.length; k++) {
			if (k > 0)
				sb.append(",");
			Class parType = params[k];
			if (parType.isArray()) {
				int i = 0;
				while (parType.isArray()) {
					parType = parType.getComponentType();
					i++;
				}
				sb.append(parType.getName());
				for (int j = 0; j < i; j++)
					sb.append("[]");
			} else
				sb.append(parType.getName());
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Same matching as getMethods, applied to the public constructors of the bean class.
	 */
	private Constructor[] getConstructors(Object[] params) throws Exception {
		if (params == null)
			params = new Object[0];
		Vector result = new Vector();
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
				if (ok) {
					result.addElement(constr[i]);
				}
			}
		}
		Constructor[] ret = new Constructor[result.size()];
		result.toArray(ret);
		return ret;
	}

	/**
	 * Constructor.getName gives the fully qualified class name, for example
	 * "javax.swing.JButton(java.lang.String)".
	 */
	private String getConstructorSignature(Constructor c) throws Exception {
		StringBuffer sb = new StringBuffer();
		// Constructor name
		sb.append(c.getName());
		// Parameter(s)
		sb.append("(");
		Class[] params = c.getParameterTypes();
		for (int k = 0; k < params.length; k++) {
			if (k > 0)
				sb.append(",");
			Class parType = params[k];
			if (parType.isArray()) {
				int i = 0;
				while (parType.isArray()) {
					parType = parType.getComponentType();
					i++;
				}
				sb.append(parType.getName());
				for (int j = 0; j < i; j++)
					sb.append("[]");
			} else
				sb.append(parType.getName());
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Spaces are removed and the text is split on commas. Primitive arrays become JVM names, so
	 * "int[][]" counts dim 2 and becomes "[[I"; object arrays become "[Ljava.lang.String;".
	 * Non-primitive names must be fully qualified. An empty signature yields no types.
	 */
	private Class[] signatureToTypes(String sign) throws Exception {
		StringTokenizer stk = new StringTokenizer(sign.replaceAll(" ", ""), ",");
		Vector v = new Vector();
		while (stk.hasMoreTokens()) {
			String tk = stk.nextToken();
			String className;
			int dim = 0;
			int idx;
			if ((idx = tk.indexOf("[]")) >= 0) {
				className = tk.substring(0, idx);
				dim = 1;
				// Each further "[]" is searched for two characters after the previous one, so dim
				// counts every pair of brackets.
				while ((idx = tk.indexOf("[]", idx + 2)) >= 0)
					dim++;
			} else {
				className = tk;
			}
			if (className.equals("char")) {
				if (dim > 0)
					v.addElement(Class.forName(new StringBuffer(getPar(dim))
							.append("C").toString()));
				else
					v.addElement(char.class);
				continue;
			} else if (className.equals("boolean")) {
				if (dim > 0)
					v.addElement(Class.forName(new StringBuffer(getPar(dim))
							.append("Z").toString()));
				else
					v.addElement(boolean.class);
				continue;
			} else if (className.equals("byte")) {
				if (dim > 0)
					v.addElement(Class.forName(new StringBuffer(getPar(dim))
							.append("B").toString()));
				else
					v.addElement(byte.class);
				continue;
			} else if (className.equals("short")) {
				if (dim > 0)
					v.addElement(Class.forName(new StringBuffer(getPar(dim))
							.append("S").toString()));
				else
					v.addElement(short.class);
				continue;
			} else if (className.equals("int")) {
				if (dim > 0)
					v.addElement(Class.forName(new StringBuffer(getPar(dim))
							.append("I").toString()));
				else
					v.addElement(int.class);
				continue;
			} else if (className.equals("long")) {
				if (dim > 0)
					v.addElement(Class.forName(new StringBuffer(getPar(dim))
							.append("J").toString()));
				else
					v.addElement(long.class);
				continue;
			} else if (className.equals("float")) {
				if (dim > 0)
					v.addElement(Class.forName(new StringBuffer(getPar(dim))
							.append("F").toString()));
				else
					v.addElement(float.class);
				continue;
			} else if (className.equals("double")) {
				if (dim > 0)
					v.addElement(Class.forName(new StringBuffer(getPar(dim))
							.append("D").toString()));
				else
					v.addElement(double.class);
				continue;
			} else {
				if (dim > 0)
					v.addElement(Class.forName(new StringBuffer(getPar(dim))
							.append("L").append(className).append(";")
							.toString()));
				else
					v.addElement(Class.forName(className));
			}
		}
		Class[] result = new Class[v.size()];
		v.toArray(result);
		return result;
	}

	/**
	 * Returns n opening brackets; for example 2 gives "[[", the array prefix of a JVM class name.
	 */
	private String getPar(int n) {
		String s = "";
		for (int i = 0; i < n; i++) {
			s = new StringBuffer(s).append("[").toString();
		}
		return s;
	}

	/**
	 * Asks the ActiveX container when there is one, otherwise the Swing event dispatch thread.
	 */
	public boolean isEventDispatchThread() {
		if (axContainer != null) {
			return axContainer.isEventDispatchThread();
		} else {
			return SwingUtilities.isEventDispatchThread();
		}
	}

    /**
     * These static caches are filled lazily on first use and shared by all instances; a concurrent
     * first use only repeats the lookup.
     */
    static Class iconClass;

    static Class imageClass;

    static Class imageIconClass;

    static Class numericVarClass;

    static Class cobolVarClass;

    static Class stringClass;

    static Class eventObjectClass;

    static Class characterClass;

    static Class byteClass;

    static Class shortClass;

    static Class integerClass;

    static Class longClass;

    static Class floatClass;

    static Class doubleClass;

    static Class booleanClass;

    /**
     * A ClassNotFoundException is wrapped in a NoClassDefFoundError with the original as its
     * cause; any Throwable is then rethrown unchecked through rethrow.
     */
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                NoClassDefFoundError error = new NoClassDefFoundError();
                error.initCause(e);
                throw error;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged without being
     * declared. The return type lets callers write "throw rethrow(t)" so the compiler sees that
     * the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
            throws T {
        throw (T) thrown;
    }


}
