/*
 * Keeps a client-side tree of Swing menus that remote calls build and change. Each RemoteMenu node
 * wraps a JMenuItem or PicobolMenu (type 0), a separator (type 1) or a JPopupMenu (type 2). Its
 * children Vector is kept in the same order as the Swing container, so a list index is also a
 * component index. Public operations find their target by menuId through the depth-first findMenu,
 * then edit the Vector and the Swing container at the same index. User actions (action events,
 * mouse presses, Enter, Alt plus a mnemonic on the bar) become RemoteRecordAccept records, wrapped
 * in a CobolEventCouple and pushed to the invoker control or to the parent window's main window.
 * Popups either wait for a MSG_INIT_MENU reply before showing or block their caller on this node's
 * monitor until they close.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.gui.client.LocalImage;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class represents a "virtual" menu object in the client side.
 * A menu object can be interpreted in three different ways:
 * <br>as a standard <b>menu bar</b> that can be placed on the top frame window.
 * <br>as a standard <b>child menu</b> placed in a JMenu object (Menu tree).
 * <br>as a standard <b>simple menu</b> element it's just created and added in a JMenu object.
 * 
 */
public class RemoteMenu implements Constants, BaseRemoteObject {

	public final String rcsid = "$Id: RemoteMenu.java,v 1.28 2008/08/27 09:19:33 devuser Exp $";
	/**
	 * Loaded once from a resource next to this class and shared by every MyMenuItem that shows a
	 * check mark.
	 */
	private static final Icon checkIcon = new ImageIcon( Toolkit.getDefaultToolkit().getImage( loadClass( "com.veltera.gui.client.swing.RemoteMenu" ).getResource( "checkmenuitem2.gif" ) ) );
	/**
	 * Set only by translateToMenuBar; once true, getComponent, addToMenu, removeMenu, setBlock and
	 * release work on menuBar instead of menu.
	 */
	private boolean isMenuBar;
	int parentWindowId;
	RemoteBaseGUIWindow parentWindow;
	// 0 = menu label, 1 = separator, 2 = popup menu
	int type;
	MyMenuBar menuBar;
	JPopupMenu menuPopup;
	JMenuItem menu;
	RemoteMenu parent;
	/**
	 * Holds RemoteMenu nodes, separators included, in the same order as the wrapped Swing
	 * container, so getMenuPosition indices can be used directly on the component.
	 */
	Vector children;
	/**
	 * Starts at -1000 until addMenu or setValue assigns it; findMenu and getMenuPosition match on
	 * it.
	 */
	int menuId; // identificativo univoco...
	/**
	 * Mirrors whether the MyMenuItem shows its check label, so check() touches the component only
	 * when the state really changes.
	 */
	boolean checkedMenu;
	/**
	 * Object that opened the popup; when it is null, events go to the parent window, and closing
	 * the popup wakes the thread waiting in showPopup(int, int).
	 */
	BaseRemoteObject invoker;
	/**
	 * Stored by firePopupMenuEvents and read later, when the MSG_INIT_MENU reply reaches
	 * handleResponse.
	 */
	int xCoordinate, yCoordinate;
	/**
	 * Row width limit used by JMenuBarLayout; set by setMaxWidth or by a resize of the menu bar.
	 */
	private int maxWidth;
	private GuiFactoryImpl gf;
	private boolean destroyed;
	/**
	 * Guarded by this object's monitor; showPopup(int, int) waits on it and EndPopupMenuListener
	 * sets it.
	 */
	private boolean popupClosed;


	/**
	 * Menu bar that can fire top-level entries which have no children, on Alt plus their mnemonic,
	 * instead of only selecting an empty menu.
	 */
	private class MyMenuBar extends JMenuBar {
		/**
		 * Maps a key code (as Integer) to the childless top-level RemoteMenu that owns that
		 * mnemonic; created lazily.
		 */
		Hashtable menuswith0child;

		/**
		 * Acts only on the key release, with Alt held and custom navigation on; it sends the menu
		 * event and clears the selection, then always passes the key to the default binding.
		 */
		protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
			RemoteMenu rm = null;
			Integer mnemonicvalue = new Integer( e.getKeyCode() );
			if ( !MenuManager.getNavigateSwingDefault() 
					&& menuswith0child != null 
					&& ( rm = ( RemoteMenu )menuswith0child.get( mnemonicvalue ) ) != null
					&& ( e.getModifiersEx() & InputEvent.ALT_DOWN_MASK ) == InputEvent.ALT_DOWN_MASK
					&& e.getID() == KeyEvent.KEY_RELEASED ) {
				rm.responseOnActionMenu( rm.menuId );
				MenuSelectionManager.defaultManager().setSelectedPath( null );
			}
			return super.processKeyBinding( ks, e, condition, pressed );
		}

		/**
		 * Skipped when Swing default navigation is on; a second menu with the same mnemonic
		 * replaces the first in the map.
		 */
		public void addMenuWith0Child( RemoteMenu rm, int mnemonicvalue ) {
			if ( !MenuManager.getNavigateSwingDefault() ) {
				if ( menuswith0child == null ) {
					menuswith0child = new Hashtable();
				}
				menuswith0child.put( new Integer( mnemonicvalue ), rm );
			}
		}
		
