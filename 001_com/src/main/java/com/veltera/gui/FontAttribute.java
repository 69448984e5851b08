/*
 * Defines a fixed set of font attribute keys, each identified by a small integer id, along with
 * shared value constants for weight, posture, underline and strikethrough. Equality and hashing
 * use only the id, so two keys with the same id match in hash tables even when they are different
 * instances. Two static converters move a Hashtable keyed by these attributes to a map keyed by
 * AWT TextAttribute and back, passing every value through unchanged.
 */
package com.veltera.gui;

import java.awt.font.TextAttribute;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * A class to store Font attributes.
 *  
 */
public class FontAttribute implements Serializable {
	public final String rcsid = "$Id: FontAttribute.java,v 1.2 2008/01/28 14:59:10 devone Exp $";

	public static final int FAMILY_N = 1;
	public static final int SIZE_N = 2;
	public static final int WEIGHT_N = 3;
	public static final int POSTURE_N = 4;
	public static final int UNDERLINE_N = 5;
	public static final int STRIKETHROUGH_N = 6;
	public static final int TRANSFORM_N = 7;
	
	/**
	 * These bound the contiguous id range, 1 through 7, so a new id must sit inside it or move
	 * LAST_N.
	 */
	public static final int FIRST_N = FAMILY_N;
	public static final int LAST_N = TRANSFORM_N;

	/**
	 * Weights run from 0.5 to 2.75 with regular at 1.0, so bold is twice the regular weight.
	 */
	public static final Float WEIGHT_EXTRA_LIGHT = new Float(0.5f);
    public static final Float WEIGHT_LIGHT = new Float(0.75f);
    public static final Float WEIGHT_DEMILIGHT = new Float(0.875f);
    public static final Float WEIGHT_REGULAR = new Float(1.0f);
    public static final Float WEIGHT_SEMIBOLD = new Float(1.25f);
    public static final Float WEIGHT_MEDIUM = new Float(1.5f);
    public static final Float WEIGHT_DEMIBOLD = new Float(1.75f);
    public static final Float WEIGHT_BOLD = new Float(2.0f);
    public static final Float WEIGHT_HEAVY = new Float(2.25f);
    public static final Float WEIGHT_EXTRABOLD = new Float(2.5f);
    public static final Float WEIGHT_ULTRABOLD = new Float(2.75f);

    public static final Float POSTURE_REGULAR = new Float(0.0f);
	public static final Float POSTURE_OBLIQUE = new Float(0.2f); 

    /**
     * The value 0 matches what TextAttribute uses for a single-pixel underline.
     */
    public static final Integer UNDERLINE_ON = new Integer(0);
    
    public static final Boolean STRIKETHROUGH_ON = new Boolean(true);
    
    /** Font attribute descriptor */
	private int type;
	
	/** Private constructor */
	private FontAttribute(int val) {
		type = val;
	}
	
	public int getId() {
		return type;
	}
	
	/**
	 * Only the id is compared, which keeps equals consistent with hashCode.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof FontAttribute &&
			((FontAttribute)obj).type == type) {
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		return type;
	}
	
	/**
	 * Create a string representation of this object
	 * @return a String
	 */
	public String toString() {
		switch (type) {
		case FAMILY_N:
			return "FAMILY";
		case SIZE_N:
			return "SIZE";
        case WEIGHT_N:
        	return "WEIGHT";
    	case POSTURE_N:
    		return "POSTURE";
        case TRANSFORM_N:
        	return "TRANSFORM";
		case UNDERLINE_N:
			return "UNDERLINE";
		case STRIKETHROUGH_N:
			return "STRIKETHROUGH";
		}
		// Fallback for an id with no case above; the number is kept in the text.
		return "Unknown " + type ;
	}
	
	public static final FontAttribute FAMILY = new FontAttribute(FAMILY_N);
	public static final FontAttribute SIZE = new FontAttribute(SIZE_N);
	public static final FontAttribute WEIGHT = new FontAttribute(WEIGHT_N);
	public static final FontAttribute POSTURE = new FontAttribute(POSTURE_N);
	public static final FontAttribute UNDERLINE = new FontAttribute(UNDERLINE_N);
	public static final FontAttribute STRIKETHROUGH = new FontAttribute(STRIKETHROUGH_N);
	public static final FontAttribute TRANSFORM = new FontAttribute(TRANSFORM_N);
	
	/**
	 * Builds a new table sized to the input and maps each key by its id, for example SIZE with 12f
	 * becomes TextAttribute.SIZE with 12f.
	 */
	public static Map convertToTextAttributes(Hashtable attrs) {
		Hashtable result = new Hashtable(attrs.size());
		Enumeration en = attrs.keys();
		while (en.hasMoreElements()) {
			// Every key must be a FontAttribute; any other key type throws ClassCastException
			// here.
			FontAttribute fa = (FontAttribute)en.nextElement();
			switch (fa.getId()) {
			case FontAttribute.FAMILY_N:
				result.put(TextAttribute.FAMILY, attrs.get(fa));
				break;
			case FontAttribute.SIZE_N:
				result.put(TextAttribute.SIZE, attrs.get(fa));
				break;
			case FontAttribute.WEIGHT_N:
				result.put(TextAttribute.WEIGHT, attrs.get(fa));
				break;
			case FontAttribute.POSTURE_N:
				result.put(TextAttribute.POSTURE, attrs.get(fa));
				break;
			case FontAttribute.UNDERLINE_N:
				result.put(TextAttribute.UNDERLINE, attrs.get(fa));
				break;
			case FontAttribute.STRIKETHROUGH_N:
				result.put(TextAttribute.STRIKETHROUGH, attrs.get(fa));
				break;
			case FontAttribute.TRANSFORM_N:
				result.put(TextAttribute.TRANSFORM, attrs.get(fa));
				break;
			// An id with no matching TextAttribute is reported on standard output and left out of
			// the result.
			default:
				System.out.println(
					"FontAttribute ? = " +
					fa.getId()	
				);
				break;
			}			
		}
		return result;		
	}

	/**
	 * Converts the supported TextAttribute keys back into FontAttribute keys, the inverse of
	 * convertToTextAttributes.
	 */
	public static Hashtable convertFromTextAttributes(Map textAttrs) {
		// Only the seven supported keys are read and any other key in the map is ignored; a key
		// that is absent or mapped to null is skipped, since a Hashtable cannot store null.
		Hashtable result = new Hashtable();
		Object ta;
		if ((ta = textAttrs.get(TextAttribute.FAMILY)) != null) {
			result.put(FontAttribute.FAMILY, ta);
		}
		if ((ta = textAttrs.get(TextAttribute.SIZE)) != null) {
			result.put(FontAttribute.SIZE, ta);
		}
		if ((ta = textAttrs.get(TextAttribute.WEIGHT)) != null) {
			result.put(FontAttribute.WEIGHT, ta);
		}
		if ((ta = textAttrs.get(TextAttribute.POSTURE)) != null) {
			result.put(FontAttribute.POSTURE, ta);
		}
		if ((ta = textAttrs.get(TextAttribute.UNDERLINE)) != null) {
			result.put(FontAttribute.UNDERLINE, ta);
		}
		if ((ta = textAttrs.get(TextAttribute.STRIKETHROUGH)) != null) {
			result.put(FontAttribute.STRIKETHROUGH, ta);
		}
		if ((ta = textAttrs.get(TextAttribute.TRANSFORM)) != null) {
			result.put(FontAttribute.TRANSFORM, ta);
		}
		return result;
	}
	
}
