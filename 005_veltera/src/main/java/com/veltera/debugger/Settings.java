package com.veltera.debugger;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Debugger settings.
 * @version 1.10
 */
public abstract class Settings {

    /** rcs id */
    public static final String rcsid = "$Id: Settings.java,v 1.10 2009/01/09 10:46:16 devuser Exp $"; //NOI18N

    /**
     * Sorts the keys before handing them out, so Properties.store writes entries in alphabetical
     * key order and the saved file keeps a stable layout from one save to the next. Keys are
     * compared by natural ordering, so they must all be mutually comparable; only String keys are
     * ever put in by this class.
     */
    private static class SortedProperties extends Properties {
        //Override
        public synchronized Enumeration keys() {
            // Takes a snapshot of the current keys. Later changes to the table do not affect the
            // sorted enumeration returned here.
            Enumeration keysEnum = super.keys();
            Vector keyList = new Vector();
            while(keysEnum.hasMoreElements()){
                keyList.add(keysEnum.nextElement());
            }
            // Sorting a copy leaves the hashtable's own order untouched; only the enumeration seen
            // by callers is ordered.
            Collections.sort(keyList);
            return keyList.elements();
        }
    }

    /**
     * This class represents a settings element.
     */
    public static class FontAndColors {

        /**
         * A null parent marks a root element that owns a complete font, background and foreground.
         * A non-null parent marks a child element that may leave any of the three null to inherit
         * it from the parent.
         */
        private FontAndColors parent;
        private String name;
        private Font font;
        private Color background;
        private Color foreground;

        /**
         * The constructor is private, so only the static initializer of Settings creates elements.
         * Any attribute passed as null stays inherited for the element's whole life, because the
         * setters refuse to replace a null field.
         */
        private FontAndColors(FontAndColors p, String n,
                      Font f, Color bg, Color fg) {
            parent = p;
            name = n;
            font = f;
            background = bg;
            foreground = fg;
        }

        /**
         * Returns a string representation of the receiver.
         * @return the receiver's name
         */
        public String toString() {
            return name;
        }

        /**
         * Returns the receiver's name.
         * @return the receiver's name
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the receiver's font.
         * @param f the receiver's font
         */
        public void setFont(Font f) {
            // An inherited font cannot be overridden here. The call is ignored, so a child never
            // gains its own font and always follows its parent.
            if (!isFontInherited())
                font = f;
        }

        /**
         * Returns the receiver's font.
         * @return the receiver's font
         */
        public Font getFont() {
            // A root element always has its own font, so the parent lookup below only runs for
            // children. A root built with a null font would throw NullPointerException here.
            if (font != null)
                return font;
            return parent.getFont();
        }

        /**
         * Sets the receiver's background.
         * @param bg the receiver's background
         */
        public void setBackground(Color bg) {
            // As with the font, an inherited background stays inherited. For example, COMMENTS
            // keeps the SOURCE_CODE background, and a call on COMMENTS leaves it unchanged.
            if (!isBackgroundInherited())
                background = bg;
        }

        /**
         * Returns the receiver's background.
         * @return the receiver's background
         */
        public Color getBackground() {
            // Falls back to the parent when this element has no background of its own. The
            // hierarchy is only one level deep, so this recursion stops at a root.
            if (background != null)
                return background;
            return parent.getBackground();
        }

        /**
         * Sets the receiver's foreground.
         * @param fg the receiver's foreground
         */
        public void setForeground(Color fg) {
            // An inherited foreground cannot be overridden. Setting the foreground of
            // SELECTED_SOURCE is ignored, and it keeps showing the SOURCE_CODE foreground.
            if (!isForegroundInherited())
                foreground = fg;
        }

        /**
         * Returns the receiver's foreground.
         * @return the receiver's foreground
         */
        public Color getForeground() {
            // Falls back to the parent's foreground when this element does not define one.
            if (foreground != null)
                return foreground;
            return parent.getForeground();
        }

        /**
         * Checks if the receiver's font is inherited.
         * @return <CODE>true</CODE> if the receiver's font is inherited,
         *         <CODE>false</CODE> otherwise.
         */
        public boolean isFontInherited() {
            // A null field is the only marker of inheritance. Passing null to setFont on a
            // non-inherited element would turn it into an inherited one, and on a root that would
            // make getFont throw.
            return (font == null);
        }

        /**
         * Checks if the receiver's background is inherited.
         * @return <CODE>true</CODE> if the receiver's background is inherited,
         *         <CODE>false</CODE> otherwise.
         */
        public boolean isBackgroundInherited() {
            // A null background is the only marker of inheritance, so clearing it through the
            // setter switches the element to its parent's value.
            return (background == null);
        }

        /**
         * Checks if the receiver's foreground is inherited.
         * @return <CODE>true</CODE> if the receiver's foreground is inherited,
         *         <CODE>false</CODE> otherwise.
         */
        public boolean isForegroundInherited() {
            // A null foreground is the only marker of inheritance, so clearing it through the
            // setter switches the element to its parent's value.
            return (foreground == null);
        }
    }

    /** properties file name */
    public static final String IS_DEBUGGER_PROPERTIES =
    System.getProperty("user.home") + //NOI18N
    File.separator +
    "isdebugger.properties"; //NOI18N

