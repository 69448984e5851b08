/*
 * Describes one font for the ZK client: it builds or looks up an AWT Font through a cache shared
 * by the GUI factory, then fills in its metrics. It gets them either from explicit cell sizes or
 * by asking the browser to measure the font. The browser sends its answer back through a hidden
 * textbox. The calling thread releases the desktop, waits for that answer and then takes the
 * desktop back, so construction needs a current ZK execution to measure anything. Text widths are
 * then derived from the single per-character width.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.FontAttribute;
import com.veltera.gui.client.AbstractGuiFactoryImpl;

import java.awt.Font;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Textbox;

public class LocalFontCmp extends com.veltera.gui.client.LocalFontCmp implements ZKConstants {
   	public final String rcsid = "$Id: LocalFontCmp.java,v 1.7 2008/10/01 10:33:52 devuser Exp $";
	private Font font;
	private int height;
	private int maxWidth;
	private int minWidth;
	private int width;
	private int width0;
	private int ascent;
	private int descent;
	private int leading;
	private int cellWidth;
	private int cellHeight;
	private boolean printer;
	private boolean isfixed;
    private int dpiX, dpiY;
   protected AbstractGuiFactoryImpl gf;

	public LocalFontCmp(AbstractGuiFactoryImpl _gf, Hashtable attrs, boolean prn) {
	gf=_gf;
		init(createFont(attrs, prn), prn);
	}

	/**
	 * When both cell sizes are positive they become width and height directly and no client
	 * measurement is made; otherwise the font is measured in the browser.
	 */
	public LocalFontCmp(AbstractGuiFactoryImpl _gf, Hashtable attrs, boolean prn,
			int cw, int ch) {
		gf=_gf;
		Font f = createFont(attrs, prn);
		if (cw > 0 && ch > 0) {
			font = f;
			printer = prn;
			setCellWidth(cw);
			setCellHeight(ch);
		} else {
			init(f, prn);
		}
	}

	public LocalFontCmp(AbstractGuiFactoryImpl _gf, String name, int style, float size,
			boolean prn, int cw, int ch) {
		gf=_gf;
		Font f = createFont(name, style, size, prn);
		if (cw > 0 && ch > 0) {
			font = f;
			printer = prn;
			setCellWidth(cw);
			setCellHeight(ch);
		} else {
			init(f, prn);
		}
	}

	public LocalFontCmp(AbstractGuiFactoryImpl _gf, Font f) {
		gf=_gf;
		init(f, false);
	}

	public LocalFontCmp(AbstractGuiFactoryImpl _gf, Font f, boolean prn) {
		gf=_gf;
		init(f, prn);
	}
	/**
	 * The caller's table is cloned, so the cache key is a private copy that later changes to the
	 * caller's table cannot alter. For screen fonts the size is stored again as a fresh Float of
	 * the same value.
	 */
	private Font createFont(Hashtable attrs, boolean printer) {
		attrs = (Hashtable) attrs.clone();
		if (!printer) {
            float size = ((Float) attrs.get(FontAttribute.SIZE)).floatValue();
            Float ff=new Float(size);
			attrs.put(FontAttribute.SIZE, ff);
		}
        Font Return;
        // A cached entry for an equal attribute table is returned at once; if building the font
        // throws, the exception is swallowed and the method returns whatever intGetFont assigned.
        if ((Return=(Font)gf.getAllFonts().get(attrs)) != null)  {
            return Return;
        }
        try {
            Return=intGetFont(attrs);
            gf.getAllFonts().put(attrs, Return);
        } catch (Exception e) {
            // nop
        }
        return Return;
    }

    public void addCreatedFont(Font f)  {
        gf.getCreatedFonts().put(f.getFamily(), f );
    }
    
    public Font getCreatedFont(String family)  {
        return (Font)gf.getCreatedFonts().get(family);
    }
    
	/**
	 * Converts the AWT style bits into attributes; for example BOLD|ITALIC adds both the bold
	 * weight and the oblique posture, while PLAIN adds neither.
	 */
	private Font createFont(String name, int style, float size, boolean prn) {
		Hashtable attrs = new Hashtable();
		attrs.put(FontAttribute.FAMILY, name);
		attrs.put(FontAttribute.SIZE, new Float(size));
		if ((style & Font.BOLD) != 0) {
			attrs.put(FontAttribute.WEIGHT, FontAttribute.WEIGHT_BOLD);
		}
		if ((style & Font.ITALIC) != 0) {
			attrs.put(FontAttribute.POSTURE, FontAttribute.POSTURE_OBLIQUE);
		}
		return createFont(attrs, prn);
	}
	/**
	 * Sets fixed metrics of 7 by 15 without asking the client.
	 */
	private void initoo(Font f,boolean prn) {
		font = f;
		printer=prn;
        width=7;
        height=15;
	}	
	// Measures the font on the client: a hidden textbox receives the metrics
	// computed by the client-side script and the caller waits for them.
	private void init(Font f, boolean prn) {
		font = f;
		printer=prn;
		String ss=new String();
		// Set with the reply, so a reply that comes before the wait below is not lost.
		final boolean[] replied={false};
		Desktop dsk=null;
		Page firstpg=null;
		Textbox tb1=null;
		EventListener mylist=null;
		// Without a current execution, or a desktop with at least one page, nothing is measured
		// and the metrics keep their defaults of zero.
		if(Executions.getCurrent() != null)	{
		dsk=Executions.getCurrent().getDesktop();
		}
		if(dsk != null)	{
		Collection c=dsk.getPages();
		if(c != null)	{
			Iterator ctlLI=c.iterator();
			// Only the first page returned is kept; the hidden textbox is attached there.
			while(ctlLI.hasNext())	{
			Page ctl = (Page)ctlLI.next();
				if(firstpg == null)	{
				firstpg=ctl;
				}
			}
		}
		if(firstpg != null)	{
			tb1=new Textbox();
			final Textbox tb=tb1;
			tb1.setVisible(false);
			mylist=new EventListener()	{
				public void onEvent(Event evt) {
				// An empty value is ignored without notifying, so the waiting thread keeps
				// polling.
				if(tb.getValue().length() == 0)	{
				return;
				}
			// Delimiters are returned as tokens and skipped; the _ff: and _fs: entries are
			// ignored.
			StringTokenizer st=new StringTokenizer(tb.getValue(),";",true);
			Vector v=new Vector();
			String tk;
			int i=0;
				while(st.hasMoreTokens())	{
					tk=st.nextToken();
					if(!tk.equals(";") && !tk.startsWith("_ff:") && !tk.startsWith("_fs:"))	{
						if(tk.startsWith("_fw:"))	{
							try	{
							// The width value is truncated and then divided by 10, for example
							// "_fw:83.5" gives 83 and then 8.
							width=(int)Float.parseFloat(tk.substring(4));
							width/=10;
							}
							catch(NumberFormatException e)	{
							}
						} else if(tk.startsWith("_fh:"))	{
							try	{
							height=(int)Float.parseFloat(tk.substring(4));
							}
							catch(NumberFormatException e)	{
							}
						} else if(tk.startsWith("_f_m:"))	{
							try	{
							minWidth=(int)Float.parseFloat(tk.substring(5));
							}
							catch(NumberFormatException e)	{
							}
						} else if(tk.startsWith("_f_M:"))	{
							try	{
							maxWidth=(int)Float.parseFloat(tk.substring(5));
							}
							catch(NumberFormatException e)	{
							}
						} else if(tk.startsWith("_s_X:"))	{
							try	{
								dpiX = (int) Float.parseFloat(tk
										.substring(5));
							}
							catch(NumberFormatException e)	{
							}
						} else if(tk.startsWith("_s_Y:"))	{
							try	{
								dpiY = (int) Float.parseFloat(tk
										.substring(5));
							}
							catch(NumberFormatException e)	{
							}
						}
					}
					i++;
				}
		// The flag is set before notify so a reply that arrives before the wait loop starts still
		// ends it.
		synchronized(ss)	{
		replied[0]=true;
		ss.notify();
		}
			}
			};
	tb1.addEventListener("onChange",mylist);
	tb1.setPage(firstpg);

		if(tb1 != null) {
	String tt="$e('"+tb1.getUuid()+"')";
	String italic="";
	String bold="";
		if(f.isItalic())	{
		italic="italic";
		} else	{
		italic="normal";
		}
		if(f.isBold())	{
		bold="bold";
		} else	{
		bold="normal";
		}

		// Passes the font name, its size in points, the style and the weight, and the textbox
		// element for the reply.
		String evaljs="getfontvalue('"+f.getName()+"', '"+f.getSize()+"pt"+"', '"+italic+"', '"+bold+"', "+tt+")";
		Clients.evalJavaScript(evaljs);
			if(dsk != null)	{
			 	try	{
				// The desktop is released while waiting so the onChange event can be processed;
				// the wait ends when the reply comes or when the desktop is gone.
				Executions.deactivate(dsk);
				}
			 	catch(Exception e)	{
					e.printStackTrace();
				}
			}
		synchronized(ss)	{
			 	try	{
				// Waits in one-second slices until the reply arrives or the desktop is no longer
				// alive; an interrupt also ends the wait.
				while(!replied[0] && dsk.isAlive())	{
				ss.wait(1000);
				}
				}
			 	catch(InterruptedException ie)	{
				}
		}
			// Reactivation must come before the textbox is detached, because changing components
			// needs the desktop to be active.
			if(dsk != null)	{
			 	try	{
				Executions.activate(dsk);
				}
			 	catch(Exception e)	{
					e.printStackTrace();
				}
			}
		tb1.removeEventListener("onChange",mylist);
		tb1.setPage(null);
		tb1.detach();
		tb1.setParent(null);
		}
		}
		}
		}
	/**
	 * Estimates a per-character ratio, for example 14 characters with width 7 gives 2.0.
	 */
	public float computeScreenSizes(String str) {
        if(str==null)
            return 0;
        return (float)str.length() / width;
	}
	/**
	 * Each character counts as one cell, for example "abc" with width 8 gives 24.
	 */
	public int computeScreenWidth(String str) {
        if(str==null)
            return 0;
		return str.length() * width;
	}
	/**
	 * For example 2.5 characters with width 7 gives 17.5, which rounds to 18.
	 */
	public float computeScreenWidth(float width) {
		return (Math.round(width * this.width));
	}
	public int getAscent() {
		return ascent;
	}
	public int getDescent() {
		return descent;
	}
	public int getLeading() {
		return leading;
	}
	public Font getFont() {
		return font;
	}
	public int getHeight() {
		return height;
	}
	public int getMaxWidth() {
		return maxWidth;
	}
	public int getMinWidth() {
		return minWidth;
	}
	public int getWidth() {
		return width;
	}
	public Map getAttributes()	{
	return font.getAttributes();
    }
    public String getFamily() {
    	String Return="";
    	if (font != null) {
    		Return=font.getFamily();
    	}
    	return Return;
    }

	public String getName() {
		String Return = "";
		if (font != null) {
			Return = font.getName();
		}
		return Return;
	}
	
	public int getSize() {
		if (printer)
			return font.getSize();
		return Math.round(font.getSize());
	}
	
	public int getCellWidth() {
		return cellWidth;
	}

	/**
	 * A positive value also replaces the measured width; zero or a negative value only stores the
	 * cell width.
	 */
	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
		if(cellWidth>0) {
			width=cellWidth;
		}
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
		if(cellHeight>0) {
			height=cellHeight;
		}
	}

	public int getStyle() {
		return font.getStyle();
	}

	public boolean isBold() {
		return font.isBold();
	}
	
	public boolean isFixedPitch() {
	return isfixed;
	}
	public boolean isItalic() {
		return font.isItalic();
	}
	public boolean equals(Object o) {
		if (!(o instanceof LocalFontCmp)) {
			return false;
		}
		LocalFontCmp f = (LocalFontCmp) o;
		return equals(this, f.getName(), f.getStyle(), f.getSize());
	}
	/**
	 * Fonts match on their name ignoring case, plus equal style and size.
	 */
	public static boolean equals(LocalFontCmp f, String name, int style, int size) {
		return (f.getName().equalsIgnoreCase(name) && f.getStyle() == style && f
				.getSize() == size);
	}
	public Font intGetFont(Hashtable attrs) {
	return null;
	}
}
