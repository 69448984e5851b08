package com.veltera.preview;

import com.veltera.rts.Factory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** 
	<code>Preview</code> class, that renders a <code>Printable</code> 
	onto a scrollable panel, allowing page change and zoom.
	<br>The paper area is drawn in white, the imageable area is clipped 
	and outlined in red.
	<br>Use <code>setPrintable(prn)</code> and <code>setPageFormat(pf)</code> 
	to choose what is rendered, or the static <code>preview(...)</code> 
	method to show it in a dialog.
*/
public class Preview extends JPanel {

	private static final long serialVersionUID = 1L;
	
	//--VELTERA-- PUBLIC
	/**
	 * do print
	 */
	private boolean doPrint;
	/**
	 * do PDF
	 */
	private boolean doPdf;
	/**
	 * PDF file name
	 */
	private String filename;
	/**
	 * Current page Number.
	 */	
	private int pageNumber=1;
	/**
	 * The underlying Panel, which is installed in the scrollPage. 
	 */	
	private MyPanel previewPanel;	/**
	 * Total Number of Pages of the Document.
	 */	
	private int nPages;
	/**
	 * The Printable Object. 
	 */
	private Printable printable;
	/**
	 * The PageFormat Object. 
	 */
	private PageFormat pageFormat;
	/**
	 * The zoom scale. 
	 */
	private double scale=1.0;	
	/**
	 * Antialiasing hint. 
	 */
	boolean antialiasing; 
	/**
	 * Zoom constants: fit to width and fit to page.
	 */
	private static final double FIT_WIDTH =-1.0;
	/**
	 * Negative sentinels. getLocalScale compares them by equality, so any other negative scale is
	 * used unchanged.
	 */
	private static final double FIT_PAGE =-2.0;
	private JScrollPane scrollPane;
	
	private ArrayList previewListeners = new ArrayList();
	
	
//--------------------------------------------------	
	/**
		constructs Preview Panel that may be added to a container.
		This constructor calls <code>Preview(null,null,0,"");</code>
	*/
	public Preview() {
		// With 0 pages, setPageNumber ignores every request until setPageCount is called.
		this(null,null,0,"");
	}

	/**
		constructs Preview Panel that may be added to a container.
		
		@param prn		Printable Instance.
		@param pf		PageFormat Instance.
		@param n			number of pages or 0 if not known.
		@param fn the base filename for objects by save dialog.
	*/
	public Preview(Printable prn, PageFormat pf,int n,String fn) {
		super();

		setLayout( new GridLayout( 1, 0 ) );
		
		// These run before previewPanel exists, so setPrintable and setPageFormat skip their
		// redraw. MyPanel's constructor picks up the page format itself.
		setFilename(fn);
		setPageCount(n);
		setPrintable(prn);
		setPageFormat(pf);
		
		previewPanel=new MyPanel();
		scrollPane = new JScrollPane(previewPanel);
		scrollPane.getVerticalScrollBar().setFocusable(false);
		scrollPane.getVerticalScrollBar().setUnitIncrement(1);
		scrollPane.getVerticalScrollBar().setBlockIncrement(10);
		scrollPane.getHorizontalScrollBar().setFocusable(false);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(1);
		scrollPane.getHorizontalScrollBar().setBlockIncrement(10);
		
		add(scrollPane);

		// pageNumber already starts at 1, so this leaves it unchanged and does not redraw.
		setPageNumber(1);
		// The initial viewport shows the full width and half the height; a 612x792 page gives
		// 612x396.
		scrollPane.setPreferredSize(new Dimension(
				(int)previewPanel.docWidth, 
				((int)previewPanel.docHeight)/2));
		setVisible( true );
	}

	
	//--------------------------------------------------
	// method for manipulating listeners
	
	/**
		Registers the given PreviewListener object so that
		it will receive events related to the Preview.
		@param pl		listener to be added 
	*/
	public void addPreviewListener(PreviewListener pl) {
		// Duplicates are kept and notified once per registration. Remove deletes one occurrence.
		previewListeners.add(pl);
	}
	/**
		Deletes the given PreviewListener object from the
		list of listeners for events related to one of the
		page of the document.
		@param pl		listener to remove 
	*/
	public void removePreviewListener(PreviewListener pl) {
		previewListeners.remove(pl);
	}
	
	//--------------------------------------------------
	
