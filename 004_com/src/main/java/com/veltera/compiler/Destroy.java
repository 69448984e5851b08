/*
 * Parses the operands of a DESTROY statement and generates the Java call that removes the matching
 * screen, handle or GUI control at run time. The constructor reads one operand, sets one of the
 * flags `all`, `isscreenname`, `ishandle` or `isdestroyat`, then builds a nested Destroy for each
 * further variable name. getCode picks its output from those flags and then appends the code of
 * every chained child in order.
 */
package com.veltera.compiler;

import java.util.LinkedList;
import java.util.ListIterator;

public class Destroy extends Verb
implements CobolToken,ErrorsNumbers {

	public final String rcsid ="$Id: Destroy.java,v 1.8 2008/10/24 15:08:24 devuser Exp $";
    
	/** HND-NO-HANDLE constant */
	public static final int HND_NO_HANDLE = 0;
    
	/**
	 * Holds at most one Destroy, built for the next variable name; that child may hold its own, so
	 * DESTROY A B C nests as A → B → C.
	 */
	LinkedList child=new LinkedList();
	VariableName varName;
	boolean all;
	/**
	 * Only isdestroyat excludes the other kinds; getCode tests it first, then screen/handle, then
	 * `all`.
	 */
	boolean isscreenname,ishandle,isdestroyat;
	Token nameToken;
	GUIControl guictl = null;
	ScreenAttribute sa;

        public Destroy(Token kw,Block par,Pcc p,TokenManager t,Errors err)
	throws GeneralErrorException,EndOfProgramException
	{
		super(kw,par,p,t,err);
		p.notSupportedInVCobol();
		Token tk = tm.getToken();
		// Either of these token forms means every control is destroyed; varName stays null.
		if ((tk.getToknum() == 262)
		    || ((tk.getToknum() == 370) && tk.isAll())) {
			all = true;
			pc.useScreen=true;
		} else {
			// A leading 369 token is consumed; the token after it is pushed back unless it is a
			// variable, which the next test re-reads.
			if ((tk.getToknum() == 369)) {
				tk = tm.getToken();
				if (tk.getToknum() != Token.VARIABLE)
					tm.ungetToken();
			} else if (tk.getToknum() != Token.VARIABLE)
				tm.ungetToken();
			if (tk.getToknum() == Token.VARIABLE) {
				tm.ungetToken();
				varName = VariableName.get(tm,error,null,pc,true,true,false);
				isscreenname = isScreenName(varName);
				ishandle = isHandle(varName);
				// A non-numeric variable of exactly 10 bytes counts as a handle even when its
				// declaration has no handle type.
				if (!varName.isNumeric()
				    && varName.getVariableLength() == 10)
					ishandle = true;
				if (isscreenname || ishandle)
					pc.useScreen=true;
			} else { /* DESTROY-AT gui control */
				// Any operand that is not a variable is parsed as a GUI control description
				// instead.
				pc.useScreen=true;
				isdestroyat = true;
				guictl = new GUIControl(pc,tm,error,nameToken,keyWord,(short) 6);
				guictl.loadGUIControl(tm);
			}
		}
		// check if another name follows
		tk = tm.getToken();
		// A following variable starts another target, parsed by a recursive constructor call that
		// reads from the same token stream.
		if (tk.getToknum() == Token.VARIABLE) {
			tm.ungetToken();
			child.add(new Destroy(kw,par,p,t,err));
		} else
			tm.ungetToken();
	}

        public void check() throws GeneralErrorException
	{

	}
	/** @return true if the variable is a screen	*/
	boolean isScreenName(VariableName t)
	throws GeneralErrorException
	{
		VariableDeclaration vds = null;
		// A null name, an undeclared name or a non-screen declaration all give false.
		if (t == null)
			return false;

		/* Get the variable declaration */
		vds = pc.getVar(t);

		if ((vds != null) && (vds instanceof VariableDeclarationScreen)) {
			return true;
		} else {
			return false;
		}
	}
	/** @return true if the VariableName is an handle  */
	boolean isHandle(VariableName t)
	throws GeneralErrorException
	{
		VariableDeclaration vds = null;
		if (t == null)
			return false;
		/* Get the variable declaration */
		vds = pc.getVar(t);
		if (vds != null) {
			// Any handle type other than HND_NO_HANDLE (0) marks the variable as a handle.
			if (vds.getHandleType()!=HND_NO_HANDLE) {
				return true;
			} 
		} 
		return false;
	}
	public String getCode()
	{
		StringBuffer Return=null;
		Return=new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if (isdestroyat) {
			// Without parsed screen attributes nothing is emitted for DESTROY-AT, and execution
			// only reaches the child code.
			if (guictl != null && guictl.sa != null) {
				Return.append("if (ScrFactory.getGUIEnviroment().getControl("
						+guictl.sa.getScreenAttributeLINEPOSITION()
						+") != null)"+eol);
				Return.append(parent.getIndent());
				Return.append("   ScrFactory.getGUIEnviroment().destroy(ScrFactory.getGUIEnviroment().getControl("
						+guictl.sa.getScreenAttributeLINEPOSITION()
						+"))");
				Return.append(guictl.getGraphicalScreenCodeTail(keyWord,".set",false));
				Return.append(";"+eol);
			}
		}
		else if (isscreenname || ishandle) {
			// The variable's own generated code is passed to destroy, so the run-time value
			// decides what is removed.
			Return.append("ScrFactory.getGUIEnviroment().destroy(");
			if (varName != null) {
				Return.append(varName.getCode());
			} else if (all) {
				Return.append("true");
			}
			Return.append(")");
			Return.append(";"+eol);
		} else if (all) { // destroy ALL
			Return.append("ScrFactory.getGUIEnviroment().destroyAllControls();"
				      +eol);
		}

		// Children are emitted inside this statement's debug start/end markers.
		if (child.size()>0){
			Destroy ctl;
			ListIterator ctlLI=child.listIterator(0);
			while(ctlLI.hasNext()){
				ctl=(Destroy)ctlLI.next();
				Return.append(ctl.getCode());
			}
		}

		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
// endclass : Destroy
