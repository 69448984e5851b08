package com.veltera.gui.client.zk;

import com.veltera.gui.client.TabChangeException;
import com.veltera.gui.client.TabWillChangeEvent;
import com.veltera.gui.client.TabWillChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Vector;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabs;

/**
 * Tab box whose tabs all live in one Tabs child. Style set while hidden is queued in StyleTot and
 * applied on the next setVisible(true).
 */
public class ZKTab extends Tabbox implements ZKConstants {

	public final String rcsid = "$Id: Tab.java,v 1.15 2008/06/16 13:15:13 devuser Exp $";

	private Vector tabWillChangeListeners = new Vector();

	// Tabbed pane containing the tabs
	private Tabs tabPane;

	private String StyleTot="";
	private Color fg, bg;
	private boolean enabled=true;
	
	/**
	 * The multiline flag is accepted but does not affect the layout.
	 */
	public ZKTab(boolean multiline) {
		tabPane = new Tabs();
		StyleTot = "position:absolute;";
		StyleTot += "border-width:1px;border-style:outset;";
		appendChild(tabPane);        
        // A TabChangeException thrown by a listener is swallowed here, so it never cancels the
        // selection made on the client.
        addEventListener("onSelect", new EventListener() {
			public void onEvent(Event evt) {
				try {
					fireTabWillChangeEvent(getSelectedIndex());
				} catch(TabChangeException ex) {
				}
			}
        });
	}

	/**
	 * Adds the specified listener to receive tab will change events from this
	 * tab pane.
	 * 
	 * @param l
	 *            the listener
	 * @see #removeTabWillChangeListener
	 */
	public void addTabWillChangeListener(TabWillChangeListener l) {
		tabWillChangeListeners.addElement(l);
	}

	/**
	 * Removes the specified state listener so that it no longer receives tab
	 * will change events from this tab pane.
	 * 
	 * @param l
	 *            the tab listener
	 * @see #addTabWillChangeListener
	 */
	public void removeTabWillChangeListener(TabWillChangeListener l) {
		tabWillChangeListeners.remove(l);
	}

	/**
	 * An index outside 0..count-1, including a negative one, appends the tab. The returned index
	 * is where it actually landed; for example, idx 7 with 3 tabs gives 3.
	 */
	public int addTab(String label, int idx) {
		Tab succ = null;
		int numtabs = this.getTabCount();
		if (idx >= 0 && idx < numtabs) {
			succ = (Tab) tabPane.getChildren().get(idx);
			tabPane.insertBefore(new Tab(label), succ);
		} else {
			tabPane.appendChild(new Tab(label));
			idx = numtabs;
		}
		return idx;
	}

	/**
	 * Removes the tab at <code>idx</code>.
	 * 
	 * @param idx
	 *            the index of the tab to be removed
	 */
	public void removeTabAt(int idx) {
		// getChildren().get throws on an out-of-range index, so the null check only covers a null
		// entry.
		Tab t = (Tab) tabPane.getChildren().get(idx);
		if (t != null) {
			tabPane.removeChild(t);
		}
	}

	/**
	 * Sets the icon of the tab at <code>idx</code>. A <code>null</code>
	 * image is ignored.
	 * 
	 * @param idx
	 *            the index of the item being set
	 * @param img
	 *            the icon to be displayed
	 */
	public void setIconAt(int idx, Image img) {
		Tab t = (Tab) tabPane.getChildren().get(idx);
		if (t != null && img != null) {
			try{
				t.setImageContent(ZkUtility.imageAwtToZk(ZkUtility.toBufferedImage(img)));
			} catch(IOException ioe){}
		}
	}
	
	public void setBrokenIconAt(int idx) {
		Tab t = (Tab) tabPane.getChildren().get(idx);
		if (t == null) return;
		t.setSrc("/resource/images/broken.png");
	}

	/**
	 * Returns the title at <code>idx</code>.
	 * 
	 * @param idx
	 *            the index of the item being queried
	 * @return the title at <code>idx</code>
	 * @see #setTitleAt
	 */
	public String getTitleAt(int idx) {
		Tab t = (Tab) tabPane.getChildren().get(idx);
		if (t != null) {
			return t.getLabel();
		}
		return "";
	}

	/**
	 * Per-tab enabling is overwritten by setEnabled, which resets every tab.
	 */
	public void setEnabledAt(int idx, boolean en) {
		Tab t = (Tab) tabPane.getChildren().get(idx);
		if (t != null) {
			t.setDisabled(!en);
		}
	}

	/**
	 * Sets the title at <code>idx</code> to <code>title</code> which can be
	 * <code>null</code>. An internal exception is raised if there is no tab at
	 * that index.
	 * 
	 * @param idx
	 *            the index to be set
	 * @param title
	 *            the title to be displayed in the tab
	 * @see #getTitleAt
	 */
	public void setTitleAt(int idx, String title) {
		Tab t = (Tab) tabPane.getChildren().get(idx);
		if (t != null) {
			t.setLabel(title);
		}
	}
	
	/**
	 * Tab layout policies are not supported; the call is ignored.
	 */
	public void setTabLayoutPolicy(int tlp) {
	}

