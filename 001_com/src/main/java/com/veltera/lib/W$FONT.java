/*
 * Implements a font routine that takes an operation code in its first argument. The codes report
 * the support level, open a font chooser, build a font handle from a caller-supplied description
 * record, or fill that record from an existing handle. The WFONT_* fields are declared over
 * WFONT_DATA, and each record operation links WFONT_DATA to the third argument first, so the
 * fields read and write the caller's bytes. GET_FONT stores a FontCmp as the id of the handle
 * argument, and DESCRIBE_FONT reads it back. Each path sets the single RESULT field and returns
 * it.
 */
package com.veltera.lib;

import com.veltera.gui.FontAttribute;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.FontCmp;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicX;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class W$FONT implements VelteraCall {

    public final String rcsid = "$Id: W$FONT.java,v 1.9 2008/02/20 10:47:46 dev1 Exp $";
    /**
     * Point size used when the record's size field is zero or less; a size taken from this default
     * is not added to the config key built in GET_FONT.
     */
    public final int DEFAULT_SIZE = 12;

    /**
     * Created over a null byte array; link() in each record operation attaches it to the caller's
     * argument, and the child fields are only read or written after that link.
     */
    PicX WFONT_DATA = Factory.getVarAlphanum((byte[]) null, 0, 54, false,
                                         null, null, null, "WFONT-DATA", false, false);
    PicX WFONT_FACE_DATA = Factory.getVarAlphanum(WFONT_DATA, 0, 45, false,
                                         null, null, null, "WFONT-FACE-DATA", false, false);
    /**
     * Device selector: the value 1 makes GET_FONT and DESCRIBE_FONT work with the printer form of
     * the font, any other value with the screen form.
     */
    ObjectVar WFONT_DEVICE = Factory.getVarObject(WFONT_FACE_DATA, 0, 4, false,
                                    Factory.getAllNumLiteral(0,1,0,false),
                                    null, null, "WFONT-DEVICE", false, 0, 0, false, false, false);
    PicX WFONT_NAME = Factory.getVarAlphanum(WFONT_FACE_DATA, 4, 33, false,
                                         null, null, null, "WFONT-NAME", false, false);
    NumericVar WFONT_CHAR_SET = Factory.getVarCompX(WFONT_FACE_DATA, 37, 1, false,
                                    null, null, null, "WFONT-CHAR-SET", false, 1, 0, false, false, false);
    NumericVar WFONT_SIZE = Factory.getVarCompX(WFONT_FACE_DATA, 38, 1, false,
                                    null, null, null, "WFONT-SIZE", false, 1, 0, false, false, false);
    NumericVar WFONT_BOLD_STATE = Factory.getVarCompX(WFONT_FACE_DATA, 39, 1, false,
                                    null, null, null, "WFONT-BOLD-STATE", false, 1, 0, false, false, false);
    NumericVar WFONT_ITALIC_STATE = Factory.getVarCompX(WFONT_FACE_DATA, 40, 1, false,
                                    null, null, null, "WFONT-ITALIC-STATE", false, 1, 0, false, false, false);
    NumericVar WFONT_UNDERLINE_STATE = Factory.getVarCompX(WFONT_FACE_DATA, 41, 1, false,
                                    null, null, null, "WFONT-UNDERLINE-STATE", false, 1, 0, false, false, false);
    NumericVar WFONT_STRIKEOUT_STATE = Factory.getVarCompX(WFONT_FACE_DATA, 42, 1, false,
                                    null, null, null, "WFONT-STRIKEOUT-STATE", false, 1, 0, false, false, false);
    NumericVar WFONT_PITCH_STATE = Factory.getVarCompX(WFONT_FACE_DATA, 43, 1, false,
                                    null, null, null, "WFONT-PITCH-STATE", false, 1, 0, false, false, false);
    NumericVar WFONT_FAMILY = Factory.getVarCompX(WFONT_FACE_DATA, 44, 1, false,
                                    null, null, null, "WFONT-FAMILY", false, 1, 0, false, false, false);
    PicX WFONT_CHOOSE_DATA = Factory.getVarAlphanum(WFONT_DATA, 45, 7, false,
                                         null, null, null, "WFONT-CHOOSE-DATA", false, false);
    NumericVar WFONT_CHOOSE_FLAGS = Factory.getVarCompX(WFONT_CHOOSE_DATA, 45, 1, false,
                                    null, null, null, "WFONT-CHOOSE-FLAGS", false, 1, 0, false, false, false);
    NumericVar WFONT_CHOOSE_MIN_SIZE = Factory.getVarCompX(WFONT_CHOOSE_DATA, 46, 1, false,
                                    null, null, null, "WFONT-CHOOSE-MIN-SIZE", false, 1, 0, false, false, false);
    NumericVar WFONT_CHOOSE_MAX_SIZE = Factory.getVarCompX(WFONT_CHOOSE_DATA, 47, 1, false,
                                    null, null, null, "WFONT-CHOOSE-MAX-SIZE", false, 1, 0, false, false, false);
    NumericVar WFONT_CHOOSE_RED = Factory.getVarCompX(WFONT_CHOOSE_DATA, 48, 1, false,
                                    null, null, null, "WFONT-CHOOSE-RED", false, 1, 0, false, false, false);
    NumericVar WFONT_CHOOSE_GREEN = Factory.getVarCompX(WFONT_CHOOSE_DATA, 49, 1, false,
                                    null, null, null, "WFONT-CHOOSE-GREEN", false, 1, 0, false, false, false);
    NumericVar WFONT_CHOOSE_BLUE = Factory.getVarCompX(WFONT_CHOOSE_DATA, 50, 1, false,
                                    null, null, null, "WFONT-CHOOSE-BLUE", false, 1, 0, false, false, false);
    NumericVar WFONT_CHOOSE_COLOR_NUM = Factory.getVarCompX(WFONT_CHOOSE_DATA, 51, 1, false,
                                    null, null, null, "WFONT-CHOOSE-COLOR-NUM", false, 1, 0, false, false, false);                                    
    /**
     * Angle in degrees, read by GET_FONT only when the record argument is at least 54 bytes long.
     */
    NumericVar WFONT_ANGLE = Factory.getVarCompX(WFONT_DATA, 52, 2, false,
                                    null, null, null, "WFONT-ANGLE", false, 5, 0, false, false, false);
    /**
     * Horizontal and vertical scale factors, read only when the record argument is at least 62
     * bytes long; a zero factor is taken as 1.
     */
    NumericVar WFONT_SCALE_X = Factory.getVarFloat(WFONT_DATA, 54, 4, false,
                                         null, null, null, "WFONT-SCALE-X", false, 0, 0, true, false, false);
    NumericVar WFONT_SCALE_Y = Factory.getVarFloat(WFONT_DATA, 58, 4, false,
                                         null, null, null, "WFONT-SCALE-Y", false, 0, 0, true, false, false);
    /**
     * RESULT sits on this 8-byte buffer and is the same object returned by every call, so a caller
     * holding an earlier return value sees it change on the next call.
     */
    byte[] resultBytes = Factory.getMem(8);
    NumericVar RESULT = Factory.getVarBinary(resultBytes, 0, 8, false,
                                      null, null, null, "RETURN-CODE", false, 18, 0, true, false, false);
        
    /**
     * Operation codes accepted in the first argument; any other value sets RESULT to 0.
     */
    public static final int WFONT_SUPPORTED = 1;
    public static final int WFONT_CHOOSE_FONT = 2;
    public static final int WFONT_GET_FONT = 101;
    public static final int WFONT_GET_CLOSEST_FONT = 102;
    public static final int WFONT_DESCRIBE_FONT = 106;

    /**
     * SUPPORTED reports FULL_SUPPORT (2), while the record operations set FONT_SUPPORT (1) on
     * success.
     */
    public static final int WFONT_FONT_SUPPORT = 1;
    public static final int WFONT_FULL_SUPPORT = 2;

    /**
     * Error codes left in RESULT; UNSUPPORTED has the value 0, the same as the generic failure
     * result.
     */
    public static final int WFONTERR_UNSUPPORTED = 0;
    public static final int WFONTERR_CANCELLED = -1;
    public static final int WFONTERR_FONT_NOT_FOUND = -2;
    public static final int WFONTERR_INVALID_HANDLE = -3;
    
    /**
     * Entry from the runtime: each element must be a CobolVar, otherwise the cast throws
     * ClassCastException before any work is done.
     */
    public Object call(Object[] argv) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i < argv.length; i++)
            argv2[i] = (CobolVar)argv[i];

        return call(argv2);
    }

    /**
     * Dispatches on the integer value of the first argument; a null or empty argument list, or a
     * non-numeric first argument, yields 0 without touching the GUI.
     */
    public CobolVar call(CobolVar[] argv) {
        if (argv == null || argv.length == 0 || !(argv[0] instanceof NumericVar)) {
            RESULT.set(new CobolNum(0, 0), false, false); // return-code `0' means unsuccessful:
            return RESULT;                  // invalid number of parameters
        }

        // Fetched before dispatch, even for operations such as SUPPORTED that never use it.
        GuiFactory gf = ScreenUtility.getGuiFactory();

        try {
            switch(((NumericVar)argv[0]).integer()){
            case W$FONT.WFONT_SUPPORTED:
                RESULT.set(new CobolNum(WFONT_FULL_SUPPORT, 0), false, false);   // FULL_SUPPORT
                break;
            case W$FONT.WFONT_CHOOSE_FONT:
                // CHOOSE_FONT needs exactly three arguments; the second is not read, only the
                // record in the third.
                if (argv.length != 3) { //invalid number of parameters
                    RESULT.set(new CobolNum(0, 0), false, false);
                    break;
                }
                // Success is set before the chooser runs, so if the chooser throws IOException,
                // the handler below leaves 1 in RESULT.
                RESULT.set(new CobolNum(1, 0), false, false);   // successful
                
                // The choose flags are read from the caller's record, so this link must come
                // before chooseFont.
                WFONT_DATA.link(argv[2]);

                RemoteFontComponent font = gf.chooseFont(WFONT_CHOOSE_FLAGS.toint());
                // An object id of 0 from the chooser counts as cancel: RESULT becomes -1 and the
                // record's font fields keep what the caller passed.
                if (font.getTheObjectId() == 0) // user pressed Cancel
                    RESULT.set(new CobolNum(WFONTERR_CANCELLED, 0), false, false);
                else {
                    Map attrs = font.getAttributes();
                    
                    // set font data 
                    WFONT_NAME.set(new PicX(font.getFamily()));
                    // The flags are written as 1 or 0 on both branches, so values the caller left
                    // in the record do not survive.
                    WFONT_SIZE.set(new CobolNum(font.getSize(), 0), false, false);
                    if (font.isBold()) 
                    	WFONT_BOLD_STATE.set(new CobolNum(1, 0), false, false);
                    else
                    	WFONT_BOLD_STATE.set(new CobolNum(0, 0), false, false);
                    if (font.isItalic()) 
                    	WFONT_ITALIC_STATE.set(new CobolNum(1, 0), false, false);
                    else
                    	WFONT_ITALIC_STATE.set(new CobolNum(0, 0), false, false);
                    // Underline and strikethrough come from the attribute map; a missing key or
                    // any value other than the ON constant writes 0.
                    Object o;
                    if ((o = attrs.get(FontAttribute.UNDERLINE)) != null 
                            && o.equals(FontAttribute.UNDERLINE_ON))
                        WFONT_UNDERLINE_STATE.set(new CobolNum(1, 0), false, false);
                    else
                    	WFONT_UNDERLINE_STATE.set(new CobolNum(0, 0), false, false);
                    if ((o = attrs.get(FontAttribute.STRIKETHROUGH)) != null 
                            && o.equals(FontAttribute.STRIKETHROUGH_ON))
                        WFONT_STRIKEOUT_STATE.set(new CobolNum(1, 0), false, false);
                    else
                    	WFONT_STRIKEOUT_STATE.set(new CobolNum(0, 0), false, false);
                    if (font.isFixedPitch()) 
                    	WFONT_PITCH_STATE.set(new CobolNum(1, 0), false, false);
                    else    
                        WFONT_PITCH_STATE.set(new CobolNum(0, 0), false, false);
                }
                break;
            case W$FONT.WFONT_GET_FONT:
            case W$FONT.WFONT_GET_CLOSEST_FONT:
                // Both lookups need exactly three arguments, with a numeric second one that
                // receives the handle; otherwise RESULT is 0.
                if (argv.length != 3 || !(argv[1] instanceof NumericVar)) {
                    RESULT.set(new CobolNum(WFONTERR_UNSUPPORTED, 0), false, false); // invalid 
                    break;
                }
                RESULT.set(new CobolNum(WFONT_FONT_SUPPORT, 0), false, false); // successful 
                NumericVar FONT_HANDLE = (NumericVar)argv[1];
                WFONT_DATA.link(argv[2]);
                boolean printer = (WFONT_DEVICE.toint() == 1);
                // The trimmed name is kept for the family comparison after getFont; the
                // fixed-width field's trailing spaces would otherwise break the match.
                String family = WFONT_NAME.toString().trim();
                Hashtable attrs = new Hashtable();
                // Example: a size field of 0 becomes 12, and Float 12.0 goes into the SIZE
                // attribute.
                int size = WFONT_SIZE.integer();
                if (size <= 0)
                    size = DEFAULT_SIZE;
                attrs.put(FontAttribute.FAMILY, WFONT_NAME.toString().trim());
                attrs.put(FontAttribute.SIZE, new Float(size));
                // Only a value of exactly 1 turns a style on; any other value leaves that
                // attribute out of the map.
                if (WFONT_BOLD_STATE.integer() == 1)
                    attrs.put(FontAttribute.WEIGHT, FontAttribute.WEIGHT_BOLD);
                if (WFONT_ITALIC_STATE.integer() == 1)
                    attrs.put(FontAttribute.POSTURE, FontAttribute.POSTURE_OBLIQUE);
                if (WFONT_UNDERLINE_STATE.integer() == 1)
                    attrs.put(FontAttribute.UNDERLINE, FontAttribute.UNDERLINE_ON);
                if (WFONT_STRIKEOUT_STATE.integer() == 1)
                    attrs.put(FontAttribute.STRIKETHROUGH, FontAttribute.STRIKETHROUGH_ON);
                AffineTransform at = null;
                // Rotation is applied only when the record is long enough to carry the angle. The
                // angle is negated, so positive degrees turn counter-clockwise on a y-down screen:
                // 90 gives rotate(-PI/2).
                if (argv[2].length() >= 54 && WFONT_ANGLE.toint() != 0) {
                    at = new AffineTransform();
                    at.rotate (-2 * Math.PI * WFONT_ANGLE.toint() / 360);
                    attrs.put(FontAttribute.TRANSFORM, at);
                }
                // Zero factors become 1, and a transform is added only when a factor differs from
                // 1. Example: sx 0 and sy 2 become 1 and 2, which gives a vertical stretch.
                if (argv[2].length() >= 62) {
                    double sx = WFONT_SCALE_X.todouble(),
                           sy = WFONT_SCALE_Y.todouble();
                    if (sx == 0)
                        sx = 1;
                    if (sy == 0)
                        sy = 1;
                    if (sx != 1 || sy != 1) {
                        // When a rotation exists, the scale is concatenated onto the same
                        // transform already in the map, so glyphs are scaled first and then
                        // rotated.
                        if (at == null) {
                            at = new AffineTransform();
                            at.scale(sx, sy);
                            attrs.put(FontAttribute.TRANSFORM, at);
                        } else
                            at.scale(sx, sy);
                    }
                }
                int cellWidth = 0;
                int cellHeight = 0;
                // Builds a config key from family, style and size to look up fixed cell
                // dimensions. Example: Courier, bold and italic, size 10 gives
                // .font.Courier-bolditalic-10.cell, and a value of 8,16 yields width 8 and height
                // 16. The size suffix is added only when the record's own size is positive.
                String cfgFamilyName = family;
                if (WFONT_ITALIC_STATE.integer() == 1 && WFONT_BOLD_STATE.integer() == 1)
                    cfgFamilyName = cfgFamilyName + "-bolditalic";
                else { 
                    if (WFONT_ITALIC_STATE.integer() == 1)
                        cfgFamilyName = cfgFamilyName + "-italic";
                    if (WFONT_BOLD_STATE.integer() == 1)
                        cfgFamilyName = cfgFamilyName + "-bold";
                }
                if (WFONT_SIZE.integer() > 0)
                    cfgFamilyName = cfgFamilyName + "-" + size;
                String prop = Config.getProperty(".font." + cfgFamilyName + ".cell", null);
                if (prop != null) {
                    StringTokenizer stn = new StringTokenizer(prop, ",");
                    // A malformed value is ignored. Parsing stops at the first failure, so 8,x
                    // keeps width 8 and height 0; with no property, both stay 0.
                    try {
                        cellWidth = Integer.parseInt(stn.nextToken());
                        cellHeight = Integer.parseInt(stn.nextToken());
                    } catch (Exception e) { ; }
                }
                // The family the factory returns is compared case-insensitively with the requested
                // one to decide whether the requested font was found.
                RemoteFontComponent theFont = gf.getFont(attrs, cellWidth, cellHeight, printer);
                if (theFont.getFamily().equalsIgnoreCase(family))
                    FONT_HANDLE.setId(new FontCmp(theFont, attrs));
                else {
                    // Exact lookup: a family mismatch gives -2 and the handle argument is not set.
                    if (((NumericVar)argv[0]).integer() == W$FONT.WFONT_GET_FONT){
                        RESULT.set(new CobolNum(WFONTERR_FONT_NOT_FOUND, 0), false, false); 
                        break;
                    }
                    // try closest font
                    if (WFONT_PITCH_STATE.integer() == 1) {
                        attrs.put(FontAttribute.FAMILY, "Monospaced");
                    	theFont = gf.getFont(attrs, cellWidth, cellHeight, printer);
                    }
                    FONT_HANDLE.setId(new FontCmp(theFont, attrs));
                }
                break;
            case W$FONT.WFONT_DESCRIBE_FONT:
                // Same argument shape as the lookups: exactly three arguments, with a numeric
                // handle in the second.
                if (argv.length != 3 || !(argv[1] instanceof NumericVar)) {
                    RESULT.set(new CobolNum(WFONTERR_UNSUPPORTED, 0), false, false); // invalid 
                    break;
                }
                RESULT.set(new CobolNum(WFONT_FONT_SUPPORT, 0), false, false); // successful 
                FONT_HANDLE = (NumericVar)argv[1];
                WFONT_DATA.link(argv[2]);
                printer = (WFONT_DEVICE.toint() == 1);
                Object o = FONT_HANDLE.getId();
                // A handle whose id is not a FontCmp, for example one never filled by GET_FONT,
                // gives -3 and leaves the record untouched.
                if (!(o instanceof FontCmp)) 
                    RESULT.set(new CobolNum(WFONTERR_INVALID_HANDLE, 0), false, false); // invalid handle 
                else {
                    // The fields are filled the same way as after CHOOSE_FONT, using the form of
                    // the font for the selected device.
                    font = ((FontCmp)o).getFont(printer);
                    Map fontAttrs = font.getAttributes();
                    // set font data
                    WFONT_NAME.set(new PicX(font.getFamily()));
                    WFONT_SIZE.set(new CobolNum(font.getSize(), 0), false, false);
                    if (font.isBold()) 
                    	WFONT_BOLD_STATE.set(new CobolNum(1, 0), false, false);
                    else
                    	WFONT_BOLD_STATE.set(new CobolNum(0, 0), false, false);
                    if (font.isItalic()) 
                    	WFONT_ITALIC_STATE.set(new CobolNum(1, 0), false, false);
                    else
                    	WFONT_ITALIC_STATE.set(new CobolNum(0, 0), false, false);
                    if ((o = fontAttrs.get(FontAttribute.UNDERLINE)) != null 
                            && o.equals(FontAttribute.UNDERLINE_ON))
                        WFONT_UNDERLINE_STATE.set(new CobolNum(1, 0), false, false);
                    else
                    	WFONT_UNDERLINE_STATE.set(new CobolNum(0, 0), false, false);
                    if ((o = fontAttrs.get(FontAttribute.STRIKETHROUGH)) != null 
                            && o.equals(FontAttribute.STRIKETHROUGH_ON))
                        WFONT_STRIKEOUT_STATE.set(new CobolNum(1, 0), false, false);
                    else
                    	WFONT_STRIKEOUT_STATE.set(new CobolNum(0, 0), false, false);
                    if (font.isFixedPitch()) 
                    	WFONT_PITCH_STATE.set(new CobolNum(1, 0), false, false);
                    else    
                        WFONT_PITCH_STATE.set(new CobolNum(0, 0), false, false);
                }
                break;
            default:
                RESULT.set(new CobolNum(0, 0), false, false); // unknown parameters
            }
        } catch (IOException ioe) {
                // An I/O failure from the GUI layer is passed to the screen utility, and RESULT
                // keeps whatever code was set before the failing call.
                ScreenUtility.handleIOException(ioe);
        }
        return RESULT;
    }

    /**
     * Does nothing; all work happens in call.
     */
    public void perform(int begin, int end) { }

    public void finalize() { }

}
