/*
 * Links a server-driven window to a ZK browser window through a BorderedFrame held in mainWindow.
 * The server creates the window with a type and a parent id, then sets font, size, layout, colours
 * and controls through ids resolved in the client's id table. Browser events (close, client info,
 * resize, maximize) come back through listeners and are turned into RemoteRecordAccept records
 * pushed onto the frame's queue. Cell width and height turn character columns and lines into
 * pixels, so the font or cell size must be set before sizing, placing or adding controls. Focus
 * changes are tracked in current and previous owner fields, plus a per-field snapshot of input
 * values.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.CobolFocusable;
import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.LocLinkedList;
import com.veltera.gui.ParamElementIntString;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.rts.GuiDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.ClientInfoEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.KeyEvent;
import org.zkoss.zk.ui.event.MaximizeEvent;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.event.SizeEvent;
import org.zkoss.zul.Window;

public class RemoteDisplayWindow
			extends RemoteBaseGUIWindow
			implements com.veltera.gui.Constants,
	        EventListener {
  
  public final String rcsid  = "$Id: RemoteDisplayWindow.java,v 1.116 2009/01/16 10:10:24 devuser Exp $";
  
  /**
   * Code sent in the record that windowClosing pushes when the user closes the window.
   */
  static final int W_CLOSE = 201; 

  
  /**
   * Background thread behind startTimer: it sleeps, then pushes a priority record onto the frame's
   * queue, but only if the window has not been destroyed. Interrupting it through stopTimer ends
   * the sleep and skips the push.
   */
  private class PicobolTimer extends Thread {
		private long delay;
		public PicobolTimer(long h_seconds) {
			super();
			// The argument is multiplied by 10 to give the sleep in milliseconds, so 150 gives
			// 1500 ms.
			delay = h_seconds * 10;
		}
		public void run() {
			try {
				sleep(delay);
				if (mainWindow != null) {
					mainWindow.pushWithPriority(
							new CobolEventCouple(
									RemoteDisplayWindow.this, 
									new RemoteRecordAccept(
											19, 
											90000, 0)));
				}
			} catch (InterruptedException e) {

			}
		}
	}

  /**
   * Window type code from the server; isMainApplicationWindow, windowClosing and setModal each
   * test particular values of it.
   */
  protected int type = -1;
  protected boolean resizable = false;
  protected boolean autoResize = false;
  /**
   * Size limits in character cells; 0 means no limit in resizeWindowAndComponents. They are set
   * only while resizable is true.
   */
  protected float maxColumns;
  protected float maxLines;
  protected float minColumns;
  protected float minLines;

  protected boolean withSystemMenu;
  protected int fontId = -1;
  protected LocalFontCmp font;

  protected int theObject;
  
  /**
   * Pixel size of one character cell, normally taken from the current font.
   */
  protected float cellWidth;
  protected float cellHeight;

  
  /**
   * ZK-side frame; it is null before initW and after destroy, which is what isInitialized reports.
   */
  public BorderedFrame mainWindow=null; 

  protected RemoteDisplayWindow parent; 
  
  
  protected RemoteMenu menu; 
  
  /**
   * Count of open modal children, kept by the children's add/remove/destroy calls; while it is
   * non-zero, windowClosing pushes no close record.
   */
  private int modalWindowChildren = 0;

  
  private int foregroundIndex = -1;
  private int backgroundIndex = -1;
  private Rectangle maxBounds;
  private int mouseFlags;

	
	private String layouttype;

	private String layoutdefaults;

	private EventListener resizeListener;

	/**
	 * Last accepted pixel size; resizeWindowAndComponents compares against it to skip repeats.
	 */
	private int width;

	private int height;

	private LocLinkedList childSubWindow;

	private boolean noCloseStyle;
	private CobolFocusable focusOwner;

private CobolFocusable previousFocusOwner;
  
  /**
   * Clamps the requested pixel size to the min/max cell limits. For example, cellWidth 8 and
   * maxColumns 80 give a maxWidth of 640, so w=700 becomes 640. A clamped size is applied and laid
   * out, then returns true without storing width/height or notifying the server. An unclamped size
   * equal to the stored one returns false. Otherwise it stores the size and pushes a resize
   * notification. resizeBF chooses whether the ZK window itself is resized or only laid out.
   */
  public boolean resizeWindowAndComponents(boolean resizeBF, int w, int h) {
		if (!resizable) {
			return false;
		}

		boolean wrongSize = false;

		mainWindow.getSize();
		int maxWidth = (int) (maxColumns * getCellWidth());
		int maxHeight = (int) (maxLines * getCellHeight());
		int minWidth = (int) (minColumns * getCellWidth());
		int minHeight = (int) (minLines * getCellHeight());
		if (maxWidth > 0 && w > maxWidth) {
			w = maxWidth;
			wrongSize = true;
		}
		if (minWidth > 0 && w < minWidth) {
			w = minWidth;
			wrongSize = true;
		}
		if (maxHeight > 0 && h > maxHeight) {
			h = maxHeight;
			wrongSize = true;
		}
		if (minHeight > 0 && h < minHeight) {
			h = minHeight;
			wrongSize = true;
		}

		if (wrongSize) {
			if (resizeBF) {
				mainWindow.getMyWindow().setSize(w, h);
			}
			if (hasLayout) {
				mainWindow.getLayout().layoutContainer(new Dimension(w, h));
			}
			mainWindow.getJFrame().invalidate();

			return true;
		}

		if (w == width && h == height) {
			return false;
		}
		if (hasLayout) {
			if (resizeBF) {
				mainWindow.getMyWindow().setSize(w, h);
			}
			mainWindow.getLayout().layoutContainer(new Dimension(w, h));
			mainWindow.getJFrame().invalidate();
		}
		width = w;
		height = h;
		// Sizes are sent in whole cells times 100 after integer division: h=400 with cellHeight 16
		// gives 25*100 = 2500.
		short ed1 = (short) ((h / getCellHeight()) * 100);
		int ed2 = (w / getCellWidth()) * 100;
		RemoteRecordAccept rra = new RemoteRecordAccept(6, 
				GuiDef.W_EVENT, 
				GuiDef.NTF_RESIZED, 
				ed1, 
				ed2, 
				true, 
				true, 
				true);
		CobolEventCouple cc = new CobolEventCouple(this, rra);
		mainWindow.push(cc);

		return true;
	}

  private Hashtable mnemonicTable = new Hashtable();
  private boolean firstActivation = true;
  private boolean visible = true;
  /**
   * Set only when setSize installs a layout manager; reset by unsetLayoutManager.
   */
  private boolean hasLayout;

