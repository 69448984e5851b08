/*
 * Gives COBOL programs access to the server colour palette through a function code and an optional
 * 4-byte record. When a second argument is present, WPALETTE_DATA is linked to it, so the byte
 * fields below read and write that record: byte 0 holds the colour id or flags, byte 1 holds red
 * or the user colour id, byte 2 green and byte 3 blue. Each function stores a status in RESULT and
 * returns that same object: 1 for success, 0 for unsupported, -1 for a bad argument, -2 for
 * cancelled, or the colour count. Colour ids in the record start at 1, and each is lowered by one
 * before it reaches ServerPalette.
 */
package com.veltera.lib_n;

import com.veltera.gui.server.ServerPalette;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;

import java.awt.Color;

public class W$PALETTE  implements VelteraCall {

	public final String rcsid = "$Id: W$PALETTE.java,v 1.3 2007/06/08 08:04:58 pdoe Exp $";
    public static final int WPALETTE_SUPPORTED = 1;
    public static final int WPALETTE_NUM_COLORS = 2;
    public static final int WPALETTE_GET_COLOR = 3;
    public static final int WPALETTE_SET_COLOR = 4;
    public static final int WPALETTE_UPDATE = 5;
    public static final int WPALETTE_CHOOSE_COLOR = 6;
    public static final int WPALETTE_SET_USER_COLOR = 7;
    
    public static final int WPERR_SUCCESS = 1;
    public static final int WPERR_UNSUPPORTED = 0;
    public static final int WPERR_BAD_ARG = -1;
    public static final int WPERR_CANCELLED = -2;
    
    public static final int WPAL_PALETTE_SUPPORTED = 1;
    public static final int WPAL_FULL_SUPPORT = 2;
    
    /**
     * One 8-byte binary result object is reused by every call on the instance.
     */
    Memory RESULT_MEMORY = Factory.getNotOptmzdMem(8);
    NumericVar RESULT = Factory.getVarBinary(RESULT_MEMORY, 0, 8, false, null, null, null, "RETURN-CODE", false, 18, 0, true, false, false);
		
    Memory WPALETTE_DATA_MEMORY = Factory.getNotOptmzdMem(4);
    public PicX WPALETTE_DATA =  Factory.getVarAlphanum(WPALETTE_DATA_MEMORY, 0, 4, false, null, null, null, "WPALETTE-DATA", false, false);
    public NumericVar WPAL_COLOR_ID =  Factory.getVarCompX(WPALETTE_DATA, 0, 1, false, null, null, null, "WPAL-COLOR-ID", false, 1, 0, false, false, false);
    /**
     * WPAL_FLAGS is built over byte 0 of WPAL_COLOR_ID and marked as a redefinition, so flags and
     * colour id are two views of one byte.
     */
    public NumericVar WPAL_FLAGS =  Factory.getVarCompX(WPAL_COLOR_ID, 0, 1, false, null, null, null, "WPAL-FLAGS", false, 1, 0, false, false, false);
    {
        WPAL_FLAGS.setAsRedefines();
    }
    public NumericVar WPAL_RED =  Factory.getVarCompX(WPALETTE_DATA, 1, 1, false, null, null, null, "WPAL-RED", false, 1, 0, false, false, false);
    /**
     * WPAL_USER_COLOR_ID is declared against WPAL_RED with offset 1 and marked as a redefinition,
     * so it shares the red byte.
     */
    public NumericVar WPAL_USER_COLOR_ID =  Factory.getVarCompX(WPAL_RED, 1, 1, false, null, null, null, "WPAL-USER-COLOR-ID", false, 1, 0, false, false, false);
    {
        WPAL_USER_COLOR_ID.setAsRedefines();
    }
    public NumericVar WPAL_GREEN =  Factory.getVarCompX(WPALETTE_DATA, 2, 1, false, null, null, null, "WPAL-GREEN", false, 1, 0, false, false, false);
    public NumericVar WPAL_BLUE =  Factory.getVarCompX(WPALETTE_DATA, 3, 1, false, null, null, null, "WPAL-BLUE", false, 1, 0, false, false, false);
	
