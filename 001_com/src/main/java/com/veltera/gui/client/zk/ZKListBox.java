/*
 * Shows rows of fixed-layout text in a ZK Listbox, split into columns and optionally paged with
 * navigation buttons and a search box. Rows are ZKListItem objects held in MassUpdateListModel.
 * FastCellRenderer turns each row into cells: buildTokens cuts the row at the dataColumns
 * positions, and the Column widths that buildColumns derives from displayColumns and the font
 * metrics size those cells. Paging buttons, search misses and double clicks are reported to the
 * RemoteListBox parent, which also supplies the main window that hosts the button panel. Columns
 * exist only after setFontCmp supplies font metrics, and the renderer produces no cells until
 * then; while the mass-update counter is nonzero, model changes fire no events until it returns to
 * 0.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;
import com.veltera.types.CobolVar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.zkoss.zk.ui.event.Events;
import org.zkoss.zkex.zul.Borderlayout;
import org.zkoss.zkex.zul.Center;
import org.zkoss.zkex.zul.Fisheyebar;
import org.zkoss.zul.AbstractListModel;
import org.zkoss.zul.Box;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vbox;
import org.zkoss.zul.event.ListDataEvent;

/**
 * Box container whose Borderlayout Center holds the Listbox, either directly or, when paged,
 * inside an Hbox that also receives the search box; the button column sits outside, in the main
 * window.
 */
public class ZKListBox extends Box implements ZKConstants {
    private static final long serialVersionUID = 1L;
	public final String rcsid =
        "$Id: ListBox.java,v 1.48 2009/02/04 14:18:39 jdoe Exp $";

    /**
     * Receives fireEvents notifications for the paging buttons and unmatched searches, and
     * mouseClicked on double click; its parentWindow leads to the main window that hosts the
     * button panel.
     */
    RemoteListBox parent;
    /**
     * Pixel width of the plain button column and of each fisheye item; setSize and setLocation use
     * the same 20 px literally when reserving and placing that column.
     */
    protected static final int BUTTON_PANEL_WIDTH = 20;
    /**
     * Width in px of the extra narrow header that buildColumnsHeader inserts after a column with a
     * divider.
     */
    protected static final int DIVIDER_INSET = 1;
    /**
     * Alignment codes stored in Column.alignment by getAlignValue; with UNALIGNED the renderer
     * only right-trims a token, so leading spaces keep their place.
     */
    public static final int UNALIGNED = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int LEFT = 3;

    /**
     * Set by the search toggle listeners; requestFocus reads it to decide whether the search box
     * or the list gets focus.
     */
    private boolean isSearchBoxVisible;

    /**
     * Vector-backed list model that can batch changes: while massUpdate is nonzero, adds and
     * removes fire no events, and returning massUpdate to 0 fires a single CONTENTS_CHANGED over
     * the whole list.
     */
    private class MassUpdateListModel extends AbstractListModel {
    	private static final long serialVersionUID = 1L;
    	
        private Vector delegate = new Vector();
        private int massUpdate;

        /**
         * Only a change from nonzero to 0 publishes the batch. Every other call goes to
         * getThumbPosition while massUpdate still holds its old value, so entering a batch from 0
         * records the scroll position that the final setThumbPosition restores.
         */
        public void setMassUpdate(int newMassUpdate) {
            if (newMassUpdate != massUpdate && newMassUpdate == 0) {
                int size = this.delegate.size();
                // rows is the visible row count, so for example 8 items with rows 5 mark the
                // scroll bar as visible.
                if (size > rows) {
                    isScrollBarVisible = true;
                }
                // With an empty model the range is 0 to -1.
                fireEvent(ListDataEvent.CONTENTS_CHANGED, 0, size - 1);
                setThumbPosition(thumbPosition);
            } else {
                getThumbPosition();
            }
            this.massUpdate = newMassUpdate;
        }	// setMassUpdate()
        
        public Object getElementAt(int index) {
            if (index >= 0 && index < this.delegate.size()) {
                // Out-of-range indexes yield an empty string rather than null, so getItemAt and
                // setSelectedValue can call toString on the result without a check.
                return (ZKListItem) this.delegate.elementAt(index);
            } else {
                return "";
            }
        }	// getElementAt()

        public int getSize() {
            return this.delegate.size();
        }	// getSize()
        
        public void repaint() {
            fireEvent(ListDataEvent.CONTENTS_CHANGED, 0, this.delegate
                    .size() - 1);
        }	// repaint()
        
        public void addElement(ZKListItem item) {
            int size = this.delegate.size();
            this.delegate.addElement(item);
            if (massUpdate == 0) {
                fireEvent(ListDataEvent.INTERVAL_ADDED, size, size);
            }
        }	// addElement()
        
        /**
         * An index at or below the current size inserts there; anything larger appends and reports
         * the old size as the added interval.
         */
        public void add(int idx, ZKListItem item) {
            int size = this.delegate.size();
            if (idx <= size) {
                this.delegate.add(idx, item);
                if (massUpdate == 0) {
                    fireEvent(ListDataEvent.INTERVAL_ADDED, idx, idx);
                }
            } else {
                this.delegate.addElement(item);
                if (massUpdate == 0) {
                    fireEvent(ListDataEvent.INTERVAL_ADDED, size, size);
                }
            }
        }	// add()
        
        /**
         * Indexes outside the list are ignored without an event.
         */
        public void removeElementAt(int idx) {
            if (idx >= 0 && idx < this.delegate.size()) {
                this.delegate.removeElementAt(idx);
                if (massUpdate == 0) {
                    fireEvent(ListDataEvent.INTERVAL_REMOVED, idx, idx);
                }
            }
        }	// removeElementAt()
        
        /**
         * Fires nothing when the list is already empty; otherwise one event covers 0 to size-1.
         */
        public void removeAllElements() {
            int size = this.delegate.size();
            if (size > 0) {
                this.delegate = new Vector();
                if (massUpdate == 0) {
                    fireEvent(ListDataEvent.INTERVAL_REMOVED, 0, size - 1);
                }
            }
        }	// removeAllElements()
        
        public Enumeration elements() {
            return this.delegate.elements();
        }	// elements()

    }	// end class MassUpdateListModel

