/*
 * Option bits and node type codes, shared by the layout builder through the interface it
 * implements.
 */
package com.veltera.java;

interface CobolVarHelperConst {
    int _DCA = 0x00;
    int _DCI = 0x01;
    int _DCM = 0x02;
    int _DCMI = 0x03;
    int _DCII = 0x04;
    int _DCD = 0x05;
    /**
     * The low four bits hold a single selector value, read by masking with _DC_MASK to pick a size
     * table; _DCA and any unlisted value fall to the default table.
     */
    int _DC_MASK = 0x0f;

    int _CP = 0x10;
    int _CV = 0x20;
    int _DZ = 0x40;
    int _DPNTCO = 0x80;

    int T_GROUP = 1;
    int T_PICX = 2;
    int T_PICN = 3;
    int T_PIC9DISPLAY = 4;
    int T_PIC9COMP1 = 5;
    int T_PIC9COMP2 = 6;
    int T_PIC9COMP3 = 7;
    int T_PIC9COMP4 = 8;
    int T_PIC9COMP5 = 9;
    int T_PIC9COMP6 = 10;
    int T_PIC9COMP9 = 11;
    int T_PIC9COMPN = 12;
    int T_PIC9COMPX = 13;
    int T_PICALPEDIT = 14;
    int T_PICNUMEDIT = 15;
    int T_PICXANYLEN = 16;
    int T_PICNANYLEN = 17;
    int T_FLOAT = 18;
    int T_DOUBLE = 19;
    int T_SHORT = 20;
    int T_INT = 21;
    int T_LONG = 22;
    int T_NATIVESHORT = 23;
    int T_NATIVEINT = 24;
    int T_NATIVELONG = 25;
}
