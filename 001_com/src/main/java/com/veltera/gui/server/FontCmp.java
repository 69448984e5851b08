/*
 * Describes fonts as name, style bits and size, and gets a remote font peer from GuiFactory on
 * first use. Six standard fonts, indexed 0 to 5 and read from veltera.font.* properties, are built
 * once, kept in VelteraSystem and shared. A COBOL handle is first looked up among the user
 * handles; if that finds no font, its text is treated as a standard font name. destroy() releases
 * the peer only for fonts outside the shared set.
 */
package com.veltera.gui.server;

import com.veltera.gui.Constants;
import com.veltera.gui.FontAttribute;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Config;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FontCmp
	implements Constants, Serializable, Handle
{
public final String rcsid =
 "$Id: FontCmp.java,v 1.8 2008/01/28 14:59:11 devuser Exp $";

private int     style;
private float	size;
private int cellWidth, cellHeight;
private String 	name;
private final Hashtable attrs;

RemoteFontComponent fontPeer;
int                 fontPeerId;

/**
 * Style bit 1 sets a bold weight and bit 2 an oblique posture, so style 3 records both.
 */
private FontCmp(String name, int style, float size)
{
 this.name	= name;
 this.style = style;
 this.size	= size;

 attrs = new Hashtable();
 attrs.put(FontAttribute.FAMILY, name);
 attrs.put(FontAttribute.SIZE, new Float(size));
 if ((style&1) != 0) {
  attrs.put(FontAttribute.WEIGHT, FontAttribute.WEIGHT_BOLD);
 }
 if ((style&2) != 0) {
  attrs.put(FontAttribute.POSTURE, FontAttribute.POSTURE_OBLIQUE);
 }
}
/**
 * Built from an existing peer, this instance keeps the name null and the size and style at 0; only
 * attrs describes the font.
 */
public FontCmp(RemoteFontComponent peer, Hashtable attrs)
{
 fontPeer = peer;
 this.attrs = attrs;

 if (fontPeer != null)
  try
  {
   fontPeerId = fontPeer.getTheObjectId();
  }
  catch(IOException _re)
  {
   ScreenUtility.handleIOException(_re);
  }
}

public void setFont(RemoteFontComponent rf)
{
 fontPeer = rf;

 if (fontPeer != null)
  try
  {
   fontPeerId = fontPeer.getTheObjectId();
  }
  catch(IOException _re)
  {
   ScreenUtility.handleIOException(_re);
  }
}

/**
 * Reads "veltera.font.<name>.cell" as "width,height"; for example, "8,16" gives {8,16}. A missing,
 * short or non-numeric value gives {0,0}.
 */
private static int [] getCellSize(String stdFontName)
{
  int Return[] = new int[2];
  String prop = Config.getProperty("veltera.font."+stdFontName+".cell", null);
  if (prop != null) {
    StringTokenizer stn = new StringTokenizer(prop, ",");
    try {
      Return[0] = Integer.parseInt(stn.nextToken());
      Return[1] = Integer.parseInt(stn.nextToken());
    } catch (Exception ex) {
      Return[0] = 0;
      Return[1] = 0;
    }
  } else {
    Return[0] = 0;
    Return[1] = 0;
  }
  return Return;
}

public static FontCmp getStdFont(int index)
{
 // Defaults for any index: bold, size 9, cell size 0,0.
 FontCmp 		Return = null;
 String nm = null;
 String fn = null;
 float sz = 9.0f;
 int st = 0;
 int cellSize[] = new int[] {0,0};

  // Index 5 uses veltera.font.default when that is set: the switch's default branch breaks at once
  // and keeps the "default" cell size. When it is not set, index becomes 4, and the medium branch
  // overwrites the cell size from "medium". An index outside 0 to 5 also gets the medium font.
  if (index == 5)
  {
    fn = Config.getProperty("veltera.font.default", null);
    if (fn != null) {
      nm="SansSerif";
      st=1;
    } else {
      index = 4;
    }
    cellSize = getCellSize("default");
  }
  switch (index)
  {
   case 0:
      nm="Monospaced";
      st=1;
      fn = Config.getProperty("veltera.font.traditional", null);
      cellSize = getCellSize("traditional");
      break;
   case 1:
      nm="Monospaced";
      st=1;
      fn = Config.getProperty("veltera.font.fixed", null);
      cellSize = getCellSize("fixed");
      break;
   case 2:
      nm="SansSerif";
      sz = 10.0f;
      st=1;
      fn = Config.getProperty("veltera.font.large", null);
      cellSize = getCellSize("large");
      break;
   case 3:
      nm="SansSerif";
      sz = 8.0f;
      fn = Config.getProperty("veltera.font.small", null);
      cellSize = getCellSize("small");
      break;
   default:
     if (index == 5) break;
      nm="SansSerif";
      st=1;
      fn = Config.getProperty("veltera.font.medium", null);
      cellSize = getCellSize("medium");
      break;
  }
  // A configured spec replaces name, style and size completely: for example "Arial" gives Arial,
  // plain, size 12. The cell size is applied either way.
  if (fn != null) {
    Return = myGetFont(fn, nm, st, sz);
  } else {
    Return = new FontCmp(nm, st, sz);
  }
  Return.cellWidth = cellSize[0];
  Return.cellHeight = cellSize[1];
  return Return;
}
/**
 * Builds six new instances on every call; only intGetStdFonts keeps them.
 */
public static FontCmp [] getStdFonts()
{
 FontCmp Return[] = new FontCmp[6];

 for (int n=0; n<6;n++)
  Return[n] = getStdFont(n);

 return Return;
}

/**
 * Loaded lazily; serves as the VelteraSystem key for the shared array of standard fonts.
 */
static Class arrayFontCmpClass;

/**
 * The standard fonts are built once and kept in VelteraSystem under the FontCmp[] class. Callers
 * share those instances.
 */
private static FontCmp [] intGetStdFonts()
{
 FontCmp[] Return =
  (FontCmp[])VelteraSystem.get(
   arrayFontCmpClass == null ? arrayFontCmpClass =
    classForName("[Lcom.veltera.gui.server.FontCmp;") : arrayFontCmpClass);

 // Built and stored on the first call; later calls get the same instances.
 if (Return == null)
  VelteraSystem.set(
   arrayFontCmpClass == null ? arrayFontCmpClass =
    classForName("[Lcom.veltera.gui.server.FontCmp;") : arrayFontCmpClass,
                Return = getStdFonts());

 return Return;
}

// spec has the form "name[-bold|-italic|-bolditalic][size]"
private static FontCmp myGetFont(String spec, String nm, int st, float sz)
{
  String fontName = nm;
  float fontSize = sz;
  int fontStyle = st;
  if(spec != null) {
    fontName = spec;
    fontSize = 12.0f;
    fontStyle = 				0;
    int dash = spec.indexOf('-');
    if (dash >= 0) {
      fontName = spec.substring(0, dash);
      if (dash < spec.length()) {
        spec = spec.substring(dash + 1).toLowerCase();
        if (spec.startsWith("bolditalic")) {
          fontStyle = 3;
          if (spec.length() > 11)
            spec = spec.substring(11);
        } else if (spec.startsWith("bold")) {
          fontStyle = 1;
          if (spec.length() > 5)
            spec = spec.substring(5);
        } else if (spec.startsWith("italic")) {
          fontStyle = 2;
          if (spec.length() > 7)
            spec = spec.substring(7);
        }
        if (spec.length() > 0) {
          try {
            fontSize = Float.valueOf(spec).floatValue();
          } catch (NumberFormatException ex) {}
        }
      }
    }
  }
  return new FontCmp(fontName, fontStyle, fontSize);
}

public static FontCmp getFont(int fontId)
{
 // fontId must be 0 to 5.
 return intGetStdFonts()[fontId];
}
public static FontCmp getFont(CobolVar cv)
{
 return getFont( (ICobolVar) cv);
}
public static FontCmp getFont(ICobolVar cv)
{
 // The integer value is tried as a user handle first. If that does not give a FontCmp, the text is
 // matched as a standard font name, and unknown names give the default font.
 Object Return = UserHandles.getId(cv.toint());

 if (Return instanceof FontCmp)
  return (FontCmp)Return;


 return getFont(cv.toString());
}

private static int getFontIndex(String fontname)
{
 // Matching ignores case; -1 means the name is not a standard one.
 int fontId = -1;

 if (fontname.equalsIgnoreCase("DEFAULT-FONT"))
  fontId = 5;
 else if (fontname.equalsIgnoreCase("FIXED-FONT"))
  fontId = 1;
 else if (fontname.equalsIgnoreCase("TRADITIONAL-FONT"))
  fontId = 0;
 else if (fontname.equalsIgnoreCase("SMALL-FONT"))
  fontId = 3;
 else if (fontname.equalsIgnoreCase("MEDIUM-FONT"))
  fontId = 4;
 else if (fontname.equalsIgnoreCase("LARGE-FONT"))
  fontId = 2;

 return fontId;
}
/**
 * Builds a new instance, unlike getFont(String), which returns the shared one. Both fall back to
 * index 5 for unknown names.
 */
public static FontCmp getStdFont(String fontname)
{
 int idx;
 if ((idx=getFontIndex(fontname)) >= 0)
  return getStdFont(idx);

 return getStdFont(5);
}
public static FontCmp getFont(String fontname)
{
 int idx;
 if ((idx=getFontIndex(fontname)) >= 0)
  return intGetStdFonts()[idx];

 return intGetStdFonts()[5];
}
public static FontCmp getFontIfExists(String fontname)
{
 int idx;
 if ((idx=getFontIndex(fontname)) >= 0)
  return intGetStdFonts()[idx];

 // Unlike getFont(String), an unknown name gives null instead of the default font.
 return null;
}

public static FontCmp getDefaultFont()
{
 return intGetStdFonts()[5];
}
public static FontCmp getDefaultWindowFont()
{
 // The window default is the fixed font, index 1, not the general default, index 5.
 return intGetStdFonts()[1];
}

public String getName()
{
 return name;
}
public float getSize()
{
 return size;
}
public int getStyle()
{
 return style;
}
public int getFontId(boolean printer)
{
 // Creates the peer if needed. If creation fails, the id keeps its previous value, 0 if it was
 // never set.
 if (fontPeer == null)
  getFont(printer);

 return fontPeerId;
}

public RemoteFontComponent getFont(boolean printer)
{
 RemoteFontComponent Return = null;

 if (fontPeer != null)
  Return = fontPeer;
 else
 {
  GuiFactory gf=ScreenUtility.getGuiFactory();

  try
  {
   // The peer is made once; after that the printer flag has no effect, because the cached peer is
   // returned.
   Return = fontPeer = gf.getFont(name,
                                  style,
                                  size,
                                  cellWidth, cellHeight,
                                  printer);

   fontPeerId = fontPeer.getTheObjectId();
  }
  catch(IOException _re)
  {
   ScreenUtility.handleIOException(_re);
  }
 }

 return Return;
}

public int type()
{
 return(3);
}

public String toString()
{
 return("FontCmp name=["+name+"], size=["+size+"],style=["+style+"]");
}

public boolean isStandardFont()
{
 // Compares by identity against the shared standard fonts, and builds them if they do not exist
 // yet.
 int lenstd = intGetStdFonts().length;

 for (int i = 0; i < lenstd; i++)
  if (getFont(i) == this)
   return true;

 return false;
}

public void destroy()
{
 // Standard fonts are shared by all callers, so only other fonts that have a peer destroy it.
 if (!(fontPeer == null || isStandardFont()))
  try
  {
   fontPeer.destroy();
  }
  catch(IOException _re)
  {
   ScreenUtility.handleIOException(_re);
  }
}

public Hashtable getAttrs() {
  return attrs;
}

static Class classForName(String className)
{
 try
 {
  return Class.forName(className);
 }
 catch(ClassNotFoundException cnfe)
 {
  // A missing class is rethrown as NoClassDefFoundError, with the original exception as its cause.
  throw (NoClassDefFoundError)(new NoClassDefFoundError().
                                                          initCause(cnfe));
 }
}

}