    /**
     * Rebuilds all cells of a Listitem on every render call, applying the shared font, colours,
     * case forcing and per-column text.
     */
    private class FastCellRenderer
        implements ListitemRenderer {

        private ZKListItem value;

        public FastCellRenderer() {
        }

        public void updateRenderer() {
        }

        private String cutString(String orig, int maxWidth) {
            return orig;
        }
        
        /**
         * Returns without cells until buildColumns has produced columns. Colour rules: a disabled
         * list darkens both colours, a missing background becomes white, a selected row is
         * darkened further, and unselected even-index rows (0, 2, 4…) are brightened, giving
         * alternating stripes.
         */
        public void render(Listitem item, Object data) {
            if (column == null || column.length == 0) {
                return;
            }

            value = (ZKListItem)data;           
            String[] tokens = buildTokens(value);
            int n = column.length;

            
            String styleTotCellColor = "";
            String styleTotCell = "";
            
            if (listfont != null) {
            	styleTotCell += ZkUtility.fontToStr(listfont);
            }

            Color fgcell = getForeground();
            Color bgcell = getBackground();           
           
            if (list.isDisabled()) {
                if (fgcell != null) {
                    fgcell = fgcell.darker();
                }               
                if (bgcell != null) {
                    bgcell = bgcell.darker();
                }
            }
            if (fgcell != null) {
            	styleTotCellColor += "color:"+ZkUtility.intToStrHEX(fgcell)+";";
            }
            if (bgcell == null) {
            	bgcell = Color.white;
            }
            if (bgcell != null) {
                if (item.isSelected()) {
                    bgcell = bgcell.darker();
                } else {
                    if ((item.getIndex() % 2) == 0) {
                        bgcell = bgcell.brighter();
                    }
                }
                styleTotCellColor += "background:"+ZkUtility.intToStrHEX(bgcell)+";";
            }

            Listcell lc = null;
            // The child count is read once and the first child is removed on each pass, so every
            // old cell is gone before new ones are added.
            List lstch = item.getChildren();
            int lstchn = lstch.size();           
            for (int i = 0; i < lstchn; i++) {
            	if ((lc = (Listcell)lstch.get(0)) != null) {
            		item.removeChild(lc);
            	}
            }

            // render can run many times for the same Listitem, so the double-click listener is
            // added only if none is registered yet.
            if (parent.getNotifydblclick()) {
            	if (!Events.isListened(item, "onDoubleClick", true)) {
            		item.addEventListener("onDoubleClick",new org.zkoss.zk.ui.event.EventListener() {
            			public void onEvent(org.zkoss.zk.ui.event.Event evt) {
            				parent.mouseClicked();
            			}
            		});
            	}
            }
 
            
            // One Listcell per column; tokens past the last column are dropped, and columns
            // without a token keep an empty label.
            for (int i = 0; i < n; i++) {
            	lc = new Listcell();
            	
                if (sclass != null) {
					lc.setSclass(sclass);
				}
                
                String tk = "";
                String textUL = "";
                
                Column c = column[i];

                int colWidth = c.width - 1;
                if (i == n - 1 && isScrollBarVisible) {
                }
                if (i == 0) {
                    colWidth -= 1;
                }

                // Aligned columns trim both sides so the header alignment places the text; if both
                // upper and lower are set, upper wins.
                if (i < tokens.length && tokens[i] != null) {
                    if (c.alignment == UNALIGNED) {
                        tk = ScreenUtility.rightTrim(tokens[i]);
                    } else {
                        tk = tokens[i].trim();
                    }
                    textUL = cutString(tk, colWidth);
                    if (isUpper()) {
                        textUL = textUL.toUpperCase();
                    } else if (isLower()) {
                        textUL = textUL.toLowerCase();
                    }
                    lc.setLabel(textUL);
                }
                
                if(c.divider > 0) { 
                }
                
                if (styleTotCell.length() > 0 || styleTotCellColor.length() > 0) {
                	lc.setStyle(styleTotCell+styleTotCellColor);
                }
                
                lc.setParent(item);

                // The "|" cell pairs with the narrow Listheader buildColumnsHeader adds for the
                // same divider, keeping cells and headers in step.
                if(c.divider > 0) {
                	
                	// Set a separator between cols
                	Listcell llsep = new Listcell();
                	
                	llsep.setStyle(styleTotCell+styleTotCellColor);

                	llsep.setLabel("|");
                	
                	llsep.setParent(item);
                	
                }
                
            }
            
        }	// render
       
    }	// end class FastCellRenderer

    /**
     * Row value holding the display text and, when built from bytes, the raw bytes in
     * CobolVar.encoding; buildTokens slices the bytes when present, so column positions then count
     * bytes.
     */
    static class ZKListItem {
    	static final String encoding = CobolVar.encoding;
    	byte[] bytes;
    	String text;
    	
    	ZKListItem(String text) {
    		this.text = text;
    	}	// ZKListItem()
    	
    	/**
    	 * If the encoding is unsupported the text becomes empty, but the bytes are still kept.
    	 */
    	ZKListItem(byte[] bytes) {
    		this.bytes = bytes;
    		try {
				this.text = new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				this.text = "";
			}
    	}	// ZKListItem()
    	
    	/**
    	 * For byte-backed items, counts trailing spaces in the text and drops that many bytes from
    	 * the end. Example: text "AB  " over 4 bytes ends the scan at i = 1, so diff = 3 - 1 = 2
    	 * and a 2-byte item results. The same instance is returned when nothing is trimmed;
    	 * text-only items are trimmed through ScreenUtility.
    	 */
    	ZKListItem rightTrim() {
    		if(this.bytes != null) {
    			int i;
    			for (i = text.length() - 1; i >= 0 && text.charAt(i) == ' '; i--) {
    				// NOP
    			}
    			int diff = (text.length() - 1) - i;
    			ZKListItem Return;
    			if (diff > 0) {
    				byte[] newBytes = new byte[this.bytes.length - diff];
    				System.arraycopy(this.bytes, 0, newBytes, 0, newBytes.length);
    				Return = new ZKListItem(newBytes);
    			} else {
    				Return = this;
    			}
    			return Return;
    		}
    		return new ZKListItem(ScreenUtility.rightTrim(text));
    	}	// rightTrim()

    	public String toString() {
    		return text;
    	}	// toString()
    }

    /**
     * Per-column layout: width and separator are pixels (the header gets both), divider is a size
     * whose positive value adds a "|" cell and header, and alignment is one of the codes above.
     */
    private static class Column {
        public int alignment;
        public int divider;
        public int separator;
        public int width;

    }	// end class Column

    /**
     * Defaults: not paged, search allowed, plain buttons rather than fisheye items.
     */
    public ZKListBox(GuiFactoryImpl gf, RemoteListBox par) {
        this(gf, par, false, false, false);
    }	// ZKListBox() [1]

    
    /**
     * p selects paging, ns disables search and sb1 selects fisheye buttons. The list and renderer
     * must exist before setPaged, because setPaged appends the list to the panel. The position
     * style starts queued in StyleTot until the component is shown.
     */
    public ZKListBox(GuiFactoryImpl gf, RemoteListBox par, boolean p, boolean ns, boolean sb1) {
        super();
       
    	this.parent = par;
    	this.stylebutton1=sb1;
    	this.gf = gf;
        StyleTot = "position:absolute;";
        list = new JListWithDividers();    
        list.setModel(model);
        list.setItemRenderer(renderer = new FastCellRenderer());
        listScrollPane = new Borderlayout();
		listPanel = new Center();
		listPanel.setFlex(true);
        
        // first = true forces the setup even when p equals the current false value, so an unpaged
        // list is still appended to listPanel.
        setPaged(p, true);
        
        if (isPaged) {
            setNoSearch(ns, true);  // divbutton must be created
        }
        
		listScrollPane.appendChild(listPanel);
		appendChild(listScrollPane);

   }	// ZKListBox() [2]

    
    /** 
     * Redefines the paged list property;
     * adds the panel containing the buttons.
     */ 
   
    public void setPaged(boolean p) {
        setPaged(p, false);
    }	// setPaged()

    
    /**
     * Later calls with an unchanged value do nothing. Paging wraps the list in an Hbox and builds
     * the button panel; turning paging off appends the list directly to listPanel.
     */
    private void setPaged(boolean p, boolean first) {
        if (!first && p == isPaged) {
        	return;				// no action required
        }
        this.isPaged = p;		// set the property;
        if(isPaged) {
        	this.isScrollBarVisible = true;
        	if (divbutton == null) {
        		centerchild = new Hbox();
        		centerchild.setWidth("100%");
        		centerchild.setHeight("100%");
        		centerchild.setAlign("center");
        		centerchild.setPack("center");
        		centerchild.setSpacing("1px");
        		centerchild.appendChild(list);
        		createButtonPanel();
        		listPanel.appendChild(centerchild);
        	}
        } else {
        	listPanel.appendChild(list);
        }
        this.doLayout();
	}	// setPaged()

    /** 
     * An attempt to redefine the noSearch property;
     * add or remove the search Box.
     */ 
    