private CobolFocusable newLocalFocusOwner;

/**
 * Values of input fields captured as they lost focus, each with a server id, in most-recent-last
 * order; oldfocushnd maps server id to the same element so a field has at most one entry.
 */
private ParamVector oldfocusvalues;

private Hashtable oldfocushnd;
  
  public final static int TITLE_TOP_LEFT = 1;
  public final static int TITLE_TOP_CENTER = 2;
  public final static int TITLE_TOP_RIGHT = 3;
  public final static int TITLE_BOTTOM_LEFT = 4;
  public final static int TITLE_BOTTOM_CENTER = 5;
  public final static int TITLE_BOTTOM_RIGHT = 6;
  public final static int TITLE_FULL_CENTER = 7;
  
  /**
   * Sentinel meaning no coordinate was given; the location methods replace it with the current
   * position.
   */
  private static final int INVALID_COOR = -99999;

  /**
   * A non-null desktop overrides any desktop initWDSK would otherwise find. The child sub-window
   * list is created after the frame exists.
   */
  public RemoteDisplayWindow(Events evs, GuiFactoryImpl gf, 
                            int t, int pwId, Desktop d)
  {
    super(gf);
    if(d != null )
      this.dsk = d;
    initW(evs, t, pwId);
    childSubWindow = new LocLinkedList();
  }
  
  public void setId(int wId)
  {
    theObject = wId;
  }
  
  public int getId()
  {
    return theObject;
  }

  
  /**
   * The previous owner is updated only when a real owner is being replaced, so clearing to null
   * never loses it.
   */
  public void setFocusOwner(CobolFocusable cf)
  {
		if (focusOwner != null) {
			previousFocusOwner = focusOwner;
    }
    focusOwner = cf;
  }
  
  public CobolFocusable getFocusOwner()
  {
    return focusOwner;
  }

