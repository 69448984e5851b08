package com.veltera.compiler;

import java.io.File;
import java.util.Vector;

/** Un Verbo COBOL.
 */
public abstract class Verb
implements CobolToken, ErrorsNumbers
{

  public final String rcsid = "$Id: Verb.java,v 1.10 2008/08/27 14:14:20 marco Exp $";

/** Il puntatore al TokenManager */
  protected TokenManager tm;
/** Il puntatore alla Classe Errori */
  protected Errors error;
/** Il counter univoco per gli elaborati */
  private static int uniqueId;
/** Il token che definisce il verbo */
  protected Token keyWord;
/** Il puntatore al PCC che gestisce il verbo */
  protected Pcc pc;
/** Il parente di questo bloccho non e' necessario un BlockContainer
 *  come ci si aspetterebbe, perche' nella gramatica COBOL ci sono alcuni
 *  blocchi che hanno piu' padri
 */
  protected Block parent;

  /** Nested blocks, example UNTIL and IF block in PERFORM. */
  protected Vector nestedBlocks=new Vector();
  protected int deferredMethodId;


  /** Costruttore di un verbo COBOL.
   *	@param kw Keyword iniziale.
   *	@param par Block padre.
   *	@param p Riferimento al PCC
   *	@param t Riferimento al TokenManager
   *	@param err
   */
  protected Verb(Token kw, Block par, Pcc p, TokenManager t, Errors err)
  {
    keyWord = kw;
    parent = par;
    pc = p;
    tm = t;
    error = err;
  }

    /**
     * Returns the code for the literal in the given token.
     * @param tk Token object that contains the token to query.
     */
    public String getCodeLiteral(Token tk)
    {
      return tm.getCodeLiteral(tk);
    }

    /**
     * Compute the next identifier
     */
    protected int getUniqueId()
    {
    	// The counter is static and shared by every verb, so identifiers stay unique across the
    	// whole compilation until resetCounters is called.
    	return ++uniqueId;
    }
    /**
     * Returns the nested blocks, a nested block is a block that a Verb
     * has, for example the following statement:
     * <code><pre>
     * 	PERFORM PXXX WITH TEST AFTER UNTIL condition
     * 		xxxxxx
     * 	END-PERFORM
     * </pre></code>
     * it has two nested blocks one for the UNTIL and one for the body of the
     * perform statement.
     */

    public Block[] getNestedBlocks()
    {
    	Block Return[]=new Block[nestedBlocks.size()];
    	nestedBlocks.toArray(Return);
    	return Return;
    }

    /** Effettua il parsing del statement corrente e verifica
     *  eventuali errori.
     */

    public abstract void check() throws GeneralErrorException;

    /** Scrive la porzione di codice che dice al debugger quale linea e' stata
     *  eseguita
     * @param buff
     */
    protected void getCodeDebug(StringBuffer buff)
    {
    	// With -d a debugger call is emitted before the statement and its position is recorded in
    	// the root Pcc line table.
    	if (pc.getOption("-d")!=null)
    	{
    		int idx = keyWord.getFileIndex ();
    		boolean dx ;
    		// With -dx the call becomes the condition of an if, opening a block that
    		// getCodeDebugEnd must later close.
    		if (dx = (pc.getOption("-dx")!=null))
    			buff.append ("if(");
			buff.append ("Debugger.statement") ;
			if (dx)
    			buff.append ("Ext") ;
    		buff.append (" (") ;
    		buff.append (keyWord.getFLN ());
    		buff.append (", \"") ;
            String fn = keyWord.getFileName ();
            // File names are normalised to forward slashes so the generated source is the same on
            // every platform.
            if (File.separatorChar != '/')
                fn = fn.replace(File.separatorChar, '/');
            buff.append (Pcc.escapeString (fn));
    		buff.append ("\"") ;
    		buff.append (", ") ;
    		buff.append (idx) ;
    		buff.append (")") ;
    		if (dx)
				buff.append (") {") ;
    		else
				buff.append (";") ;
    		buff.append (eol);
    		if (parent != null)
    			buff.append(parent.getIndent ()) ;
    		Pcc rootPcc = pc.getRoot();
   			int parId=0; // default id of the source.
   			boolean dec=false;
   			// Only statements directly inside a paragraph or section, not nested in another verb,
   			// report their container id; all others use 0.
   			if (parent!=null&&parent.getParent()!=null&&parent.getParentVerb()==null)
   			{
   				parId=parent.getParent().getIdNumber();
   				dec=parent.getParent().isDeclaratives();
   			}
    		rootPcc.addLine (new StatementDesc(idx, keyWord.getFLN(), parId, dec));
    	}
        if (pc.getOption("-g") != null)
        {
            buff.append ("/*!#");
            buff.append (keyWord.getFLN());
            buff.append (",\"") ;
            String fn = keyWord.getFileName ();
            if (File.separatorChar != '/')
                fn = fn.replace(File.separatorChar, '/');
            buff.append (Pcc.escapeString (fn));
            buff.append ("\"*/") ;
        }
    }
    /**
     * Chiude il blocco aperto da getCodeDebug con l'opzione -dx
     * @param buff
     */
    protected void getCodeDebugEnd(StringBuffer buff)
    {
    	// Must be paired with getCodeDebug under the same options, otherwise the braces of the
    	// generated code will not balance.
    	if (pc.getOption("-dx")!=null)
    	{
        	buff.append(parent.getIndent());
    		buff.append("}");
    		buff.append(eol);
    	}
    }

    /** Pulisce i contatori interni, utile prima di generare nuovo codice
     */
    public static void resetCounters()
    {
      uniqueId = 0;
    }

    //getter
    public Block getParent()
    {
      return parent;
    }

    protected static String getLocalVar(String name)
    {
      return name;
    }

  protected static String getReturnCode()
  {
    return getLocalVar("RETURN_CODE");
  }

/** Genera e restituisce il codice per il verbo.
 */

    public abstract String getCode();

    /**
     * Emits one move per matching subordinate pair for CORRESPONDING, matching on names qualified
     * up to, but excluding, the two group items.
     */
    void getCodeCorresponding(StringBuffer Return, VariableName fromVar, VariableName toVar,
                              boolean numericOnly)
    {
        VariableDeclarationList src=new VariableDeclarationList();
        VariableDeclarationList dst=new VariableDeclarationList();
        int srcSubCount=fromVar.getIndexes()!=null?fromVar.getIndexes().getItemNum():0;
        int dstSubCount=toVar.getIndexes()!=null?toVar.getIndexes().getItemNum():0;
        // now build all names for variables
        recurFill(src, fromVar.getVarDecl().children);
        recurFill(dst, toVar.getVarDecl().children);

        for(VariableDeclaration vds=src.getFirst();vds!=null; vds=src.getNext())
        {
            for(VariableDeclaration vdd=dst.getFirst();vdd!=null; vdd=dst.getNext())
            {
                VariableDeclaration vdP=vds.parent;
                String nameS=vds.name.getWord();
                while(vdP!=null&&!vdP.name.getWord().equals(fromVar.name.getWord()))
                {
                    nameS+=" OF "+vdP.name.getWord();
                    vdP=vdP.parent;
                }
                vdP=vdd.parent;
                String nameD=vdd.name.getWord();
                while(vdP!=null&&!vdP.name.getWord().equals(toVar.name.getWord()))
                {
                    nameD+=" OF "+vdP.name.getWord();
                    vdP=vdP.parent;
                }
                // With numericOnly, such as for arithmetic CORRESPONDING, both sides must be
                // numeric and non-edited.
                if (nameS.equals(nameD)&&(!numericOnly||vds.isNumeric()&&!vds.isEdited()&&vdd.isNumeric()&&!vdd.isEdited()))
                {
                	int vdsChilds=0;
                	int vddChilds=0;
                	if (vds.children.getItemNum()>0) {
                		VariableDeclaration mvd = vds.children.getFirst();
	                	// This loop stops at the first child that is not a level 88, 78 or 66
	                	// entry, so each count is only ever 0 or 1.
	                	while (mvd != null && vdsChilds == 0) {
	                		if (mvd.level!=88 &&
	                			mvd.level!=78 &&
	                			mvd.level!=66) {
	                			vdsChilds++;
	                		}
	                		mvd = vds.children.getNext();
	                	}
	                }
	                if (vdd.children.getItemNum()>0) {
		                VariableDeclaration mvd = vdd.children.getFirst();
	                	while (mvd != null && vddChilds == 0) {
	                		if (mvd.level!=88 &&
	                			mvd.level!=78 &&
	                			mvd.level!=66) {
	                			vddChilds++;
	                		}
	                		mvd = vdd.children.getNext();
	                	}
	                }
                    // A pair qualifies only if at least one side is elementary, table depth equals
                    // the subscripts given, and neither side is a RENAMES.
                    if ((vdsChilds==0||vddChilds==0)&&
                    		vds.dimension==srcSubCount&&vdd.dimension==dstSubCount&&vds.rename1==null&&vdd.rename1==null)
                    {
                        String sFrom=vds.getUnivoqueName();
                        if (srcSubCount>0)
                        	sFrom+=fromVar.getSubscriptCode();
                        String sTo=vdd.getUnivoqueName();
                        if (dstSubCount>0)
                        	sTo+=toVar.getSubscriptCode();
                        getCodeCorrEach(Return,sFrom,sTo);
                    }
                }
            }
        }
    }
    void getCodeCorrEach(StringBuffer ret, String sFrom, String sTo)
    {
        // Verbs that support CORRESPONDING must override this; reaching the base version is an
        // internal error.
        throw new InternalErrorException("Undefined getCodeCorrEach:"+this);
    }
    /**
     * Names that occur more than once at the same level are both dropped, being ambiguous; level
     * 88, REDEFINES and FILLER items are skipped along with their subtrees.
     */
    static void recurFill(VariableDeclarationList result,VariableDeclarationList toScan)
    {
    	if (toScan != null) {
	        VariableDeclaration[] ts=new VariableDeclaration[toScan.getItemNum()];
    	    toScan.toArray(ts);
        	for (int i=0; i<ts.length; i++)
        	{
            	if (ts[i]!=null)
            	{
                	VariableDeclaration vd=ts[i];
                	int j=i+1;
                	while (j<ts.length&&(ts[j]==null||!vd.getName().equals(ts[j].getName())))
                		j++;
                	if (j<ts.length)
                	{
                    	ts[j]=null;
                    	ts[i]=null;
                	}
                	else if (vd.level!=88  &&
                			vd.redefines==null && !vd.getName().equalsIgnoreCase("filler"))
                	{
                    	result.addItem(vd);
                    	recurFill(result,vd.children);
                	}
            	}
        	}
    	}
    }
    /**
     * Returns the keyWord.
     * @return Token
     */
    public Token getKeyWord() {
        return keyWord;
    }
    /**
     * @return Returns the pc.
     */
    public Pcc getPcc() {
        return pc;
    }

    public int getPreProcessorIndex() { return keyWord.getFileIndex(); }
	/**
	 * @return the deferredMethodId
	 */
	public int getDeferredMethodId() {
		return deferredMethodId;
	}
	/**
	 * @param deferredMethodId the deferredMethodId to set
	 */
	public void setDeferredMethodId(int deferredMethodId) {
		this.deferredMethodId = deferredMethodId;
	}
}