    public void setNoSearch(boolean ns) {
        setNoSearch(ns, false);
    }	// setNoSearch()

    
    /**
     * Needs the button panel: without divbutton no search box is ever made. On a later call,
     * turning search off removes the box and its toggle button, then reapplies the stored w and h
     * so the button heights are recomputed without the search slot.
     */
    private void setNoSearch(boolean ns, boolean first) {
        if (!first && isNoSearch == ns) {
        	return;				// no action required
        }
        if(this.divbutton == null){
        	return;
        }

        isNoSearch = ns;	// set the property;
        
        if(isNoSearch){

        
	        if (!first && searchBox != null) {        
	        	centerchild.removeChild(searchBox);
	        	if(stylebutton1)
	        		fseyebar.removeChild(bSearchBoxFe);
	        	else
	        		if(this.divbutton != null)
	        			this.divbutton.removeChild(bSearchBox);	        		
	        	searchBox = null;
	        	bSearchBox= null;
	        	bSearchBoxFe=null;
	           	this.setSize(w,h);
	        	
	        	
	        }
        }
        else{
        	// The search box starts hidden and is shown only by its toggle button.
        	this.searchBox = createSearchBox();
        	this.searchBox.setVisible(false);
        	centerchild.appendChild(this.searchBox);
        }
	}	// setNoSearch()

       
    
    /**
     * Builds the navigation column only when the parent has a window whose main frame exists;
     * otherwise divbutton stays null and paging works without buttons or search. In fisheye style
     * the Fisheyebar goes into the main frame and the Vbox is only created. In plain style the
     * array order is first, prev, page-prev, page-next, next, last, and setSize and
     * createSearchBox rely on that order.
     */
    private void createButtonPanel() {

    	if (this.divbutton == null) {
    		
    		if (this.parent != null && this.parent.parentWindow != null) {
                BorderedFrame bf = ((RemoteDisplayWindow) this.parent.parentWindow).getMainWindow();
                if(bf==null) return;
                
                this.divbutton = new Vbox();
        		this.divbutton.setAlign("center");
        		this.divbutton.setPack("center");
        		this.divbutton.setSpacing("0px");
        		this.divbutton.setStyle("position:absolute;border:none;");
        		this.divbutton.setWidth(ZkUtility.intToStrSFX(BUTTON_PANEL_WIDTH, "px"));
				
        		
				if(this.stylebutton1) {
					fseyebar = new Fisheyebar();
					fseyebar.setStyle("position:absolute;");
					fseyebar.setOrient("vertical");
					fseyebar.setAttachEdge("top");
					fseyebar.setItemWidth(BUTTON_PANEL_WIDTH);
					fseyebar.setItemHeight(30);
					fseyebar.setItemMaxHeight(100);
					fseyebar.setItemMaxWidth(BUTTON_PANEL_WIDTH);
					
					
					createFisheye(true, "First", "feyefirst.png", GuiDef.NTF_PL_FIRST);
					createFisheye(true, "Prev", "feyeprev.png", GuiDef.NTF_PL_PREV);
					createFisheye(true, "Page Prev", "feyepageprev.png", GuiDef.NTF_PL_PREVPAGE);
					createFisheye(true, "Page Succ", "feyepagesucc.png", GuiDef.NTF_PL_NEXTPAGE);
					createFisheye(true, "Succ", "feyesucc.png", GuiDef.NTF_PL_NEXT);
					createFisheye(true, "Last", "feyelast.png", GuiDef.NTF_PL_LAST);
					
	                bf.add(fseyebar);
				} else {
					
					buttons = new org.zkoss.zul.Button[6];
	                
					buttons[0] = createButton(true, "first.gif", GuiDef.NTF_PL_FIRST);
					buttons[1] = createButton(true, "prev.gif", GuiDef.NTF_PL_PREV);
					buttons[2] = createButton(true, "pageprev.gif", GuiDef.NTF_PL_PREVPAGE);
					buttons[3] = createButton(true, "pagesucc.gif", GuiDef.NTF_PL_NEXTPAGE);
					buttons[4] = createButton(true, "succ.gif", GuiDef.NTF_PL_NEXT);
					buttons[5] = createButton(true, "last.gif", GuiDef.NTF_PL_LAST);
					
	                bf.add(this.divbutton);
				}
			}
    		else
    			return;
    	}
    	
    }	// end createButtonPanel()
    
    /**
     * Clicking fires the given paging notification code to the parent, then returns focus to the
     * list so keyboard navigation continues there.
     */
    private void createFisheye(boolean bvisible, String lbl, String bimggif, final int bevtclick) {

		org.zkoss.zkex.zul.Fisheye b = new org.zkoss.zkex.zul.Fisheye();
		
		b.setLabel(lbl);
		b.setImage("/resource/images/"+bimggif);
		
		b.addEventListener("onClick", new org.zkoss.zk.ui.event.EventListener() {
			public void onEvent(org.zkoss.zk.ui.event.Event evt) {
				parent.fireEvents(bevtclick, null);
				list.focus();
			}
		});
		
		fseyebar.appendChild(b);
	}
    
    /**
     * Same click behaviour as createFisheye; the button is appended to divbutton, which
     * createButtonPanel creates before calling this.
     */
    private org.zkoss.zul.Button createButton(boolean bvisible, String bimggif, final int bevtclick) {

        org.zkoss.zul.Button b = new org.zkoss.zul.Button();
        b.setVisible(bvisible);
        
        b.setImage("/resource/images/"+bimggif);
        b.addEventListener("onClick", new org.zkoss.zk.ui.event.EventListener() {
			public void onEvent(org.zkoss.zk.ui.event.Event evt) {
				parent.fireEvents(bevtclick, null);
				list.focus();
			}
		});
        if(this.divbutton != null)
        	this.divbutton.appendChild(b);
        return b;
    }	// end createButton()
    

    
    
    /**
     * Scans from the top for the first item whose trimmed text starts with the typed text,
     * ignoring case unless sortOrder is 2. The break leaves selIdx on the match: items "apple",
     * "Banana" and input "ba" select index 1. With no local match, the text goes to the parent as
     * NTF_PL_SEARCH and focus stays in the search box for more typing. Empty input does nothing.
     */
    private void dispatchSearchEvent(String text) {

        if (text.length() == 0) {
            return;
        }

        int selIdx = 0;
        boolean found = false;
        int count = this.model.getSize();
        for (; !found && selIdx < count; selIdx++) {
            String comp = getItemAt(selIdx).trim();
            if (sortOrder != 2) {
                if (comp.toLowerCase().startsWith(text.toLowerCase())) {
                    found = true;
                    break;
                }
            } else {
                if (comp.startsWith(text)) {
                    found = true;
                    break;
                }
            }
        }
        if (found) {
        	list.setSelectedIndex(selIdx);
        } else {
            parent.fireEvents(GuiDef.NTF_PL_SEARCH, text);
            searchBox.focus();
        }

    }	// dispatchSearchEvent()
    