    /**
     * argv[0] must be a NumericVar. An empty or null argv returns WPERR_BAD_ARG.
     */
    public Object call(Object[] argv) {
        if(argv != null && argv.length>0){
            // Without a second argument, WPALETTE_DATA keeps whatever it was last linked to. That
            // is why the record-based functions check argv.length again.
            if(argv.length > 1) {
                WPALETTE_DATA.link(((CobolVar)argv[1]));
            } 
            switch(((NumericVar)argv[0]).integer()) {
            case WPALETTE_SUPPORTED:
                RESULT.set(WPAL_FULL_SUPPORT);
                break;
            case WPALETTE_NUM_COLORS:
                // A count of zero or less is reported as WPERR_CANCELLED, not as a colour count.
                int numColors = ServerPalette.getNumColors();
                if(numColors > 0) {
                    RESULT.set(numColors);
                } else {
                    RESULT.set(WPERR_CANCELLED);
                }
                break;
            case WPALETTE_GET_COLOR:
                if(argv.length > 1) {
                    // The 1-based id is converted to a 0-based index: id 1 reads palette entry 0.
                    // A null colour, for example for an index with no entry, gives WPERR_BAD_ARG.
                    Color c = ServerPalette.getColor(WPAL_COLOR_ID.toint()-1);
                    if(c != null) {
                        WPAL_RED.set(c.getRed());
                        WPAL_GREEN.set(c.getGreen());
                        WPAL_BLUE.set(c.getBlue());
                        RESULT.set(WPERR_SUCCESS);
                    } else {
                        RESULT.set(WPERR_BAD_ARG);
                    }
                } else {
                    RESULT.set(WPERR_BAD_ARG);
                }
                break;
            case WPALETTE_SET_COLOR:
                if(argv.length > 1) {
                    // The record's red, green and blue bytes are written to entry id-1. A false
                    // result from ServerPalette gives WPERR_BAD_ARG.
                    if(ServerPalette.setColor(WPAL_COLOR_ID.toint()-1, 
                            WPAL_RED.toint(),
                            WPAL_GREEN.toint(),
                            WPAL_BLUE.toint())) {
                        RESULT.set(WPERR_SUCCESS);
                        // Every branch of SET_COLOR ends in its own break, so control never falls
                        // into WPALETTE_UPDATE.
                        break;
                    } else {
                        RESULT.set(WPERR_BAD_ARG);
                        break;
                    }
                } else {
                    RESULT.set(WPERR_BAD_ARG);
                    break;
                }

            case WPALETTE_UPDATE:
                // An update request always reports WPERR_UNSUPPORTED.
                RESULT.set(WPERR_UNSUPPORTED);
                break;
                
            case WPALETTE_CHOOSE_COLOR:
                if(argv.length > 1) {
                    int flags=0, r=0, g=0, b=0;
                    // The current flags and colour bytes are passed in as the starting values for
                    // the choice. Only on a non-null result are the colour bytes overwritten;
                    // otherwise the record is left as it was.
                    flags = WPAL_FLAGS.toint();
                    r = WPAL_RED.toint();
                    g = WPAL_GREEN.toint();
                    b = WPAL_BLUE.toint();
                    
                	Color c = ServerPalette.chooseColor(flags, r, g, b);
                    if(c != null) {
                        WPAL_RED.set(c.getRed());
                        WPAL_GREEN.set(c.getGreen());
                        WPAL_BLUE.set(c.getBlue());
                        RESULT.set(WPERR_SUCCESS);
                    } else {
                        RESULT.set(WPERR_CANCELLED);
                    }
                } else {
                    RESULT.set(WPERR_BAD_ARG);
                }
                break;
            case WPALETTE_SET_USER_COLOR:
                if(argv.length > 1) {
                    // Entry id-1 is tied to the user colour id taken from byte 1, the same byte
                    // that holds red.
                    if(ServerPalette.setUserColor(WPAL_COLOR_ID.toint()-1, 
                            								WPAL_USER_COLOR_ID.toint()))
                    {
                        RESULT.set(WPERR_SUCCESS);
                        break;
                    } else {
                        RESULT.set(WPERR_BAD_ARG);
                        break;
                    }
                } else {
                    RESULT.set(WPERR_BAD_ARG);
                    break;
                }
            // Unknown function codes give WPERR_BAD_ARG.
            default:
                RESULT.set(WPERR_BAD_ARG);
                break;
            }
        } else {
            RESULT.set(WPERR_BAD_ARG);
        }
        return RESULT;
    }
    public void perform(int begin, int end) {

    }
    public void finalize() {

    }		    	
}
