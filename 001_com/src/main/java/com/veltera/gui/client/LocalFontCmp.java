/*
 * Wraps an AWT Font together with its metrics for either screen or printer output, so callers can
 * measure strings in pixels or in units of the average digit width. Constructors take a ready
 * Font, an attribute table, or a name, style and size. Fonts built from attributes are cached in
 * the factory's font table, keyed by the attribute table; for the screen, the size in that table
 * is first scaled from points by the factory's screen resolution. init then fixes the average
 * width and the line metrics, which setCellWidth and setCellHeight can later override. Subclasses
 * supply intGetFont, which turns an attribute table into a Font when the cache has none.
 */
package com.veltera.gui.client;

import com.veltera.gui.FontAttribute;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.Hashtable;
import java.util.Map;

/*
 *	ACU GUI Client - LocalFontCmp.java
 */

/**
 * Provides storage for font metric.
 */
public abstract class LocalFontCmp {   

   public final String rcsid = "$Id: LocalFontCmp.java,v 1.7 2008/10/01 10:33:52 user2 Exp $";
      
   private Font font;
   private FontMetrics screenMetrics;
   private FontRenderContext frc;
   private float height;
   private float width;
   private float ascent;
   private float descent;
   private float leading;
   private int cellWidth;
   private int cellHeight;
   private boolean printer;
   
   protected AbstractGuiFactoryImpl gf;
   	
   public LocalFontCmp() {}
   
   public LocalFontCmp (AbstractGuiFactoryImpl gf, Hashtable attrs, boolean prn) {
   	this.gf = gf;
   	init(createFont(attrs, prn), prn);
   }
   
   public LocalFontCmp (AbstractGuiFactoryImpl gf, String name, int style, float size, boolean prn) {
      this.gf = gf;
      init(createFont(name, style, size, prn), prn);
   }   
     
   public LocalFontCmp(AbstractGuiFactoryImpl gf, Font f) {
   	this.gf = gf;
      init(f, false);
   }

   public LocalFontCmp(AbstractGuiFactoryImpl gf, Font f, boolean prn) {
   	this.gf = gf;
      init(f, prn);
   }
   
   /**
    * Creates the font based on the given description; if there is already a
    * font with the same description, the existing one is used
    */
   private Font createFont (Hashtable attrs, boolean printer) {

      // The caller's table is cloned so the size scaling does not change it, and so later edits by
      // the caller cannot alter a key already stored in the cache.
      attrs = (Hashtable) attrs.clone ();
      
      if (!printer) {
         // The SIZE entry must be a Float. It is converted from points to pixels: if getScreenRes
         // returns 96, a 12-point size becomes 12 * 96 / 72 = 16.
         float size = ((Float) attrs.get (FontAttribute.SIZE)).floatValue ();
         attrs.put(FontAttribute.SIZE, new Float (size * gf.getScreenRes() / 72.));
      }
      // The lookup key holds the scaled size, so a screen font and a printer font of the same
      // nominal size get separate cache entries, unless the resolution is 72.
      Font result = (Font) gf.getAllFonts ().get (attrs);      
      if (result == null) {
         // If intGetFont throws, the exception is dropped, nothing is cached and null is returned.
         try {
         	result = intGetFont (attrs);
         	gf.getAllFonts ().put (attrs, result);
         } catch (Exception e) {}
      }
      
      return result;
   }
   
   /**
    * Entries are keyed by family, so a later font of the same family replaces the earlier one.
    */
   public void addCreatedFont (Font f) {
   	gf.getCreatedFonts ().put (f.getFamily (), f);
   }
   
	public Font getCreatedFont (String family) {
	  return (Font) gf.getCreatedFonts ().get (family);		  
	}
   
   /**
    * Only the BOLD and ITALIC bits of style are mapped, to bold weight and oblique posture; the
    * size is in points and is scaled for the screen by the table-based overload.
    */
   private Font createFont (String name, int style, float size, boolean prn) {
      
      Hashtable attrs = new Hashtable ();
      attrs.put (FontAttribute.FAMILY, name);
      attrs.put (FontAttribute.SIZE, new Float (size));
      if ((style & Font.BOLD) != 0) {
         attrs.put (FontAttribute.WEIGHT, FontAttribute.WEIGHT_BOLD);         
      }
      if ((style & Font.ITALIC) != 0) {
         attrs.put (FontAttribute.POSTURE, FontAttribute.POSTURE_OBLIQUE);         
      }
            
      return createFont (attrs, prn);
   }
 