    /**
     * Returns the existing box if there is one. The first position, x+5 and y+50, is replaced by
     * setSize when paged. The toggle either shows the box cleared and focused or hides it and
     * refocuses the list. The plain "S" toggle is inserted before buttons[3], between page-prev
     * and page-next.
     */
    private Textbox createSearchBox() {
    	if(this.searchBox!=null) return searchBox;
    	this.searchBox = new Textbox();
    
    	searchBox.setStyle("position:absolute;background:#FFFFE1;border:insets;");
    	
    	searchBox.setLeft(ZkUtility.intToStrSFX(this.x+5, "px"));
    	searchBox.setTop(ZkUtility.intToStrSFX(this.y+50, "px"));

    
 	   if(this.stylebutton1) {
 		   
 		   bSearchBoxFe = new org.zkoss.zkex.zul.Fisheye();
 		   bSearchBoxFe.setLabel("Search");
 		   bSearchBoxFe.setImage("/resource/images/feyesearch.png");
 		   bSearchBoxFe.addEventListener("onClick", new org.zkoss.zk.ui.event.EventListener() {
 			   public void onEvent(org.zkoss.zk.ui.event.Event evt) {
 				   			    
 				   if(searchBox.isVisible()) {
 					   searchBox.setVisible(false);
 					   isSearchBoxVisible = false;
 					   list.focus();
 				   } else {
 					   searchBox.setVisible(true);
 					   isSearchBoxVisible = true;
 					   searchBox.setText("");
 					   searchBox.focus();
 				   }
 			   }
 		   });
 		   
 		   this.fseyebar.appendChild(bSearchBoxFe);
 		   
 	   } else {
 		   
 		   bSearchBox = new Button();
 		   bSearchBox.setLabel("S");
 		   bSearchBox.addEventListener("onClick", new org.zkoss.zk.ui.event.EventListener() {
 			   public void onEvent(org.zkoss.zk.ui.event.Event evt) {
 				   			    
 				   if(searchBox.isVisible()) {
 					   searchBox.setVisible(false);
 					   isSearchBoxVisible = false;
 					   list.focus();
 				   } else {
 					   searchBox.setVisible(true);
 					   isSearchBoxVisible = true;
 					   searchBox.setText("");
 					   searchBox.focus();
 				   }
 			   }
 		   });
 		   
 		   if(this.divbutton != null && this.buttons!=null)
 			   this.divbutton.insertBefore(bSearchBox, this.buttons[3]);
 		   
 	   } 	
 	   
        // onChanging fires on each keystroke with the current value, so the search is incremental.
        searchBox.addEventListener("onChanging", new org.zkoss.zk.ui.event.EventListener() {
           
        	public void onEvent(org.zkoss.zk.ui.event.Event evt) {
        		if (evt instanceof org.zkoss.zk.ui.event.InputEvent) {
        			dispatchSearchEvent(((org.zkoss.zk.ui.event.InputEvent)evt).getValue());
        		}	
        	}
        });
   
        return searchBox;
    }	// end createSearchBox()
    
    public void addItem(ZKListItem item) {
        addItem(item, -1);
    }	// addItem() [1]

    /**
     * An index inside the list inserts there. If the list is paged and already holds rows items,
     * one end is dropped first: the top for index > 0, the bottom for index 0. Example: with rows
     * 5 and index 3, item 0 is removed and the new item lands at 3 of the shifted list. Any other
     * index, including -1 from addItem(item), inserts in place in an unpaged sorted list before
     * the first element that compares greater or equal ignoring case ("Banana" goes between
     * "apple" and "cherry"), and otherwise appends, dropping the top of a full paged list.
     */
    public void addItem(ZKListItem item, int index) {
    	if (index >= 0 && index < this.model.getSize()) {
            if (isPaged && this.model.getSize() == rows) {
                // make room by dropping an item at one end of the list
                if (index > 0) {
                    this.model.removeElementAt(0);
                } else {
                    this.model.removeElementAt(this.model.getSize() - 1);
                }
            } 
            this.model.add(index, item);
        } else {
            if (!isPaged && !unsorted) {
                Enumeration e = this.model.elements();
                index = 0;
                while (e.hasMoreElements()) {
                    if (item.toString().compareToIgnoreCase(e.nextElement().toString()) <= 0) {
                        this.model.add(index, item);
                        return;
                    }
                    index++;
                }
            }
           
            if (isPaged && this.model.getSize() == rows) {
                // remove at the top of the list
                this.model.removeElementAt(0);
            }
            this.model.addElement(item);
        }
    }	// addItem() [2]

    public void removeItem(int idx) {
        this.model.removeElementAt(idx);
    }	// removeItem()
    
    public void removeAllItems() {
    	this.model.removeAllElements();
    }	// removeAllItems()
    
    public void addAlignment(String al) {
        if (this.alignments == null) {
            this.alignments = new Vector();
        }
        this.alignments.addElement(al);
    }	// addAlignment()
    
    public void resetAlignments() {
        this.alignments = null;
    }	// resetAlignments()
    
    /**
     * dividersSize accumulates the total of all divider sizes alongside the list.
     */
    public void addDivider(int d) {
        if (this.dividers == null) {
            this.dividers = new Vector();
        }
        this.dividersSize += d;
        this.dividers.addElement(new Integer(d));
    }	// addDivider()
    
    public void resetDividers() {
        this.dividers = null;
        this.dividersSize = 0;
    }	// resetDividers()
    
    public void addSeparator(int s) {
        if (this.separators == null) {
            this.separators = new Vector();
        }
        this.separators.addElement(new Integer(s));
    }	// addSeparator()
    
    public void resetSeparators() {
        this.separators = null;
    }	// resetSeparators()

    /**
     * Ignores positions of 1 or less and keeps the Vector ascending and free of duplicates by
     * inserting in order: adding 10, 5, 10 gives [5, 10]. Positions are 1-based character or byte
     * offsets where a new field starts.
     */
    public void addDataColumn(int dtCol) {
        if (dtCol > 1) {
            if (this.dataColumns == null) {
                this.dataColumns = new Vector();
            }
            Integer newCol = new Integer(dtCol);
            Enumeration e = this.dataColumns.elements();
            int i = 0;
            while (e.hasMoreElements()) {
                Integer dt = (Integer)e.nextElement();
                if (newCol.compareTo(dt) == 0) {
                    return;
                }
                if (newCol.compareTo(dt) < 0) {
                    this.dataColumns.add(i, newCol);
                    return;
                }
                i++;
            }
            this.dataColumns.addElement(newCol);
        }
    }	// addDataColumn()
    
    public void resetDataColumns() {
        this.dataColumns = null;
    }	// void resetDataColumns();

    /**
     * Same ordered, duplicate-free insertion as addDataColumn; buildColumns reads these 1-based
     * positions as character columns on screen.
     */
    public void addDisplayColumn(int dsCol) {
        if (dsCol > 1) {
            if (this.displayColumns == null) {
                this.displayColumns = new Vector();
            }
            Integer newCol = new Integer(dsCol);

            Enumeration e = this.displayColumns.elements();
            int i = 0;
            while (e.hasMoreElements()) {
                Integer ds = (Integer)e.nextElement();
                if (newCol.compareTo(ds) == 0) {
                    return;
                }
                if (newCol.compareTo(ds) < 0) {
                    this.displayColumns.add(i, newCol);
                    return;
                }
                i++;
            }
            this.displayColumns.addElement(newCol);
        }
    }	// addDisplayColumn()

    public void resetDisplayColumns() {
        this.displayColumns = null;
    }	// resetDisplayColumns()

    public void setUpper(boolean u) {
        this.upper = u;
    }	// setUpper()

    public void setLower(boolean l) {
        this.lower = l;
    }	// setLower()

    public void setMassUpdate(int mu) {
        this.model.setMassUpdate(mu);
    }	// setMassUpdate()

    /**
     * tp is 1-based. Beyond the first visible row, the target is the last row of a window that
     * starts at tp. Example: rows 5, 30 items, tp 10 gives an interval of 4, and 10 <= 26, so
     * makeVisibleIdx is 14 and row index 13 is brought into view; near the end the target is
     * clamped to the last item.
     */
    public void setThumbPosition(int tp) {
        this.thumbPosition = tp;
        int rowVisibleInterval = getRows() - 1;
        int makeVisibleIdx = 0;
        if (tp > 0) { 
	        if (tp <= this.getFirstVisibleIndex()) {
	        	// Not need to scroll, just populate the model
	        	makeVisibleIdx = tp;
	        }
	        else if (tp <= this.getItemCount() - rowVisibleInterval) {
	        	// Scroll
	        	makeVisibleIdx = tp + rowVisibleInterval;
	        }
	        else {
	        	// The cursor breaks the scroll bar
	        	makeVisibleIdx = this.getItemCount();
	        }
        }
        if (makeVisibleIdx > 0) {
        	this.makeVisible(makeVisibleIdx - 1);
        }
    }	// end setThumbPosition()
    