    /**
     * Each of these names does two jobs: it is the lookup key in htSettings and the label returned
     * by toString. Renaming one changes both what callers must pass and the text shown for that
     * element.
     */
    public static final String SOURCE_CODE     = "Source code"; //NOI18N
    public static final String COMMENTS        = "Comments"; //NOI18N
    public static final String KEYWORDS        = "Keywords"; //NOI18N
    public static final String STRINGS         = "String literals"; //NOI18N
    public static final String NUMBERS         = "Numeric literals"; //NOI18N
    public static final String STATEMENTS      = "Statements"; //NOI18N
    public static final String LEV_NUMS        = "Level numbers"; //NOI18N
    public static final String FIGURATIVE_CONSTS = "Figurative constants"; //NOI18N
    public static final String SELECTED_SOURCE = "Selected source"; //NOI18N
    public static final String BREAKPOINT_LINE = "Breakpoint line"; //NOI18N
    public static final String CURRENT_LINE    = "Current line"; //NOI18N
    public static final String COPY_SOURCE     = "Copy source"; //NOI18N
    public static final String HIGHLIGHTED_BY_SEARCH = "Highlighted by search"; //NOI18N
    public static final String LINE_NUMBER_COLUMN = "Line-number column"; //NOI18N
    public static final String BREAKPOINT_COLUMN = "Breakpoint column"; //NOI18N
    public static final String OUTPUT_AREA     = "Output area"; //NOI18N
    public static final String OUTPUT_AREA_SELECTED = "Output area [selected text]"; //NOI18N
    public static final String LINE_COMMAND    = "Line command"; //NOI18N
    public static final String LINE_COMMAND_SELECTED = "Line command [selected text]"; //NOI18N
    public static final String DISPLAY_VARIABLE_TOOLTIP = "Display-variable tooltip"; //NOI18N
    public static final String PERFORM_STACK   = "Perform stack"; //NOI18N
    public static final String PERFORM_STACK_SELECTED = "Perform stack [selected item]"; //NOI18N
    public static final String BREAKPOINT_LIST = "Breakpoint list"; //NOI18N
    public static final String BREAKPOINT_LIST_SELECTED = "Breakpoint list [selected item]"; //NOI18N
    public static final String THREAD_LIST     = "Thread list"; //NOI18N
    public static final String MONITOR_LIST     = "Monitor list"; //NOI18N
    public static final String MONITOR_LIST_SELECTED     = "Monitor list [selected item]"; //NOI18N
    public static final String DISPLAY_TREE     = "Display tree area"; //NOI18N
    public static final String DISPLAY_TREE_SELECTED     = "Display tree area [selected node]"; //NOI18N

    /**
     * This holds the elements in the order they were built: each root comes before its own
     * children, and roots appear window by window. getSettings returns this array directly, not a
     * copy.
     */
    private static final FontAndColors settings[];

    private static boolean displayHex;
    private static boolean autoSave;
    private static boolean askConfirmWhenQuit;
    private static boolean askConfirmWhenExit;
    private static boolean autoConnect;
    private static int autoConnectDelay;
    /**
     * Maps each element name to its FontAndColors. The static getters and setters look up through
     * this table, so every name constant must be put here in the static initializer.
     */
    private static final Hashtable htSettings = new Hashtable();
    private static int windowState;
    private static Rectangle windowBounds;
    private static int sourceFormat;
    private static int displayDelay;
    /**
     * These entries correspond position by position with stylesValues, so index i of styles names
     * the style at index i of stylesValues. The two arrays must keep the same length and order.
     */
    private static final String[] styles = {
        "Plain", //NOI18N
        "Italic", //NOI18N
        "Bold", //NOI18N
        "Bold Italic" //NOI18N
    };
    /**
     * The values line up with the names in styles. Because they are bit flags, BOLD | ITALIC
     * combines into the fourth style.
     */
    private static final int[] stylesValues = {
        Font.PLAIN,
        Font.ITALIC,
        Font.BOLD,
        Font.BOLD | Font.ITALIC
    };
    /**
     * Reads the font family names once, when the class loads. Fonts installed later are not listed
     * until the next start.
     */
    private static final String[] fonts =
    GraphicsEnvironment.getLocalGraphicsEnvironment().
    getAvailableFontFamilyNames();

