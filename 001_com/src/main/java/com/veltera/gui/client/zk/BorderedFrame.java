/*
 * Wraps a ZK window (the inner MyJFrame) in a frame-like API and runs a daemon thread that sends
 * queued CobolEventCouple objects to the server one at a time. Callers queue events with push or
 * pushWithPriority. Both attach the display window's pending focus data to the record, add it to a
 * shared list under that list's monitor and wake the thread. The thread takes events from the tail
 * and stops when a send returns false. Sizing, title, menu bar and toolbar calls are forwarded to
 * MyJFrame, whose window type decides whether it is bordered and centered or borderless and pinned
 * at the origin. pack must run before the window is attached to a desktop page and its collected
 * styles are applied.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.Constants;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.client.KeyboardBuffer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zkex.zul.Borderlayout;
import org.zkoss.zkex.zul.Center;
import org.zkoss.zkex.zul.North;
import org.zkoss.zul.Div;
import org.zkoss.zul.Menubar;
import org.zkoss.zul.Toolbar;
import org.zkoss.zul.Window;

public class BorderedFrame implements Runnable, Constants, ZKConstants {

	public final String rcsid = "$Id: BorderedFrame.java,v 1.66 2009/01/16 10:10:24 dev1 Exp $"; //NOI18
	public static final int HEADER_SIZE = 22;
	
	/**
	 * Queue shared between the pushing callers and the event thread; every access is synchronized
	 * on this list, which is also the monitor used by wait and notify.
	 */
	private LinkedList fifo = new LinkedList(); 
	private Component component;
	int w, h;
	RemoteDisplayWindow parentDW;
	BorderedFrame owner;
	Object frc;

	private int type;
	private int extState = 0;
	private boolean autoResize;
	private boolean listenersInstalled;
	private boolean isActive,isActiveAccept;
	private boolean isUndecorated = true;
	/**
	 * Daemon thread started by the constructor; run keeps looping while this field is non-null.
	 */
	private Thread eventThread;   
	private Dimension maximumSize; 	
	private ZKVelteraLayout layout;	
	/**
	 * ZK window that imitates a Swing frame. Types 3 and 6 are borderless, always placed at 0,0
	 * and show their title on the page. Other types get a normal border, are centered and
	 * overlapped, and carry their title on the window itself.
	 */
	private static class MyJFrame extends Window implements MyWindow {
		BorderedFrame parent;
		private int type;
		private int width,height;
		private String title;
		private boolean isDestroyed;
		private Color bg,fg;
		
		/**
		 * Style text collected by setFont (StyleTot) and by setBackground/setForeground
		 * (ContentStyleTot). Each call appends, so a repeated setting adds a second declaration,
		 * and nothing takes effect until myPack applies it.
		 */
		private String StyleTot="";
		private String ContentStyleTot="";
		
		private Borderlayout bl;
		private Center blcenter;
		private North blnorth;
	
		private Div divcenter;
		private Div divnorth;
	
		/**
		 * First page found on the current desktop in myPack; kept so setTitle for types 3 and 6
		 * can update the page title later.
		 */
		private Page firstpg=null;
		
		private boolean ismodal;
		private boolean ismobile;
		/**
		 * Guards the one-time switch to a bordered window in setResizable.
		 */
		private boolean alreadychange;
		/**
		 * Set by any setLocation call, so myPack only places the window at 0,0 when no position
		 * was given.
		 */
		private boolean locationset;
	
		MyJFrame (BorderedFrame parent, int type,boolean ismodal,boolean ismobile){
			this.parent=parent;
			this.ismobile=ismobile;
			
			this.type = type;
			intsetStyle("position:absolute;");
			divcenter = new Div();
			setClosable(true);
			
			 // Only types 3 and 6 stay borderless; every other type is given a border, centered
			 // and made overlapped.
			 if (type==3 || type == 6 ) {
				 setBorder("none");
			}else{
				setBorder("normal");
				setPosition("center,center");
				doOverlapped();
			}	
			
			// Content passed to add goes into divcenter inside the Center region; appendToolbar
			// later inserts a North region ahead of it.
			bl = new Borderlayout();
			blcenter = new Center();
			blcenter.setFlex(true);
			blcenter.appendChild(divcenter);
		    
		    bl.appendChild(blcenter);
		    this.appendChild(bl);
		    
		}
		
		@Override
		public void setJMenuBar(Menubar mb) {
			// Replaces any Menubar at the head of the children. Removing one without a replacement
			// shrinks the stored height by 35. Adding one grows it by 35 only when none was
			// removed, so swapping bars keeps the height. For example, a non-3/6 window with
			// stored height 300 that gets its first bar stores 335 and is set to 375px, the same
			// 40px extra that setSize adds.
			Component fst = getFirstChild(); 
			
			boolean removed = false;
			if (fst instanceof Menubar ){
				this.removeChild(fst);
				fst.detach();
				fst = getFirstChild();
				removed = true;
				if (mb == null){
					height-=35;
					this.setHeight(ZkUtility.intToStrSFX(height, "px"));
					
					bl.setHeight("100%");
					
					bl.resize();
				}
			}
			// The new bar goes before whatever child is first now, which after a removal is the
			// child that followed the old bar.
			if (mb != null)	{
				this.insertBefore(mb,fst);
				if (!removed) {
					height+=35;
					this.setHeight(ZkUtility.intToStrSFX(((type == 3) || type == 6) ? height : height + 21+12+7, "px"));
				}
				bl.setHeight("92%");
				
				bl.resize();
			}
			
		}
		
		public void appendToolbar(Toolbar tb){
			
			// Each call creates a fresh North region and div and overwrites the fields, so
			// removeToolbar only reaches the toolbar from the latest appendToolbar call.
			divnorth = new Div();
			blnorth = new North();
			blnorth.setFlex(true);
			blnorth.appendChild(divnorth);
		    
			divnorth.appendChild(tb);
			
			bl.insertBefore(blnorth,blcenter);
			
		}
		
		public void removeToolbar(Toolbar tb){
			
			divnorth.removeChild(tb);
			blnorth.removeChild(divnorth);
			bl.removeChild(blnorth);
		}
		
		private void intsetStyle(String istyle){
			StyleTot=StyleTot+istyle;
		}
		
		private void intsetcontentStyle(String istyle){
			ContentStyleTot=ContentStyleTot+istyle;
		}
		
		public void onCreate(Event evt){
			
		}
		
		public void onOpen(Event evt){
		}
		
		public Component[] getComponents(){
			return null;
		}
		
		public void add(Component c){
			divcenter.appendChild(c);
		}
		
		public void remove(Component c){
			this.removeChild(c);
			c.detach();
		}
		
		@Override
		public void close(){
			super.onClose();
		}
		
		public void setFont(Font font){
			if (font != null) {
				intsetStyle(ZkUtility.fontToStr(font));
			}
		}
		
		public void setBackground(Color color){
			bg = color;
			if (color != null){				
			    String sc=ZkUtility.intToStrHEX(color); 
				intsetcontentStyle("background:"+sc+";");
			}
		}
		
		public void setForeground(Color color){
			fg = color;
			if (color != null){				
			    String sc=ZkUtility.intToStrHEX(color); 
				intsetcontentStyle("color:"+sc+";");
			}
		}
		
		public Color getBackground(){
			return bg;
		}
		
		public Color getForeground(){
			return fg;
		}
		
		public void setResizable(boolean resizable){
			// The first time a type 3 or 6 window is made resizable, it gets a normal border and
			// overlapped mode. The stored title, which until then went to the page, is put on the
			// window. alreadychange stops this from repeating.
			if (resizable && ((type == 3)|| (type == 6)) ) {
				if (!alreadychange){
					alreadychange=true;
					
					setBorder("normal");
					doOverlapped();
					
					super.setTitle(title);
				}
			}
			setSizable(resizable);
			setMaximizable (resizable);

		}
		
		public Dimension getSize(){
			Dimension Return = null;  
			
			// Reads the size back from the ZK width and height strings by dropping the px suffix;
			// the stored width and height are used only when there is no border layout.
			if (bl != null){
					
				String dimw = getWidth();
				String dimh = getHeight();
					    
				Return = new Dimension(ZkUtility.strSFXToInt(dimw, "px"),ZkUtility.strSFXToInt(dimh, "px"));
			}else{
					    
				Return = new Dimension(width,height);
			}
			return Return;
		}
		
		public Rectangle getBounds(){
			Rectangle Return=null;				
			if (bl != null) {
				String dimt = getTop();
				String diml = getLeft();
				String dimw = getWidth();
				String dimh = getHeight();
			    Return = new Rectangle(	ZkUtility.strSFXToInt(diml, "px"),ZkUtility.strSFXToInt(dimt, "px"),ZkUtility.strSFXToInt(dimw, "px"),ZkUtility.strSFXToInt(dimh, "px"));
			}else{ 
				Return = new Rectangle(0,0,width,height);
			}
			return Return;
		}
		
		/**
		 * Stores the requested content size, which getWidthInt and getHeightInt return. Types 3
		 * and 6 use it as is. Other types add 20 to the width and 40 to the height, so
		 * setSize(400, 300) gives a 420px by 340px window.
		 */
		public void setSize(int width, int height){
			this.width = width;
			this.height = height;
			
			if ((type == 3) || type == 6){ 
				this.setWidth(ZkUtility.intToStrSFX(width,"px"));
				this.setHeight(ZkUtility.intToStrSFX(height,"px"));
			}else{
				this.setWidth(ZkUtility.intToStrSFX(width + 10 + 10,"px"));
				this.setHeight(ZkUtility.intToStrSFX(height + 21+12+7,"px"));
			}
			bl.setWidth("100%");
			bl.setHeight("100%");
			bl.resize();
		}
		
		public void setLocation(int x, int y) {
			locationset = true;
			// Types 3 and 6 are pinned at the origin whatever x and y are passed.
			if ((type == 3) || type == 6) {		
				this.setLeft("0px");
				this.setTop("0px");
			}else{
				this.setLeft(ZkUtility.intToStrSFX(x,"px"));
				this.setTop(ZkUtility.intToStrSFX(y,"px"));
			}
		}
		
		public boolean isResizable(){
			return isSizable();
		}
		
		public void pack(){
			
		}
		
		/**
		 * Goes through the owning BorderedFrame, which calls back into mySetVisible.
		 */
		public boolean setVisible(boolean visible){
			parent.setVisible(visible);
			return visible;
		}
		
		public void setHighlighted(boolean highlighted){}
		
		public int getWidthInt() {
			return width;
		}

		public int getHeightInt() {
			return height;
		}

		/**
		 * Applies the collected styles, adding overflow:auto to the content style. It then
		 * attaches the window to the first page of the current execution's desktop. That desktop
		 * can only be reached while a ZK execution is current on the calling thread.
		 */
		public void myPack(BorderedFrame owner){
			if (!locationset) setLocation(0,0);
			
			this.setStyle(StyleTot);

			setContentStyle("overflow:auto;"+ContentStyleTot);
			
			if (blcenter!=null){
				blcenter.setStyle(ContentStyleTot);
			}
	        
			Desktop dsk=null;
			if (Executions.getCurrent()!=null) dsk=Executions.getCurrent().getDesktop();
	        
			Collection c=dsk.getPages();
			if (c!=null){
				Iterator ctlLI=c.iterator();
				// Iterates all pages but keeps only the first one, and only when an earlier call
				// has not already set firstpg.
				while(ctlLI.hasNext()) {			
					Page ctl=(Page)(ctlLI.next());
					if (firstpg==null) firstpg=ctl;
				}
			}
			// Without an owner window, the frame goes on the first page, and a type 3 or 6 frame
			// that has a title also sets the page title. With an owner, a modal frame also posts
			// onModal to itself after it is attached.
			if (owner==null  || owner.getWindow()==null){
				if (firstpg!=null){
					setPage(firstpg);
					if (((type == 3)|| (type == 6)) && title!=null){
						firstpg.setTitle(title);
					}
				}
			}else{
				if (ismodal) {
					setPage(firstpg);
					Events.postEvent("onModal", this, null);
				}else{
					setPage(firstpg);
				}
			}
		}
		
		public void mySetVisible(boolean visible) {
			
		    // Focus is requested after every visibility change, hiding included.
		    super.setVisible(visible);
		    super.focus();
	    }
		
		/**
		 * Marks the window destroyed before closing and detaching it, so isDestroyed reports true
		 * from then on.
		 */
		public void dispose(){
			isDestroyed = true;
			
			this.close();
			this.detach();
		}
		
		public boolean isDestroyed(){
			return isDestroyed;
		}
		
		public void setActive(boolean active){
			
		}
		
		public void requestFocus(){
			this.focus();
		}

		public void toFront(){
			this.focus();
		}
		
		/**
		 * The title is stored first so setResizable can apply it later; for types 3 and 6 the page
		 * title changes only once myPack has found a page.
		 */
		public void setTitle(String newTitle){
			title = newTitle;
			if ((type == 3)|| (type == 6)) {
				if (firstpg!=null){
					firstpg.setTitle(newTitle);
				}
			}else{
				super.setTitle(newTitle);
			}
		}
		
		public Page getFirstPage() {
			return firstpg;
		}
		
		public void setModal(boolean ismodal) {
			this.ismodal=ismodal;
		}  
		
		public boolean getModal(){
			return ismodal;
		}	
		
	}
		
	/**
	 * Frame-style contract that BorderedFrame calls through; MyJFrame is the implementation its
	 * constructor creates.
	 */
	interface MyWindow{
		public void setJMenuBar(Menubar mb);
		public Page getFirstPage();
		
		public void setFont(Font font);
		public void requestFocus();
		public void setBackground(Color color);
		public void setForeground(Color color);
		public Color getBackground();
		public Color getForeground();
		   
	    public Component[] getComponents();
	    public void add(Component c);
	    public void remove(Component c);
	    public void close();
	    public void setSize(int width, int height);
	    public void setLocation(int x, int y);
	    public Dimension getSize();
	    public Rectangle getBounds();
	     
	    public void myPack(BorderedFrame owner);
	    public void mySetVisible(boolean visible);
	    public void setResizable(boolean resizable);
	    public void setTitle(String title);
	    public String getTitle();
	    public boolean isResizable();
	     
	    public boolean isDestroyed();
	    public void setActive(boolean active);
	    public void dispose();
	    public void toFront();
	     
	    public void appendToolbar(Toolbar tb); 
	    public void removeToolbar(Toolbar tb);
	    
	    public void setModal(boolean ismodal);
	    public void setHighlighted(boolean highlighted);
	    public boolean getModal();
	    
	    public int getWidthInt();
	    public int getHeightInt();
	}
	     
	/**
	 * BorderedFrame constructor.
	 * 
	 */
	public BorderedFrame(RemoteDisplayWindow dw, BorderedFrame  owner, int type) {  
		// Types 2, 3, 6 and 7 build a non-modal window and type 5 a modal one; for any other type,
		// component stays null. The mobile flag is read through dw, so dw must not be null.
		// initialize starts the event thread, so push can be used as soon as construction ends.
		this.type = type;
		this.parentDW = dw;
		boolean ismobile=parentDW.getGuiFactory().getClientInfo().isMobile();
		this.owner=owner;
		switch (type) {
			case 2:
			case 3:
			case 6:
			case 7:
				component=new MyJFrame(this,type,false,ismobile);
				break;
			case 5:
				component=new MyJFrame(this,type,true,ismobile);
				setModal(true);
				break;
			}
		
		initialize(dw);
	}
	
	/**
	 * Returns whether the component is a ZK window.
	 */
	public boolean isJFrame() {
		return component instanceof Window;
	}
	
	public Window getJFrame() {
		if (component instanceof Window){
			return (Window)component;
		}else{
		return null;
		}
	}
	
	public Component getWindow() {
		return component;
	}
	
	public MyWindow getMyWindow() {
		return (MyWindow)component;
	}
	
	/**
	 * Starts the thread that sends queued events to the server.
	 */
	private void initialize(RemoteDisplayWindow dw) {
		// A daemon thread, so the queue thread does not keep the JVM alive.
		eventThread=new Thread(this);
		eventThread.setDaemon(true);
		eventThread.setName("Picobol-"+eventThread.getName()); //NOI18N
		eventThread.start();  
     }
	       
	/**
	 * Blocks on the list monitor while the list is empty. It then sends one event outside the
	 * lock, so pushers are not held up by the server round trip.
	 */
	public void run() {
		while (eventThread!=null) { 
			CobolEventCouple cc;   
			synchronized (fifo) {
				while (fifo.isEmpty()) {   
					try {
						fifo.wait();
					} catch (InterruptedException e1) {
					}
				}
				// events are taken from the tail; push() adds at the head, pushWithPriority() at the tail
				cc = (CobolEventCouple)fifo.removeLast();
			}
			// A false result ends the loop for good. It comes from the
			// CobolEventCouple.getLastEvent marker or from an IOException during the send. The
			// keyboard buffer is re-enabled before the thread leaves.
			if (!cc.sendToServer(parentDW.getGuiFactory())) {
				KeyboardBuffer.enable(null);
				break;  
			}
		}
	}
	
	public void setActiveAccept(boolean active){
		final boolean flag=active;
		// The flag is assigned inside an IsguiWorker's launch rather than directly; flag is a
		// final copy so the anonymous class can read it.
		new IsguiWorker(true) {
			public void launch()
			{
				isActiveAccept = flag;
			}
		}.start(); 

	} 
	
	public boolean isActiveAccept(){
		return isActiveAccept;  
	}
	
	public void setActive(boolean active){
		isActive = active;
		((MyWindow)component).setActive(active);
	} 
	
	public boolean isActive(){
		return isActive;
	} 
	
	/**
	 * Moves the display window's pending focus change onto the event's record: the new focus
	 * owner's server id, if there is one, and the old focus values. Both are then reset on the
	 * display window, so each change rides on one event only. Nothing happens when the couple or
	 * its record is null.
	 */
	private void putNewLocalControlFocused(CobolEventCouple cc) {
		if (cc!=null 
		 && parentDW!=null 
		 && cc.getRemoteRecordAccept()!=null) {
			RemoteBaseGUIControl rbgc=parentDW.getNewLocalFocusOwner();
			if (rbgc!=null) 
				cc.getRemoteRecordAccept().setNewControlFocused(rbgc.getServerId());  
			parentDW.resetNewLocalFocusOwner();
		
			cc.getRemoteRecordAccept().setOldFocusValues(parentDW.getOldFocusValues()); 
			parentDW.resetOldFocusValues();
		}
	}
	
	/**
	 * Normal push: disables the keyboard buffer and queues the event in arrival order.
	 */
	protected void push(CobolEventCouple cc) {
		push(cc,true);   
	}
	
	/**
	 * Added at the tail, where run takes from, so this event is sent before every event already
	 * queued.
	 */
	protected void pushWithPriority(CobolEventCouple cc) {
		KeyboardBuffer.disable(null,-1); 
		putNewLocalControlFocused(cc);
		synchronized (fifo) {
			fifo.addLast(cc);
			fifo.notify();
		}
	}
	
	/**
	 * With disable false, the keyboard buffer is left as it is. Adding at the head, behind earlier
	 * events, gives first-in, first-out order.
	 */
	protected void push(CobolEventCouple cc, boolean disable) {
		if (disable) KeyboardBuffer.disable(null,-1); 
		putNewLocalControlFocused(cc);
		synchronized (fifo) {
			fifo.addFirst(cc);  
			fifo.notify();     
		}
	}
	    
	public void setResizable(boolean val){
		// Ignored while auto-resize is on, so during that time only setAutoResize changes
		// resizability.
		if (autoResize) return;
		if ( !component.isVisible() ){ 
			((MyWindow)component).setResizable(val); 
		} else {
			((MyWindow)component).setResizable(val);
		}
	}  

	
	public void setIcon(Image icon) {
		if (component instanceof Window) {
			parentDW.getGuiFactory().setIcon(icon);
		}  
	}
	
	public void setDefaultCloseOperation(int operation) {
	}
	
	/**
	 * Sizes the window, installs listeners once and packs, which attaches the window to the page.
	 */
	void setInitD(int w, int h) {
		((MyWindow)component).setSize(w, h);
		if (!listenersInstalled) {
			installListeners();
		}
		pack();
	}
	
	public void setInitD(int w, int h, float cols, float lines, LocalFontCmp font) {
		setInitD(w,h);
	}
	
	private void installListeners() {
		if (listenersInstalled)  
			return;
		listenersInstalled=true;
	}

	private void updateStatusBarBounds(int statusHeight) {
	}
	  
	/**
	 * The stored content height grows by the toolbar height, so the window gets taller instead of
	 * the content area shrinking; removeToolBar subtracts the same amount. Both cast the component
	 * to MyJFrame.
	 */
	public void addToolBar(RemoteDisplayToolBar comp) {
		Toolbar tb=comp.getMainPanel();
		((MyWindow)component).appendToolbar(tb);
		((MyWindow)component).setSize(((MyJFrame)component).getWidthInt(), ((MyJFrame)component).getHeightInt()+comp.getToolBarHeight());
	}
	
	public void removeToolBar(RemoteDisplayToolBar comp) {
		Toolbar tb=comp.getMainPanel();
		((MyWindow)component).removeToolbar(tb);
		((MyWindow)component).setSize(((MyJFrame)component).getWidthInt(), ((MyJFrame)component).getHeightInt()-comp.getToolBarHeight());
	}

	public void setJMenuBar(Menubar jmb) {
		((MyWindow)component).setJMenuBar(jmb);
	} 
	
	public void setAutoResize(boolean autoResizeOn) {
		// autoResize is cleared first so the setResizable(true) below is not ignored; the new
		// value is stored only afterwards.
		autoResize = false;
	    if (autoResizeOn ) {
	    	setResizable(true);
	    	addScrollbars();
	    }else{
	    	removeScrollbars();
	    }
	    autoResize=autoResizeOn;
	}

	private void addScrollbars(){
	}
	
	private void removeScrollbars(){
	}

	/**
	 * Passes the owner so myPack can tell a frame that has an owner window from one that does not.
	 */
	public void pack() {
		((MyWindow)component).myPack(owner);  
	}
	  
	void setDefaultButton(Component rbgc) {
	}
	
	public void setVisible(boolean b) {
      if ( component != null ) {
    	  ((MyWindow)component).mySetVisible(b);
    	}
	  }
	
	  private void setVisibleSeparateThread() {
     }

	/**
	 * Return the rectangle of the window.
	 */
	public Rectangle getBounds() {
		return ((MyWindow)component).getBounds();
	}
	
	/**
	 * Set the component enabled.
	 */
	public void setEnabled(boolean b) {
	}
	
	/**
	 * Return true if the component is enabled.
	 */
	public boolean isEnabled() {
		return true;
	}
	
	/**
	 * Request the focus owner.
	 */
	public Component getFocusOwner() {
		return null;
	}
	
	public void setBackground(java.awt.Color c) {
	}
	public void setBackColor(java.awt.Color c) {
	}
	
	public void setForeground(java.awt.Color c) {
	}
	
	public void box(int x, int y, int w, int h, java.awt.Color color1, int frameLineBitMask, java.awt.Color color2, java.lang.String[] titles, int[] titleLengths, boolean subDivide) {
	}

	public Rectangle display(int x, int y, java.lang.String text, int len, java.awt.Color color1, int attr, java.awt.Color color2) {
		return new Rectangle(0,0,0,0);
	}  

	public void erase(int eraseType, int xOrigin, int yOrigin, java.awt.Color origColor) {
	}
	   
	public void scroll(int scrollUp, int columnOriginCol, int topLine) {
	}  
	
	public Rectangle display(String candidate, boolean bold) {
		return new Rectangle(0,0,0,0);
	}

	/**
	 * Highlight
	 * @param highlighted
	 */
	public void setHighlighted(boolean highlighted) {
		if (component==null) return;
		((MyWindow)component).setHighlighted(highlighted);
	}
	
	public void setModal(boolean newmodal) {
		if (component==null) return;
		((MyWindow)component).setModal(newmodal);
	}
	
	/**
	 * Returns the flag stored by setModal, whereas isModal asks the ZK window whether it is in
	 * modal mode right now.
	 */
	public boolean ismyModal(){
		return ((MyWindow)component).getModal();
		
	}
	
	public boolean isModal(){
		return (((Window)component).inModal() || ((Window)component).getMode().equals("modal"));
	}

	/**
	 * Setting any title marks the frame as decorated.
	 */
	public void setTitle(String title) {
		isUndecorated = false;
		((MyWindow)component).setTitle(title);
	}
	
	public void setTitleBar(boolean decorated) {
		// Type 2 frames ignore title bar changes.
		if (this.type == 2) return;
		isUndecorated = !decorated;
	}
	
	public void setLocation(int x,int y){
		// Type 8 frames ignore location changes.
		if (type == 8) return; 
		((MyWindow)component).setLocation(x, y);
	}

	public boolean isResizable(){
				return ((MyWindow)component).isResizable();
	}

	public String getTitle(){
				return ((MyWindow)component).getTitle();
	}

	public Insets getInsets(){
		return new Insets(0,0,0,0);
	}

	public Dimension getSize(){
			Dimension Return=null;
			Return = ((MyWindow)component).getSize();
				return Return;
	}

	/**
	 * The state is only recorded and returned; nothing here applies it to the window.
	 */
	public void setState(int state){
			extState = state;
	}
	
	public int getState(){
			return extState;
	}

	public void dispose(){
			 ((MyWindow)component).dispose();
	}

	public void setDockInfo(String str){
	}

	public String getDockInfo(){
		return null;
	}

	public void add(Component c){
			((MyWindow)component).add(c);     
	}

	
	public void remove(Component c){
			((MyWindow)component).remove(c);
	}

	public Component[] getComponents(){
			return ((MyWindow)component).getComponents();
	}  
	
	public void setLayout(ZKVelteraLayout layout) {
			this.layout = layout;
	}

	public ZKVelteraLayout getLayout(){
		return layout;
	}

	public boolean isDestroyed(){
			return ((MyWindow)component).isDestroyed();
	}
	
}