		/**
		 * Index form, used by removeMenu(int), which already knows the bar position.
		 */
		public void mbremove( RemoteMenu rm, int idx ) {
			super.remove( idx );
			removeMenuWith0Child( rm );
		}
		
		/**
		 * Component form, used by removeMenu(RemoteMenu).
		 */
		public void mbremove( RemoteMenu rm ) {
			super.remove( rm.menu );
			removeMenuWith0Child( rm );
		}

		private void removeMenuWith0Child( RemoteMenu rm ) {
			// Looks up by the item's current mnemonic; items with mnemonic 0 were never
			// registered, so nothing is removed for them.
			if ( menuswith0child != null && rm.menu != null && rm.menu.getMnemonic() > 0 ) {
				if ( menuswith0child.containsKey( new Integer( rm.menu.getMnemonic() ) ) ) {
					menuswith0child.remove( new Integer( rm.menu.getMnemonic() ) );
				}
			}
		}
	}
		
	/**
	 * Chooses the CobolEventCouple constructor by the sender's runtime kind, so controls reach the
	 * overload that takes RemoteBaseGUIControl.
	 */
	private CobolEventCouple getCEC( BaseRemoteObject sender, RemoteRecordAccept rra ) {
		if ( sender instanceof RemoteBaseGUIControl ) {
			return new CobolEventCouple( ( RemoteBaseGUIControl ) sender, this, rra );
		}
		else {
			return new CobolEventCouple( sender, this, rra );
		}
	}
	
	/**
	 * Creates a root node, which has no parent.
	 */
	public RemoteMenu( GuiFactoryImpl gf, int type ) {
		this( gf, type, null );
	}

	private RemoteMenu( GuiFactoryImpl gf, int type, RemoteMenu par ) {
		this( gf, type, par, null );
	}

	/**
	 * A non-null comp reuses an existing Swing component instead of creating one; type 1 creates
	 * no component at all.
	 */
	private RemoteMenu( GuiFactoryImpl gf, int type, RemoteMenu par, Component comp ) {
		
		this.type = -1;
		this.children = new Vector();
		this.menuId = -1000;
		
        this.gf = gf;
		this.type = type;
		switch ( type ) {
			case 0 : {
				if ( comp == null ) {
					this.menu = new PicobolMenu();
				}
				else {
					menu = ( JMenuItem )comp;
					// Strips the reused item's action listeners, so only this node's
					// MyMenuActionListener reports presses.
					removeListeners( menu );
				}
				this.menu.addActionListener( new MyMenuActionListener() );
				break;
			}
			case 2 : {
				if ( comp == null ) {
					this.menuPopup = new JPopupMenu();
				}
				else {
					menuPopup = ( JPopupMenu )comp;
				}
				this.menuPopup.addPopupMenuListener( new EndPopupMenuListener() );
				break;
			}
		}
		this.parent = par;
		
	}

	/**
	 * Sends a MSG_MENU_INPUT record carrying this node's menuId; a control invoker receives it
	 * through pushEvent, otherwise the record goes to the parent window's main window, with the
	 * invoker or that window as sender.
	 */
	private void responseOnAction() {
		RemoteRecordAccept rra = new RemoteRecordAccept( 3, menuId, GuiDef.MSG_MENU_INPUT, ( short )0, menuId, true, true, true );
		if ( invoker != null && ( invoker instanceof RemoteBaseGUIControl ) ) {
			( ( RemoteBaseGUIControl )invoker ).pushEvent( getCEC( invoker, rra ), GuiDef.MSG_MENU_INPUT );
		}
		else {
			( ( RemoteDisplayWindow )parentWindow ).getMainWindow().push( getCEC( invoker != null ? invoker : parentWindow, rra ) );
		}
	}

	/**
	 * Used by MyMenuBar's Alt handling with an explicit id; it always targets the parent window
	 * and does nothing while no window or main window exists.
	 */
	private void responseOnActionMenu( int id ) {
		if ( parentWindow != null ) {
			if ( ( ( RemoteDisplayWindow )parentWindow ).getMainWindow() != null ) {
				RemoteRecordAccept rra = new RemoteRecordAccept( 3, id, GuiDef.MSG_MENU_INPUT, ( short )0, id, true, true, true );
				( ( RemoteDisplayWindow )parentWindow ).getMainWindow().push( getCEC( parentWindow, rra ) );
			}
		}
	}

	public void setMaxWidth( int mw ) {
		maxWidth = mw;
	}

	/**
	 * @see com.veltera.gui.BaseRemoteObject#getValue()
	 */
	public String getValue() {
		return Integer.toString( menuId );
	}

	/**
	 * @see com.veltera.gui.BaseRemoteObject#setValue(java.lang.String)
	 */
	public void setValue( String v ) {
		// Text that is not a number leaves menuId unchanged.
		try {
			menuId = Integer.parseInt( v );
		}
		catch ( NumberFormatException e ) {
		}
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#destroy()
	 */
	public void destroy() {
		// Only detaches from the parent node; a root has nothing to detach from, so nothing
		// happens.
		if ( parent != null ) {
			parent.removeMenu( this );
		}
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#check(int, boolean)
	 */
	public void check( int id, boolean checked ) {
		// Only leaves whose parent is a menu or popup and whose item is a MyMenuItem can be
		// checked, so PicobolMenu entries on a bar are left as they are. Example: stored false and
		// checked true gives true XOR false = true, so the label is added.
		RemoteMenu menuToCheck = findMenu( id );
		if ( menuToCheck == null ) {
			return;
		}
		RemoteMenu par = menuToCheck.parent;
		JMenuItem oldmi = menuToCheck.menu;
		if ( menuToCheck.getItemCount() == 0 && par != null && oldmi != null 
				&& ( par.type == 0 || par.type == 2 )
				&& ( oldmi instanceof MyMenuItem ) ) {
			if ( ( checked ^ menuToCheck.checkedMenu ) ) {
				menuToCheck.checkedMenu = checked;
				( ( MyMenuItem )oldmi ).setChecked( checked );
			}
		}
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#setEnabled(boolean, int)
	 */
	public void setEnabled( boolean b, int id ) {
		// A negative id targets this node itself; an unknown id does nothing.
		RemoteMenu rm = id < 0 ? this : findMenu( id );
		if ( rm != null ) {
			rm.setEnabled( b, true, true );
		}
	}

	/**
	 * Enabling also enables every ancestor (without touching their other children), so an item is
	 * never enabled inside a disabled submenu; both enabling and disabling reach all descendants.
	 * Only type 0 nodes that are not the bar have a component to toggle.
	 */
	private void setEnabled( boolean b, boolean setParent, boolean setChildren ) {
		if ( b && setParent && parent != null ) {
			parent.setEnabled( true, true, false );
		}
		if ( type == 0 && !isMenuBar ) {
			menu.setEnabled( b );
		}
		if ( setChildren ) {
			Enumeration en = children.elements();
			while ( en.hasMoreElements() ) {
				( ( RemoteMenu )en.nextElement() ).setEnabled( b, false, true );
			}
		}

	}
	/**
	 * @see com.veltera.gui.RemoteMenu#delete(int)
	 */
	public void delete( int id ) {
		RemoteMenu menuToDelete = findMenu( id );
		// A root cannot be deleted, because it has no parent list to remove it from.
		if ( menuToDelete == null || menuToDelete.parent == null ) {
			return;
		}
		RemoteMenu par = menuToDelete.parent;
		int pos = par.getMenuPosition( id );
		// getMenuPosition returns the list size when the id is absent, so this check keeps
		// removeMenu inside the list.
		if ( pos < par.getItemCount() ) {
			par.removeMenu( pos );
		}
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#setParentWindow(int)
	 */
	public void setParentWindow( int windowId ) {
		// Resolves the window id through the client's object registry, then passes the window to
		// the whole subtree.
		setParentWindow(windowId, ( RemoteBaseGUIWindow )gf.getClient().getId( windowId ));
	}

	/**
	 * Gives the same window to every descendant, so events from any item reach the window's main
	 * window.
	 */
	private void setParentWindow( int wId, RemoteBaseGUIWindow pw ) {
		parentWindowId = wId;
		parentWindow = pw;
		Enumeration e = children.elements();
		while ( e.hasMoreElements() ) {
			( ( RemoteMenu )e.nextElement() ).setParentWindow( wId, pw );
		}
	}

	private void setInvoker( BaseRemoteObject invoker ) {
		this.invoker = invoker;
		// A menu bar and separators do not pass the invoker down to children.
		if ( !isMenuBar && type != 1 ) {
			Enumeration e = children.elements();
			while ( e.hasMoreElements() ) {
				( ( RemoteMenu )e.nextElement() ).setInvoker( invoker );
			}
		}
	}
	/**
	 * @see com.veltera.gui.RemoteMenu#getParentWindow()
	 */
	public int getParentWindow() {
		return parentWindowId;
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#addMenu(int, int, java.lang.String, int, int, boolean)
	 */
	public void addMenu( int pos, int flags, String text, int id, int submenuId, boolean change ) {
		// With change set, pos is the id of an entry to replace. Example: the old entry sits at
		// index 2; the new one is inserted at 2, which pushes the old one to 3, and removeMenu(3)
		// then drops it. The new node then takes this node's window.
		if (change) {
			RemoteMenu menuToChange = findMenu( pos );
			if ( menuToChange == null ) {
				return;
			}
			RemoteMenu par = menuToChange.parent;
			//if id is necessary change this with menuId.
			int idx = par.getMenuPosition( pos );
			if ( idx < par.getItemCount() ) {
				par.addMenu( pos, flags, text, id, submenuId );
				par.removeMenu( idx + 1 );
				par.getMenuById( id ).setParentWindow( parentWindowId, parentWindow );
			}
		} else {
			addMenu( pos, flags, text, id, submenuId );
		}
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#getType()
	 */
	public int getType() {
		return type;
	}

	/**
	 * Scans direct children only and stops at the first one whose menuId equals id; deeper levels
	 * are not searched.
	 */
	private RemoteMenu getMenuById( int id ) {
		RemoteMenu Return = null;
		Enumeration e = children.elements();
		while ( e.hasMoreElements() && ( Return = ( RemoteMenu )e.nextElement() ).menuId != id );
		return Return;
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#setBlock(boolean)
	 */
	public void setBlock( boolean b ) {
		// Applies only to a menu bar, and expects each top-level element to be a PicobolMenu.
		if ( isMenuBar ) {
			MenuElement[] me = menuBar.getSubElements();
			for ( int i = 0; i < me.length; i++ ) {
				( ( PicobolMenu )me[ i ] ).setBlock( b );
			}
		}
	}

	/**
	 * Prints the tree depth-first; only type 0 nodes print their own line.
	 */
	public void debug() {
		if ( type == 0 ) {
			System.out.println( "Text = " + menu.getText() + ", id = " + menuId + ", par = " + parent );
		}
		Enumeration e = children.elements();
		while ( e.hasMoreElements() ) {
			( ( RemoteMenu )e.nextElement() ).debug();
		}
	}

	/**
	 * Separators (type 1) cannot hold children, so they ignore the call.
	 */
	private void addMenu( int pos, int flags, String text, int id, int submenuId ) {
		if ( type == 0 ) {
			addToMenu( pos, flags, text, id, submenuId );
		}
		else if ( type == 2 ) {
			addToMenuPopup( pos, flags, text, id, submenuId );
		}
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#translateToMenuBar()
	 */
	public void translateToMenuBar() {
		// Runs through a SwingWorker. Childless top-level items are swapped for a PicobolMenu,
		// because a JMenuBar holds menus; the swap copies enabled state, text and mnemonic. It
		// then adds mouse and key listeners, since an empty menu fires no action event, and
		// registers the mnemonic for Alt handling. Separators are not added to the bar.
		new SwingWorker( true ) {
			public void launch() {
				if ( type != 0 ) {
					return;
				}
				isMenuBar = true; 
				menuBar = new MyMenuBar();
				// JMenuBarLayout's constructor registers itself on menuBar, so menuBar must
				// already be assigned.
				menuBar.setLayout( new JMenuBarLayout() );
				Enumeration en = children.elements();
				RemoteMenu child;
				int i = 0;
				while ( en.hasMoreElements() ) {
					child = ( RemoteMenu )en.nextElement();
					if ( child.type == 0 ) {
						if ( child.children.size() == 0 ) {
							JMenuItem jmi = child.menu;
							PicobolMenu newmenu = new PicobolMenu();
							child.menu = newmenu;
							newmenu.setEnabled( jmi.isEnabled() );
							newmenu.setText( jmi.getText() );
							newmenu.setMnemonic( jmi.getMnemonic() );
							child.addListeners();
							if ( newmenu.getMnemonic() > 0 ) {
								menuBar.addMenuWith0Child( child, newmenu.getMnemonic() );
							}
						}
						menuBar.add( child.menu );
					}
					i++;
				}
			}
		}.start();
	}

	/**
	 * A mouse press, or Enter on a selected empty top menu, sends the menu action.
	 */
	private void addListeners() {
		menu.addMouseListener( new MyMenuMouseListener() );
		menu.addMenuKeyListener( new MyMenuKeyListener() );
	}

	/**
	 * pos arrives as an id and is turned into an index (0 or an unknown id means append).
	 * submenuId names an already registered RemoteMenu to reuse as a cascading submenu; otherwise
	 * a new leaf MyMenuItem is built. Flags value 256 inserts a separator node.
	 */
	private void addToMenuPopup( int pos, int flags, String text, int id, int submenuId ) {
		pos = getMenuPosition( pos );
		RemoteMenu submenu = null;
		// flags is a separator - submenuid is the id of the opened menu otherwise
		if ( flags != 256 ) {
			submenu = ( RemoteMenu )gf.getClient().getId( submenuId );
			if ( submenu == null ) {
				submenu = new RemoteMenu( gf, 0, this, getNewMenu( text, flags, null ) );
				// With a null item, getNewMenu always returns a MyMenuItem, so the cast holds; the
				// node's check state starts from flags bit 0.
				submenu.checkedMenu = ( ( MyMenuItem )submenu.menu ).isChecked();
			} else {
				// A reused submenu keeps its component; getNewMenu only updates its text,
				// mnemonic, shortcut and disabled state.
				submenu.menu  = getNewMenu( text, flags, submenu.menu );
			}
			submenu.menuId = id;
			submenu.parent = this;
			menuPopup.insert( ( JMenuItem )submenu.getComponent(), pos );
		}
		else {
			submenu = new RemoteMenu( gf, 1, this );
			menuPopup.insert( new JPopupMenu.Separator(), pos );
		}

		// Uses the same index as the Swing insert, so list and component order stay aligned.
		if ( pos >= getItemCount() ) {
			children.addElement( submenu );
		}
		else {
			children.add( pos, submenu );
		}
		submenu.setParentWindow( parentWindowId, parentWindow );
	}

	/**
	 * Same steps as addToMenuPopup, except that on a menu bar, JMenu entries go through
	 * insertInMenuBar and everything else goes into the wrapped JMenu.
	 */
	private void addToMenu( int pos, int flags, String text, int id, int submenuId ) {
		pos = getMenuPosition( pos );
		RemoteMenu submenu = null;
		// flags is a separator - submenuid is the id of the opened menu otherwise
		if ( flags != 256 ) {
			submenu = ( RemoteMenu )gf.getClient().getId( submenuId );
			if ( submenu == null ) {
				submenu = new RemoteMenu( gf, 0, this, getNewMenu( text, flags, null ) );
				submenu.checkedMenu = ( ( MyMenuItem )submenu.menu ).isChecked();
			}
			else {
				submenu.menu  = getNewMenu( text, flags, submenu.menu );
			}
			submenu.menuId = id;
			submenu.parent = this;
			if ( isMenuBar && submenu.getComponent() instanceof JMenu ) {
				insertInMenuBar( ( JMenu )submenu.getComponent(), pos );
			}
			else {
				( ( JMenu )menu ).insert( ( JMenuItem )submenu.getComponent(), pos );
			}
		}
		else {
			submenu = new RemoteMenu( gf, 1, this );
			( ( JMenu )menu ).insertSeparator( pos );
		}
		if ( pos >= getItemCount() ) {
			children.addElement( submenu );
		}
		else {
			children.add( pos, submenu );
		}
		submenu.setParentWindow( parentWindowId, parentWindow );
	}

	/**
	 * Inserts by removing the tail, adding m, then re-adding the tail. Example: n=5 and pos=2 take
	 * menus 2, 3 and 4 out, so m ends up at index 2.
	 */
	private void insertInMenuBar( JMenu m, int pos ) {
		int n = menuBar.getMenuCount();
		if ( pos >= n ) {
			menuBar.add( m );
		} 
		else {
			JMenu[] tmp = new JMenu[ n - pos ];
			for ( int i = 0; i < tmp.length; i++ ) {
				tmp[ i ] = menuBar.getMenu( pos );
				menuBar.remove( pos );
			}
			menuBar.add( m );
			for ( int i = 0; i < tmp.length; i++ ) {
				menuBar.add( tmp[ i ] ); 
			}
		}
	}	
	/**
	 * Example: child ids [10,20,30]; id 20 gives 1, while id 99 or id 0 gives 3 (append).
	 */
	private int getMenuPosition( int id ) {
		if ( id == 0 ) {
			return children.size();
		}
		int Return = 0;
		Enumeration e = children.elements();
		RemoteMenu rm;
		while ( e.hasMoreElements() ) {
			rm = ( RemoteMenu )e.nextElement();
			if ( rm.menuId == id ) {
				break;
			}
			Return++;
		}
		return Return;
	}

	/**
	 * Reuses the given item or creates a MyMenuItem; ScreenUtility.getMnemonicChar edits the
	 * buffer and returns a negative value when there is no mnemonic.
	 */
	private JMenuItem getNewMenu( String text, int flags, JMenuItem submenu ) {
		JMenuItem newMenu;

		if ( submenu != null ) {
			newMenu = submenu;
			newMenu.setText( text );
		}
		else {
			newMenu = new MyMenuItem();
			// bit 0 of flags: checked
			if ( ( flags & 1 ) == 1 ) {
				( ( MyMenuItem )newMenu ).setChecked( true );
			}
		}
		StringBuffer sb = new StringBuffer( text );
		int c = ScreenUtility.getMnemonicChar(sb);
		text = sb.toString();
		if ( c >= 0 ) {
			newMenu.setMnemonic((char)c);
		}
		int i;
		// Splits on the two characters backslash and t, only for MyMenuItem and only when text
		// follows the marker. Example: a 12-character label with the marker at 4 gives "Open" plus
		// right text "Ctrl+O".
		if ( ( i = text.indexOf( "\\t" ) ) != -1  
				&& i < text.length() - 2 
				&& ( newMenu instanceof MyMenuItem ) ) {
			( ( MyMenuItem )newMenu ).setText( text.substring( 0, i ), text.substring( i + 2 ) );
		}
		else {
			newMenu.setText( text );
		}
			
		// Bit 4 (value 16) disables the item; a clear bit does not re-enable a reused one.
		if ( ( ( flags >> 4 ) & 1 ) == 1 ) {
			newMenu.setEnabled( false );
		}
		return newMenu;			
			
	}
	
	/**
	 * Counts nodes, separators included, not Swing components.
	 */
	private int getItemCount() {
		return children.size();
	}

	/**
	 * Removes from the list and from Swing at the same index; on a bar, only indexes below the
	 * bar's menu count are removed there.
	 */
	private void removeMenu( int idx ) {
		RemoteMenu rm = ( RemoteMenu )children.elementAt( idx );
		children.removeElementAt( idx );
		switch ( type ) {
			case 0 : {
				if ( isMenuBar ) {
					if ( idx < menuBar.getMenuCount() ) {
						menuBar.mbremove( rm, idx );
					}
				}
				else {
					menu.remove( idx );
				}
				break;
			}
			case 2 :
				menuPopup.remove( idx ); 
		}
	}

	/**
	 * Removes by identity; a node without a menu item is dropped from the list only.
	 */
	private void removeMenu( RemoteMenu rm ) {
		children.remove( rm );
		if ( rm.menu != null ) {
			switch( type ) {
				case 0 : {
					if ( isMenuBar ) {
						if ( rm.type == 0 ) {
							menuBar.mbremove( rm );
						}
					}
					else {
						menu.remove( rm.menu );
					}
					break;
				}
				case 2 : menuPopup.remove( rm.menu ); 
			}
		}
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#getMenuBar()
	 */
	protected JMenuBar getMenuBar() {
		return menuBar;
	}

	/**
	 * Separators and unknown types return null.
	 */
	protected Component getComponent() {
		switch( type ) {
			case 0 : {
				if ( isMenuBar ) {
					return menuBar;
				}
				else {
					return menu;
				}
			}
			case 2 :
				return menuPopup;
		}
		return null;
	}

	/**
	 * @see com.veltera.gui.BaseRemoteObject#handleResponse(int, int)
	 */
	public void handleResponse( int eventAction, int eventId ) {
	}

	/**
	 * @see com.veltera.gui.BaseRemoteObject#handleResponse(int, com.veltera.gui.RemoteRecordAccept)
	 */
	public void handleResponse( int eventAction, RemoteRecordAccept rra ) {
		// This is the server's reply to the MSG_INIT_MENU sent by firePopupMenuEvents. The popup
		// is anchored to the invoker's panel or component, at the coordinates stored earlier;
		// eventAction 4 skips showing it.
		if ( rra.getEventType() == GuiDef.MSG_INIT_MENU && eventAction != 4 && invoker != null ) {
			Component c;
			if (invoker instanceof RemoteDisplayWindow) {
				c = ((RemoteDisplayWindow)invoker).getMainWindow().getPanel();
			} else if (invoker instanceof RemoteDisplayToolBar) {
				c = ((RemoteDisplayToolBar)invoker).getMainPanel();
			} else {
				c = (Component)((RemoteBaseGUIControl)invoker).getComponent();
			}
			showPopup( c, xCoordinate, yCoordinate );
			// without this is not painted :(
			menuPopup.repaint();
		}
	}

	/**
	 * @see com.veltera.gui.BaseRemoteObject#getEvents()
	 */
	public Events getEvents() {
		return null;
	}

	/**
	 * @see com.veltera.gui.BaseRemoteObject#isInitialized()
	 */
	public boolean isInitialized() {
		// Separators never count as initialized, since they hold no component.
		return menu != null || menuBar != null || menuPopup != null;
	}

	/**
	 * Pre-order search that checks this node first; with duplicate ids, the first match in that
	 * order wins.
	 */
	private RemoteMenu findMenu( int id ) {
		if ( menuId == id ) {
			return this;
		}
		Enumeration e = children.elements();
		RemoteMenu rm;
		while ( e.hasMoreElements() ) {
			rm = ( RemoteMenu )e.nextElement();
			if ( ( rm = rm.findMenu( id ) ) != null ) {
				return rm;
			}
		}
		return null;
	}

	/**
	 * @see com.veltera.gui.BaseRemoteObject#release()
	 */
	public void release() {
		if ( isMenuBar ) {
			MenuElement[] me = menuBar.getSubElements();
			for ( int i = 0; i < me.length; i++ ) {
				( ( PicobolMenu )me[ i ] ).setReleased( true );
			}
		}
	}

	private void showPopup( Component parent, int x, int y ) {
		// Keyboard buffering stays off while the popup is open; EndPopupMenuListener turns it back
		// on.
		KeyboardBuffer.setBufferOff();
		menuPopup.show( parent, x, y );
	}

	/**
	 * @see com.veltera.gui.RemoteMenu#showPopup(int, int)
	 */
	public void showPopup( int x, int y ) {
		// Only popups with a parent window show here; negative coordinates fall back to the last
		// cursor position. The invoker is cleared so the close listener notifies instead of
		// pushing MSG_END_MENU, and it is restored afterwards.
		if ( type == 2 && parentWindow != null ) {
			if ( x < 0 ) {
				x = KeyboardBuffer.getLastCursorX();
			}
			if ( y < 0 ) {
				y = KeyboardBuffer.getLastCursorY();
			}
			BorderedFrame mw = ( ( RemoteDisplayWindow )parentWindow ).getMainWindow();
			BaseRemoteObject invokerSave = invoker;
			setInvoker( null );
			synchronized( this ) {
				// Reset before showing, so a close from an earlier popup cannot end this wait
				// early.
				popupClosed = false;
			}
				showPopup( mw.getWindow(), x - 1, y - 1 );
			// without this is not painted :(
			menuPopup.repaint();
			// Blocks only while the main window is in an accept and no procedure variable is
			// registered; the loop repeats wait until the close listener sets the flag, and an
			// interrupt re-sets the thread's flag and stops waiting.
			if ( mw.isActiveAccept() && VelteraSystem.get( loadClass( "com.veltera.gui.client.swing.RemoteJavaBean$ProcedureVar" ) ) == null ) {
				synchronized( this ) {
					try {
						while ( !popupClosed ) {
							wait();
						}
					} catch ( InterruptedException e )  {
						Thread.currentThread().interrupt();
					}
				}
			}
			setInvoker( invokerSave );
		}
	}

	/**
	 * Activates a MyMenuItem from code, then clears the selection path so open menus close.
	 */
	static void fireActionEvent( MenuElement elem ) {
		if ( elem instanceof MyMenuItem ) {
			MyMenuItem item = ( MyMenuItem )elem;
			item.fireActionPerformed( new ActionEvent( item, ActionEvent.ACTION_PERFORMED, "" ) );
			MenuSelectionManager.defaultManager().setSelectedPath( null );
		}
	}

	/**
	 * With an invoker, the server is first asked with MSG_INIT_MENU and the popup appears later in
	 * handleResponse; without one, it shows at once on the main window panel.
	 */
	void firePopupMenuEvents( BaseRemoteObject invoker, int x, int y ) {
		setInvoker( invoker );
		xCoordinate = x;
		yCoordinate = y;
		// if invoker == null the menu has a procedure - popup
		if ( invoker != null ) {
			RemoteRecordAccept rra = new RemoteRecordAccept( 3, menuId, GuiDef.MSG_INIT_MENU, false, false, true );                
			if ( invoker instanceof RemoteBaseGUIControl ) {
				( ( RemoteBaseGUIControl )invoker ).pushEvent( getCEC( invoker, rra ), GuiDef.MSG_INIT_MENU );
			}
			else {
				( ( RemoteDisplayWindow )parentWindow ).getMainWindow().push( getCEC( invoker, rra ) );
			}
		}
		else {
			showPopup( ( ( RemoteDisplayWindow )parentWindow ).getMainWindow().getPanel(), x, y );
		}
	}
	
	private void removeListeners( JMenuItem mi ) {
		ActionListener[] als = mi.getActionListeners();
		for ( int i = 0; i < als.length; i++ ) {
			mi.removeActionListener( als[ i ] );
		}
	}

	private class MyMenuActionListener implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			responseOnAction();
		}
	}

	private class MyMenuMouseListener extends MouseAdapter {
		public void mousePressed( MouseEvent e ) {
			responseOnAction();
		}
	}

	private class EndPopupMenuListener implements PopupMenuListener {
		public void popupMenuWillBecomeVisible( PopupMenuEvent e ) {
		}
		/**
		 * With an invoker, MSG_END_MENU is sent; otherwise the thread blocked in showPopup(int,
		 * int) is woken.
		 */
		public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {
			KeyboardBuffer.setBufferOn();
			// if invoker == null the menu has a procedure - popup
			if ( invoker != null ) {
				RemoteRecordAccept rra = new RemoteRecordAccept( 3, menuId, GuiDef.MSG_END_MENU, false, false, true );                
				if ( invoker instanceof RemoteBaseGUIControl ) {
					( ( RemoteBaseGUIControl )invoker ).pushEvent( getCEC( invoker, rra ), GuiDef.MSG_END_MENU );
				}
				else {
					( ( RemoteDisplayWindow )parentWindow ).getMainWindow().push( getCEC( invoker, rra ) );
				}
			}
			else {
				synchronized( RemoteMenu.this ) {
					popupClosed = true;
					RemoteMenu.this.notify();
				}
			}
		}
		public void popupMenuCanceled( PopupMenuEvent e ) {
		}
	}

	private class MyMenuKeyListener implements MenuKeyListener {
		public void menuKeyPressed( MenuKeyEvent e ) {
			MenuElement[] path;
			JMenu menu;
			// A path of length 2 is the bar plus one top menu; only a selected top menu with no
			// items reacts, and only to Enter.
			if ( ( path = e.getPath() ).length == 2 &&
					( path[ 1 ] instanceof JMenu ) &&
						( menu = ( JMenu )path[ 1 ] ).isSelected() &&
									menu.getItemCount() == 0 ) {
				switch ( e.getKeyCode() ) {
					case KeyEvent.VK_ENTER : {
						MenuSelectionManager.defaultManager().clearSelectedPath();
						responseOnAction();
						break;
					}
				}
			}
		}
		public void menuKeyReleased( MenuKeyEvent e ) {
		}
		public void menuKeyTyped( MenuKeyEvent e ) {
		}
	}

	public boolean isMenuBar() {
		return isMenuBar;
	}

	/**
	 * Loads broken.png at most once into the factory's cache, using the component's toolkit when
	 * one is given.
	 */
	private Image getBrokenImage( JComponent jm ) {

		if ( gf.getBrokenImage() == null ) {
			if ( jm != null ) {
				gf.setBrokenImage( jm.getToolkit().getImage( getClass().getResource( "broken.png" ) ) );
			} else {
				gf.setBrokenImage( Toolkit.getDefaultToolkit().getImage( getClass().getResource( "broken.png" ) ) );
			}
		}
		return gf.getBrokenImage();
	
	}

	/**
	 * Registry objects that are not LocalImage are treated as missing; a missing image with a
	 * positive id gives the broken placeholder, and id 0 or below gives null.
	 */
	private Image getLocalImage( int imageId, JMenuItem jm  ) {
		Image Return = null;
		LocalImage lim = null;
		try {
			lim = (LocalImage)gf.getClient().getId( imageId );
		}
		catch ( ClassCastException cce ) {
			lim = null;
		}
		if ( lim != null ) {
			 Return = lim.getImage();
		} else if ( imageId > 0 ) {
			Return = getBrokenImage( jm );
		}
		return Return;
	}

	/**
	 * Wraps top-level menus into rows no wider than maxWidth, instead of one row that can
	 * overflow.
	 */
	private class JMenuBarLayout extends FlowLayout implements ComponentListener {

        private static final long serialVersionUID = 1L;

        public JMenuBarLayout() {
			super( FlowLayout.LEFT, 4, 2 );
			menuBar.addComponentListener(this);
		}

		/**
		 * Example: maxWidth 100, hgap 4, three menus 40 wide and 20 high. Widths reach 40, then
		 * 84; the third would end at 128, so it wraps. Height is 22+22=44 plus insets. An item
		 * wider than maxWidth at row start stays on its row; while maxWidth is 0, each menu after
		 * the first wraps.
		 */
		public Dimension preferredLayoutSize( Container target ) {
			Insets insets = target.getInsets();
			int hgap = getHgap();
			int vgap = getVgap();
			int nmembers = target.getComponentCount();
			int xPos = 0, maxHeight = 0;
			Component m;
			Dimension d, dim = new Dimension( 0, 0 );
			for ( int i = 0; i < nmembers; i++ ) {
				if ( ( m = target.getComponent( i ) ).isVisible() ) {
					d = m.getPreferredSize();
					if ( ( xPos + d.width > maxWidth ) && xPos != 0 ) {
						xPos = 0;
						dim.height += maxHeight + vgap;
						maxHeight = 0;
					}
					dim.width = Math.max( dim.width, ( xPos += d.width ) );
					xPos += hgap;
					maxHeight = Math.max( maxHeight, d.height );
				}
			}
			dim.height += maxHeight + vgap;
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
			return dim;
		}

		/**
		 * Equal to the preferred size, so the bar never shrinks below its wrapped height.
		 */
		public Dimension minimumLayoutSize( Container target ) {
			return preferredLayoutSize( target );
		}

		public void componentHidden( ComponentEvent e )  {
		}
		public void componentShown( ComponentEvent e )  {
		}
		public void componentMoved( ComponentEvent e ) {
		}
		/**
		 * Updates the wrap width from the main window bounds; it does not request a new layout
		 * itself.
		 */
		public void componentResized( ComponentEvent e )  {
			RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
			if ( rdw != null ) {
				Rectangle r = rdw.getMainBounds();
				if ( r != null ) {
					maxWidth = r.width;
			}
		}
	}



	}
	// INNER CLASS
	private class MyMenuItem extends JMenuItem {

        private static final long serialVersionUID = 1L;
        private JLabel checkLabel, rightLabel;

		public MyMenuItem() {
			super();
			setLayout( new BorderLayout() );
		}

		/**
		 * A plain label drops any shortcut label.
		 */
		public void setText(String text) {
			super.setText(text);
			if ( rightLabel != null ) {
				remove( rightLabel );
				rightLabel = null;
				doLayout();
			}
		}
		
		/**
		 * Exposes the protected method to the static fireActionEvent.
		 */
		public void fireActionPerformed( ActionEvent event ) {
			super.fireActionPerformed( event );
		}
		/**
		 * Pads the text with len+1 spaces to leave room for the east label; for example, "Ctrl+O"
		 * adds 7 spaces. It calls super.setText because the one-argument override would drop the
		 * new label.
		 */
		public void setText( String text, String rightText ) {
			if ( rightLabel != null ) {
				remove( rightLabel );
			}
			String centerText = text;
			int len = rightText.length();
			for ( int i = 0; i <= len; i++ ) {
				centerText += " ";
			}
			super.setText( centerText );
			rightLabel = new JLabel( rightText );
			add( rightLabel, BorderLayout.EAST );
			doLayout();
		}

		/**
		 * Adds a 7x7 check label only once, and removes it only if present.
		 */
		public void setChecked( boolean c ) {
			if ( c ) {
				if ( checkLabel == null ) {
					checkLabel = new JLabel(checkIcon);
					checkLabel.setPreferredSize(new Dimension( 7, 7 )); 
					add(checkLabel, BorderLayout.WEST);
					doLayout();
				}
			}
			else {
				if ( checkLabel != null ) {
						remove( checkLabel );
						checkLabel = null;
						doLayout();
					}
				}
			}

		/**
		 * The check state is simply whether the label is present.
		 */
		public boolean isChecked() {
			return checkLabel != null;
		}

		/**
		 * The font, enabled state and foreground are passed on to the shortcut label so both parts
		 * match.
		 */
		public void setFont( Font f ) {
			super.setFont( f );
			if ( rightLabel != null ) {
				rightLabel.setFont( f );
			}
		}

		public void setEnabled( boolean e ) {
			super.setEnabled( e );
			if ( rightLabel != null ) {
				rightLabel.setEnabled( e );
			}
		}

		public void setForeground( Color fg ) {
			super.setForeground( fg );
			if ( rightLabel != null ) {
				rightLabel.setForeground( fg );
			}
		}
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra, boolean offRecord) {
		
	}

	/**
	 * Only type 0 nodes take an icon; ScreenUtility.getImage cuts the bitmapNumber-th tile,
	 * bitmapWidth wide; no image yields a null icon, which clears the old one.
	 */
	public void setBitmap(int id, int imageId, int bitmapNumber, int bitmapWidth) {
		RemoteMenu rm = findMenu( id );
		if ( rm == null || rm.type != 0 ) {
			return;
		}
		
		Icon icon = null;
		Image image = getLocalImage(imageId, rm.menu);
		if (image != null) {
			Image strip = ScreenUtility.getImage(bitmapWidth, -1, image, bitmapNumber);
			if (strip != null) {
				icon = new ImageIcon(strip);
			}
		}
		rm.menu.setIcon(icon);
	}

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * cause kept, so the static initializer can use it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