    static {
        // If the file is missing or unreadable, props stays empty and every setting below falls
        // back to its built-in default.
        Properties props = new Properties();
        // The stream opened here is never closed explicitly.
        try {
            props.load(new FileInputStream(IS_DEBUGGER_PROPERTIES));
        }
        catch (Exception ex) {
        }
        // Boolean options are stored as integers, and only the exact value 1 means true. Any other
        // number, or text that does not parse, reads as false.
        displayHex = (getPropInt(props, "graphdebugger.displayhex", 0) == 1);
        autoSave = (getPropInt(props, "graphdebugger.autosave", 0) == 1);
        askConfirmWhenQuit = (getPropInt(props, "graphdebugger.askconfirmwhenquit", 0) == 1); //NOI18N
        askConfirmWhenExit = (getPropInt(props, "graphdebugger.askconfirmwhenexit", 0) == 1); //NOI18N
        autoConnect = (getPropInt(props, "graphdebugger.autoconnect", 0) == 1);
        // This default of 3 is used when the key is missing or not a whole number.
        autoConnectDelay = getPropInt(props, "graphdebugger.autoconnect.delay", 3); //NOI18N
        // This default of 800 is used when the key is missing or not a whole number.
        displayDelay = getPropInt(props, "graphdebugger.display.delay", 800);
        //get window state and location
        windowState = getPropInt(props,
            "graphdebugger.window.state", 0); //NOI18N
        // The stored bounds are read without checking them against the screen size. Defaults
        // describe an 800x700 window placed at (10,10).
        windowBounds = new Rectangle();
        windowBounds.x = getPropInt(props,
            "graphdebugger.window.x", 10); //NOI18N
        windowBounds.y = getPropInt(props,
            "graphdebugger.window.y", 10); //NOI18N
        windowBounds.width = getPropInt(props,
            "graphdebugger.window.width", 800); //NOI18N
        windowBounds.height = getPropInt(props,
            "graphdebugger.window.height", 700); //NOI18N
        // This default of 3 is used when the key is missing or not a whole number.
        sourceFormat = getPropInt(props, "graphdebugger.sourceformat", 3);
        // Keeping each element in a local variable lets a child name its parent inside the same
        // array initializer, and lets the htSettings registrations below refer to the same
        // objects.
        FontAndColors src, comm, kw, str, num, stmt, lev, figcon, ss, bpl, cl, cs, hbs, lnc, bc;
        FontAndColors oa, oas, lc, lcs, dvt, ps, pss, bl, bls, tl, ml, mls, dt, dts;
        // Every root is built before its children, which is required because each child is given a
        // reference to its parent. A child passes null for each attribute it inherits, for example
        // the font of every source-code child.
        settings = new FontAndColors[] {
                    //source-code window
                    src = new FontAndColors(null, SOURCE_CODE,
            new Font(props.getProperty(
              "graphdebugger.sourcecode.font.name", "monospaced"), //NOI18N
                               getPropInt(props,
              "graphdebugger.sourcecode.font.style", Font.PLAIN), //NOI18N
                               getPropInt(props, "graphdebugger.sourcecode.font.size", 12)), //NOI18N
                              getPropColor(props, "graphdebugger.sourcecode.background.rgb", Color.white), //NOI18N
                              getPropColor(props, "graphdebugger.sourcecode.foreground.rgb", Color.black)), //NOI18N
                    comm = new FontAndColors(src, COMMENTS, null, null,
                              getPropColor(props, "graphdebugger.comments.foreground.rgb", //NOI18N
                              new Color(128,128,0))),
                    kw = new FontAndColors(src, KEYWORDS, null, null,
                              getPropColor(props, "graphdebugger.keywords.foreground.rgb", //NOI18N
                              new Color(0,0,255))),
                    str = new FontAndColors(src, STRINGS, null, null,
                              getPropColor(props, "graphdebugger.strings.foreground.rgb", //NOI18N
                              new Color(0,128,0))),
                    num = new FontAndColors(src, NUMBERS, null, null,
                              getPropColor(props, "graphdebugger.numbers.foreground.rgb", //NOI18N
                              new Color(204,0,0))),
                    stmt = new FontAndColors(src, STATEMENTS, null, null,
                              getPropColor(props, "graphdebugger.statements.foreground.rgb", //NOI18N
                              new Color(255,0,153))),
                    lev = new FontAndColors(src, LEV_NUMS, null, null,
                              getPropColor(props, "graphdebugger.levelnumbers.foreground.rgb", //NOI18N
                              new Color(204,0,204))),
                    figcon = new FontAndColors(src, FIGURATIVE_CONSTS, null, null,
                              getPropColor(props, "graphdebugger.figurativeconsts.foreground.rgb", //NOI18N
                              new Color(204,102,0))),
                    ss = new FontAndColors(src, SELECTED_SOURCE, null,
                              getPropColor(props, "graphdebugger.selectedsource.background.rgb", //NOI18N
                              new Color(232,242,254)), null),
                    bpl = new FontAndColors(src, BREAKPOINT_LINE, null,
                              getPropColor(props, "graphdebugger.breakpointline.background.rgb", //NOI18N
              new Color(255,227,189)), null),
                    cl = new FontAndColors(src, CURRENT_LINE, null,
                              getPropColor(props, "graphdebugger.currentline.background.rgb", //NOI18N
                              Color.yellow),
                              getPropColor(props, "graphdebugger.currentline.foreground.rgb", //NOI18N
                              Color.black)),
                    cs = new FontAndColors(src, COPY_SOURCE, null,
                              getPropColor(props, "graphdebugger.copysource.background.rgb", //NOI18N
                              new Color(235,235,235)), null),
                    hbs = new FontAndColors(src, HIGHLIGHTED_BY_SEARCH, null,
                              getPropColor(props, "graphdebugger.highlightedbysearch.background.rgb", //NOI18N
                              new Color(49,106,197)),
                              getPropColor(props, "graphdebugger.highlightedbysearch.foreground.rgb", //NOI18N
                              Color.white)),
                    lnc = new FontAndColors(src, LINE_NUMBER_COLUMN, null,
                              getPropColor(props, "graphdebugger.linenumbercolumn.background.rgb", //NOI18N
                              new Color(236,233,216)),
                              getPropColor(props, "graphdebugger.linenumbercolumn.foreground.rgb", //NOI18N
                              new Color(120,120,120))),
                    bc = new FontAndColors(src, BREAKPOINT_COLUMN, null,
                              getPropColor(props, "graphdebugger.breakpointcolumn.background.rgb", //NOI18N
                              new Color(153,186,243)), null),
                    //output-area window
                    oa = new FontAndColors(null, OUTPUT_AREA,
            new Font(props.getProperty(
              "graphdebugger.outputarea.font.name", "dialog"), //NOI18N
                               getPropInt(props, "graphdebugger.outputarea.font.style", Font.PLAIN), //NOI18N
                               getPropInt(props, "graphdebugger.outputarea.font.size", 12)), //NOI18N
                              getPropColor(props, "graphdebugger.outputarea.background.rgb", Color.white), //NOI18N
                              getPropColor(props, "graphdebugger.outputarea.foreground.rgb", Color.black)), //NOI18N
                    oas = new FontAndColors(oa, OUTPUT_AREA_SELECTED, null,
                              getPropColor(props, "graphdebugger.outputareaselected.background.rgb", //NOI18N
                              new Color(204,204,255)),
                              getPropColor(props, "graphdebugger.outputareaselected.foreground.rgb", //NOI18N
                              Color.black)),
                    //line-command window
                    lc = new FontAndColors(null, LINE_COMMAND,
            new Font(props.getProperty(
              "graphdebugger.linecommand.font.name", "dialog"), //NOI18N
                               getPropInt(props, "graphdebugger.linecommand.font.style", Font.PLAIN), //NOI18N
                               getPropInt(props, "graphdebugger.linecommand.font.size", 12)), //NOI18N
                              getPropColor(props, "graphdebugger.linecommand.background.rgb", Color.white), //NOI18N
                              getPropColor(props, "graphdebugger.linecommand.foreground.rgb", Color.black)), //NOI18N
                    lcs = new FontAndColors(lc, LINE_COMMAND_SELECTED, null,
                              getPropColor(props, "graphdebugger.linecommandselected.background.rgb", //NOI18N
                              new Color(204,204,255)),
                              getPropColor(props, "graphdebugger.linecommandselected.foreground.rgb", //NOI18N
                              Color.black)),
                    //display-variable window
                    dvt = new FontAndColors(null, DISPLAY_VARIABLE_TOOLTIP,
            new Font(props.getProperty(
              "graphdebugger.variabletooltip.font.name", "sansserif"), //NOI18N
                               getPropInt(props, "graphdebugger.variabletooltip.font.style", Font.PLAIN), //NOI18N
                               getPropInt(props, "graphdebugger.variabletooltip.font.size", 10)), //NOI18N
                              getPropColor(props, "graphdebugger.variabletooltip.background.rgb", //NOI18N
                              new Color(255,255,153)),
                              getPropColor(props, "graphdebugger.variabletooltip.foreground.rgb", Color.black)), //NOI18N
                    //perform-stack window
                    ps = new FontAndColors(null, PERFORM_STACK,
            new Font(props.getProperty(
              "graphdebugger.performstack.font.name", "dialog"), //NOI18N
                               getPropInt(props, "graphdebugger.performstack.font.style", Font.PLAIN), //NOI18N
                               getPropInt(props, "graphdebugger.performstack.font.size", 10)), //NOI18N
                              getPropColor(props, "graphdebugger.performstack.background.rgb", Color.white), //NOI18N
                              getPropColor(props, "graphdebugger.performstack.foreground.rgb", Color.black)), //NOI18N
                    pss = new FontAndColors(ps, PERFORM_STACK_SELECTED, null,
                              getPropColor(props, "graphdebugger.performstackselected.background.rgb", //NOI18N
                              new Color(204,204,255)),
                              getPropColor(props, "graphdebugger.performstackselected.foreground.rgb", //NOI18N
                              Color.black)),
                    //breakpoint-dialog window
                    bl = new FontAndColors(null, BREAKPOINT_LIST,
            new Font(props.getProperty(
              "graphdebugger.breakpointlist.font.name", "dialog"), //NOI18N
                               getPropInt(props, "graphdebugger.breakpointlist.font.style", Font.PLAIN), //NOI18N
                               getPropInt(props, "graphdebugger.breakpointlist.font.size", 10)), //NOI18N
                              getPropColor(props, "graphdebugger.breakpointlist.background.rgb", Color.white), //NOI18N
                              getPropColor(props, "graphdebugger.breakpointlist.foreground.rgb", Color.black)), //NOI18N
                    bls = new FontAndColors(bl, BREAKPOINT_LIST_SELECTED, null,
                              getPropColor(props, "graphdebugger.breakpointlistselected.background.rgb", //NOI18N
                              new Color(204,204,255)),
                              getPropColor(props, "graphdebugger.breakpointlistselected.foreground.rgb", //NOI18N
                              Color.black)),
                    //thread-dialog window
                    tl = new FontAndColors(null, THREAD_LIST,
            new Font(props.getProperty(
              "graphdebugger.threadlist.font.name", "dialog"), //NOI18N
                               getPropInt(props, "graphdebugger.threadlist.font.style", Font.PLAIN), //NOI18N
                               getPropInt(props, "graphdebugger.threadlist.font.size", 10)), //NOI18N
                              getPropColor(props, "graphdebugger.threadlist.background.rgb", Color.white), //NOI18N
                              getPropColor(props, "graphdebugger.threadlist.foreground.rgb", Color.black)), //NOI18N
                    //monitor-dialog window
                    ml = new FontAndColors(null, MONITOR_LIST,
            new Font(props.getProperty(
              "graphdebugger.monitorlist.font.name", "dialog"), //NOI18N
                               getPropInt(props, "graphdebugger.monitorlist.font.style", Font.PLAIN), //NOI18N
                               getPropInt(props, "graphdebugger.monitorlist.font.size", 10)), //NOI18N
                              getPropColor(props, "graphdebugger.monitorlist.background.rgb", Color.white), //NOI18N
                              getPropColor(props, "graphdebugger.monitorlist.foreground.rgb", Color.black)), //NOI18N
                    mls = new FontAndColors(ml, MONITOR_LIST_SELECTED, null,
                              getPropColor(props, "graphdebugger.monitorlistselected.background.rgb", //NOI18N
                              new Color(204,204,255)),
                              getPropColor(props, "graphdebugger.monitorlistselected.foreground.rgb", //NOI18N
                              Color.black)),
                    //display-tree window
                    dt = new FontAndColors(null, DISPLAY_TREE,
            new Font(props.getProperty(
              "graphdebugger.displaytree.font.name", "dialog"), //NOI18N
                               getPropInt(props, "graphdebugger.displaytree.font.style", Font.PLAIN), //NOI18N
                               getPropInt(props, "graphdebugger.displaytree.font.size", 10)), //NOI18N
                              getPropColor(props, "graphdebugger.displaytree.background.rgb", Color.white), //NOI18N
                              getPropColor(props, "graphdebugger.displaytree.foreground.rgb", Color.black)), //NOI18N
                    dts = new FontAndColors(dt, DISPLAY_TREE_SELECTED, null,
                              getPropColor(props, "graphdebugger.displaytreeselected.background.rgb", //NOI18N
                              new Color(204,204,255)),
                              getPropColor(props, "graphdebugger.displaytreeselected.foreground.rgb", //NOI18N
                              Color.black))
        };

        //source-code window
        htSettings.put(SOURCE_CODE, src);
        // The insertion order here has no effect, since Hashtable does not keep order. What
        // matters is that every name constant is registered exactly once.
        htSettings.put(SELECTED_SOURCE, ss);
        htSettings.put(BREAKPOINT_LINE, bpl);
        htSettings.put(CURRENT_LINE, cl);
        htSettings.put(COPY_SOURCE, cs);
        htSettings.put(HIGHLIGHTED_BY_SEARCH, hbs);
        // COMMENTS through FIGURATIVE_CONSTS set only a foreground, so their font and background
        // always come from SOURCE_CODE.
        htSettings.put(COMMENTS, comm);
        htSettings.put(STRINGS, str);
        htSettings.put(NUMBERS, num);
        htSettings.put(KEYWORDS, kw);
        htSettings.put(STATEMENTS, stmt);
        htSettings.put(LEV_NUMS, lev);
        htSettings.put(FIGURATIVE_CONSTS, figcon);
        htSettings.put(LINE_NUMBER_COLUMN, lnc);
        htSettings.put(BREAKPOINT_COLUMN, bc);
        //output-area window
        htSettings.put(OUTPUT_AREA, oa);
        htSettings.put(OUTPUT_AREA_SELECTED, oas);
        //line-command window
        htSettings.put(LINE_COMMAND, lc);
        htSettings.put(LINE_COMMAND_SELECTED, lcs);
        //display-variable window
        htSettings.put(DISPLAY_VARIABLE_TOOLTIP, dvt);
        //perform-stack window
        htSettings.put(PERFORM_STACK, ps);
        htSettings.put(PERFORM_STACK_SELECTED, pss);
        //monitor-dialog window
        htSettings.put(MONITOR_LIST, ml);
        htSettings.put(MONITOR_LIST_SELECTED, mls);
        //thread-dialog window
        htSettings.put(THREAD_LIST, tl);
        //breakpoint-dialog window
        htSettings.put(BREAKPOINT_LIST, bl);
        htSettings.put(BREAKPOINT_LIST_SELECTED, bls);
        //display-tree window
        htSettings.put(DISPLAY_TREE, dt);
        htSettings.put(DISPLAY_TREE_SELECTED, dts);
    }

