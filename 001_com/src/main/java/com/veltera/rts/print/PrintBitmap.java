/*
 * Print command that draws an image obtained from the client, at an absolute position and size or
 * one measured in character cells. The public constructor resolves the client resource, registers
 * the image with the HandlesManager and keeps the handle. toFile writes that handle and the
 * geometry, and the file constructor reads them back in the same order and looks the image up by
 * handle. print works out position and size, and draw does the scaling.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.gui.client.LocalImage;
import com.veltera.rts.HandlesManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PrintBitmap extends PrintCommand 
{
	public final String rcsid = "$Id: PrintBitmap.java,v 1.5 2007/07/12 08:01:32 gianni Exp $";
	private Image bitmap;
	private int imageId;
    private double row;
	private double col;
    private double height;
    private double width;
    private boolean locCells;
    private boolean sizeCells;

/*********************************************************************
 * Costruttore della classe PrintBitmap.
 *
 * @param gf
 * @param hndls
 * @param imageId id risorsa presa dal client
 * @param row
 * @param col
 * @param locCells
 * @param height
 * @param width
 * @param sizeCells
 *********************************************************************/
    public PrintBitmap(GuiFactory gf, HandlesManager hndls, int imageId, double row,
    		double col, boolean locCells, double height, double width, boolean sizeCells) 
    {
        super(gf, 4);
        Object lim = ((AbstractGuiFactoryImpl) gf).getClient().getId(imageId);
        if (lim != null && lim instanceof LocalImage) {
        	bitmap = ((LocalImage) lim).getImage();
        	// The stored id is the HandlesManager handle, not the client id; if the resource is
        	// not a LocalImage nothing is registered and imageId keeps its default 0.
        	this.imageId = hndls.newHandle(bitmap);
        } else {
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
	PrintBitmap(GuiFactory gf, HandlesManager hndls, RandomAccessFile inOut) throws IOException 
    {
		super(gf, 4);
		// Fields are read in exactly the order toFile writes them; changing one side alone
		// misreads everything after it.
		imageId = inOut.readInt();
		// The image comes from the handle, so the HandlesManager must still hold the object
		// registered when the command was built.
		bitmap = (Image) hndls.getObject(imageId);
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
        // With null graphics print draws nothing and returns true, so the command can run for
        // layout without output.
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
        	// Neither flag set: position and size are used as given, in graphics units.
        	if (!locCells && !sizeCells) 
        	{
        		draw(g2d, bitmap, col, row, width, height);
        	} else 
        	{
        		FontRenderContext frc = g2d.getFontRenderContext();
	    		TextLayout tl = new TextLayout("0", g2d.getFont(), frc);
	    		// A cell is the advance of the glyph 0 in the current font by the height from
	    		// getCellHeight; with fw 6 and fh 12, col 10 and row 3 place the image at 60, 36.
	    		float fh = getCellHeight(pc, tl);
				float fw = tl.getAdvance();
				
				if (locCells) 
				{
					if (sizeCells) 
						draw(g2d, bitmap, col * fw, row * fh, width * fw, height * fh);
					else 
						draw(g2d, bitmap, col * fw, row * fh, width, height);
				} else 
				{
					// Absolute position with size in cells; this is the last case that draws.
					if (sizeCells) 
						draw(g2d, bitmap, col, row, width * fw, height * fh);
				}
        	}
        }
        
		return (true);
    }
    
    private static void draw(Graphics2D g2d, Image bitmap, double x, double y, double w, double h)
    {
    	// No image, as when the client resource was not a LocalImage, draws nothing.
    	if (bitmap == null)
    		return;
    	AffineTransform at = new AffineTransform();
    	at.translate(x, y);
   		// Both sizes zero means natural size, drawn without scaling.
   		if (h == 0 && w == 0) 
   		{
    		g2d.drawImage(bitmap, at, null);
    		return;
    	}
    	double bw = bitmap.getWidth(null);  // puo' ritornare -1 se l'immagine non e' ancora caricata
        double bh = bitmap.getHeight(null);
        // A requested size equal to the image size also skips scaling.
        if (bw == w && bh == h)
        {
        	g2d.drawImage(bitmap, at, null);
        	return;
        }
   		// True when exactly one size is zero; the missing one follows the image aspect ratio: a
   		// 200 by 100 image with w 50 and h 0 gets h 25, so both scale factors are 0.25.
   		if (h - 0 == 0 ^ w - 0 == 0) 
   		{
   			if(h == 0) 
   				 h = w * (bh/bw);
   			else if(w == 0) 
   				w = h * (bw/bh);
   		}
    	at.scale(w / bw, h / bh);
    	g2d.drawImage(bitmap, at, null);
    }
}
