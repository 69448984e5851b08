package com.veltera.compiler;

/**
 * Class that handles the <strong>EVALUATE</strong> CobolToken.
 */
public class Evaluate extends Verb
implements CobolToken, ErrorsNumbers {
	/**
	 * Revision identifier.
	 */
	public final String rcsid="$Id: Evaluate.java,v 1.9 2008/11/26 14:44:22 builder Exp $";
	/**
	 * Value representing the <strong>unknown</strong> subject/object component type.
	 */
	public static final int EVAL_UNKNOWN=0;
	/**
	 * Value representing the subject/object component type <strong>TRUE</strong>.
	 */
	public static final int EVAL_TRUE=1;
	/**
	 * Value representing the subject/object component type <strong>FALSE</strong>.
	 */
	public static final int EVAL_FALSE=2;
	/**
	 * Value representing the object component type <strong>ANY</strong>.
	 */
	public static final int EVAL_ANY=3;
	/**
	 * Value representing the subject/object component type <strong>EXPRESSION</strong>.
	 */
	public static final int EVAL_EXPR=4;
	/**
	 * Value representing the subject/object component type <strong>CONDITION</strong>.
	 */
	public static final int EVAL_COND=5;
	/**
	 * Value representing the object component type <strong>PARTIAL CONDITION</strong>.
	 */
	public static final int EVAL_PARTCOND=6;
	/**
	 * Value representing the object component type <strong>OTHER</strong>.
	 */
	public static final int EVAL_OTHER=7;

	/// Evaluate Subject Set
	private VerbList subjectSet=new VerbList();
	/// Evaluate Object Set
	private VerbList objectSet=new VerbList();
	/**
	 * Set once a WHEN OTHER has been parsed; any later WHEN then ends parsing with
	 * E_WHENOTHER_NOT_LAST.
	 */
	private boolean otherFound;

	/**
	 * Evaluate CobolToken constructor. Parses the subjects of an <strong>EVALUATE</strong>
	 * statement and the objects and blocks of its <strong>WHEN</strong> phrases.
    *
    * @param kw CobolToken.
    * @param par parent block.
    * @param p Pcc associated.
    * @param t tokenManager.
	 * @param err error manager.
    * @exception EndOfProgramException reached <strong>end of program</strong>.
    * @exception GeneralErrorException <strong>COBOL</strong> source program error.
    */
	public Evaluate(Token kw,Block par,Pcc p,TokenManager t,Errors err)
	throws GeneralErrorException,EndOfProgramException {
		super(kw,par,p,t,err);

		// Each pass parses one subject; ALSO is consumed when present and otherwise pushed back,
		// and the loop ends at the first WHEN.
		for (;;) {
			EvaluateSuObject so=new EvaluateSuObject(keyWord,parent,pc,tm,error,true,null);
			subjectSet.addItem(so);
			// Each object is passed the expression of the subject in its own column as its
			// left operand.
			Expression suEx=so.expr;
			Token tk;
			if ((tk=tm.getToken()).getToknum()==823)  { // WHEN
				// Each WHEN must supply one object per subject, so a WHEN with three subjects adds
				// three entries to objectSet. check and getCode depend on this count to line
				// objects up with subjects.
				int nSub=subjectSet.getItemNum();
				while (tk.getToknum()==823) {
					kw=tk;
					if (otherFound)
						throw new GeneralErrorException(E_WHENOTHER_NOT_LAST,S_S_ERROR,tk,tk.getWord(),error);
					so=new EvaluateSuObject(kw,parent,pc,tm,error,false,((EvaluateSuObject)subjectSet.getFirst()).expr);
					objectSet.addItem(so);
					if (so.type!=EVAL_OTHER) {
						for (int i=1;i<nSub;i++) {
							// ALSO between objects is optional: if any other token follows, it is
							// pushed back and read as the next object.
							if ((tk=tm.getToken()).getToknum()!=271) // ALSO
								tm.ungetToken();
							so=new EvaluateSuObject(kw,parent,pc,tm,error,false,((EvaluateSuObject)subjectSet.getNext()).expr);
							objectSet.addItem(so);
						}
					} else
						otherFound=true;
					// The block is attached only to the last object of a WHEN, so within objectSet
					// only every nSub-th entry, or an OTHER entry, carries a block.
					Block b=new Block(parent,parent.parent,this,pc,tm,error,parent.nesting+1);
					so.setBlock(b);
					tk=tm.getToken();
				}
				if (tk.getToknum()!=427) { // END-EVALUATE
					// Token 10006 ends the statement without END-EVALUATE and needs no warning; in
					// every case the token is pushed back for the enclosing parser.
					if (tk.getToknum()!=10006)
						error.print(W_MISSING_END,S_R_ERROR,tk,"END-EVALUATE");
					tm.ungetToken();
				}
				break;
			} else if (tk.getToknum()!=271) // ALSO
				tm.ungetToken();
		}
	}

   /**
    * Syntax check function.
    *
    * @exception GeneralErrorException <strong>COBOL</strong> source program error.
    */
	public void check() throws GeneralErrorException {
		EvaluateSuObject su=(EvaluateSuObject)subjectSet.getFirst();
		// Subjects are stepped through cyclically alongside the objects. After the last subject
		// the cursor wraps to the first, so each object is checked against the subject in its
		// column.
		for (EvaluateSuObject ob=(EvaluateSuObject)objectSet.getFirst();ob!=null;ob=(EvaluateSuObject)objectSet.getNext()) {
			switch (ob.type) {
			case EVAL_UNKNOWN:
				throw new GeneralErrorException(E_INTERNAL_ERROR,S_S_ERROR,ob.keyWord,ob.keyWord.getWord(),error);
			case EVAL_TRUE:
			case EVAL_FALSE:
			case EVAL_COND:
				// TRUE, FALSE and condition objects are only valid against a boolean subject, that
				// is TRUE, FALSE or a condition.
				if (su.type!=EVAL_TRUE && su.type!=EVAL_FALSE && su.type!=EVAL_COND)
					throw new GeneralErrorException(E_OBJECT_WRONG_TYPE,S_S_ERROR,ob.keyWord,ob.keyWord.getWord(),error);
				break;
			case EVAL_EXPR:
			case EVAL_PARTCOND:
				if (su.type!=EVAL_EXPR)
					throw new GeneralErrorException(E_OBJECT_WRONG_TYPE,S_S_ERROR,ob.keyWord,ob.keyWord.getWord(),error);
				break;
			case EVAL_ANY:
				break;
			case EVAL_OTHER:
				break;
			default:
				break;
			}
			// An OTHER entry does not skip the remaining subjects here, so after an OTHER the
			// subject cursor may no longer line up with the next object.
			if ((su=((EvaluateSuObject)subjectSet.getNext()))==null)
				su=(EvaluateSuObject)subjectSet.getFirst();
		}
	}

   /**
    * Code generation function.
    *
    * @return code generated by the <strong>Evalute</strong> class.
    */
	public String getCode() {
		StringBuffer Return = new StringBuffer();
        Return.append(parent.getIndent());
        
		getCodeDebug(Return);
		EvaluateSuObject su;
		String evalId="";
		// Each condition subject is evaluated once into a local boolean, so every WHEN compares
		// against that stored value and does not evaluate the condition again.
		for (su=(EvaluateSuObject)subjectSet.getFirst();su!=null;su=(EvaluateSuObject)subjectSet.getNext()) {
			if (su.type==EVAL_COND) {
				evalId="eval$"+getUniqueId();
				Return.append(parent.getIndent()).append("boolean ").append(evalId).append("=").append(su.getCode()).append(";").append(eol);
				su.setBoolVar(evalId);
			}
		}
		su=(EvaluateSuObject)subjectSet.getFirst();

		Return.append(parent.getIndent()).append("if (");
		Alphabet cs=pc.getProgramCollatingSeq();

		for (EvaluateSuObject ob=(EvaluateSuObject)objectSet.getFirst();ob!=null;) {
			boolean not;
			// The NOT flags of the subject and the object cancel out: when both are set, no
			// negation is emitted.
			if (not=ob.not^su.not)
				Return.append("!(");
			switch (ob.type) {
			case EVAL_TRUE:
				Return.append(su.getCode());
				break;
			case EVAL_FALSE:
				Return.append("!").append(su.getCode());
				break;
			case EVAL_EXPR:
				Return.append(su.getCode()).append(".compareTo(").append(ob.getCode());
				// A collating sequence is added only when neither side is numeric; numeric
				// comparisons never use it.
				if (!su.expr.isNumeric() && !ob.expr.isNumeric() && cs!=null) 
					Return.append(", ").append(cs.getDeclUnivoqueName());
				if (ob.thru) {
					// For a THRU range the generated test is subject >= low && subject <= high.
					// For example, WHEN 1 THRU 5 gives compareTo(1)>=0 && compareTo(5)<=0.
					Return.append(")>=0&&").append(su.getCode()).append(".compareTo(").append(ob.getCodeThru());
					if (!su.expr.isNumeric() && !ob.exprThru.isNumeric() && cs!=null) 
						Return.append(", ").append(cs.getDeclUnivoqueName());
					Return.append(")<=0");
				} else
					Return.append(")==0");
				break;
			case EVAL_COND:
				Return.append("(").append(su.getCode()).append("==").append(ob.getCode()).append(")");
				break;
			case EVAL_PARTCOND:
				Return.append("(").append(ob.getCode()).append(")");
				break;
			case EVAL_ANY:
				Return.append("true");
				break;
			case EVAL_OTHER:
				Return.append("true");
				// OTHER is one object that stands for every subject. Moving to the last subject
				// makes the next getNext return null, which closes the WHEN.
				su=(EvaluateSuObject)subjectSet.getLast();
				break;
			default:
				break;
			}
			if (not)
				Return.append(")");

			if ((su=(EvaluateSuObject)subjectSet.getNext())==null) {
				// A WHEN with an empty block is joined to the next WHEN with ||. Consecutive WHENs
				// with no statements therefore share the block of the following WHEN.
				if (ob.block==null||!ob.block.isEmpty()) {
					Return.append(")");
					if (ob.block!=null)
						Return.append(ob.block.getCode());
					else
						Return.append("   ;");			
					if ((ob=(EvaluateSuObject)objectSet.getNext())!=null) {
						su=(EvaluateSuObject)subjectSet.getFirst();
						Return.append(" else if (");
					}
				} else {
					if ((ob=(EvaluateSuObject)objectSet.getNext())!=null) {
						su=(EvaluateSuObject)subjectSet.getFirst();
						Return.append(" ||").append(eol).append(parent.getIndent()).append("          ");
					} else
						Return.append(")").append("   ;");					
				}
			} else {
				// Objects within the same WHEN are joined with &&, so every subject must match.
				Return.append("&&");
				ob=(EvaluateSuObject)objectSet.getNext();
			}
		}
		Return.append(eol);

		getCodeDebugEnd(Return);		

		return Return.toString();		
	}
	/**
	 * Returns the list of all subjects.
	 *
	 * @return the list of subjects.
	 *
	 */
	public VerbList getSubjectSet() {
		return subjectSet;
	}
	
	/**
	 * Returns the list of all objects.
	 *
	 * @return the list of objects.
	 *
	 */
	public VerbList getObjectSet() {
		return objectSet;
	}
}
