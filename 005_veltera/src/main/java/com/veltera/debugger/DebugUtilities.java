/*
 * Supports a debugger for generated COBOL-style programs by turning runtime variables into display
 * trees, converting their memory to and from hex text, and reading debug tables from generated
 * classes through reflection. buildTree starts at a variable and calls buildNode recursively.
 * buildNode walks children and redefines and expands array dimensions into 1-based index lists.
 * inquireProp and modifyProp resolve a handle to a GUI control or window and read or change named
 * properties. readLine and writeObject frame serialized objects on byte streams using the newline
 * separator. The static get* methods call static members of a loaded class, falling back to older
 * formats where the newer one is absent.
 */
package com.veltera.debugger;

import com.veltera.debugger.tree.Tree;
import com.veltera.debugger.tree.TreeNode;
import com.veltera.gui.server.BaseGUIControl;
import com.veltera.gui.server.BaseGUIWindow;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.DebuggerHelper;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IDebuggerHelper;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.UserHandles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * <code>DebugUtilities</code> contains several utilities needed by the debugger.
 * The utilities are a mix reflection stuff. that's why they are all in the same place.
 * 
 */
public class DebugUtilities {	
	public static final String rcsid = "$Id: DebugUtilities.java,v 1.27 2009/01/09 10:51:06 devuser Exp $";
	
	/**
	 * Kept as an int so it can be compared directly with InputStream.read() results and passed to
	 * OutputStream.write(int).
	 */
	public static final int LINE_SEPARATOR = '\n';
	public static final String LINE_SEPARATOR_STRING = "\n";
	
	/**
	 * Shared fallback that getHelper returns when a class supplies no helper of its own.
	 */
	private static final IDebuggerHelper defaultHelper = new DebuggerHelper();

	/*
	 * Empty Enumeration.
	 */
	private static class EmptyEnumeration implements Enumeration {
		public boolean hasMoreElements() {
			return false;
		}
		public Object nextElement() {
			throw new NoSuchElementException();
		}
	}
	/**
	 * One shared instance, possible because the enumeration has no state and never yields an
	 * element.
	 */
	public static final Enumeration EMPTY_ENUMERATION = new EmptyEnumeration();

	/**
	 * Builds a Tree for the passed ICobolVar.
	 */
	static Tree buildTree(String name, ICobolVar cv, int[] idxs, boolean hex) {
		// The root carries only the display name and no value; each element or the variable itself
		// is added under it.
		TreeNode root = new TreeNode(name, null);
		Tree tree = new Tree(root, hex);
		
		// With no indexes and a dimensioned variable, each occurrence of the first dimension
		// becomes a child. For example, dims {3} gives nodes for indexes {1}, {2} and {3}.
		if (idxs == null || idxs.length == 0) {
			int dims[] = cv.getDimensions();
			if (dims != null && dims.length > 0) {
				// Indexes are 1-based, so the loop runs from 1 up to and including the dimension
				// size.
				for (int i=1;i <= dims[0];i++) {
					idxs = new int[] {i};
					root.addNode(buildNode(idxs, cv.intIAt(idxs), hex));
				}
			} else {
				root.addNode(buildNode(idxs, cv, hex));
			}
		} else {
			int dims[] = cv.getDimensions();
			// When the given indexes do not leave exactly one dimension open, the variable is
			// shown as the single occurrence those indexes select.
			if (dims == null || dims.length != idxs.length+1) {
				root.addNode(buildNode(idxs, cv.intIAt(idxs), hex));
			} else {
				// Expands the next dimension. For example, idxs {2} with dims {4,5} produces nodes
				// for {2,1} through {2,5}.
				int newIdxs[] = new int[idxs.length+1];
				System.arraycopy(idxs, 0, newIdxs, 0, idxs.length);
				for (int i=1; i<=dims[idxs.length]; i++) {
					newIdxs[idxs.length] = i;
					root.addNode(buildNode(newIdxs, cv.intIAt(newIdxs), hex));
				}
			}
		}
 		
		return tree;
	}

	
	/**
	 * Collects the direct children in order, and after each child every variable that redefines
	 * it, so buildNode shows redefinitions as siblings of the item they overlay.
	 */
	private static List getAllChildren(ICobolVar cv) {
		ArrayList result = new ArrayList();
		for(Enumeration children = cv.getChildren(); children.hasMoreElements(); ) {
			ICobolVar child = (ICobolVar)children.nextElement();
			result.add(child);
			for (Enumeration redefines = child.getRedefines(); redefines.hasMoreElements(); ) {
				result.add(redefines.nextElement());
			}
		}
		return result;
	}
	
