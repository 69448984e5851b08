package com.veltera.gui.server;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.Navigable;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntArrayInt;
import com.veltera.gui.ParamElementVector;
import com.veltera.gui.ParamVector;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import java.io.IOException;
import java.util.Vector;

abstract public class BaseGUIControl
        implements Constants, Cloneable, RuntimeErrorsNumbers, Handle, Navigable {
    /**
     * Line or column attribute entry: name, sign and value.
     */
    public class GroupAttributes {
        boolean signMinus;

        boolean signPlus;

        Object value;

        String name;

        public GroupAttributes(String n, boolean sp, boolean sm, Object v) {
            signPlus = sp;
            signMinus = sm;
            value = v;
            name = n;
        }

        /**
         * The two-argument form records an entry with neither sign set.
         */
        public GroupAttributes(String n, Object v) {
            this(n, false, false, v);
        }
    }


    protected int controlPeerServerId;

    int controlPeerType;

    private int operationTime;

    DisplayWindow parentWindow;

    private SubWindow parentSubwindow;

    CobolGUIEnvironment statusEnv;

    private int controlValue;

    private int screenCntrlVal;

    private boolean activeDisplay;

    private boolean activeAccept;

    ColorCmp color;

    private boolean changeStyle = true;

    private int id;

    private CobValue idCV;

    private CobValue cobolComponentPicture;

    /**
     * Returns the exception procedure to run for the given accept status.
     */
    public ProcedureObject getExceptionProc(CobolRecordAccept cra) {
        // For a self-acting control, the procedure comes from the control named by the accept
        // status. Without one, this control is used only when its window has an active control.
        // Otherwise the own exception procedure applies only to an exception or
        // generated-exception status. Null means none.
        ProcedureObject result = null;
        if (isSelfAct()) {
            BaseGUIControl controlFrom = cra.getControlFROM();
            if (controlFrom == null) {
                if (parentWindow != null) {
                    controlFrom = this;
                    if (parentWindow.getActiveControl() == null) {
                        controlFrom = null;
                    }
                }
            }
            if (controlFrom != null) {
                result = controlFrom.getExceptionProc();
            }
        } else if (cra.isException() || cra.getExceptionGenerated()) {
            result = exceptionProc;
        }
        return result;
    }

    public ProcedureObject getProc(CobolRecordAccept cra) {
        ProcedureObject result = null;
        // The event procedure is returned only for event statuses; otherwise the result is null.
        if (cra.isEvent()) {
            result = eventProc;
        }
        return result;
    }

    public ProcedureObject getProc(CobolAcceptEvent evt) {
        CobolRecordAccept cra = evt.getAcceptStatus();
        return getProc(cra);
    }

    public int getComponentType() {
        return controlPeerType;
    }

    public void setActiveDisplay(boolean al) {
        activeDisplay = al;
        // Turning display on also resets the updated-attribute tracking.
        if (al) {
            resetUpdatedAttributes();
        }
    }

    public boolean getActiveDisplay() {
        return activeDisplay;
    }

    public void intsetActiveAccept(boolean al) {
        activeAccept = al;
    }

    public void setActiveAccept(boolean al) {
        setActiveAccept(null, al, (ParamVector) null);
    }

    void setScreenInterfaceVars(CobolVar ks, CobolVar sC, CobolVar es,
            BeanContainer beanCnt) {
        setScreenInterfaceVars((ICobolVar) ks, (ICobolVar) sC, (ICobolVar) es,
                beanCnt);
    }

    /**
     * No-op by default; the CobolVar overload only casts and forwards here.
     */
    void setScreenInterfaceVars(ICobolVar ks, ICobolVar sC, ICobolVar es,
            BeanContainer beanCnt) {
        // empty by default
    }

    public int fireJavaBeanEvent(RemoteRecordAccept rra) {
        return 0;
    }

    /**
     * Turn the control active or not.
     * 
     * @param al
     *            The new state of the accept.
     * 
     * @param parent
     *            parent of this control for accept activation.
     */
    public void setActiveAccept(BaseGUIControl parent, boolean al,
            ParamVector param) {
        // && binds tighter than ||, so the peer is used for a valid remote control, or for type 0
        // with no parent; any other control is forced inactive without telling the peer.
        if (isValidRemoteControl() || controlPeerType == 0 && parent == null) {
            // The peer is notified only when the state actually changes, so repeated calls with
            // the same flag send nothing.
            if (activeAccept != al) {
                activeAccept = al;
                try {
                    controlPeersetActiveAccept(parent, activeAccept, param);
                } catch (IOException e) {
                    ScreenUtility.handleIOException(e);
                }
            }
        } else {
            activeAccept = false;
        }
        // Runs on every deactivation, including when the control was already inactive or not
        // eligible.
        if (!al) {
            skipnextclicked = false;
            restoreCobolComponentI();
        }
    }

    /**
     * Returns true if the accept is active.
     */
    public boolean getActiveAccept() {
        return activeAccept;
    }

    protected ICobolVar getCobolComponent(int type) {
        // 0 selects the input variable; every other value selects the output one.
        if (type == 0) {
            return getCobolComponentI();
        }
        return getCobolComponentO();
    }

    /**
     * Set the picture attribute on a variable using the component.
     */
    public void setCobolComponentPicture(CobolVar cv) {
        setCobolComponentPicture((CobValue) cv);
    }

    /**
     * Set the picture attribute on a variable using the component.
     */
    public void setCobolComponentPicture(CobValue cv) {
        cobolComponentPicture = cv;
    }

    /**
     * Returns the picture attribute on a variable using the component.
     */
    public ICobolVar getCobolComponentPicture() {
        // Null when no picture variable has been set.
        return cobolComponentPicture != null ? cobolComponentPicture.ieval()
                : null;
    }

    /**
     * Set the identifier for this component.
     * 
     * @param id
     *            the id.
     */
    public BaseGUIControl setId(float id) {
        // The cast truncates toward zero: 3.9 gives 3 and -1.5 gives -1.
        this.id = (int) id;
        return this;
    }

    /**
     * Set the identifier for this component.
     * 
     * @param i
     *            the id.
     */
    public BaseGUIControl setId(int i) {
        id = i;
        return this;
    }

    /**
     * Set the identifier for this component.
     * 
     * @param i
     *            the id.
     */
    public BaseGUIControl setId(CobolVar i) {
        return setId((CobValue) i);
    }

    /**
     * Set the identifier for this component.
     * 
     * @param i
     *            the id.
     */
    public BaseGUIControl setId(CobValue i) {
        // The variable is kept so getId can re-read it, and the id is also taken from its current
        // value now.
        idCV = i;
        setId(idCV.toint());
        return this;
    }

    public BaseGUIControl getId(CobolVar cv) {
        return getId((CobValue) cv);
    }

    public BaseGUIControl getId(CobValue cv) {
        // Writes the current id, re-read from any bound variable, into cv.
        cv.ieval().set(getId());
        return this;
    }

    /**
     * gets the identifier for this component.
     * 
     * @return the id.
     */
    public int getId() {
        // When an id variable is bound, the id is re-read from it on every call, so it follows
        // later changes to that variable; intGetId returns the cached value without re-reading.
        if (idCV != null) {
            setId(idCV.toint());
        }
        return id;
    }

    private void displaysetID() {
        // Fills the id from the variable only when no numeric id has been set yet (id is 0).
        if (id == 0 && idCV != null) {
            setId(idCV.toint());
        }
    }

    /**
     * gets the identifier for this component. Used internally reduce
     * calculation.
     * 
     * @return the id.
     */
    int intGetId() {
        return id;
    }

    public ICobolVar getIdCV() {
        return idCV != null ? idCV.ieval() : null;
    }

    /**
     * Save the control value.
     * 
     * @param i
     *            The value for this control
     */
    public BaseGUIControl setControlValue(int i) {
        controlValue = i;
        return this;
    }

    public int getControlValue() {
        return controlValue;
    }

    public int getScreenCntrlVal() {
        return screenCntrlVal;
    }

    public void setScreenCntrlVal(int i) {
        screenCntrlVal = i;
    }

    /**
     * Set the output cobol component.
     * 
     * @param jc
     *            the cobol component
     */
    public BaseGUIControl setFrom(CobolVar jc) {
        return setFrom((CobValue) jc);
    }

    /**
     * Set the output cobol component.
     * 
     * @param jc
     *            the cobol component
     */
    public BaseGUIControl setFrom(CobValue jc) {
        setFrom(jc, "NO_TABLE");
        return this;
    }

    public BaseGUIControl setFrom(CobolVar jc, String tableOrMultiple) {
        return setFrom((CobValue) jc, tableOrMultiple);
    }

    public BaseGUIControl setFrom(CobValue jc, String tableOrMultiple) {
        boolean tabmul = false;
        // Only "TABLE" or "MULTIPLE", in any case, mark the binding as table-or-multiple;
        // "NO_TABLE" and any other text do not. A null mode throws NullPointerException.
        if (tableOrMultiple.equalsIgnoreCase("TABLE")
                || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
            tabmul = true;
        }
        cobolComponentO = jc;
        multipleO = tabmul;
        return this;
    }

    public BaseGUIControl setTo(CobolVar jc) {
        return setTo((CobValue) jc);
    }

    public BaseGUIControl setTo(CobValue jc) {
        setTo(jc, "NO_TABLE");
        return this;
    }

    public BaseGUIControl setTo(CobolVar jc, String tableOrMultiple) {
        return setTo((CobValue) jc, tableOrMultiple);
    }

    public BaseGUIControl setTo(CobValue jc, String tableOrMultiple) {
        boolean tabmul = false;
        // The same mode rule as setFrom, applied to the input side.
        if (tableOrMultiple.equalsIgnoreCase("TABLE")
                || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
            tabmul = true;
        }
        cobolComponentI = jc;
        multipleI = tabmul;
        return this;
    }

    public BaseGUIControl setUsing(CobolVar jc, String tableOrMultiple) {
        return setUsing((CobValue) jc, tableOrMultiple);
    }

    public BaseGUIControl setUsing(CobValue jc, String tableOrMultiple) {
        setUsing(jc, tableOrMultiple, (CobValue) null);
        return this;
    }

    public BaseGUIControl setUsing(CobolVar jc, String tableOrMultiple,
            CobolVar len) {
        return setUsing((CobValue) jc, tableOrMultiple, (CobValue) len);
    }

    public BaseGUIControl setUsing(CobValue jc, String tableOrMultiple,
            CobolVar len) {
        return setUsing(jc, tableOrMultiple, (CobValue) len);
    }

    public BaseGUIControl setUsing(CobolVar jc, String tableOrMultiple,
            CobValue len) {
        return setUsing((CobValue) jc, tableOrMultiple, len);
    }

    /**
     * Routes a USING variable by operation time. At operation time 8 it fills only the
     * modify-output slots. On a non-clone whose last clone is alive and attached to a window, it
     * acts on that clone. Otherwise it binds the same variable and length to both input and
     * output.
     */
    public BaseGUIControl setUsing(CobValue jc, String tableOrMultiple,
            CobValue len) {
        // multipleOMODIFY is only ever set to true here and never reset, so a later call with a
        // non-table mode leaves it true.
        if (operationTime == 8) {
            cobolComponentOMODIFY = jc;
		    // A non-final variable is copied into temporaryPicture; a final one clears it, so no
		    // copy from an earlier modify survives.
		    if (!jc.isFinal()) {
		        temporaryPicture = jc.ieval().intICopy();
		    } else {
		        temporaryPicture = null;
		    }
		    cobolLENGTHComponentOMODIFY = len;
            if (tableOrMultiple.equalsIgnoreCase("TABLE")
                    || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
                multipleOMODIFY = true;
            }
        } else if (!isClone() && getLastClone() != null
                && !getLastClone().isDestroyed()
                && getLastClone().getParentBGW() != null) {
            // With a handle, the clone takes the same operation time and binding and rebuilds its
            // size parameters. The result is then queued on the clone's parent window as element
            // 1026, carrying the clone's peer id.
            if (handle != null) {
                BaseGUIControl bgclc = getLastClone();
                bgclc.setOperationTime(operationTime);
                bgclc.setUsing(jc, tableOrMultiple, len);
                // loadparams must be true around displaysetSize so its parameters land in paramCS;
                // it is reset right after so later calls do not add to this batch.
                bgclc.loadparams = true;
                bgclc.displaysetSize();
                bgclc.loadparams = false;
                bgclc.getParentBGW().getParamCSWindow()
                        .addElement(
                                new ParamElementVector((short) 1026,
                                        bgclc.controlPeerServerId, bgclc.paramCS));
            } else if (jc == null || jc == cobolComponentI) {
                return this;
            } else {
                BaseGUIControl bgclc = getLastClone();
                if (bgclc != null) {
                    // The clone's previous input variable is kept in saveCCI before being
                    // replaced.
                    bgclc.saveCCI = bgclc.cobolComponentI;
                    bgclc.cobolComponentI = jc;
				}
            }
        } else {
            boolean tabmul = false;
            if (tableOrMultiple.equalsIgnoreCase("TABLE")
                    || tableOrMultiple.equalsIgnoreCase("MULTIPLE")) {
                tabmul = true;
            }
            cobolComponentI = jc;
            cobolComponentO = jc;
		    cobolLENGTHComponentI = len;
		    cobolLENGTHComponentO = len;
            multipleI = tabmul;
            multipleO = tabmul;
        }
        return this;
    }

    /**
     * Get the auto parameter.
     * 
     * @return true if the auto parameter is set.
     */
    public boolean getAuto() {
        return auto;
    }

    /**
     * Set the auto parameter on the component.
     * 
     * @param flag
     *            if true set the parameter.
     */
    public BaseGUIControl setAuto(boolean flag) {
        auto = flag;
        return this;
    }

    /**
     * Get the noecho parameter.
     * 
     * @return true if the noecho parameter is set.
     */
    public boolean getNoecho() {
        return noEcho;
    }

    public boolean getFull() {
        return full;
    }

    public boolean getRequired() {
        return required;
    }

    public boolean getZeroFill() {
        return zeroFill;
    }

    /**
     * Set the noecho parameter on the component.
     * 
     * @param flag
     *            if true set the parameter.
     */
    public BaseGUIControl setNoecho(boolean flag) {
        noEcho = flag;
        return this;
    }

    public BaseGUIControl modifyNoecho(boolean flag) {
        return setNoecho(flag);
    }

    public BaseGUIControl setFull(boolean flag) {
        full = flag;
        return this;
    }

    public BaseGUIControl setRequired(boolean flag) {
        // Raises changeStyle, unlike the other flag setters here.
        changeStyle = true;
        required = flag;
        return this;
    }

    public BaseGUIControl setZeroFill(boolean flag) {
        zeroFill = flag;
        return this;
    }

    public BaseGUIControl setUnderline(boolean flag) {
        underline = flag;
        return this;
    }

    public boolean getUnderline() {
        return underline;
    }

    public BaseGUIControl setBlink(boolean flag) {
        blink = flag;
        return this;
    }

    public boolean getBlink() {
        return blink;
    }

    public BaseGUIControl setAll(boolean flag) {
        all = flag;
        return this;
    }

    public boolean getAll() {
        return all;
    }

    public boolean getUpdate() {
        // An update is reported only when an output variable is bound.
        return update && cobolComponentO != null;
    }

    public BaseGUIControl setUpdate(boolean flag) {
        update = flag;
        return this;
    }

    public BaseGUIControl setDefault(CobolVar cv) {
        return setDefault((CobValue) cv);
    }

    public BaseGUIControl setDefault(CobValue cv) {
        // Update is turned on even when cv is null; the output variable already bound then stays.
        setUpdate(true);
        if (cv != null) {
            cobolComponentO = cv;
        }
        return this;
    }

    public BaseGUIControl setReverse(float rev) {
        // Any non-zero value, negative included, turns reverse on.
        if (rev == 0) {
            setReverse(false);
        } else {
            setReverse(true);
        }
        return this;
    }

    public BaseGUIControl setReverse(CobolVar v) {
        return setReverse((CobValue) v);
    }

    public BaseGUIControl setReverse(CobValue v) {
        // At operation time 0 the variable is only kept in reverseCV. Later calls convert it
        // immediately, and null leaves reverse unchanged.
        if (operationTime == 0) {
            reverseCV = v;
        } else {
            if (v != null) {
                setReverse(v.tofloat());
            }
        }
        return this;
    }

    public BaseGUIControl setReverse(boolean flag) {
        // color must already be set, since the flag is also pushed into it.
        color.setReverse(flag);
        reverse = flag;
        return this;
    }

    public BaseGUIControl setBeep(boolean flag) {
        beep = flag;
        return this;
    }

    public BaseGUIControl setEraseEol() {
        erase = 2;
        changeErase = true;
        return this;
    }

    public BaseGUIControl setEraseEos() {
        erase = 1;
        changeErase = true;
        return this;
    }

    public BaseGUIControl setEraseScreen() {
        erase = 3;
        changeErase = true;
        return this;
    }

    public BaseGUIControl setErase(int flag) {
        // The change flag is raised only when the value differs. setEraseEol, setEraseEos and
        // setEraseScreen always raise it, storing 2, 1 and 3.
        if (flag != erase) {
            erase = flag;
            changeErase = true;
        }
        return this;
    }

    public int getErase() {
        return erase;
    }

    public BaseGUIControl setScroll(boolean down, CobolVar lines) {
        return setScroll(down, (CobValue) lines);
    }

    public BaseGUIControl setScroll(boolean down, CobValue lines) {
        // A null count scrolls one line. Direction is kept in the sign, so down with 3 lines gives
        // -3.
        if (lines == null) {
            scrollLines = 1;
        } else {
            scrollLines = lines.toint();
        }
        if (down) {
            scrollLines = -scrollLines;
        }
        return this;
    }

    public void displaysetErase() {
        // Erase wins over scroll: a scroll parameter is emitted only when erase is 0. Parameters
        // are added only while loadparams is set; a missing loadparams prints a warning for erase
        // and is silently skipped for scroll.
        if (erase > 0) {
            if (loadparams) {
                int[] arrayfield = null;
                arrayfield = getDirectParent().loadEraseField(this);
                paramCS.add(new ParamElementIntArrayInt(
                        (short) 2036, erase, arrayfield));
			} else {
				System.out.println(new StringBuffer().append("WARNING params out displaysetErase() [").append(name).append("]").toString());
			}
        } else if (scrollLines != 0) { // scroll
            if (loadparams) {
                paramCS.add(new ParamElementInt((short) 2043, scrollLines));
            }
        }
        // Cleared even when nothing was queued, so a pending change is dropped rather than
        // retried.
        changeErase = false;
    }

    public BaseGUIControl setTab(boolean flag) {
        return this;
    }

    public boolean getPrompt() {
        return prompt;
    }

    public BaseGUIControl setPrompt(boolean flag) {
        prompt = flag;
        return this;
    }

    public BaseGUIControl setPromptChar(char pch) {
        return this;
    }

    public BaseGUIControl setAtLineInPixel(boolean b) {
        return this;
    }

    public BaseGUIControl setAtColumnInPixel(boolean b) {
        atColumnInPixel = b;
        return this;
    }

    public BaseGUIControl setAtLineInCell(boolean b) {
        return this;
    }

    public BaseGUIControl setAtColumnInCell(boolean b) {
        return this;
    }

    public BaseGUIControl addLine(CobolVar al) {
        return addLine((CobValue) al);
    }

    public BaseGUIControl addLine(CobValue al) {
        // At operation time 0 the variable itself is stored, so its value is read when the offsets
        // are summed; the entry also goes into the line offset list. At other times the current
        // value is converted now.
        if (operationTime == 0) {
            if (vectAddLines == null) {
                vectAddLines = new Vector();
            }
            vectAddLines.add(al);
            vectOffsetLine.add(new GroupAttributes(name, true, false, al));
            notaddlineattr = false;
        } else {
            if (al != null) {
                addLine(al.tofloat());
            }
        }
        changeAtLine = true;
        return this;
    }

    /**
     * Outside operation time 0 only the change flag is set and no offset is recorded.
     */
    public BaseGUIControl addLine(float al) {
        changeAtLine = true;
        if (operationTime == 0) {
            if (vectAddLines == null) {
                vectAddLines = new Vector();
            }
            vectAddLines.add(new Float(al));
            vectOffsetLine.add(new GroupAttributes(name, true, false,
                    new Float(al)));
            notaddlineattr = false;
        }
        return this;
    }

    public float getAddLines() {
        float result = 0;
        // Floats are summed as stored and variables are read at call time; with no offsets the
        // result is 0. For example, a stored 2 plus a variable holding 3 gives 5.
        for (int i = 0; vectAddLines != null && i < vectAddLines.size(); i++) {
            Object o = vectAddLines.elementAt(i);
            if (o instanceof Float) {
                result = result + ((Float) o).floatValue();
            } else {
                result = result + ((CobValue) o).tofloat();
            }
        }
        return result;
    }

    public BaseGUIControl subLine(CobolVar al) {
        return subLine((CobValue) al);
    }

    public BaseGUIControl subLine(CobValue al) {
        if (operationTime == 0) {
            if (vectSubLines == null) {
                vectSubLines = new Vector();
            }
            vectSubLines.add(al);
            vectOffsetLine.add(new GroupAttributes(name, false, true, al));
            notaddlineattr = false;
        } else {
            if (al != null) {
                subLine(al.tofloat());
            }
        }
        changeAtLine = true;
        return this;
    }

    public BaseGUIControl subLine(float al) {
        if (operationTime == 0) {
            if (vectSubLines == null) {
                vectSubLines = new Vector();
            }
            vectSubLines.add(new Float(al));
            vectOffsetLine.add(new GroupAttributes(name, false, true,
                    new Float(al)));
            notaddlineattr = false;
        }
        changeAtLine = true;
        return this;
    }

    public float getSubLines() {
        float result = 0;
        for (int i = 0; vectSubLines != null && i < vectSubLines.size(); i++) {
            Object o = vectSubLines.elementAt(i);
            if (o instanceof Float) {
                result = result + ((Float) o).floatValue();
            } else {
                result = result + ((CobValue) o).tofloat();
            }
        }
        return result;
    }

    public BaseGUIControl addColumn(CobolVar al) {
        return addColumn((CobValue) al);
    }

    public BaseGUIControl addColumn(CobValue al) {
        if (operationTime == 0) {
            if (vectAddColumns == null) {
                vectAddColumns = new Vector();
                manageSCREEN_COL_PLUS_BASE();
            }
            vectAddColumns.add(al);
            vectOffsetCol.add(new GroupAttributes(name, true, false, al));
            notaddcolattr = false;
        } else {
            if (al != null) {
                addColumn(al.tofloat());
            }
        }
        changeAtColumn = true;
        return this;
    }

    public BaseGUIControl addColumn(float al) {
    changeAtColumn = true;
        if (operationTime == 0) {
            if (vectAddColumns == null) {
                vectAddColumns = new Vector();
                manageSCREEN_COL_PLUS_BASE();
            }
            vectAddColumns.add(new Float(al));
            vectOffsetCol.add(new GroupAttributes(name, true, false,
                    new Float(al)));
            notaddcolattr = false;
        }
        return this;
    }

    private void manageSCREEN_COL_PLUS_BASE() {
        // Runs only when the add-column vector is first created. With a column-plus base of 0, an
        // extra offset of 1 goes in first, so addColumn(4) then sums to 5. Without an environment
        // nothing is added.
        if (statusEnv != null && statusEnv.getScreenColPlusBase() == 0) {
            vectAddColumns.add(new Float(1));
            vectOffsetCol.add(new GroupAttributes(name, true, false,
                    new Float(1)));
        }
    }

    public float getAddColumn() {
        float result = 0;
        for (int i = 0; vectAddColumns != null && i < vectAddColumns.size(); i++) {
            Object o = vectAddColumns.elementAt(i);
            if (o instanceof Float) {
                result = result + ((Float) o).floatValue();
            } else {
                result = result + ((CobValue) o).tofloat();
            }
        }
        return result;
    }

    public BaseGUIControl subColumn(CobolVar al) {
        return subColumn((CobValue) al);
    }

    public BaseGUIControl subColumn(CobValue al) {
        if (operationTime == 0) {
            if (vectSubColumns == null) {
                vectSubColumns = new Vector();
            }
            vectSubColumns.add(al);
            vectOffsetCol.add(new GroupAttributes(name, false, true, al));
            notaddcolattr = false;
        } else {
            if (al != null) {
                subColumn(al.tofloat());
            }
        }
        changeAtColumn = true;
        return this;
    }

    public BaseGUIControl subColumn(float al) {
    changeAtColumn = true;
        if (operationTime == 0) {
            if (vectSubColumns == null) {
                vectSubColumns = new Vector();
            }
            vectSubColumns.add(new Float(al));
            vectOffsetCol.add(new GroupAttributes(name, false, true,
                    new Float(al)));
            notaddcolattr = false;
        }
        return this;
    }

    public float getSubColumn() {
        float result = 0;
        for (int i = 0; vectSubColumns != null && i < vectSubColumns.size(); i++) {
            Object o = vectSubColumns.elementAt(i);
            if (o instanceof Float) {
                result = result + ((Float) o).floatValue();
            } else {
                result = result + ((CobValue) o).tofloat();
            }
        }
        return result;
    }

    public BaseGUIControl setAtLine(float al) {
        atLine = al;
        changeAtLine = true;
        if (operationTime == 0) {
            vectOffsetLine.add(new GroupAttributes(name, new Float(al)));
            notaddlineattr = false;
        }
        return this;
    }

    public BaseGUIControl setAtLine(CobolVar al) {
        return setAtLine((CobValue) al);
    }

    public BaseGUIControl setAtLine(CobValue al) {
        // At operation time 0 the variable is kept and atLine is left unchanged. At other times
        // its value is converted and stored now, and null is ignored.
        if (operationTime == 0) {
			atLineCV = al;
			vectOffsetLine.add(new GroupAttributes(name, al));
			notaddlineattr = false;
		} else {
			if (al != null) {
				setAtLine(al.tofloat());
			}
		}
        changeAtLine = true;
        return this;
    }

    public BaseGUIControl getAtLine(CobolVar al) {
        return getAtLine((CobValue) al);
    }

    public BaseGUIControl getAtLine(CobValue al) {
        // At operation time 4 the line is reported relative to the parent subwindow: with
        // getLine() at 10 and a subwindow at line 3, the result is 10 - 2 = 8. Without a
        // subwindow, or with one at line 0 or below, nothing is subtracted.
        if (operationTime == 4) {
            float pSWAtLine = (parentSubwindow != null && parentSubwindow
                    .getAtLine() > 0) ? parentSubwindow.getAtLine() - 1 : 0;
            al.ieval().set(getLine() - pSWAtLine);
        } else {
            // Otherwise the stored start line is returned, which is -1 until set.
            al.ieval().set(atLine);
        }
        return this;
    }

	protected ProcedureObject eventProc;
	
	/**
	 * Exception handler value.
	 */
	private ProcedureObject exceptionProc;
	
	protected boolean auto;

    private boolean noEcho;

    private boolean full;

    private boolean required;

    private boolean zeroFill;

    private boolean underline;

    private boolean blink;

    private boolean all;

    private CobValue reverseCV;

    private boolean beep;

    private int erase;

    private boolean prompt;

    private boolean update;

    private int scrollLines;

    protected boolean skipnextclicked;

    /**
     * Flags for TABLE or MULTIPLE usage.
     */
    boolean multipleI;

    boolean multipleO;

    boolean multipleOMODIFY;

    /**
     * Variable to control the cobolComponent attached for input.
     */
    private CobValue cobolComponentI;

    private CobValue saveCCI;

    /**
     * Variable to control the cobolComponent attached for output.
     */
    private CobValue cobolComponentO;

    /**
     * Variable to control the cobolComponent attached for modify output.
     */
    private CobValue cobolComponentOMODIFY;
    
    /**
     * Variable to control the length of cobolComponent attached for input.
     */
    private CobValue cobolLENGTHComponentI;
    
    /**
     * Variable to control the length of cobolComponent attached for output.
     */
    private CobValue cobolLENGTHComponentO;

    /**
     * Variable to control the length of cobolComponent attached for modify output.
     */
    private CobValue cobolLENGTHComponentOMODIFY;
    
    /**
     * Temporary variable to save restore the pic.
     */
    private ICobolVar temporaryPicture;

    /**
     * Descriptive Name given by the user for the specific component.
     */
    String name;

    /**
     * This line is set as a starting point for the line attribute.
     */
    protected float atLine = -1;

    /**
     * Internal value for a cobol linenumber in cobol field.
     */
    private CobValue atLineCV;

    /**
     * Flag to indicate if any modification has been occurred on the line value.
     */
    private boolean changeAtLine = true;

    /**
     * Flag to indicate if any modification has been occurred on the column value.
     */
    private boolean changeAtColumn = true;

    /**
     * Offsets added to or subtracted from the line and column.
     */
    private Vector vectAddLines;

    private Vector vectSubLines;

    private Vector vectAddColumns;

    private Vector vectSubColumns;

    private boolean atColumnInPixel;

    private Vector vectOffsetLine = null;

    private Vector vectOffsetCol = null;

    private boolean notaddlineattr = true;

    private boolean notaddcolattr = true;

    private CobValue handle;

    private boolean changeErase;

    private boolean reverse;

    protected boolean loadparams;

    protected ParamVector paramCS;

}