	/**
	 * @return Returns the filename.
	 */
	public String getFilename() {
		return filename;
	}

	
	/**
	 * @return Returns the doPrint.
	 */
	public boolean isDoPrint() {
		return doPrint;
	}

	
	/**
	 * @param doPrint The doPrint to set.
	 */
	public void setDoPrint(boolean doPrint) {
		this.doPrint = doPrint;
	}

	
	/**
	 * @return Returns the doPdf.
	 */
	public boolean isDoPdf() {
		return doPdf;
	}

	
	/**
	 * @param doPdf The doPdf to set.
	 */
	public void setDoPdf(boolean doPdf) {
		this.doPdf = doPdf;
	}

		
	
	
//--------------------------------------------------	
	/**
		Utility method: returns the current page number
		@return		the current page number
	*/
	public int getPageNumber(){
		return pageNumber;
	}
	
//--------------------------------------------------
	/**
		Utility method: sets a newPage to be displayed
		@param		 newPageNumber, the page number to be displayed
	*/
	public void setPageNumber(int newPageNumber){		
		
		//check if number has changed and if it lies in the allowed range
		if (newPageNumber!=pageNumber && (newPageNumber>0 && newPageNumber<=nPages)){
			pageNumber=newPageNumber;
			redrawPage();
		}
	}

//--------------------------------------------------
	
	
	//--VELTERA-- PUBLIC
	/**
		constructs a Preview object and shows it into a dialog.
		<br>With the possibility to tune some characteristic of the object
		<h3>Modifiers:</h3>
		<table border="0" width="100%" cellspacing="0" cellpadding="3">
			<tr><td valign="top">
			<tt><b>static</b></tt></td>
			<td valign="top"><tt><b>Preview</b></tt></td>
			<td>
			<table border="0" width="100%" 
			cellspacing="0" cellpadding="0">
			<tr><td valign="top"><tt>Preview<b></b></tt></td><td>
			(<tt><b></b>Printable</tt>&nbsp;prn, 
			          <tt><b></b>PageFormat</tt>&nbsp;pf, 
			          <tt><b></b>int</tt>&nbsp;nPages, 
			          <tt><b></b>String</tt>&nbsp;filename, 
			          <tt><b></b>Rectangle</tt>&nbsp;bounds, 
			          <tt><b></b>boolean</tt>&nbsp;aliasing,
			          <tt><b></b>double</tt>&nbsp;scale)</td></tr>
			</table>
			</td></tr>
		</table>   
				
		@param prn		Printable Instance.
		@param pf		PageFormat Instance.
		@param nPages		number of pages or 0 if not known.
		@param filename the base filename for object by save dialog.
		@param bounds 	frame bounds (if null, the centered default size is used).
		@param aliasing if true antialiasing is used (also font metrics)
		@param scale	initial scale (range (0, infinity) or fit to width (-1) or fit to page (-2) )
	*/
	public static Preview preview(Printable prn,PageFormat pf,int nPages,String filename,Rectangle bounds,boolean aliasing,double scale){
		// Each call creates a new Frame as the dialog owner and uses the veltera.png resource as
		// its icon.
		Frame f = new Frame();
		Image icon = 
		    f.getToolkit().getImage(
			PreviewDialog.class.getResource("veltera.png"));
			
		f.setIconImage(icon);
		PreviewDialog Return= new PreviewDialog( f, prn , pf, nPages,filename,bounds,aliasing,scale);
        Return.openWindow();
        
        // Returns the Preview panel held by the dialog, so callers can read doPrint, doPdf and
        // filename.
        return Return.getPreview();
	}

//--------------------------------------------------
	/**
		After calling <CODE>setPrintable(prn)</CODE> and 
		<CODE>setPageFormat(pf)</CODE> this displays the first
		page of the document.
	*/
	public void showFirstPage(){
		setPageNumber(1);
	}   
	/**
		This displays the last page of the document (if the 
		number of pages was correctly passed in the constructor).
	*/
	public void showLastPage(){
		// Has no effect while the page count is 0.
		setPageNumber(getPageCount());
	}
	/**
		This displays the next page of the document (if there
		is one).
	*/
	public void showNextPage(){
		setPageNumber(getPageNumber()+1);
	}
	/**
		This displays the previuos page of the document (if 
		there is one).
	*/
	public void showPreviousPage(){
		setPageNumber(getPageNumber()-1);
	}
	/**
		Utility method: gets number of pages of the document
		@return number of pages of the document
	*/
	public int getPageCount(){
		return nPages;
	}
	/**
		Utility method: sets number of pages of the document
		@param pages, number of pages of the document
	*/
	public void setPageCount(int pages){
		nPages=pages;
	}
	/**
		Utility method: gets the zoom scale, a positive factor 
		or FIT_WIDTH or FIT_PAGE
		@return the current zoom scale
	*/
	public double getScale(){
		return scale;
	}

