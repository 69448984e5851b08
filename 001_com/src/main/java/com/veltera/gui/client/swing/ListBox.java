/*
 * Swing list box panel that shows rows of text split into fixed character columns. It works either
 * as a scrolling list or as a paged list, where a column of first, previous, page, next and last
 * buttons replaces the scroll bar. Items go into a model that can hold back change events during
 * mass updates. The cell renderer cuts each item into tokens at the data column offsets and paints
 * them into pixel columns that buildColumns derives from the display columns, alignments,
 * separators and dividers. In paged mode, moves beyond the loaded rows (buttons, keys, wheel,
 * drag, search typing) are reported to PagedListBoxListener objects instead of scrolling. Row
 * count and column layout are computed in setBounds only once a font height is known.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.IsguiWorker;
import com.veltera.gui.PagedListBoxEvent;
import com.veltera.gui.PagedListBoxListener;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.VirtualKeyboard;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.gui.client.PicobolWidget;
import com.veltera.types.CobolVar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

// 
// The ListBox component.
//
public class ListBox extends JPanel
    implements ItemSelectable {
    public final String rcsid = "$Id: ListBox.java,v 1.48 2009/02/04 14:18:39 devuser Exp $";

    /**
     * Fires one paged navigation event to every listener in the shared vector as soon as it is
     * built. Once started, it repeats the event every 75 ms after a 300 ms delay until stopped.
     * Callers that never call start get exactly one delivery, which is how the first and last
     * buttons behave.
     */
    private static class PagedEventDispatcher implements ActionListener {
        private Timer t;
        /**
         * Same Vector instance as the owner's pListeners, so listeners added or removed later are
         * seen on the next repeat.
         */
        private Vector pblisteners;
        private PagedListBoxEvent pbe;

        PagedEventDispatcher(Vector listeners, PagedListBoxEvent e) {
            pblisteners = listeners;
            pbe = e;
            fireEvents();
            t = new Timer(75, this);
            t.setInitialDelay(300);
            t.setRepeats(true);
        }

        public void start() {
            t.start();
        }

        public void stop() {
            t.stop();
        }

        public void actionPerformed(ActionEvent ae) {
            fireEvents();
        }

        /**
         * Routes by event id to the matching listener method; ids without a case here, such as
         * SEARCH, reach no listener.
         */
        private void fireEvents() {
            Enumeration e = pblisteners.elements();
            PagedListBoxListener pbl;
            while (e.hasMoreElements()) {
                pbl = (PagedListBoxListener)e.nextElement();
                switch (pbe.getID()) {
                    case PagedListBoxEvent.FIRST: // first item
                        pbl.firstItem(pbe);
                        break;
                    case PagedListBoxEvent.PREV: // previous item
                        pbl.prevItem(pbe);
                        break;
                    case PagedListBoxEvent.PREVPAGE: // previous page
                        pbl.prevPage(pbe);
                        break;
                    case PagedListBoxEvent.NEXTPAGE: // next page
                        pbl.nextPage(pbe);
                        break;
                    case PagedListBoxEvent.NEXT: // next item
                        pbl.nextItem(pbe);
                        break;
                    case PagedListBoxEvent.LAST: // last item
                        pbl.lastItem(pbe);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * List model over a Vector of ListItem whose add and remove methods fire the usual interval
     * events only while massUpdate is zero. A nonzero value lets many changes pile up without
     * repaints, and setMassUpdate(0) then announces them all at once.
     */
    private class MassUpdateListModel extends AbstractListModel {
        private static final long serialVersionUID = 1L;
        private Vector delegate = new Vector();
        /**
         * Zero means normal mode; any nonzero value suppresses per-item events.
         */
        private int massUpdate;

        //
        // Mass update aware data model delegate.
        //

        public void setMassUpdate(int newMassUpdate) {
            // Leaving mass update (nonzero to zero) publishes the whole range at once. Having more
            // rows than fit marks the scroll bar visible, so the renderer narrows the last column
            // before the scroll pane is laid out again.
            if (newMassUpdate != massUpdate && newMassUpdate == 0) {
                int size = delegate.size();
                if (size>rows) {
                    isScrollBarVisible=true;
                    if (listScrollPane!=null)
                      listScrollPane.doLayout();
                }
                // With an empty delegate this reports the range 0..-1.
                fireContentsChanged(this, 0, size - 1);
                // Restores the first visible row saved when mass update began, since the bulk
                // changes may have moved the view.
                setThumbPosition(thumbPosition);
            } else {
                // Covers entering mass update or setting the same value again. getThumbPosition
                // reads model.massUpdate before the assignment below, so on entry from zero it
                // still records the current first visible row plus one into thumbPosition.
                getThumbPosition();
            }
            massUpdate = newMassUpdate;
        }

        @Override
		public Object getElementAt(int index) {
            // Out-of-range indexes give null rather than throwing; getItemAt turns that null into
            // an empty string.
            if (index >= 0 && index < delegate.size()) return (ListItem)delegate.elementAt(index);
            return null;
        }

        @Override
		public int getSize() {
            return delegate.size();
        }

        public void addElement(ListItem item) {
            int size = delegate.size();
            delegate.addElement(item);
            if (massUpdate == 0) {
                fireIntervalAdded(this, size, size);
            }
        }
        
        /**
         * An index past the end appends instead: add(10, x) on a 3-item list puts x at index 3 and
         * fires the event for 3.
         */
        public void add(int idx, ListItem item) {
            int size = delegate.size();
            if (idx <= size) {
            	delegate.add(idx, item);
            	if (massUpdate == 0)
            		fireIntervalAdded(this, idx, idx);
            }
            else {
            	delegate.addElement(item);
            	if (massUpdate == 0)
            		fireIntervalAdded(this, size, size);
            }
        }

        public void removeElementAt(int idx) {
            if (idx >= 0 && idx < delegate.size()) {
                delegate.removeElementAt(idx);
                if (massUpdate == 0) {
                    fireIntervalRemoved(this, idx, idx);
                }
            }
        }

        public void removeAllElements() {
            int size = delegate.size();
            if (size > 0) {
                // A fresh Vector replaces the old one; an empty list fires nothing.
                delegate = new Vector();
                if (massUpdate == 0) {
                    fireIntervalRemoved(this, 0, size - 1);
                }
            }
        }
        
        public Enumeration elements(){
        	return delegate.elements();
        }
    }

    // 
    // List cell renderer that paints cells using the font commands.
    //
    private class FastCellRenderer extends JPanel 
        implements ListCellRenderer {
        private static final long serialVersionUID = 1L;
        /**
         * Item most recently handed over by getListCellRendererComponent; paint draws this one, so
         * the two calls must come in that order.
         */
        private ListItem item;
        private int height;
        private LocalFontCmp fcmp;
        /**
         * Ascent of the font, used as the y coordinate of drawString so text sits on the cell's
         * baseline.
         */
        private int baseline;
        /**
         * Lets the first painted item become the list's prototype cell value, which JList uses to
         * size cells.
         */
        private boolean firstPaint = true;

        public FastCellRenderer() {
        }

        /**
         * Called from buildColumns. It fixes every cell to the font height and sets the fixed
         * width to 0. It needs the list to have a font, since getFontCmp returns null without one.
         */
        public void updateRenderer() {
            fcmp = getFontCmp();
            baseline = fcmp.getAscent();
            height = fcmp.getHeight();
            setFixedCellWidth(0);
            setFixedCellHeight(height);
        }

        public Dimension getPreferredSize() {
            return new Dimension(0, height);
        }

        /**
         * Drops characters from the end, subtracting each one's width, until the rest fits. With
         * 8-pixel characters, 'ABCD' (32) in 20 pixels loses D (24) and C (16) and yields 'AB'; if
         * nothing fits the result is empty.
         */
        private String cutString(String orig, int maxWidth) {
            FontMetrics fm = fcmp.getFontMetrics();
            int origWidth = fm.stringWidth(orig);
            if (origWidth <= maxWidth) { 
                return orig; 
            } else { 
                int i = orig.length() - 1;
                while (i >= 0 && origWidth > maxWidth) { 
                    origWidth -= fm.charWidth(orig.charAt(i));
                    i--;
                }
                if (i < 0) {
                    return ""; // not even one character fits
                } else {
                    return orig.substring(0, i + 1);
                }
            }
        }
        
        public void paint(Graphics g) {
            if (firstPaint) {
                setPrototypeCellValue(item);
                firstPaint = false;
            }
            // Splits the item at the data column offsets. A token slot may be missing or null when
            // the text is shorter than a column start, and that column is then painted as
            // background only.
            String[] tokens = buildTokens(item);
            // x starts at 1 and advances by each column width plus its divider, following the
            // geometry built in buildColumns.
            int x = 1;
            int n = column.length;
            Font fontSave = g.getFont();
            g.setFont(list.getFont());

            for (int i = 0; i < n; i++) {
                String tk = "";
                int sw = 0;
                Column c = column[i];
                // The last column gives up the scroll bar or button panel width while one is
                // showing, and 5 more pixels when right aligned; the first column loses one extra
                // pixel.
                int colWidth = c.width - 1;
                if (i == n - 1 && isScrollBarVisible) { colWidth -= BUTTON_PANEL_WIDTH; }
                if (i == n - 1 && c.alignment == RIGHT) { colWidth -= 5; }
                if (i == 0) { colWidth--; }
                g.setColor(getBackground());
                // Background is filled before any text so an empty or short column still clears
                // the old content.
                g.fillRect(x - 1, 0, colWidth + 1, height);
                if (i < tokens.length && tokens[i] != null) {
                    // adjust alignment
                    if (c.alignment == UNALIGNED) {
                        // Unaligned columns keep leading spaces so text positioned by blanks in
                        // the data stays in place; aligned columns trim both ends before
                        // positioning.
                        tk = ScreenUtility.rightTrim(tokens[i]);
                    } else {
                        tk = tokens[i].trim();
                    }
                    
                    // Display case follows the upper and lower flags; upper wins when both are
                    // set.
                    if (isUpper()) {
                        tk = tk.toUpperCase(); 
                    } else if (isLower()) {
                        tk = tk.toLowerCase(); 
                    }
                    sw = fcmp.computeScreenWidth(tk);
                    g.setColor(getForeground());
                    int pos = x;
                    // Free space left after the separator and the text. Example: colWidth 79,
                    // separator 4 and text 35 give diff 40, so centered text starts at x+20 and
                    // right-aligned text at x+40. With no free space, or for LEFT and UNALIGNED,
                    // text starts at x.
                    int diff = colWidth - c.separator - sw;
                    if (diff > 0) {
                        if (c.alignment == CENTER) { 
                            pos += diff / 2; 
                        } else if (c.alignment == RIGHT) { 
                            pos += diff; 
                        }
                    }
                    // The cut is against the full column width, not the width minus the separator,
                    // so the separator fill below is what clears text running into that strip.
                    g.drawString(cutString(tk, colWidth), pos, baseline);
                    // Repaints the separator strip at the right of the column in background color,
                    // covering any text that reached it.
                    if (c.separator > 0) {
                        g.setColor(getBackground());
                        g.fillRect(x + colWidth - c.separator, 0, c.separator, height);
                    }
                }
                // Dividers are drawn in black even for columns that have no token.
                if (c.divider > 0) {
                    g.setColor(Color.black);
                    g.fillRect(x + colWidth, 0, c.divider, height);
                }
                // Example: with widths 80 and 160 and a divider of 2 on the first, the first
                // column gets colWidth 78 (80 minus 1, minus the first-column pixel), and the
                // second starts at x = 1 + 78 + 2 + 1 = 82.
                x = x + colWidth + c.divider + 1;
            }
            g.setFont(fontSave);
        }

        /**
         * Picks selection or normal colors from the list, darkens both when the list is disabled,
         * remembers the item for paint and returns the one shared panel.
         */
        public Component getListCellRendererComponent(
            JList list, Object value, int index, 
            boolean isSelected, boolean cellHasFocus) {

            Color bg;
            Color fg;

            if (isSelected) {
                bg = list.getSelectionBackground();
                fg = list.getSelectionForeground();
            } else {
                bg = list.getBackground();
                fg = list.getForeground();
            }
            if (!list.isEnabled()) {
                bg = bg.darker();
                fg = fg.darker();
            }
            setBackground(bg);
            setForeground(fg);
            item = (ListItem)value;
            return this;
        }
    }

    /**
     * One row of the list: either plain text, or raw bytes plus their text decoded with the
     * CobolVar encoding; an encoding failure leaves the text empty.
     */
    static class ListItem {
    	final static String encoding = CobolVar.encoding;
        /**
         * Null for items built from a String; buildTokens then splits the text by characters
         * instead of bytes.
         */
        byte[] bytes;
        String text;
        
        ListItem(String text) {
            this.text = text;
        }
        
        ListItem(byte[] bytes) {
            this.bytes = bytes;
            try {
				text = new String(bytes,encoding);
			} catch (UnsupportedEncodingException e) {
				text = "";
			}
        }

        @Override
		public String toString() {
            return text;
        }
    }

    /**
     * Pixel geometry of one display column, filled by buildColumns: column width, separator strip
     * at its right end, divider bar after it, and one of the alignment constants.
     */
    private static class Column {
        int alignment;
        int divider;
        int separator;
        int width;
    }

    /**
     * Preferred width of a default vertical scroll bar, taken once when the class loads. It is
     * used as the button panel width, as the scroll bar width, and as the amount the last column
     * gives up when either one is shown.
     */
    protected final static int BUTTON_PANEL_WIDTH 
        = (new JScrollBar(JScrollBar.VERTICAL)).getPreferredSize().width;
    protected static final int DIVIDER_INSET = 1;

    /**
     * Alignment codes that getAlignValue produces from the first letter of an alignment string;
     * UNALIGNED is also the default.
     */
    public final static int UNALIGNED = 0;
    public final static int CENTER = 1;
    public final static int RIGHT = 2;
    public final static int LEFT = 3;

    private boolean isSearchBoxVisible;

    private MassUpdateListModel model = new MassUpdateListModel();
    private FastCellRenderer renderer;

    /**
     * Sorted, duplicate-free, 1-based character positions where each data token after the first
     * starts; null means one token for the whole item.
     */
    private Vector dataColumns;
    /**
     * Sorted, duplicate-free, 1-based character positions where each display column after the
     * first starts; null means a single full-width column.
     */
    private Vector displayColumns;
    /**
     * Divider widths in pixels, one per column in order.
     */
    private Vector dividers;
    private Insets borderInsets = new Insets(0, 0, 0, 0);
    /**
     * Extra width added to the real bounds for dividers; only resetDividers changes it, setting it
     * to zero.
     */
    private int dividersSize;
    /**
     * Separator widths in tenths of a character width, one per column; null makes every column use
     * the factory's column separation.
     */
    private Vector separators;
    private Vector alignments;
    private boolean upper;
    private boolean lower;
    /**
     * Cleared while this class itself changes items or selection, so valueChanged does not report
     * those changes to item listeners.
     */
    private boolean fireNtfChange = true;
    private boolean unsorted;
    /**
     * Value 2 makes search matching case-sensitive; any other value compares ignoring case.
     */
    private int sortOrder;
    /**
     * Pixel width of '0' and line height of the current font; they turn character positions into
     * pixels and the content height into a row count.
     */
    private int fontWidth;
    private int fontHeight;
    /**
     * Column layout read by the renderer and the divider painter; rebuilt by buildColumns.
     */
    private Column[] column;
    private boolean isPaged;
    private boolean isNoSearch;
    /**
     * True while a vertical scroll bar or the button panel occupies the right edge; the renderer
     * then narrows the last column.
     */
    private boolean isScrollBarVisible;
    /**
     * 1-based index of the first visible row, as set by setThumbPosition or saved when mass update
     * starts.
     */
    private int thumbPosition;
    /**
     * Paged navigation listeners; this Vector is also handed to each PagedEventDispatcher.
     */
    private Vector pListeners = new Vector();
    private Vector itemListeners = new Vector();
    /**
     * Extra mouse listeners that also receive presses on the paged buttons.
     */
    private Vector mouseListeners = new Vector();

    /**
     * Number of visible rows, recomputed in setBounds as content height over font height; addItem
     * keeps a paged list at no more than this many items.
     */
    private int rows = 5;
    /**
     * Requested content size from setBounds, excluding border insets and dividersSize.
     */
    private int origWidth;
    private int origHeight;
    /**
     * Current horizontal and vertical scroll offsets, tracked from the scroll pane's bars for
     * popup positioning.
     */
    private int XPos=0;
    private int YPos=0;
    /**
     * Wheel steps above 1 make a paged list fire that many item events per notch; see
     * mouseWheelMoved.
     */
    private int mousewheellinestoscroll = 1;

    // 
    // Search text box key listener implementation.
    // It handles text box visibility on some key events 
    // and relays the events to the list in case of focus change.
    //
    private class SearchKeyListener extends KeyAdapter {
        @Override
		public void keyPressed(KeyEvent e) {
            // Printable ASCII typed without Control or Alt opens a hidden search box and seeds it
            // with that character; when the box is already open the character is simply typed into
            // it.
            if (!e.isControlDown() && !e.isAltDown()
                && e.getKeyChar() >= ' ' && e.getKeyChar() <= '~') {
                if (!isSearchBoxVisible) {
                    intShowSearchBox();
                    searchBox.setText("" + e.getKeyChar());
                }
            } else {
                // Other keys are first mapped through the remote virtual keyboard. Next or
                // previous field editing keys close an open search box and hand the same event to
                // the list, so the list handles the move.
                int edit = VirtualKeyboard.editing(gf.getRemoteVirtualKeyboard().mapKey(e));
                switch (edit) {
                    case VirtualKeyboard.E_NEXT:
                    case VirtualKeyboard.E_PREV:
                        if (isSearchBoxVisible) {
                            intHideSearchBox(true);
                            // Retargeting the source before processEvent makes the list treat the
                            // event as its own.
                            e.setSource(list);
                            list.processEvent(e);
                        }
                        break;
                    default:
                        break;
                }
                switch (e.getKeyCode()) {
                    // F4 toggles the search box.
                    case KeyEvent.VK_F4: 
                        if (!isSearchBoxVisible) {
                            intShowSearchBox();
                        } else {
                            intHideSearchBox(true);
                        }
                        break;
                    // Navigation keys close an open search box and replay the key on the list;
                    // with the box closed the list already receives them directly and nothing is
                    // done here.
                    case KeyEvent.VK_HOME:
                    case KeyEvent.VK_END:
                    case KeyEvent.VK_PAGE_UP:
                    case KeyEvent.VK_PAGE_DOWN:
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_DOWN:
                        if (isSearchBoxVisible) {
                            intHideSearchBox(true);
                            e.setSource(list);
                            list.processEvent(e);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * One shared instance is attached to both the list and the search box.
     */
    private SearchKeyListener searchKeyListener = new SearchKeyListener();

    // 
    // Internally used gui components.
    //
    private JPanel listPanel;
    /**
     * Created only when search is enabled and stays null otherwise; the methods that show the box
     * assume it exists.
     */
    private JTextField searchBox;
    private JPanel buttonPanel;
    private JListWithDividers list;
    /**
     * Six buttons in the order first, previous, previous page, next page, next, last; built only
     * for paged lists.
     */
    private PagedListButton[] buttons;
    /**
     * Each card layout holds a pair of buttons sharing one grid cell, previous with first and next
     * with last; the first card is the normal face and Shift shows the second.
     */
    private CardLayout firstCardLayout;
    private CardLayout lastCardLayout;
    private JPanel firstCardPanel;
    private JPanel lastCardPanel;
    private JScrollPane listScrollPane;
    private LocalFontCmp fontCmp;
    private GuiFactoryImpl gf;

    /**
     * Builds a scrolling, unpaged list; no search box is created, since setNoSearch runs only for
     * paged lists.
     */
    public ListBox(GuiFactoryImpl gf) { this(gf, false, false); }

    /**
     * Constructs a new <code>ListBox</code> instance.
     *
     * @param p Whether this instance is paged or not.
     * @param ns When paged is true, whether this instance has no search box.
     */
    public ListBox(GuiFactoryImpl gf, boolean p, boolean ns) {
        // JPanel(false) turns off double buffering for this panel. The list must exist before
        // setPaged runs, because setPaged places it either directly or inside a scroll pane.
        super(false);
        this.gf=gf;
        setLayout(new BorderLayout(0, 0));
        listPanel = new JPanel(new BorderLayout(0, 0));
        add(listPanel, BorderLayout.CENTER);
        list = new JListWithDividers(model);
        list.setCellRenderer(renderer = new FastCellRenderer());

        // first=true forces the initial layout regardless of the default isPaged value.
        setPaged(p, true);
        // Only paged lists get the search box and its key listener.
        if (isPaged) {
            setNoSearch(ns, true);
        }

        // A click closes the search box. Dragging with the selection on the first or last visible
        // row starts repeating PREV or NEXT events, and releasing the button stops them.
        MouseInputAdapter ma = new MouseInputAdapter() {
            PagedEventDispatcher ped;
            public void mouseClicked(MouseEvent e) {
                if (isSearchBoxVisible) {
                    intHideSearchBox(true);
                }
            }

            public void mouseReleased(MouseEvent evt) {
                if (ped != null) {
                    ped.stop();
                    ped = null;
                }
            }
            
            public void mouseDragged(MouseEvent evt) {
                // The ped check keeps at most one repeating dispatcher per drag; the event source
                // here is the listener vector.
                if (list.getSelectedIndex() == list.getLastVisibleIndex() && ped == null) {
                    PagedListBoxEvent ple 
                        = new PagedListBoxEvent(pListeners, PagedListBoxEvent.NEXT);
                    ped = new PagedEventDispatcher(pListeners, ple);
                    ped.start();
                }
                if (list.getSelectedIndex() == list.getFirstVisibleIndex() && ped == null) {
                    PagedListBoxEvent ple 
                        = new PagedListBoxEvent(pListeners, PagedListBoxEvent.PREV);
                    ped = new PagedEventDispatcher(pListeners, ple);
                    ped.start();
                }
            }
        };
        list.addMouseListener(ma);
        list.addMouseMotionListener(ma);
    }
    
    /**
     * Set the <code>isPaged</code> property value.
     */
    public void setPaged(boolean p) { setPaged(p, false); }

    /**
     * Set the <code>isPaged</code> property value.
     */
    private void setPaged(boolean p, boolean first) {
        // Rebuilds the layout only on the first call or when the mode changes. Paged mode drops
        // the scroll pane and shows the list beside the button panel; unpaged mode removes the
        // buttons and wraps the list in a scroll pane.
        if (first || p != isPaged) {
            isPaged = p;
            if (isPaged) {
                // The button panel takes the right edge, so the renderer narrows the last column
                // by its width.
                isScrollBarVisible=true;
                if (!first) {
                 listPanel.remove(listScrollPane);
                 // Nulling the pane makes a later switch back to unpaged build a new one.
                 listScrollPane=null;
                }
                add(createButtonPanel(), BorderLayout.EAST);
                listPanel.add(list, BorderLayout.CENTER);
            } else {
                if (!first) {
                    remove(buttonPanel);
                    listPanel.remove(list);
                }
                // createListScrollPane reuses an existing pane; a new pane takes the list as its
                // view.
                listPanel.add(createListScrollPane(), BorderLayout.CENTER);
            }
            doLayout();
        }
    }

    /**
     * Set the <code>isNoSearch</code> property value. 
     * <blockquote></blockquote>
     * @param ns
     *            <code>true</code> set noSearch mode on, <code>false</code>
     *            toggle noSearch mode off.
     */
    public void setNoSearch(boolean ns) {
        setNoSearch(ns, false);
    }
    
    /**
     * first=true forces the setup. Turning search on creates the search box (only once) and
     * attaches the search key listener to the list; turning it off detaches the listener but keeps
     * the box.
     */
    private void setNoSearch(boolean ns, boolean first) {
        if (first || isNoSearch != ns) {
            isNoSearch = ns;
            if (isNoSearch) {
                if (!first) {
                    list.removeKeyListener(searchKeyListener);
                }
            } else {
                searchBox = createSearchBox();
                list.addKeyListener(searchKeyListener);
            }
        }
    }

    // 
    // Dispatches selections.
    //
    private void dispatchListSelectionEvent(int idx) {
        // Sends an ITEM_STATE_CHANGED SELECTED event, whose item is the ListItem object, to every
        // item listener. Indexes outside the model, such as -1 for no selection, send nothing.
        try {
            if (idx >= 0 && idx < getItemCount()) {
                ItemEvent ie = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, 
                                             model.getElementAt(idx), ItemEvent.SELECTED);
                Enumeration en = itemListeners.elements();
                while (en.hasMoreElements()) {
                    ((ItemListener)en.nextElement()).itemStateChanged(ie);
                }
            } 
        } catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
    }

    // 
    // Internal component creation.
    //
    private JScrollPane createListScrollPane() {
        // Returns the existing pane when there is one.
        if (listScrollPane != null) return listScrollPane;
        listScrollPane = new JScrollPane(
		list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listScrollPane.setBorder(null);
        JScrollBar vsb = listScrollPane.getVerticalScrollBar();
        vsb.setFocusable(false);
        // The vertical bar takes the same width as the paged button panel, so the renderer's
        // BUTTON_PANEL_WIDTH reduction fits either mode.
        vsb.setPreferredSize(new Dimension(
		BUTTON_PANEL_WIDTH, vsb.getPreferredSize().height));
        listScrollPane.getHorizontalScrollBar().setFocusable(false);
        listScrollPane.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener(){
        	public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
        		// Scroll offsets are stored for getReferencedPopupLocation.
        		XPos=adjustmentEvent.getValue();
        	}
        });
        // The renderer reads isScrollBarVisible, so repainting after the bar appears or disappears
        // resizes the last column.
        listScrollPane.getVerticalScrollBar().addComponentListener(new ComponentAdapter(){
        	public void componentShown(ComponentEvent e) {
        		isScrollBarVisible=true;
        		repaint();
        	}
        	public void componentHidden(ComponentEvent e) {
        		isScrollBarVisible=false;
        		repaint();
        	}
        });
        listScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener(){
        	public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
        		YPos=adjustmentEvent.getValue();
        	}
        });
        return listScrollPane;
    }

    /**
     * Built once and reused. Its four grid rows are, from top: the previous/first card, previous
     * page, next page, and the next/last card.
     */
    private JPanel createButtonPanel() {
        if (buttonPanel != null) { return buttonPanel; }
        buttonPanel = new JPanel() {
                public Dimension getPreferredSize() {
                    return new Dimension(BUTTON_PANEL_WIDTH, super.getPreferredSize().height);
                }
            };
        buttonPanel.setLayout(new GridLayout(4, 1));
        buttons = new PagedListButton[6];
        buttons[0] = createButton("first.gif", PagedListBoxEvent.FIRST);
        buttons[1] = createButton("prev.gif", PagedListBoxEvent.PREV);
        firstCardLayout = new CardLayout();
        firstCardPanel = new JPanel(firstCardLayout);
        // A CardLayout shows the first card added, so previous and next are the normal faces.
        firstCardPanel.add(buttons[1], "prev.gif");
        firstCardPanel.add(buttons[0], "first.gif");
        buttonPanel.add(firstCardPanel);
        buttons[2] = createButton("pageprev.gif", PagedListBoxEvent.PREVPAGE);
        buttonPanel.add(buttons[2]);
        buttons[3] = createButton("pagesucc.gif", PagedListBoxEvent.NEXTPAGE);
        buttonPanel.add(buttons[3]);
        buttons[4] = createButton("succ.gif", PagedListBoxEvent.NEXT);
        buttons[5] = createButton("last.gif", PagedListBoxEvent.LAST);
        lastCardLayout = new CardLayout();
        lastCardPanel = new JPanel(lastCardLayout);
        lastCardPanel.add(buttons[4], "succ.gif");
        lastCardPanel.add(buttons[5], "last.gif");
        buttonPanel.add(lastCardPanel);
        return buttonPanel;
    }

    /**
     * Loads the icon from a resource next to this class and waits on a MediaTracker so the image
     * is complete before the button is made. An interrupt ends the wait, and the interrupt flag is
     * restored.
     */
    private PagedListButton createButton(String imageicon, final int eventId) {
        MediaTracker mt = new MediaTracker(this);
        Image img = getToolkit().createImage(
            getClass().getResource(imageicon));
        mt.addImage(img, 0);
        try { mt.waitForAll(); } catch (InterruptedException e) {
        	Thread.currentThread().interrupt();
        }
        ImageIcon ii = new ImageIcon(img);
        PagedListButton btn = new PagedListButton(ii);
        btn.addMouseListener(new MouseAdapter() {
            PagedEventDispatcher ped;
            public void mouseReleased(MouseEvent evt) {
                if (ped != null) {
                    ped.stop();
                    ped = null;
                }
            }
            public void mouseExited(MouseEvent evt) {
                if (ped != null) {
                    ped.stop();
                    ped = null;
                }
            }
            public void mousePressed(MouseEvent evt) {
                // Presses are relayed to the listbox mouse listeners because the buttons are not
                // the list and those listeners would not see them otherwise.
                Enumeration e = mouseListeners.elements();
                while (e.hasMoreElements()) {
                    ((MouseListener)e.nextElement()).mousePressed(evt);
                }
                PagedListBoxEvent ple = new PagedListBoxEvent(list, eventId);
                switch (eventId) {
                    // First and last fire once from the dispatcher constructor and never repeat;
                    // the other ids repeat while the button is held, until release or the pointer
                    // leaves it.
                    case PagedListBoxEvent.FIRST: // first item
                    case PagedListBoxEvent.LAST: // last item
                        new PagedEventDispatcher(pListeners, ple);
                        break;
                    case PagedListBoxEvent.PREVPAGE: // previous page
                    case PagedListBoxEvent.NEXTPAGE: // next page
                    case PagedListBoxEvent.PREV: // previous item
                    case PagedListBoxEvent.NEXT: // next item
                        ped = new PagedEventDispatcher(pListeners, ple);
                        ped.start();
                        break;
                    default:
                        break;
                }
            }
        });
        btn.setFocusable(false);
        return btn;
    }

    /**
     * Show the search box.
     */
    public void showSearchBox() {
        if (!isSearchBoxVisible) {
            intShowSearchBox();
        }
    }

    /**
     * Adds the box under the list, focuses it and resets both card panels to their normal face;
     * relies on the search box and the paged button panel existing.
     */
    private void intShowSearchBox() {
        listPanel.add(searchBox, BorderLayout.SOUTH);
        searchBox.requestFocus();
        isSearchBoxVisible = true;
        listPanel.doLayout();
        buttonPanel.doLayout();
        firstCardLayout.first(firstCardPanel);
        lastCardLayout.first(lastCardPanel);
    }

    /**
     * Hide the search box.
     */
    public void hideSearchBox(boolean focusList) {
        if (isSearchBoxVisible) {
            intHideSearchBox(focusList);
        }
    }

    /**
     * Removes the box and optionally returns focus to the list; rq false leaves focus where it is.
     */
    private void intHideSearchBox(boolean rq) {
        listPanel.remove(searchBox);
        if (rq) {
            list.requestFocus();
        }
        isSearchBoxVisible = false;
        listPanel.doLayout();
        buttonPanel.doLayout();
    }

    /**
     * Built at most once. The document drops empty inserts and inserts starting with a tab or
     * newline, and applies the list's case flags to typed text so the search string matches what
     * the renderer shows.
     */
    private JTextField createSearchBox() {
        if (searchBox != null) { return searchBox; }
        searchBox = new JTextField();
        searchBox.setDocument(new PlainDocument() {
        	private static final long serialVersionUID = 1L;
            public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException {
                if (str.length() == 0) { return; }
                char c = str.charAt(0);
                if (c == '\t' || c == '\n') { return; } // tab, enter
                if (upper) { str = str.toUpperCase(); } 
                else if (lower) { str = str.toLowerCase(); }
                super.insertString(offs, str, a);
            }
        });
        searchBox.addKeyListener(searchKeyListener);
        // Every insert or removal reruns the search, including removals that leave the box empty.
        searchBox.getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent evt) {}
                public void insertUpdate(DocumentEvent evt) { dispatchSearchEvent(); }
                public void removeUpdate(DocumentEvent evt) { dispatchSearchEvent(); }
            });
        return searchBox;
    }

    // 
    // Dispatch search events.
    //
    private void dispatchSearchEvent() {
        // Selects the first item whose trimmed text starts with the search text. Example: with
        // items 'Apple' and 'apricot', the text 'AP' selects 'Apple' unless sortOrder is 2, in
        // which case neither matches. Empty text selects nothing.
        String text = searchBox.getText();
        if (text.length() > 0) {
            int selIdx = 0;
            boolean found = false;
            String comp;
            for (int count = model.getSize(); !found && selIdx < count; selIdx++) {
                comp = getItemAt(selIdx).trim();
                if (sortOrder != 2) { // sort order 2 compares case-sensitively
                    if (comp.toLowerCase().startsWith(text.toLowerCase())) { 
                        found = true;
                        break;
                    }
                } else if (comp.startsWith(text)) {
                    found = true;
                    break;
                }
            }
            // No match keeps the current selection.
            if (found) {
                list.setSelectedIndex(selIdx);
            }
        }
        // Listeners hear of every change through a new SEARCH event carrying the current text,
        // even when that text is empty or nothing matched.
        Enumeration en = pListeners.elements();
        PagedListBoxListener l;
        PagedListBoxEvent ple;
        while (en.hasMoreElements()) {
            l = (PagedListBoxListener)en.nextElement();
            ple = new PagedListBoxEvent(searchBox, PagedListBoxEvent.SEARCH, text);
            l.search(ple);
        }
    }

    // 
    // Add a single item in the <code>index</code> position.
    //
    public void addItem(ListItem item, int index) {
        // Item notifications are off while the model changes, so selection shifts caused by the
        // insertion are not reported.
        fireNtfChange = false;
        // An index inside the list inserts there. A full paged list first drops one item to stay
        // at rows: inserting at index 0 drops the last item, anywhere else the first. Example with
        // rows 5 and 5 items: addItem(x, 2) removes item 0, then x lands at index 2 of the shifted
        // list.
        if (index >= 0 && index < model.getSize()) {
            if (isPaged && model.getSize() == rows) {
                if (index > 0) {
                    model.removeElementAt(0);
                } else {
                    model.removeElementAt(model.getSize() - 1);
                }
            }
            model.add(index, item);
        } else {
            // Any other index appends, except in unpaged sorted lists. There the item goes before
            // the first existing item that is not smaller, comparing ignoring case, so an equal
            // item goes before its match.
            if (!isPaged && !unsorted) { // sorted insertion, skipped for unsorted data
                Enumeration e = model.elements();
                index = 0;
                while (e.hasMoreElements()) {
                    ListItem s = (ListItem)e.nextElement();
                    if (item.toString().compareToIgnoreCase(s.toString()) <= 0) {
                        model.add(index, item);
                        // Restored here because this path returns early.
                        fireNtfChange = true;
                        return;
                    }
                    index++;
                }
            }
            // Appending to a full paged list drops the first item, so the page moves down by one.
            if (isPaged && model.getSize() == rows) {
                model.removeElementAt(0);
            }
            model.addElement(item);
        }
        fireNtfChange = true;
    }

    // 
    // Remove the item at the specified position.
    //
    public void removeItem(int idx) {
        // The model ignores out-of-range indexes.
        fireNtfChange = false;
        model.removeElementAt(idx);
        fireNtfChange = true;
    }

    // 
    // Remove all items in this list.
    //
    public void removeAllItems() {
        fireNtfChange = false;
        model.removeAllElements();
        fireNtfChange = true;
    }

    // 
    // Alignments.
    //
    public void addAlignment(String al) {
        if (alignments == null) { alignments = new Vector(); }
        alignments.addElement(al);
    }

    public void resetAlignments() { alignments = null; }

    // 
    // Add a divider to this listbox.
    //
    public void addDivider(int d) {
        // Divider widths are recorded in order; the real bounds are then reset from the content
        // size, insets and dividersSize.
        if (dividers == null) { dividers = new Vector(); }
        dividers.addElement(Integer.valueOf(d));
        super.setBounds(getX(), getY(), 
                        origWidth + borderInsets.left + borderInsets.right 
                        + dividersSize, 
                        origHeight + borderInsets.top + borderInsets.bottom);
    }

    public void resetDividers() { 
        dividers = null; 
        dividersSize = 0;
        super.setBounds(getX(), getY(), 
                        origWidth + borderInsets.left + borderInsets.right, 
                        origHeight + borderInsets.top + borderInsets.bottom);
    }

    // 
    // Separators.
    //
    public void addSeparator(int s) {
        if (separators == null) { separators = new Vector(); }
        separators.addElement(Integer.valueOf(s));
    }

    public void resetSeparators() { separators = null; }

    // 
    // Data columns.
    //
    public void addDataColumn(int dtCol) {
        // Keeps values above 1 in ascending order without duplicates: adding 20, 10, 20 gives [10,
        // 20]. Position 1 is the implicit start of the first token.
        if (dtCol > 1) {
            if (dataColumns == null) { dataColumns = new Vector(); }
            Integer I = Integer.valueOf(dtCol);
            Enumeration e = dataColumns.elements();
            int i = 0;
            while (e.hasMoreElements()) {
                Integer dt = (Integer)e.nextElement();
                if (I.compareTo(dt) == 0) {
                    return;
                } else if (I.compareTo(dt) < 0) {
                    dataColumns.add(i, I);
                    return;
                }
                i++;
            }
            dataColumns.addElement(I);
        }
    }
    public void resetDataColumns() { dataColumns = null; }

    // 
    // Display columns.
    //
    public void addDisplayColumn(int dsCol) {
        if (dsCol > 1) { // column 1 is ignored
            if (displayColumns == null) { 
                displayColumns = new Vector(); 
            }
            // Inserted before the first larger value, so the vector stays sorted and repeated
            // values are dropped, as in addDataColumn.
            Integer I = Integer.valueOf(dsCol);
            Enumeration e = displayColumns.elements();
            int i = 0;
            while (e.hasMoreElements()) {
                Integer ds = (Integer)e.nextElement();
                if (I.compareTo(ds) == 0) {
                    return;
                } else if (I.compareTo(ds) < 0) {
                    displayColumns.add(i, I);
                    return;
                }
                i++;
            }
            displayColumns.addElement(I);
        }
    }

    public void resetDisplayColumns() { displayColumns = null; }

	public void setToolTipText(String tt) { list.setToolTipText(tt); }

    // 
    // Upper and lower case.
    //
    public void setUpper(boolean u) { upper = u; }
    public void setLower(boolean l) { lower = l; }

    // 
    // Mass update.
    //
    public void setMassUpdate(final int mu) {
        // The model change runs inside an IsguiWorker launch; MassUpdateListModel.setMassUpdate
        // decides when events are held and released.
        new IsguiWorker(true) {
                public void launch() {
                    model.setMassUpdate(mu);
                }
        }.start();
    }

    // 
    // Thumb position.
    //
    public void setThumbPosition(int tp) {
        // tp is 1-based. Scrolls so row tp becomes the first visible row where possible, by making
        // a row below it the last visible one. With 5 rows, 20 items and row 0 on top, tp 8 makes
        // index 11 visible (rows 7 to 11 shown). tp 18 exceeds 20 - 4 and shows the last item. tp
        // at or above the top scrolls up to index tp - 1. tp 0 or less does nothing.
        thumbPosition = tp;
        int rowVisibleInterval = getRows() - 1;
        int makeVisibleIdx = 0;
        if (tp > 0) {
            if (tp <= getFirstVisibleIndex()) {
                makeVisibleIdx = tp;
            } else if (tp <= getItemCount() - rowVisibleInterval) {
                makeVisibleIdx = tp + rowVisibleInterval;
            } else {
                makeVisibleIdx = getItemCount();
            }
        }
        if (makeVisibleIdx > 0) {
            makeVisible(makeVisibleIdx - 1);
        }
    }

    public int getThumbPosition() {
        // During mass update the saved value is returned unchanged, so the position recorded
        // before the bulk change survives it.
        if (model.massUpdate==0) thumbPosition=getFirstVisibleIndex() + 1;
        return thumbPosition;
    }

    // 
    // Unsorted data.
    //
    public void setUnsorted(boolean us) { unsorted = us; }

    // 
    // Listbox states.
    //
    public boolean isPaged() { return isPaged; }
    public boolean isLower() { return lower; }
    public boolean isUpper() { return upper; }

    // 
    // Font management.
    //
    @Override
	public void setFont(Font f) {
        // Before the list exists, during construction, the panel itself keeps the font.
        if (list == null) {
            super.setFont(f);
        } else {
	        list.setFont(f);
	        fontCmp = getFontCmp();
	        if (fontCmp != null) {
	            // The width of '0' serves as the character cell width for all column arithmetic.
	            fontWidth = fontCmp.computeScreenWidth("0");
	            fontHeight = fontCmp.getHeight();
	        }
        }
    }

    @Override
	public Font getFont() {
    	if (list == null) {
            return super.getFont();
        }
        return list.getFont();
    }

    //
    // Color management.
    //
    @Override
	public void setForeground(Color fg) {
        if (list == null) {
            super.setForeground(fg);
        } else {
	        list.setForeground(fg);
    	}
    }

    @Override
	public Color getForeground() {
    	if (list == null) {
            return super.getForeground();
        }
        return list.getForeground();
    }
    
    @Override
	public void setBackground(Color fg) {
        // Without the list the call is dropped, unlike setForeground.
        if (list != null) list.setBackground(fg);
    }

    @Override
	public Color getBackground() {
    	if (list == null) {
            return super.getBackground();
        }
        return list.getBackground();
    }

    // 
    // Selection management.
    //
    public void clearSelection() { list.clearSelection(); }

    /**
     * Selects without notifying item listeners and scrolls the row into view.
     */
    void select(int idx) {
        fireNtfChange = false;
        list.ensureIndexIsVisible(idx);
        list.setSelectedIndex(idx);
        fireNtfChange = true;
    }

    public int getSelectedIndex() { return list.getSelectedIndex(); }

    /**
     * Three passes in falling strictness: exact text, then text ignoring case, then text starting
     * with the value ignoring case. The first hit in any pass is selected quietly through select;
     * false means nothing matched.
     */
    public boolean setSelectedValue(String item) {
        int size = model.getSize();
        for (int i = 0; i < size; i++) {
            if (model.getElementAt(i).toString().equals(item)) {
                select(i);
                return true;
            }
        }
        for (int i = 0; i < size; i++) {
            if (model.getElementAt(i).toString().equalsIgnoreCase(item)) {
                select(i);
                return true;
            }
        }
        item = item.toLowerCase();
        for (int i = 0; i < size; i++) {
            if (model.getElementAt(i).toString().toLowerCase().startsWith(item)) {
                select(i);
                return true;
            }
        }
        return false;
    }

    public String getSelectedValue() {
        // No selection gives an empty string rather than null.
        int idx = list.getSelectedIndex();
        if (idx >= 0) {
            return getItemAt(idx);
        }
        return "";
    }

    //
    // ListModel management.
    //
    public String getItemAt(int idx) { 
        ListItem li = (ListItem)model.getElementAt(idx);
        return li != null ? li.toString() : "";
    }

    //
    // Listener management.
    //
    public void addKeyListener(KeyListener l) {
        // Key listeners go to the list and, when it exists, the search box, so typing in either
        // reaches them; a search box created later does not get listeners added before it.
        list.addKeyListener(l);
        if (searchBox != null) { searchBox.addKeyListener(l); }
    }

    public void removeKeyListener(KeyListener l) {
        list.removeKeyListener(l);
        if (searchBox != null) { searchBox.removeKeyListener(l); }
    }

    public void addFocusListener(FocusListener l) {
        // Before the list exists, during construction, the panel itself takes the listener.
        if (list == null) {
            super.addFocusListener(l);
        } else {
            list.addFocusListener(l);
        }
    }

    public void removeFocusListener(FocusListener l) {
        list.removeFocusListener(l);
    }

    public void addMouseListener(MouseListener l) {
        // Also stored for the paged buttons, which relay presses to these listeners.
        list.addMouseListener(l);
        mouseListeners.addElement(l);
    }

    public void removeMouseListener(MouseListener l) {
        list.removeMouseListener(l);
        mouseListeners.removeElement(l);
    }

    public void addPagedListBoxListener(PagedListBoxListener l) {
        pListeners.addElement(l);
    }

    public void removePagedListBoxListener(PagedListBoxListener l) {
        pListeners.removeElement(l);
    }
    
    public void setSortOrder(int so) { sortOrder = so; }
    public int getSortOrder() { return sortOrder; }

    // 
    // Build columns from alignment(s), divider(s), separator(s),
    // data column(s) and display column(s).
    //
    public void buildColumns() {
        // Example: width 400 with font width 8 gives 50 character columns. Display columns [11,
        // 31] with no dividers give widths (11-1)*8 = 80 and (31-11)*8 = 160, and the last column
        // takes the remaining 400 - 80 - 160 = 160.
        int fillWidth = origWidth;
        int columnCount = fillWidth / fontWidth;
        int nColumns = 0;
        if (displayColumns != null) {
            Integer[] dcs = new Integer[displayColumns.size()];
            Integer[] seps = null;
            String[] als = null;
            Integer[] divs = null;
            if (separators != null) {
                seps = new Integer[separators.size()];
                separators.toArray(seps);
            }
            if (alignments != null) {
                als = new String[alignments.size()];
                alignments.toArray(als);
            }
            if (dividers != null) {
                divs = new Integer[dividers.size()];
                dividers.toArray(divs);
            }
            displayColumns.toArray(dcs);
            column = new Column[dcs.length + 1];
            int previousIdx = 1;
            int i;
            for (i = 0; i < dcs.length; i++) {
                column[i] = new Column();
                int dc = dcs[i].intValue();
                // A display column beyond the visible width ends the loop; the column object made
                // for it is replaced by the last column below or cut by the trimming step.
                if (dc > columnCount) {
                    break;
                }
                column[i].width = (dc - previousIdx) * fontWidth;
                // With a separators list, columns past its end get separator 0; without one, every
                // column uses the factory's column separation.
                if (seps != null) {
                    if (i < seps.length) { 
                        column[i].separator = getSepWidth(seps[i].intValue());
                    }
                } else {
                    column[i].separator = getSepWidth(gf.getColumnSeparation());
                }
                if (als != null && i < als.length) {
                    column[i].alignment = getAlignValue(als[i]);
                } else {
                    column[i].alignment = UNALIGNED;
                }
                if (divs != null && i < divs.length) {
                    column[i].divider = divs[i].intValue();
                }
                previousIdx = dc;
                // The running remainder subtracts each column's width and adds back its divider
                // width.
                fillWidth = fillWidth - column[i].width + column[i].divider;
                nColumns++;
            }
            // The trailing column spans whatever width is left and gets no divider.
            if (previousIdx <= columnCount) {
                nColumns++;
                column[i] = new Column();
                column[i].width = fillWidth;
                if (seps != null) {
                    if (i < seps.length) {
                        column[i].separator = getSepWidth(seps[i].intValue());
                    }
                } else {
                    column[i].separator = getSepWidth(gf.getColumnSeparation());
                }
                if (alignments != null && i < als.length) {
                    column[i].alignment = getAlignValue(als[i]);
                }
            }
        } else {
            column = new Column[1];
            column[0] = new Column();
            column[0].width = fillWidth;
            nColumns = 1;
        }
        // Trims the array when the loop stopped at a display column beyond the width.
        if (nColumns < column.length) {
            Column[] tmp = column;
            column = new Column[nColumns];
            System.arraycopy(tmp, 0, column, 0, nColumns);
        }

        // Renderer metrics are refreshed so cells take the current font height.
        renderer.updateRenderer();
        doLayout();
    }

    /**
     * s is in tenths of a character width: font width 8 and s 5 give 4 pixels.
     */
    private int getSepWidth(int s) { return (int)(fontWidth / 10f * s); }

    /**
     * Only the first letter counts, in either case: 'right' and 'R' both give RIGHT; anything
     * else, including an empty string, gives UNALIGNED.
     */
    private int getAlignValue(String a) {
        a = a.toUpperCase();
        if (a.startsWith("C")) {
            return CENTER;
        } else if (a.startsWith("R")) {
            return RIGHT;
        } else if (a.startsWith("L")) {
            return LEFT;
        } else {
            return UNALIGNED;
        }
    }

    /**
     * A new wrapper for the list font on each call; null when the list has no font.
     */
    protected LocalFontCmp getFontCmp() {
    	Font f = list.getFont();
        if (f != null) return new SwingFontCmp(gf,f);
        return null;
    }

    public int getRows() { return rows; }

    public void makeVisible(int idx) {
        list.ensureIndexIsVisible(idx);
        list.repaint();
    }

    public int getFirstVisibleIndex() {return list.getFirstVisibleIndex(); }

    public void setPrototypeCellValue(Object o) { list.setPrototypeCellValue(o); }
    public Object getPrototypeCellValue() { return list.getPrototypeCellValue(); }

    public void setFixedCellWidth(int fcw) { list.setFixedCellWidth(fcw); }
    public int getFixedCellWidth() { return list.getFixedCellWidth(); }

    public void setFixedCellHeight(int fch) { list.setFixedCellHeight(fch); }
    public int getFixedCellHeight() { return list.getFixedCellHeight(); }

    /**
     * Data column values are 1-based, so value v starts a token at offset v-1. Text 'ABCDEFGH'
     * with data columns [4, 7] gives 'ABC', 'DEF', 'GH'. Byte items are cut at byte offsets and
     * each piece is decoded with the item encoding; text items are cut at character offsets.
     */
    private String[] buildTokens(ListItem item) {
        String[] tokens;
        if (dataColumns != null) {
            Integer[] dtcs = new Integer[dataColumns.size()];
            char[] cStream = null;
            byte[] bStream = null;
            int len;
            if (item.bytes!=null) {
            	bStream = item.bytes;
            	len = bStream.length;
            } else {
            	cStream = item.text.toCharArray();
            	len = cStream.length;
            }
            dataColumns.toArray(dtcs);
            tokens = new String[dtcs.length + 1];
            int previousIdx = 0;
            int i;
            for (i = 0; i < dtcs.length; i++) {
                int dtc = dtcs[i].intValue() - 1;
                // A start past the end ends the split; the remaining slots stay null.
                if (dtc > len) {
                    break;
                }
                
                if (bStream!=null) {
                	try {
						tokens[i] = new String(bStream, previousIdx, (dtc - previousIdx),
                                               ListItem.encoding);
					} catch (UnsupportedEncodingException e) {
						tokens[i] = "";
					}
                } else {
                	tokens[i] = new String(cStream, previousIdx, (dtc - previousIdx));
                }
                previousIdx = dtc;
            }
            // The rest after the last start becomes the final token. When the last start equals
            // the length this is skipped and that slot stays null.
            if (previousIdx < len) {
                if (bStream!=null) {
                	try {
						tokens[i] = new String(bStream, previousIdx,
						                       bStream.length - previousIdx,
						                       ListItem.encoding);
					} catch (UnsupportedEncodingException e) {
						tokens[i] = "";
					}
                } else {
                	tokens[i] = new String(cStream,previousIdx, cStream.length - previousIdx);
                }
            }
        } else {
            tokens = new String[1];
            tokens[0] = item.text;
        }
        return tokens;
    }

    /**
     * Adds an item listener to this <code>ListBox</code>.
     * 
     * @param      l   the item listener.
     * @see        java.awt.event.ItemEvent
     * @see        java.awt.event.ItemListener
     */
    public void addItemListener(ItemListener l) {
        itemListeners.addElement(l);
    }

    /**
     * Removes an item listener.
     *
     * @param      l   the item listener.
     * @see        java.awt.event.ItemEvent
     * @see        java.awt.event.ItemListener
     */
    public void removeItemListener(ItemListener l) {
        itemListeners.removeElement(l);
    }

    public Object [] getSelectedObjects() {
        return null;
    }

    public int getItemCount() { return model.getSize(); }

    public JList getList() { return list; }

    protected PicobolWidget[] getButtons() { return buttons; }

    // 
    // Utility internal classes.
    //
    private static class PagedListButton extends JButton 
        implements PicobolWidget {
        private static final long serialVersionUID = 1L;
        private boolean activeAccept;
        public PagedListButton(ImageIcon icon) { super(icon); }
        public boolean getActiveAccept() { return activeAccept; }
        public boolean getSelfAct() { return false; }
        public void setActiveAccept(boolean b) { activeAccept = b; }
        public void asyncProcessEvent(AWTEvent e) { }
        public void setSelfAct(boolean b) { }
    }

    /**
     * The inner JList: single selection, relays selection changes to item listeners, turns
     * navigation keys and wheel motion into paged events in paged mode, and paints divider bars
     * over the cells.
     */
    private class JListWithDividers extends JList	
        implements PicobolWidget, KeyListener, ListSelectionListener, MouseWheelListener {
        private static final long serialVersionUID = 1L;
        private boolean activated;
        
        public JListWithDividers(ListModel model) {
            super(model);
            super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            addListSelectionListener(this);
            addKeyListener(this);
            addMouseWheelListener(this);
        }                
        
        // implementazione della navigazione per iniziale
        public void keyPressed(KeyEvent e) {
            // Compares the item's first character exactly with the lowercased key character, so a
            // match depends on the case stored in the item; keys that are not letters or digits
            // are ignored.
            char ch = Character.toLowerCase(e.getKeyChar());
            if (!Character.isLetterOrDigit(ch)) return;
            for (int k=0;k<model.getSize();k++) {
                ListItem lItem = (ListItem) model.getElementAt(k);
                if (lItem.text.length()>0 && lItem.text.charAt(0)==ch) {
                    super.setSelectedIndex(k);
                    super.ensureIndexIsVisible(k);
                    break;
                }
            }    	
        }
        
        public void keyReleased(KeyEvent e) { }            
        public void keyTyped(KeyEvent e) { }
        
        public void valueChanged(ListSelectionEvent e) {
            // Item listeners hear selection changes only when notification is on,
            // setActiveAccept(true) has been called, the list is enabled and the selection has
            // settled.
            if (fireNtfChange && activated && isEnabled() && !e.getValueIsAdjusting()) {
                dispatchListSelectionEvent(getSelectedIndex());
            }
        }

        /**
         * Keys that would leave the loaded rows become listener events: Up on row 0 fires PREV,
         * Down on the last row fires NEXT, Page Up/Down fire page events and Home/End fire
         * FIRST/LAST. Shift flips the button cards to first/last.
         */
        void handleKeyPressed(int keyCode) {
            Enumeration en = pListeners.elements();
            PagedListBoxEvent evt;
            switch (keyCode) {
            case KeyEvent.VK_SHIFT:
                firstCardLayout.last(firstCardPanel);
                lastCardLayout.last(lastCardPanel);
                break;
            case KeyEvent.VK_PAGE_UP:
                evt = new PagedListBoxEvent(this, PagedListBoxEvent.PREVPAGE);
                while (en.hasMoreElements()) {
                    PagedListBoxListener l = (PagedListBoxListener)en.nextElement();
                    l.prevPage(evt);
                }
                break;
            case KeyEvent.VK_PAGE_DOWN:
                evt = new PagedListBoxEvent(this, PagedListBoxEvent.NEXTPAGE);
                while (en.hasMoreElements()) {
                    PagedListBoxListener l = (PagedListBoxListener)en.nextElement();
                    l.nextPage(evt);
                }
                break;
			case KeyEvent.VK_UP:
			    if (getSelectedIndex()==0) {
			        evt = new PagedListBoxEvent(this, PagedListBoxEvent.PREV);
			        while (en.hasMoreElements()) {
			            PagedListBoxListener l = (PagedListBoxListener)en.nextElement();
			            l.prevItem(evt);
			        }
			        return;
			    }
			    break;
			 case KeyEvent.VK_DOWN:
			    if (getSelectedIndex()==model.getSize()-1) {
			        evt= new PagedListBoxEvent(this, PagedListBoxEvent.NEXT);
			        while (en.hasMoreElements()) {
			            PagedListBoxListener l = (PagedListBoxListener)en.nextElement();
			            l.nextItem(evt);
			        }
			        return;
			    }
			    break;            
            case KeyEvent.VK_HOME:
                evt = new PagedListBoxEvent(this, PagedListBoxEvent.FIRST);
                while (en.hasMoreElements()) {
                    PagedListBoxListener l = (PagedListBoxListener)en.nextElement();
                    l.firstItem(evt);
                }
                break;
            case KeyEvent.VK_END:
                evt = new PagedListBoxEvent(this, PagedListBoxEvent.LAST);
                while (en.hasMoreElements()) {
                    PagedListBoxListener l = (PagedListBoxListener)en.nextElement();
                    l.lastItem(evt);
                }
                break;
            default:
                break;
            }
        }
        
        @Override
		public void processEvent(AWTEvent e) {
            // Unpaged lists handle every event as a plain JList.
            if (!isPaged) {
                super.processEvent(e);
                return;
            }
            KeyEvent ke;
            switch (e.getID()) {
            case KeyEvent.KEY_PRESSED:
                ke = (KeyEvent)e;
                handleKeyPressed(ke.getKeyCode());
                // Page keys stop here, so the JList does not also page within the loaded rows;
                // other keys continue to default handling after the listeners run.
                if (ke.getKeyCode() == KeyEvent.VK_PAGE_DOWN || 
                    ke.getKeyCode() == KeyEvent.VK_PAGE_UP ) {
                    return;
                }
                break;
            case KeyEvent.KEY_RELEASED:
                ke = (KeyEvent)e;
                // Releasing Shift restores the previous/next faces.
                if (ke.getKeyCode() == KeyEvent.VK_SHIFT) {
                    firstCardLayout.first(firstCardPanel);
                    lastCardLayout.first(lastCardPanel);
                }
                break;
            default:
                break;
            }
            super.processEvent(e);
        }
        
        @Override
		public void paint(Graphics g) {
            super.paint(g);
            if (dividers != null) {
                drawDividers(g);
            }
        }

        /**
         * Draws one black bar per divider at each column's right edge, across the clipped height.
         * Widths 80 and 160 with dividers of 2 put bars at x 79 and at 82 + 159 = 241; dividers
         * beyond the column count are skipped.
         */
        private void drawDividers(Graphics g) {
            int x = 0;
            Integer[] ds = new Integer[dividers.size()];
            dividers.toArray(ds);
            for (int i = 0; i < ds.length; i++) {
                if (i < column.length) {
                    g.setColor(Color.black);
                    x += column[i].width - 1;
                    g.fillRect(x, 0, ds[i].intValue(), g.getClipBounds().height);
                    x += ds[i].intValue() + 1;
                }
            }
        }

        public void setActiveAccept(boolean b) { activated = b; }
        public void asyncProcessEvent(AWTEvent e) { };
        public boolean getActiveAccept() { return activated; }
        public void setSelfAct(boolean b) {}
        public boolean getSelfAct() { return false; }

		public void mouseWheelMoved(MouseWheelEvent e) {
			// Only unit scrolling is handled; block scrolling is ignored.
			if (e.getScrollType()!=MouseWheelEvent.WHEEL_UNIT_SCROLL) return;
			if (!isPaged) {
		    	// Unpaged: the event is converted to the vertical bar's coordinates and posted to
		    	// the system event queue, so the bar scrolls the pane.
		    	JScrollBar vsb = listScrollPane.getVerticalScrollBar();
		    	if (vsb!=null) Toolkit.getDefaultToolkit().getSystemEventQueue().
		    		postEvent(SwingUtilities.convertMouseEvent(this, e, vsb));
		        return;
		    }
	    	int wheelRotation = e.getWheelRotation();
			int selIdx = -1;
		    if (wheelRotation < 0) {
		    	// Upward: with a step above 1, this fires that many PREV events. Otherwise the
		    	// target is the selection plus the rotation, and a negative target fires one PREV
		    	// per row beyond the top; selection 0 with rotation -2 fires two PREV events.
		    	if (mousewheellinestoscroll > 1) selIdx = -mousewheellinestoscroll;
		    	else selIdx = getSelectedIndex() + wheelRotation;
		    	
		        if (selIdx < 0) {
		            PagedListBoxEvent evt= new PagedListBoxEvent(this, PagedListBoxEvent.PREV);
		            for (int i=0; i<-(selIdx); i++) {
		            	Enumeration en = pListeners.elements();
		                while (en.hasMoreElements()) {
		                    PagedListBoxListener l = (PagedListBoxListener)en.nextElement();
		                    l.prevItem(evt);
		                }
		            }
		        } else {
		            setSelectedIndex(selIdx);
		        }
		    } else if (wheelRotation > 0) {
		    	// Downward: selIdx counts rows left below the target, and a negative value means
		    	// past the end. With 5 items, selection 3 and rotation 2 give 5-1-3-2 = -1 and one
		    	// NEXT event; selection 1 and rotation 1 give 2 and select 5-1-2 = 2.
		    	if (mousewheellinestoscroll > 1) selIdx = -mousewheellinestoscroll;
	    		else selIdx = model.getSize() - 1 - getSelectedIndex() - wheelRotation;
		    	
		        if (selIdx < 0) {
			        PagedListBoxEvent evt= new PagedListBoxEvent(this, PagedListBoxEvent.NEXT);
			        for (int i=0; i<-(selIdx); i++) {
			        	Enumeration en = pListeners.elements();
			            while (en.hasMoreElements()) {
			                PagedListBoxListener l = (PagedListBoxListener)en.nextElement();
			                l.nextItem(evt);
			            }
			        }
		        } else {
		            setSelectedIndex(model.getSize() - 1 - selIdx);
		        }
		    }
		}
    }
    
    @Override
	public void setVisible(boolean v) {
		// Showing lays the box out again and resets the button cards; hiding repaints the parent
		// area the box covered.
		super.setVisible(v);
		if (v) {
			doLayout();
			if (isPaged) {
				firstCardLayout.first(firstCardPanel);
				lastCardLayout.first(lastCardPanel);
			}
		} else if (getParent() != null) {
			Rectangle r = super.getBounds();
			getParent().repaint(r.x, r.y, r.width, r.height);
		}
	}
    
    @Override
	public void doLayout() {
		// Layout runs inside an IsguiWorker launch and also lays out the scroll pane and, in paged
		// mode, the button panel.
		new IsguiWorker(false) {
			public void launch() {
				ListBox.super.doLayout();
				if (listScrollPane!=null) listScrollPane.doLayout();
				if (isPaged) buttonPanel.doLayout();
			}
		}.start();
	}
    
    @Override
	public void setEnabled(boolean b) {
    	// Propagates to every part so that scroll bars, wheel scrolling and paged buttons follow
    	// the list.
    	super.setEnabled(b);
    	list.setEnabled(b);
    	if (listScrollPane!=null) {
    		listScrollPane.setEnabled(b);
    		listScrollPane.getHorizontalScrollBar().setEnabled(b);
    		listScrollPane.getVerticalScrollBar().setEnabled(b);
    		listScrollPane.setWheelScrollingEnabled(b);
    	}
    	if (buttons!=null) {
    		for (int i=0; i<buttons.length; i++) {
    			buttons[i].setEnabled(b);
    		}
    	}
    }
    
	@Override
	public void setBorder(Border b) {
		// Insets are read before installing the border so the real bounds grow by them at once; a
		// null border means zero insets.
		borderInsets = b != null ? b.getBorderInsets(this) : new Insets(0,0,0,0);
		super.setBounds(getX(), getY(),
				origWidth + borderInsets.right + borderInsets.left 
				+ dividersSize,
				origHeight + borderInsets.top + borderInsets.bottom);
		super.setBorder(b);
	}

	public void requestFocus() {
		// Focus goes to the search box while it is shown, otherwise to the list.
		if (searchBox != null && isSearchBoxVisible) {
			searchBox.requestFocus();
		} else {
			list.requestFocus();
		}
	}
	
	@Override
	public void setFocusable(boolean b) {
		// Only the list's focusability changes; before the list exists the call is dropped.
		if (list!=null) list.setFocusable(b);
	}
	
	public Rectangle getBounds() {
		// Once a size and a font are known, callers see the content size, without border insets
		// and dividersSize.
		if (origWidth>0 && origHeight>0 && fontHeight>0) {
			return new Rectangle(getX(), getY(), origWidth, origHeight);
		}
		else return super.getBounds();
	}
	
	public void setLocation(int x, int y) {
		// Keeps the content size, so setBounds sees an unchanged size and only relocates.
		setBounds(x, y, origWidth, origHeight);
	}
	
    public void setBounds(int x, int y, int w, int h) {
    	// The layout is recomputed only when the requested size differs from the stored one and a
    	// font height is known. Otherwise the call passes straight through, except that an
    	// unchanged size with a font height keeps the real size and only relocates. The requested
    	// w and h are kept as origWidth/origHeight, the content size. The real bounds add the
    	// border insets and dividersSize on top of that.
    	if (w == origWidth && h == origHeight || fontHeight<=0) {
    		super.setBounds(x, y, fontHeight<=0 ? w : getWidth(), fontHeight<=0 ? h : getHeight());
    	} else {
	    	origWidth = w; 
	    	origHeight = h;
	        super.setBounds(x, y, 
	                	    origWidth + dividersSize
	                	    + borderInsets.left + borderInsets.right, 
	                	    origHeight + borderInsets.top + borderInsets.bottom);
	        // Example: content height 100 with font height 16 gives 6 rows.
	        rows = origHeight / fontHeight;
	        // Columns are rebuilt from the new content width.
	        buildColumns();
	        revalidate();
    	}
    }
    
    public void setSize(int w, int h) {
    	// Keeps the position and routes the new content size through setBounds.
    	setBounds(getX(), getY(), w, h);
    }

    public Point getReferencedPopupLocation(MouseEvent event) {
    	// Converts list coordinates to visible coordinates by removing the scroll offsets: y 130
    	// with YPos 80 gives 50.
    	return new Point(event.getX()-XPos,event.getY()-YPos);
    }
    
	public void setMouseWheelLinesToScroll(int l) {
		// Zero or negative values are ignored.
		if (l>0) mousewheellinestoscroll = l;
	}
}