public CobolFocusable getPreviousFocusOwner()
{
	return previousFocusOwner;
}
  
  public void addMnemonic(char c, RemoteBaseGUIControl comp) {
  ;
  }
  
  public void removeMnemonic(RemoteBaseGUIControl comp) {
  ;
  }

  public void removeMnemonic(char c, RemoteBaseGUIControl comp)
  {
  
  }
  
  public RemoteBaseGUIControl getMnemonic(char c)
  {
    return null;
  }

  public void checkMnemonic(KeyEvent evt)
  {
  
  }
  
  /**
   * Sends a focus-lost event to the current owner and keeps it as the previous owner, so
   * getLastFocusOwnerID still reports it.
   */
  public void clearFocusOwner()
  {
		if (focusOwner != null) {
	    previousFocusOwner = focusOwner;
	    
        focusOwner
				.processCobolFocusEvent(new CobolFocusEvent(focusOwner, null,
				                        CobolFocusEvent.COBOLFOCUS_LOST, false));
		focusOwner = null;
    }
  }
  
  private int getMouseExc(MouseEvent me, int code)
  {
    return 0;
  }
  
  protected void handleMouseEvents(MouseEvent evt)
  {
		if (mouseFlags != 0 && mainWindow != null) {
			return;
		}
  }
 
  

 
  /**
   * A top-level window takes the desktop of the current ZK execution if none was supplied; a child
   * always shares its parent's desktop. firstdskpg ends up as the first page the desktop's
   * collection yields, or null if there are none.
   */
  private void initWDSK() {
		if (parent == null) {
			if (dsk == null) {
				if (Executions.getCurrent() != null) {
				dsk = Executions.getCurrent().getDesktop();
					disableDesktop();
				}
			}
		} else {
			dsk = parent.getDesktop();
		}

		Collection c = dsk.getPages();
		firstdskpg = null;
		if (c != null) {
			Page ctl = null;
			for (Iterator ctlLI = c.iterator(); ctlLI.hasNext();) {
				ctl = (Page) ctlLI.next();
				if (firstdskpg == null) {
					firstdskpg = ctl;
				}
			}
		}
  }
  
  /**
   * The parent must be resolved before initWDSK, because a child takes its desktop from it. The
   * frame is created as a child of the parent's frame when there is one.
   */
  private void initW(Events evs, int t, int pwId) {
		type = t;
		events = evs;
		parent = (RemoteDisplayWindow) gf.getClient().getId(pwId);

		initWDSK();

		mainWindow = parent != null ? new BorderedFrame(this, parent.getMainWindow(), type) : new BorderedFrame(this,
				(BorderedFrame) null, type);

    addwlistener();
  }

	/**
	 * onCancel and onOK reach this object's onEvent. Close requests go through windowClosing.
	 * Client info reports the browser's desktop and screen size to the factory and to
	 * setDesktopDim.
	 */
	void addwlistener() {
		mainWindow.getJFrame().addEventListener("onCancel", this);
		mainWindow.getJFrame().addEventListener("onOK", this);
		mainWindow.getJFrame().addEventListener("onClick", new EventListener() {
			public void onEvent(Event event) throws Exception {
				if ((event) instanceof MouseEvent) {

				}
			}
		});
		mainWindow.getJFrame().addEventListener("onClose", new EventListener() {
			public void onEvent(Event event) throws Exception {
				event.stopPropagation();
				windowClosing();
			}
		});

		mainWindow.getJFrame().addEventListener("onClientInfo", new EventListener() {
			public void onEvent(Event event) throws Exception {
				if ((event) instanceof ClientInfoEvent) {
					event.stopPropagation();
					ClientInfoEvent cie = (ClientInfoEvent) event;
					gf.setDesktopSize(cie.getDesktopWidth(), cie.getDesktopHeight());
					gf.setScreenSize(cie.getScreenWidth(), cie.getScreenHeight());
					setDesktopDim(cie.getDesktopWidth(), cie.getDesktopHeight());
				}
			}
		});
	}
  
  
  /**
   * Does nothing for windows styled A_NO_CLOSE or while modal children are open. Otherwise, for
   * the types isMainApplicationWindow accepts or windows with a system menu, it lets the focused
   * control finish losing focus and then queues the W_CLOSE record. Any other window ignores the
   * close.
   */
  public void windowClosing() {
		if (noCloseStyle) {
			return;
		}

		if (modalWindowChildren == 0 && (type == 3 || type == 6 || withSystemMenu)) {
			if (getFocusOwner() != null) {
				((RemoteBaseGUIControl)getFocusOwner()).requestFocusLostComponent(this);
			}

			if (mainWindow != null) {
				mainWindow.push(new CobolEventCouple(
						RemoteDisplayWindow.this,
						new RemoteRecordAccept(21, W_CLOSE, 0)));
			}
		}
  }
  
  protected void setDefaultButton(RemotePushButton db) {
		super.setDefaultButton(db);

		if (db != null) {
			mainWindow.setDefaultButton((Component) db.getComponent());
		} else {
			mainWindow.setDefaultButton(null);
		}
  }
  
  /**
   * A null temporary button falls back to the permanent default button, or to none.
   */
  protected void setTemporaryDefaultButton(RemotePushButton db)
  {
    super.setTemporaryDefaultButton(db);

		if (db != null) {
	    mainWindow.setDefaultButton((Component)db.getComponent());
		} else {
			if (super.getDefaultButton() != null) {
				mainWindow.setDefaultButton((Component) super.getDefaultButton().getComponent());
			} else {
				mainWindow.setDefaultButton(null);
			}
		}
  }
  
  public boolean isMainApplicationWindow()
  {
    return (type == 3) 
		    || (type == 6);
  }
  
  public BorderedFrame getMainWindow()
  {
    return mainWindow;
  }


	/**
	 * Returns the existing id when the requested font matches the current one. Otherwise it
	 * registers a new font in the client's id table and takes the cell size from its metrics.
	 */
	public int setFont(String name, int style, int size) {

		if (font != null && LocalFontCmp.equals(font, name, style, size)) {
			return fontId;
		}

		fontId = gf.getClient().setId(font = new ZKFontCmp(gf, name, style, size, false));
		setCellWidth(font.getWidth());
		setCellHeight(font.getHeight());
		return fontId;
	}

	/**
	 * An id that does not resolve to a font leaves font null and sets fontId to 0, keeping the old
	 * cell size.
	 */
	public void setFont(int fi) {

		LocalFontCmp tmpfont = (LocalFontCmp) gf.getClient().getId(fi);

		if (font != null && font.equals(tmpfont)) {
			return;
		}
		fontId = fi;
		font = tmpfont;

		if (font != null) {
			setCellWidth(font.getWidth());
			setCellHeight(font.getHeight());

			if (mainWindow != null) {
				mainWindow.getMyWindow().setFont(font.getFont());
			}
		} else {
			fontId = 0;
		}
	}
  

  public Insets getInsets()
  {
    return null;
  }
  
  public void setLocation(int x, int y) {
		mainWindow.setLocation(x, y);
	}
  
	/**
	 * Centres this window within the owner's width and height, clamping at 0. An 800x600 owner and
	 * a 400x300 window give (200,150). The result is a position relative to the owner's size, not
	 * offset by the owner's own x/y.
	 */
	public void setDefaultLocation(int ownerWindowID) {
		RemoteDisplayWindow rw = (RemoteDisplayWindow) gf.getClient().getId(ownerWindowID);

		Rectangle rwBounds = rw.mainWindow.getBounds();
		Dimension sz = mainWindow.getSize();

		int startX = (rwBounds.width - sz.width) / 2;
		if (startX < 0) {
			startX = 0;
		}
		int startY = (rwBounds.height - sz.height) / 2;
		if (startY < 0) {
			startY = 0;
		}
		mainWindow.setLocation(startX, startY);
	}

	/**
	 * Turns columns and lines into pixels with the current cell size. With autoResize, an unset
	 * maximum becomes this initial size. A layout is built only if setLayoutManager ran earlier
	 * with "LM-RESIZE" or "LM-SCALE" (any case); other names leave no layout.
	 */
	public void setSize(float cols, float lines) {
		width = (int) (cols * getCellWidth());
		height = (int) (lines * getCellHeight());
		mainWindow.isResizable();
		mainWindow.setInitD(width, height, cols, lines, font);
		if (autoResize) {
			if (maxColumns == 0) {
				maxColumns = cols;
			}
			if (maxLines == 0) {
				maxLines = lines;
			}
		}

		if (layouttype != null) {
			ZKVelteraLayout layout = null;
			if (layouttype.equalsIgnoreCase("LM-RESIZE")) {
				layout = new ZKResizeLayout(mainWindow);
			} else if (layouttype.equalsIgnoreCase("LM-SCALE")) {
				layout = new ZKScaleLayout(mainWindow, layoutdefaults);
			}
			if (layout != null) {
				hasLayout = true;
				mainWindow.setLayout(layout);
			}
		}
	}
  
  public void remove(int controlID)
  {
    remove(controlID, true);
  }
 
  /**
   * Detaches the control's component and any image component, drops it from childGraphics and from
   * the layout, and sends focus-lost first if it held focus, so focusOwner never points at a
   * removed control. Toolbars are detached through the frame instead.
   */
  public void remove(int controlID, boolean wait)
  {
    Object o = gf.getClient().getId(controlID);
    if (o instanceof RemoteBaseGUIControl)
    {
      RemoteBaseGUIControl comp = (RemoteBaseGUIControl) o;
      if (wait) {
        mainWindow.remove((Component)comp.getComponent());
        if (comp.getImageComponent() != null) {
        	mainWindow.remove(comp.getImageComponent());
        }
      } else {
        mainWindow.remove((Component)comp.getComponent());
        if (comp.getImageComponent() != null) {
        	mainWindow.remove(comp.getImageComponent());
        }
      }
      childGraphics.remove(comp.getComponent());
      if (comp == focusOwner)
      {
        focusOwner.processCobolFocusEvent(
                   new CobolFocusEvent(focusOwner, null, 
                                       CobolFocusEvent.COBOLFOCUS_LOST, 
                                       false));
        focusOwner = null;
      }
			
		ZKVelteraLayout lm = mainWindow.getLayout();
		if (lm != null)
			lm.removeLayoutComponent(comp);
    }
    else if (o instanceof RemoteDisplayToolBar)
    {
      mainWindow.removeToolBar((RemoteDisplayToolBar)o);
    }
  }
  
  public void close(int controlID, boolean nodisp)
  {
    gf.getClient().getId(controlID);
  }

  /**
   * Rank used as the ZK z-index: passive bitmaps 1, tabs 2, filled frames 3, other frames 4,
   * ordinary controls 5, input fields 6. Input fields therefore sit above frames and backgrounds.
   */
  private static int getZOrder(RemoteBaseGUIControl rbgc) {
		if (rbgc.getType() == "bitmap" && !((RemoteBitmap) rbgc).hasEvents()) {
			return 1;
		}
		if (rbgc.getType() == "tab") {
			return 2;
		}
		if (rbgc.getType() == "frame") {
			if (((RemoteFrame) rbgc).hasFillColor()) {
				return 3;
			} else {
				return 4;
			}
		}
		if (rbgc.isInputField()) {
			return 6;
		}
		return 5;
  }

  /**
   * True only for a tab whose bounds enclose a frame, or a frame whose bounds enclose a tab.
   */
  private static boolean contains(RemoteBaseGUIControl rbgc1, RemoteBaseGUIControl rbgc2) {
		if (rbgc1.getType() == "tab") {
			return rbgc2.getType() == "frame" && rbgc1.getComponent().getBounds().contains(rbgc2.getComponent().getBounds());
		} else if (rbgc1.getType() == "frame") {
			return rbgc2.getType() == "tab" && rbgc1.getComponent().getBounds().contains(rbgc2.getComponent().getBounds());
		} 
		return false;
  }
  
  /**
   * The z-index is set from getZOrder, and the image component is added before the main one.
   * Layout limits are converted from cells to pixels with the current cell size. After
   * registration, a maximized window is laid out again at the desktop size, or at the last browser
   * resize size if one was recorded.
   */
  private void addchild(RemoteBaseGUIControl rbgc) {
    rbgc.setParentToolbar(null);
    Component[] controls = mainWindow.getComponents();
		if (controls != null) {
			for (int index = 0; index < controls.length - 1; index++) {
				if (controls[index] == rbgc.getComponent()) {
					// already a child of this window
					return;
				}
				RemoteBaseGUIControl c = (RemoteBaseGUIControl) childGraphics.get(controls[index]);
				if (c != null) {
					if (contains(c, rbgc) || (getZOrder(rbgc) - getZOrder(c)) <= 0) {
						break;
					}
				} 
			}
		}
		if (rbgc.getComponent() instanceof HtmlBasedComponent) {
			((HtmlBasedComponent) rbgc.getComponent()).setZIndex(getZOrder(rbgc));
		}
		if (rbgc.getImageComponent() != null) {
			((HtmlBasedComponent) rbgc.getImageComponent()).setZIndex(getZOrder(rbgc));
			mainWindow.add(rbgc.getImageComponent());
		}
		
		mainWindow.add((Component) rbgc.getComponent());
		
		   ZKVelteraLayout lm = mainWindow.getLayout();
	       if (lm != null)
	       {
	           ZKVelteraLayout.LayoutData lData = new ZKVelteraLayout.LayoutData(
	        		   rbgc,
	        		   rbgc.getMaxWidth() * getCellWidth(),
	        		   rbgc.getMinWidth() * getCellWidth(),
	        		   rbgc.getMaxHeight() * getCellHeight(),
	        		   rbgc.getMinHeight() * getCellHeight(),
	        		   rbgc.getLayoutData(lm));
	           lm.addLayoutComponent(rbgc,lData);
	       }
		childGraphics.put(rbgc.getComponent(), rbgc);
		if (lm != null && mainWindow.getJFrame().isMaximized()) {
			mainWindow.getLayout().layoutContainer(new Dimension(desktopW, desktopH));
			mainWindow.getJFrame().invalidate();
		} else if (lm != null && (resizeW > 0 || resizeH > 0)) {
			mainWindow.getLayout().layoutContainer(new Dimension(resizeW, resizeH));
			mainWindow.getJFrame().invalidate();
		}
  }
  public void add(int controlID)
  {
    Object o = gf.getClient().getId(controlID);
    if (o instanceof RemoteBaseGUIControl)
    {
      RemoteBaseGUIControl comp = (RemoteBaseGUIControl) o;
      addchild(comp);
    }
    else if (o instanceof RemoteDisplayToolBar)
    {
      mainWindow.addToolBar((RemoteDisplayToolBar)o);
    }
  }
  
  /**
   * The index argument is not used; placement is the same as in add(int).
   */
  public void add(int controlID, int index)
  {
    RemoteBaseGUIControl comp = (RemoteBaseGUIControl) gf.getClient().getId(controlID);
    addchild(comp);
  }
  
  /**
   * Detaches the old menu by setting its parent window to -1. A menu bar is installed only when
   * the menu has children, and the menu is told this window's id, so setId should come first.
   */
  public void setMenu(RemoteMenu m) {

		if (menu != null) {
			menu.setParentWindow(-1);
		}

		menu = m;
		if (menu != null) {
			if (menu.children.size() > 0) {
				menu.translateToMenuBar();
				mainWindow.setJMenuBar(menu.getMenuBar());
			}
			menu.setParentWindow(theObject);
		} else {
			mainWindow.setJMenuBar(null);
		}
	}
  
   public void setActiveWindow(boolean a)
   {
     activeWindow = a;
     mainWindow.setActive(a);
   }
  
  public void setTitle(String t) {
		if (mainWindow != null) {
			mainWindow.setTitle(t);
		}
	}
  
  public void setTitlePosition(int t) {

  }

  /**
   * Parameters arrive in red, blue, green order and are reordered for the Color constructor.
   */
  public void setBackground(int r, int b, int g) {
		if (mainWindow != null) {
			Color newC = new Color(r, g, b);
			mainWindow.setBackground(newC);
			mainWindow.getMyWindow().setBackground(newC);
		}
	}
  
	public void setBackgroundIdx(int idx) {
		setBackgroundIdx(idx, false);
	}

	/**
	 * A palette index with no colour changes nothing. For sub-windows the index is recorded but
	 * the frame's colour is left as it is.
	 */
	public void setBackgroundIdx(int idx, boolean issubwin) {
		if (mainWindow != null) {
			Color newC = gf.getRemotePalette().getDefaultColor(idx);
			if (newC != null) {
				backgroundIndex = idx;
				if (!issubwin) {
					mainWindow.setBackground(newC);
					mainWindow.getMyWindow().setBackground(newC);
				}
			}
		}
	}

  public void setForeground(int r, int b, int g) {
		if (mainWindow != null) {
			Color newC = new Color(r, g, b);
			mainWindow.setForeground(newC);
			mainWindow.getMyWindow().setForeground(newC);
		}
	}

	public void setForegroundIdx(int idx) {
		setForegroundIdx(idx, false);
	}

	public void setForegroundIdx(int idx, boolean issubwin) {
		if (mainWindow != null) {
			Color newC = gf.getRemotePalette().getDefaultColor(idx);
			if (newC != null) {
				foregroundIndex = idx;
				if (!issubwin) {
					mainWindow.setForeground(newC);
					mainWindow.getMyWindow().setForeground(newC);
				}
			}
		}
	}
  
  public void setScreenSize(int size)
  {
    setMaxSize(size);
    repaintTerminal(null);
  }

  public int getType() {return type;}

	/**
	 * Destroys every child control, drops the terminal gate id and the resize listener, and gives
	 * back the parent's modal count if this window is modal. It then disposes the frame.
	 * Afterwards mainWindow is null, and the many methods that use it without a check must not be
	 * called.
	 */
	public void destroy() {
		if (childGraphics != null) {
			synchronized (childGraphics) {
				for (Enumeration ctlLI = childGraphics.elements(); ctlLI.hasMoreElements();) {
					RemoteBaseGUIControl ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
					ctl.destroy();
				}
			}
		}
		
		gf.getClient().delId(terminalDisplayGateId);
		
		if (resizeListener != null) {
			mainWindow.getJFrame().removeEventListener("onSize", resizeListener);
		}
		
		if (parent != null) {
			if (mainWindow.isModal()) {
				parent.modalWindowChildren--;
			}
		}
		
		mainWindow.setJMenuBar(null);
		
		mainWindow.dispose();
		mainWindow = null;
		events = null;
		resizeListener = null;
	}
	
	public Object getFontRenderContext() {
		return mainWindow.frc;
	}

  public void toFront() {
  }

  public java.awt.Rectangle getMainBounds() {
    return mainWindow.getBounds();
  }

  public Rectangle getBounds()
  {
    return mainWindow.getBounds();
  }

  public Color getBackground()
  {
    return mainWindow.getMyWindow().getBackground();
  }

	public int getBackgroundIdx() {
		return backgroundIndex;
	}

	public boolean getBoxed() {
		return false;
	}

	/**
	 * Resets fontId to 0 when the stored id no longer resolves to a font.
	 */
	public int getFont() {
		LocalFontCmp tmpfont = (LocalFontCmp) gf.getClient().getId(fontId);

		if (tmpfont == null) {
			fontId = 0;
		}

		return fontId;
	}

  public Color getForeground() {
		return mainWindow.getMyWindow().getForeground();
  }

	public int getForegroundIdx() {
		return foregroundIndex;
	}

  public int getTheObjectId() {return theObject;}
  
  public String getTitle() {
		if (mainWindow == null) {
			return "";
		} else {
			return (mainWindow.getTitle());
		}
  }


	public boolean getWrap() {
		return false;
	}

  public boolean isGraphical() {
		return false;
	}
  
  public void setAutoResize(boolean as)
  {
    autoResize = as;
    mainWindow.setAutoResize(as);
  }
  
  public boolean getAutoResize()
  {
    return autoResize;
  }

  /**
   * Each max/min setter is ignored unless setResizable(true) came first.
   */
  public void setMaxLines(int maxLines) {
		if (resizable) {
			this.maxLines = maxLines;
		}
  }
  
  public void setMaxSize(int maxSize){
		if (resizable) {
			this.maxColumns = maxSize;
		}
  }
  
  public void setMinLines(int minLines){
		if (resizable) {
			this.minLines = minLines;
		}
  }
  
  public void setMinSize(int minSize){
		if (resizable) {
			this.minColumns = minSize;
		}
  }
  
  public void setPopupArea(){
  
  }
  
  public void setResizable(boolean r){
    resizable = r;
    mainWindow.setResizable(r);
  }
  
  public boolean getResizable(){
    return resizable;
  }
  
  public void setScroll(boolean s){
  
  }
  
  public void setEnabled(boolean b){
  mainWindow.setEnabled(b); 
  }
  
  public boolean isEnabled(){
      return mainWindow.isEnabled();
    }
  
  /**
   * Becoming visible again marks the next activation as a first one.
   */
  public void setVisible(boolean b){
      if (b && !visible) {
        firstActivation = true;
      }
      visible = b;
      mainWindow.setVisible(b);
  }
  
  public void setWithSystemMenu(boolean b){
    withSystemMenu = b;
  }
  
  public int getCellHeight() {return (int) cellHeight;}
  public float getCellHeightF() {
	return cellHeight;
  }
  public int getCellWidth(){return (int) cellWidth;}
  public float getCellWidthF() {
   	return cellWidth;
   }
  
  public void setCellHeight(float ch){cellHeight =  ch;}
  public void setCellWidth(float cw){cellWidth = cw;}
  
	/**
	 * Measures a temporary font only to take its cell size; the window's font is unchanged.
	 */
	public void setCellWidth(String fontName, int fontStyle, int fontSize) {
		setCellWidth(new ZKFontCmp(gf, fontName, fontStyle, fontSize, false).getWidth());
	}

	public void setCellHeight(String fontName, int fontStyle, int fontSize) {
		setCellHeight(new ZKFontCmp(gf, fontName, fontStyle, fontSize, false).getHeight());
	}

  public void setMouseFlags(int mf){
	mouseFlags = mf;
  }
  public int getMouseFlags(){
	return mouseFlags;
  }
	
  public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}
  
  public void handleResponse(int eventAction, RemoteRecordAccept rra, boolean isHotKeyEvent) {
  }
  
  public boolean isInitialized() {
		return mainWindow != null;
  }
  
  void addParentModalChildrenCount() {
		if (parent != null) {
			parent.modalWindowChildren++;
		}
  }
  
  /**
   * Guarded at zero, unlike the decrement in destroy.
   */
  void removeParentModalChildrenCount() {
		if (parent != null) {
			if (parent.modalWindowChildren > 0) {
				parent.modalWindowChildren--;
			}
		}
  }
  
	/**
	 * Only windows of type 5 take the modal flag.
	 */
	public void setModal(boolean m) {
		if (type == 5) {
			mainWindow.setModal(m);
		}
	}

  public void setPopupMenu(RemoteMenu pm) {
  ;
  }

	/**
	 * Only A_NO_CLOSE is recognised; it makes windowClosing ignore close requests.
	 */
	public void setStyle(int s) {
		if (s == ParamsValues.A_NO_CLOSE) {
			noCloseStyle = true; 
		}
  }

  /**
   * Maximize works when resizable or autoResize is set, and it resizes to the desktop size once
   * the client has reported it. Restore needs resizable without autoResize, and it reads the
   * frame's size before leaving the maximized state.
   */
  public void setAction(float cv) {
		switch ((int) cv) {
		case GuiDef.ACTION_MAXIMIZE: // maximize
			if ((resizable && !autoResize) || autoResize) {
				mainWindow.setState(Frame.MAXIMIZED_BOTH);
				mainWindow.getJFrame().setMaximized(true);

				if (desktopW > 0 && desktopH > 0) {
					resizeWindowAndComponents(false, desktopW, desktopH);
				}
			}
			break;

		case GuiDef.ACTION_RESTORE: // restore
			if (resizable && !autoResize) {
				Dimension size = mainWindow.getSize();
				mainWindow.setState(Frame.NORMAL);
				mainWindow.getJFrame().setMaximized(false);
				resizeWindowAndComponents(false, size.width, size.height);
			}
			break;
		}
  }

  public void setTitleBar(boolean b) {
		mainWindow.setTitleBar(b);
  }

	/**
	 * Each call starts a new thread and replaces the reference, so stopTimer only reaches the
	 * latest one.
	 */
	public void startTimer(long hSeconds) {
		pTimer = new PicobolTimer(hSeconds);
		pTimer.start();
	}

	private PicobolTimer pTimer;

	public void stopTimer() {
		if (pTimer != null && !pTimer.isInterrupted()) {
			pTimer.interrupt();
		}
	}
  
  public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
  /**
   * Focuses the ZK window and then clears the control focus owner, sending it focus-lost.
   */
  public void requestFocus()
  {
    mainWindow.getMyWindow().requestFocus();
    
    clearFocusOwner();
  }
  public void setIcon(int id) {
		Object lim = gf.getClient().getId(id);
		if (lim instanceof LocalImage) {
			mainWindow.setIcon(((LocalImage) lim).getImage());
		}
	}

  public void unsetStyle(int s) {}

  /**
   * Deactivating stops the timer. Activating adds one onSize listener, created on first use and
   * kept until destroy. It parses sizes such as "640px" to 640, keeps the stored size for null or
   * 2-character values, and throws NumberFormatException for other units.
   */
  public void setActiveAccept(boolean a) {
		if (mainWindow != null) {
			if (!a)
				stopTimer();

			mainWindow.setActiveAccept(a);
			if (a) {
				if (resizeListener == null) {
					resizeListener = new EventListener() {
						public void onEvent(Event event) throws Exception {
							if ((event) instanceof SizeEvent) {
								event.stopPropagation();
								SizeEvent cie = (SizeEvent) event;
								int widthFin = width;
								if (cie.getWidth() != null && cie.getWidth().length() > 2) {
									widthFin = Integer.valueOf(cie.getWidth().replaceAll("px", ""));
								}
								int heightFin = height;
								if (cie.getHeight() != null && cie.getHeight().length() > 2) {
									heightFin = Integer.valueOf(cie.getHeight().replaceAll("px", ""));
								}
								resizeWindow(widthFin, heightFin);
							}
						}
					};
					mainWindow.getJFrame().addEventListener("onSize", resizeListener);
				}
			}
		}
	}

	public boolean isActiveAccept() {
		if (mainWindow != null) {
			return mainWindow.isActiveAccept();
		}
		return false;
	}
  
  public void erase(int flg, int col, int line, Color bgColor) {
  
  }
  public void display(String str, boolean eol) {
  ;
  }
  
  /**
   * Missing coordinates are taken from the current bounds. Absolute placement is used when screen
   * coordinates changed or there is no parent. Otherwise the point is offset from the parent's
   * origin, its insets and the toolbar height: a parent at (100,50), point (16,32) and a toolbar
   * of 24 give (116,106).
   */
  private void setLocation(int x, int y, ParamElementWindowLocation pwl) {
		int l = INVALID_COOR;
		int c = INVALID_COOR;

		if (x != INVALID_COOR && y != INVALID_COOR) {
			c = x;
			l = y;
		} else {
			Rectangle myBounds = getMainBounds();

			if (x == INVALID_COOR) {
				c = myBounds.x;
			} else {
				c = x;
			}
			if (y == INVALID_COOR) {
				l = myBounds.y;
			} else {
				l = y;
			}
		}

		if (pwl.changescreenlc || (pwl.parentid == -1)) {
			setLocation(c, l);
		} else {
			RemoteDisplayWindow rw = (RemoteDisplayWindow) gf.getClient().getId(pwl.parentid);
			Rectangle rwBounds = rw.getMainBounds();

			Insets is = rw.getInsets();

			if (is == null) {
				setLocation(rwBounds.x + c, (int) (rwBounds.y + l + pwl.toolbarsheight));
			} else {
				setLocation(rwBounds.x + c + is.left, (int) (rwBounds.y + l + is.top + pwl.toolbarsheight));
			}

		}
	}

	/**
	 * Only child windows get a default position, and the resulting bounds are written back into
	 * pwl as the screen line and column.
	 */
	private void setDefaultLocation(ParamElementWindowLocation pwl) {
		if (pwl.parentid != -1) {
			setDefaultLocation(pwl.parentid);

			Rectangle mainBounds = getMainBounds();

			pwl.screenline = mainBounds.y;
			pwl.screencolumn = mainBounds.x;
		}
	}
  
  
  public void paramsetLocation(ParamElementWindowLocation pwl)
  {
    float l = INVALID_COOR;
    float c = INVALID_COOR;
  	
    if (pwl.changescreenlc)
    {
      l= pwl.screenline;
      c = pwl.screencolumn;
    }

    if (l == INVALID_COOR && c == INVALID_COOR)
    {
      l = pwl.getatline;
      c = pwl.getatcolumn; 

      if (l != INVALID_COOR || c != INVALID_COOR)
      {                	 
        if (l != INVALID_COOR)
        {
          l--;
          if (parent != null)
            l *= parent.getCellHeight();
          else
            l *= getCellHeight();
        }

        if (c != INVALID_COOR)
        {
          c--;
          if (parent != null)
            c *= parent.getCellWidth();
          else
            c *= getCellWidth();
        }
      }
    }
    
    if (l == INVALID_COOR && c == INVALID_COOR)
    {
      if (pwl.firstdisplay &&
          pwl.screenline == INVALID_COOR &&
          pwl.screencolumn == INVALID_COOR)
      {
        setDefaultLocation(pwl);
      }                    
    }
    else
    {
      setLocation((int) (c + pwl.add_sub_columns), 
                  (int) (l + pwl.add_sub_lines),
                  pwl);
    }
  }

  public int componentgetControlSamePosition(RemoteBaseGUIControl rbgc)
  {
  	if( mainWindow != null)
	    return getControlSamePosition(rbgc, null);
	else 
	    return -1;
  }
  
 
  public int[] componentsetErase(int flgerase, int col, int row, 
                                   java.awt.Color bgColor, int[] fieldsid)
  {
    return setErase((Component) null, flgerase, col, row, bgColor, fieldsid);
  }

  protected void repaintTerminal(Component cc) {
	}
  
  
  public int[] componentsetEraseArea(int[] limit)
  {
    return setEraseArea((Component) null, limit);
  }
  
  public void componentsetScroll(int flg, int col, int line)
  {
		mainWindow.scroll(flg, col, line);
  }
  public String acceptFromScreen(int line, int col, int size)
  {
    return "";
  }

  public void remove(Integer srvheadid)
  {
    if(childGraphics != null && childGraphics.contains( srvheadid))
    {
      synchronized (childGraphics)
      {
        childGraphics.remove(srvheadid);
      }
    }
  }
	
	public void enableKeyboard() {
		if (focusOwner != null) {
			RemoteBaseGUIControl rbgc = (RemoteBaseGUIControl) focusOwner;
			setCursorValue(((rbgc.getLine() + 1) << 16) | (rbgc.getColumn() + rbgc.getLength() + 1));
		}
		KeyboardBuffer.enable(null);
	}

	public void disableKeyboard() {
		KeyboardBuffer.disable(null, -1);
	}
  
	/**
	 * Only stores the layout choice, which setSize applies, so it must come before setSize. It
	 * also adds a listener that turns browser maximize events into maximizeWindow calls, using the
	 * desktop size when the event has no usable size.
	 */
	public void setLayoutManager(String type, String defaults) {
		layouttype = type;
		layoutdefaults = defaults;

		mainWindow.getJFrame().addEventListener("onMaximize", new EventListener() {
			public void onEvent(Event event) throws Exception {
				if ((event) instanceof MaximizeEvent) {
					event.stopPropagation();
					MaximizeEvent cie = (MaximizeEvent) event;
					int widthFin = desktopW;
					int heightFin = desktopH;
					if (cie.getWidth() != null && cie.getWidth().length() > 2) {
						widthFin = Integer.valueOf(cie.getWidth().replaceAll("px", ""));
					}
					if (cie.getHeight() != null && cie.getHeight().length() > 2) {
						heightFin = Integer.valueOf(cie.getHeight().replaceAll("px", ""));
					}
					maximizeWindow(cie.isMaximized(), widthFin, heightFin);
				}
			}
		});
	}
    
    public void unsetLayoutManager() {
		hasLayout = false;
		mainWindow.setLayout(null);
}
  
  public ZKVelteraLayout getLayout()
  {
    return mainWindow.getLayout();
  }
    
  public void destroyChild(Vector destroyvect){
  	boolean dorepaint = destroyvect != null && destroyvect.size() > 0;
  	super.destroyChild(destroyvect);
  }

  /**
   * Returns 0 when no control has held focus.
   */
  public int getLastFocusOwnerID(){
	if (previousFocusOwner != null) {
		return ((RemoteBaseGUIControl)previousFocusOwner).getServerId();
	}
	
	return 0;
  }

  public void setDockInfo(String i) {
		if (mainWindow != null)
			mainWindow.setDockInfo(i);
	}

	public String getDockInfo() {
		if (mainWindow != null)
			return mainWindow.getDockInfo();
		return null;
	}

	public org.zkoss.zul.Window getMyWindow() {
		if (mainWindow != null)
			return ((Window) mainWindow.getMyWindow());
		return null;
	}

	/**
	 * Maximizing uses the stored desktop size and ignores dw/dh. When un-maximizing does not
	 * change the stored size, the layout is still rerun at the given size.
	 */
	public void maximizeWindow(boolean ismax, int dw, int dh) {
		if (ismax) {
			resizeWindowAndComponents(false, desktopW, desktopH);

		} else {
			if (!resizeWindowAndComponents(false, dw, dh)) {

				mainWindow.getLayout().layoutContainer(new Dimension(dw, dh));
				mainWindow.getJFrame().invalidate();
			}
		}
	}
	
	/**
	 * The size is recorded so that controls added later are laid out to it.
	 */
	public void resizeWindow(int dw, int dh) {
		resizeW = dw;
		resizeH = dh;

		resizeWindowAndComponents(true, dw, dh);
	}
	
	/**
	 * Only the first desktop size reported for an already maximized window triggers a resize;
	 * later reports are just stored.
	 */
	public void setDesktopDim(int dw, int dh) {
		if (mainWindow.getJFrame().isMaximized()) {
			if (desktopW == 0 && desktopH == 0)
				resizeWindowAndComponents(false, dw, dh);
		}
		desktopW = dw;
		desktopH = dh;
	}

	public void onEvent(Event event) throws UiException, InterruptedException {
	}

	public ParamVector getOldFocusValues() {
		return oldfocusvalues;
	}

	/**
	 * Builds a new value list, one entry for each element whose first parameter names a known
	 * control, holding that control's current value. Unknown ids are skipped, and a null input
	 * returns null.
	 */
	public ParamVector reverseGetValue(ParamVector pvtemp) {
		ParamVector Return = new ParamVector();

		if (pvtemp != null) {
			Enumeration ctlLI = pvtemp.elements();
			RemoteBaseGUIControl rbgccurr = null;

			ParamElementIntString peis = null;
			for (; ctlLI.hasMoreElements();) {
				ParamElementIntString ctl = (ParamElementIntString) ctlLI.nextElement();
				rbgccurr = getBGC(ctl.getValuePar1());
				if (rbgccurr != null) {
					peis = new ParamElementIntString(ParamsValues.P_C_GET_VALUE, rbgccurr.getServerId(), rbgccurr.getValue());
					Return.add(peis);
				}
			}

			return Return;
		}

		return null;
	}

	/**
	 * Drops all captured values and the index at once.
	 */
	public void resetOldFocusValues() {
		oldfocusvalues = null;
		if (oldfocushnd != null) {
			oldfocushnd.clear();
		}
		oldfocushnd = null;
	}

	/**
	 * Captures the value of the field losing focus only if it is accepting input and has a
	 * positive input length. Its older entry is removed first, so the list keeps one entry per
	 * field in order of capture. The new owner becomes focusOwner through setFocusOwner.
	 */
	public void setNewLocalFocusOwner(RemoteBaseGUIControl currfocus, CobolFocusable cf) {
		newLocalFocusOwner = cf;

		if (currfocus !=null && currfocus.getActiveAccept() && currfocus.isInputField() && currfocus.getInputLen() > 0) {
			ParamElementIntString peis = null;

			if (oldfocusvalues == null) {
				oldfocusvalues = new ParamVector();
				oldfocushnd = new Hashtable();
			}

			removeFocusInOldValues(currfocus.getServerId());

			peis = new ParamElementIntString(ParamsValues.P_C_GET_VALUE, currfocus.getServerId(), currfocus
					.getValue());

			oldfocusvalues.add(peis);

			oldfocushnd.put(new Integer(currfocus.getServerId()), peis);
		}
		
		setFocusOwner(cf);
	}
	

	/**
	 * Removes the entry from both the map and the list, keeping them in step.
	 */
	public void removeFocusInOldValues(int sid) {
		if (oldfocusvalues != null && oldfocushnd != null) {
			Integer srvid = new Integer(sid);

			ParamElementIntString peis = null;

			if ((peis = (ParamElementIntString) oldfocushnd.get(srvid)) != null) {
				oldfocushnd.remove(srvid);
				oldfocusvalues.remove(peis);
			}
		}
	}

	public RemoteBaseGUIControl getNewLocalFocusOwner() {
		return (RemoteBaseGUIControl) newLocalFocusOwner;
	}

	public void resetNewLocalFocusOwner() {
		newLocalFocusOwner = null;
	}


}
