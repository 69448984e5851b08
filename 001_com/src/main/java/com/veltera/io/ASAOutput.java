/*
 * Writes each record as a line led by an ASA carriage-control character and ended by a newline;
 * writeAdvancing returns the length reported by the record write.
 */
package com.veltera.io;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.IPicN;

public class ASAOutput extends DeviceFile.Output {

    public int writeAdvancing(int before, int advancing, ICobolVar rec,
            int recLength, int vfmt) {
        int totLen;
        // nosquare is set when bit 0x02 of vfmt is clear; forText is false only for IPicN records.
        boolean nosquare = (vfmt & 0x02) == 0;
        boolean forText  = !(rec instanceof IPicN);

        // every record is prefixed by an ASA carriage control character
        switch (before) {
        case 1:
            switch (advancing) {
            case 0:  write('+', forText); break;	// no advance
            case 2:  write('0', forText); break;	// two lines
            case 3:  write('-', forText); break;	// three lines
            default: write(' ', forText); break;	// one line
            }
            totLen = write(rec, recLength, nosquare, forText);
            write('\n', forText);
            break;

        case 3:
            write('1',forText);	// new page
            totLen = write(rec, recLength, nosquare, forText);
            write('\n', forText);
            break;

        // Codes 2 and 4 lead with '?', and any unlisted before value leads with '+'.
        case 2:
        case 4:
        	write('?',forText);
	        totLen = write(rec, recLength, nosquare, forText);
	        write('\n', forText);
	        break;

        default:
            write('+',forText);
            totLen = write(rec, recLength, nosquare, forText);
            write('\n', forText);
            break;
        }

        return totLen;
    }
}
