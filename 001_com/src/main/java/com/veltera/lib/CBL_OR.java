/*
 * ORs the bytes of a source field into a destination field in place and returns a numeric status:
 * one when fewer than two arguments are given, zero otherwise. The processed length is the shorter
 * of the two fields, narrowed further by an optional third length argument.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;

/**
 * CBL_OR
 */
public class CBL_OR implements VelteraCall{
	public final String rcsid = "$Id: CBL_OR.java,v 1.2 2007/03/22 09:58:16 userone Exp $";

    public Object call(Object[] args) {
        if (args == null || args.length <= 1) {
            //MOVE 1 TO &RETURN-CODE
            return Factory.getNumLiteral(1L, 1, 0, false);
        }
        
        CobolVar SRC_BYTES = (CobolVar) args[0];
        CobolVar DES_BYTES = (CobolVar) args[1];
        
        int n = SRC_BYTES.length();
        // Taking the smaller size keeps both indexes inside their fields; sizes 8 and 5 process 5
        // bytes.
        n = n < DES_BYTES.length() ? n : DES_BYTES.length();
        
        if (args.length > 2) {
            CobolVar LEN = (CobolVar) args[2];
            int tmp = LEN.toint();
            if (tmp > 0 && tmp < n) n = tmp;
        }
        
        byte[] SRC_BYTES_memory = SRC_BYTES.getMemory();
        int SRC_BYTES_offset = SRC_BYTES.getOffset();
        byte[] DES_BYTES_memory = DES_BYTES.getMemory();
        int DES_BYTES_offset = DES_BYTES.getOffset();
        
        n = n - 1;
        for(;n >= 0; n--){
            // Each destination byte becomes destination | source, so 0x0C | 0x03 gives 0x0F; the
            // source is only read.
            DES_BYTES_memory[DES_BYTES_offset + n] = 
                (byte) (DES_BYTES_memory[DES_BYTES_offset + n]  | 
                        SRC_BYTES_memory[SRC_BYTES_offset + n]);
        }
        
        return Factory.getNumLiteral(0L, 1, 0, false);
    }

    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