	/**
	 * Builds a TreeNode for the passed ICobolVar.
	 */
	private static TreeNode buildNode(int idxs[], ICobolVar cv, boolean hex) {
		// The label gets the indexes appended, so a child at indexes {1,2} is shown as "NAME ( 1 2
		// )".
		StringBuffer name = new StringBuffer(cv.getName());
		if (idxs != null) {
			name.append(" ( ");
			for (int i=0; i<idxs.length;i++) {
				name.append(idxs[i]+" ");
			}
			name.append(")");
		}

		TreeNode result;
		String value = null;
		List children = getAllChildren(cv);
		// A variable with no children and no redefining children is a leaf and is the only kind
		// that gets a value string.
		if (children.isEmpty()) {
			try {
				if (hex) {
					value = toHexString(cv);
				} else {
					value = cv.toString();
				}
			} catch (Exception e) {
				// If formatting the value throws, the label is marked and the node keeps a null
				// value.
				name.append("<null>");
			}
			result = new TreeNode(name.toString(), value);
		} else {
			result = new TreeNode(name.toString(), null);
			for (ListIterator lit = children.listIterator(); lit.hasNext();) {
				ICobolVar child = (ICobolVar)lit.next();
				// At top level, a dimensioned child expands over its first dimension only. The
				// same index array is refilled each iteration after the recursive call has built
				// its label.
				if (idxs == null) {
					if (child.getDimensions() != null) {
						int newIdxs[] = new int[1];
						for (newIdxs[0]=1;newIdxs[0] <= child.getDimensions()[0];newIdxs[0]++) {
							result.addNode(buildNode(newIdxs, child.intIAt(newIdxs), hex));
						}
					} else {
						result.addNode(buildNode(idxs, child, hex));
					}
				} else {
					int parDimSize = idxs.length; // Parent dimension size: number of indexes
					int dims[] = child.getDimensions();
					// A child with no more dimensions than the parent's index count is the
					// occurrence selected by the parent's indexes, so it inherits them unchanged.
					if (dims == null || dims.length <= parDimSize) {
						result.addNode(buildNode(idxs, child.intIAt(idxs), hex));
					} else {
						// The child adds one dimension: keep the parent's indexes and iterate the
						// next one from 1. For example, idxs {3} with child dims {3,4} gives
						// {3,1}..{3,4}.
						int newIdxs[] = new int[parDimSize+1];
						System.arraycopy(idxs, 0, newIdxs, 0, parDimSize);
						newIdxs[parDimSize] = 1;
						while (newIdxs[parDimSize] <= dims[parDimSize]) {
							result.addNode(buildNode(newIdxs, child.intIAt(newIdxs), hex));
							newIdxs[parDimSize]++;
						}
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns the debugger helper class of the supplied class.
	 * In case of any error (no get$DebuggerHelper in the supplied class)
	 * the default debugger helper is returned.
	 */
	static IDebuggerHelper getHelper(Class cls) {
		if (cls != null) {
			try {
				// Calls the static no-argument method get$DebuggerHelper reflectively. Any
				// failure, including a missing method or a wrong return type, falls through to the
				// shared default.
				return (IDebuggerHelper)cls.getMethod("get$DebuggerHelper").invoke(null);
			} catch (Throwable ex) {
			}
		}
		return DebugUtilities.defaultHelper;
	}

	/**
	 * Sets the value from the passed hex string.
	 */
	static boolean setValueAsHex(ICobolVar cv, String val) {
		// Upper-casing lets hexToByte accept a-f. Empty input leaves the variable untouched and
		// reports success.
		char cs[] = val.toUpperCase().toCharArray();
		if (cs.length == 0) {
			return true;
		}
		
		// An odd digit count leaves one trailing digit that fills only the high nibble of its
		// byte.
		boolean unpair = false;
		if ((cs.length & 0x01) == 0x01) {
			unpair = true;
		}
		
		byte[] memory = cv.getBytes();
		int i=0;
		int j=0;
		int curEnd = cv.length();
		
		try {
			// Writes two digits per byte into a copy of the variable's memory, stopping at the
			// variable's length, so extra digits are ignored and a short string keeps the
			// remaining bytes. For example, "4142" on a 3-byte field sets bytes 0 and 1 only.
			for (; i < cs.length-1 && j < curEnd; i+=2, j++) {
				memory[j] = hexToByte(cs[i], cs[i+1]);
			}
			
			if (unpair) {
				if (j < curEnd) {
					// The odd final digit replaces the high nibble and keeps the existing low
					// nibble. For example, "4" over byte 0x31 gives 0x41.
					memory[j] = (byte)((memory[j] & 0x0f) | (hexToByte(cs[i]) << 4));
				}
			}
			
			// The buffer is written back only after every digit has parsed, so an invalid
			// character returns false before the variable is changed.
			cv.set(memory, 0, curEnd, false);
		} catch (NumberFormatException e) {
			return false;
		}
		
		return true;
	}

	/**
	 * Converts hex text to bytes, returning null for null, empty or non-hex input. An odd final
	 * digit goes in the high nibble with a zero low nibble, so "ABC" gives {0xAB, 0xC0}.
	 */
	public static byte[] toStringHex(String val) {
		if (val == null) {
			return null;
		}
		
		char cs[] = val.toUpperCase().toCharArray();
		if (cs.length == 0) {
			return null;
		}
		
		int len = cs.length/2;
		boolean unpair = false;
		if ((cs.length & 0x01) == 0x01) {
			unpair = true;
			len++;
		}
		
		int i=0;
		int j=0;
		byte result[] = new byte[len];
		try {
			for (; i < cs.length-1; i+=2, j++) {
				result[j] = hexToByte(cs[i], cs[i+1]);
			}
			if (unpair) {
				result[j] = (byte)((result[j] & 0x0f) | (hexToByte(cs[i]) << 4));
			}
			return result;
		} catch (NumberFormatException e) {
		}
		
		return null;
	}

	/**
	 * Combines two digit values, the first as the high nibble. For example, '4','1' gives 0x41. It
	 * throws NumberFormatException for any non-hex character.
	 */
	private static byte hexToByte(char c1, char c2) {
		byte result = 0;
		
		result |= hexToByte(c2);
		result |= (hexToByte(c1) << 4);
		
		return result;
	}
	
	/**
	 * Accepts digits and A-F in either case. An empty string passes, and s must not be null.
	 */
	public static boolean checkHexString(String s) {
		char cs[] = s.toUpperCase().toCharArray();
		for (int i=0; i<cs.length; i++) {
			if (!(cs[i] >= '0' && cs[i] <= '9' || cs[i] >= 'A' && cs[i] <= 'F')) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Only upper-case letters are accepted, which is why every caller upper-cases its input first.
	 */
	private static byte hexToByte(char c) {
		if (c >= '0' && c <= '9') {
			return (byte)(c - '0');
		}
		if (c >= 'A' && c <= 'F') {
			return (byte)(c - 'A' + 10);
		}
		
		throw new NumberFormatException();
	}

	/**
	 * Formats only the variable's declared length of bytes.
	 */
	public static String toHexString(ICobolVar cv) {
		return toHexString(cv.getBytes(), cv.length());
	}
	
	/**
	 * Stops at whichever is shorter, the array or len, and emits two upper-case digits per byte.
	 */
	public static String toHexString(byte mem[], int len) {
		StringBuffer ret = new StringBuffer();
		
		for (int i=0; i<mem.length && i<len; i++) {
			ret.append(toHexString(mem[i]));
		}
		
		return ret.toString();
	}
	
	private static String toHexString(byte b) {
		String ret = "";
		
		// The unsigned shift acts on the sign-extended int, so the 0x0f mask is what isolates the
		// high nibble. For example, 0xAB gives "AB".
		byte firstSemibyte = (byte)((b>>>4) & 0x0f);
		ret += toExChar(firstSemibyte);
		
		byte secondSemibyte = (byte)(b & 0x0f);
		ret += toExChar(secondSemibyte);

		return ret;
	}
	
	/**
	 * Maps 0..15 to '0'..'9' and 'A'..'F'. Callers pass only masked nibbles.
	 */
	private static char toExChar(byte semibyte) {
		if (semibyte < 10) {
			return (char)(semibyte + '0');
		} else {
			return (char)(semibyte + 'A' - 10);
		}
	}

	/**
	 * Makes a Java-style identifier from a data name, so "9A-B" becomes "_9A_B". The name must be
	 * non-empty because charAt(0) is read.
	 */
	static String getJavaName(String vn) {
		String result = vn;
		
		/* If the name begins with digit, let's add an underscore */
		if (Character.isDigit(result.charAt(0))) {
			result = "_"+result;
		}
		/* convert '-' to '_' */
		result = result.replace('-','_');
		
		return result;
	}

	static String getJavaNameUpper(String vn) {
		return getJavaName(vn).toUpperCase();
	}

	public static String getVelteraClassName(String fn) {
		if (fn == null) {
			return null;
		}
		
		String className = fn;
		className = Filename.getBaseName(fn.toUpperCase());
		
		/* throw away the extention */
		int idx;
		// Only the text after the last dot is dropped here. getVelteraClass instead cuts at the
		// first dot.
		if (((idx=className.lastIndexOf('.')) >= 0)) {
			className = className.substring(0, idx);
		}
		// Together with the upper-casing, a base name such as MY-PROG.CBL becomes MY_PROG.
		className = className.replace('-', '_');

		return className;
	}

	/**
	 * A first character may be a letter or digit, and later characters may also be '-' or '_'. So
	 * "1-A" passes and "-A" fails. An empty name passes.
	 */
	static boolean isValidCobolIdentifierName(String dataName) {
		char c[] = dataName.toCharArray();
		for (int i=0; i<c.length; i++) {
			if (i == 0) {
				if (!isValidCobolIdentifierStart(c[i])) {
					return false;
				}
			} else {
				if (!isValidCobolIdentifierPart(c[i])) {
					return false;
				}
			}
		}
		return true;
	}

	static boolean isValidCobolIdentifierPart(char c) {
		return (Character.isLetter(c) || Character.isDigit(c) || c == '-' || c == '_');
	}

	static boolean isValidCobolIdentifierStart(char c) {
		return Character.isLetter(c) || Character.isDigit(c);
	}

	/**
	 * Resolves a file name to a loaded class, or null if neither candidate name loads.
	 */
	static Class getVelteraClass(String fn) {
		if (fn == null) {
			return null;
		}
		
		Class result = null;
		String className = fn;
		
		/* throw away the extention, we search for all filename.*  not only *.class!!*/
		int idx = fn.indexOf('.');
		if (idx >= 0) {
			className = fn.substring(0, idx);
		}

		/* First try the original file name without its extension */
		try {
			// Class.forName is tried as-is first; the upper-cased, underscored form is only used
			// after this fails.
			result = Class.forName(className);
		} catch (Throwable e1) {
			/* Then convert the filename in a classname
			 * (upper case letters, no extension, replace '-' with '_')
			 */
			className = getVelteraClassName(fn);
			try {
				result = Class.forName(className);
			} catch (Throwable e2) {
			}
		}

		return result;
	}

	/**
	 * Reads one named property of the GUI object behind a handle and returns it as text. The name
	 * is matched without regard to case.
	 */
	static String inquireProp(INumericVar handleVar, String propName, Class progClass) {
		String result = null;
		
		Object id = null;
		// An object variable carries the GUI object directly. Otherwise the numeric value is
		// looked up as a user handle number.
		if (handleVar instanceof IObjectVar) {
			id = ((IObjectVar)handleVar).getId();
		} else {
			id = UserHandles.getId(handleVar.toint());
		}
		
		if (id != null) {
			try {
				if (id instanceof BaseGUIControl) {
					// Properties are read from the control returned by inquireControl, and
					// endInquire is called once the value is taken.
					BaseGUIControl bgc = ScrFactory.getGUIEnviroment().inquireControl((BaseGUIControl)id);
					if (propName.equalsIgnoreCase("VALUE")) {
						result = bgc.getValue();
					} else if (propName.equalsIgnoreCase("TITLE")) {
						result = bgc.getTitle();
					} else if (propName.equalsIgnoreCase("LINE")) {
						result = ""+bgc.getLine();
					} else if (propName.equalsIgnoreCase("COL") || propName.equalsIgnoreCase("COLUMN")
							|| propName.equalsIgnoreCase("POS") || propName.equalsIgnoreCase("POSITION")) {
						result = ""+bgc.getColumn();
					} else if (propName.equalsIgnoreCase("SIZE")) {
						result = ""+bgc.getWidth();
					} else if (propName.equalsIgnoreCase("LINES")) {
						result = ""+bgc.getHeight();
					} else if (propName.equalsIgnoreCase("ID")) {
						result = ""+bgc.getId();
					} else if (propName.equalsIgnoreCase("HELP-ID")) {
						result = ""+bgc.getHelpId();
					} else if (propName.equalsIgnoreCase("CLASS")) {
						result = ""+bgc.getClassType();
					} else if (propName.equalsIgnoreCase("ENABLED")) {
						// Boolean properties are reported as "1" or "0".
						result = bgc.getEnabled() ? "1" : "0";
					} else if (propName.equalsIgnoreCase("VISIBLE")) {
						result = bgc.isVisible() ? "1" : "0";
					} else if (propName.equalsIgnoreCase("BACKGROUND-COLOR")) {
						result = ""+bgc.getBackground();
					} else if (propName.equalsIgnoreCase("FOREGROUND-COLOR")) {
						result = ""+bgc.getForeground();
					} else if (propName.equalsIgnoreCase("COLOR")) {
						result = ""+bgc.getColor();
					} else {
					    // Any other property name is read generically into a variable-length
					    // alphanumeric variable made by the program's helper.
					    ICobolVar value = getHelper(progClass).getPicXAnyLength("result");
					    bgc.getProp(propName, value);
					    result = value.toString();
					}
					bgc.endInquire();
				} else if (id instanceof BaseGUIWindow) {
					BaseGUIWindow bgw = (BaseGUIWindow)id;
					if (propName.equalsIgnoreCase("TITLE")) {
						result = bgw.getTitle();
					} else if (propName.equalsIgnoreCase("LINE")) {
						result = ""+bgw.getAtLine();
					} else if (propName.equalsIgnoreCase("COL") || propName.equalsIgnoreCase("COLUMN")
							|| propName.equalsIgnoreCase("POS") || propName.equalsIgnoreCase("POSITION")) {
						result = ""+bgw.getAtColumn();
					} else if (propName.equalsIgnoreCase("SIZE")) {
						result = ""+bgw.getSizes();
					} else if (propName.equalsIgnoreCase("LINES")) {
						result = ""+bgw.getLines();
					} else if (propName.equalsIgnoreCase("SCREENLINE")) {
						result = ""+bgw.getScreenLine();
					} else if (propName.equalsIgnoreCase("SCREENCOL") || propName.equalsIgnoreCase("SCREENCOLUMN")
							|| propName.equalsIgnoreCase("SCREENPOS") || propName.equalsIgnoreCase("SCREENPOSITION")) {
						result = ""+bgw.getScreenColumn();
					} else if (propName.equalsIgnoreCase("ENABLED")) {
						result = bgw.isEnabled() ? "1" : "0";
					} else if (propName.equalsIgnoreCase("VISIBLE")) {
						result = bgw.isVisible() ? "1" : "0";
					}
				}
			} catch (Exception ex) {
			}
		}
		// Unknown window properties, unresolved handles and swallowed exceptions all end up as the
		// literal text "null" instead of a null reference.
		if (result == null) {
			result = "null";
		}
		return result;
	}

	/**
	 * Sets one named property on the GUI object behind a handle, resolving the handle the same way
	 * inquireProp does. Failures are swallowed without a report.
	 */
	static void modifyProp(INumericVar handleVar, String propName, String propValue, Class progClass) {
		Object id = null;
		if (handleVar instanceof IObjectVar) {
			id = ((IObjectVar)handleVar).getId();
		} else {
			id = UserHandles.getId(handleVar.toint());
		}

		// The value is parsed once up front. Numeric properties are ignored when it is not a
		// number, while VALUE and TITLE use the raw text.
		boolean nan = true;
		float floatValue = 0;
		try {
			floatValue = Float.parseFloat(propValue);
			nan = false;
		} catch (NumberFormatException e) {}
		
		if (id != null) {
			try {
				if (id instanceof BaseGUIControl) {
					BaseGUIControl bgc = ScrFactory.getGUIEnviroment().modifyControl((BaseGUIControl)id);
					if (propName.equalsIgnoreCase("VALUE")) {
						bgc.setValue(propValue);
					} else if (propName.equalsIgnoreCase("TITLE")) {
						bgc.modifyTitle(propValue);
					} else if (propName.equalsIgnoreCase("LINE")) {
						if (!nan) {
							bgc.modifyAtLine(floatValue);
						}
					} else if (propName.equalsIgnoreCase("COL") || propName.equalsIgnoreCase("COLUMN")
							|| propName.equalsIgnoreCase("POS") || propName.equalsIgnoreCase("POSITION")) {
						if (!nan) {
							bgc.modifyAtColumn(floatValue);
						}
					} else if (propName.equalsIgnoreCase("SIZE")) {
						if (!nan) {
							bgc.modifySizes(floatValue);
						}
					} else if (propName.equalsIgnoreCase("LINES")) {
						if (!nan) {
							bgc.modifyLines(floatValue);
						}
					} else if (propName.equalsIgnoreCase("ENABLED")) {
						if (!nan) {
							// Any value above zero enables, so "1" is true while "0" and "-1" are
							// false.
							bgc.modifyEnabled(floatValue > 0);
						}
					} else if (propName.equalsIgnoreCase("VISIBLE")) {
						if (!nan) {
							bgc.modifyVisible(floatValue > 0);
						}
					} else if (propName.equalsIgnoreCase("BACKGROUND-COLOR")) {
						if (!nan) {
							// Color numbers are truncated toward zero, so "3.7" sets color 3.
							bgc.modifyColorBackground((int)floatValue);
						}
					} else if (propName.equalsIgnoreCase("FOREGROUND-COLOR")) {
						if (!nan) {
							bgc.modifyColorForeground((int)floatValue);
						}
					} else if (propName.equalsIgnoreCase("COLOR")) {
						if (!nan) {
							bgc.modifyColor((int)floatValue);
						}
					
					} else {
						// Unlisted control properties are passed on as a string literal built by
						// the program's helper.
						bgc.modifyProp(propName, getHelper(progClass).getStrLiteral(propValue));
					}
					bgc.endModify();
				} else if (id instanceof BaseGUIWindow) {
					BaseGUIWindow bgw = (BaseGUIWindow)id;
					if (propName.equalsIgnoreCase("TITLE")) {
						bgw.setTitle(propValue);
					} else if (propName.equalsIgnoreCase("LINE")) {
						if (!nan) {
							bgw.modifyAtLine(floatValue);
						}
					} else if (propName.equalsIgnoreCase("COL") || propName.equalsIgnoreCase("COLUMN")
							|| propName.equalsIgnoreCase("POS") || propName.equalsIgnoreCase("POSITION")) {
						if (!nan) {
							bgw.modifyAtColumn(floatValue);
						}
					} else if (propName.equalsIgnoreCase("SIZE")) {
						if (!nan) {
							bgw.modifySizes(floatValue);
						}
					} else if (propName.equalsIgnoreCase("LINES")) {
						if (!nan) {
							bgw.modifyLines(floatValue);
						}
					} else if (propName.equalsIgnoreCase("SCREENLINE")) {
						if (!nan) {
							// The screen position is changed as a pair, so setting the line keeps
							// the current screen column, and the column branch below keeps the
							// line.
							bgw.modifyScreenLineColumn(floatValue, bgw.getScreenColumn());
						}
					} else if (propName.equalsIgnoreCase("SCREENCOL") || propName.equalsIgnoreCase("SCREENCOLUMN")
							|| propName.equalsIgnoreCase("SCREENPOS") || propName.equalsIgnoreCase("SCREENPOSITION")) {
						if (!nan) {
							bgw.modifyScreenLineColumn(bgw.getScreenLine(), floatValue);
						}
					} else if (propName.equalsIgnoreCase("ENABLED")) {
						if (!nan) {
							bgw.modifyEnabled(floatValue > 0);
						}
					} else if (propName.equalsIgnoreCase("VISIBLE")) {
						if (!nan) {
							bgw.modifyVisible(floatValue > 0);
						}
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	
	/** 
	 * Read a line from InputStream until \n char is found. \n is not returned.
	 * @param in - the input stream
	 * @return read line
	 */
	static ByteArrayOutputStream readLine(InputStream in) {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		
		try {
			int b;
			// The newline is consumed but not stored. An empty line gives an empty stream, not
			// null.
			while ((b = in.read()) != LINE_SEPARATOR) {
				if (b == -1) {
					// End of stream before a newline discards the partial line and returns null,
					// the same as an I/O error.
					return null;
				}
				result.write(b);
			}
			
			return result;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes an Object into the provided OutputStream.
	 */
	static void writeObject(Object obj, OutputStream out, String begStr, String endStr, boolean first) {
		try {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // Serializing into memory first means a NotSerializableException is raised before
		    // anything reaches out.
		    ObjectOutputStream oos = new ObjectOutputStream(baos);
		    oos.writeObject(obj);
			
		    // The first frame is preceded by an extra separator. Every frame is begStr, newline,
		    // serialized bytes, newline, endStr, newline.
		    if (first) {
		    	out.write(DebugUtilities.LINE_SEPARATOR);
			}
			// Markers are encoded with the platform default charset.
			out.write(begStr.getBytes());
			out.write(DebugUtilities.LINE_SEPARATOR);
			out.write(baos.toByteArray());
			out.write(DebugUtilities.LINE_SEPARATOR);
			out.write(endStr.getBytes());
			out.write(DebugUtilities.LINE_SEPARATOR);
			out.flush();
        } catch (NotSerializableException e) {
			// Non-serializable objects are reported on stderr. Other I/O errors are dropped
			// without a message.
			e.printStackTrace();
        } catch (IOException e) {
        } 
	}

	/***************************************************************************************/
	/* Utilities to access debug iformations of an veltera generated class throug reflection */
	/***************************************************************************************/
	
	static String[] getFilenames(Class cls) {
		try {
			// Calls a static no-argument method; any reflection or cast failure gives null.
			Method m = cls.getMethod("get$Filenames");
			return (String[])m.invoke(null);
		} catch (Exception ex) {
		}
		return null;

	}

	/**
	 * Returns paragraph entries from get$DebugParagraphs, or else builds them from get$Paragraphs
	 * strings of three whitespace-separated tokens. For example, "MAIN 10 25" becomes
	 * DebugParagraph("MAIN", 10, 25). Any failure, including a malformed row, gives null.
	 */
	static DebugParagraph[] getParagraphs(Class cls) {
		try {
			// new formats
			try {
				Method m = cls.getMethod("get$DebugParagraphs");
				return (DebugParagraph[])m.invoke(null);
			} catch (NoSuchMethodException ex) {
				// old format
				Method m = cls.getMethod("get$Paragraphs");
				String tmp[] = (String[])m.invoke(null);
				DebugParagraph result[] = new DebugParagraph[tmp.length];
				for (int i=0; i<tmp.length; i++) {
					StringTokenizer stn = new StringTokenizer(tmp[i]);
					result[i] = new DebugParagraph(stn.nextToken(),Integer.parseInt(stn.nextToken()),Integer.parseInt(stn.nextToken()));
				}
				return result;
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Reads a public static field rather than calling a method, and returns null if it is absent
	 * or not a String array.
	 */
	static String[] getCompilerOptions(Class cls) {
		try {
			Field f = cls.getField("$comp_flags$");
			return (String[])f.get(null);
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * The boxed Long result is unboxed. -1 marks a class without a timestamp or a failed call.
	 */
	static long getTimestamp(Class cls) {
		try {
			Method m = cls.getMethod("get$Timestamp");
			return (Long)m.invoke(null);
		} catch (Exception ex) {
		}
		return -1;
	}

	/**
	 * Prefers get$DebugLines and otherwise parses get$Lines rows of two integers, so "12 34"
	 * becomes DebugLine(12, 34). A malformed row makes the whole result null.
	 */
	static DebugLine[] getLines(Class cls) {
		try {
			// new formats
			try {
				Method m = cls.getMethod("get$DebugLines");
				return (DebugLine[])m.invoke(null);
			} catch (NoSuchMethodException e) {
				// old format
				Method m = cls.getMethod("get$Lines");
				String tmp[] = (String[])m.invoke(null);
				DebugLine result[] = new DebugLine[tmp.length];
				for (int i=0; i<tmp.length; i++) {
					StringTokenizer stn = new StringTokenizer(tmp[i]);
					result[i] = new DebugLine(Integer.parseInt(stn.nextToken()),Integer.parseInt(stn.nextToken()));
				}
				return result;
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Loads the class by name first. A name that does not load yields null, like a class without
	 * the method.
	 */
	static String getSourcefile(String classname) {
		try {
			return getSourcefile(Class.forName(classname));
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * A missing get$Sourcefile and any other reflection failure both give null.
	 */
	static String getSourcefile(Class cls) {
		try {
			Method m = cls.getMethod("get$Sourcefile");
			return (String)m.invoke(null);
		} catch (NoSuchMethodException ex) {
			
		} catch (Exception ex) {
		}
		return null;
	}
	
	/**
	 * Follows the same pattern as getSourcefile, for get$CopyPath.
	 */
	static String getCopyPath(Class cls) {
		try {
			Method m = cls.getMethod("get$CopyPath");
			return (String)m.invoke(null);
		} catch (NoSuchMethodException ex) {
			
		} catch (Exception ex) {
		}
		return null;
	}
	
	/**
	 * Tries three forms in order. First get$DebugCopyfiles. Then get$CopyfilesObj rows of {String,
	 * Integer, String}. Last, get$Copyfiles strings of three whitespace-separated tokens, the
	 * middle one an integer. Each later form is used only if the earlier method is missing, and
	 * any other failure gives null.
	 */
	static DebugCopyFile[] getCopyfiles(Class cls) {
		try {
			// new format with instances of DebugCopyFile
			try {
				Method m = cls.getMethod("get$DebugCopyfiles");
				return (DebugCopyFile[])m.invoke(null);
			} catch (NoSuchMethodException nsm0) {
				try {
					// old format as an Object table
					Method m = cls.getMethod("get$CopyfilesObj");
					Object tmp[][] = (Object[][])m.invoke(null);
					DebugCopyFile result[] = new DebugCopyFile[tmp.length];
					for (int i=0; i<tmp.length; i++) {
						result[i] = new DebugCopyFile((String)tmp[i][0],((Integer)tmp[i][1]).intValue(),(String)tmp[i][2]);
					}
					return result;
				} catch (NoSuchMethodException nsm1) {
					// old format
					Method m = cls.getMethod("get$Copyfiles");
					String tmp[] = (String[])m.invoke(null);
					DebugCopyFile result[] = new DebugCopyFile[tmp.length];
					for (int i=0; i<tmp.length; i++) {
						StringTokenizer stn = new StringTokenizer(tmp[i]);
						result[i] = new DebugCopyFile(stn.nextToken(),Integer.parseInt(stn.nextToken()),stn.nextToken());
					}
					return result;
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}
	
}
