/*
 * Runs one named Veltera program for a ZK page on a separate thread. init must be called during a
 * ZK execution: it saves the current desktop, adds page markup and browser helper functions, turns
 * on server push and starts a Wd2ClientThread whose run method calls runProgram. runProgram
 * activates the desktop from that thread, registers client info and session objects with
 * VelteraSystem, then loads and calls the program through bodyInstanceISZK; if no error was
 * flagged, it clears the page afterwards. Failures go to setError or setLocalError, which set
 * haveerror, finalize the program through intdestroy and release the desktop. cleanup, destroy and
 * destroythis are the other routes into intdestroy.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ScreenUtility;
import com.veltera.rts.AsKill;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Monitor;
import com.veltera.rts.StopRunException;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.Vector;

import org.zkoss.zhtml.Meta;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.Script;
import org.zkoss.zul.Style;
import org.zkoss.zul.Vbox;
import org.zkoss.zul.Window;

public class InstanceISZK {

    /**
     * Page that receives the program's screens, the error dialog and the final clearing; pageid is
     * read from it once, in the constructor.
     */
    Page                   page;
    String                 prgname;
    String                 pageid;
    /**
     * Desktop captured in init. Every later activate, deactivate and server push change uses it,
     * and cleanup compares its argument to it by identity.
     */
    Desktop                savedesktop;
    /**
     * Program instance created by reflection. intdestroy sets it to null after finalizing it, so a
     * repeated intdestroy finds null and finalizes nothing a second time.
     */
    Object                 theProgram;
    /**
     * Taken from Factory before the program starts and finalized together with the program in
     * intdestroy.
     */
    Monitor                currentMonitor;
    /**
     * Set to true by setError and setLocalError and never reset here. runProgram reads it to
     * decide whether to clear the page and whether its finally block turns server push off.
     */
    boolean                haveerror;
    /**
     * Trace level from veltera.tracelevel, defaulting to -1; the console trace lines print only
     * when it is above 10.
     */
    int                    debugflg;
    /**
     * Program arguments. Each element is cast to String, so a non-String element throws
     * ClassCastException after the class has loaded, which routes the failure to setError.
     */
    Vector                 pvect;

    ZKClientInfo           clientinfo;
    /**
     * Cached lazily in runProgram. The check and the assignment are not synchronized, so two
     * threads can both do the lookup, and the later assignment is the one kept.
     */
    static Class           wd2ClientInfoClass;
    static Class           wd2SessionClass;

    /**
     * p must be non-null because its id is read here; the trace level is fixed for the life of the
     * instance.
     */
    public InstanceISZK(Page p, String s, Vector pv) {
        this.page = p;
        this.prgname = s;
        this.pageid = p.getId();
        this.pvect = pv;
        this.debugflg = Config.getProperty("veltera.tracelevel", -1);
    }

    /**
     * Adds three global JavaScript functions to the page. getfontvalue(family, size, style,
     * weight, element) measures a span holding "1234567890" in that font and a one-inch div, then
     * sends the results back through the element.
     */
    public void initScript() {
        Script script = new Script();
        String str = "function getfontvalue()";

        str += " {";
        str += "  var argv = getfontvalue.arguments;";
        str += "  var h = document.getElementsByTagName('BODY')[0];";
        str += "  var d = document.createElement('DIV');";
        str += "  var s = document.createElement('SPAN');";
        str += "  d.appendChild(s);";
        str += "  d.style.fontFamily = argv[0];";
        str += "  d.style.fontSize = argv[1];";
        str += "  d.style.fontStyle = argv[2];";
        str += "  d.style.fontWeight = argv[3];";
        str += "  s.style.fontFamily = argv[0];";
        str += "  s.style.fontSize  = argv[1];";
        str += "  s.style.fontStyle = argv[2];";
        str += "  s.style.fontWeight = argv[3];";
        str += "  s.innerHTML        = '1234567890';";
        str += "  h.appendChild(d);";
        str += "  var defaultWidth   = s.offsetWidth;";
        str += "  var defaultHeight  = s.offsetHeight;";
        str += "  d.removeChild(s);";
        str += "  h.removeChild(d);";
        str += "  var _dpi = document.createElement('DIV');";
        str += "  _dpi.style.width='1in';";
        str += "  _dpi.style.height='1in';";
        str += "  h.appendChild(_dpi);";
        str += "  var _dpiX = _dpi.offsetWidth;";
        str += "  var _dpiY = _dpi.offsetHeight;";
        str += "  h.removeChild(_dpi);";
        // Result format, for example "_ff:Arial;_fs:12px;_fw:80;_fh:15;_s_X:96;_s_Y:96;" for a
        // text width of 80, a text height of 15 and 96 pixels per inch; each key ends with a colon
        // and each value with a semicolon.
        str += "  var sssval = '_ff:'+argv[0]+';_fs:'+argv[1]+';_fw:'+defaultWidth+';_fh:'+defaultHeight+';_s_X:'+_dpiX+';_s_Y:'+_dpiY+';';";
        str += "  argv[4].value = sssval;";
        // Firing blur and then change makes the ZK input report its new value to the server.
        // createEvent is used where the browser has it, and fireEvent is the fallback for browsers
        // that offer only createEventObject.
        str += "  if (document.createEvent) {";
        str += "    var evt = document.createEvent('HTMLEvents');";
        str += "    evt.initEvent( 'blur', false, false);";
        str += "    argv[4].dispatchEvent(evt);";
        str += "    var evt2 = document.createEvent('HTMLEvents');";
        str += "    evt2.initEvent( 'change', false, false);";
        str += "    argv[4].dispatchEvent(evt2);";
        str += "  } else if (document.createEventObject) {";
        str += "    argv[4].fireEvent('onblur');";
        str += "    argv[4].fireEvent('onchange');";
        str += "  }";
        str += " }";

        script.setContent(str);
        script.setPage(page);

        // myalert(text) only shows a browser alert; nothing is sent back to the server.
        Script scriptalert = new Script();
        String stralert = "function myalert()";

        stralert += " {";
        stralert += "  var argv = myalert.arguments;";
        stralert += "  alert(argv[0]);";
        stralert += " }";

        scriptalert.setContent(stralert);
        scriptalert.setPage(page);

        // myconfirm(text, element) stores the user's OK or Cancel answer as the element's value
        // ("true" or "false" once assigned to an input) and fires the same two events, so the
        // server receives the choice.
        Script scriptconfirm = new Script();
        String strconfirm = "function myconfirm()";

        strconfirm += " {";
        strconfirm += "  var argv = myconfirm.arguments;";
        strconfirm += "  var sssval = confirm(argv[0]);";
        strconfirm += "  argv[1].value = sssval;";
        strconfirm += "  if (document.createEvent) {";
        strconfirm += "    var evt = document.createEvent('HTMLEvents');";
        strconfirm += "    evt.initEvent( 'blur', false, false);";
        strconfirm += "    argv[1].dispatchEvent(evt);";
        strconfirm += "    var evt2 = document.createEvent('HTMLEvents');";
        strconfirm += "    evt2.initEvent( 'change', false, false);";
        strconfirm += "    argv[1].dispatchEvent(evt2);";
        strconfirm += "  } else if (document.createEventObject) {";
        strconfirm += "    argv[1].fireEvent('onblur');";
        strconfirm += "    argv[1].fireEvent('onchange');";
        strconfirm += "  }";
        strconfirm += " }";

        scriptconfirm.setContent(strconfirm);
        scriptconfirm.setPage(page);

    }

    /**
     * Only init calls this, and only for clients that ZKClientInfo reports as mobile, so desktop
     * browsers get no viewport tag.
     */
    public void initMeta() {

        Meta meta = new Meta();
        meta.setDynamicProperty("name", "viewport");
        meta.setDynamicProperty("content", "width=device-width");
        meta.setPage(page);

    }

    /**
     * Removes padding and borders from ZK grid row cells so that rows built by the program sit
     * edge to edge.
     */
    public void initStyle() {
        Style style = new Style();
        style.setDynamic(true);
        String strstyle = "";
        strstyle += "div.z-row-cnt {border:0;padding:0; }";
        strstyle += "tr.z-row td.z-row-inner {";
        strstyle += "                         padding:0px;";
        strstyle += "                         border-left:0px;";
        strstyle += "                         border-right:0px;";
        strstyle += "                         border-bottom:0px;";
        strstyle += "                         border-top:0px;";
        strstyle += "                        }";
        strstyle += "td.z-row-inner {";
        strstyle += "                padding:0px;";
        strstyle += "               }";

        style.setContent(strstyle);
        style.setPage(page);

        // The external stylesheet is linked only while a ZK execution is current; the inline rules
        // above are added in every case.
        if (Executions.getCurrent() != null) {

            Style stylecss = new Style();
            stylecss.setDynamic(true);

            stylecss.setDynamic(true);
            stylecss.setSrc("/resource/css/iscobolwd2.css");
            stylecss.setPage(page);

        }

    }

    /**
     * Loads the program with the thread's context class loader, which Wd2ClientThread inherits
     * from the thread that ran init. If mia is still null, loading failed and setLocalError shows
     * an in-page dialog. Any later failure, including newInstance, goes to setError.
     * StopRunException is the program's normal STOP RUN exit: haveerror stays false and runProgram
     * then clears the page.
     */
    private void bodyInstanceISZK() {

        int exitCode = 0;
        Object[] linkage = null;
        Class mia = null;

        try {
            // The busy overlay stays up while the program runs; the error paths hide it with
            // showBusy(null, false).
            Clients.showBusy(Config.getProperty("veltera.wd2.wait_message",
                    "Loading... Please wait until this screen is completely loaded."), true);
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            mia = Class.forName(this.prgname, true, cl);

            if (mia != null) {
                this.theProgram = mia.newInstance();
                // With arguments, they are copied into Factory.get().gArgs and linkage stays null.
                // For example, ["A", "B"] becomes gArgs {"A", "B"}. Without arguments, an empty
                // linkage array is passed instead.
                if (pvect != null) {
                    int lenpvect = pvect.size();
                    String[] args = new String[lenpvect];
                    for (int i = 0; i < lenpvect; i++)
                        args[i] = (String) pvect.elementAt(i);

                    Factory.get().gArgs = args;

                    Factory.call(prgname, (VelteraCall) theProgram, linkage, true);
                } else {
                    Factory.call(prgname, (VelteraCall) theProgram, new Object[0], true);
                }
            }
        } catch (StopRunException e) {
        } catch (Exception e) {
            if (mia == null)
                setLocalError(e);
            else
                setError(e);
        }
    }

    /**
     * Builds a class loader from the JVM classpath plus veltera.code_prefix and loads the program
     * through it. The thread's context loader is set to that loader for the call and always
     * restored in finally.
     */
    private void oobodyInstanceISZK() {

        int exitCode = 0;
        Object[] linkage = null;
        Class mia = null;

        String fileSeparator = System.getProperty("file.separator");
        String classpath = System.getProperty("java.class.path");

        String fp = Config.getProperty("veltera.code_prefix", "");
        // The code prefix is appended as one more path entry after the JVM classpath, so that
        // entry is searched last.
        classpath += System.getProperty("path.separator") + fp;

        if (debugflg > 10) {
            System.out.println("ZK InstanceISZK: CODE_PREFIX: java.class.path [" + System.getProperty("java.class.path")
                    + "] after [" + classpath + "]");
        }

        StringTokenizer st = new StringTokenizer(classpath, System.getProperty("path.separator"));
        ClassLoader savecl = Thread.currentThread().getContextClassLoader();
        try {
            if (st.countTokens() > 0) {
                int idx = 0;
                File classFile = null;
                File dir = null;
                // The array is sized from countTokens before any token is consumed, so the loop
                // fills each slot exactly once.
                URL url[] = new URL[st.countTokens()];

                while (st.hasMoreTokens()) {
                    // Appending the separator and "./" turns each entry into a directory path
                    // before it is converted to a URL.
                    String locpath = st.nextToken() + fileSeparator + "./";
                    dir = new File(locpath);
                    if (dir != null) {
                        url[idx++] = dir.toURL();
                        if (debugflg > 10) {
                            System.out.println("ZK InstanceISZK: url load toURL: [" + dir.toURL() + "] toURI.toURL ["
                                    + dir.toURI().toURL() + "]");
                        }
                    }
                }
                // The parent is this class's own loader, so under normal delegation any class that
                // loader can see is loaded from it before the URLs are tried.
                ClassLoader cl = new URLClassLoader(url, this.getClass().getClassLoader());

                if (cl != null) {
                    Thread.currentThread().setContextClassLoader(cl);
                    mia = null;

                    mia = Class.forName(this.prgname, true, cl);

                    if (mia != null) {
                        this.theProgram = mia.newInstance();
                        if (pvect != null) {
                            int lenpvect = pvect.size();
                            String[] args = new String[lenpvect];
                            for (int i = 0; i < lenpvect; i++)
                                args[i] = (String) pvect.elementAt(i);

                            Factory.get().gArgs = args;

                            Factory.call(prgname, (VelteraCall) theProgram, linkage, true);
                        } else {
                            Factory.call(prgname, (VelteraCall) theProgram, new Object[0], true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (mia == null)
                setLocalError(e);
            else
                setError(e);
        } finally {
            // Restores the caller's context loader on success and on failure alike, so the
            // program's loader does not stay attached to this thread.
            Thread.currentThread().setContextClassLoader(savecl);
        }
    }

    /**
     * Must run inside a ZK request: Executions.getCurrent() is dereferenced directly. Server push
     * is enabled before the thread starts because runProgram activates the desktop from outside a
     * request.
     */
    public void init() {
        Desktop dsk = Executions.getCurrent().getDesktop();
        this.savedesktop = dsk;

        clientinfo = new ZKClientInfo(Executions.getCurrent());

        if (clientinfo.isMobile()) {
            initMeta();
        }

        initStyle();

        initScript();

        if (!dsk.isServerPushEnabled()) {
            dsk.enableServerPush(true);
        }

        // The thread id is always 1, so the group name and the sessionId are the same for every
        // instance.
        new Wd2ClientThread(1, dsk).start();
    }

    /**
     * Body of the program thread. It must activate the desktop before it touches components, and
     * its finally block always deactivates the desktop and drops the program reference.
     */
    protected void runProgram(Desktop dsk) {

        try {
            Executions.activate(dsk);

            if (debugflg > 10)
                System.out.println("ZK: InstanceZK:Start [" + this.prgname + "] dsk [" + dsk + "] page ["
                        + this.page + "] thread [" + Thread.currentThread() + "]");

            if (clientinfo != null) {

                // The client info is registered under the WD2ClientInfo class object, which is
                // looked up by name once and then reused from the static cache.
                VelteraSystem.set((wd2ClientInfoClass == null ? wd2ClientInfoClass = classForName("com.veltera.gui.client.WD2ClientInfo")
                        : wd2ClientInfoClass), clientinfo);
            }

            ZKSession clientsession = new ZKSession(dsk);

            VelteraSystem.set((wd2SessionClass == null ? wd2SessionClass = classForName("com.veltera.gui.client.WD2Session")
                    : wd2SessionClass), clientsession);

            // Captured before the program runs so that intdestroy can finalize the same monitor
            // later.
            this.currentMonitor = Factory.getCurrentMonitor();

            ScreenUtility.setGuiFactory();

            this.bodyInstanceISZK();

            // Only a normal end reaches this clearing step. The page title becomes "_" and every
            // component is removed, while an error leaves the page to the error display.
            if (!this.haveerror) {
                Executions.activate(dsk);
                this.page.setTitle("_");
                this.page.removeComponents();
            }

            if (debugflg > 10)
                System.out.println("ZK: InstanceZK:Stop [" + this.prgname + "] dsk [" + dsk + "] page ["
                        + this.page + "] thread [" + Thread.currentThread() + "] error [" + this.haveerror + "]");
        } catch (Exception e) {
            setError(e);
        } finally {

            if (debugflg > 10)
                System.out.println("ZK: InstanceZK:finally [" + this.prgname + "] dsk [" + dsk + "] page ["
                        + this.page + "] thread [" + Thread.currentThread() + "] error [" + this.haveerror + "]");
            Executions.deactivate(dsk);
            // Error paths turn server push off themselves, so it is turned off here only after a
            // normal end.
            if (!this.haveerror)
                dsk.enableServerPush(false);
            this.theProgram = null;
        }

    }

    /**
     * Alternative start that builds a loader from the current directory plus one directory named
     * in the code. It pushes the program onto Factory's active calls and invokes call directly,
     * with no busy message, arguments, client info or session registration; any exception goes to
     * setError.
     */
    public void init2() {

        try {
            int exitCode = 0;
            Object[] linkage = null;

            ScreenUtility.setGuiFactory();

            String fileSeparator = System.getProperty("file.separator");
            String classpath = System.getProperty("java.class.path");
            classpath = "./" + System.getProperty("path.separator") + "/home/user/TEST/testjava/apptest";
            StringTokenizer st = new StringTokenizer(classpath, System.getProperty("path.separator"));

            if (st.countTokens() > 0) {
                int idx = 0;
                File classFile = null;
                File dir = null;
                URL url[] = new URL[st.countTokens()];

                while (st.hasMoreTokens()) {
                    String locpath = st.nextToken() + fileSeparator + "./";
                    dir = new File(locpath);
                    if (dir != null)
                        url[idx++] = dir.toURL();
                }

                ClassLoader cl = new URLClassLoader(url, this.getClass().getClassLoader());

                if (cl == null)
                    return;

                Class mia = Class.forName(this.prgname, true, cl);
                if (mia != null) {
                    this.theProgram = mia.newInstance();
                    Factory.activeCallsPush(theProgram, new Object[0]);
                    ((com.veltera.rts.VelteraCall) theProgram).call(linkage);
                }
            }
        } catch (Exception e) {
            setError(e);
        }

    }

    /**
     * Acts only when d is the very desktop saved in init and ignores any other desktop. Failures
     * from deactivate or enableServerPush are swallowed, so the call returns normally.
     */
    public void cleanup(Desktop d) {

        if (debugflg > 10)
            System.out.println("ZK CLEANUP: " + this.getClass().getName() + " d [" + d + "] prg [" + prgname
                    + "] theProgram [" + theProgram + "] dsk [" + savedesktop + "]  thread [" + Thread.currentThread()
                    + "] alive [" + savedesktop.isAlive() + "]");

        if (d == savedesktop) {
            intdestroy();
            if (savedesktop != null) {
                if (savedesktop.isAlive()) {
                    try {
                        Executions.deactivate(savedesktop);
                        savedesktop.enableServerPush(false);
                    } catch (Exception ee) {
                    }
                }
            }
        }
    }

    /**
     * STOP RUN, on the program's own thread: the program is finalized, and the desktop is left as
     * it is, so runProgram, where that thread returns, clears the page and then releases the
     * desktop and turns server push off.
     */
    public void destroythis() {
        intdestroy();
    }

    /**
     * Same teardown as cleanup, but without the desktop identity check.
     */
    public void destroy() {

        if (debugflg > 10)
            System.out.println("ZK DESTROY: " + this.getClass().getName() + " prg [" + prgname + "] theProgram ["
                    + theProgram + "] dsk [" + savedesktop + "]  thread [" + Thread.currentThread() + "] alive ["
                    + savedesktop.isAlive() + "] pushenab [" + savedesktop.isServerPushEnabled() + "]");

        intdestroy();

        if (savedesktop != null) {
            if (savedesktop.isAlive()) {

                try {
                    Executions.deactivate(savedesktop);
                    savedesktop.enableServerPush(false);
                } catch (Exception ee) {
                }
            }
        }

    }

    /**
     * The monitor is finalized only when a program instance existed. Setting theProgram to null
     * makes later calls from the other teardown paths do nothing beyond tracing.
     */
    private void intdestroy() {

        if (debugflg > 10)
            System.out.println("ZK: " + this.getClass().getName() + ":Destroy [" + this.prgname + "] theProgram ["
                    + this.theProgram + "] dsk [" + this.savedesktop + "]  thread [" + Thread.currentThread()
                    + "] alive [" + savedesktop.isAlive() + "] currentMonitor [" + currentMonitor + "]");

        if (this.theProgram != null) {
            ((com.veltera.rts.VelteraCall) this.theProgram).finalize();
            if (currentMonitor != null)
                currentMonitor.finalize();
        }
        this.theProgram = null;

        if (debugflg > 10)
            System.out.println("ZK: InstanceZK:end Destroy [" + this.prgname + "] dsk [" + this.savedesktop
                    + "] thread [" + Thread.currentThread() + "] alive [" + savedesktop.isAlive() + "]");

    }

    /**
     * Activates the desktop from this thread so that the busy overlay can be hidden and
     * Factory.errorShow can draw on the page. If activation fails, errorShow is still tried but
     * the overlay is left as it is. For a dead desktop the error is only traced.
     */
    private void setError(Exception e) {

        boolean error = false;

        if (debugflg > 10)
            System.out.println("InstanceISZK: setError prg [" + this.prgname + "] page [" + page.getRequestPath()
                    + "] msg [" + e.getMessage() + "] exc [" + e + "]");

        this.haveerror = true;

        if (savedesktop != null && savedesktop.isAlive()) {
            try {
                Executions.activate(savedesktop);
            } catch (Exception ee) {
                error = true;
            }

            if (!error) {
                try {
                    Clients.showBusy(null, false);
                    Factory.errorShow(e, false);
                } catch (Exception ee) {
                    if (debugflg > 10)
                        System.out.println("InstanceISZK: 3 setError prg [" + this.prgname + "] page ["
                                + page.getRequestPath() + "] msg [" + e.getMessage() + "] exc [" + e + "]");
                }
            } else {
                try {
                    Factory.errorShow(e, false);
                } catch (Exception ee) {
                    if (debugflg > 10)
                        System.out.println("InstanceISZK: 4 setError prg [" + this.prgname + "] page ["
                                + page.getRequestPath() + "] msg [" + e.getMessage() + "] exc [" + e + "]");
                }

            }

        } else {
            if (debugflg > 10)
                System.out.println("InstanceISZK: setError prg [" + this.prgname + "] page [" + page.getRequestPath()
                        + "] msg [" + e.getMessage() + "] exc [" + e + "]");

        }

        // The program is finalized after the error has been shown, and only then is the desktop
        // released.
        intdestroy();

        if (savedesktop != null) {
            if (savedesktop.isAlive()) {
                try {
                    Executions.deactivate(savedesktop);
                } catch (Exception ee) {
                    error = true;
                }

                // error carries over from the activation step. If activate threw earlier, error
                // stays true, so the server push step is skipped even when deactivate succeeds.
                if (!error) {
                    try {
                        savedesktop.enableServerPush(false);
                    } catch (IllegalStateException ee) {
                        error = true;
                    }

                }
            }
        }

        this.theProgram = null;
    }

    /**
     * Reports a load failure inside the page itself as a modal window listing the program, the
     * request path, the message and the exception. The desktop is activated first, and a failure
     * there is ignored.
     */
    private void setLocalError(Exception e) {

        if (debugflg > 10)
            System.out.println("InstanceISZK: setLocalError prg [" + this.prgname + "] page [" + page.getRequestPath()
                    + "] msg [" + e.getMessage() + "] exc [" + e + "]");

        this.haveerror = true;

        if (savedesktop != null) {
            if (savedesktop.isAlive()) {
                try {
                    Executions.activate(savedesktop);
                } catch (Exception ee) {
                }
            }
        }

        try {
            Clients.showBusy(null, false);
        } catch (Exception ee) {
        }

        this.page.setTitle("Veltera Exception");

        final Window w = new Window("IsZK Error", "normal", true);
        w.setSizable(true);
        Vbox vb = new Vbox();
        vb.setParent(w);
        (new Label("Program: " + this.prgname)).setParent(vb);
        (new Label("PageRequest: " + this.page.getRequestPath())).setParent(vb);
        (new Label("Message: " + e.getMessage())).setParent(vb);
        (new Label("Exception: " + e)).setParent(vb);
        Button b = new Button("OK");
        // Runs later, as a normal ZK event. It closes the window, finalizes whatever was created
        // and clears the page the same way a normal end does.
        b.addEventListener("onClick", new EventListener() {
            public void onEvent(Event evt) {
                w.detach();

                intdestroy();
                try {
                    Executions.deactivate(savedesktop);
                    savedesktop.enableServerPush(false);
                } catch (Exception ee) {
                }

                page.setTitle("_");
                page.removeComponents();
            }
        });

        b.setParent(vb);

        w.setPage(this.page);
        // Posting onModal makes the window modal when the event is processed, not at this moment.
        Events.postEvent("onModal", w, null);

        // Gives up this thread's hold on the desktop after the window has been queued, and stops
        // server push.
        if (savedesktop != null) {
            if (savedesktop.isAlive()) {
                try {
                    Executions.deactivate(savedesktop);
                } catch (Exception ee) {
                }
                savedesktop.enableServerPush(false);

            }
        }
    }

    public Desktop getDesktop() {
        return savedesktop;
    }

    /**
     * Thread group of the program thread. Through AsKill, kill ignores the exit code and runs
     * destroythis. The session id is simply the id given at construction.
     */
    public class Wd2ThreadGroup extends ThreadGroup implements AsKill {
        final int sessionId;

        Wd2ThreadGroup(int id) {
            super("Wd2VelteraThreadGroup-" + id);
            sessionId = id;
        }

        public void kill(int xCode) {
            destroythis();
        }

        public int getSessionId() {
            return sessionId;
        }
    }

    /**
     * Carries the desktop saved by init to runProgram, running inside its own Wd2ThreadGroup.
     */
    private class Wd2ClientThread extends Thread {

        Desktop dsk;

        public Wd2ClientThread(int id, Desktop s) {
            super(new Wd2ThreadGroup(id), "Wd2VelteraThread-" + id);
            dsk = s;
        }

        public void run() {
            runProgram(dsk);
        }
    }

    /**
     * On garbage collection, releases a desktop that is still alive. Each step is guarded
     * separately, so a failed deactivate does not skip turning server push off.
     */
    protected void finalize() throws Throwable {

        if (debugflg > 10)
            System.out.println("ZK: InstanceZK: finalize [" + this.prgname + "] dsk [" + this.savedesktop
                    + "] thread [" + Thread.currentThread() + "] alive [" + savedesktop.isAlive() + "]");

        if (savedesktop != null) {
            if (savedesktop.isAlive()) {
                try {
                    Executions.deactivate(savedesktop);
                } catch (Exception ee) {
                }

                try {
                    savedesktop.enableServerPush(false);
                } catch (Exception ee) {
                }

            }
        }

        super.finalize();
    }

    // Loads a class by name, turning a missing class into an unchecked NoClassDefFoundError
    static Class classForName(final String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException cnfe) {
                // initCause keeps the ClassNotFoundException as the cause. The outer catch passes
                // this error, and any other Throwable from forName, on unchanged.
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so callers need no throws clause. The
     * cast is erased at run time, so the original Throwable propagates as it is. The return type
     * lets callers write "throw rethrowUnchecked(t)", although the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
