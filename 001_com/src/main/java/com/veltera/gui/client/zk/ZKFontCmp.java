/*
 * Font component for the ZK client that passes each constructor on to LocalFontCmp and resolves
 * attribute tables to AWT fonts through the factory's getFont.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.FontAttribute;

import java.awt.Font;
import java.io.IOException;
import java.util.Hashtable;

public class ZKFontCmp extends LocalFontCmp{

	public static final String rcsid = "$Id: SwingFontCmp.java,v 1.4 2008/01/28 14:59:11 devuser Exp $";
	
	public ZKFontCmp(GuiFactoryImpl gf,Hashtable tattrs, boolean usecache) {
		super(gf, tattrs, usecache);
	}
	
	public ZKFontCmp(GuiFactoryImpl gf,Hashtable attrs, boolean usecache, int cellWidth, int cellHeight) {
			super(gf, attrs, usecache,cellWidth,cellHeight);
	}
	
	/**
	 * Cell width and height are passed as zero here.
	 */
	public ZKFontCmp(GuiFactoryImpl gf,String name, int style, float size, boolean usecache) {
		super(gf, name, style, size, usecache, 0, 0);
	}

	public ZKFontCmp(GuiFactoryImpl gf,String name, int style, float size, boolean usecache, int cellWidth, int cellHeight) {
		super(gf, name, style, size, usecache, cellWidth,cellHeight);
	}

	public ZKFontCmp(GuiFactoryImpl gf,Font font) {
		super(gf, font);
	}
	
	public ZKFontCmp(GuiFactoryImpl gf,Font font, boolean usecache) {
		super(gf, font, usecache);
	}

	/**
	 * Returns null when the factory throws IOException, so callers must handle a missing font.
	 */
	public Font intGetFont(Hashtable attrs){
		Font Return = null;
		try{ 
			Return = gf.getFont(attrs);
		} catch(IOException ioe) {
			
		}
		return Return;
	}
	
	/**
	 * Converts the text attributes into a font attribute table and, when it has no family, fills
	 * FAMILY from f.getFont(); that font is dereferenced only in that case.
	 */
	public static Hashtable getFontAttrs(LocalFontCmp f){
		Font font = f.getFont();
		Hashtable Return = com.veltera.gui.FontAttribute.convertFromTextAttributes(f.getAttributes());
		if(Return.get(com.veltera.gui.FontAttribute.FAMILY) == null) Return.put(com.veltera.gui.FontAttribute.FAMILY,font.getFamily());
		return Return;
	}
	
}