    /**
     * A missing key makes getProperty return null, and parseInt then throws; this is caught and
     * the default is returned. Text that is not a number or is out of int range is handled the
     * same way.
     */
    private static int getPropInt(Properties props, String key, int def) {
        try {
            return Integer.parseInt(props.getProperty(key));
        }
        catch (Exception ex) {
            return def;
        }
    }

    /**
     * The stored value is a signed int in ARGB form, as produced by Color.getRGB. The single-int
     * Color constructor ignores the alpha byte, so any stored alpha is lost and the color comes
     * back opaque. Missing or malformed values give def.
     */
    private static Color getPropColor(Properties props, String key, Color def) {
        try {
            return new Color(Integer.parseInt(props.getProperty(key)));
        }
        catch (Exception ex) {
            return def;
        }
    }

    /**
     * Sets the display delay.
     * @param d the display delay
     */
    public static void setDisplayDelay(int d) {
        // No range check is done; the value is saved as is by saveSettings.
        displayDelay = d;
    }

    /**
     * Returns the display delay.
     * @return the display delay
     */
    public static int getDisplayDelay() {
        return displayDelay;
    }

    /**
     * Sets the display-in-hex option.
     * @param b <CODE>true</CODE> if the display-in-hex option is checked,
     *          <CODE>false</CODE> otherwise
     */
    public static void setDisplayHex(boolean b) {
        displayHex = b;
    }

