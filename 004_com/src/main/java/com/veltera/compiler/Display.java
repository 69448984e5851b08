/*
 * Parses one DISPLAY statement from the token stream and later writes the Java text that runs it.
 * The constructors use the first token to pick a displayType: a window kind, box, line, toolbar,
 * message box, screen size, GUI control, or a list of items with an optional target or title. They
 * record each clause in fields, with loadDisplayToken and the ScreenAttribute sa handling the
 * shared attribute phrases. When another item follows, a nested Display is built as a child, so
 * one statement becomes a chain. check and getCode only read what parsing stored, so they must run
 * after construction.
 */
package com.veltera.compiler;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The members tm, pc, error, parent, keyWord and eol used throughout are not declared here and
 * come from the supertypes. Each Display object holds the parsed state of one element of a DISPLAY
 * statement, and the head element owns the rest of the chain through child.
 */
public class Display extends Verb implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: Display.java,v 1.70 2009/02/11 13:55:35 devuser Exp $";

    /**
     * Further elements of the same statement, in source order. getCode appends their code after
     * this element's own code, and check walks them recursively.
     */
    LinkedList child = new LinkedList();
    /**
     * Items to display, each either a VariableName or a literal Token in source order. getCode and
     * getMessageCode tell the two kinds apart with instanceof.
     */
    Vector args = new Vector();
    Expression exprColor;
    /**
     * Most recent nested element built by the constructor; it is only added to child when its
     * displayType is non-zero.
     */
    Display childelem;
    /**
     * Assigned only in the GUI control branch of the constructor. Its guictl supplies the
     * control's builder code in getCode, and its handle is checked for a numeric type after
     * parsing.
     */
    VariableDeclarationScreen vardeclscr = null;
    /**
     * Token that selected a window-style output. getCode and getScreenCode switch on its number,
     * and the item branch clears it again when a title clause fails to match.
     */
    Token windowType;
    boolean isGraphical;
    /**
     * Set only for the 571 form; it sends getCode to getMessageCode whatever args holds.
     */
    boolean isMessage;
    /**
     * True when an item resolves to a VariableDeclarationScreen. It stops item collection and
     * decides whether getCode and getScreenCode treat the statement as a screen display.
     */
    boolean isscreenname;
    boolean attrErase;
    /**
     * Attribute holder shared with ScreenAttribute. It stays null for the environment targets and
     * after a matched title form, which changes what getScreenCode emits for title positions.
     */
    ScreenAttribute sa;
    /**
     * Handle variable given after 808 in the window or floating-title forms; its declaration is
     * looked up and attached as soon as it is parsed.
     */
    VariableName vUponHandle;
    /**
     * Token after 808 in the title form (484, 495 or 825). getScreenCode uses it to choose between
     * displayTitle and the current subwindow's setTitle.
     */
    Token glFl;
    boolean uponSysOut; // UPON SYSOUT o CONSOLE
    boolean uponSysErr;
    boolean uponCommandLine;
    /**
     * The two environment targets make getCode wrap the runtime call in try/catch when exception
     * blocks were parsed.
     */
    boolean uponEnvName = false;
    boolean uponEnvVal = false;
    
    /**
     * Set only by the SYSOUT-FLUSH mnemonic and passed as the first argument of
     * Factory.displayUponSysOut.
     */
    boolean flush;
    /**
     * Exception blocks are parsed only for the environment-name and environment-value targets.
     * getCode puts notOnException inside the try and onException in the AcceptException catch.
     */
    BlockException onException;
    Block notOnException;
    /**
     * Both flags can be set together, and getScreenCode then emits setModal(true) followed by
     * setModal(false).
     */
    boolean isModal = false;
    boolean isModeless = false;
    Token linkOrBindToken;
    Expression screenLineExpr;
    Expression screenColumnExpr;
    VariableName controlFontName;
    Token labelOffsetToken;
    VariableName labelOffsetName;
    Token massUpdateToken;
    VariableName massUpdateName;
    VariableName cellSizeVar;
    Token cellSizeToken;
    VariableName cellHeightVar;
    Token cellHeightToken;
    VariableName cellWidthVar;
    Token cellWidthToken;
    /**
     * Control-based form of each cell clause: control name, font declaration name and the SEPARATE
     * or OVERLAPPED choice. getScreenCode uses these only when the matching variable and integer
     * fields are both null.
     */
    String cellSizeControl;
    String cellSizeFont;
    String cellHeigthFont;
    String cellWidthFont;
    String cellHeightFont;
    String cellWidthControl;
    String cellHeightControl;
    boolean cellSizeSeparate = false;
    boolean cellSizeOverlapped = false;
    boolean cellHeightSeparate = false;
    boolean cellHeightOverlapped = false;
    boolean cellWidthSeparate = false;
    boolean cellWidthOverlapped = false;
    boolean eraseBlankScreen = false;
    VariableName titleVar;
    Token titleToken;
    boolean userGray = false;
    boolean userWhite = false;
    boolean userColors = false;
    boolean boxed = false;
    boolean shadow = false;
    boolean titleBar = false;
    /**
     * Title position tokens kept here only when no ScreenAttribute exists; otherwise
     * loadDisplayToken stores them in sa.
     */
    Token titlePositionTB;
    Token titlePosition;
    boolean withSystemMenu = false;
    boolean withNoScroll = false;
    boolean withNoWrap = false;
    boolean withNoAdvancing = false;
    boolean autoresize = false;
    boolean autominimize = false;
    boolean resizable = false;
    boolean moveable;
    boolean noClose;
    /**
     * Set by the WIDTH-IN-CELLS and HEIGHT-IN-CELLS words and emitted as setSizesInCell and
     * setLinesInCell.
     */
    boolean sizesInCells = false;
    boolean linesInCells = false;
    VariableName minSizeVar;
    Token minSizeToken;
    VariableName maxSizeVar;
    Token maxSizeToken;
    VariableName minLinesVar;
    Token minLinesToken;
    VariableName maxLinesVar;
    Token maxLinesToken;
    /**
     * Expression after 369 816; getScreenCode emits it through toString() as the control value.
     */
    Expression exprControlValue;
    VariableName layoutMgrVar;
    VariableName popupMenuVar;
    Token popupMenuToken;
    VariableName popupAreaVar;
    boolean controlsUncropped = false;
    VariableName actionVar;
    Token actionTok;
    /**
     * Cleared on every child, so only the head element of a statement emits the debug prologue and
     * epilogue around the generated code.
     */
    boolean checkDebug = true;
    VariableName typeVar;
    VariableName iconVar;
    VariableName defaultVar;
    VariableName givingVar;
    VariableName layoutVar;
    Token layoutToken;
    /**
     * Icon handle; it must be a numeric variable, and loadDisplayToken refuses it for floating
     * windows.
     */
    private VariableName vIconHandle;
    Token typeToken;
    Token iconToken;
    Token defaultToken;
    /**
     * Values of displayType. 0 means nothing was recognised: the constructor then skips child
     * parsing, and a parent drops such a child.
     */
    static final int DISPLAY_SRC_ITEM = 1;
    static final int DISPLAY_SCREEN_NAME = 2;
    static final int DISPLAY_WINDOW = 3;
    static final int DISPLAY_SCREEN_SIZE = 4;
    static final int DISPLAY_LINE = 5;
    static final int DISPLAY_BOX = 6;
    static final int DISPLAY_UPON_WINDOW_TITLE = 7;
    static final int DISPLAY_SRC_ITEM_ANSI = 9;
    static final int DISPLAY_UPON_GLOBAL_TITLE = 10;
    static final int DISPLAY_FLOATING_WINDOW = 11;
    static final int DISPLAY_INITIAL_WINDOW = 12;
    static final int DISPLAY_TOOL_BAR = 13;
    static final int DISPLAY_CONTROL_TYPE_NAME = 14;
    static final int DISPLAY_MESSAGE_BOX = 15;
    static final int DISPLAY_EXTERNAL_FORM_ITEM = 16;
    static final int DISPLAY_UPON_ENVIRONMENT_NAME = 17;
    static final int DISPLAY_ASSEMBLY_NAME = 18;
    static final int DISPLAY_UPON_SYS = 19;
    static final int DISPLAY_DOCKING_WINDOW = 20;
    static final int DISPLAY_DOCKABLE_WINDOW = 21;

    /* variabili private */
    private int displayType = 0;
    private Token nameChild = null;
    private VariableDeclarationScreen nameDecl = null;
    private VariableName nameVar = null;
    /**
     * Preceding element when this one was built as a child of a display field; null for the head
     * element and for children of other forms.
     */
    private Display header = null;
    /**
     * Set when token 425 closes the statement. The constructor then returns before looking for
     * further items.
     */
    private boolean endDisplay;
    /**
     * Width for DISPLAY_SCREEN_SIZE; only 80 or 132 get past the constructor.
     */
    private int screenSize;

    /**
     * Names accepted by isStandardFontName; they are compared exactly, so case matters.
     */
    static final String[] stdFontNames = { "TRADITIONAL-FONT", "FIXED-FONT",
            "LARGE-FONT", "SMALL-FONT", "MEDIUM-FONT" };

    /**
     * Starts the first element of a statement, with no preceding element.
     */
    public Display(Token kw, Block par, Pcc p, TokenManager t, Errors err)
            throws GeneralErrorException, EndOfProgramException {
        this(null, kw, par, p, t, err);
    }

    /**
     * Parses one element, starting with the token after the keyword or a previous element. It
     * picks the form from the first token, reads that form's clauses, checks an optional 425 end
     * token, then recurses into a child when another item follows.
     */
    public Display(Display prec, Token kw, Block par, Pcc p, TokenManager t,
            Errors err) throws GeneralErrorException, EndOfProgramException {
        super(kw, par, p, t, err);

        header = prec;
        Token tk;

        // Tokens 484, 523, 519 and 727 start the floating or initial window form. Only 484 is
        // floating; the other three share DISPLAY_INITIAL_WINDOW.
        if (((tk = tm.getToken()).getToknum() == 484)
                || (tk.getToknum() == 523)
                || (tk.getToknum() == 519)
                || (tk.getToknum() == 727)) {

            pc.notSupportedInVCobol("DISPLAY ");
            windowType = tk;
            if (tk.getToknum() == 484) {
                displayType = DISPLAY_FLOATING_WINDOW;
            } else {
                displayType = DISPLAY_INITIAL_WINDOW;
            }

            // An optional 499 marks the window as graphical, which getScreenCode emits as
            // setGraphical(true).
            tk = tm.getToken();
            if (tk.getToknum() == 499) {
                isGraphical = true;
                tk = tm.getToken();
            }

            // The window kind must be followed by 825; any other token aborts the statement.
            if (tk.getToknum() != 825)
                throw new UnexpectedTokenException(tk, error);
            pc.useScreen = true;
            // Attributes go into a fresh ScreenAttribute. 100 is the gct value that
            // loadDisplayToken forwards unchanged to sa.tokenIsAttrScreen.
            sa = new ScreenAttribute(kw, parent, pc, tm, error, (short) 3);
            loadDisplayToken(sa, 100);
        } else if ("DOCKING".equals(tk.getWord())) {
            pc.notSupportedInVCobol("DISPLAY ");
            if (Pcc.GUI_WD2_UNSUPPORTED_LOG) {
                error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                        + " in DISPLAY command");
            }
            windowType = tk;
            displayType = DISPLAY_DOCKING_WINDOW;

            tk = tm.getToken();
            if (tk.getToknum() != 825)
                throw new UnexpectedTokenException(tk, error);
            pc.useScreen = true;
            sa = new ScreenAttribute(kw, parent, pc, tm, error, (short) 3);
            loadDisplayToken(sa, 100);
        } else if ("DOCKABLE".equals(tk.getWord())) {
            pc.notSupportedInVCobol("DISPLAY ");
            if (Pcc.GUI_WD2_UNSUPPORTED_LOG) {
                error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                        + " in DISPLAY command");
            }
            windowType = tk;
            displayType = DISPLAY_DOCKABLE_WINDOW;

            tk = tm.getToken();
            if (tk.getToknum() != 825)
                throw new UnexpectedTokenException(tk, error);
            pc.useScreen = true;
            sa = new ScreenAttribute(kw, parent, pc, tm, error, (short) 3);
            loadDisplayToken(sa, 100);
        } else if ((tk.getToknum() == 825) || (tk.getToknum() == 735)
                || (tk.getToknum() == 308) || (tk.getToknum() == 555)) {
            pc.notSupportedInVCobol("DISPLAY ");

            pc.useScreen = true;
            windowType = tk;
            if (tk.getToknum() == 308) {
                displayType = DISPLAY_BOX;
            } else if (tk.getToknum() == 555) {
                displayType = DISPLAY_LINE;
            } else {
                displayType = DISPLAY_WINDOW;
                if (((tk.getToknum() == 735) || (tk.getToknum() == 825))
                        && Pcc.GUI_WD2_UNSUPPORTED_LOG)
                    error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                            + " in DISPLAY command");
                // 735 is replaced by a new 825 token named WINDOW, so every later test of
                // windowType only has to check 825; getCode, for example, sends both to
                // getScreenCode.
                if (tk.getToknum() == 735) {
                    tk = new Token(825, "WINDOW", 0, 0, null);
                    windowType = tk;
                }

                //uponhandle
                tk = tm.getToken();
                // An optional 808 after a window introduces a handle variable, and getScreenCode
                // then emits getGUISubWindow(handle). Any other token is pushed back for the
                // attribute parser.
                if (tk.getToknum() == 808) {
                    vUponHandle = VariableName.get(tm, error, null, pc, false,
                            true, true);
                    if (vUponHandle != null) {
                        VariableDeclaration vd = pc.getVar(vUponHandle, false);
                        vUponHandle.setVarDecl(vd);
                    }
                } else
                    tm.ungetToken();
            }

            sa = new ScreenAttribute(kw, parent, pc, tm, error, (short) 3);
            loadDisplayToken(sa, 100);
            // A line must carry a size or lines attribute, or the statement fails with
            // E_MISSING_SIZE_OR_LINES; getScreenCode picks the VERTICAL or HORIZONTAL style from
            // sa's lines or size fields.
            if (displayType == DISPLAY_LINE && !sa.haveSizeAttribute()
                    && !sa.haveLinesAttribute()) {
                throw new GeneralErrorException(E_MISSING_SIZE_OR_LINES, S_S_ERROR, keyWord,
                        new String(""), error);
            }
        } else if (tk.getToknum() == 601) {
            pc.notSupportedInVCobol("DISPLAY ");
            if (Pcc.GUI_WD2_UNSUPPORTED_LOG) {
                error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                        + " in DISPLAY command");
            }
            displayType = DISPLAY_SRC_ITEM;
            pc.useScreen = true;
            sa = new ScreenAttribute(kw, parent, pc, tm, error, (short) 3);
            loadDisplayToken(sa, -1);
        } else if (tk.getToknum() == 787) {
            pc.notSupportedInVCobol("DISPLAY ");
            displayType = DISPLAY_TOOL_BAR;
            windowType = tk;
            pc.useScreen = true;
            sa = new ScreenAttribute(kw, parent, pc, tm, error, (short) 3);
            loadDisplayToken(sa, 100);
        } else if (tk.getToknum() == 571) {
            pc.notSupportedInVCobol("DISPLAY ");
            displayType = DISPLAY_MESSAGE_BOX;
            isMessage = true;
            pc.useScreen = true;
            tk = tm.getToken();
            if (tk.getToknum() == 308) {
                tk = tm.getToken();
            }
            displayMessage();
        } else if (tk.getToknum() == 693) {
            pc.notSupportedInVCobol("DISPLAY ");
            displayType = DISPLAY_SCREEN_SIZE;
            pc.useScreen = true;
            tk = tm.getToken();
            if (tk.getToknum() == 716)
                tk = tm.getToken();
            if (tk.getToknum() == Token.INTEGER) {
                try {
                    screenSize = Integer.parseInt(tk.getAsInt());
                } catch (NumberFormatException ne) {
                }
                if (screenSize != 132 && screenSize != 80)
                    throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, keyWord,
                            tk.getWord(), error);
            } else
                throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, keyWord, tk.getWord(),
                        error);
        } else if (isDisplayControl(tk)) {
            pc.notSupportedInVCobol("DISPLAY ");
            displayType = DISPLAY_CONTROL_TYPE_NAME;
            tm.ungetToken();
            vardeclscr = new VariableDeclarationScreen(pc, tm, error, tk);
            pc.loadVariable(vardeclscr);
        } else {
            // The labelled block lets the command-line and environment targets leave early with
            // break sourceItems, which skips title detection and attribute parsing.
            sourceItems: {
                // Item tokens are collected only when the warning flag is on; they are reported
                // later, once the statement is known to be a plain item display.
                Vector wd2TokenWarning = null;
                if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
                    wd2TokenWarning = new Vector();
                Object obj = null;
                int tokread = 0;
                // The first token was already read by the form tests, so it is pushed back for the
                // item loop.
                tm.ungetToken();

                //Accetta più varnames
                while (!isscreenname
                        && (((tk = tm.getToken()).getToknum() == Token.VARIABLE)
                                || (tk.getToknum() == Token.NONNUMERIC)
                                || (tk.getToknum() == Token.INTEGER)
                                || (tk.getToknum() == Token.DECIMAL))) {
                    if (tk.getToknum() == Token.VARIABLE) {
                        tm.ungetToken();
                        VariableName vn = VariableName.getAny(tm, error, parent, pc);

                        MyClass type;
                        // An item whose type is void cannot be displayed and stops the statement
                        // with E_VOID_TYPE_NOT_ALLOWED.
                        if ((type = vn.getType()) != null && type.getName().equals("void"))
                            throw new GeneralErrorException(E_VOID_TYPE_NOT_ALLOWED, S_S_ERROR, keyWord,
                                    vn.getName(), error);

                        //Controllo se screenname
                        isscreenname = isScreenName(vn);
                        args.addElement(vn);
                    } else {
                        //E una costante trattata come item sorgente
                        args.addElement(tk);
                        displayType = DISPLAY_SRC_ITEM;
                    }
                    if (!isscreenname && Pcc.GUI_WD2_UNSUPPORTED_LOG) {
                        wd2TokenWarning.addElement(tk);
                    }
                }

                // A lone screen name gives DISPLAY_SCREEN_NAME and the next token is read, because
                // the loop stopped without one. If the screen name follows other items, it is
                // removed from args and isscreenname is cleared, while displayType stays
                // DISPLAY_SCREEN_NAME.
                if (isscreenname) {
                    displayType = DISPLAY_SCREEN_NAME;
                    if (args.size() > 1) {
                        args.remove(args.lastElement());
                        isscreenname = false;
                    } else {
                        tk = tm.getToken();
                    }
                }

                // Token 808 after the items names a target. 339 selects the command line and 364
                // standard output. A user word is first mapped through pc.getMnemonicSystem and
                // then compared case-insensitively; a word mapped to SYSOUT-FLUSH, for example,
                // sets both uponSysOut and flush.
                if (tk.getToknum() == 808) {
                    Token tk1 = tm.getToken();
                    if (tk1.getToknum() == 339) {
                        uponCommandLine = true;
                    } else if (tk1.getToknum() == Token.VARIABLE) {
                        String word = pc.getMnemonicSystem(tk1.getWord());
                        if (word.equalsIgnoreCase("SYSOUT")
                                || word.equalsIgnoreCase("SYSLST")
                                || word.equalsIgnoreCase("SYSLIST")
                                || word.equalsIgnoreCase("CONSOLE")) {
                            uponSysOut = true;
                        } else if (word.equalsIgnoreCase("SYSOUT-FLUSH")) {
                            uponSysOut = true;
                            flush = true;
                        } else if (word.equalsIgnoreCase("SYSERR")
                                || word.equalsIgnoreCase("SYSPUNCH")
                                || word.equalsIgnoreCase("SYSPCH")) {
                            uponSysErr = true;
                        } else if (word.equalsIgnoreCase("ENVIRONMENT-NAME")
                                || word.equalsIgnoreCase(tm.getEnvName())) {
                            uponEnvName = true;
                        } else if (word.equalsIgnoreCase("ENVIRONMENT-VALUE")
                                || word.equalsIgnoreCase(tm.getEnvValue())) {
                            uponEnvVal = true;
                        }
                    } else if (tk1.getToknum() == 364) {
                        uponSysOut = true;
                    }
                    // These targets take no screen attributes. Only the exception clauses of the
                    // environment targets are parsed before leaving the labelled block.
                    if (uponCommandLine || uponEnvName || uponEnvVal) {
                        // no screen attributes follow these targets
                        if (uponEnvName || uponEnvVal) {
                            // With sa null, loadDisplayToken reads the exception clauses and then
                            // consumes the token that ends them, so that token is pushed back
                            // here.
                            loadDisplayToken(null, -1);
                            tm.ungetToken();
                        }
                        break sourceItems;
                    } else if (uponSysOut || uponSysErr) {
                        // Standard output and error become DISPLAY_UPON_SYS, which keeps them off
                        // the per-item GUI path in getCode, and the next token is read for the
                        // checks below.
                        displayType = DISPLAY_UPON_SYS;
                        tk = tm.getToken();
                    } else {
                        // No target was recognised, so tk1 is pushed back and tk stays on 808; the
                        // title test below can then try the window-title form.
                        tm.ungetToken();
                    }
                }

                // item UPON [FLOATING] WINDOW|SCREEN ... TITLE
                if (args.size() == 1 && !isscreenname
                        && tk.getToknum() == 808) {
                    boolean floating = false;
                    boolean ok = true;
                    windowType = tk;

                    // FLOATING WINDOW|WINDOW|SCREEN
                    tk = tm.getToken();
                    tokread++;
                    if (tk.getToknum() == 484) {
                        floating = true;
                        glFl = tk;
                        tk = tm.getToken();
                    } else if (tk.getToknum() == 495) {
                        glFl = tk;
                        tk = tm.getToken();
                    } else if (tk.getToknum() == 825) {
                        glFl = tk;
                        tk = tm.getToken();
                    } else
                        ok = false;

                    // Global (495) and floating (484) titles accept an optional 825. Floating ones
                    // then need a handle variable, and both must end in 784.
                    if ((glFl != null)
                            && ((glFl.getToknum() == 495) || (glFl.getToknum() == 484))) {
                        if (ok) {
                            tokread++;
                            if (tk.getToknum() == 825) {
                                tk = tm.getToken();
                            } else if ((glFl.getToknum() == 495)
                                    || (glFl.getToknum() == 484))
                                ;
                            else
                                ok = false;
                        }
                        if (ok) {
                            tokread++;
                            if (floating) {
                                if (tk.getToknum() == Token.VARIABLE) {
                                    tm.ungetToken();
                                    vUponHandle = VariableName.get(tm, error, null,
                                            pc, false, true, true);
                                    if (vUponHandle != null) {
                                        VariableDeclaration vd = pc.getVar(
                                                vUponHandle, false);
                                        vUponHandle.setVarDecl(vd);
                                    }
                                    tk = tm.getToken();
                                } else
                                    ok = false;
                            }
                        }
                        if (ok) {
                            tokread++;
                            if (tk.getToknum() == 784)
                                displayType = DISPLAY_UPON_GLOBAL_TITLE;
                            else
                                ok = false;
                        }
                    }

                    else if (ok) {
                        tokread++;
                        if ((tk.getToknum() == 788) || (tk.getToknum() == 307)) {
                            titlePositionTB = tk;
                            tk = tm.getToken();
                            tokread++;
                        }

                        if ((tk.getToknum() == 548) || (tk.getToknum() == 318)
                                || (tk.getToknum() == 688)) {
                            titlePosition = tk;
                            tk = tm.getToken();
                            tokread++;
                        }

                        if (tk.getToknum() == 784)
                            displayType = DISPLAY_UPON_WINDOW_TITLE;
                        else
                            ok = false;
                    }
                    // On a mismatch windowType and glFl are cleared and the tokens counted in
                    // tokread are pushed back. That leaves tokread at 0, so attribute parsing
                    // below still runs.
                    if (!ok) {
                        windowType = null;
                        glFl = null;
                        while (tokread > 0) {
                            tm.ungetToken();
                            tokread--;
                        }
                    }
                }

                // Attributes are parsed only when no title form matched; a matched title ends here
                // with sa null. A statement still without a form becomes DISPLAY_SRC_ITEM, and
                // only then do the collected tokens get their character-interface warning.
                if (tokread == 0) {
                    if ((displayType == 0) && (args.size() > 0)) {
                        displayType = DISPLAY_SRC_ITEM;
                        //emit warning for eventual character-user-interface tokens
                        if ((wd2TokenWarning != null) && (wd2TokenWarning.size() > 0)) {
                            Token objtk = null;
                            for (Enumeration e = wd2TokenWarning.elements(); e.hasMoreElements();) {
                                objtk = (Token) e.nextElement();
                                error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, objtk,
                                        "character user interface: " + objtk.getWord().toUpperCase()
                                        + " in DISPLAY command");
                            }
                            wd2TokenWarning.removeAllElements();
                        }
                    }
                    // The current lookahead is pushed back so the attribute parser starts on it.
                    tm.ungetToken();

                    sa = new ScreenAttribute(kw, parent, pc, tm, error, (short) 3);

                    // vardeclscr is only assigned in the control branch, so in this branch gct
                    // works out to -1.
                    int gct = vardeclscr != null && vardeclscr.guictl != null ? vardeclscr.guictl.graphicControlType
                            : -1;

                    sa.loadScreenAttribute(tm, kw, gct);
                    // A handle attribute is refused for plain items and screen names; the error
                    // points at the handle's name token.
                    if (sa.vHandle != null
                            && (displayType == DISPLAY_SRC_ITEM
                            || displayType == DISPLAY_SRC_ITEM_ANSI
                            || displayType == DISPLAY_SCREEN_NAME)) {
                        throw new UnexpectedTokenException(sa.vHandle.getNameToken(), error);
                    }
                    loadDisplayToken(sa, gct);
                }
            }
        }

        // Token 425 ends the statement. When it is present the constructor returns after the
        // handle check below, without looking for further items.
        if ((tk = tm.getToken()).getToknum() == 425)
            endDisplay = true;
        else
            tm.ungetToken();

        // A control declared with a handle must use a numeric, non-edited handle variable, or the
        // statement fails with E_NUM_VAR_REQUIRED.
        if (vardeclscr != null
                && vardeclscr.guictl != null
                && vardeclscr.guictl.sa != null
                && vardeclscr.guictl.sa.vHandle != null
                && vardeclscr.guictl.sa.vHandle.getVarDecl() != null
                && (!vardeclscr.guictl.sa.vHandle.getVarDecl().isNumeric() || vardeclscr.guictl.sa.vHandle.getVarDecl().isEdited())) {
            throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR, kw,
                    vardeclscr.guictl.sa.vHandle.getCode(), error);
        }

        if (endDisplay)
            return;

        //Legge se ci sono child
        if (displayType != 0) {
            // If the next token can start another item (a variable, literal, 601 or control
            // keyword), it is pushed back and a nested Display parses it with the same keyword.
            // The recursion goes on until an item is followed by something else.
            if (((tk = tm.getToken()).getToknum() != Token.VARIABLE)
                    && (tk.getToknum() != Token.NONNUMERIC)
                    && (tk.getToknum() != Token.INTEGER)
                    && (tk.getToknum() != Token.DECIMAL)
                    && (tk.getToknum() != 601)
                    && !isDisplayControl(tk)) {
                tm.ungetToken();
            } else {
                tm.ungetToken();
                // A display field passes itself as the child's header; other forms pass null.
                // Children with displayType 0 are dropped, and the kept ones get checkDebug
                // cleared.
                if (isDisplayField())
                    childelem = new Display(this, keyWord, parent, pc, tm, error);
                else
                    childelem = new Display(null, keyWord, parent, pc, tm, error);
                if (childelem.displayType != 0) {
                    childelem.checkDebug = false;
                    child.add(childelem);
                }
            }
        }
    }

    /**
     * Pushes back the variable token the caller just read, so VariableName.get parses the full
     * reference from its start. Callers must have the variable as the most recently read token.
     */
    private VariableName localVariableNameGet() throws GeneralErrorException,
            EndOfProgramException {
        tm.ungetToken();
        VariableName Return;
        Return = VariableName.get(tm, error, null, pc, true, true, true);

        return Return;
    }

    /**
     * True only when the name resolved to a VariableDeclarationScreen. A null name or an
     * unresolved declaration gives false.
     */
    boolean isScreenName(VariableName t) throws GeneralErrorException {
        VariableDeclaration vds = null;

        if (t == null)
            return false;
        vds = t.getVarDecl();
        if (vds != null && vds instanceof VariableDeclarationScreen)
            return true;
        else
            return false;
    }

    /**
     * Same as getCode(false, null): generates code for the head element and, after it, for every
     * child.
     */
    public String getCode() {
        // e' come getCode (false)
        StringBuffer Return = new StringBuffer();
        Return.append(getCode(false, null));
        return Return.toString();
    }

    /**
     * Returns the Java statements for this element followed by those of its children. The branch
     * is chosen from windowType, isMessage, args and isscreenname, and the output carries the
     * debug wrapper only when checkDebug is set.
     */
    public String getCode(boolean ischild, VariableDeclarationScreen named) {
        keyWord.getFLN();

        Object obj = null;
        String ReturnStr = null;
        StringBuffer Return = new StringBuffer();

        LinkedList savechild = null;
        boolean saveischild = false;

        // Forms other than display fields generate their own code as if they were alone. child and
        // ischild are swapped out here and restored after, so tests such as child.size() > 0 see
        // zero, yet the children are still appended at the end.
        if (!isDisplayField()) {
            savechild = child;
            saveischild = ischild;
            child = new LinkedList();
            ischild = false;
        }

        // named falls back to nameDecl and is only passed on to the children.
        if (named == null)
            named = nameDecl;

        // 825 windows and the 787 toolbar go to getScreenCode with obj still null, which selects
        // its window-opening path.
        if (windowType != null && windowType.getToknum() == 825) {
            Return.append(getScreenCode((VariableName) obj, ischild));
        } else if (windowType != null && windowType.getToknum() == 787) {
            Return.append(getScreenCode((VariableName) obj, ischild));
        } else if (isMessage) {
            Return.append(getMessageCode());
        } else if ((windowType == null)
                && ((args.size() != 1)
                    || !((obj = args.get(0)) instanceof VariableName)
                    || !isscreenname)) {
            // A GUI control produces one display(...) call around the control's builder chain,
            // marked with setOperationTime("DISPLAY").
            if (vardeclscr != null) {
                Return.append(parent.getIndent());
                if (checkDebug) {
                    getCodeDebug(Return);
                }
                ScreenAttribute screenAttr = (vardeclscr.guictl != null)
                            ? vardeclscr.guictl.sa : null;
                // For a Java bean control with an object reference, the result of display is cast
                // to CobolGUIJavaBean and stored in that reference variable.
                if (vardeclscr.graphicControlType == ControlsType.T_JAVA_BEAN
                        && screenAttr != null
                        && screenAttr.getObjectRef() != null) {
                    Return.append (screenAttr.getObjectRef().getVarDecl().getDeclUnivoqueName())
                          .append(" = (CobolGUIJavaBean)");
                }
                Return.append("ScrFactory.getGUIEnviroment().display(");
                // An UPON variable of the control becomes the first argument of display.
                if (vardeclscr.guictl.sa.uponVar != null) {
                    Return.append(vardeclscr.guictl.sa.uponVar.getCode());
                    Return.append(", ");
                }
                // The two branches differ only in the trailing setHandle call for a control
                // declared with a handle.
                if (vardeclscr.guictl.sa.vHandle != null) {
                    Return
                            .append(vardeclscr.guictl
                                    .getGraphicalScreenCodeHeader(
                                            vardeclscr.parent, null));
                    Return.append(".setOperationTime(\"DISPLAY\")");
                    Return.append(vardeclscr.guictl
                            .getControlStyleScreenCodeTail(".set"));
                    Return.append(vardeclscr.guictl
                            .getGraphicalScreenCodeTail(keyWord, ".set"));
                    Return.append(".setHandle("
                            + vardeclscr.guictl.sa.vHandle.getCode()
                            + ")");
                } else {
                    Return
                            .append(vardeclscr.guictl
                                    .getGraphicalScreenCodeHeader(
                                            vardeclscr.parent, null));
                    Return.append(".setOperationTime(\"DISPLAY\")");
                    Return.append(vardeclscr.guictl
                            .getControlStyleScreenCodeTail(".set"));
                    Return.append(vardeclscr.guictl
                            .getGraphicalScreenCodeTail(keyWord, ".set"));
                }
                // No-advancing is set when this head element has children, or when this element is
                // a child holding plain items.
                if ((!ischild && child.size() > 0)
                        || (ischild && (displayType == DISPLAY_SRC_ITEM || displayType == DISPLAY_SRC_ITEM_ANSI)))
                    Return.append(".setNoadvancing(true)");

                Return.append(").endDisplay()");
                Return.append(";" + eol);
            } else if (sa != null && (sa.getOne())
                    && (displayType != DISPLAY_UPON_SYS)) {
                int i = 0;
                int argselemwithattribute = args.size();

                Return.append(parent.getIndent());
                if (checkDebug) {
                    getCodeDebug(Return);
                }
                // The loop runs at least once. With no items it emits a terminal display of null
                // that carries the attributes and color. Otherwise attributes go only on the last
                // item, and each call gets setNoadvancing(true) except the last, unless there are
                // children or this is a child. For example, items A and B give a no-advancing call
                // for A and an attributed call for B.
                for (Enumeration e = args.elements();;) {
                    i++;

                    Return.append("ScrFactory.getGUIEnviroment().display(");

                    Return.append("ScrFactory.getGUITerminalDisplay(");
                    if (!e.hasMoreElements()) {
                        Return.append("null");
                        Return.append(")");
                        Return.append(sa.getGraphicalScreenAttributeCode(
                                keyWord, ".set"));
                        if (this.exprColor != null) {
                            Return.append(".setColor(");
                            Return.append(exprColor.getCode() + ".intValue()");
                            Return.append(")");
                        }

                    } else {
                        obj = e.nextElement();
                        if (obj instanceof Token) {
                            Return.append(getCodeLiteral((Token) obj));
                            // attrALL is set from each literal, so the attribute code of the last
                            // item reflects that literal's isAll flag.
                            sa.attrALL = ((Token) obj).isAll();
                        } else
                            Return.append(((VariableName) obj).getCode());
                        Return.append(")");

                        // gli attributi vanno solo sull'ultimo elemento
                        if (argselemwithattribute == i)
                            Return.append(sa.getGraphicalScreenAttributeCode(
                                    keyWord, ".set"));
                    }
                    if ((!ischild && child.size() > 0) || ischild
                            || e.hasMoreElements())
                        Return.append(".setNoadvancing(true)");

                    if (sa.uponVar != null) {
                        Return.append(", ");
                        Return.append(sa.uponVar.getCode());
                    }
                    Return.append(");" + eol);
                    if (e.hasMoreElements())
                        Return.append(parent.getIndent());
                    else
                        break;

                }
            } else {
                // Screen size becomes a single setScreenSize call with the value 80 or 132.
                if (displayType == DISPLAY_SCREEN_SIZE) {
                    Return.append(parent.getIndent());
                    if (checkDebug) {
                        getCodeDebug(Return);
                    }
                    Return.append("ScrFactory.getGUIEnviroment()"
                            + ".setScreenSize(");
                    Return.append(screenSize);
                    Return.append(");");
                    Return.append(eol);
                } else {
                    Return.append(parent.getIndent());
                    if (checkDebug) {
                        getCodeDebug(Return);
                    }
                    // All remaining forms join the items into one string expression. The called
                    // method depends on the target, and the environment targets open a try block
                    // when exception handlers were parsed.
                    if (uponSysErr) {
                        Return.append("System.err.print");

                        // Standard error uses print when NOADVANCING was given and println
                        // otherwise.
                        if (sa != null && sa.getAttrNOADVANCING()) {
                            Return.append(" (");
                        } else {
                            Return.append("ln (");
                        }
                    } else if (uponSysOut) {
                        Return.append("Factory.displayUponSysOut ("
                                + flush + ",");
                    } else if (uponCommandLine) {
                        Return
                                .append("Factory.get().gArgs = Factory.displayUponCommandLine (");
                    } else if (uponEnvName) {
                        if (onException != null || notOnException != null) {
                            Return.append("try {");
                            Return.append(eol);
                            Return.append(parent.getIndent() + "   ");
                        }
                        Return.append("Factory.displayUponEnvName(");
                    } else if (uponEnvVal) {
                        if (onException != null || notOnException != null) {
                            Return.append("try {");
                            Return.append(eol);
                            Return.append(parent.getIndent() + "   ");
                        }
                        Return.append("Factory.displayUponEnvValue(");
                    } else {
                        Return
                                .append("ScrFactory.getGUIEnviroment().display (");
                    }

                    // With no items an empty string is displayed. Otherwise the text starts with
                    // "" so the + chain becomes string concatenation; items A and 5 become "" +
                    // A's code + the literal's code.
                    if (args.size() == 0) {
                        Return.append("\"\");" + eol);
                    } else {
                        Return.append("\"\"+");
                        for (Enumeration e = args.elements();;) {
                            obj = e.nextElement();
                            if (obj instanceof Token) {
                                Return.append(getCodeLiteral((Token) obj));
                            } else {
                                Return.append(((VariableName) obj).getCode());
                            }
                            if (e.hasMoreElements()) {
                                Return.append("+");
                            } else
                                break;
                        }

                        // A trailing false argument is added for NOADVANCING on any target except
                        // standard error. On targets other than standard output and error it is
                        // also added when children exist or this is a child.
                        if (!uponSysErr && sa != null && sa.getAttrNOADVANCING()) {
                            Return.append(", false");
                        } else if (!uponSysErr && !uponSysOut
                                && ((!ischild && child.size() > 0) || ischild)) {
                            Return.append(", false");
                        }

                        // Environment calls get a final flag that is true exactly when a try block
                        // was opened above.
                        if (uponEnvName || uponEnvVal) {
                            if (onException != null || notOnException != null)
                                Return.append(", true);");
                            else
                                Return.append(", false);");
                        } else
                            Return.append(");" + eol);
                    }

                    // The NOT ON EXCEPTION block runs inside the try, after the call. The catch
                    // binds AcceptException under parent.getExceptName and runs the ON EXCEPTION
                    // block, or an empty block when only NOT ON EXCEPTION was given.
                    if (uponEnvVal || uponEnvName) {
                        if (notOnException != null) {
                            Return.append(parent.getIndent() + "   ");
                            Return.append(notOnException.getCode());
                            Return.append(eol);
                        }
                        if (onException != null || notOnException != null) {
                            Return.append(parent.getIndent());
                            Return.append("} catch (AcceptException ");
                            Return.append(parent.getExceptName());
                            Return.append(")");
                            if (onException != null)
                                Return.append(onException.getCode());
                            else
                                Return.append("{ }");
                            Return.append(eol);
                        }
                    }
                }
            }
        } else {
            // When windowType is set, the condition above never assigned obj, so the single item
            // is taken here. A literal is wrapped in a VariableName built from its code literal so
            // getScreenCode can handle both kinds alike.
            if (args.size() == 1 && obj == null) {
                if (args.get(0) instanceof VariableName)
                    obj = args.get(0);
                else
                    obj = new VariableName(tm.getCodeLiteral((Token) args
                            .get(0)));
            }
            Return.append(getScreenCode((VariableName) obj, ischild));
        }

        if (!isDisplayField()) {
            child = savechild;
            ischild = saveischild;
        }

        // Each child is generated after this element, with ischild true and the same named
        // declaration.
        if (child.size() > 0) {
            for (ListIterator ctlLI = child.listIterator(0); ctlLI.hasNext();) {
                Display ctl = (Display) ctlLI.next();
                Return.append(ctl.getCode(true, named));
            }

        }
        // Only the head element closes the debug wrapper, matching the opening it emitted above.
        if (checkDebug)
            getCodeDebugEnd(Return);
        return Return.toString();
    }

    /**
     * Validates the parsed expressions and declarations against parent.parent, then each variable
     * item, then every child recursively.
     */
    public void check() throws GeneralErrorException {
        check(parent.parent);
        Object o;
        for (Enumeration e = args.elements(); e.hasMoreElements();) {
            o = e.nextElement();
            if (o instanceof VariableName) {
                ((VariableName) o).check();
            }
        }

        if (child.size() > 0) {
            for (ListIterator ctlLI = child.listIterator(0); ctlLI.hasNext();) {
                Display ctl = (Display) ctlLI.next();
                ctl.check();
            }
        }
    }

    /**
     * True only for the 484 window kind; a null windowType gives false.
     */
    private boolean isFloating() {
        if (windowType == null) return false;
        return windowType.getToknum() == 484;
    }

    /**
     * Reads clause tokens until one is not recognised. Clauses of this class are handled in the
     * switch. Any other token sets go false and, when sa exists, is offered to
     * sa.tokenIsAttrScreen, whose result decides whether parsing goes on; one token is pushed back
     * after that call. With sa null the stopping token stays consumed, so the caller must push it
     * back.
     */
    private void loadDisplayToken(ScreenAttribute sa, int gct)
            throws GeneralErrorException, EndOfProgramException {
        boolean go = true;
        Token tk;
        // A floating window sets eraseBlankScreen before any clause is read.
        if (isFloating()) eraseBlankScreen = true;
        while (go && (tk = tm.getToken()) != null) {
            go = true;
            switch (tk.getToknum()) {
            case 286:
                autominimize = true;
                break;
            case 287:
                if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
                    error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                            + " in DISPLAY command");
                autoresize = true;
                break;

            // Tokens 301 and 557 must be followed by TO and then 778. getScreenCode emits
            // setLinkToThread for 557 and setBindToThread for 301.
            case 301:
            case 557:
                linkOrBindToken = tk;
                if ((tk = tm.getToken()).getToknum() == Token.TO) {
                    if ((tk = tm.getToken()).getToknum() != 778) {
                        throw new UnexpectedTokenException(tk, error);
                    }
                } else {
                    throw new UnexpectedTokenException(tk, error);
                }
                break;
            // Title position tokens go to sa when there is one, otherwise to the fields read by
            // getScreenCode's setTitlePosition.
            case 307:
            case 788:
                if (sa != null)
                    sa.setTitlePositionTB(tk);
                else
                    titlePositionTB = tk;
                break;
            case 309:
                boxed = true;
                break;

            // Cell clauses: 316 or 317, then 716, 504 or 824 to choose size, height or width, an
            // optional 537 or 61, and then a control name with optional font and spacing, a
            // variable, or an integer.
            case 316:
            case 317: {
                Token cellType = null;
                VariableName cvm = null;
                Token ctk = null;
                String cfont = null;
                String ccontrol = null;
                boolean cseparate = false;
                boolean coverlapped = false;

                if ((tk = tm.getToken()).getToknum() == 716
                        || tk.getToknum() == 504
                        || tk.getToknum() == 824) {
                    cellType = tk;
                } else {
                    throw new UnexpectedTokenException(tk, error);
                }

                if ((tk = tm.getToken()).getToknum() == 537
                        || tk.getToknum() == 61) {
                    tk = tm.getToken();
                }
                // nome di control, eventualmente seguito dal font
                if (GUIControl.nameControlWords.contains(tk.getWord().toUpperCase())) {
                    if ((tk.getToknum() == 544) || tk.getWord().equalsIgnoreCase("ENTRY-FIELD")) {
                        ccontrol = tk.getWord();
                    } else {
                        ccontrol = "LABEL";
                    }
                    if ((tk = tm.getToken()).getToknum() == 485) {
                        tk = tm.getToken();
                    }

                    if (tk.getToknum() == Token.VARIABLE) {
                        tm.ungetToken();
                        VariableName vn = VariableName.get(tm, error, null, pc,
                                false, true, true);
                        if (vn != null) cfont = vn.getVarDecl().getUnivoqueName();
                        tk = tm.getToken();
                    }

                    if (tk.getToknum() == 703) {
                        cseparate = true;
                    } else if (tk.getToknum() == 614) {
                        coverlapped = true;
                    } else {
                        tm.ungetToken();
                    }

                    if (cellType.getToknum() == 716) {
                        cellSizeControl = ccontrol;
                        cellSizeFont = cfont;
                        cellSizeSeparate = cseparate;
                        cellSizeOverlapped = coverlapped;
                    } else if (cellType.getToknum() == 504) {
                        cellHeightControl = ccontrol;
                        cellHeightFont = cfont;
                        cellHeightSeparate = cseparate;
                        cellHeightOverlapped = coverlapped;
                    } else if (cellType.getToknum() == 824) {
                        cellWidthControl = ccontrol;
                        cellWidthFont = cfont;
                        cellWidthSeparate = cseparate;
                        cellWidthOverlapped = coverlapped;
                    }
                } else if (tk.getToknum() == Token.VARIABLE) {
                    cvm = localVariableNameGet();
                } else if (tk.getToknum() == Token.INTEGER) {
                    ctk = tk;
                } else
                    throw new UnexpectedTokenException(tk, error);

                // The variable and integer slots are assigned on every cell clause, so a later
                // control-form clause of the same kind resets an earlier variable or integer to
                // null.
                if (cellType.getToknum() == 716) {
                    cellSizeVar = cvm;
                    cellSizeToken = ctk;
                } else if (cellType.getToknum() == 504) {
                    cellHeightVar = cvm;
                    cellHeightToken = ctk;
                } else if (cellType.getToknum() == 824) {
                    cellWidthVar = cvm;
                    cellWidthToken = ctk;
                }
                break;
            }
            case 318:
            case 548:
            case 688:
                if (sa != null)
                    sa.setTitlePosition(tk);
                else
                    titlePosition = tk;
                break;
            // Color clause: the 537 or 61 check either keeps the noise token or pushes back the
            // token it read. The expression is then parsed between a marker and removeToMarker, an
            // open-parenthesis count other than zero is an error, and a trailing 41 token is
            // swallowed.
            case 335:
            case 336: {
                if ((tk = tm.getToken()).getToknum() != 537
                        && tk.getToknum() != 61) {
                    tm.ungetToken();
                }
                TokenManager.Marker mkl = tm.getMarker();
                tm.setMarker(mkl);
                int[] openParl = { 0 };
                exprColor = new Expression(openParl, tk, parent, pc, tm,
                        error);
                if (openParl[0] != 0)
                    throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR, keyWord, keyWord
                            .getWord(), error);
                tm.removeToMarker(mkl);
                tk = tm.getToken();
                if (tk.getToknum() != 41)
                    tm.ungetToken();
                break;
            }
            // 369 followed by 816 parses a control value expression that must not be empty, and
            // 369 followed by 485 takes a font variable. Otherwise both tokens are pushed back and
            // 369 is read again, so with go false it reaches the screen-attribute parser.
            case 369:
                if ((tk = tm.getToken()).getToknum() == 816) {
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61) {
                        tk = tm.getToken();
                    }

                    int[] openPar = { 0 };
                    tm.ungetToken();
                    exprControlValue = new Expression(openPar, tk, parent, pc,
                            tm, error);
                    if (openPar[0] != 0)
                        throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR, keyWord, keyWord
                                .getWord(), error);
                    if (exprControlValue.isVoid())
                        throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord,
                                keyWord.getWord(), error);
                } else if (tk.getToknum() == 485) {
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61) {
                        tk = tm.getToken();
                    }
                    if (tk.getToknum() == Token.VARIABLE) {
                        controlFontName = localVariableNameGet();
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else {
                    tm.ungetToken();
                    tm.ungetToken();
                    tk = tm.getToken();
                    go = false;
                }
                break;
            case 371:
                if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
                    error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                            + " in DISPLAY command");
                controlsUncropped = true;
                break;
            // 372 and 373 are accepted and have no effect.
            case 372:
            case 373:
                break;
            // An icon handle is refused on a floating window. The token after 512 is read and
            // pushed back, so VariableName.get starts on it while tk stays available for the error
            // message; the variable must be numeric.
            case 512:
                if (displayType == DISPLAY_FLOATING_WINDOW)
                    throw new UnexpectedTokenException(tk, error);
                tk = tm.getToken();
                tm.ungetToken();
                vIconHandle = VariableName.get(tm, error, null, pc, false, true, true);
                if (vIconHandle == null || !vIconHandle.getVarDecl().isNumeric()) {
                    throw new GeneralErrorException(E_HANDLE_VAR_EXPECTED, S_S_ERROR, tk, tk.getCode(), error);
                }
                break;
            // 546 takes a layout manager variable after an optional 537 or 61. Anything else
            // raises E_UNEXPECTED_TOKEN.
            case 546:
                tk = tm.getToken();
                if (tk.getToknum() == 537 || tk.getToknum() == 61)
                    tk = tm.getToken();
                if (tk.getToknum() == Token.VARIABLE)
                    layoutMgrVar = localVariableNameGet();
                else
                    throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk
                                    .getWord(), error);
                break;

            case 575:
                isModal = true;
                break;
            case 577:
                isModeless = true;
                break;

            // 585 followed by 694, 828 or 260 sets no-scroll, no-wrap or no-advancing. Any other
            // token instead turns on NOADVANCING in sa and is pushed back to be read as the next
            // clause.
            case 585:
                if ((tk = tm.getToken()).getToknum() == 694)
                    withNoScroll = true;
                else if (tk.getToknum() == 828)
                    withNoWrap = true;
                else if (tk.getToknum() == 260)
                    withNoAdvancing = true;
                else {
                    sa.setAttrNOADVANCING(true);
                    tm.ungetToken();
                    go = true;
                }
                break;
            // 628 followed by 569 takes a popup menu variable, or keeps the token itself when it
            // is 589 or a zero literal. 628 followed by 278, 537 or a variable takes the popup
            // area variable.
            case 628:
                if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
                    error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                            + " in DISPLAY command");
                if ((tk = tm.getToken()).getToknum() == 569) {
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61) {
                        tk = tm.getToken();
                    }
                    if (tk.getToknum() != 589 && !tk.isZero()) {
                        if (tk.getToknum() == Token.VARIABLE) {
                            popupMenuVar = localVariableNameGet();
                        } else
                            throw new UnexpectedTokenException(tk, error);
                    } else
                        popupMenuToken = tk;
                } else if (tk.getToknum() == 278) {
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61) {
                        tk = tm.getToken();
                    }
                    if (tk.getToknum() == Token.VARIABLE) {
                        popupAreaVar = localVariableNameGet();
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getToknum() == 537) {
                    if ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
                        popupAreaVar = localVariableNameGet();
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getToknum() == Token.VARIABLE) {
                    popupAreaVar = localVariableNameGet();
                } else
                    throw new UnexpectedTokenException(tk, error);
                break;

            case 679:
                resizable = true;
                break;
            // 693 followed by 555 parses a line expression, with an optional 591. 693 followed by
            // 337, 333, 630 or 629 parses a column expression instead. Both must be non-empty with
            // balanced parentheses, and getScreenCode joins them into setScreenLineColumn when
            // both are set.
            case 693:
                if ((tk = tm.getToken()).getToknum() == 555) {
                    if ((tk = tm.getToken()).getToknum() == 591) {
                        tk = tm.getToken();
                    }
                    int[] openPar = { 0 };
                    tm.ungetToken();
                    screenLineExpr = new Expression(openPar, tk, parent, pc,
                            tm, error);
                    if (openPar[0] != 0)
                        throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR, keyWord, keyWord
                                .getWord(), error);
                    if (screenLineExpr.isVoid())
                        throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord,
                                keyWord.getWord(), error);
                } else {
                    if (tk.getToknum() != 337 && tk.getToknum() != 333
                            && tk.getToknum() != 630 && tk.getToknum() != 629)
                        throw new UnexpectedTokenException(tk, error);
                    if ((tk = tm.getToken()).getToknum() == 591) {
                        tk = tm.getToken();
                    }
                    int[] openPar = { 0 };
                    tm.ungetToken();
                    screenColumnExpr = new Expression(openPar, tk, parent, pc,
                            tm, error);
                    if (openPar[0] != 0)
                        throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR, keyWord, keyWord
                                .getWord(), error);
                    if (screenColumnExpr.isVoid())
                        throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord,
                                keyWord.getWord(), error);
                }
                break;
            case 708:
                shadow = true;
                break;
            // 768 must be followed by 569, which sets withSystemMenu.
            case 768:
                if ((tk = tm.getToken()).getToknum() == 569)
                    withSystemMenu = true;
                else
                    throw new UnexpectedTokenException(tk, error);
                break;

            case 785:
                titleBar = true;
                break;
            // 812 and the pair 813/814 exclude each other, so whichever comes second in the
            // statement raises UnexpectedTokenException.
            case 812:
                if (!userGray && !userWhite)
                    userColors = true;
                else
                    throw new UnexpectedTokenException(tk, error);
                break;
            case 813:
                if (!userColors)
                    userGray = true;
                else
                    throw new UnexpectedTokenException(tk, error);
                break;
            case 814:
                if (!userColors)
                    userWhite = true;
                else
                    throw new UnexpectedTokenException(tk, error);
                break;

            // After WITH, a 335 or 336 is pushed back for the color case on the next pass. 768 and
            // 585 are parsed as without WITH but with no fallback. Any other token except 372 or
            // 373 ends the loop and goes to the attribute parser.
            case Token.WITH:
                if ((tk = tm.getToken()).getToknum() == 335
                        || tk.getToknum() == 336) {
                    tm.ungetToken();
                } else if (tk.getToknum() == 768) {
                    if ((tk = tm.getToken()).getToknum() == 569)
                        withSystemMenu = true;
                    else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getToknum() == 585) {
                    if ((tk = tm.getToken()).getToknum() == 694)
                        withNoScroll = true;
                    else if (tk.getToknum() == 828)
                        withNoWrap = true;
                    else if (tk.getToknum() == 260)
                        withNoAdvancing = true;
                    else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getToknum() != 373 && tk.getToknum() != 372) {
                    go = false;
                }
                break;

            default:
                // For environment targets, [NOT] [ON] 466 starts an exception block one nesting
                // level deeper than parent: a Block for NOT, or a BlockException catching
                // AcceptException. Without 466, the NOT and ON tokens already read are pushed back
                // and parsing stops.
                if ((uponEnvVal || uponEnvName)
                        && (tk.getToknum() == Token.NOT || tk.getToknum() == Token.ON)) {
                    // [NOT] [ON] EXCEPTION
                    boolean not = false, on = false;
                    if (tk.getToknum() == Token.NOT) {
                        not = true;
                        tk = tm.getToken();
                    }

                    if (tk.getToknum() == Token.ON) {
                        on = true;
                        tk = tm.getToken();
                    }
                    if (tk.getToknum() == 466) {
                        if (not)
                            notOnException = new Block(parent, parent.parent,
                                    this, pc, tm, error, parent.nesting + 1);
                        else
                            onException = new BlockException(parent,
                                    parent.parent, this, pc, tm, error,
                                    parent.nesting + 1,
                                    new MyClass(com.veltera.rts.AcceptException.class));

                        tk = tm.getToken();
                        // An ON EXCEPTION block may be followed directly by NOT [ON] and its
                        // block; otherwise the token after the block is pushed back.
                        if (not == false && tk.getToknum() == Token.NOT) {
                            tk = tm.getToken();
                            if (tk.getToknum() == Token.ON) {
                                tk = tm.getToken();
                            }
                            notOnException = new Block(parent, parent.parent,
                                    this, pc, tm, error, parent.nesting + 1);
                        } else {
                            tm.ungetToken();
                        }
                        break;
                    }
                    go = false;
                    if (not)
                        tm.ungetToken();
                    if (on)
                        tm.ungetToken();
                } else if (tk.getWord().equalsIgnoreCase("ACTION")) {
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61)
                        tk = tm.getToken();
                    if (tk.getToknum() == Token.VARIABLE) {
                        actionVar = localVariableNameGet();
                    } else if (tk.getToknum() == Token.INTEGER || tk.getToknum() == Token.DECIMAL) {
                        if (tk.getWord().equalsIgnoreCase("20") && Pcc.GUI_WD2_UNSUPPORTED_LOG)
                            error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                                    + " in DISPLAY command");
                        actionTok = tk;
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getWord().equalsIgnoreCase("MIN-LINES")) {
                    if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
                        error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                                + " in DISPLAY command");
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61)
                        tk = tm.getToken();

                    if (tk.getToknum() == Token.VARIABLE) {
                        minLinesVar = localVariableNameGet();
                    } else if (tk.getToknum() == Token.NONNUMERIC || tk.getToknum() == Token.INTEGER
                            || tk.getToknum() == Token.DECIMAL) {
                        minLinesToken = tk;
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getWord().equalsIgnoreCase("MAX-LINES")) {
                    if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
                        error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                                + " in DISPLAY command");
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61)
                        tk = tm.getToken();

                    if (tk.getToknum() == Token.VARIABLE) {
                        maxLinesVar = localVariableNameGet();
                    } else if (tk.getToknum() == Token.NONNUMERIC || tk.getToknum() == Token.INTEGER
                            || tk.getToknum() == Token.DECIMAL) {
                        maxLinesToken = tk;
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getWord().equalsIgnoreCase("MIN-SIZE")) {
                    if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
                        error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                                + " in DISPLAY command");
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61)
                        tk = tm.getToken();

                    if (tk.getToknum() == Token.VARIABLE) {
                        minSizeVar = localVariableNameGet();
                    } else if (tk.getToknum() == Token.NONNUMERIC || tk.getToknum() == Token.INTEGER
                            || tk.getToknum() == Token.DECIMAL) {
                        minSizeToken = tk;
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getWord().equalsIgnoreCase("MAX-SIZE")) {
                    if (Pcc.GUI_WD2_UNSUPPORTED_LOG)
                        error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk, tk.getWord().toUpperCase()
                                + " in DISPLAY command");
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61)
                        tk = tm.getToken();

                    if (tk.getToknum() == Token.VARIABLE) {
                        maxSizeVar = localVariableNameGet();
                    } else if (tk.getToknum() == Token.NONNUMERIC || tk.getToknum() == Token.INTEGER
                            || tk.getToknum() == Token.DECIMAL) {
                        maxSizeToken = tk;
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getWord().equalsIgnoreCase("HEIGHT-IN-CELLS")) {
                    linesInCells = true;
                } else if (tk.getWord().equalsIgnoreCase("WIDTH-IN-CELLS")) {
                    sizesInCells = true;
                } else if (tk.getWord().equalsIgnoreCase("LABEL-OFFSET")) {
                    if ((tk = tm.getToken()).getToknum() == 537
                            || tk.getToknum() == 61)
                        tk = tm.getToken();
                    if (tk.getToknum() == Token.INTEGER) {
                        labelOffsetToken = tk;
                    } else if (tk.getToknum() == Token.VARIABLE) {
                        labelOffsetName = localVariableNameGet();
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getWord().equalsIgnoreCase("NO-CLOSE")) {
                    noClose = true;
                } else if (tk.getWord().equalsIgnoreCase("MOVEABLE")) {
                    if (windowType == null || windowType.getToknum() != 787)
                        throw new UnexpectedTokenException(tk, error);
                    moveable = true;
                } else if (tk.getWord().equalsIgnoreCase("LAYOUT")
                        && displayType == DISPLAY_DOCKING_WINDOW) {
                    tk = tm.getToken();
                    if (tk.getToknum() == Token.VARIABLE) {
                        layoutVar = localVariableNameGet();
                    } else if (tk.getToknum() == Token.NONNUMERIC) {
                        layoutToken = tk;
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else if (tk.getWord().equalsIgnoreCase("UPON-LEAF")
                        && displayType == DISPLAY_DOCKABLE_WINDOW) {
                    tk = tm.getToken();
                    if (tk.getToknum() == Token.VARIABLE) {
                        layoutVar = localVariableNameGet();
                    } else if (tk.getToknum() == Token.NONNUMERIC) {
                        layoutToken = tk;
                    } else
                        throw new UnexpectedTokenException(tk, error);
                } else {
                    go = false;
                }
                break;
            }

            // Toolbars pass a null keyword to the attribute check, while other forms pass keyWord.
            if (!go && sa != null) {
                if (windowType != null && (windowType.getToknum() == 787))
                    go = sa.tokenIsAttrScreen(tk, tm, (Token) null, gct);
                else
                    go = sa.tokenIsAttrScreen(tk, tm, keyWord, gct);
                tm.ungetToken();
            }
        }
    }

    /**
     * Reads the message box items, then its options in any order, storing each value in the fields
     * that getMessageCode reads.
     */
    private void displayMessage() throws GeneralErrorException, EndOfProgramException {

        boolean go = true;
        Token tk;
        // The caller left the first item as the current token, so it is pushed back before the
        // item loop.
        tm.ungetToken();
        while (((tk = tm.getToken()).getToknum() == Token.VARIABLE)
                || (tk.getToknum() == Token.NONNUMERIC)
                || (tk.getToknum() == Token.INTEGER)
                || (tk.getToknum() == Token.DECIMAL)) {
            if (tk.getToknum() == Token.VARIABLE) {
                tm.ungetToken();

                VariableName vn = VariableName.getAny(tm, error, parent, pc);
                MyClass type = vn.getType();
                if (type != null && type.getName().equals("void"))
                    throw new GeneralErrorException(E_VOID_TYPE_NOT_ALLOWED, S_S_ERROR, keyWord,
                            vn.getName(), error);

                args.addElement(vn);
            } else {
                args.addElement(tk);
            }
        }
        // The token that ended the item loop is pushed back for the option loop.
        tm.ungetToken();
        while (go && (tk = tm.getToken()) != null) {
            // Each option may start with an optional 537 or 61, and continue keeps reading
            // options. The first unknown token is pushed back and ends the loop, and a repeated
            // option replaces the earlier value.
            switch (tk.getToknum()) {
            case 392:
                if ((tk = tm.getToken()).getToknum() == 537
                        || tk.getToknum() == 61) {
                    tk = tm.getToken();
                }
                if (tk.getToknum() == Token.VARIABLE) {
                    defaultVar = localVariableNameGet();
                    continue;
                } else if (tk.getToknum() == Token.INTEGER) {
                    defaultToken = tk;
                    continue;
                } else
                    throw new UnexpectedTokenException(tk, error);

            // 498 and 682 both set givingVar, which getMessageCode passes to show().
            case 498:
            case 682:
                if ((tk = tm.getToken()).getToknum() == 537
                        || tk.getToknum() == 61) {
                    tk = tm.getToken();
                }
                if (tk.getToknum() == Token.VARIABLE) {
                    givingVar = localVariableNameGet();
                } else
                    throw new UnexpectedTokenException(tk, error);

                continue;
            case 784:
                if ((tk = tm.getToken()).getToknum() == 537
                        || tk.getToknum() == 61)
                    tk = tm.getToken();
                if (tk.getToknum() == Token.VARIABLE) {
                    titleVar = localVariableNameGet();
                } else if (tk.getToknum() == Token.NONNUMERIC) {
                    titleToken = tk;
                } else
                    throw new UnexpectedTokenException(tk, error);
                continue;
            case 512:
                if ((tk = tm.getToken()).getToknum() == 537
                        || tk.getToknum() == 61) {
                    tk = tm.getToken();
                }
                if (tk.getToknum() == Token.VARIABLE) {
                    iconVar = localVariableNameGet();
                } else if (tk.getToknum() == Token.INTEGER) {
                    iconToken = tk;
                } else
                    throw new UnexpectedTokenException(tk, error);
                continue;

            case 794:
                if ((tk = tm.getToken()).getToknum() == 537
                        || tk.getToknum() == 61) {
                    tk = tm.getToken();
                }
                if (tk.getToknum() == Token.VARIABLE) {
                    typeVar = localVariableNameGet();
                } else if (tk.getToknum() == Token.INTEGER) {
                    typeToken = tk;
                } else
                    throw new UnexpectedTokenException(tk, error);
                continue;
            default:
                go = false;
                tm.ungetToken();
            }
        }
    }

    /**
     * Returns an empty string for null, so a variable and token pair can be appended back to back
     * and only the one that is set appears.
     */
    private String printVariableName(VariableName obj) {
        String Return = "";
        if (obj != null) {
            Return = obj.getCode();
        }
        return Return.toString();
    }

    /**
     * Literal tokens are rendered through tm.getCodeLiteral; null gives an empty string.
     */
    private String printToken(Token obj) {
        String Return = "";
        if (obj != null) {
            Return = tm.getCodeLiteral(obj);
        }
        return Return.toString();
    }

    /**
     * Emits one statement on ScrFactory.getGUIMessageBox(). setText gets the items joined after
     * "", then setTitle, setType, setIcon and setDefault follow only for the options given, and
     * show receives givingVar or null. For example, items A and 1 with a TITLE give
     * setText(""+A+1).setTitle(...).show(null).
     */
    public StringBuffer getMessageCode() {
        Object obj = null;
        StringBuffer Return = new StringBuffer();
        Return.append(parent.getIndent());
        if (checkDebug) {
            getCodeDebug(Return);
        }
        Return.append("ScrFactory.getGUIMessageBox()");
        Return.append(".setText (");
        if (args.size() == 0) {
            Return.append("\"\"");
        } else {
            Return.append("\"\"");
            for (java.util.Enumeration e = args.elements(); e
                    .hasMoreElements();) {
                obj = e.nextElement();
                Return.append("+");
                if (obj instanceof Token) {
                    Return.append(getCodeLiteral((Token) obj));
                } else {
                    Return.append(((VariableName) obj).getCode());
                }
            }
        }
        Return.append(")");
        if ((titleVar != null) || (titleToken != null)) {
            Return.append(".setTitle(");
            Return.append(printVariableName(titleVar));
            Return.append(printToken(titleToken));
            Return.append(")");
        }
        if ((typeVar != null) || (typeToken != null)) {
            Return.append(".setType(");
            Return.append(printVariableName(typeVar));
            Return.append(printToken(typeToken));
            Return.append(")");
        }
        if ((iconVar != null) || (iconToken != null)) {
            Return.append(".setIcon(");
            if (iconVar != null) {
                Return.append(iconVar.getCode());
            }
            Return.append(printToken(iconToken));
            Return.append(")");
        }
        if ((defaultVar != null) || (defaultToken != null)) {
            Return.append(".setDefault(");
            Return.append(printVariableName(defaultVar));
            Return.append(printToken(defaultToken));
            Return.append(")");
        }
        Return.append(".show(");
        if (givingVar != null) {
            Return.append(givingVar.getCode());
        } else {
            Return.append("null");
        }
        Return.append(")");
        Return.append(";" + eol);
        return Return;
    }

    /**
     * Builds the call chain for window-like forms, titles and single named displays. The opening
     * call depends on varName and windowType, setters follow in a fixed order from the parsed
     * fields, and closing parentheses, endDisplay and any synchronized block are added to match
     * the opening. varName is null for window, box, line and toolbar forms.
     */
    public StringBuffer getScreenCode(VariableName varName, boolean ischild) {
        StringBuffer Return = new StringBuffer();
        String varnamestr = "";
        boolean displayTitle = false;

        // An unresolved name is emitted by its plain name instead of its generated code.
        if ( varName != null ) {
           if(varName.getVarDecl() != null)
              varnamestr = varName.getCode();
           else
              varnamestr = varName.getName();
        }

        Return.append(parent.getIndent());
        if (checkDebug) {
            getCodeDebug(Return);
        }
        // Window openings: the toolbar uses getGUIDisplayToolBar, box and line open
        // display(getGUIFrame(, 825 uses getGUISubWindow with its size and position attributes,
        // and every other kind uses getGUIDisplayWindow.
        if ( varName == null ) {
            if ( windowType != null && (windowType.getToknum() == 787) )
               Return.append("ScrFactory.getGUIDisplayToolBar(");
            else if ( windowType != null && (windowType.getToknum() == 308) )
               Return.append("ScrFactory.getGUIEnviroment().display(ScrFactory.getGUIFrame(");
            else if ( windowType != null && (windowType.getToknum() == 555) )
               Return.append("ScrFactory.getGUIEnviroment().display(ScrFactory.getGUIFrame(");
            else if ( windowType != null && (windowType.getToknum() == 825) ) {
               if(vUponHandle != null) {
                  Return.append("ScrFactory.getGUISubWindow(");
                  Return.append (vUponHandle.getCode());
                  Return.append(")");
               } else
                  Return.append("ScrFactory.getGUISubWindow()");
               if ( sa != null) {
                  Return.append(
                     sa.getLINESSIZEAttributeCode(keyWord, ".set"));
                  Return.append(
                     sa.getLINEPOSAttributeCode(keyWord, ".set"));
               }
            } else {
               // sync gui enviroment call
               if ( windowType != null
                    && ( windowType.getToknum() == 727
                         || windowType.getToknum() == 523 ) ) {
                  Return.append(eol + parent.getIndent()
                                + "synchronized (ScrFactory.getGUIEnviroment()) {" + eol
                                + parent.getIndent() + "   ");
               }
               Return.append("ScrFactory.getGUIDisplayWindow(");
            }
        } else if ( windowType != null && windowType.getToknum() ==
                                                    808 && glFl != null) {
            if ( (glFl.getToknum() == 495) || (glFl.getToknum() == 484) ) {
               displayTitle = true;
               Return.append("ScrFactory.getGUIEnviroment().displayTitle(\""
                          + glFl.getCode() + "\", " + varnamestr);
               if(vUponHandle != null)
                  Return.append(" , " + vUponHandle.getCode());
            } else {
               Return.append("ScrFactory.getGUIEnviroment()"
                          + ".getCurrentSubWindow().setTitle(" + varnamestr);
            }
        } else {
           // For a named item, display( is opened only for a lone element or a screen name,
           // matching the close below. With sa.getOne the control is fetched: a screen name is
           // relocated by its line and position attributes, and any other item gets its full
           // attributes.
           if (!ischild && child.size() == 0 || isscreenname) {
              Return.append("ScrFactory.getGUIEnviroment().display(");
           }
           if ( sa != null && (sa.getOne()) ) {
               Return.append("ScrFactory.getGUIEnviroment().getControl(");
               Return.append(varnamestr);
               if ( sa.uponVar != null )
                  Return.append(", " + sa.uponVar.getCode());
               Return.append(")");
               if (isscreenname)
                 Return.append(sa.getLINEPOSAttributeCode(keyWord, ".reloc"));
               else
                 Return.append(sa.getGraphicalScreenAttributeCode(keyWord, ".set"));
           } else {
               Return.append(varnamestr);
           }
        }
        // For window openings other than 787 and 825, the window token's word, upper-cased and in
        // quotes, becomes the first argument.
        if ( varName == null && windowType != null &&
             (windowType.getToknum() != 787) &&
             (windowType.getToknum() != 825) )
            Return.append("\"" + windowType.getWord().toUpperCase() + "\"");
        // Box and line pass a null parent control to getGUIFrame. Otherwise an UPON variable of sa
        // is added as an argument, without the comma for the toolbar.
        if ( windowType != null && ( (windowType.getToknum() == 308)
                                              || (windowType.getToknum() == 555)) )
           Return.append(", (BaseGUIControl)null");
        else if ( sa != null && sa.uponVar != null ) {
           if (windowType == null || (windowType != null
                                             && windowType.getToknum() != 787) )
              Return.append(", ");
           Return.append (sa.uponVar.getCode());
        }

        // 825 windows end with check() after an optional popup area. Other forms close a
        // parenthesis only where one was opened, which for box and line closes the getGUIFrame
        // call.
        if ( windowType != null && ( windowType.getToknum() == 825 ) ) {
           if (popupAreaVar != null) {
              Return.append(".setPopupArea(");
              Return.append(popupAreaVar.getCode());
              Return.append(")");
           }
           Return.append(".check()");
        } else if ( (!ischild && child.size() == 0) || isscreenname ||
                                 (windowType != null &&
                                     ( (windowType.getToknum() == 308)
                                    || (windowType.getToknum() == 555) )) ) {
           Return.append(")");
           if (popupAreaVar != null) {
              Return.append(".setPopupArea(");
              Return.append(popupAreaVar.getCode());
              Return.append(")");
           }
        }
        // A line is VERTICAL when sa has lines and HORIZONTAL when it has only a size; a box is
        // always BOX.
        if ( windowType != null && (windowType.getToknum() == 555) ) {
           if ( (sa.exprLines != null) || (sa.vLines != null) )
              Return.append (".setStyle(\"VERTICAL\")");
           else if ( (sa.exprSize != null) || (sa.vSize != null) )
              Return.append (".setStyle(\"HORIZONTAL\")");
        } else if ( windowType != null && (windowType.getToknum() == 308) )
           Return.append (".setStyle(\"BOX\")");
        if (isGraphical) {
           Return.append(".setGraphical(true)");
        }
        if (linesInCells) {
            Return.append(".setLinesInCell(true)");
        }
        if (sizesInCells) {
            Return.append(".setSizesInCell(true)");
        }
        //
        // Avviso di cellsize
        //
        if ( (cellSizeVar == null) && (cellSizeToken == null) ) {
            if (cellSizeControl != null) {
                Return.append (".setCellSize(\"" + cellSizeControl.replace('-','_') + "\"");

                // setto il font
                if ( (cellSizeFont != null) && (cellSizeFont.length() > 0) )
                    Return.append(", " + cellSizeFont);
                else
                    Return.append(", null");

                // setto parametri aggiuntivi (separate, overlapped ...
                if ( cellSizeSeparate )
                    Return.append(", \"SEPARATE\"");
                else if ( cellSizeOverlapped )
                    Return.append(", \"OVERLAPPED\"");

                Return.append(")");
            }
        } else {
            Return.append(".setCellSize(");
            Return.append(printVariableName(cellSizeVar));
            Return.append(printToken(cellSizeToken));
            Return.append(")");
        }
        //
        // Avviso i cellheigth
        //
        if ( (cellHeightVar == null) && (cellHeightToken == null) ) {
            if (cellHeightControl != null) {
                Return.append (".setCellHeight(\"" + cellHeightControl.replace('-','_') + "\"");
                // setto il font
                if ( (cellHeightFont != null) && (cellHeightFont.length() > 0) )
                    Return.append(", " + cellHeightFont);
                else
                    Return.append(", null");
                // setto parametri aggiuntivi (separate, overlapped ...
                if ( cellHeightSeparate )
                    Return.append(", \"SEPARATE\"");
                else if ( cellHeightOverlapped )
                    Return.append(", \"OVERLAPPED\"");

                Return.append(")");
            }
        } else {
            Return.append(".setCellHeight(");
            Return.append(printVariableName(cellHeightVar));
            Return.append(printToken(cellHeightToken));
            Return.append(")");
        }
        //
        // Avviso il cellwidth
        //
        if ( (cellWidthVar != null) || (cellWidthToken != null) ) {
            Return.append(".setCellWidth(");
            Return.append(printVariableName(cellWidthVar));
            Return.append(printToken(cellWidthToken));
            Return.append(")");
        } else {
            if(cellWidthControl != null) {
               Return.append (".setCellWidth(\"" + cellWidthControl.replace('-','_') + "\"");

               // setto il font
               if( (cellWidthFont != null) && (cellWidthFont.length() > 0) )
                  Return.append(", " + cellWidthFont);
               else
                  Return.append(", null");

               // setto parametri aggiuntivi (separate, overlapped ...
               if ( cellWidthSeparate )
                  Return.append(", \"SEPARATE\"");
               else if ( cellWidthOverlapped )
                  Return.append(", \"OVERLAPPED\"");

               Return.append(")");
            }
        }

        // Attributes from sa: 825 windows use the three-argument form with false, other forms with
        // a null varName use the two-argument form, and named items already got theirs above.
        if ( sa != null ) {
           if (windowType != null && windowType.getToknum() == 825 ) {
              Return.append(sa.getGraphicalScreenAttributeCode(keyWord, ".set", false));
           } else if (varName == null) {
              Return.append(sa.getGraphicalScreenAttributeCode(keyWord, ".set"));
           }
        }

        if (isModal) {
            Return.append(".setModal(true)");
        }
        if (isModeless) {
            Return.append(".setModal(false)");
        }
        if (noClose) {
            Return.append(".setStyle(\"NO-CLOSE\")");
        }
        if (moveable) {
            Return.append(".setStyle(\"MOVEABLE\")");
        }
        if (linkOrBindToken != null) {
            if (linkOrBindToken.getToknum() == 557) {
                Return.append(".setLinkToThread()");
            } else {
                Return.append(".setBindToThread()");
            }
        }
        // Line and column are converted with floatValue and joined into one call when both are
        // present.
        if (screenLineExpr != null && screenColumnExpr != null) {
            Return.append(".setScreenLineColumn(");
            Return.append(screenLineExpr.getCode() + ".floatValue()");
            Return.append(", ");
            Return.append(screenColumnExpr.getCode() + ".floatValue()");
            Return.append(")");
        } else {

            if (screenLineExpr != null) {
                Return.append(".setScreenLine(");
                Return.append(screenLineExpr.getCode() + ".floatValue()");
                Return.append(")");
            }
            if (screenColumnExpr != null) {
                Return.append(".setScreenColumn(");
                Return.append(screenColumnExpr.getCode() + ".floatValue()");
                Return.append(")");
            }
        }
        if (controlFontName!=null) {
            Return.append(".setControlFont(" + controlFontName.getCode() + ")");
        }

        if (exprColor != null) {
            Return.append(".setColor(");
            Return.append(exprColor.getCode() + ".intValue()");
            Return.append(")");
        }

        if (userGray) {
            Return.append(".setUserGray(true)");
        }
        if (userWhite) {
            Return.append(".setUserWhite(true)");
        }
        if (userColors) {
            Return.append(".setUserColors(true)");
        }
        if (boxed) {
            Return.append(".setBoxed(true)");
        }
        if (shadow) {
            Return.append(".setShadow(true)");
        }
        if (titleBar) {
            Return.append(".setTitleBar(true)");
        }
        // Title position is emitted only when sa is null, as after a matched title form. pos
        // starts at 3 for 307, then adds 1, 2 or 3 for 548, 318 or 688, or 2 when no position
        // token was given. So 307 with 688 gives 6, 788 with 548 gives 1, and 788 alone gives 2.
        if ( ( sa == null ) && (titlePositionTB != null || titlePosition != null) ) {
            int pos = 0;
            Return.append(".setTitlePosition(");
            if ( titlePositionTB != null && titlePositionTB.getToknum() != 788
                                      && titlePositionTB.getToknum() == 307 ) {
                pos=3;
            }
            if ( titlePosition != null ) {
                if (titlePosition.getToknum() == 548) {
                    pos++;
                } else if (titlePosition.getToknum() == 318) {
                    pos += 2;
                } else if (titlePosition.getToknum() == 688) {
                    pos += 3;
                }
            } else {
                pos += 2;
            }
            Return.append(pos + ")");
        }
        if (withSystemMenu) {
            Return.append(".setWithSystemMenu(true)");
        }
        if (withNoWrap) {
            Return.append(".setWithNoWrap(true)");
        }
        if (withNoScroll) {
            Return.append(".setWithNoScroll(true)");
        }

        if (autoresize) {
            Return.append(".setAutoResize(true)");
        }
        if (autominimize) {
           Return.append(".setAutoMinimize(true)");
        }
        if (resizable) {
            Return.append(".setResizable(true)");
        }
        if ((massUpdateName != null) || (massUpdateToken != null)) {
            Return.append(".setMassUpdate(");
            Return.append(printVariableName(massUpdateName));
            Return.append(printToken(massUpdateToken));
            Return.append(")");
        }
        if ((labelOffsetName != null) || (labelOffsetToken != null)) {
            Return.append(".setLabelOffset(");
            Return.append(printVariableName(labelOffsetName));
            Return.append(printToken(labelOffsetToken));
            Return.append(")");
        }
        if ((minSizeVar != null) || (minSizeToken != null)) {
            Return.append(".setMinSize(");
            Return.append(printVariableName(minSizeVar));
            Return.append(printToken(minSizeToken));
            Return.append(")");
        }
        if ((maxSizeVar != null) || (maxSizeToken != null)) {
            Return.append(".setMaxSize(");
            Return.append(printVariableName(maxSizeVar));
            Return.append(printToken(maxSizeToken));
            Return.append(")");
        }

        if ((minLinesVar != null) || (minLinesToken != null)) {
            Return.append(".setMinLines(");
            Return.append(printVariableName(minLinesVar));
            Return.append(printToken(minLinesToken));
            Return.append(")");
        }
        if ((maxLinesVar != null) || (maxLinesToken != null)) {
            Return.append(".setMaxLines(");
            Return.append(printVariableName(maxLinesVar));
            Return.append(printToken(maxLinesToken));
            Return.append(")");
        }
        if (layoutMgrVar != null) {
            Return.append(".setLayoutManager(");
            Return.append(printVariableName(layoutMgrVar));
            Return.append(")");
        }
        if (exprControlValue != null) {
            Return.append(".setControlValue(");
            Return.append(exprControlValue.getCode() + ".toString()");
            Return.append(")");
        }
        if ((popupMenuVar != null) || (popupMenuToken != null)) {
            Return.append(".setPopupMenu(");
            Return.append(printVariableName(popupMenuVar));
            Return.append(printToken(popupMenuToken));
            Return.append(")");
        }
        // A handle attribute of sa is attached to the built object; the item branch of the
        // constructor refuses it for plain items and screen names.
        if ( sa != null && sa.vHandle!=null ) {
            Return.append(".setHandle(");
            Return.append(sa.vHandle.getCode());
            Return.append(")");
        }
        if (controlsUncropped) {
            Return.append(".setControlsUncropped(true)");
        }
        if (vIconHandle != null) {
            Return.append(".setIcon (");
            Return.append (vIconHandle.getCode());
            Return.append (")");
        }
        if ((layoutVar != null) || (layoutToken != null)) {
            Return.append(".setDockInfo(");
            Return.append(printVariableName(layoutVar));
            Return.append(printToken(layoutToken));
            Return.append(")");
        }
        // A variable action takes precedence over a literal one.
        if ( (actionVar != null) || (actionTok != null) ) {
            Return.append(".setAction(");
            if(actionVar != null)
                Return.append(printVariableName(actionVar));
            else
                Return.append(printToken(actionTok));
            Return.append(")");
        }
        // Box and line close the outer display( here, after an optional UPON variable.
        if ( windowType != null &&
                ((windowType.getToknum() == 308 )|| (windowType.getToknum() == 555)) ) {
           if ( sa != null && sa.uponVar != null ) {
                Return.append(", ");
                Return.append (sa.uponVar.getCode());
           }
           Return.append(")");
        }
        // endDisplay is added only for a lone element or a screen name, and never after
        // displayTitle.
        if (!displayTitle && ( (!ischild && child.size() == 0) || isscreenname ) ) {
            Return.append(".endDisplay()");
        }

        Return.append(";" + eol);
        // Closes the synchronized block opened for 727 and 523.
        if ((windowType != null) && ((windowType.getToknum() == 727) || (windowType.getToknum() == 523)) ) {
           Return.append (parent.getIndent() + "}" + eol);
        }

        return Return;
    }

    /**
     * Checks each parsed expression, then either the control declaration or sa against the
     * paragraph. sa is not checked when a control declaration exists.
     */
    public void check(Paragraph par) throws GeneralErrorException {
        if (exprColor != null) exprColor.check();
        if (screenLineExpr != null) screenLineExpr.check();
        if (screenColumnExpr != null) screenColumnExpr.check();
        if (exprControlValue != null) exprControlValue.check();

        if (vardeclscr != null) vardeclscr.check(par);
        else if (sa != null) sa.check(par);
    }

    /**
     * Exact, case-sensitive match against stdFontNames: "FIXED-FONT" gives true and "fixed-font"
     * gives false.
     */
    public static boolean isStandardFontName(String s) {
        for (int i = 0; i < stdFontNames.length; i++)
            if (stdFontNames[i].equals(s)) return true;
        return false;
    }

    /**
     * The forms that keep their children during getCode and pass themselves as header to a child.
     */
    private boolean isDisplayField() {
        return (displayType == DISPLAY_SRC_ITEM
                || displayType == DISPLAY_SRC_ITEM_ANSI
                || displayType == DISPLAY_SCREEN_NAME
                || displayType == DISPLAY_CONTROL_TYPE_NAME);
    }

    /**
     * True when the token is a reserved word and is 544, 770, 501 or one of the listed control
     * words, compared case-insensitively. The constructor uses it both to pick the control form
     * and to spot a further item.
     */
    private boolean isDisplayControl(Token tk) {
        if ((!tm.isNotReservedWord(tk.getWord()))
                && ((tk.getToknum() == 544)
                     || (tk.getToknum() == 770)
                     || (tk.getToknum() == 501)
                     || (tk.getWord().equalsIgnoreCase("ENTRY-FIELD"))
                     || (tk.getWord().equalsIgnoreCase("PUSH-BUTTON"))
                     || (tk.getWord().equalsIgnoreCase("CHECK-BOX"))
                     || (tk.getWord().equalsIgnoreCase("RADIO-BUTTON"))
                     || (tk.getWord().equalsIgnoreCase("SCROLL-BAR"))
                     || (tk.getWord().equalsIgnoreCase("LIST-BOX"))
                     || (tk.getWord().equalsIgnoreCase("COMBO-BOX"))
                     || (tk.getWord().equalsIgnoreCase("FRAME"))
                     || (tk.getWord().equalsIgnoreCase("BAR"))
                     || (tk.getWord().equalsIgnoreCase("BITMAP"))
                     || (tk.getWord().equalsIgnoreCase("TREE-VIEW"))
                     || (tk.getWord().equalsIgnoreCase("TAB-CONTROL"))
                     || (tk.getWord().equalsIgnoreCase("WEB-BROWSER"))
                     || (tk.getWord().equalsIgnoreCase("OLE"))
                     || (tk.getWord().equalsIgnoreCase("STATUS-BAR"))
                     || (tk.getWord().equalsIgnoreCase("SLIDER"))
                     || (tk.getWord().equalsIgnoreCase("JAVA-BEAN"))
                     || (tk.getWord().equalsIgnoreCase("DATE-ENTRY")) )) {
            return true;
        }
        return false;
    }

    /**
     * The accessors return the live args vector and sa, not copies.
     */
    public Vector getArgs () { return args; }
    public boolean isUponSysOut() { return uponSysOut; }
    public boolean isUponSysErr() { return uponSysErr; }
    public ScreenAttribute getScreenAttribute() { return sa;  }
    public boolean getIsScreenName() { return isscreenname;  }
    public boolean isUponCommandLine () { return  uponCommandLine; }
    public boolean isUponEnvironmentName() { return uponEnvName; }
    public boolean isUponEnvironmentValue() { return uponEnvVal; }
}