    /**
     * Refreshed only outside a mass update, so the position saved before a bulk reload is not
     * overwritten while the rows are being replaced.
     */
    public int getThumbPosition() {
        if (this.model.massUpdate == 0) {
            this.thumbPosition = getFirstVisibleIndex() + 1;
        }
        return this.thumbPosition;
    }	// end getThumbPosition()

    public void setUnsorted(boolean us) {
        this.unsorted = us;
    }	// end setUnsorted()

    public boolean isPaged() {
        return isPaged;
    }	// end isPaged()

    public boolean isLower() {
        return this.lower;
    }	// end isLower()

    public boolean isUpper() {
        return this.upper;
    }	// end isUpper()

	/**
	 * Treats the width of "0" as one character cell and adds 2 px of row padding to the font
	 * height, then rebuilds the columns from these metrics.
	 */
	public void setFontCmp(LocalFontCmp f) {
	    this.fontCmp = f;
	    if (this.fontCmp != null) {
	        this.fontWidth = this.fontCmp.computeScreenWidth("0");
	        this.fontHeight = this.fontCmp.getHeight() + 2;
	        buildColumns();
	    }
	}	// end setFontCmp()
  	
	/**
	 * The font CSS goes to the list style, queued if the list is hidden, and is appended to the
	 * search box style; listfont also feeds every cell style in render. A null font clears
	 * listfont but leaves earlier styles in place.
	 */
	public void setFont(Font f) {
		if (f != null) {
			this.intsetStyleList(ZkUtility.fontToStr(f, false));			
			if (searchBox != null) {
				searchBox.setStyle(searchBox.getStyle()+";"+ZkUtility.fontToStr(f, false));
			}
		}
		this.listfont = f;
		renderer.updateRenderer();
	}

	public Font getFont() {
		return this.listfont;
	}	// end getFont()

	public void clearSelection() {
		list.clearSelection();
		if (this.model != null) {
			this.model.repaint();
		}
	}	// end clearSelection()

	/**
	 * Repaints first when the Listbox row count lags the model, so idx refers to current rows; an
	 * idx past the last row is ignored.
	 */
	void select(int idx) {
		if (list.getItemCount() != this.model.getSize()) {
			this.model.repaint();
		}
		if (idx < list.getItemCount()) {
			list.setSelectedIndex(idx);
			list.focus();
		}
	}	// end select()

	public int getSelectedIndex() {
		if (list.getItemCount() != this.model.getSize()) {
			this.model.repaint();
		}
		return list.getSelectedIndex();
	}	// end getSelectedIndex()

	/**
	 * Tries an exact match, then a match ignoring case, then a case-insensitive prefix. Example:
	 * items "Rome", "rome" and input "ROME" select index 0 in the second pass; an empty input
	 * selects the first item in the prefix pass.
	 */
	public boolean setSelectedValue(String item) {
		int size = this.model.getSize();
		// exact match first, then ignoring case, then by prefix
		for (int i = 0; i < size; i++) {
			if (this.model.getElementAt(i).toString().equals(item)) {
				select(i);
				return true;
			}
		}
		for (int i = 0; i < size; i++) {
			if (this.model.getElementAt(i).toString().equalsIgnoreCase(item)) {
				select(i);
				return true;
			}
		}
		item = item.toLowerCase();
		for (int i = 0; i < size; i++) {
			if (this.model.getElementAt(i).toString().toLowerCase().startsWith(item)) {
				select(i);
				return true;
			}
		}
		return false;
	}	// end setSelectedValue()

	/**
	 * With no selection the Listbox index is -1, which getElementAt turns into an empty string.
	 */
	public String getSelectedValue() {
		if (list.getItemCount() != this.model.getSize()) {
			this.model.repaint();
		}
		return getItemAt(list.getSelectedIndex());
	}	// end getSelectedValue()

	public String getItemAt(int idx) {
		return this.model.getElementAt(idx).toString();
	}	// end getItemAt()

	/**
	 * In the shown code only dispatchSearchEvent reads this, and the value 2 makes searching
	 * case-sensitive.
	 */
	public void setSortOrder(int so) {
		this.sortOrder = so;
	}	// end setSortOrder()

	public int getSortOrder() {
		return this.sortOrder;
	}	// end getSortOrder()
	
	protected LocalFontCmp getFontCmp() {
        if (fontCmp != null) {
            return fontCmp;
        }
        return null;
	}	// end getFontCmp()

	public int getRows() {
        return this.rows;
    }	// end getRows()

	public void makeVisible(int idx) {
    }	// end makeVisible()

    public int getFirstVisibleIndex() {
    	return 0;
    }	// end getFirstVisibleIndex()

    // build a token for each element of the vector
	private String[] buildTokens(ZKListItem value) {
		// Cuts the row at the 1-based dataColumns positions, each token running from the previous
		// break up to the character before the next one. Example: "ABCDEFGH" with [3, 6] gives
		// "AB", "CDE" and the tail "FGH". A break beyond the length stops the cuts, and the rest
		// becomes the tail; a break exactly at the end leaves the tail null, and render skips null
		// tokens. Byte-backed items are sliced by byte offsets and decoded separately.
		String[] tokens;
		if (this.dataColumns != null) {
		    Integer[] dtcs = new Integer[dataColumns.size()];
		    byte[] bStream = null;
		    char[] cStream = null;
		    int len;
		    if(value.bytes != null) {
		    	bStream = value.bytes;
		    	len = bStream.length;
		    } else {
		    	cStream = value.text.toCharArray();
		    	len = cStream.length;
		    }
		    dataColumns.toArray(dtcs);
		    // the last field has no end
		    tokens = new String[dtcs.length + 1];
		    int previousIdx = 0;
		    int i=0;
		    for (i = 0; i < dtcs.length; i++) {
		        int dtc = dtcs[i].intValue() - 1;
		        if (dtc > len) {
		            break;
		        }
		        if (bStream != null) {
		        	try {
						tokens[i] = new String(bStream, previousIdx, dtc - previousIdx, ZKListItem.encoding);
					} catch (UnsupportedEncodingException e) {
						tokens[i] = "";
					}
		        } else {
					tokens[i] = new String(cStream, previousIdx, dtc - previousIdx);
		        }
		        previousIdx = dtc;
		    }
		    if (previousIdx < len) {
		    	if (bStream != null) {
		    		try {
						tokens[i] = new String(bStream, previousIdx, bStream.length - previousIdx, ZKListItem.encoding);
					} catch (UnsupportedEncodingException e) {
						tokens[i] = "";
					}
		    	} else {
					tokens[i] = new String(cStream, previousIdx, cStream.length - previousIdx);
		    	}
		    }
		} else {
		    tokens = new String[] { value.text };
		}
		
		return tokens;
	}	// end buildTokens()
    
	public Object[] getSelectedObjects() {
		return null;
	}	// end getSelectedObject()
	
	public int getItemCount() {
		return model.getSize();
	}	// end getItemCount()
	
	public Listbox getList() {
		return list;
	}

    /**
     * When the list is visible, s replaces the whole style of both the box and the list and clears
     * the queue; otherwise s is appended to StyleTot, which setVisible(true) applies.
     */
    protected void intsetStyle(String s) {
      if(list.isVisible()) {
    	setStyle(s); 
    	list.setStyle(s);
    	StyleTot="";
    	model.repaint();
      }
      else
      	StyleTot += s;
    }	// end intsetStyle()
    
