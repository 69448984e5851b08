package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.client.AbstractGuiFactoryImpl;

import java.awt.Font;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Comandi per colonne
 */
public class PageColumn implements Cloneable, Serializable
{	
    public final String rcsid = "$Id: PageColumn.java,v 1.1 2005/09/26 12:07:25 gallaZa Exp $";
	/**
	 * Cost. Indicatore di allineamento colonna 
	 */
	public static final char ALIGN_NONE = ' ';
	/**
	 * Cost. Indicatore di allineamento colonna 
	 */
	public static final char ALIGN_LEFT = 'L';
	/**
	 * Cost. Indicatore di allineamento colonna 
	 */
	public static final char ALIGN_RIGHT = 'R';
	/**
	 * Cost. Indicatore di allineamento colonna 
	 */
	public static final char ALIGN_CENTER = 'C';
	/**
	 * Cost. Indicatore di allineamento colonna 
	 */
	public static final char ALIGN_DECIMAL = 'D';
    /**
     * Cost. Indicatore di allineamento colonna 
     */
    public static final char ALIGN_DECIMAL_SUPPRESS = 'S';

	private boolean pComma;
	private float start;
	private float indent;
	private float separation;
	private java.awt.Font font;
	private int unit;
	private char align;
	private boolean transparency;
    private AbstractGuiFactoryImpl gf;


  /****************************************************************
	Costruttore

		@param start indirizzo iniziale colonna 
		@param indent spostamento orizzontale del testo all'interno della colonna
		@param separation spazio tra i vari punti della colonna
		@param font indirizzo del font colonna 
		@param unit unita` di misura per l'allineamento
		@param align tipo di allineamento
		@param pComma indica se ' e' decimalpoint
		@param transparency indica se i pixel 'vuoti' sono trasparenti
	*****************************************************************/
	public PageColumn(GuiFactory gf,
					  boolean pComma, 
					  float start, 
					  float indent, 
					  float separation,
					  java.awt.Font font,
					  int unit,
					  char align,
					  boolean transparency)
	{
        // gf must be an AbstractGuiFactoryImpl, or this cast throws a ClassCastException.
        this.gf = (AbstractGuiFactoryImpl)gf;
		this.pComma = pComma;
		this.start = start;
		this.indent = indent;
		this.separation = separation;
		this.font = font;
		this.unit = unit;
		this.align = align;
		this.transparency = transparency;
	}
	
 /***************************************************************************
  * Costruttore
  * 
  * @param inOut
  *            file
  * @throws IOException
  **************************************************************************/
    public PageColumn(GuiFactory gf, RandomAccessFile inOut) throws IOException 
    {
        this.gf = (AbstractGuiFactoryImpl)gf;
        // The read order must match toFile field for field: pComma, start, indent, separation,
        // font id, unit, align, transparency.
        pComma = inOut.readBoolean();
		start = inOut.readFloat();
		indent = inOut.readFloat();
        separation = inOut.readFloat();
        int idFont = inOut.readInt();
        // The font is stored as a client id rather than as a Font object.
        font = (Font) this.gf.getClient().getId(idFont);
        unit = inOut.readInt();
        align = inOut.readChar();
        transparency = inOut.readBoolean();
    }
    
    /*********************************************************************
     * Scrive su file
     * 
     * @param inOut
     * @throws IOException
     *********************************************************************/
    void toFile(RandomAccessFile inOut) throws IOException
    {
        int idFont;
        // A null font is written as id -1.
        if(font != null)
            idFont = gf.getClient().setId(font);
        else
            idFont = -1;
        

        inOut.writeBoolean(pComma);
        
	    inOut.writeFloat(start);
	    inOut.writeFloat(indent);
        inOut.writeFloat(separation);
        
        inOut.writeInt(idFont);
        inOut.writeInt(unit);
        inOut.writeChar(align);
        inOut.writeBoolean(transparency);
        
        return;
    }
 	
   /*********************************************************************
	GetPComma ritorna il dato se e' Decimal point e Thousand separator scambiati

	@return indicazione decimal point
	************************************************************************/
	public boolean getPComma()
	{
		return(pComma);
	}
	
	public float getStart()
	{
		return(start);
	}
	
	public float getIndent()
	{
		return(indent);
	}
	
	public float getSeparation()
	{
		return(separation);
	}
	
	public Font getFont()
	{
		return(font);
	}
	
	public int getUnit()
	{
		return(unit);
	}

	public char getAlign()
	{
		return(align);
	}
	
	public boolean getTransparency()
	{
		return(transparency);
	}
}