    /**
     * Checks if the display-in-hex option is checked.
     * @return <CODE>true</CODE> if the display-in-hex option is checked,
     *         <CODE>false</CODE> otherwise
     */
    public static boolean getDisplayHex() {
        return displayHex;
    }

    /**
     * Sets the autosave option.
     * @param b <CODE>true</CODE> if the autosave option is checked,
     *          <CODE>false</CODE> otherwise
     */
    public static void setAutosave(boolean b) {
        autoSave = b;
    }

    /**
     * Checks if the autosave option is checked.
     * @return <CODE>true</CODE> if the autosave option is checked,
     *         <CODE>false</CODE> otherwise
     */
    public static boolean getAutosave() {
        return autoSave;
    }

    /**
     * Sets the ask-confirm-when-exit option.
     * @param b <CODE>true</CODE> if the ask-confirm-when-exit option is checked,
     *          <CODE>false</CODE> otherwise
     */
    public static void setAskConfirmWhenExit(boolean b) {
        askConfirmWhenExit = b;
    }

    /**
     * Checks if the ask-confirm-when-exit option is checked.
     * @return <CODE>true</CODE> if the ask-confirm-when-exit option is checked,
     *         <CODE>false</CODE> otherwise
     */
    public static boolean getAskConfirmWhenExit() {
        return askConfirmWhenExit;
    }

    /**
     * Sets the ask-confirm-when-quit option.
     * @param b <CODE>true</CODE> if the ask-confirm-when-quit option is checked,
     *          <CODE>false</CODE> otherwise
     */
    public static void setAskConfirmWhenQuit(boolean b) {
        askConfirmWhenQuit = b;
    }

    /**
     * Checks if the ask-confirm-when-quit option is checked.
     * @return <CODE>true</CODE> if the ask-confirm-when-quit option is checked,
     *         <CODE>false</CODE> otherwise
     */
    public static boolean getAskConfirmWhenQuit() {
        return askConfirmWhenQuit;
    }

    /**
     * Sets the autoconnect option.
     * @param b <CODE>true</CODE> if the autoconnect option is checked,
     *          <CODE>false</CODE> otherwise
     */
    public static void setAutoConnect(boolean b) {
        autoConnect = b;
    }

    /**
     * Checks if the autoconnect option is checked.
     * @return <CODE>true</CODE> if the autoconnect option is checked,
     *         <CODE>false</CODE> otherwise
     */
    public static boolean getAutoConnect() {
        return autoConnect;
    }

    /**
     * Sets the autoconnect delay.
     * @param d the autoconnect delay
     */
    public static void setAutoConnectDelay(int d) {
        // No range check is done; the value is saved as is by saveSettings.
        autoConnectDelay = d;
    }

    /**
     * Returns the autoconnect delay.
     * @return the autoconnect delay
     */
    public static int getAutoConnectDelay() {
        return autoConnectDelay;
    }

    /**
     * Returns the debugger's main-window state.
     * @return the debugger's main-window state
     */
    public static int getWindowState() {
        return windowState;
    }

    /**
     * Sets the debugger's main-window state.
     * @param s the debugger's main-window state
     */
    public static void setWindowState(int s) {
        windowState = s;
    }

    /**
     * Returns the debugger's main-window bounds.
     * @return the debugger's main-window bounds
     */
    public static Rectangle getWindowBounds() {
        // This returns the live Rectangle, not a copy. A caller that changes it changes what
        // saveSettings writes.
        return windowBounds;
    }

    /**
     * Sets the debugger's main-window bounds.
     * @param bds the debugger's main-window bounds
     */
    public static void setWindowBounds(Rectangle bds) {
        // The rectangle passed in is stored directly. saveSettings reads its fields, so passing
        // null would make saving throw NullPointerException.
        windowBounds = bds;
    }

    /**
     * Returns the source code format.
     * @return the source code format
     */
    public static int getSourceFormat() {
        return sourceFormat;
    }

    /**
     * Sets the source code format.
     * @param sf the source code format
     */
    public static void setSourceFormat(int sf) {
        sourceFormat = sf;
    }

    /**
     * Returns the requested debugger's element font.
     * @param key one of the static <CODE>String</CODE> fields defined in this
     *            class (e.g. {@link #OUTPUT_AREA OUTPUT_AREA})
     * @return the requested debugger's element font
     */
    public static Font getFont(String key) {
        // An unknown key, or one that was never registered, gives null instead of an exception.
        FontAndColors fc = (FontAndColors)htSettings.get(key);
        if (fc != null)
            return fc.getFont();
        return null;
    }

    /**
     * Sets the requested debugger's element font.
     * @param key one of the static <CODE>String</CODE> fields defined in this
     *            class (e.g. {@link #OUTPUT_AREA OUTPUT_AREA})
     * @param f the requested debugger's element font
     */
    public static void setFont(String key, Font f) {
        // An unknown key is ignored without any error. For a key whose font is inherited, the call
        // does nothing.
        FontAndColors fc = (FontAndColors)htSettings.get(key);
        if (fc != null)
            fc.setFont(f);
    }

