/*
 * Parses a procedure label, which is a name or integer word optionally qualified by a second word
 * after token 598 or 518. A token marker lets a failed parse return the stream to where it
 * started, and get returns null when nothing valid was read. check later looks the label up in the
 * Pcc and records the paragraph and its id number. getParagraph and getParIdNumber are set only by
 * a successful check.
 */
package com.veltera.compiler;

public class LabelName implements CobolToken,ErrorsNumbers
{
   public final String rcsid = "$Id: LabelName.java,v 1.2 2007/05/07 12:54:23 userB Exp $";
   private final TokenManager tm;
   private final Pcc pc;
   private final Block parent;
   private final Errors error;
   private boolean isInDeclaratives;
   private Token name;
   private Token of;
   private TokenManager.Marker mk;
   private int parIdNumber;
   private Paragraph pargrf;

   public static LabelName get(Block par,TokenManager t,Errors err,Pcc p)
      throws EndOfProgramException, GeneralErrorException
   {
      // Parsing happens entirely in the constructor; validity is judged afterwards from whether
      // name survived.
      LabelName label = new LabelName(par,t,err,p);
      if (!label.isValid())
      {
         label = null;
      }
      return label;
   }

   private LabelName(Block par,TokenManager t,Errors err,Pcc p)
      throws EndOfProgramException, GeneralErrorException
   {
      parent = par;
      error = err;
      tm = t;
      pc = p;
      // Captured at parse time as the default for the no-argument check; check(boolean) overwrites
      // it on success.
      isInDeclaratives = pc.inDeclaratives;

      Token tk;
      // The marker is taken and set before any token is read, so rewind can return the stream to
      // this point on failure.
      mk = tm.getMarker();
      tm.setMarker(mk);

      //
      // Get label name
      //
      tk = tm.getToken();
      if( tk.getToknum() == Token.VARIABLE || tk.getToknum() == Token.INTEGER )
      {
         name = tk;
         // if of or in follows get another paragraph name.
         tk = tm.getToken();
         if( tk.getToknum() == 598 || tk.getToknum() == 518 )
         {
            tk = tm.getToken();
            if( tk.getToknum() == Token.VARIABLE || tk.getToknum() == Token.INTEGER )
            {
               of = tk;
               tk = tm.getToken();
               // Only two words are allowed in the label name!!!
               if( tk.getToknum() == 598 ||
                   tk.getToknum() == 518 )
               {
                  name = null;
                  rewind();
               }
               else
               {
                  // Too much lookahead
                  tm.ungetToken();
               }
            }
            else
            {
               // A qualifier token not followed by a name word invalidates the label and rewinds,
               // so get returns null.
               name = null;
               rewind();
            }
         }
         else
         {
            // Too much lookahead
            tm.ungetToken();
         }
      }
      else
      {
         rewind();
      }
   }

   boolean isValid()
   {
      return name != null;
   }

   /**
    * Rewinds at most once, because clearing mk turns later calls into no-ops.
    */
   void rewind()
   {
      if( mk != null )
      {
         tm.rewindToMarker(mk);
         mk = null;
      }
   }

   public void check() throws GeneralErrorException
   {
      GeneralErrorInfo gi = check(isInDeclaratives);
      if( gi != null )
      {
         throw new GeneralErrorException(gi);
      }
   }
   
   /*pkg*/ GeneralErrorInfo check(boolean inDecl)
   {
      if( of != null )
      {
         pargrf = pc.getParagraph(name.getWord(),of.getWord(),inDecl);
      }
      else
      {
         pargrf = pc.getParagraph(name.getWord(),parent.parent,inDecl);
      }
      if( pargrf == null )
      {
         return new GeneralErrorInfo(E_PROCEDURE_NOT_FOUND,S_S_ERROR,name,toString(),error);
      }
      else if( pargrf instanceof DuplicateParagraph )
      {
         return new GeneralErrorInfo(E_DUPLICATE_PROCEDURE,S_S_ERROR,name,name.getWord(),error);
      }
      else
      {
         isInDeclaratives = inDecl;
         parIdNumber = pargrf.getIdNumber();
      }
      return null;
   }

   public Paragraph getParagraph()
   {
      return pargrf;
   }
   
   public int getParIdNumber()
   {
      return parIdNumber;
   }
   
   /**
    * For name X qualified by Y this gives "X OF Y" whichever of tokens 598 or 518 was written.
    */
   public String toString()
   {
      if( of != null )
      {
         return name.getWord()+" OF "+of.getWord();
      }
      else
      {
         return name.getWord();
      }
   }
   
   public boolean isInDeclaratives()
   {
      return isInDeclaratives;
   }
}
// end of class/file LabelName.java
