/*
 * Writes the pages of a Printable into a PDF file with iText. doPrint takes page size, printable
 * area, orientation and page range from the print attributes and converts them to points. It
 * builds a font mapper from the font folders in the generic attributes, opens the document, and
 * draws each page of the range through a printer Graphics2D on the direct content, starting a new
 * PDF page after each.
 */
package com.veltera.rts.print;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;

public class PDF
{
    public final String rcsid = "$Id: PDF.java,v 1.6 2009/02/03 11:19:08 daniela Exp $";
    private Printable prn;
    /**
     * Passed unchanged to every Printable call; the PDF page size comes from the attributes, not
     * from this format.
     */
    private PageFormat pf;
    private PrinterJob pj;
    private String fileName;
    /**
     * Only used to build the default page range when the attributes carry none.
     */
    private int nPages;
    private Hashtable genericAttrs;
    
    public PDF(Printable prn, PageFormat pf, PrinterJob pj, String fileName, int nPages, Hashtable genericAttrs) 
    {
        this.prn = prn;
        this.pf = pf;
        this.pj = pj;
        this.fileName = fileName;
        this.nPages = nPages;
    }
	
   /*********************************************************************
    * gestisce stampa
    *********************************************************************/
    public boolean doPrint(PrintRequestAttributeSet aset, Hashtable genericAttrs) throws IOException 
    {
        String value;
        
        // Read without a null check below, so the attribute set must contain a printable area.
        MediaPrintableArea mpa = (MediaPrintableArea)aset.get(MediaPrintableArea.class);
        
		MediaSize ms;
		Media msn = (Media)aset.get(Media.class);
		// Any other media, or none, falls back to A4; PageSize.A4 is in points, so dividing by 72
		// gives inches.
		if (msn != null && msn instanceof MediaSizeName)
			ms = MediaSize.getMediaSizeForName((MediaSizeName)msn);
		else
			ms = new MediaSize(
					PageSize.A4.getWidth() / 72,
			        PageSize.A4.getHeight() / 72,
			        MediaSize.INCH);
		
		float width = ms.getX(MediaPrintableArea.INCH) * 72;
		float height = ms.getY(MediaPrintableArea.INCH) * 72;
		
        float leftMargin = mpa.getX(MediaPrintableArea.INCH) * 72;
        float topMargin = mpa.getY(MediaPrintableArea.INCH) * 72;
        // Right and bottom margins are what is left beside the printable area: page width 595,
        // area x 36 and area width 504 give a right margin of 55.
        float rightMargin = width - mpa.getWidth(MediaPrintableArea.INCH) * 72 - leftMargin;
        float bottomMargin = height - mpa.getHeight(MediaPrintableArea.INCH) * 72 - topMargin;
		
		// se la stampa e' landscape inverto lati
		OrientationRequested or = (OrientationRequested) aset.get(OrientationRequested.class);
		// Only width and height are swapped; the four margins keep the values computed from the
		// unrotated area.
		if (or != null && or.equals(OrientationRequested.LANDSCAPE)) 
		{
			float sWidth = height;
			height = width;
			width = sWidth;	
		}
		
		// aggiungo gli opportuni elementi al baseMapMap del fontMapper
        DefaultFontMapper fontMapper = new DefaultFontMapper();
        FontFactory.registerDirectories();
        if ((value = (String) genericAttrs.get("FONT_FOLDER")) != null)
        {
            StringTokenizer fontFolders = new StringTokenizer(value, "|");
            // i font non sono imbedded nel pdf
            while (fontFolders.hasMoreTokens())
                fontMapper.insertDirectory(fontFolders.nextToken());
            // imposto a non embed tutti i font presenti nel fontmap
            Iterator it = fontMapper.getMapper().keySet().iterator();
            while (it.hasNext())
            {
                DefaultFontMapper.BaseFontParameters fontIn;
                if ((fontIn = fontMapper.getBaseFontParameters((String) it.next())) != null)
                    fontIn.embedded = false;
            }
        }
        if ((value = (String) genericAttrs.get("FONT_FOLDER_EMBED")) != null)
        {
    		StringTokenizer fontFolders = new StringTokenizer(value, "|");
    		// i font sono imbedded nel pdf
			while (fontFolders.hasMoreTokens())
			    fontMapper.insertDirectory(fontFolders.nextToken());
        }
		
		Document document = new Document(
				new Rectangle(width, height),
				leftMargin,
				rightMargin,
				topMargin,
				bottomMargin);
		PageRanges pr;
		// Without a range, pages 1 to nPages are printed, and at least page 1 when nPages is zero
		// or negative.
		if ((pr = (PageRanges)aset.get(PageRanges.class)) == null)
			pr = new PageRanges(1, nPages > 0 ? nPages : 1);
		
		try
		{
			PdfWriter writer = PdfWriter.getInstance(
					document,
					new FileOutputStream(fileName));
		    // Metadata is added before open() so that it goes into the document information.
		    if ((value = (String) genericAttrs.get("TITLE")) != null)
		        document.addTitle(value);
		    if ((value = (String) genericAttrs.get("SUBJECT")) != null)
		        document.addSubject(value);
		    if ((value = (String) genericAttrs.get("KEYWORDS")) != null)
		        document.addKeywords(value);
		    if ((value = (String) genericAttrs.get("AUTHOR")) != null)
		        document.addAuthor(value);
		    if ((value = (String) genericAttrs.get("EXPIRES")) != null)
		        document.addHeader("Expires", value);
		    
			document.open();
			
			// PageRanges numbers pages from 1 and next returns -1 after the last, while Printable
			// indexes from 0: a range 2-3 prints indexes 1 and 2.
			for (int i = pr.next(-1); i >= 0; i = pr.next(i)) {
				PdfContentByte cb = writer.getDirectContent();
				Graphics2D graphics = cb.createPrinterGraphics(width, height, fontMapper, pj);
				try
				{
					// The Printable's return value is not checked, so each number in the range
					// yields a PDF page.
					prn.print(graphics, pf, (i - 1));
				} 
		        catch (PrinterException e)
                {
		            // A failing page does not stop the run; the exception text is drawn at the
		            // origin of that page.
		            graphics.drawString(e + "", 0, 0);
                }
		        // The page graphics is disposed before newPage so its drawing lands on the current
		        // page.
		        graphics.dispose();
		        document.newPage();
			}
		} catch (DocumentException e) {
			throw new IOException(e + "");
		} finally {
			// Closed on both success and failure so the output file is finished.
			document.close();
		}
        return true;
    }

}
