/*
 * Holds string properties sent by the server to the client, keyed by names built from
 * Config.getPrefix() and limited to the fixed set collected in vProps. set stores a value only
 * when its key is in that set, then notifies registered PropertyChangeListeners with the previous
 * and new value. The typed get overloads all read through the String get. They fall back to the
 * caller's default when the key has no value or, for int and char, when the text cannot be used.
 */
package com.veltera.gui.client;

import com.veltera.rts.Config;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Container for server properties that interact with the client.
 */

public class CsProperty {
	public final String rcsid = "$Id: CsProperty.java,v 1.3 2009/02/05 11:42:32 jdoe Exp $";
	/**
	 * Every key below is this prefix plus a dotted suffix, so Config must already supply the
	 * prefix when this class is loaded.
	 */
	public static final String PREFIX = Config.getPrefix();
	public static final String AUTOWRAP = PREFIX+"terminal.autowrap";
	public static final String CURSOR_TYPE = PREFIX+"terminal.cursor_type";
	public static final String ANTIALIASING = PREFIX+"terminal.antialiasing";
	public static final String SCREEN_PROMPT =  PREFIX+"terminal.screen_prompt";
	public static final String SYSTEM_KEYS =  PREFIX+"key.system";
	public static final String EF_EXT_MESSAGE =  PREFIX+"gui.ef.ext_message";
	public static final String TIME_STYLE = PREFIX+"gui.date_entry.time";
	public static final String SHORT_DATE_STYLE = PREFIX+"gui.date_entry.display_format";
	public static final String LONG_DATE_STYLE = PREFIX+"gui.date_entry.long_date";
	public static final String CENTURY_DATE_STYLE = PREFIX+"gui.date_entry.century_date";
	public static final String EXCLUDE_EVENTS = PREFIX+"gui.exclude_events";
	public static final String EVENTS_LIST = PREFIX+"gui.events_list";
	public static final String BITMAP_EVENT = PREFIX+"gui.bitmap.event";
	public static final String ENTRYFIELD_EVENT = PREFIX+"gui.entryfield.event";
	public static final String CHECKBOX_EVENT = PREFIX+"gui.checkbox.event";
	public static final String COMBOBOX_EVENT = PREFIX+"gui.combobox.event";
	public static final String DATEENTRY_EVENT = PREFIX+"gui.dateentry.event";
	public static final String JAVABEAN_EVENT = PREFIX+"gui.javabean.event";
	public static final String LISTBOX_EVENT = PREFIX+"gui.listbox.event";
	public static final String PUSHBUTTON_EVENT = PREFIX+"gui.pushbutton.event";
	public static final String RADIOBUTTON_EVENT = PREFIX+"gui.radiobutton.event";
	public static final String SCROLLBAR_EVENT = PREFIX+"gui.scrollbar.event";
	public static final String TAB_EVENT = PREFIX+"gui.tab.event";
	public static final String TREEVIEW_EVENT = PREFIX+"gui.treeview.event";
	public static final String GRID_EVENT = PREFIX+"gui.grid.event";
	public static final String WEBBROWSER_EVENT = PREFIX+"gui.webbrowser.event";
	public static final String SLIDER_EVENT = PREFIX+"gui.slider.event";
	public static final String STATUSBAR_EVENT = PREFIX+"gui.statusbar.event";
	public static final String WAIT_CURSOR_DELAY = PREFIX+"gui.waitcursordelay";
	public static final String INDEPENDENT_ICON = PREFIX+"gui.independent.icon";
	public static final String ACCEPT_BEFORE_TIME_REPEAT = PREFIX+"gui.accept.before_time.repeat";
	public static final String CURR_EF_BCOLOR = PREFIX+"gui.curr_ef_bcolor";
	public static final String CURR_EF_FCOLOR = PREFIX+"gui.curr_ef_fcolor";
	public static final String NATIVE_STYLE = PREFIX+"gui.native_style";
    public static final String NAVIGATE_SWING = PREFIX + "gui.menu.altkey_default";
	
	/**
	 * A plain number rather than a key, so it is not added to vProps and cannot be stored through
	 * set.
	 */
	public static final int DEFAULT_WAIT_CURSOR_DELAY = 2000;
	
	public static final String WEBBROWSER_NO_MSG_BEFORE_NAVIGATE = PREFIX+"gui.webbrowser.no_msg_before_navigate";
	