	/**
		Utility method: sets the zoom scale, one of:
		<ul>
		  <li> a positive factor
		  <li> FIT_WIDTH == -1
		  <li> FIT_PAGE == -2
		</ul>
		@param scale, the scale to be set
	*/
	//--VELTERA-- PUBLIC
	public void setScale(double scale){
		// Scroll steps follow the effective scale. At 2.0 the unit step is 2 and the block step
		// 20; scrolling is reset to the top-left.
		this.scale=scale;
		//new scale changes scrollbars
		double locScale=previewPanel.getLocalScale();
				
		//scrollbars: reset position and step
		scrollPane.getVerticalScrollBar().setValue(0);
		scrollPane.getVerticalScrollBar().setUnitIncrement(Math.max(1,(int)(locScale)));
		scrollPane.getVerticalScrollBar().setBlockIncrement((int)(locScale*10));
		scrollPane.getHorizontalScrollBar().setValue(0);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(Math.max(1,(int)(locScale)));
		scrollPane.getHorizontalScrollBar().setBlockIncrement((int)(locScale*10));
			
		//resize the panel to the new scaled page size
		previewPanel.setSize(previewPanel.getPreferredSize());

		//obviously redraw to show changes
		previewPanel.repaint();
	}

//--------------------------------------------------
	//--VELTERA-- PUBLIC
	/**
		Utility method: returns if antialiasing is on.
		@return		true if antialiasing is enables
	*/
	public boolean isAntialiasing(){
		return antialiasing;
	}   
	
//--------------------------------------------------
	//--VELTERA-- PUBLIC
	/**
		Utility method: sets antialiasing.
		@param c	if true then antialiasing is on
	*/
	public void setAntialiasing(boolean c){
		antialiasing=c;
		//to show changes
		previewPanel.repaint();
	}
	

	public void setFilename(String filename) {
		this.filename=filename;
	}
	
	/**
		Utility method: gets the printable object
		@return		the printable instance
	*/
	public Printable getPrintable() {
		return printable;
	}

//--------------------------------------------------
	void redrawPage() {
		// A new page or document always starts scrolled to the top-left corner.
		scrollPane.getVerticalScrollBar().setValue(0);
		scrollPane.getHorizontalScrollBar().setValue(0);
		previewPanel.repaint(); 
	}

//--------------------------------------------------
	   
	/**
		Utility method: sets the printable object
		@param printable		the printable instance
	*/
	public void setPrintable(Printable printable) {
		this.printable = printable;
		if ( previewPanel!=null){
			redrawPage();
		}
	}

//--------------------------------------------------
	   
	/**
		Utility method: gets the pageFormat object
		@return		the pageFormat instance
	*/
	public PageFormat getPageFormat() {
		return pageFormat;
	}

//--------------------------------------------------
	
	/**
		Utility method: sets the pageFormat object
		@param pageFormat		the PageFormat instance
	*/
	public void setPageFormat(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
		if ( previewPanel!=null){
			previewPanel.setPF(pageFormat);
			redrawPage();
		}
	}

  
	/**
	 * Returns true only if the user approves. Approval stores the absolute path and sets both
	 * doPrint and doPdf; a cancel leaves all three unchanged.
	 */
	public boolean openSaveDialog(Component parent) {
			JFileChooser fc = new JFileChooser();
			
			String s=Factory.getSysMsg("save");
			// Falls back to the literal label when no system message is defined. The mnemonic is
			// the label's first character.
			if (s == null || s.length() == 0)
				s="Save";
			
			fc.setApproveButtonText(s);
			fc.setApproveButtonToolTipText(s);
			fc.setApproveButtonMnemonic(s.charAt(0));
			
			fc.setSelectedFile(new File(filename));
		
			boolean ok = fc.showSaveDialog( parent ) == JFileChooser.APPROVE_OPTION;
			if (ok){
				filename=fc.getSelectedFile().getAbsolutePath();
				doPrint=true;
				doPdf=true;
			}
			return ok;
	}
	
	
//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
	/**
		The underlying class which paints the contents of the actual page.   
	*/
	class MyPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
			height of the page.
		*/
		private double docHeight=500;
		/**
			width of the page.
		*/
		private double docWidth=500;
		/**
			imageable area of the page.
		*/
		private Rectangle2D.Double clipping;
		/**
			full page rectangle.
		*/
		private Rectangle2D.Double fullPage;
	
//--------------------------------------------------
// CONSTRUCTOR of MyPanel
		MyPanel(){

			setBackground(Color.lightGray);

			setPF(Preview.this.getPageFormat());
			setLayout(null);
		}

	
//--------------------------------------------------
/**
	calculates the preferred size, which is the scaled
	size of the page.
*/
		public Dimension getPreferredSize(){
			double locScale=getLocalScale();
			return new Dimension( (int)(docWidth*locScale),(int)(docHeight*locScale));		
		}