    /**
     * Returns the requested debugger's element background.
     * @param key one of the static <CODE>String</CODE> fields defined in this
     *            class (e.g. {@link #OUTPUT_AREA OUTPUT_AREA})
     * @return the requested debugger's element background
     */
    public static Color getBackground(String key) {
        // For a child element this returns the parent's color when the child has none of its own.
        FontAndColors fc = (FontAndColors)htSettings.get(key);
        if (fc != null)
            return fc.getBackground();
        return null;
    }

    /**
     * Sets the requested debugger's element background.
     * @param key one of the static <CODE>String</CODE> fields defined in this
     *            class (e.g. {@link #OUTPUT_AREA OUTPUT_AREA})
     * @param bg the requested debugger's element background
     */
    public static void setBackground(String key, Color bg) {
        // An unknown key is ignored. For an inherited background, such as KEYWORDS, the call does
        // nothing.
        FontAndColors fc = (FontAndColors)htSettings.get(key);
        if (fc != null)
            fc.setBackground(bg);
    }

    /**
     * Returns the requested debugger's element foreground.
     * @param key one of the static <CODE>String</CODE> fields defined in this
     *            class (e.g. {@link #OUTPUT_AREA OUTPUT_AREA})
     * @return the requested debugger's element foreground
     */
    public static Color getForeground(String key) {
        FontAndColors fc = (FontAndColors)htSettings.get(key);
        if (fc != null)
            return fc.getForeground();
        return null;
    }

    /**
     * Sets the requested debugger's element foreground.
     * @param key one of the static <CODE>String</CODE> fields defined in this
     *            class (e.g. {@link #OUTPUT_AREA OUTPUT_AREA})
     * @param fg the requested debugger's element foreground
     */
    public static void setForeground(String key, Color fg) {
        // An unknown key is ignored. For an inherited foreground, such as BREAKPOINT_LINE, the
        // call does nothing.
        FontAndColors fc = (FontAndColors)htSettings.get(key);
        if (fc != null)
            fc.setForeground(fg);
    }

    /**
     * Returns the fonts available on this computer.
     * @return the available fonts
     */
    public static String[] getFonts() {
        // The shared array is returned directly, so a caller that changes its entries changes them
        // for everyone.
        return fonts;
    }

    /**
     * Returns the font's styles names.
     * @return the fonts's styles names
     */
    public static String[] getStylesNames() {
        // The shared array is returned directly, and its order must stay matched with
        // getStylesValues.
        return styles;
    }

    /**
     * Returns the font's styles.
     * @return the fonts's styles
     */
    public static int[] getStylesValues() {
        return stylesValues;
    }

    /**
     * Returns the settings' array.
     * @return an array containing the settings
     */
    public static FontAndColors[] getSettings() {
        // The live array is returned directly. Its elements are the same objects held in
        // htSettings, so changes made through either are visible through both.
        return settings;
    }

