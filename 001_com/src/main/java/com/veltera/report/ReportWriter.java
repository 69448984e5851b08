/*
 * Drives a COBOL-style report. Groups and their variables are registered through the setters and
 * addVar, and initiate binds the output file and snapshots the control values. Each generate call
 * detects control breaks and page overflow, then prints footings, page headings and control
 * headings before the requested group; terminate prints the remaining footings and releases the
 * file. Page position is _lineCounter, the lines already committed on the page, plus afterAdv, the
 * lines still to advance before the next write: advance moves that pending position and flush
 * writes the record buffer and commits it. Control state lives in cntrlsVal, and ControlsScanner
 * walks its rows.
 */
package com.veltera.report;

import com.veltera.io.CobolFile;
import com.veltera.io.CobolIOException;
import com.veltera.rts.CobValue;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.util.Iterator;
import java.util.Vector;

public class ReportWriter
    implements RuntimeErrorsNumbers
{
    // line values: low bits hold the line number, high bits flag relative (PLUS) or new page (PAGE)
    public static final int LINE_MASK = 0x0FFFFFFF;
    /**
     * Flag on a line value making it relative: its low bits are added to the current position.
     */
    public static final int LINE_PLUS = 0x10000000;
    /**
     * Flag on a line value that starts a new page and then positions at its low bits.
     */
    public static final int LINE_PAGE = 0x20000000;
    private String name;
    private CobolFile file;
    private String fileName;
    private int fileOpt;
    /**
     * Control variables in break order; findControlBreak treats lower indexes as more major.
     */
    private Vector controls = new Vector();
    /**
     * One row per control, built by initiate: [0] the control variable, [1] its bytes as of the
     * last printed group, [2] scratch space for the current bytes while footings print, [3] the
     * sum variable reset when this control breaks, or null.
     */
    private Object[][] cntrlsVal;
    private ReportGroup reportHeading;
    private ReportGroup pageHeading;
    private Vector controlHeadings = new Vector();
    private Vector details = new Vector();
    private Vector controlFootings = new Vector();
    private ReportGroup finalControlFooting;
    private ReportGroup pageFooting;
    private ReportGroup reportFooting;
    /**
     * Flat lists of every variable added to a detail or control footing group, used only to wire
     * sums in initiateSum.
     */
    private Vector allDetailVar = new Vector();
    private Vector allControlFootingVar = new Vector();
    /**
     * Most recently registered group; addVar attaches variables to it, so a group setter must run
     * before that group's variables are added.
     */
    private ReportGroup lastVar;
    private ReportGroup lastDetail;
    private ReportGroup lastControlFooting;
    /**
     * Print line width, and the length of the blank image that clears the record buffer.
     */
    final int lineLimit;
    private int pageSize;
    private int headingLine;
    private int firstDetailLine;
    private int lastDetailLine;
    private int footingLine;
    private ICobolVar line_counter;
    private ICobolVar page_counter;
    private ICobolVar print_switch;
    /**
     * Lines still to advance before the next write; the logical position on the page is
     * _lineCounter plus afterAdv.
     */
    private int afterAdv;
    private int colCounter;
    /**
     * Lines committed on the current page; zero means a fresh page with nothing written yet.
     */
    private int _lineCounter;
    private int pageCounter;
    private byte[] blanks;
    /**
     * Line image of the group being printed, taken from its last variable that has memory; flush
     * copies it into the file buffer and then blanks it.
     */
    private ICobolVar buffer;

    /**
     * Walks the cntrlsVal rows, calling element on each and stopping at the first row where it
     * returns false; subclasses supply the per-row work.
     */
    private abstract class ControlsScanner
    {
        static final int NO_CTRL = -1;
        static final int INVALID = -2;

        int scan() {
            return this.scan( 0 );
        }

        /**
         * Visits rows from the last one down to start and returns the index where element returned
         * false, or start - 1 when every row returned true, which is NO_CTRL for start 0. Example:
         * three rows with start 1 visit indexes 2 then 1 and return 0.
         */
        int scan( int start ) {
            int result = ControlsScanner.NO_CTRL;

            if( cntrlsVal != null ) {
                for( result = cntrlsVal.length - 1; result >= start; result-- ) {
                    if( !this.element( result ) ) {
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * Visits rows from index 0 upward and returns the first index where element returned
         * false, or NO_CTRL when none did or there are no controls.
         */
        int revScan() {
            int result;

            result = ControlsScanner.NO_CTRL;
            if( cntrlsVal != null ) {
                for( result = 0; result < cntrlsVal.length; result++ ) {
                    if( !this.element( result ) ) {
                        break;
                    }
                }
                if( result == cntrlsVal.length ) {
                    result = ControlsScanner.NO_CTRL;
                }
            }
            return result;
        }
        abstract boolean element( int index );
    }

    public ReportWriter( int n ) {
        this( n, 2 );
    }

    /**
     * fOpt is passed to every line write, and the one-argument constructor uses 2; blanks holds n
     * spaces.
     */
    public ReportWriter( int n, int fOpt ) {
        this.fileOpt = fOpt;
        this.lineLimit = n;
        this.blanks = new byte[n];

        for( int i = n - 1; i >= 0; i-- ) {
            blanks[i] = ' ';
        }
    }

    private int lineCounter() {
        return _lineCounter;
    }

    private void lineCounterAdd( int i ) {
        _lineCounter += i;
    }

    private void lineCounterInit() {
        _lineCounter = 0;
    }

    private void lineCounterReset() {
        _lineCounter = 0;
    }

    public ReportWriter setPage( int n ) {
        pageSize = n;
        return this;
    }

    public ReportWriter setHeading( int n ) {
        headingLine = n;
        return this;
    }

    public ReportWriter setFirstDetail( int n ) {
        firstDetailLine = n;
        return this;
    }

    public ReportWriter setLastDetail( int n ) {
        lastDetailLine = n;
        return this;
    }

    public ReportWriter setFooting( int n ) {
        footingLine = n;
        return this;
    }

    /**
     * Appends after the controls already set, so this control counts as more minor than they do.
     */
    public ReportWriter setControl( ICobolVar v ) {
        controls.add( v );
        return this;
    }

    /**
     * Inserts at index 0, ahead of every other control, so findControlBreak treats it as the most
     * major.
     */
    public ReportWriter setFinalControl( ICobolVar v ) {
        controls.add( 0, v );
        return this;
    }

    /**
     * line positions the group before its variables print and nxtGrp is applied after it; both use
     * the LINE_PLUS / LINE_PAGE encoding, as in the other group setters.
     */
    public void setReportHeading( ReportGroup rv, int line, int nxtGrp ) {
        reportHeading = rv;
        lastVar = rv;
        rv.setGroupLine( line );
        rv.setNextGroup( nxtGrp );
    }

    public void setPageHeading( ReportGroup rv, int line, int nxtGrp ) {
        pageHeading = rv;
        lastVar = rv;
        rv.setGroupLine( line );
        rv.setNextGroup( nxtGrp );
    }

    public void setControlHeading( ReportGroup rv, int line, int nxtGrp, ICobolVar ctrlVar ) {
        controlHeadings.add( lastVar = rv );
        rv.setGroupLine( line );
        rv.setNextGroup( nxtGrp );
        rv.setControl( ctrlVar );
    }

    public void setDetail( ReportGroup rv, int line, int nxtGrp ) {
        details.add( lastVar = lastDetail = rv );
        rv.setGroupLine( line );
        rv.setNextGroup( nxtGrp );
    }

    /**
     * A null ctrlVar marks this footing as finalControlFooting, which terminate prints on its own
     * after the footings matched to control variables.
     */
    public void setControlFooting( ReportGroup rv, int line, int nxtGrp, ICobolVar ctrlVar ) {
        controlFootings.add( lastVar = lastControlFooting = rv );
        rv.setGroupLine( line );
        rv.setNextGroup( nxtGrp );
        if( ctrlVar == null ) {
            finalControlFooting = rv;
        } else {
            rv.setControl( ctrlVar );
        }
    }

    public void setPageFooting( ReportGroup rv, int line, int nxtGrp ) {
        pageFooting = rv;
        lastVar = rv;
        rv.setGroupLine( line );
        rv.setNextGroup( nxtGrp );
    }

    public void setReportFooting( ReportGroup rv, int line, int nxtGrp ) {
        reportFooting = rv;
        lastVar = rv;
        rv.setGroupLine( line );
        rv.setNextGroup( nxtGrp );
    }

    /**
     * Besides attaching rv to the last group, detail and control footing variables go into the
     * flat lists that initiateSum searches.
     */
    public void addVar( ReportVariable rv ) {
        lastVar.addVar( rv );
        rv.parent = lastVar;
        if( lastVar == lastDetail ) {
            allDetailVar.add( rv );
        } else if( lastVar == lastControlFooting ) {
            allControlFootingVar.add( rv );
        }
    }

    /**
     * When lines have been written, the advance passed is pageSize - lineCounter + 1 (a 60-line
     * page with 45 lines written gives 16). Any pending advance is dropped, and the new page
     * number is mirrored into the bound page counter.
     */
    private void newPage() throws CobolIOException {
        if( this.lineCounter() > 0 ) {
            file.writeAdvancing( 2, pageSize - lineCounter() + 1, false, 0, 1 );
        }
        lineCounterReset();
        afterAdv = 0;
        pageCounter++;
        if( page_counter != null ) {
            page_counter.set( pageCounter );
        }
    }

    /**
     * Body moves cap relative advances at footingLine instead of pageSize.
     */
    private void bodyAdvance( int line, boolean doFlush ) {
        advance( line, doFlush, footingLine );
    }

    private void advance( int line, boolean doFlush ) {
        advance( line, doFlush, pageSize );
    }

    /**
     * Moves the pending position; doFlush first writes the line built so far. LINE_PAGE starts a
     * new page. LINE_PLUS adds its count, capped at maxLine. An absolute value moves forward on
     * this page, or starts a new page when it lies above the current position; an equal value
     * changes nothing.
     */
    private void advance( int line, boolean doFlush, int maxLine ) {
        if( line != 0 ) {
            if( ( line & LINE_PAGE ) != 0 ) {
                if( doFlush ) {
                    flush();
                }
                this.newPage();
                afterAdv = line & LINE_MASK;
            } else if( ( line & LINE_PLUS ) != 0 ) {
                int plus = line & LINE_MASK;
                // Example: maxLine 60, 58 lines written and PLUS 5 gives plus 2. A negative result
                // means the page is already past maxLine, and the move is skipped.
                if( maxLine > 0 && plus + this.lineCounter() > maxLine ) {
                    plus = maxLine - this.lineCounter();
                }
                if( plus >= 0 ) {
                    if( doFlush ) {
                        flush();
                    }
                    afterAdv += plus;
                }
            } else {
                if( line > ( this.lineCounter() + afterAdv ) ) {
                    if( doFlush ) {
                        flush();
                    }
                    afterAdv = line - this.lineCounter();
                } else if( line < ( this.lineCounter() + afterAdv ) ) {
                    if( doFlush ) {
                        flush();
                    }
                    newPage();
                    afterAdv = line & LINE_MASK;
                }
            }
        }
        // The bound line counter shows the logical position, including the pending advance.
        if( line_counter != null ) {
            line_counter.set( this.lineCounter() + afterAdv );
        }
    }

    public void initiate( CobolFile f, CobValue v, CobValue lc, CobValue pc ) {
        initiate( f, v, lc, pc, null );
    }

    /**
     * Resets every registered group and the optional line counter, page counter and print switch
     * to 0, 1 and 0. v only supplies fileName. Must run before generate or terminate, which test
     * file.
     */
    public void initiate( CobolFile f, CobValue v, CobValue lc, CobValue pc, CobValue pw ) {
        this.file = f;
        this.fileName = v.toString();
        if( reportHeading != null ) {
            reportHeading.init();
        }
        if( pageHeading != null ) {
            pageHeading.init();
        }
        for( int i = 0; i < controlHeadings.size(); i++ ) {
            ( (ReportGroup) controlHeadings.elementAt( i ) ).init();
        }
        for( int i = 0; i < details.size(); i++ ) {
            ( (ReportGroup) details.elementAt( i ) ).init();
        }
        for( int i = 0; i < controlFootings.size(); i++ ) {
            ( (ReportGroup) controlFootings.elementAt( i ) ).init();
        }
        if( pageFooting != null ) {
            pageFooting.init();
        }
        if( reportFooting != null ) {
            reportFooting.init();
        }
        if( lc != null ) {
            ( line_counter = lc.ieval() ).set( 0 );
        }
        if( pc != null ) {
            ( page_counter = pc.ieval() ).set( 1 );
        }
        if( pw != null ) {
            ( print_switch = pw.ieval() ).set( 0 );
        }
        colCounter = 0;
        this.lineCounterInit();
        pageCounter = 1;
        // Starts with a blank record buffer, so columns no variable fills print as spaces.
        file.updateBuffer( blanks );
        // Column 1 is the baseline the first break is measured against; column 2 is only allocated
        // here and is filled while footings print.
        if( controls.size() > 0 ) {
            cntrlsVal = new Object[controls.size()][4];
            new ControlsScanner() {
                @Override
                boolean element( int i ) {
                    ICobolVar cv;
                    byte[] cb;

                    cntrlsVal[i][0] = cv = (ICobolVar) controls.elementAt( i );
                    cb = cv.getBytes();
                    cntrlsVal[i][1] = new byte[cv.length()];
                    System.arraycopy( cb, 0, cntrlsVal[i][1], 0, cv.length() );
                    cntrlsVal[i][2] = new byte[cv.length()];
                    return true;
                }
            }.scan();
        }
        // Runs after cntrlsVal exists, because reset targets are stored in its column 3.
        this.initiateSum();
    }

    /**
     * Registers v as sum target of each detail variable whose source resolves to the same object
     * as cv, and of each earlier control footing variable whose data does; matching is by identity
     * of ieval(). When v has an UPON list, only variables whose parent group is listed are
     * registered.
     */
    private void lookForSource( CobValue cv, ReportVariable v ) {
        ReportVariable rv;
        ReportGroup[] upon;

        for( int i = 0; i < allDetailVar.size(); i++ ) {
            rv = (ReportVariable) allDetailVar.elementAt( i );
            if( rv.source != null
                && rv.source.ieval() == cv.ieval() ) {
                if( ( upon = v.getUpon() ) != null ) {
                    for( int j = 0; j < upon.length; j++ ) {
                        if( upon[j] == rv.parent ) {
                            rv.setToSum( v );
                        }
                    }
                } else {
                    rv.setToSum( v );
                }
            }
        }
        // The walk stops at v itself, so a footing sum only draws on footing variables added
        // before it.
        for( int i = 0; i < allControlFootingVar.size(); i++ ) {
            rv = (ReportVariable) allControlFootingVar.elementAt( i );
            if( rv == v ) {
                break;
            } else if( rv.data != null
                && rv.data.ieval() == cv.ieval() ) {
                if( ( upon = v.getUpon() ) != null ) {
                    for( int j = 0; j < upon.length; j++ ) {
                        if( upon[j] == rv.parent ) {
                            rv.setToSum( v );
                        }
                    }
                } else {
                    rv.setToSum( v );
                }
            }
        }
    }

    /**
     * For each control footing variable, wires each of its sum operands and stores the variable in
     * column 3 of the control row its reset names.
     */
    private void initiateSum() {
        CobValue[] cva;
        ReportVariable rv;

        for( int i = 0; i < allControlFootingVar.size(); i++ ) {
            rv = (ReportVariable) allControlFootingVar.elementAt( i );
            if( ( cva = rv.getSum() ) != null ) {
                for( int j = 0; j < cva.length; j++ ) {
                    this.lookForSource( cva[j], rv );
                }
            }
            if( rv.reset != null ) {
                for( int j = 0; j < cntrlsVal.length; j++ ) {
                    if( rv.reset == cntrlsVal[j][0] ) {
                        cntrlsVal[j][3] = rv;
                    }
                }
            }
        }
    }

    /**
     * Leaves the position just above headingLine (headingLine 3 leaves 2 pending), prints the
     * report heading on page 1 only and then the page heading.
     */
    private void pageStart() {
        afterAdv = 0;
        if( headingLine > 0 ) {
            afterAdv += headingLine - 1;
        }
        if( pageCounter == 1
            && reportHeading != null ) {
            print( reportHeading );
        }
        if( pageHeading != null ) {
            print( pageHeading );
        }
        if( firstDetailLine != 0 ) {
            // Leaves the position one line above firstDetailLine: 10 with 6 lines written gives
            // afterAdv 3, position 9.
            afterAdv = firstDetailLine - this.lineCounter() - 1;
        }
    }

    private void flush() throws CobolIOException {
        if( this.lineCounter() == 0 ) {
            this.lineCounterAdd( 1 );
            afterAdv--;
        }
        if( buffer != null ) {
            file.updateBuffer( buffer.getBytes() );
        }
        file.writeAdvancing( 1, afterAdv, false, lineLimit, fileOpt );
        this.lineCounterAdd( afterAdv );
        afterAdv = 0;
        file.updateBuffer( blanks );
        if( buffer != null ) {
            buffer.set( blanks );
        }
    }

    private void print( ReportGroup p ) {
        print( p, true );
    }

    /**
     * A bound print switch selects the path that runs declaratives and lets them suppress the
     * group; otherwise each variable is simply evaluated and printed.
     */
    private void print( ReportGroup p, boolean advNxtGrp ) {
        if( print_switch != null ) {
            printNew( p, advNxtGrp );
        } else {
            printOld( p, advNxtGrp );
        }
    }

    private void printNew( ReportGroup p, boolean advNxtGrp ) {
        boolean doFlush = false;
        ReportVariable rv;
        Iterator it1;

        for( Iterator it = p.iterator(); it.hasNext(); ) {
            rv = (ReportVariable) it.next();
            rv.evalBefore();
        }
        // Cleared first so that a value left by an earlier group does not suppress this one;
        // declaratives set it to 1 to skip printing.
        print_switch.set( 0 );
        p.declaratives();
        if( print_switch.toint() != 1 ) {
            // doFlush stays false for the first move, since no line of this group has been built
            // yet; every later move writes the pending line before repositioning.
            if( p.getGroupLine() > 0 ) {
                this.advance( p.getGroupLine(), doFlush );
                doFlush = true;
            }
            buffer = null;
            for( it1 = p.iterator(); it1.hasNext(); ) {
                rv = (ReportVariable) it1.next();
                this.advance( rv.line, doFlush );
                // The last variable with its own memory supplies the line image that flush writes.
                if( rv.memory != null ) {
                    buffer = rv.memory;
                }
                rv.evalAfter();
                doFlush = true;
            }
            if( advNxtGrp ) {
                this.advance( p.nextGroup, true );
                // A LINE_PAGE next group has already flushed and started a page inside advance, so
                // no second write is made.
                if( ( p.nextGroup & LINE_PAGE ) == 0 ) {
                    flush();
                }
            }
        }
    }

    /**
     * Same positioning as printNew, but each variable is evaluated with eval and the line is
     * always flushed after the next-group move.
     */
    private void printOld( ReportGroup p, boolean advNxtGrp ) {
        boolean doFlush = false;

        if( p.getGroupLine() > 0 ) {
            this.advance( p.getGroupLine(), doFlush );
            doFlush = true;
        }
        buffer = null;
        for( Iterator it = p.iterator(); it.hasNext(); ) {
            ReportVariable rv = (ReportVariable) it.next();
            this.advance( rv.line, doFlush );
            if( rv.memory != null ) {
                buffer = rv.memory;
            }
            rv.eval();
            doFlush = true;
        }
        if( advNxtGrp ) {
            this.advance( p.nextGroup, true );
            flush();
        }
    }

    /**
     * Compares the current bytes with the saved copy over the saved length, last byte first, and
     * returns true on the first mismatch.
     */
    private static boolean differs( ICobolVar cv, byte[] vl ) {
        byte cb[] = cv.getBytes();

        for( int i = vl.length - 1; i >= 0; i-- ) {
            if( cb[i] != vl[i] ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the lowest index whose control value differs from its saved copy, or NO_CTRL.
     * Callers then treat every higher index as broken too. Example: controls A, B, C with only C
     * changed returns 2; with B changed it returns 1. Each detail variable is told of the break
     * through ctrlBreak.
     */
    private int findControlBreak() {
        int result;

        result = new ControlsScanner() {
            @Override
            boolean element( int i ) {
                if( differs( (ICobolVar) cntrlsVal[i][0],
                             (byte[]) cntrlsVal[i][1] ) ) {
                    return false;
                }
                return true;
            }
        }
        .revScan();
        if( result != ControlsScanner.NO_CTRL ) {
            for( int i = allDetailVar.size() - 1; i >= 0; i-- ) {
                ( (ReportVariable) allDetailVar.elementAt( i ) ).ctrlBreak();
            }
        }
        return result;
    }

    private int printControlHeading() {
        int result = this.findControlBreak();

        this.printControlHeading( result );

        return result;
    }

    /**
     * Prints the control headings of levels ctBr through the last, the major level first.
     */
    private void printControlHeading( final int ctBr ) {
        if( ctBr != ControlsScanner.NO_CTRL ) {
            new ControlsScanner() {
                boolean element( int i ) {
                    ReportGroup rv;

                    for( int j = 0; j < controlHeadings.size(); j++ ) {
                        rv = (ReportGroup) controlHeadings.elementAt( j );
                        // The scan runs from minor to major, so the index is mirrored to print
                        // the major headings first.
                        if( rv.control == cntrlsVal[cntrlsVal.length - 1 - i + ctBr][0] ) {
                            print( rv );
                        }
                    }
                    return true;
                }
            }.scan( ctBr );
        }
    }

    private int updateControls() {
        int result = this.findControlBreak();

        this.updateControls( result );

        return result;
    }

    /**
     * Saves the current value of each broken level, ctBr through the last, so the next group
     * compares against it.
     */
    private void updateControls( int ctBr ) {
        if( ctBr != ControlsScanner.NO_CTRL ) {
            new ControlsScanner() {
                @Override
                boolean element( int i ) {
                    System.arraycopy( ( (ICobolVar) cntrlsVal[i][0] ).getBytes(),
                                      0,
                                      cntrlsVal[i][1],
                                      0,
                                      ( (byte[]) cntrlsVal[i][1] ).length );
                    return true;
                }
            }.scan( ctBr );
        }
    }

    private int printControlFooting() {
        int result = this.findControlBreak();

        this.printControlFooting( result );

        return result;
    }

    private void printControlFooting( int ctBr ) {
        if( ctBr != ControlsScanner.NO_CTRL ) {
            // Largest next-group value among the printed footings, kept in an array so the
            // anonymous scanner can update it.
            final int[] nextGroup = new int[1];

            nextGroup[0] = 0;
            // Footings must show the values from before the break, so each broken control's
            // current bytes move to column 2 and its saved value is put back.
            new ControlsScanner() {
                @Override
                boolean element( int i ) {
                    ICobolVar cv = (ICobolVar) cntrlsVal[i][0];
                    byte[] cb = cv.getBytes();

                    System.arraycopy( cb,
                                      0,
                                      cntrlsVal[i][2],
                                      0,
                                      cv.length() );
                    cv.set( (byte[]) cntrlsVal[i][1] );
                    return true;
                }
            }.scan( ctBr );
            // Prints matching footings from the last broken level back to ctBr, flushing each one
            // without its own next-group advance.
            new ControlsScanner() {
                @Override
                boolean element( int i ) {
                    ReportGroup rv;

                    for( int j = 0; j < controlFootings.size(); j++ ) {
                        rv = (ReportGroup) controlFootings.elementAt( j );
                        if( rv.control == cntrlsVal[i][0] ) {
                            print( rv, false );
                            if( rv.nextGroup > nextGroup[0] ) {
                                nextGroup[0] = rv.nextGroup;
                            }
                            flush();
                        }
                    }
                    return true;
                }
            }.scan( ctBr );
            // One advance for the largest next-group value follows all the footings, with relative
            // moves capped at footingLine.
            if( nextGroup[0] > 0 ) {
                this.bodyAdvance( nextGroup[0], false );
                this.flush();
            }
            // Puts back the new values kept in column 2 before headings and the detail print.
            new ControlsScanner() {
                @Override
                boolean element( int i ) {
                    ICobolVar cv = (ICobolVar) cntrlsVal[i][0];
                    cv.set( (byte[]) cntrlsVal[i][2] );
                    return true;
                }
            }.scan( ctBr );
            // The sums tied to every broken control are reset here.
            for( int i = ctBr; i < cntrlsVal.length; i++ ) {
                if( cntrlsVal[i][3] != null ) {
                    ( (ReportVariable) cntrlsVal[i][3] ).resetSum();
                }
            }
        }
    }

    /**
     * Ends the report: page footing, then report footing, then a page end.
     */
    private void printReportFooting() {
        if( pageFooting != null ) {
            this.print( pageFooting );
        }
        if( reportFooting != null ) {
            this.print( reportFooting );
        }
        newPage();
    }

    private void printPageFooting() {
        if( pageFooting != null ) {
            this.print( pageFooting );
        }
        newPage();
    }

    /**
     * Runs the sequence that precedes printing group p and returns the break level that afterPrint
     * needs.
     */
    private int beforePrint( ReportGroup p ) {
        boolean doCtrlFoot;
        int ctBr;

        // No footings are due before the first group of the report, while page 1 is still empty.
        doCtrlFoot = this.lineCounter() != 0
                     || pageCounter != 1;
        // Last line p would occupy if placed now: 20 lines written and a 3-line group give 22.
        int endDetail = this.lineCounter() + p.getVSize() - 1;
        if( file == null ) {
            throw new VelteraRuntimeException( RTE_GENERATE_BEFORE_INITIATE, "" );
        }
        // INVALID records that control footings have not yet printed in this call.
        ctBr = ControlsScanner.INVALID;
        if( lastDetailLine > 0
            && endDetail >= lastDetailLine ) {
            // Footings are printed on this page before its page footing only when footingLine lies
            // below lastDetailLine.
            if( footingLine > lastDetailLine ) {
                ctBr = this.printControlFooting();
            }
            this.printPageFooting();
        } else if( footingLine > 0
                   && endDetail >= footingLine ) {
            this.printPageFooting();
        }
        // A fresh page, either the first one or one just ended above, needs its headings.
        if( this.lineCounter() == 0 ) {
            this.pageStart();
        }
        if( doCtrlFoot
            && ctBr == ControlsScanner.INVALID ) {
            ctBr = this.printControlFooting();
            endDetail = this.lineCounter() + p.getVSize() - 1;
            // The footings may have pushed the group past a limit, so the page is ended and a new
            // one started.
            if( ( ( lastDetailLine > 0
                    && endDetail >= lastDetailLine )
                  || ( footingLine > 0
                       && endDetail >= footingLine )
                  || ( pageSize > 0
                       && endDetail >= pageSize ) ) ) {
                this.printPageFooting();
                this.pageStart();
            }
        }
        // The saved values are only updated in afterPrint, so this second check finds the same
        // break and prints its headings.
        ctBr = this.printControlHeading();
        return ctBr;
    }

    /**
     * Stores the new control values for the broken levels and mirrors both counters into the bound
     * items.
     */
    private void afterPrint( int ctBr ) {
        this.updateControls( ctBr );
        if( line_counter != null ) {
            line_counter.set( this.lineCounter() );
        }
        if( page_counter != null ) {
            page_counter.set( pageCounter );
        }
    }

    public void generate( ReportGroup p ) {
        int ctBr;

        ctBr = this.beforePrint( p );
        this.print( p );
        this.afterPrint( ctBr );
    }

    /**
     * opt replaces fileOpt for this write and every later one.
     */
    public void generate( ReportGroup p, int opt ) {
        this.fileOpt = opt;
        this.generate( p );
    }

    /**
     * Runs the break and page logic for the first detail group, evaluates its variables without
     * positioning or writing, then blanks the record buffer; returns at once when no detail group
     * exists.
     */
    public void generate() {
        if( file == null ) {
            throw new VelteraRuntimeException( RTE_GENERATE_BEFORE_INITIATE, "" );
        }
        if( details.size() == 0 ) {
            return;
        }
        ReportGroup p = (ReportGroup) details.elementAt( 0 );
        int ctBr = this.beforePrint( p );
        Iterator it = p.iterator();
        while( it.hasNext() ) {
            ReportVariable rv = (ReportVariable) it.next();
            rv.eval();
        }
        file.updateBuffer( blanks );
        this.afterPrint( ctBr );
    }

    /**
     * opt replaces fileOpt for this and every later write.
     */
    public void generate( int opt ) {
        this.fileOpt = opt;
        this.generate();
    }

    /**
     * Prints every footing matched to a control, from the last control back to index 0, then the
     * final control footing, the page footing and the report footing. It then clears file, so
     * later generate or terminate calls throw.
     */
    public void terminate() {
        if( file == null ) {
            throw new VelteraRuntimeException( RTE_GENERATE_BEFORE_INITIATE, "" );
        }
        if( cntrlsVal != null ) {
            new ControlsScanner() {
                @Override
                boolean element( int i ) {
                    for( int j = 0; j < controlFootings.size(); j++ ) {
                        ReportGroup rv = (ReportGroup) controlFootings.elementAt( j );
                        if( rv.control == cntrlsVal[i][0] ) {
                            print( rv, false );
                            flush();
                        }
                    }
                    return true;
                }
            }.scan();
        }
        if( finalControlFooting != null ) {
            print( finalControlFooting, false );
            flush();
        }
        printReportFooting();
        if( line_counter != null ) {
            line_counter.set( this.lineCounter() );
        }
        if( page_counter != null ) {
            page_counter.set( pageCounter );
        }
        file = null;
    }
}