    /**
     * Same visible-or-queued rule as intsetStyle, but only for the list, using StyleTotList.
     */
    protected void intsetStyleList(String s) {
    	if(list.isVisible()) {
    		list.setStyle(s); 
    		StyleTotList="";
    		model.repaint();
    	} else      	
    		StyleTotList += s;
	   
    }	// end intsetStyleList()
    
    /**
     * Showing flushes the queued styles before anything is made visible. The search box is only
     * ever hidden here, so after a show it stays hidden until its toggle button is used. The
     * result is the one returned by the superclass.
     */
    public boolean setVisible(boolean v) {
        boolean Return = false;
        
        if (v) {
            if (StyleTot.length() > 0) {
                setStyle(StyleTot);
                StyleTot = "";
            }
            if (StyleTotList.length() > 0) {
                list.setStyle(StyleTotList);
                StyleTotList = "";
            }
        }
        
		listScrollPane.setVisible(v);
        list.setVisible(v);
        if ( this.divbutton != null ){
			this.divbutton.setVisible(v);
			if (this.buttons != null) {
	            for (int i = 0; i < this.buttons.length; i++) {
	                if (this.buttons[i] != null) {
	                    buttons[i].setVisible(v);
	                }
	            }
	        }
			
			divbutton.invalidate();
        }
        
		
        if (this.searchBox != null && !v) {
            this.searchBox.setVisible(v);
        }
        
        if (this.bSearchBox != null) {
            this.bSearchBox.setVisible(v);
        }
        
        if (this.centerchild != null) {
        	this.centerchild.setVisible(v);
        }
        
        if (this.fseyebar != null) {
        	this.fseyebar.setVisible(v);
        }
        
        model.repaint();
        Return = super.setVisible(v);
        return Return;
    }	// end setVisible()

	public void doLayout() {
    }	// end doLayout()

	public boolean isEnabled() {
        return !list.isDisabled();
    }	// end isEnabled()

    /**
     * Disables the list and the six plain Buttons; fisheye items are not in the buttons array and
     * are left as they are.
     */
    public void setEnabled(boolean b) {     
    	list.setDisabled(!b); 
    	model.repaint();
    	if (this.buttons != null) {
            for (int i = 0; i < this.buttons.length; i++) {
                if (this.buttons[i] != null) {
                    this.buttons[i].setDisabled(!b);
                }
            }
        }
    }	// end setEnabled()

    /**
     * Focus goes to the search box only while it is open.
     */
    public void requestFocus() {
		if (searchBox != null && isSearchBoxVisible) {
			searchBox.focus();
        }
        else {
        	list.focus();
        }
    }	// end requestFocus()

    public void setSize(Dimension d) {
    	if (d != null) {
    		setSize(d.width, d.height);
    	}
    }	// end setSize()
    
     /**
      * Stores w and h unadjusted, for setNoSearch and setLocation, then adds borderInsetsV to the
      * height and, when paged, takes 20 px of width for the button column.
      */
     public void setSize(int w, int h) {
         this.h=h;
         this.w=w;
         h+=this.borderInsetsV;
         this.setHeight(ZkUtility.intToStrSFX(h, "px"));
         this.listScrollPane.setHeight(ZkUtility.intToStrSFX(h, "px"));
         
	     if(isPaged) {
	    	 this.setWidth(ZkUtility.intToStrSFX(w-20, "px"));
	    	 this.listScrollPane.setWidth(ZkUtility.intToStrSFX(w-20, "px"));
	     } else {
	    	 this.setWidth(ZkUtility.intToStrSFX(w, "px"));
	    	 this.listScrollPane.setWidth(ZkUtility.intToStrSFX(w, "px"));
	     }

	     if(isPaged) {
	    	 
	    	 if (divbutton != null) {
	    		 divbutton.setHeight(ZkUtility.intToStrSFX(h, "px"));
	    	 }
	    	 
	    	 if (this.searchBox != null) {
	    		 
	    		 this.searchBox.setLeft(ZkUtility.intToStrSFX(20, "px"));
	    		 this.searchBox.setTop(ZkUtility.intToStrSFX(20, "px"));
	    		 this.searchBox.setWidth(ZkUtility.intToStrSFX(w-20, "px"));
	    		 
	    	 }	    	 
	    	 
	    	 // Fisheye item height is 25 px when 6 items, or 7 with search, fit; otherwise it is
	    	 // an equal share with up to three times that share when magnified. Example: h 124
	    	 // with search gives 175 >= 124, so 124/7 = 17 px and a maximum of 51.
	    	 if(this.stylebutton1) {
	    		 
	    		 int npart = 6;
	    		 
	    		 if(this.searchBox != null)
	    			 npart = 7;
	    		 
	    		 if(npart*25 < h)
	    			 this.fseyebar.setItemHeight(25);
	    		 else
	    			 this.fseyebar.setItemHeight(h/npart);
	    		 this.fseyebar.setItemMaxHeight(((h/npart)*3));
	    		 
	    	 }
	    	 // Plain buttons: the search toggle takes 16 px. First and last each get half of h/6,
	    	 // and the middle four share the rest. Example: h 304 without search gives sizeb 50,
	    	 // so the end buttons are 22 px high; sizec is 63, so the middle buttons are 60 px
	    	 // high.
	    	 if (buttons != null) {
	    		 int sizeb, sizec;
	    		 if(this.searchBox != null) {
	    			 this.bSearchBox.setHeight(ZkUtility.intToStrSFX(6, "px"));
	    			 this.bSearchBox.setWidth(ZkUtility.intToStrSFX(20, "px"));
	    			 h  -= 16;
	    		 }
	    		 
	    		 sizeb = h/6;
				 sizec = (h - sizeb) /4;
				 
				 if(buttons[0] != null) buttons[0].setHeight(ZkUtility.intToStrSFX(sizeb/2-3, "px"));
				 if(buttons[5] != null) buttons[5].setHeight(ZkUtility.intToStrSFX(sizeb/2-3, "px"));
				 
				 for (int i=1; i < 5; i++) {
					 if(buttons[i] != null)
						 buttons[i].setHeight(ZkUtility.intToStrSFX(sizec-3, "px"));
				 }				
				 
				 // Below 220 px the buttons leave the Vbox and are stacked absolutely in the main
				 // frame at x+w-20, starting at y, with the search toggle placed after page-prev.
				 if (h < 220) {
					 BorderedFrame bf = ((RemoteDisplayWindow) this.parent.parentWindow).getMainWindow();
		             if(bf==null) return;
		             
		             int voffset = y;
		             
					 bf.remove(divbutton);
					 
					 for (int i=0; i < buttons.length; i++) {
						 if(buttons[i] != null) {
							 divbutton.removeChild(buttons[i]);
							 bf.add(buttons[i]);
							 buttons[i].setStyle("position:absolute;");
							 buttons[i].setTop(ZkUtility.intToStrSFX(voffset, "px"));
							 buttons[i].setLeft(ZkUtility.intToStrSFX(x+w-20, "px"));
							 buttons[i].setWidth(ZkUtility.intToStrSFX(20, "px"));
							 if(i==2 && bSearchBox != null) {
								 divbutton.removeChild(bSearchBox);
								 bf.add(bSearchBox);
								 voffset += sizec - 1;
								 bSearchBox.setStyle("position:absolute;");
								 bSearchBox.setTop(ZkUtility.intToStrSFX(voffset, "px"));
								 bSearchBox.setLeft(ZkUtility.intToStrSFX(x+w-20, "px"));
								 bSearchBox.setWidth(ZkUtility.intToStrSFX(20, "px"));
								 voffset += 20;
							 } else if(i==0)
								 voffset += sizeb/2+1;
							 
							 else
								 voffset += sizec - 1;
						 }
					 }
					 

				 }
				 
				 if (this.divbutton != null)
					 this.divbutton.invalidate();
	    	 } 
	     	}
	     
	         model.repaint();
    }	// end setSize()