    /**
     * Saves the settings.
     */
    public static void saveSettings() {
        // SortedProperties makes store write the keys in alphabetical order.
        Properties props = new SortedProperties();

        //save the settings
        props.setProperty(
        "graphdebugger.autosave", //NOI18N
        Integer.toString(autoSave ? 1 : 0));
        props.setProperty(
        "graphdebugger.displayhex", //NOI18N
        Integer.toString(displayHex ? 1 : 0));
        props.setProperty(
        "graphdebugger.display.delay", //NOI18N
        Integer.toString(displayDelay));
        props.setProperty(
        "graphdebugger.askconfirmwhenquit", //NOI18N
        Integer.toString(askConfirmWhenQuit ? 1 : 0));
        props.setProperty(
        "graphdebugger.askconfirmwhenexit", //NOI18N
        Integer.toString(askConfirmWhenExit ? 1 : 0));
        props.setProperty(
        "graphdebugger.autoconnect", //NOI18N
        Integer.toString(autoConnect ? 1 : 0));
        props.setProperty(
        "graphdebugger.autoconnect.delay", //NOI18N
        Integer.toString(autoConnectDelay));
        //save the window's state and location
        props.setProperty(
        "graphdebugger.window.state", //NOI18N
        windowState + "");
        // The window bounds must be non-null at this point, or this line throws
        // NullPointerException.
        props.setProperty(
        "graphdebugger.window.x", //NOI18N
        windowBounds.x + "");
        props.setProperty(
        "graphdebugger.window.y", //NOI18N
        windowBounds.y + "");
        props.setProperty(
        "graphdebugger.window.width", //NOI18N
        windowBounds.width + "");
        props.setProperty(
        "graphdebugger.window.height", //NOI18N
        windowBounds.height + "");
        //save source format
        props.setProperty(
        "graphdebugger.sourceformat", //NOI18N
        sourceFormat + "");
        //SOURCE-CODE WINDOW
        //save the source-code font
        props.setProperty(
        "graphdebugger.sourcecode.font.name", //NOI18N
        getFont(SOURCE_CODE).getName());
        props.setProperty(
        "graphdebugger.sourcecode.font.style", //NOI18N
        getFont(SOURCE_CODE).getStyle() + "");
        props.setProperty(
        "graphdebugger.sourcecode.font.size", //NOI18N
        getFont(SOURCE_CODE).getSize() + "");
        //save the source-code background
        props.setProperty(
        "graphdebugger.sourcecode.background.rgb", //NOI18N
        getBackground(SOURCE_CODE).getRGB() + "");
        //save the source-code foreground
        props.setProperty(
        "graphdebugger.sourcecode.foreground.rgb", //NOI18N
        getForeground(SOURCE_CODE).getRGB() + "");
        //save the selected-source background
        props.setProperty(
        "graphdebugger.selectedsource.background.rgb", //NOI18N
        getBackground(SELECTED_SOURCE).getRGB() + "");
        //save the comments foreground
        props.setProperty(
        "graphdebugger.comments.foreground.rgb", //NOI18N
        getForeground(COMMENTS).getRGB() + "");
        //save the keywords foreground
        props.setProperty(
        "graphdebugger.keywords.foreground.rgb", //NOI18N
        getForeground(KEYWORDS).getRGB() + "");
        //save the strings foreground
        props.setProperty(
        "graphdebugger.strings.foreground.rgb", //NOI18N
        getForeground(STRINGS).getRGB() + "");
        //save the numbers foreground
        props.setProperty(
        "graphdebugger.numbers.foreground.rgb", //NOI18N
        getForeground(NUMBERS).getRGB() + "");
        //save the statements foreground
        props.setProperty(
        "graphdebugger.statements.foreground.rgb", //NOI18N
        getForeground(STATEMENTS).getRGB() + "");
        //save the level-numbers foreground
        props.setProperty(
        "graphdebugger.levelnumbers.foreground.rgb", //NOI18N
        getForeground(LEV_NUMS).getRGB() + "");
        //save the figurative-constants foreground
        props.setProperty(
        "graphdebugger.figurativeconsts.foreground.rgb", //NOI18N
        getForeground(FIGURATIVE_CONSTS).getRGB() + "");
        //save the breakpoint-line background
        props.setProperty(
        "graphdebugger.breakpointline.background.rgb", //NOI18N
        getBackground(BREAKPOINT_LINE).getRGB() + "");
        //save the current-line background
        props.setProperty(
        "graphdebugger.currentline.background.rgb", //NOI18N
        getBackground(CURRENT_LINE).getRGB() + "");
        //save the current-line foreground
        props.setProperty(
        "graphdebugger.currentline.foreground.rgb", //NOI18N
        getForeground(CURRENT_LINE).getRGB() + "");
        //save the copy-source background
        props.setProperty(
        "graphdebugger.copysource.background.rgb", //NOI18N
        getBackground(COPY_SOURCE).getRGB() + "");
        //save the highlighted-by-search background
        props.setProperty(
        "graphdebugger.highlightedbysearch.background.rgb", //NOI18N
        getBackground(HIGHLIGHTED_BY_SEARCH).getRGB() + "");
        //save the highlighted-by-search foreground
        props.setProperty(
        "graphdebugger.highlightedbysearch.foreground.rgb", //NOI18N
        getForeground(HIGHLIGHTED_BY_SEARCH).getRGB() + "");
        //save the line-number-column background
        props.setProperty(
        "graphdebugger.linenumbercolumn.background.rgb", //NOI18N
        getBackground(LINE_NUMBER_COLUMN).getRGB() + "");
        //save the line-number-column foreground
        props.setProperty(
        "graphdebugger.linenumbercolumn.foreground.rgb", //NOI18N
        getForeground(LINE_NUMBER_COLUMN).getRGB() + "");
        //save the breakpoint-column background
        props.setProperty(
        "graphdebugger.breakpointcolumn.background.rgb", //NOI18N
        getBackground(BREAKPOINT_COLUMN).getRGB() + "");
        //OUTPUT-AREA WINDOW
        //save the output-area font
        props.setProperty(
        "graphdebugger.outputarea.font.name", //NOI18N
        getFont(OUTPUT_AREA).getName());
        // Only root elements have their font saved. Child elements always inherit their font, so
        // there is nothing of theirs to save.
        props.setProperty(
        "graphdebugger.outputarea.font.style", //NOI18N
        getFont(OUTPUT_AREA).getStyle() + "");
        props.setProperty(
        "graphdebugger.outputarea.font.size", //NOI18N
        getFont(OUTPUT_AREA).getSize() + "");
        //save the output-area background
        props.setProperty(
        "graphdebugger.outputarea.background.rgb", //NOI18N
        getBackground(OUTPUT_AREA).getRGB() + "");
        //save the output-area foreground
        props.setProperty(
        "graphdebugger.outputarea.foreground.rgb", //NOI18N
        getForeground(OUTPUT_AREA).getRGB() + "");
        //save the output-area-selected background
        props.setProperty(
        "graphdebugger.outputareaselected.background.rgb", //NOI18N
        getBackground(OUTPUT_AREA_SELECTED).getRGB() + "");
        //save the output-area-selected foreground
        props.setProperty(
        "graphdebugger.outputareaselected.foreground.rgb", //NOI18N
        getForeground(OUTPUT_AREA_SELECTED).getRGB() + "");
        //LINE-COMMAND WINDOW
        //save the line-command font
        props.setProperty(
        "graphdebugger.linecommand.font.name", //NOI18N
        getFont(LINE_COMMAND).getName());
        props.setProperty(
        "graphdebugger.linecommand.font.style", //NOI18N
        getFont(LINE_COMMAND).getStyle() + "");
        props.setProperty(
        "graphdebugger.linecommand.font.size", //NOI18N
        getFont(LINE_COMMAND).getSize() + "");
        //save the line-command background
        props.setProperty(
        "graphdebugger.linecommand.background.rgb", //NOI18N
        getBackground(LINE_COMMAND).getRGB() + "");
        //save the line-command foreground
        props.setProperty(
        "graphdebugger.linecommand.foreground.rgb", //NOI18N
        getForeground(LINE_COMMAND).getRGB() + "");
        //save the line-command-selected background
        props.setProperty(
        "graphdebugger.linecommandselected.background.rgb", //NOI18N
        getBackground(LINE_COMMAND_SELECTED).getRGB() + "");
        //save the line-command-selected foreground
        props.setProperty(
        "graphdebugger.linecommandselected.foreground.rgb", //NOI18N
        getForeground(LINE_COMMAND_SELECTED).getRGB() + "");
        //DISPLAY-VARIABLE WINDOW
        //save the variable-tooltip font
        props.setProperty(
        "graphdebugger.variabletooltip.font.name", //NOI18N
        getFont(DISPLAY_VARIABLE_TOOLTIP).getName());
        props.setProperty(
        "graphdebugger.variabletooltip.font.style", //NOI18N
        getFont(DISPLAY_VARIABLE_TOOLTIP).getStyle() + "");
        props.setProperty(
        "graphdebugger.variabletooltip.font.size", //NOI18N
        getFont(DISPLAY_VARIABLE_TOOLTIP).getSize() + "");
        //save the variable-tooltip background
        props.setProperty(
        "graphdebugger.variabletooltip.background.rgb", //NOI18N
        getBackground(DISPLAY_VARIABLE_TOOLTIP).getRGB() + "");
        //save the variable-tooltip foreground
        props.setProperty(
        "graphdebugger.variabletooltip.foreground.rgb", //NOI18N
        getForeground(DISPLAY_VARIABLE_TOOLTIP).getRGB() + "");
        //PERFORM-STACK WINDOW
        //save the perform-stack font
        props.setProperty(
        "graphdebugger.performstack.font.name", //NOI18N
        getFont(PERFORM_STACK).getName());
        props.setProperty(
        "graphdebugger.performstack.font.style", //NOI18N
        getFont(PERFORM_STACK).getStyle() + "");
        props.setProperty(
        "graphdebugger.performstack.font.size", //NOI18N
        getFont(PERFORM_STACK).getSize() + "");
        //save the perform-stack background
        props.setProperty(
        "graphdebugger.performstack.background.rgb", //NOI18N
        getBackground(PERFORM_STACK).getRGB() + "");
        //save the perform-stack foreground
        props.setProperty(
        "graphdebugger.performstack.foreground.rgb", //NOI18N
        getForeground(PERFORM_STACK).getRGB() + "");
        //save the perform-stack-selected background
        props.setProperty(
        "graphdebugger.performstackselected.background.rgb", //NOI18N
        getBackground(PERFORM_STACK_SELECTED).getRGB() + "");
        //save the perform-stack-selected foreground
        props.setProperty(
        "graphdebugger.performstackselected.foreground.rgb", //NOI18N
        getForeground(PERFORM_STACK_SELECTED).getRGB() + "");
        //BREAKPOINT-DIALOG WINDOW
        //save the breakpoint-list font
        props.setProperty(
        "graphdebugger.breakpointlist.font.name", //NOI18N
        getFont(BREAKPOINT_LIST).getName());
        props.setProperty(
        "graphdebugger.breakpointlist.font.style", //NOI18N
        getFont(BREAKPOINT_LIST).getStyle() + "");
        props.setProperty(
        "graphdebugger.breakpointlist.font.size", //NOI18N
        getFont(BREAKPOINT_LIST).getSize() + "");
        //save the breakpoint-list background
        props.setProperty(
        "graphdebugger.breakpointlist.background.rgb", //NOI18N
        getBackground(BREAKPOINT_LIST).getRGB() + "");
        //save the breakpoint-list foreground
        props.setProperty(
        "graphdebugger.breakpointlist.foreground.rgb", //NOI18N
        getForeground(BREAKPOINT_LIST).getRGB() + "");
        //save the breakpoint-list-selected background
        props.setProperty(
        "graphdebugger.breakpointlistselected.background.rgb", //NOI18N
        getBackground(BREAKPOINT_LIST_SELECTED).getRGB() + "");
        //save the breakpoint-list-selected foreground
        props.setProperty(
        "graphdebugger.breakpointlistselected.foreground.rgb", //NOI18N
        getForeground(BREAKPOINT_LIST_SELECTED).getRGB() + "");
        //THREAD-DIALOG WINDOW
        //save the thread-list font
        props.setProperty(
        "graphdebugger.threadlist.font.name", //NOI18N
        getFont(THREAD_LIST).getName());
        props.setProperty(
        "graphdebugger.threadlist.font.style", //NOI18N
        getFont(THREAD_LIST).getStyle() + "");
        props.setProperty(
        "graphdebugger.threadlist.font.size", //NOI18N
        getFont(THREAD_LIST).getSize() + "");
        //save the thread-list background
        props.setProperty(
        "graphdebugger.threadlist.background.rgb", //NOI18N
        getBackground(THREAD_LIST).getRGB() + "");
        //save the thread-list foreground
        props.setProperty(
        "graphdebugger.threadlist.foreground.rgb", //NOI18N
        getForeground(THREAD_LIST).getRGB() + "");
        //MONITOR-DIALOG WINDOW
        //save the monitor-list font
        props.setProperty(
        "graphdebugger.monitorlist.font.name", //NOI18N
        getFont(MONITOR_LIST).getName());
        props.setProperty(
        "graphdebugger.monitorlist.font.style", //NOI18N
        getFont(MONITOR_LIST).getStyle() + "");
        props.setProperty(
        "graphdebugger.monitorlist.font.size", //NOI18N
        getFont(MONITOR_LIST).getSize() + "");
        //save the monitor-list background
        props.setProperty(
        "graphdebugger.monitorlist.background.rgb", //NOI18N
        getBackground(MONITOR_LIST).getRGB() + "");
        //save the monitor-list foreground
        props.setProperty(
        "graphdebugger.monitorlist.foreground.rgb", //NOI18N
        getForeground(MONITOR_LIST).getRGB() + "");
        //save the monitor-list-selected background
        props.setProperty(
        "graphdebugger.monitorlistselected.background.rgb", //NOI18N
        getBackground(MONITOR_LIST_SELECTED).getRGB() + "");
        //save the monitor-list-selected foreground
        props.setProperty(
        "graphdebugger.monitorlistselected.foreground.rgb", //NOI18N
        getForeground(MONITOR_LIST_SELECTED).getRGB() + "");
        //DISPLAY-TREE WINDOW
        //save the display-tree font
        props.setProperty(
        "graphdebugger.displaytree.font.name", //NOI18N
        getFont(DISPLAY_TREE).getName());
        props.setProperty(
        "graphdebugger.displaytree.font.style", //NOI18N
        getFont(DISPLAY_TREE).getStyle() + "");
        props.setProperty(
        "graphdebugger.displaytree.font.size", //NOI18N
        getFont(DISPLAY_TREE).getSize() + "");
        //save the display-tree background
        props.setProperty(
        "graphdebugger.displaytree.background.rgb", //NOI18N
        getBackground(DISPLAY_TREE).getRGB() + "");
        //save the display-tree foreground
        props.setProperty(
        "graphdebugger.displaytree.foreground.rgb", //NOI18N
        getForeground(DISPLAY_TREE).getRGB() + "");
        //save the display-tree-selected background
        props.setProperty(
        "graphdebugger.displaytreeselected.background.rgb", //NOI18N
        getBackground(DISPLAY_TREE_SELECTED).getRGB() + "");
        //save the display-tree-selected foreground
        props.setProperty(
        "graphdebugger.displaytreeselected.foreground.rgb", //NOI18N
        getForeground(DISPLAY_TREE_SELECTED).getRGB() + "");

        // Any exception from here on is swallowed, so a failed save leaves no trace except a
        // missing or partly written file. The finally block still closes the stream whenever it
        // was opened.
        PrintStream out = null;
        try {
            out = new PrintStream(new FileOutputStream(IS_DEBUGGER_PROPERTIES));
            // Properties.store writes the comment header followed by a timestamp line, and then
            // the sorted entries.
            props.store(out, "Debugger settings"); //NOI18N
        }
        catch (Exception ex) {
            // This return sits inside the catch, so the finally block still runs after it.
            return;
        }
        finally {
            if (out != null)
                out.close();
        }
    }
}
