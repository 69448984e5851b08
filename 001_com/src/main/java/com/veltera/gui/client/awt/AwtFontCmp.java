package com.veltera.gui.client.awt;

import com.veltera.gui.FontAttribute;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Font;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Internal font Object for AWT.
 */
public class AwtFontCmp
    extends LocalFontCmp
{
	public static final String rcsid = "$Id: AwtFontCmp.java,v 1.4 2008/01/28 14:59:11 asmith Exp $";
    public AwtFontCmp(GuiFactoryImpl gf, Hashtable attrs, boolean prn)
    {
        super(gf, attrs, prn);
    }
    public AwtFontCmp(GuiFactoryImpl gf, String name, int style, float size, boolean prn)
    {
        super(gf, name, style, size, prn);
    }
    public AwtFontCmp(GuiFactoryImpl gf, Font f)
    {
        super(gf, f);
    }
    public AwtFontCmp(GuiFactoryImpl gf, Font f, boolean prn)
    {
        super(gf, f, prn);
    }
    /**
     * A font is taken from the factory using the attribute table. An IOException gives null.
     */
    public Font intGetFont(Hashtable attrs)
    {
        // Delegates to getFont, so a subclass overriding getFont changes both.
        return getFont(attrs);
    }
    public Font getFont(Hashtable attrs)
    {
        Font Return = null;
        try
        {
            Return = gf.getFont(attrs);
        }
        catch (IOException ioe)
        {
        }
        return Return;
    }
	/**
	 * Attribute table of f in FontAttribute keys, with the family of its actual Font filled in
	 * when the attributes name none.
	 */
	public static Hashtable getFontAttrs(LocalFontCmp f)
	{
		Font font = f.getFont();
		// A family is added only when the attributes lack one, so an explicit family is never
		// overwritten.
		Hashtable Return = FontAttribute.convertFromTextAttributes(f.getAttributes());
		if (Return.get(FontAttribute.FAMILY) == null)
			Return.put(FontAttribute.FAMILY,font.getFamily());
		return Return;
	}
}