	/**
	 * x and y are kept for createSearchBox and for the absolute button stacking in setSize. The
	 * panel position also uses w and h, which is why setBounds calls setSize first. The fisheye
	 * bar is anchored at the vertical middle.
	 */
	public void setLocation(int x, int y) {
		 this.x=x;
		 this.y=y;
		 
		 this.setLeft(ZkUtility.intToStrSFX(x, "px"));
	     this.setTop(ZkUtility.intToStrSFX(y, "px"));
	     
	     if(this.stylebutton1) {
	    	 
	    	 if (this.fseyebar != null) {
                 
	    		 this.fseyebar.setLeft(ZkUtility.intToStrSFX(x+w-20, "px"));
	    		 this.fseyebar.setTop(ZkUtility.intToStrSFX(y+h/2, "px"));
	    		 
             }   
	    	 
	     } else {

	    	 if (this.divbutton != null) {
                 
	    		 this.divbutton.setLeft(ZkUtility.intToStrSFX(x+w-20, "px"));
	    		 this.divbutton.setTop(ZkUtility.intToStrSFX(y, "px"));
	    		 
             }
	    	 
	    	 
	     }
	     
	     model.repaint();
     }	// end setLocation()

     /**
	 * Sets the bounds of this component to the specified x, y, width and
	 * height. If the dimensions have changed, the rows and the columns
	 * are rebuilt.
	 * 
	 * @param x The x-coordinate of the new location's top-left corner.
	 * @param y The y-coordinate of the new location's top-left corner.
	 * @param w the new size of the width.
	 * @param h the new size of the height.
	 */
    public void setBounds(int x, int y, int w, int h) {
        // The row count and columns are recomputed only when the size changes and a font is known:
        // rows = h / fontHeight, so 120 px at a 16 px font height gives 7 rows.
        this.x = x;
        this.y = y;
        this.setSize(w, h);
        this.setLocation(x, y);
        if ((w != origWidth || h != origHeight) && fontHeight > 0) {
            origWidth = w;
            origHeight = h;
            rows = origHeight / fontHeight;
            buildColumns();
        }
    }	// end setBounds()

    /**
     * Builds the columns from the display column positions. Without display
     * columns a single column covers the entire listbox.
     */
	 
    public void buildColumns() {
        // columnCount is how many characters fit in origWidth. Example: width 400 and fontWidth 8
        // give 50; display positions [11, 31] give widths (11-1)*8 = 80 and (31-11)*8 = 160, and a
        // last column filling the remaining 160 px. Each column's width minus its divider is taken
        // from the fill. Positions past columnCount end the explicit columns, and the array is
        // trimmed to the columns actually built.
        if (this.fontCmp == null) {
            return;
        }
        int fillWidth = this.origWidth;
        int columnCount = fillWidth / fontWidth;
        int nColumns = 0;
        if (displayColumns != null) {
            Integer[] dcs = new Integer[this.displayColumns.size()];

            Integer[] seps = null;
            if (separators != null) {
                seps = new Integer[this.separators.size()];
                this.separators.toArray(seps);
            }
            String[] als = null;
            if (alignments != null) {
                als = new String[this.alignments.size()];
                this.alignments.toArray(als);
            }
            Integer[] divs = null;
            if (dividers != null) {
                divs = new Integer[this.dividers.size()];
                this.dividers.toArray(divs);
            }
            this.displayColumns.toArray(dcs);
            // set columns according to the values specified by users.
            this.column = new Column[dcs.length + 1];

            int previousIdx = 1;
            int i = 0;
            for (; i < dcs.length; i++) {
                this.column[i] = new Column();
                int dc = dcs[i].intValue();

                if (dc > columnCount) {
                    break;
                }

                this.column[i].width = ((dc - previousIdx) * fontWidth);
                // A per-column separator list shorter than the columns leaves the later separators
                // at 0; with no list, every column uses the factory's column separation.
                if (this.separators != null) {
                    if (i < seps.length) {
                        this.column[i].separator = getSepWidth(seps[i]
                                .intValue());
                    }
                } else {
                    this.column[i].separator = getSepWidth(gf
                            .getColumnSeparation());
                }
                if (this.alignments != null && i < als.length) {
                    this.column[i].alignment = getAlignValue(als[i]);
                } else {
                    this.column[i].alignment = UNALIGNED;
                }
                if (this.dividers != null && i < divs.length) {
                    this.column[i].divider = divs[i].intValue();
                }
                previousIdx = dc;
                fillWidth -= this.column[i].width - this.column[i].divider;
                nColumns++;
            }
            if (previousIdx <= columnCount) {
                // create last column,
                // the size of this column fills what is left
                nColumns++;
                this.column[i] = new Column();
                this.column[i].width = fillWidth;
                if (this.separators != null) {
                    if (i < seps.length) {
                        this.column[i].separator = getSepWidth(seps[i]
                                .intValue());
                    }
                } else {
                    this.column[i].separator = getSepWidth(gf
                            .getColumnSeparation());
                }
                if (this.alignments != null && i < als.length) {
                    this.column[i].alignment = getAlignValue(als[i]);
                }
            }
        } else {
            // The list of display columns has not been built yet.
            this.column = new Column[] { new Column() };
            this.column[0].width = fillWidth;
            nColumns = 1;
        }
        if (nColumns < this.column.length) {
            Column[] tmp = this.column;
            this.column = new Column[nColumns];
            System.arraycopy(tmp, 0, this.column, 0, nColumns);
        }
        this.renderer.updateRenderer();
        this.doLayout();
        buildColumnsHeader();
    }	// end buildColumn()

	/**
	 * The header array is sized numcol*2 so that each column can also hold a divider header. Each
	 * header is as wide as its column plus separator; RIGHT and LEFT align accordingly, and
	 * UNALIGNED and CENTER both centre.
	 */
	private void buildColumnsHeader() {
		int numcol = column.length;
		int i=0;
		Listheader lh = null;
		if ((head == null) || (header == null) || (numcol != header.length)) {
			if (head != null) {
				if (header != null) {
					for (i = 0; i < header.length; i++) {
						if (header[i] != null)
							head.removeChild(header[i]);
						header[i] = null;
					}
				}
			} else {
				head = new Listhead();
				list.appendChild(head);
			}
			header = new Listheader[numcol * 2];
			int idx = 0;
			for (i = 0; i < numcol; i++) {
				lh = new Listheader();
								
				if (sclass != null) {
					lh.setSclass(sclass);
				}
				lh.setWidth(ZkUtility.intToStrSFX(column[i].width
						+ column[i].separator, "px"));
				if (column[i].alignment == RIGHT)
					lh.setAlign("right");
				else if (column[i].alignment == LEFT)
					lh.setAlign("left");
				else
					lh.setAlign("center");

				header[idx++] = lh;
				head.appendChild(lh);
				if (column[i].divider > 0) {
					lh = new Listheader();
					lh.setWidth(ZkUtility.intToStrSFX(DIVIDER_INSET,"px"));
					header[idx++] = lh;
					head.appendChild(lh);
				}
			}
		}
	}	// end buildColumnHeader
	
	/**
	 * separation is in tenths of a character width: fontWidth 8 and separation 5 give 4 px.
	 */
	private int getSepWidth(int separation) {
        return (int)(fontWidth / 10f * separation);
    }	// end getSepWidth()

