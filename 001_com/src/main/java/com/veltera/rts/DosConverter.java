package com.veltera.rts;

import com.veltera.gui.server.ScrFactory;

/**
 * Converts bytes between CP1252 and IBM858 through two 256-entry lookup tables.
 */
public class DosConverter {
public final String rcsid="$Id: DosConverter.java,v 1.2 2006/05/08 08:06:33 devuser Exp $";
private static final int CP1252=0;
private static final int IBM858=1;

// pairs of {cp1252 code, ibm858 code}
private static final char[][] cp1252ibm858={
	{'\u00b4','\u00ef'}, // ACUTE ACCENT
	{'\u00a6','\u00dd'}, // BROKEN VERTICAL BAR
	{'\u00b8','\u00f7'}, // CEDILLA
	{'\u00a2','\u00bd'}, // CENT SIGN
	{'\u00a9','\u00b8'}, // COPYRIGHT SIGN
	{'\u00a4','\u00cf'}, // CURRENCY SIGN
	{'\u00b0','\u00f8'}, // DEGREE SIGN
	{'\u00a8','\u00f9'}, // DIAERESIS
	{'\u00f7','\u00f6'}, // DIVISION SIGN
	{'\u0080','\u00d5'}, // EURO SIGN
	{'\u00aa','\u00a6'}, // FEMININE ORDINAL INDICATOR
	{'\u00a1','\u00ad'}, // INVERTED EXCLAMATION MARK
	{'\u00bf','\u00a8'}, // INVERTED QUESTION MARK
	{'\u00bf','\u00a8'}, // INVERTED QUESTION MARK (repeated)
	{'\u00c0','\u00b7'}, // LATIN CAPITAL LETTER A WITH GRAVE
	{'\u00c1','\u00b5'}, // LATIN CAPITAL LETTER A WITH ACUTE
	{'\u00c2','\u00b6'}, // LATIN CAPITAL LETTER A WITH CIRCUMFLEX
	{'\u00c3','\u00c7'}, // LATIN CAPITAL LETTER A WITH TILDE
	{'\u00c4','\u008e'}, // LATIN CAPITAL LETTER A WITH DIAERESIS
	{'\u00c5','\u008f'}, // LATIN CAPITAL LETTER A WITH RING ABOVE
	{'\u00c6','\u0092'}, // LATIN CAPITAL LETTER AE
	{'\u00c7','\u0080'}, // LATIN CAPITAL LETTER C WITH CEDILLA
	{'\u00c8','\u00d4'}, // LATIN CAPITAL LETTER E WITH GRAVE
	{'\u00c9','\u0090'}, // LATIN CAPITAL LETTER E WITH ACUTE
	{'\u00ca','\u00d2'}, // LATIN CAPITAL LETTER E WITH CIRCUMFLEX
	{'\u00cb','\u00d3'}, // LATIN CAPITAL LETTER E WITH DIAERESIS
	{'\u00cc','\u00de'}, // LATIN CAPITAL LETTER I WITH GRAVE
	{'\u00cd','\u00d6'}, // LATIN CAPITAL LETTER I WITH ACUTE
	{'\u00ce','\u00d7'}, // LATIN CAPITAL LETTER I WITH CIRCUMFLEX
	{'\u00cf','\u00d8'}, // LATIN CAPITAL LETTER I WITH DIAERESIS
	{'\u00d0','\u00d1'}, // LATIN CAPITAL LETTER ETH
	{'\u00d1','\u00a5'}, // LATIN CAPITAL LETTER N WITH TILDE
	{'\u00d2','\u00e3'}, // LATIN CAPITAL LETTER O WITH GRAVE
	{'\u00d3','\u00e0'}, // LATIN CAPITAL LETTER O WITH ACUTE
	{'\u00d4','\u00e2'}, // LATIN CAPITAL LETTER O WITH CIRCUMFLEX
	{'\u00d5','\u00e5'}, // LATIN CAPITAL LETTER O WITH TILDE
	{'\u00d6','\u0099'}, // LATIN CAPITAL LETTER O WITH DIAERESIS
	{'\u00d8','\u009d'}, // LATIN CAPITAL LETTER O WITH STROKE
	{'\u00d9','\u00eb'}, // LATIN CAPITAL LETTER U WITH GRAVE
	{'\u00da','\u00e9'}, // LATIN CAPITAL LETTER U WITH ACUTE
	{'\u00db','\u00ea'}, // LATIN CAPITAL LETTER U WITH CIRCUMFLEX
	{'\u00dc','\u009a'}, // LATIN CAPITAL LETTER U WITH DIAERESIS
	{'\u00dd','\u00ed'}, // LATIN CAPITAL LETTER Y WITH ACUTE
	{'\u00de','\u00e8'}, // LATIN CAPITAL LETTER THORN
	{'\u00df','\u00e1'}, // LATIN SMALL LETTER SHARP S
	{'\u00e0','\u0085'}, // LATIN SMALL LETTER A WITH GRAVE
	{'\u00e1','\u00a0'}, // LATIN SMALL LETTER A WITH ACUTE
	{'\u00e2','\u0083'}, // LATIN SMALL LETTER A WITH CIRCUMFLEX
	{'\u00e3','\u00c6'}, // LATIN SMALL LETTER A WITH TILDE
	{'\u00e4','\u0084'}, // LATIN SMALL LETTER A WITH DIAERESIS
	{'\u00e5','\u0086'}, // LATIN SMALL LETTER A WITH RING ABOVE
	{'\u00e6','\u0091'}, // LATIN SMALL LETTER AE
	{'\u00e7','\u0087'}, // LATIN SMALL LETTER C WITH CEDILLA
	{'\u00e8','\u008a'}, // LATIN SMALL LETTER E WITH GRAVE
	{'\u00e9','\u0082'}, // LATIN SMALL LETTER E WITH ACUTE
	{'\u00ea','\u0088'}, // LATIN SMALL LETTER E WITH CIRCUMFLEX
	{'\u00eb','\u0089'}, // LATIN SMALL LETTER E WITH DIAERESIS
	{'\u00ec','\u008d'}, // LATIN SMALL LETTER I WITH GRAVE
	{'\u00ed','\u00a1'}, // LATIN SMALL LETTER I WITH ACUTE
	{'\u00ee','\u008c'}, // LATIN SMALL LETTER I WITH CIRCUMFLEX
	{'\u00ef','\u008b'}, // LATIN SMALL LETTER I WITH DIAERESIS
	{'\u00f0','\u00d0'}, // LATIN SMALL LETTER ETH
	{'\u00f1','\u00a4'}, // LATIN SMALL LETTER N WITH TILDE
	{'\u00f2','\u0095'}, // LATIN SMALL LETTER O WITH GRAVE
	{'\u00f3','\u00a2'}, // LATIN SMALL LETTER O WITH ACUTE
	{'\u00f4','\u0093'}, // LATIN SMALL LETTER O WITH CIRCUMFLEX
	{'\u00f5','\u00e4'}, // LATIN SMALL LETTER O WITH TILDE
	{'\u00f6','\u0094'}, // LATIN SMALL LETTER O WITH DIAERESIS
	{'\u00f8','\u009b'}, // LATIN SMALL LETTER O WITH STROKE
	{'\u00f9','\u0097'}, // LATIN SMALL LETTER U WITH GRAVE
	{'\u00fa','\u00a3'}, // LATIN SMALL LETTER U WITH ACUTE
	{'\u00fb','\u0096'}, // LATIN SMALL LETTER U WITH CIRCUMFLEX
	{'\u00fc','\u0081'}, // LATIN SMALL LETTER U WITH DIAERESIS
	{'\u00fd','\u00ec'}, // LATIN SMALL LETTER Y WITH ACUTE
	{'\u00fe','\u00e7'}, // LATIN SMALL LETTER THORN
	{'\u00ff','\u0098'}, // LATIN SMALL LETTER Y WITH DIAERESIS
	{'\u0083','\u009f'}, // LATIN SMALL LETTER F WITH HOOK
	{'\u00ab','\u00ae'}, // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
	{'\u00af','\u00ee'}, // MACRON
	{'\u00ba','\u00a7'}, // MASCULINE ORDINAL INDICATOR
	{'\u00b5','\u00e6'}, // MICRO SIGN
	{'\u00b7','\u00fa'}, // MIDDLE DOT
	{'\u00d7','\u009e'}, // MULTIPLICATION SIGN
	{'\u00a0','\u00ff'}, // NO-BREAK SPACE
	{'\u00ac','\u00aa'}, // NOT SIGN
	{'\u00b6','\u00f4'}, // PILCROW SIGN
	{'\u00b1','\u00f1'}, // PLUS-MINUS SIGN
	{'\u00a3','\u009c'}, // POUND SIGN
	{'\u00ae','\u00a9'}, // REGISTERED SIGN
	{'\u00bb','\u00af'}, // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
	{'\u00a7','\u00f5'}, // SECTION SIGN
	{'\u00ad','\u00f0'}, // SOFT HYPHEN
	{'\u00b2','\u00fd'}, // SUPERSCRIPT TWO
	{'\u00b3','\u00fc'}, // SUPERSCRIPT THREE
	{'\u00b9','\u00fb'}, // SUPERSCRIPT ONE
	{'\u00bc','\u00ac'}, // VULGAR FRACTION ONE QUARTER
	{'\u00bd','\u00ab'}, // VULGAR FRACTION ONE HALF
	{'\u00be','\u00f3'}, // VULGAR FRACTION THREE QUARTERS
	{'\u00a5','\u00be'}, // YEN SIGN
};
/**
 * Indexed by an unsigned byte value, 0 to 255. cp1252 maps IBM858 to CP1252, and ibm858 maps the
 * other way.
 */
private static byte[] cp1252=new byte[256];
private static byte[] ibm858=new byte[256];
static{
	int i;
	// Both tables start as the identity. Bytes missing from the pair list therefore pass through
	// unchanged.
	for(i=0;i<256;i++)
		cp1252[i]=ibm858[i]=(byte)i;
	// Every pair fills both directions, so each direction inverts the other for listed codes. All
	// listed codes are below 256, so they are valid indexes.
	for(i=0;i<cp1252ibm858.length;i++){
		cp1252[cp1252ibm858[i][1]]=(byte)cp1252ibm858[i][0];
		ibm858[cp1252ibm858[i][0]]=(byte)cp1252ibm858[i][1];
	}
}
/**
 * Converts src[offs..offs+size) into the same positions of dst. src and dst may be the same array,
 * because each byte is read before it is written.
 */
public static void cp1252_ibm858(byte[] src, byte[] dst, int offs, int size){
	for(int i=offs, end=offs+size;i<end;i++){
		// The 0xff mask turns a signed byte into an index, so byte -128 reads entry 128.
		dst[i]=ibm858[0xff&src[i]];
	}
}
public static void ibm858_cp1252(byte[] src, byte[] dst, int offs, int size){
	for(int i=offs, end=offs+size;i<end;i++){
		dst[i]=cp1252[0xff&src[i]];
	}
}

public static void main(String[] argv) {
	ScrFactory.getGUIMessageBox().setText("Ciao "+new String(new byte[]{
			(byte)128})).show(null);
	byte[] ibmBytes={65, (byte)213, (byte)184};
	byte[] cpBytes={65, (byte)128, (byte)169};
	cp1252_ibm858(cpBytes, cpBytes, 0, cpBytes.length);
	System.out.println(new String(cpBytes));
	ibm858_cp1252(ibmBytes, ibmBytes, 0, ibmBytes.length);
	ScrFactory.getGUIMessageBox().setText(new String(ibmBytes)).show(null);
}
}