   /**
    * Called only when the factory cache has no font for the attribute table.
    */
   abstract public Font intGetFont (Hashtable attrs);
   
   
   private void init (Font f, boolean prn) {
      font = f;      
      printer = prn;
      // Screen metrics are taken even in printer mode, so getFontMetrics and isFixedPitch always
      // reflect the screen.
      screenMetrics = new Label().getFontMetrics (font);
      if (printer) {
      	// Identity transform, no antialiasing and fractional metrics, so printer measurements keep
      	// their fractions.
      	frc = new FontRenderContext (null, false, true);
      	TextLayout tl = new TextLayout ("0123456789", font, frc);
      	// Average width is one tenth of the advance of the ten digits, for example 55.0 gives 5.5.
      	width = tl.getAdvance() / 10;
      	height = tl.getAscent() + tl.getDescent() + tl.getLeading ();
      	ascent = tl.getAscent();
      	descent = tl.getDescent();
      	leading = tl.getLeading ();
      } else {
      	// Integer division happens before the value is stored, so a digit string 73 pixels wide
      	// gives a width of 7, not 7.3.
      	width = screenMetrics.stringWidth ("0123456789")/10;
      	height = screenMetrics.getHeight();
      	ascent = screenMetrics.getAscent();
      	descent = screenMetrics.getDescent();
      	leading = screenMetrics.getLeading ();
      }
   }
   
   /**
    * Returns the string length in average-width units. For a 42-pixel string on the screen with a
    * width of 7, the result is 6.0. The printer branch always divides by the digit advance, so a
    * cell width set with setCellWidth affects only the screen branch.
    */
   public float computeScreenSizes(String str) {
   	if (str == null) {
   		return 0;
   	}
   	if (printer) {
         TextLayout tl = new TextLayout (str, font, frc);
         TextLayout tl10 = new TextLayout ("0123456789", font, frc);
         return  tl.getAdvance() * 10 / tl10.getAdvance();
   	} else {
   		return screenMetrics.stringWidth (str) / width;
   	}
   }
   
   public int computeScreenWidth(String str) {
   	if (str == null) {
   		return 0;
   	}
   	if (printer) {
         // The fractional advance is rounded to whole pixels.
         return Math.round(new TextLayout (str, font, frc).getAdvance ());
   	} else {
   		return screenMetrics.stringWidth(str);
   	}
   }
   
   public FontMetrics getFontMetrics() {
   	return screenMetrics;
   }

   /**
    * Converts a count of average-width characters to pixels, for example 6 at a width of 7 gives
    * 42. The result is rounded even though it is returned as a float.
    */
   public float computeScreenWidth(float w) {
   	return Math.round(w * width);
   }
      
   public int getAscent() {
   	return Math.round(ascent);
   }

   public int getDescent() {
   	return Math.round(descent);
   }

   public int getLeading () {
   	return Math.round(leading);
   }

   public Font getFont() {
      return font;
   }

   public int getHeight () {
      return Math.round(height);
   }

   public int getWidth () {
      return Math.round(width);
   }
   
   public Map getAttributes () {
      return font.getAttributes ();
   }
   
   public String getFamily  () {
      return font.getFamily ();
   }

   public String getName () {
      return font.getName ();
   }

   public int getSize () {

      if (printer) {
         return font.getSize ();
      } else {
         // Undoes the point-to-pixel scaling: a 16-pixel screen font at 96 dpi reports 16 / (96 /
         // 72) = 12.
         return (int) Math.round (font.getSize () / (gf.getScreenRes () / 72.0));
      }
   }
      
   public int getCellWidth() {
      return cellWidth;
   }


   public void setCellWidth(int cellWidth) {
      this.cellWidth = cellWidth;
      // A zero or negative cell width is still stored for getCellWidth, but the measured width is
      // kept.
      if (cellWidth > 0)
         width = cellWidth;
   }


   public int getCellHeight() {
      return cellHeight;
   }


   public void setCellHeight(int cellHeight) {
      this.cellHeight = cellHeight;
      if (cellHeight > 0)
         height = cellHeight;
   }


   public int getStyle () {
      return font.getStyle ();
   }
   
   public boolean isBold () {
      return font.isBold ();
   }

   /**
    * A font counts as fixed pitch when 'W' and 'i' have the same screen width.
    */
   public boolean isFixedPitch () {

         FontMetrics fm = new Label().getFontMetrics ( font );
        if (fm.charWidth('W') == fm.charWidth('i'))
            return true;
        return false;
   }

   
   public boolean isItalic () {
      return font.isItalic ();
   }   
   
   /**
    * Two instances are equal when the name matches ignoring case and style and getSize match, so
    * the sizes compared are point sizes, not pixel sizes.
    */
   public boolean equals (Object o) {
      
      if (!(o instanceof LocalFontCmp)) {
         return false;
      }
      LocalFontCmp f = (LocalFontCmp) o;
      
      return equals (this, f.getName (), f.getStyle (), f.getSize());
   }
   
   public static boolean equals (LocalFontCmp f, String name, int style, int size) {      
      return (f.getName().equalsIgnoreCase(name) &&
              f.getStyle () == style &&
              f.getSize () == size);              
   }
}