    /**
     * Decided by the first letter in any case: "right" gives RIGHT, and an empty or unknown value
     * gives UNALIGNED.
     */
    private int getAlignValue(String align) {
        align = align.toUpperCase();
        if (align.startsWith("C")) {
            return CENTER;
        } else if (align.startsWith("R")) {
            return RIGHT;
        } else if (align.startsWith("L")) {
            return LEFT;
        } else {
            return UNALIGNED;
        }
    }	// end getAlignValue()

    /**
     * Parsed back from the px style strings, so the height includes borderInsetsV and a paged
     * width already has the 20 px button column removed.
     */
    public Dimension getSize() {
    	Dimension Return = null;
    	
    	String dimw = this.getWidth();
    	String dimh = this.getHeight();
    	
    	Return = new Dimension(ZkUtility.strSFXToInt(dimw, "px"), ZkUtility.strSFXToInt(dimh, "px"));
    	
    	return Return;
    }	// end getSize()

    public Rectangle getBounds() {
    	Rectangle Return = null;
    	
    	String dimt = this.getTop();
    	String diml = this.getLeft();    	
    	String dimw = this.getWidth();
    	String dimh = this.getHeight();
    	
    	Return = new Rectangle(ZkUtility.strSFXToInt(diml, "px"), ZkUtility.strSFXToInt(dimt, "px"),
    			ZkUtility.strSFXToInt(dimw, "px"), ZkUtility.strSFXToInt(dimh, "px"));
    	
    	return Return;
    }	// end getBounds()

    public Color getBackground() {
    	return bg;
    }	// end getBackground()

    public Color getForeground() {
    	return fg;
    }	// end getForeground()
    
    /**
     * bg is kept for the renderer, which derives the cell and stripe shades from it; the box style
     * follows the visible-or-queued rule.
     */
    public void setBackground(Color  c) {
    	this.bg = c;
    	if (c != null) { 
    		this.intsetStyle("background:"+ZkUtility.intToStrHEX(c)+";");
    	}
    }	// end setBackground()
    
    /**
     * fg is kept for the cell text colour in render, and the same colour is also set on the list
     * style.
     */
    public void setForeground(Color c) {   
    	fg = c;
    	if (c != null) {
    		this.intsetStyleList("color:"+ZkUtility.intToStrHEX(c)+";");
    	}
    }	// end setForeground()
    
    /**
     * Re-renders just two rows in place, such as the old and new selection, so their shading
     * follows the change without a full repaint; negative indexes are clamped to 0 and rows not
     * yet rendered are skipped.
     */
    public void invalidateSel(int idx1, int idx2) {
    	if (list != null && renderer != null) {
		        Listitem li1 = null;
		        Listitem li2 = null;
                ZKListItem t1;
                ZKListItem t2;
		        
                if (list.getItemCount() != this.model.getSize()) {
                    this.model.repaint();
                }
                if (idx1 < 0) idx1 = 0;
                if(list.getItemCount() > idx1) {
	        		li1 = list.getItemAtIndex(idx1);
	        		t1 = (ZKListItem) this.model.getElementAt(idx1);
	                if (li1 != null && t1 != null) {
	                	renderer.render(li1, t1);
	                }
                }
                if (idx2 < 0) idx2 = 0;
                if(list.getItemCount() > idx2) {
	        	    li2 = list.getItemAtIndex(idx2);
	                t2 = (ZKListItem) this.model.getElementAt(idx2);
	                if (li2 != null && t2 != null) {
	                	renderer.render(li2, t2);
	                }
                }
    	}
    }	// end invalidateSel()

    public void setStyleButton1(boolean u) {
        this.stylebutton1 = u;
    }	// setStyleButton1()
    
    /**
     * Takes the panel, fisheye bar, plain buttons and search toggle out of the main frame and
     * detaches them, because they live outside this Box and would otherwise stay on the page.
     * Nothing happens when the parent has no window.
     */
    public void destroy() {
		if (this.parent.parentWindow != null) {
			BorderedFrame bf = ((RemoteDisplayWindow) this.parent.parentWindow)
					.getMainWindow();

			if (divbutton != null) {
				bf.remove(divbutton);
				divbutton.detach();	// remove ZK Page references
			}
			if (this.fseyebar != null) {
				bf.remove(this.fseyebar);
				fseyebar.detach();	// this remove ZK Page references
			}

			if (buttons != null) {
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i] != null) {
						divbutton.removeChild(buttons[i]);
						bf.remove(buttons[i]);
						buttons[i].detach();
						buttons[i] = null;
					}
				}
				buttons = null;
			}

			if (bSearchBox != null) {
				if (divbutton != null) {
					divbutton.removeChild(bSearchBox);
				}
				bf.remove(bSearchBox);
				bSearchBox.detach();
			}
			divbutton = null;
			centerchild = null;
		}
	}	// end destroy()
    
    /**
     * Kept in sclass so render and buildColumnsHeader apply it to every new cell and header.
     */
    public void setSclass(String s) {
        super.setSclass(s);
        this.list.setSclass(s);
        sclass = s;
    }	// end setSclass()

    private class JListWithDividers extends org.zkoss.zul.Listbox {
    	private static final long serialVersionUID = 1L;
    
    	public JListWithDividers() {
    		super();
    	}
    	
    }	// end Class JListWithDividers

    /**
     * Created by the field initializer, which runs before the constructor body, so list.setModel
     * receives a ready model.
     */
    private MassUpdateListModel model = new MassUpdateListModel();

    private FastCellRenderer renderer;

    /** Position of the dataColumns break points */
    private Vector/*<Integer>*/ dataColumns;
    
    /** Position of the displayColumns break points */
    private Vector/*<Integer>*/ displayColumns;

    /** Size of the dividers */
    private Vector/*<Integer>*/ dividers;
    /**
     * Added to the requested height in setSize.
     */
    private int borderInsetsV = 4;
    private int dividersSize;

    /** Separator style */
    private Vector/*<Integer>*/ separators;

    /** Alignment type */
    private Vector/*<String>*/ alignments;
    private boolean upper;
    private boolean lower;
    private boolean unsorted;
    private int sortOrder;
    private int fontWidth;
    private int fontHeight;
    private Column[] column;
    private Listheader[] header;
    private Listhead head;
    private boolean isPaged;
    private boolean isNoSearch;
    private boolean isScrollBarVisible;
    private int thumbPosition;
    /**
     * Row count used for paging limits and the scroll-bar flag; it stays 5 until setBounds runs
     * with a known font height.
     */
    private int rows = 5;
    private int origWidth;
    private int origHeight;
    /**
     * Box styles queued while hidden; the constructor seeds it with absolute positioning.
     */
    private String StyleTot = "";
    /**
     * List styles queued while hidden; border:none is applied on first show.
     */
    private String StyleTotList = "border:none;";
    private Color fg;
    private Color bg;
    private org.zkoss.zul.Textbox searchBox;
    private org.zkoss.zul.Button bSearchBox;
    private org.zkoss.zkex.zul.Fisheye bSearchBoxFe;
    /**
     * Last position and unadjusted size, reused for absolute placement of the buttons and the
     * search box.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    private org.zkoss.zul.Button[] buttons;
    private LocalFontCmp fontCmp;
    private Font listfont;
    private JListWithDividers list;
	private org.zkoss.zkex.zul.Borderlayout listScrollPane;
	private org.zkoss.zkex.zul.Center listPanel;
	private org.zkoss.zul.Hbox centerchild;
	private Vbox divbutton;
	private org.zkoss.zkex.zul.Fisheyebar fseyebar;
	private GuiFactoryImpl gf;
	private boolean stylebutton1;
	private String sclass;
    
}	// end class ZKListBox