		/**
		 * calcultate the local scale.
		 */
		double getLocalScale(){
			// The fit modes depend on the current viewport size. A viewport 800 wide with a
			// 612-wide page gives 800/612 ≈ 1.31 for FIT_WIDTH. FIT_PAGE takes the smaller of the
			// width and height ratios, so the whole page is visible.
			Dimension d = scrollPane.getViewport().getSize();
			double locScale=Preview.this.scale;
			if (Preview.this.scale < 0) {
				if (Preview.this.scale == FIT_WIDTH)
					locScale = d.width/docWidth;
				else if (Preview.this.scale == FIT_PAGE)
					locScale = Math.min(d.height/docHeight, d.width/docWidth);
			}
			return locScale;
		}
//-------------------------------------------------
/**
	This method writes the content of the Printable object onto 
	the Graphics, scaled and clipped to the imageable area.
*/
		public void paintComponent( Graphics g) {
			 
	         Graphics2D g2d = (Graphics2D)g;
			   
				// Fractional metrics are always on, so text layout matches print output. Only text
				// antialiasing follows the user setting.
				g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);			
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,Preview.this.antialiasing?
						RenderingHints.VALUE_TEXT_ANTIALIAS_ON:
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
						
			double locScale=getLocalScale();
			
         Printable prn= getPrintable();
         PageFormat pf=getPageFormat();
			
			// Without a printable and a page format, only a placeholder string is drawn.
			if (prn != null && pf!= null ){                                 //if both are nonzero
				try{
				   // Draw background
				   g2d.setColor(getBackground());
				   g2d.fillRect(0, 0, getWidth(), getHeight());
				   
					// Apply scale here
					g2d.scale(locScale, locScale);
					
					// Draw paper area
					g2d.setColor(Color.white);
					g2d.fill(fullPage);
					// Draw border of paper
					g2d.setColor(Color.black);					
					g2d.draw(fullPage);
					// Clip to the imageable area
					g2d.clip(clipping);
					
					// The printable uses 0-based page indexes while pageNumber is 1-based.
					int curPag = pageNumber;
					
					//render the current page; if it does not exist, step back one page
					if (prn.print(g2d,pf,curPag-1)==Printable.NO_SUCH_PAGE && pageNumber >1) {
						pageNumber--;
						PreviewEvent evt = new PreviewEvent(Preview.this);
						for (int i=0;i< previewListeners.size(); i++) 
							((PreviewListener)previewListeners.get(i)).noSuchPage(evt);
						
						//re-draw with the correct page Number
						prn.print(g2d,pf,pageNumber-1);
					}
					g2d.setColor(Color.red);
					g2d.setStroke(new BasicStroke(1));
					// Draw the border of the imageable area
					g2d.draw(new Rectangle2D.Double(0,0,pf.getImageableWidth()-1,pf.getImageableHeight()-1));
				 }
				catch(PrinterException e){
					// A failing printable shows the exception text at the panel origin instead of
					// the page.
					g2d.drawString(""+e,0,0);  //draw error
				}			 
			}
			else {
				g2d.drawString("Test MyPanel",0,0);	
			}
		}
//-------------------------------------------------
		void setPF(PageFormat pf) {
			// A null format falls back to a 500x500 page with an empty imageable area.
			if (pf != null) {
				docWidth = pf.getWidth();
				docHeight = pf.getHeight();
				clipping = new Rectangle2D.Double(pf.getImageableX()
						, pf.getImageableY()
						, pf.getImageableWidth()
						, pf.getImageableHeight());
			} else {
				docHeight = 500;
				docWidth = 500;
				clipping =new Rectangle2D.Double(0, 0, 0, 0);
			}
			fullPage = new Rectangle2D.Double(0, 0, docWidth, docHeight);
		}
		
	} // end of class MyPanel


} // end of class Preview
