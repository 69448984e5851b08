/*
 * Print command that draws an image held in UserHandles as a FileImage, placing and sizing it in
 * absolute units or character cells as PrintBitmap does. Unlike PrintBitmap, it keeps the given id
 * as it is, and both constructors resolve the image through UserHandles. toFile writes only the id
 * and the geometry.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;
import com.veltera.rts.FileImage;
import com.veltera.rts.UserHandles;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PrintBitmapSrv extends PrintCommand
{
	public final String rcsid = "$Id: PrintBitmapSrv.java,v 1.1 2008/02/12 09:57:27 marco Exp $";
	private Image bitmap;
	private int imageId;
    private double row;
	private double col;
    private double height;
    private double width;
    private boolean locCells;
    private boolean sizeCells;

	/*********************************************************************
	* Costruttore della classe PrintBitmapSrv.
	*
	* @param gf
	* @param imageId id della bitmap
	* @param row
	* @param col
	* @param locCells
	* @param height
	* @param width
	* @param sizeCells
	*********************************************************************/
	public PrintBitmapSrv(GuiFactory gf, int imageId, double row,
			double col, boolean locCells, double height, double width, 
			boolean sizeCells)
	{
		super(gf, 14);
		// The id is stored unchanged and written by toFile, so the file constructor can resolve
		// the same UserHandles entry again.
		this.imageId = imageId;
		FileImage bi;
		Object lim = UserHandles.getId(imageId);
		// Anything other than a FileImage leaves bitmap null, and draw then skips the command.
		if (lim != null && lim instanceof FileImage)
		{
			bi = (FileImage)lim;
			bitmap = bi.getNativeImage();
		}
		else
		{
			bitmap = null;
		}
		this.row = row;
		this.col = col;
		this.locCells = locCells;
		this.height = height;
		this.width = width;
		this.sizeCells = sizeCells;
	}

	/***************************************************************************
	* Costruttore
	*
	* @param inOut
	*            file
	* @exception IOException
	**************************************************************************/
	PrintBitmapSrv(GuiFactory gf, RandomAccessFile inOut) throws IOException 
	{
		super(gf, 14);
		imageId = inOut.readInt();
		// The image is looked up again rather than read from the file, so the UserHandles entry
		// must still exist when the command is read back.
		Object lim = UserHandles.getId(imageId);
		if (lim != null && lim instanceof FileImage)
		{
			FileImage bi = (FileImage)lim;
			bitmap = bi.getNativeImage();
		}
		else
		{
			bitmap = null;
		}
		// Remaining fields follow the write order of toFile: row, col, locCells, height, width,
		// sizeCells.
		row = inOut.readDouble();
		col = inOut.readDouble();
		locCells = inOut.readBoolean();
		height = inOut.readDouble();
		width = inOut.readDouble();
		sizeCells = inOut.readBoolean();
	}

	/*********************************************************************
	* Scrive su file
	*
	* @param inOut
	* @exception IOException
	*********************************************************************/
	void toFile(RandomAccessFile inOut) throws IOException 
	{
		inOut.writeInt(imageId);
		inOut.writeDouble(row);
		inOut.writeDouble(col);
		inOut.writeBoolean(locCells);
		inOut.writeDouble(height);
		inOut.writeDouble(width);
		inOut.writeBoolean(sizeCells);
		return;
    }

/*********************************************************************
 * print stampa la bitmap.
 *
 * @param g2d
 * @return true se non ci sono condizioni di errore nell'esecuzione del comando
 *********************************************************************/
    public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) 
    {
        // Null graphics makes print draw nothing and return true.
        return (print(pc, null, pf));
    }

/*********************************************************************
 * print stampa la bitmap.
 *
 * @param g2d
 * @return true se non ci sono condizioni di errore nell'esecuzione del comando
 *********************************************************************/
    public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) 
    {
        if (g2d != null) 
        {
        	// With no cell flags the values are graphics units.
        	if (!locCells && !sizeCells) 
        	{
        		draw(g2d, bitmap, col, row, width, height);
        	} else 
        	{
        		FontRenderContext frc = g2d.getFontRenderContext();
	    		TextLayout tl = new TextLayout("0", g2d.getFont(), frc);
	    		// Cell width is the advance of 0 in the current font and cell height comes from
	    		// getCellHeight; a width of 4 cells at fw 6 gives 24.
	    		float fh = getCellHeight(pc, tl);
				float fw = tl.getAdvance();
				
				if (locCells) 
				{
					// Cell position with cell size; without sizeCells only the position is
					// converted.
					if (sizeCells) 
						draw(g2d, bitmap, col * fw, row * fh, width * fw, height * fh);
					else 
						draw(g2d, bitmap, col * fw, row * fh, width, height);
				} else 
				{
					// sizeCells alone keeps the position absolute.
					if (sizeCells) 
						draw(g2d, bitmap, col, row, width * fw, height * fh);
				}
        	}
        }
        
		// Always true; no path reports an error.
		return (true);
    }
    
    private static void draw(Graphics2D g2d, Image bitmap, double x, double y, double w, double h)
    {
    	if (bitmap == null)
    		return;
    	AffineTransform at = new AffineTransform();
    	at.translate(x, y);
   		// Zero width and height draw at the image's own size.
   		if (h == 0 && w == 0) 
   		{
    		g2d.drawImage(bitmap, at, null);
    		return;
    	}
    	double bw = bitmap.getWidth(null);  // puo' ritornare -1 se l'immagine non e' ancora caricata
        double bh = bitmap.getHeight(null);
        // Equal sizes need no scaling.
        if (bw == w && bh == h)
        {
        	g2d.drawImage(bitmap, at, null);
        	return;
        }
   		// Exactly one size zero: it is derived from the other through the aspect ratio, so a 300
   		// by 150 image with h 30 gets w 60.
   		if (h - 0 == 0 ^ w - 0 == 0) 
   		{
   			if(h == 0) 
   				 h = w * (bh/bw);
   			else if(w == 0) 
   				w = h * (bw/bh);
   		}
    	// Scale factors map the image size onto the requested one: 60 / 300 and 30 / 150 both give
    	// 0.2 in that case.
    	at.scale(w / bw, h / bh);
    	g2d.drawImage(bitmap, at, null);
    }
}
