package com.veltera.rts.print;

/**
 * Holds a page's starting print state and the range of indices into the shared command list that
 * belong to the page.
 */
public class Page implements java.io.Serializable 
{
	public final String rcsid = "$Id: Page.java,v 1.2 2007/05/17 07:33:02 marco Exp $";
	private PrintContext  pc;      // stato iniziale pagina
    private PrintCommandList cmdList; // lista comandi di stampa pagina
	long firstElement = -1;
	long lastElement = -1;
	int  numElem = 0;

  /*********************************************************************
    Costruttore della classe Page

    @param pc   stato iniziale pagina
    @param cmdList   lista comandi di stampa pagina

	***********************************************************************/
	Page(PrintContext pc, PrintCommandList cmdList)
	{
		// The context is copied, so later changes to the caller's context do not alter how this
		// page starts.
		this.pc = new PrintContext(pc);
        this.cmdList = cmdList;
 	} 

  /*********************************************************************
    addItem incrementa il riferimento al momento di fine pagina

        @param n   riferimento indice dell'ultimo elemento di stampa della
                pagina

	***********************************************************************/
	void addItem(long n)
	{
		lastElement = n;
		// Indices are expected in ascending order. The first index seen marks the start of the
		// page, and every later call only moves the end.
		if(firstElement < 0)
	        firstElement = n;
		numElem++;
    }
    
  /*********************************************************************
    getItemNum restituisce il numero di elementi di pagina

        @return numero di eleemnti pagina

  	***********************************************************************/
    int getItemNum()
    {
        return(numElem);
    }

  /*********************************************************************
    print stampa una pagina

        @param g2d      oggetto descrittore di stampa
        @param pf     formato di pagina

	***********************************************************************/
    void print(java.awt.Graphics2D g2d, java.awt.print.PageFormat pf)
    {
        PrintCommand elem;
        // Each print call works on a fresh copy of the starting context, so the page can be
        // rendered more than once with the same result.
        PrintContext pctmp = new PrintContext(pc);

		g2d.setFont(pctmp.font);
		g2d.setColor(pctmp.color);
		pctmp.frc = g2d.getFontRenderContext();

		// A page with no items still gets its font and colour set, but draws nothing.
		if(firstElement < 0) return;
		
		elem = cmdList.getAt(firstElement);
		for(long n = firstElement ; 
				n <= lastElement && elem != null ; 
				n = cmdList.getNextIdx() , elem = cmdList.getNext())
			elem.print(pctmp, g2d, pf);
	}
	
	public void finalize()
	{
	}

}