	/**
	 * Counts all children of the Tabs component and returns 0 before tabPane exists.
	 */
	public int getTabCount() {
		int numtabs = 0;
		if (tabPane != null && tabPane.getChildren() != null) {
			numtabs = tabPane.getChildren().size();
		}
		return numtabs;
	}

	/**
	 * The placement string is passed straight to the Tabbox orientation, so it must be a value
	 * that orientation accepts.
	 */
	public void setTabPlacement(String tp) {
		setOrient(tp);
	}

	/**
	 * Each removal goes through removeChild while iterating over a copy of the children list.
	 */
	public void removeAllTabs() {
		Tab t = null;
		if (tabPane != null) {
			ListIterator ctlLI = new ArrayList(tabPane.getChildren()).listIterator();
			while (ctlLI.hasNext()) {
				t = (Tab) ctlLI.next();
				tabPane.removeChild(t);
			}
		}
	}

	public void setMnemonicAt(int idx, int c) {
		return;
	}

	/**
	 * Displayed mnemonics are not supported; the call is ignored.
	 */
	public void setDisplayedMnemonicIndexAt(int tabIndex, int mnemonicIndex) {
		return;
	}

	/**
	 * Indexes outside the current tab range, such as -1 when nothing is selected, notify no one.
	 * The first listener that throws stops the remaining listeners.
	 */
	private void fireTabWillChangeEvent(int i) throws TabChangeException {
		if (i < 0 || i >= this.getTabCount()) return;

		TabWillChangeEvent evt = new TabWillChangeEvent(this,i);
		Enumeration e = tabWillChangeListeners.elements();
		while (e.hasMoreElements()) {
			TabWillChangeListener l = (TabWillChangeListener) e.nextElement();
			l.stateWillChange(evt);
		}
	}

	public void selectIndex(int idx) {
		this.setSelectedIndex(idx);
	}
	
	/**
	 * Flushes style queued while hidden before the component becomes visible. The buffer is
	 * cleared so the style is not applied twice.
	 */
	public boolean setVisible(boolean v) {
		if (v && StyleTot.length()>0){
			this.setStyle(StyleTot);
			StyleTot="";
		}
		return super.setVisible(v);
	}
	public void setBackground(Color c){
		bg = c;
		if (c != null){
			intsetStyle("background:"+ZkUtility.intToStrHEX(c)+";");
		}
	}	
	public void setForeground(Color c){
		fg = c;
		if (c != null){
			intsetStyle("color:"+ZkUtility.intToStrHEX(c)+";");
		}
	}

	
	
	public Color getBackground(){
		return bg;
	}
	public Color getForeground(){
		return fg;
	}
    public void requestFocus(){
    }
	
    /**
     * A null Dimension is ignored.
     */
    public void setSize(Dimension d){
    	if (d!=null)setSize(d.width,d.height);
    }
    public void setSize(int w,int h){
    	setWidth(ZkUtility.intToStrSFX(w));
    	setHeight(ZkUtility.intToStrSFX(h));
    }
    public void setLocation(int x,int y){
    	setLeft(ZkUtility.intToStrSFX(x));
    	setTop(ZkUtility.intToStrSFX(y));
    }
    public void setBounds(int x,int y,int w,int h){
    	setLocation(x,y);
    	setSize(w,h);
    }

    /**
     * Width and height that are unset or not numeric read back as 0, through strSFXToInt.
     */
    public Dimension getSize(){
    	Dimension Return=null;
    	String dimw=getWidth();
		String dimh=getHeight();
    	Return = new Dimension(ZkUtility.strSFXToInt(dimw),ZkUtility.strSFXToInt(dimh));
    
    	return Return;
    }
    public Rectangle getBounds(){
    	Rectangle Return=null;
    	String dimt=getTop();
    	String diml=getLeft();
    	String dimw=getWidth();
		String dimh=getHeight();
		Return = new Rectangle(ZkUtility.strSFXToInt(diml),ZkUtility.strSFXToInt(dimt),ZkUtility.strSFXToInt(dimw),ZkUtility.strSFXToInt(dimh));
    	return Return;
    }
    
    public void setFont(Font f){
    	if (f!=null){
    		intsetStyle(ZkUtility.fontToStr(f,false));
    	}
    }
    public boolean isEnabled(){
    	return enabled;
    }
	/**
	 * The flag is stored, and every current tab is disabled or enabled to match. Tabs added
	 * afterwards do not pick it up.
	 */
	public void setEnabled(boolean b){
		enabled = b;
		Tab t = null;
		if (tabPane != null) {
			ListIterator ctlLI = tabPane.getChildren().listIterator();
			while (ctlLI.hasNext()) {
				t = (Tab) ctlLI.next();
				t.setDisabled(!b);
			}
		}
	}  
	/**
	 * When visible, the style is set on the box and copied to every tab. Note that setStyle
	 * replaces the whole style, so only the last call survives. When hidden, fragments are
	 * appended to StyleTot and applied together later.
	 */
	protected void intsetStyle(String s){
		if (isVisible()){
			setStyle(s);
			Tab t = null;
			if (tabPane != null) {
				ListIterator ctlLI = tabPane.getChildren().listIterator();
				while (ctlLI.hasNext()) {
					t = (Tab) ctlLI.next();
					t.setStyle(s);
				}
			}			
			StyleTot="";
		} else StyleTot +=s;
	}


}
