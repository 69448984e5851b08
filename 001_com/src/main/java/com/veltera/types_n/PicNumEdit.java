/*
 * Holds a number in its printed, edited form. The PIC string is expanded and scanned once to find
 * the digit counts, the sign kind and its slot, the currency span, the leading fill, and a byte
 * map of literal insertion characters. To store a value, set scales it, handles its sign and
 * overflow, and turns it into a digit string. internalSet then lays those digits into memory
 * around the mapped characters. To read, num reparses memory on every call, keeping only digit
 * bytes in unmapped slots and taking the sign from the printed characters. P positions scale the
 * value by a power of ten in opposite directions on store and read.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

/**
 * Implementation of numeric edited PIC types.
 */
public final class
PicNumEdit
	extends
		PicX
	implements
		EncBytes,
			IPicNumEdit
{
	public static final String rcsid = "$Id: PicNumEdit.java,v 1.5 2009/04/16 13:14:38 devuser Exp $";
	private static final long serialVersionUID = 123L;

	/**
	 * Shared constant that initialize stores when no source variable is given.
	 */
	private static final CobolNum zero = new CobolNum(0L, 0);
	private CobolNum theValue;
	private int intLen, decLen;
	private boolean signed;
	/**
	 * Scratch space for the digit string built by toByteArray; clone gives each copy its own array
	 * so copies never write into a shared buffer.
	 */
	private byte []buffer = new byte[48];
	
	//Edit stuff
	private String picture;
	private char currencyChar;
	/**
	 * ccStart and ccEnd are picture-relative offsets of the currency symbol bytes, or -1 when
	 * there is no currency symbol.
	 */
	private int ccStart = -1;
	private int ccEnd = -1;
	private byte []ccBytes;
	/**
	 * Holds one byte per field position: a nonzero byte is an insertion character written as is,
	 * and zero marks a slot for a digit or sign.
	 */
	private byte [] memoryMap;
	private boolean blankWhenZero;
	private boolean pOnLeft;
	/**
	 * Starts at 1 and is multiplied by 10 for each P, and also for each integer digit when the P
	 * positions lead the picture.
	 */
	private long pDecFact = 1;
	private CobolNum pNum;
	private int decimalPointPosition = -1;
	private boolean foundDigit, foundP, foundSign, signOnHead, foundCurrencyChar, foundNine;
	/**
	 * Positions before replacementPosition are filled with replacementChar (a space for Z, a star
	 * for *) before any digits are laid down.
	 */
	private int replacementPosition = 0;
	private byte replacementChar;
	private static final int PLUS = 0, MINUS = 1, CR = 2, DB = 3;
	private int sign, signPosition = -1;
	/**
	 * These initializers run after the superclass constructor returns and before the constructor
	 * body, so init can size memoryMap from len.
	 */
	protected int len = getLen(), end = getEnd();

	public PicNumEdit(Memory m, int offs, int phisicLen, int[] dimSize,
		int[] dim, String name, String pic, boolean pComma, boolean blWhen0, char currChar)
	{
		super(m, offs, phisicLen, dimSize, dim, name, pComma, false);
		blankWhenZero = blWhen0;
		currencyChar = currChar;
		ccBytes = ("" + currencyChar).getBytes();
		// init must come first, because analyzePicture writes into memoryMap; theValue is sized
		// only once intLen and decLen are known.
		init(pic);
		analyzePicture();
		theValue = CobolNum.get(intLen + decLen, decLen);
	}
	public PicNumEdit(CobolVar parent, int offs, int phisicLen, int[] dimSize,
		int[] dim, String name, String pic, boolean pComma, boolean blWhen0, char currChar)
	{
		super(parent, offs, phisicLen, dimSize, dim, name, pComma, false);
		currencyChar = currChar;
		ccBytes = ("" + currencyChar).getBytes();
		blankWhenZero = blWhen0;
		init(pic);
		analyzePicture();
		theValue = CobolNum.get(intLen + decLen, decLen);
	}
	public PicNumEdit(Memory m, int offs, int phisicLen, int[] dimSize,
		int[] dim, String name, String pic, boolean pComma)
	{
		this(m, offs, phisicLen, dimSize, dim, name, pic, pComma, false, '$');
	}
  	public PicNumEdit(CobolVar parent, int offs, int phisicLen, int[] dimSize,
		int[] dim, String name, String pic, boolean pComma)
	{
		this(parent, offs, phisicLen, dimSize, dim, name, pic, pComma, false, '$');
	}
	/**
	 * The copy gets its own theValue and buffer, so setting one copy cannot change the other; if
	 * cloning fails, null is returned.
	 */
	protected Object clone()
	{
		PicNumEdit Return;
		try {
			Return = (PicNumEdit)super.clone();
			Return.theValue = new CobolNum(theValue);
			Return.buffer = new byte[48];
		} catch(CloneNotSupportedException e)
		{
			Return = null;
		}
		return Return;
	}

	public char getCurrencyChar() { return currencyChar; }

	public CobolVar moveTo(NumericVar dest) { dest.set(num(), false, false); return this; }
	public CobolVar moveTo(PicNumEdit dest) { dest.set(num(), false, false); return this; }
	public CobolVar moveTo(PicX dest) { dest.set(this); return this; }
	void updateMemory(Memory mem, CobolNum value)
	{
		// With BLANK WHEN ZERO in effect, a zero value prints as all spaces and no digits are
		// written.
		if(blankWhenZero && value.getUnscaledLong() == 0) {
			for(int i = curOffset; i < end; i++) {
				mem.put(i, C_SPACE);
			}
			return;
		}
		if (foundP) {
			value = P(value, true);
		}
		// The value is rescaled to the picture's decimal count, so the digit string lines up with
		// the intLen/decLen layout that internalSet expects.
		value.setScale(decLen, false);
		int srcLen = value.toByteArray(buffer);
		internalSet(buffer, 0, srcLen, false, mem);	
	}
	void updateMemory(Memory mem)
	{
		updateMemory(mem, num());
	}
	public boolean set(CobolNum d) { return set(d, false, false); }
	/**
	 * Returns true, with nothing written, for a final variable or when overflow is detected and
	 * checkOverflow is set; otherwise it returns false.
	 */
	public boolean set(CobolNum d, boolean rounded, boolean checkOverflow)
	{
		if (isFinal)
			return true;
		if (foundP) {
			d = P(d, true);
		}
		boolean overflow;
		if ((overflow = d.isOverflow(theValue, intLen)) && checkOverflow)
			return true;
		theValue.set(d, rounded);
		// An unsigned picture keeps only the magnitude, so -5 is stored as 5.
		if (!signed) {
			if (theValue.signum() < 0) {
				theValue.negateMe();
			}
		}
		if (decLen != d.scale()) {
			theValue.setScale(decLen, rounded);
		}
		if (overflow) {
			theValue.setSizeDigit(intLen, decLen);
		}
		if (foundP) {
			// theValue holds the P-divided number, and updateMemory applies the P division again.
			// Multiplying back first means the digits stored are exactly those of theValue.
			updateMemory(memory.getMemory(), P(theValue, false));
		} else {
			updateMemory(memory.getMemory(), theValue);
		}
		return false;
	}

	public boolean set(String s)
	{
		// Leading '0' bytes are dropped. isString makes internalSet treat every remaining byte as
		// an integer digit, with no sign or decimal point handling.
		byte [] src = s.getBytes();
		int srcOffs;
		for(srcOffs = 0; srcOffs < src.length && src[srcOffs] == C_0; srcOffs++) ;
		internalSet(src, srcOffs, src.length, true, getMemory());
		return false;
	}
	public boolean set(boolean value) { return set(new CobolNum(value ? 1L : 0L, 0), false, false); }
	public boolean set(byte value) { return set(new CobolNum(value, 0), false, false); }
	public boolean set(char value) { return set(new CobolNum(value, 0), false, false); }
	public boolean set(short value) { return set(new CobolNum(value, 0), false, false); }
	public boolean set(int value) { return set(new CobolNum(value, 0), false, false); }
	public boolean set(long value) { return set(new CobolNum(value, 0), false, false); }
	public boolean set(float value) { return set(new CobolNum(value), false, false); }
	public boolean set(double value) { return set(new CobolNum(value), false, false); }
	protected void set(NumericVar nv){ set(nv.num(), false, false); }
	void internalSet(CobolVar cv)
	{
		cv.moveTo(this);
	}
	protected void set(PicX px) { set(px.toString()); }
	protected void set(PicNumEdit pne) { set(pne.num(), false, false); }
	public boolean toboolean() { return num().signum() != 0; }
	public byte tobyte() { return (byte)num().intValue(); }
	public char tochar() { return (char)num().intValue(); }
	public short toshort() { return (short)num().intValue(); }
	public int toint() { return num().intValue(); }
	public long tolong() { return num().longValue(); }
	public float tofloat() { return num().floatValue(); }
	public double todouble() { return num().doubleValue(); }
	int internalCompare(ICobolVar value) { return -((CobolVar)value).compareTo(this); }
	public void defaultInitialize() { theValue.set(0L, decLen); updateMemory(memory.getMemory(), theValue); }
	public void setZero() { defaultInitialize(); }
	public void setAllZero() { defaultInitialize(); }
	public int scale() { return decLen; }
	public CobolNum num()
	{
		updateCache(memory.getMemory(), theValue);
		if (foundP) {
			return P(theValue, false);
		}
		return theValue;
	}

	/**
	 * An empty source, for example a string made only of zeros, is printed as the single digit 0.
	 */
	private void internalSet(byte[] src, int srcOffs, int srcEnd, boolean isString, Memory mem)
	{
		if (srcEnd - srcOffs <= 0) {
			internalSet(new byte[] {C_0}, 0, 1, false, mem);
			return;
		}
		boolean minus = false;
		int i = srcOffs;
		// A leading '-' is always skipped, but it is recorded as negative only for a signed
		// picture.
		if(!isString && src[srcOffs] == C_MINUS) {
			i++;
			if (signed) {
				minus = true;
			}
		}
		int dotIdx;
		if (isString) {
			dotIdx = srcEnd;
		} else {
			for(dotIdx = srcOffs; dotIdx < srcEnd; dotIdx++) {
				if(src[dotIdx] == C_POINT) {
					break;
				}
			}
		}
		// temp is the number of integer slots that the source does not fill, so j right-aligns the
		// integer part. Example: intLen 5 and source "123.45" give 3 integer digits, temp 2, j =
		// curOffset + 2.
		int temp = intLen - (dotIdx - i);
		int j = temp < 0 ? curOffset : curOffset + temp;
		//Tengo conto degli editing che si possono trovare nella cifra
		for (int x = curOffset; x <= j; x++) {
			// Each insertion, sign or currency position at or before j takes no digit, so it
			// pushes the start of the digits one place to the right; the loop bound grows with j.
			if(memoryMap[x-curOffset] != 0 || (curOffset + signPosition == x) || ((x-curOffset >= ccStart) && (x-curOffset <= ccEnd))) {
				j++;
			}
		}
		// A leading 0 in the numeric form is consumed, and j moves past its slot, so the alignment
		// still holds.
		if(src[i] == C_0 && !isString) {
			i++;
			j++;
		}
		//Siamo andati a uno spazzio soprannumerario, allora ridimensiono j-i per rispettare il picture
		if (temp < 0) {
			i -= temp;
		}

		//Calcolo i punti comodi solo se ho trovato il segno nella sequenza
		int currSignPosition = signPosition;
		// A floating sign whose picture slot lies at or after the first digit is moved to just
		// before that digit. It then slides right over following insertion characters, stopping at
		// the decimal point.
		if (foundSign && signOnHead) {
			int init = (j - curOffset);
			if (signPosition >= init) {
				currSignPosition = init;
				j++;
				int x = j;
				while(curOffset + currSignPosition < end && memoryMap[x - curOffset] != 0) {
				 	if (x++ - curOffset != decimalPointPosition)
						currSignPosition++;
					else
						break;
				}
			}
		}

		int currccStart = ccStart;
		int currccEnd = ccEnd;

		// A floating currency symbol is moved the same way: its whole span shifts so that it ends
		// just before the first digit.
		if (foundCurrencyChar) {
			int init = (j - curOffset);
			if (ccEnd >= init) {
				currccEnd = init;
				currccStart = currccEnd - ccBytes.length + 1;
				j++;
				int x = j;
				while(curOffset + currccEnd < end && memoryMap[x - curOffset] != 0) {
					if (x++ - curOffset != decimalPointPosition) {
						currccStart++;
						currccEnd++;
					} else {
						break;
					}
				}
			}
		}

		int idx;

		//Metto i blank inclusi gli '*' per riempire la parte valida della picture
		for(int x = curOffset; x < end; x++) {
			if (x - curOffset < replacementPosition) {
				mem.put(x, replacementChar);
			} else {
				if (memoryMap[x - curOffset] != 0) {
					mem.put(x, memoryMap[x - curOffset]);
				} else {
					mem.put(x, C_0);
				}
			}
		}

		// Source digits go only into unmapped slots that are neither the sign slot nor the
		// currency span. A decimal point in the source is skipped without moving on in memory.
		while(i < srcEnd && j < end) {
			//Salto l'eventuale punto del sorgente senza avanzare in memoria
			if(i == dotIdx && !isString) { 
				i++;
				continue;
			}
			if(memoryMap[j-curOffset] == 0) {
				//Se sono nella posizione del segno non metto nulla
				if(curOffset + currSignPosition != j) {
					//Se sono nel posto del '$'
					if((j-curOffset < currccStart) || (j-curOffset > currccEnd)) {
						mem.put(j, src[i++]);
					}
				}
			} else {
				mem.put(j, memoryMap[j - curOffset]);
			}
			j++;
		}

		if(foundCurrencyChar) {
			// With no currency position recorded, the symbol is written at the right end of the
			// field.
			int p = currccStart != -1 ? (curOffset + currccStart) : (end - ccBytes.length);
			
			for(idx = 0; idx < ccBytes.length; idx++, p++) {
				mem.put(p, ccBytes[idx]);
			}
		}
		// CR and DB always take the last two bytes. A '-' sign prints a space when the value is
		// positive, while a '+' sign prints '+' or '-'.
		if (signed) {
			int p = currSignPosition != -1 ? curOffset + currSignPosition : end - 1;
			switch (sign) {
				case PLUS:
					if (minus) {
						mem.put(p, C_MINUS);
					} else {
						mem.put(p, C_PLUS);
					}
					break;
				case MINUS:
					if (minus) {
						mem.put(p, C_MINUS);
					} else {
						mem.put(p, C_SPACE);
					}
					break;
				case CR:
					if (minus) {
						mem.put(end-2, C_C); //Aggiungo una C e una R alla fine
						mem.put(end-1, C_R);
					} else {
						mem.put(end-2, C_SPACE); //Spazi al posto di CR
						mem.put(end-1, C_SPACE);
					}
					break;
				case DB:
					if (minus) {
						mem.put(end-2, C_D);
						mem.put(end-1, C_B);
					} else {
						mem.put(end-2, C_SPACE);
						mem.put(end-1, C_SPACE);
					}
					break;
			}
		}
	}
	void updateCache(Memory mem, CobolNum cn)
	{
		// Up to 18 digits fit in a long; larger pictures are read through BigCobolDec.
		if (intLen + decLen <= 18)
			cn.set(getLongFromMem(mem), decLen);
		else
			cn.set(getBDFromMem(mem));
	}

        /**
         * Re-reads end, which is cached at construction and bounds every memory loop in this
         * class.
         */
        protected void updateEnd() {
            end = getEnd();
        }

	/**
	 * Scans right to left and counts only digit bytes in unmapped slots, weighting each by the
	 * next power of ten, so fill, sign and insertion bytes are ignored. Example: "1,234.50" gives
	 * 123450, which updateCache scales by decLen 2 to 1234.50.
	 */
	private long getLongFromMem(Memory mem)
	{
		long Return = 0;
		int i;
		long decFact = 1;
		boolean negative = myIsNegative();
		for(i = end - 1; i >= curOffset; i--)
		{
			if(mem.get(i) >= C_0 && mem.get(i) <= C_9 && memoryMap[i-curOffset] == 0)
			{
				Return += (mem.get(i) - C_0) * decFact;
				decFact *= 10;
			}
		}
		if (negative)
			return -Return;
		return Return;
	}
	private BigCobolDec getBDFromMem(Memory mem)
	{
		int i = end - 1;
		boolean negative = myIsNegative();
		// The array holds digit values, not characters, and is filled from the right; two extra
		// places leave room beyond intLen + decLen.
		char[] cNum = new char[intLen+decLen+2];
		int cnIdx = cNum.length;
		for(; i >= curOffset; i--)
		{
			if(mem.get(i) >= C_0 && mem.get(i) <= C_9 && memoryMap[i-curOffset] == 0)
			{
				cnIdx--;
				cNum[cnIdx] = (char)(mem.get(i) - C_0);
			}
		}
		return NumericVar.getBD(cNum, cnIdx, negative, decLen);
	}
	public PicNumEdit atEdit(int[] idxs) { return (PicNumEdit)intAt(idxs); }
	public PicNumEdit atEdit(int ix) { return (PicNumEdit)intAt(ix); }
	public PicNumEdit offsEdit(int offs) { return (PicNumEdit)intOffs(offs); }

	protected void initialize(int[] categories, CobolVar[] src) {
		// Moves from the first source whose category code is 5; a non-null array with no such
		// entry leaves the field unchanged.
		if (src != null) {
			for(int i = 0; i < categories.length; i++) {
				if(categories[i] == 5) {
					src[i].moveTo(this);
					break;
				}
			}
			return;
		}
		set(zero, false, false);
	}

	private CobolNum P(CobolNum orig, boolean set) {
		// When storing, the value is divided by pNum, and when reading it is multiplied; a leading
		// P swaps the two. Example: PIC 99PP has pNum 100, so storing 1200 keeps 12 and reading
		// gives 1200.
		if (pOnLeft ^ set) {
			return orig.divide(false, pNum);
		}
		return orig.multiply(pNum);
	}

    private void init(String pic) {
        picture = expandParenthesis(pic);
        // memoryMap is sized by the field length and indexed by picture position; the loop writes
        // zeros that Java has already set by default.
        memoryMap = new byte[len];
        for (int i = 0; i < memoryMap.length; memoryMap[i++] = 0) ;
    }
	private void analyzePicture() {
		intLen = 0;
		decLen = 0;
		int lastDigitPos = 0;
		char [] cPic = picture.toCharArray();
		// This local len is the picture's length and hides the len field; it shrinks as each V is
		// removed.
		int len = cPic.length;
		for(int i = 0; i < len; i++) {
			char c = cPic [i];
			switch (c) {
				// C and D add nothing themselves: the R or B after them marks the field as CR or
				// DB signed.
				case 'C':
				case 'D':
					break;
				case 'B':
					if (i > 0 && cPic[i-1] == 'D') {
						signed = true;
						sign = DB;
					} else {
						memoryMap[i] = C_SPACE;
					}
					break;
				case 'R':
					signed = true;
					sign = CR;
					break;
				case '0':
					memoryMap[i] = C_0;
					break;
				case '/':
					memoryMap[i] = C_SLASH;
					break;
				case ',':
					memoryMap[i] = C_COMMA;
					if (isDecPointComma && decimalPointPosition == -1) {
						decimalPointPosition = i;
					}
					break;
				case '&':
					if (isDecPointComma) {
						memoryMap[i] = C_COMMA;
					} else {
						memoryMap[i] = C_POINT;
					}
					if (decimalPointPosition == -1) {
						decimalPointPosition = i;
					}
					break;
				case '^':
					if (isDecPointComma) {
						memoryMap[i] = C_POINT;
					} else {
						memoryMap[i] = C_COMMA;
					}
					break;
				case '.':
					memoryMap[i] = C_POINT;
					if (!isDecPointComma && decimalPointPosition == -1) {
						decimalPointPosition = i;
					}
					break;
				case '-':
					if (signed) {
						// The first sign character is a fixed sign; repeated ones float and count
						// as digits, so they also move lastDigitPos.
						if (!sign(i)) {
							lastDigitPos = i;
						}
					} else {
						if (!sign(MINUS, i)) {
							lastDigitPos = i;
						}
					}
					break;
				case '+':
					if (signed) {
						if (!sign(i)) {
							lastDigitPos = i;
						}
					} else {
						if (!sign(PLUS, i)) {
							lastDigitPos = i;
						}
					}
					break;
				case 'P':
					foundP = true;
					// Digits after a P are counted as integer digits, and a P before any digit
					// marks the scaling as leading.
					decimalPointPosition = -1;
					if (!foundDigit) {
						pOnLeft = true;
					}
					pDecFact *= 10;
					break;
				case 'V':
					if (!foundP) {
						decimalPointPosition = i;
					}
					// V takes no storage, so it is removed from the array; this keeps later
					// picture indices lined up with memory positions.
					for(int j = i; j < len - 1; j++) {
						cPic[j] = cPic[j+1];
					}
					i--;
					len--;
					break;
				case '*':
					// Z and * stretch the fill prefix only while no 9 has been seen.
					if (!foundNine) {
						replacementChar = C_STAR;
						replacementPosition = i + 1;
					}
					digit();
					lastDigitPos = i;
					break;
				case 'Z':
					if (!foundNine) {
						replacementChar = C_SPACE;
						replacementPosition = i + 1;
					}
					digit();
					lastDigitPos = i;
					break;
				case '9':
					foundNine = true;
					digit();
					lastDigitPos = i;
					break;
				default:
					// The first currency character is a fixed symbol. Repeats float like Z,
					// counting as digits with space fill, and move the currency span to the latest
					// position.
					if (c == currencyChar) {
						if (foundCurrencyChar) {
							replacementPosition = i + 1;
							replacementChar = C_SPACE;
							digit();
							lastDigitPos = i;
						} else {
							foundCurrencyChar = true;
						}
						ccStart = i;
						ccEnd = i + ccBytes.length - 1;
					}
					break;
			}
		}
		// A space fill that reaches past the last digit means the picture is all suppression, so
		// zero prints blank. Example: ZZZ gives lastDigitPos 2 and replacementPosition 3.
		if (replacementPosition == lastDigitPos + 1 && replacementChar != C_STAR) {
			blankWhenZero = true;
		}
		// The fill prefix never reaches past the decimal point.
		if (decimalPointPosition != -1 && decimalPointPosition < replacementPosition) {
			replacementPosition = decimalPointPosition;
		}
		if (foundP) {
			pNum = new CobolNum(pDecFact, 0);
		}
	}

	private boolean myIsNegative() {
		Memory mem = getMemory();
		if (signed) {
			switch (sign) {
				// CR and DB are detected from the last byte alone; a '+' or '-' field is negative
				// when it holds a '-' anywhere.
				case CR:
					return (mem.get(end-1) == C_R);
				case DB:
					return (mem.get(end-1) == C_B);
				case PLUS:
				case MINUS:
					for(int i = curOffset; i < end; i++) {
						if(mem.get(i) == C_MINUS) {
							return true;
						}
					}
					break;
			}
		}
		return false;
	}

	private void digit() {
		if (!foundDigit) {
			foundDigit = true;
		}
		// A digit counts toward decLen once a decimal position is known, and otherwise toward
		// intLen. Under a leading P, each integer digit also adds a factor of ten.
		if (decimalPointPosition != -1) {
			decLen++;
		} else {
			if (pOnLeft) {
				pDecFact *= 10;
			}
			intLen++;
		}
	}
	/**
	 * Returns true for the first sign character. Repeats return false and become digits that
	 * extend the space fill; signOnHead is set when a repeat follows right after the current fill
	 * end.
	 */
	private boolean sign(int i) {
		boolean Return = false;
		if (foundSign) {
			if (replacementPosition == i - 1) {
				signOnHead = true;
			}
			replacementPosition = i + 1;
			replacementChar = C_SPACE;
			digit();
		} else {
			foundSign = true;
			Return = true;
		}
		signPosition = i;
		signed = true;
		return Return;
	}
	private boolean sign(int s, int i) {
		boolean Return = sign(i);
		// The sign kind is recorded only by callers that run before the field is signed, so a CR
		// or DB already found keeps its kind.
		sign = s;
		return Return;
	}

	/**
	 * Expands counts, for example "9(3)V9(2)" to "999V99". The char before '(' has already been
	 * appended once, hence count minus one more copies. An unclosed '(', a count that is not a
	 * number, or a '(' at the very start returns the input unchanged.
	 */
	public static String expandParenthesis(String pic)
	{
		StringBuffer Return = new StringBuffer();
		char [] chars = pic.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			if(chars[i] == '(')
			{
				int idx = pic.indexOf(')', i);
				if (idx == -1)
					return pic;
				int n = 0;
				try {
					n = Integer.parseInt(pic.substring(i+1,idx)) - 1;
				} catch(NumberFormatException e) {
					return pic;
				}
				if (i <= 0)
					return pic;
				for(int j = 0; j < n; j++)
					Return.append(chars[i-1]);
				i = idx;
			}
			else
				Return.append(chars[i]);
		}
		return Return.toString();
	}

	public int compareTo(NumericVar nv) {
		// With P scaling, the two values are compared as numbers; otherwise the other value's
		// basic string form is compared as alphanumeric text.
		if (foundP) {
			return num().compareTo(nv.num());
		} else {
			return compareTo(new PicX(nv.basicToString()));
		}
	}
	public int compareTo(NumericVar nv, int [] collSeq) {
		if (foundP) {
			return num().compareTo(nv.num());
		} else {
			return compareTo(new PicX(nv.basicToString()), collSeq);
		}
	}
	public String getPicture() { return picture; }
	public boolean isBlankWhenZero()
	{
		return blankWhenZero;
	}
}