	/**
	 * Static and shared by all instances: this is the set of keys that is and set consult, and set
	 * silently drops any key missing here.
	 */
	private static final HashSet vProps = new HashSet();
	static{
		vProps.add(AUTOWRAP);
		vProps.add(CURSOR_TYPE);
		vProps.add(ANTIALIASING);
		vProps.add(SCREEN_PROMPT);
		vProps.add(SYSTEM_KEYS);
		vProps.add(EF_EXT_MESSAGE);
		vProps.add(TIME_STYLE);
		vProps.add(SHORT_DATE_STYLE);
		vProps.add(CENTURY_DATE_STYLE);
		vProps.add(LONG_DATE_STYLE);
		vProps.add(EXCLUDE_EVENTS);
		vProps.add(EVENTS_LIST);
		vProps.add(BITMAP_EVENT);
		vProps.add(ENTRYFIELD_EVENT);
		vProps.add(CHECKBOX_EVENT);
		vProps.add(COMBOBOX_EVENT);
		vProps.add(DATEENTRY_EVENT);
		vProps.add(JAVABEAN_EVENT);
		vProps.add(LISTBOX_EVENT);
		vProps.add(PUSHBUTTON_EVENT);
		vProps.add(RADIOBUTTON_EVENT);
		vProps.add(SCROLLBAR_EVENT);
		vProps.add(TAB_EVENT);
		vProps.add(TREEVIEW_EVENT);
		vProps.add(GRID_EVENT);
		vProps.add(WEBBROWSER_EVENT);
		vProps.add(SLIDER_EVENT);
		vProps.add(STATUSBAR_EVENT);
		vProps.add(WAIT_CURSOR_DELAY);
		vProps.add(INDEPENDENT_ICON);
		vProps.add(ACCEPT_BEFORE_TIME_REPEAT);
		vProps.add(CURR_EF_BCOLOR);
		vProps.add(CURR_EF_FCOLOR);
		vProps.add(NATIVE_STYLE);
        vProps.add(NAVIGATE_SWING);
		vProps.add(WEBBROWSER_NO_MSG_BEFORE_NAVIGATE);
	}

	/**
	 * Exact, case-sensitive match on the full prefixed key.
	 */
	public static boolean is(String key){
		return vProps.contains(key);
	}
	
	/**
	 * Walks the static key set, whose iteration order HashSet does not define.
	 */
	public static Iterator getAll(){
		return vProps.iterator();
	}

	private Hashtable serverProperties = new Hashtable();
	/**
	 * Events name the Hashtable, not this object, as their source.
	 */
	private PropertyChangeSupport changeListeners = new PropertyChangeSupport(serverProperties);
	
	public void set(String key, String value){
		if(is(key)){
			// Hashtable rejects a null value with NullPointerException, so a key cannot be cleared
			// this way; old is null the first time a key is set.
			String old = (String)serverProperties.put(key,value);
			// PropertyChangeSupport skips the event when old and new are equal and non-null, so
			// re-sending the same value notifies no one.
			changeListeners.firePropertyChange(key,old,value);
		}
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		// Null listeners are ignored instead of being registered.
		if ( listener != null ) changeListeners.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		if ( listener != null ) changeListeners.removePropertyChangeListener( listener );
	}
	
	/**
	 *     Get the server property for a specified key.
	 */
	public String get( String key, String aDefault ) {
		String Return = (String)serverProperties.get( key );
		if ( Return == null ) Return = aDefault;
		return Return;
	}

	/**
	 *     Get the server property for a specified key.
	 */
	public boolean get(String key, boolean aDefault )
	{
		// Only absence selects the default; any stored string, including an empty one, is judged
		// by Config.isTrue.
		String value = get( key, null );
		if ( value == null ) return aDefault;
		return Config.isTrue( value );
	}

	/**
	 *     Get the server property for a specified key.
	 */
	public int get( String key, int aDefault )
	{
		String value;
		if ( (value = get( key, null )) != null )
		{
			// Surrounding blanks are tolerated, e.g. " 2500 " gives 2500; unparsable text such as
			// "2s" leaves aDefault unchanged.
			try { aDefault = Integer.parseInt(value.trim()); } catch ( NumberFormatException ex ) {}
		}
		return aDefault;
	}

	/**
	 *     Get the server property for a specified key.
	 */
	public char get( String key, char aDefault )
	{
		String value = get( key, null );
		// Only the first character is used, e.g. "yes" yields 'y'; an empty string counts as
		// missing.
		if ( value == null || value.length() == 0 ) return aDefault;
		return value.charAt( 0 );
	}
	
}
