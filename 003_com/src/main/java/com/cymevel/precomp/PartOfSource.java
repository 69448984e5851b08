package com.cymevel.precomp;

import com.veltera.compiler.Token;
import com.veltera.compiler.VariableDeclaration;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This class store the information about a part of  Host,Sql and copy present in the souce at
* compile Time this class must be filled step by step and de inizialized each time a new Host or 
* Sql or specificaly copy part is found and then processed by th Compiler
* It is a container for informatins like the source, the host variable inside the part ecc...
* */
public class PartOfSource {
	private String name = "";
	private String stringCopyInclude = "";
	private int initLine = 0;
	private int endLine = 0;
	private boolean debug = false;

	/* vector of all fields declared in SDC present into this source */
	private Vector fields = new Vector();
	


	/* vector of host variables (both data and indicator) inside this part of the source */
	private Vector hostFields = new Vector();
	/* Vector of hist indicator fields */
	private Vector hostIndicators = new Vector();
	/* Vector of host count fields */
	private Vector hostCounts 	= new Vector();
	/*hostVar is the index, the value is the line of the declaration */
	private Hashtable lines = new Hashtable();
	/* the start line of a host declaration is the index, the value is the end line of the declaration */
	private Hashtable hostsLine = new Hashtable();

	/** creator set the name**/
	public PartOfSource(String n,boolean deb){
		name = n;
		debug = deb;
	}
/**	Return the name of the file */
	public String getName(){
		return name;
	}
/** Set the init line of the Declare host section */
	public void setInitLine(int line){
		initLine = line;
	}
/** Set the end line of the DEclare host section **/
	public void setEndLine(int line){
		endLine = line;
	}
/** Get the initial line that declare this part of source, this line is into main source **/
	public int getInitLine(){
		return initLine;
	}
	/** Get the end line  */
	public int getEndLine(){
		return endLine ;
	}
/** Retunr if the file has host variable inside*/
	public boolean hasHostVar(){
	    if (hostFields .size() > 0)
		return true;
	    else return false;
	}
/**return the name of the copy or include that define this part of source (can be empty)**/
	public String getStringCopyInclude(){
		return stringCopyInclude;
	}
/**Set the copy or include name that defined this part of source*/
	public boolean setStringCopyInclude(String ci){
	    String realName = name.toUpperCase();
	    boolean Return = true;
	    while( realName.indexOf("/") >= 0)
		realName = realName.substring(realName.indexOf("/") + 1);
	    // Compared case-insensitively against the text after the last '/'. A name "src/ABC.cpy"
	    // needs "ABC.CPY" in ci at a position above 0, so a match at the very start is rejected.
	    if (ci.toUpperCase().indexOf(realName ) <= 0){
		Return = false;
		if (debug)System.out.println("COPY/INCLUDE Error " + name + " [" + realName + " [" + ci );
	    } else
		stringCopyInclude = ci ;
	    return Return;
	}
	
/**adds a VariableDeclaration (Variable or level 88) to the list containing all variables **/
	void addField(VariableDeclaration varDecl) {
		VariableDeclaration v = null;
		Boolean goOn = true;
		// fields stays sorted by declaration line: insert before the first entry with a greater
		// line. Unlike the host lists, duplicates are not filtered here.
		for (Enumeration e = fields.elements(); goOn && e.hasMoreElements(); ) {
		    v = (VariableDeclaration) e.nextElement();
		    if (v.getNameToken().getFLN() > varDecl.getNameToken().getFLN() )
			goOn = false;
		 }
		 if (goOn){
			fields.add(varDecl);
		 } else if (v != null){
			fields.add(fields.indexOf(v),varDecl);
			
		 }
	}



/**adds a host indicator to the list of  all host indicator **/
	void addHostIndicator(VariableDeclaration varDecl) {
	   
	    // Only declarations passing this test are put into hostIndicators. Every declaration still
	    // reaches hostFields below.
	    if (varDecl.getLogicLen() != 4 || 
		! varDecl.isNumeric() || 
		! varDecl.isSigned() || 
		varDecl.getUsage() == null ||
		!(
		    (varDecl.getUsage().equals("COMP-5") || varDecl.getUsage().equals("COMPUTATIONAL-5") ) ||
		    (varDecl.getUsage().equals("COMP") || varDecl.getUsage().equals("COMPUTATIONAL")) ||
		    (varDecl.getUsage().equals("COMPUTATIONAL-4") || varDecl.getUsage().equals("COMP-4"))
  		)
	       ){
		VariableDeclaration v = null;
		Boolean goOn = true;
	
		for (Enumeration e = hostIndicators.elements(); goOn && e.hasMoreElements(); ) {
		    v = (VariableDeclaration) e.nextElement();
		    // A name already listed stops the method, so the call does not reach addHostField.
		    if (varDecl.getUnivoqueName().equals(v.getUnivoqueName()))
				return;
		    if (v.getNameToken().getFLN() > varDecl.getNameToken().getFLN() )
			goOn = false;
		 }
		 if (goOn){
			hostIndicators.add(varDecl);
		 } else if (v != null){
			hostIndicators.add(hostIndicators.indexOf(v),varDecl);	
		 }
	    }
	    addHostField(varDecl);
		
	    if (debug){
		    		System.out.print("     the added hostVar " + varDecl.getName() + " is INDICATOR" );
		    		if (varDecl.getLogicLen() == 4 && 
					varDecl.isNumeric() && 
					varDecl.isSigned() && 
					varDecl.getUsage() != null &&
					(
						(varDecl.getUsage().equals("COMP-5") || varDecl.getUsage().equals("COMPUTATIONAL-5") ) ||
						(varDecl.getUsage().equals("COMP") || varDecl.getUsage().equals("COMPUTATIONAL")) ||
						(varDecl.getUsage().equals("COMPUTATIONAL-4") || varDecl.getUsage().equals("COMP-4"))
						)
				)System.out.println("     with OK picture " +varDecl.getPicture()+ " " + varDecl.getUsage());
				else
			    		System.out.println("     with invalid picture " +varDecl.getPicture()+ " " + varDecl.getUsage());;
	    }
		
		
	}	

/**adds a host Field (data)to the list of  all host var **/
	void addHostField(VariableDeclaration varDecl) {
	    VariableDeclaration v = null;
	    Boolean goOn = true;
	
	 	for (Enumeration e = hostFields.elements(); goOn && e.hasMoreElements(); ) {
			v = (VariableDeclaration) e.nextElement();
			// Duplicate unique names are ignored; the list stays ordered by line as in addField.
			if (varDecl.getUnivoqueName().equals(v.getUnivoqueName()) )
	 				return;
			if (v.getNameToken().getFLN() > varDecl.getNameToken().getFLN() )goOn = false;
		 }
		 if (goOn){
			hostFields.add(varDecl);
		 } else if (v != null){
			hostFields.add(hostFields.indexOf(v),varDecl);
		 }
	     if (debug){
		    System.out.println(" PART of source " +  name + " init line " + initLine + " added hostVar " + varDecl.getName());
	    
	    }
	}


/** Get an hostVar searching it by the name, the name whit replaced '-' to '_'
 * 
 * @param nameHost variable name
 * @result variable declaration object
 */
    VariableDeclaration getVarByName(String nameHost) {
	VariableDeclaration vRet = null;
	VariableDeclaration v = null;
	// '-' becomes '_' before the case-insensitive comparison, so "A-B" finds "A_B".
	nameHost = nameHost.replace('-','_');
	for (int i = 0; i < (fields.size()) && vRet == null; i++) {
	    v = (VariableDeclaration) fields.get(i);
	    if (v.getUnivoqueName() .equalsIgnoreCase(nameHost)) {
		vRet = v;
	    } else if (v.getChildren().getItemNum() > 0) {
		vRet = searchChildByName(v, nameHost);
	    }	    
	}
	return vRet;
    }
/** Method recursive for the search by name of the objectDecl 
 * 
 * @param v variable declaration
 * @param nameHost variable name
 * @result variable declaration
 */ 
    VariableDeclaration searchChildByName(VariableDeclaration v, String nameHost) {
	VariableDeclaration vRet = null;
	VariableDeclaration vd = null;
	for (vd = v.getChildren().getFirst(); vd != null && vRet == null;
	vd = v.getChildren().getNext()) {
	    // A child also matches when its unique name carries a leading '_'.
	    if (vd.getUnivoqueName().equalsIgnoreCase(nameHost) || vd.getUnivoqueName().equalsIgnoreCase("_" + nameHost)) {
		vRet = vd;
	    } else if (vd.getChildren().getItemNum() > 0) {
		vRet = searchChildByName(vd, nameHost);
	    }
	}
	return vRet;
    }
	
/** This method improve the informations of a host variable with some extra information like the num line
 * END DECLARE.
 * **/
    void completeHostVars(){
	    VariableDeclaration v = null;
	    boolean foundEnd = false;
	    Integer init = new Integer(0);
	    for (int i =0; i < hostFields .size(); i++){
		    v = (VariableDeclaration) hostFields.get(i);
		    // hostsLine maps the start line of a declaration to its end line.
		    lines.put(v,new Integer(v.getNameToken().getFLN()));
		   
		    for (Enumeration e = hostsLine .keys(); (!foundEnd) && e.hasMoreElements(); ) {
			 init = (Integer) e.nextElement();
			// If this variable starts where an earlier entry ends, that entry is extended to this
			// variable's end. Adjacent declarations thus merge into one range.
			if ((v.getNameToken().getFLN() == ((Integer)hostsLine .get(init)).intValue()) ){ 
				foundEnd = true;
			 }
		    }
		    if (foundEnd ){
			    hostsLine.remove(init);
			    hostsLine.put(init,new Integer(searchEndLine(v)));
			    foundEnd = false;
		    }else {
			    hostsLine.put(new Integer(v.getNameToken().getFLN()),new Integer(searchEndLine(v)));
		    }
	    
	    }

	}

/** This method search for the end line of this decl in the source it can be called ONLY in the subject object
 *	is already in the list of VariableDeclaration, this is a complex recrive method!
 * 	@param v VariableDeclaration of which we look e end
 * */
	  int searchEndLine(VariableDeclaration v) {
		VariableDeclaration vd = null;
		int ret = -1;//return code -1 for not found -2 for found end decl
		int i =0;
		int endLine  = v.getNameToken().getFLN();
		if (v.getParent() == null) {
			// The for increments i after the match before the loop test stops it, so fields.get(i)
			// below is the next level-1 entry.
			for (i = 0; i < fields.size() && ret == -1 ; i++){//if excluded a record i want to check o level 1
				vd = (VariableDeclaration) fields.get(i);
				if (vd.getUnivoqueName().equals(v.getUnivoqueName())){
					ret = -2;
				} 
			}
			if (ret == -1){
				// Sentinels: 999999991 means not among the level-1 fields, 999999992 means the
				// last level-1 field.
				ret = 999999991; // not found
			}else if (i == fields.size()){
				ret = 999999992;// last level1 in the source
			} else {
				ret = ((VariableDeclaration)fields.get(i)).getNameToken().getFLN();
			}
		} else {
		 	VariableDeclaration vdl = null;
			// After a match the loop still advances vd with getNext, so vd is the next sibling, or
			// null when v is the last child.
			for (vd = v.getParent().getChildren().getFirst(); (vd != null) && (ret == -1);
					vd = v.getParent().getChildren().getNext() ) {
					vdl = vd;
					if (vd.getUnivoqueName().equalsIgnoreCase(v.getUnivoqueName())) {
						ret = -2;// found!!!
					}
			} ;
			if (ret == -1) {
				// Not found among its parent's children: the end is taken as the following line.
				ret = endLine + 1; 
			}else if ( ret == -2 && vd != null) { 
				ret = vd.getNameToken().getFLN();
			} else {
				// v is its parent's last child, so the end comes from what follows the parent.
				ret = -1;
				// first look for the parent among the level 1 fields
				for (i = 0; i < fields.size() && ret == -1; i++){
					vd = (VariableDeclaration) fields.get(i);
					if (vd.getUnivoqueName().equals(v.getParent().getUnivoqueName())){
						ret = -2;
					} 
				}
				if (ret == -2) {//ret is -2 if the same level one was found
					 // As above, i already points past the matching level-1 entry; 99999993 means
					 // none follows.
					 if (i < fields.size() && (vd = (VariableDeclaration) fields.get(i)) != null) {
					 
						ret = vd.getNameToken().getFLN();
					} else 	ret =  99999993;// error: no end of level 1 found
				}else if (v.getParent().getParent() != null) {
					// The parent is not level 1: recurse to find where the parent ends.
					ret = searchEndLine(v.getParent());
				}
				 else  if(! v.getParent().getNameToken().getFileName().equals(((VariableDeclaration)fields.get(0)).getNameToken().getFileName())) {
					ret = ((VariableDeclaration)fields.get(0)).getNameToken().getFLN();
				} else {
					ret =  99999994;// parent is the last level 1: error
				}
			}

		}
		return ret;
	    }
/** Get the endLine of the hostVar var by the start line, START is included 
    in this part of source
    @param in the start line of the hostvar 
    @result int end line 
*/
	int getEndLine(int in){
		Integer init = new Integer(in );
		if (hostsLine .get(init) != null ){
			return ((Integer)hostsLine .get(init)).intValue();
		} else{
			// -1 when no declaration starts at that line.
			return (-1);
		}	
	}
	
/**Returns the host indicator matching the token, if found, and removes it from the list of all the host indicators */
	public VariableDeclaration getIndicator(Token tk){

	    VariableDeclaration v = null;
	    Boolean goOn = true;
	    if (hostIndicators.size() > 0 ){
		for (Enumeration e = hostIndicators.elements(); goOn &&  e.hasMoreElements(); ) {
			v = (VariableDeclaration) e.nextElement();
				// A match needs the same case-sensitive name and the same line. The found entry is
				// removed, so each indicator is handed out once.
				if ((v.getName().equals(tk.getWord() )) && (v.getNameToken() .getFLN() == tk.getFLN()))goOn = false;
				if (debug) System.out.println("Search " + tk.getWord() + tk.getFLN()  +" Found " + v.getName() + v.getNameToken() .getFLN());
		}
		if (debug && !goOn)System.out.println("GetIndicator found " + tk.getWord() );
		
	     }
	     if ( goOn ) return null;
	     else { hostIndicators.remove(v);
	     return v;}
	}

/**adds a host count to the list of all host counts 
* A valid count is a signed numeric COMP with length 9 
**/
	void addHostCount(VariableDeclaration varDecl) {
	   
	    // Only signed numeric COMP/COMPUTATIONAL fields failing this length-9 test are put into
	    // hostCounts. All of them reach hostFields below.
	    if (varDecl.getLogicLen() != 9 || 
		! varDecl.isNumeric() || 
		! varDecl.isSigned() || 
		varDecl.getUsage() == null ||
		!(
		    (varDecl.getUsage().equals("COMP") || varDecl.getUsage().equals("COMPUTATIONAL")) 
		   
  		)
	       ){
		VariableDeclaration v = null;
		Boolean goOn = true;
	
		for (Enumeration e = hostCounts.elements(); goOn && e.hasMoreElements(); ) {
		    v = (VariableDeclaration) e.nextElement();
		    if (varDecl.getUnivoqueName().equals(v.getUnivoqueName()))
				return;
		    if (v.getNameToken().getFLN() > varDecl.getNameToken().getFLN() )
			goOn = false;
		 }
		 if (goOn){
			hostCounts.add(varDecl);
		 } else if (v != null){
			hostCounts.add(hostCounts.indexOf(v),varDecl);	
		 }
	    }
	    addHostField(varDecl);
		
	    if (debug){
		    		System.out.print("     the added hostVar " + varDecl.getName() + " is COUNT" );
		    		if (varDecl.getLogicLen() == 9 && 
					varDecl.isNumeric() && 
					varDecl.isSigned() && 
					varDecl.getUsage() != null &&
					(
						(varDecl.getUsage().equals("COMP") || varDecl.getUsage().equals("COMPUTATIONAL")) 
						)
				)System.out.println("     with OK picture " +varDecl.getPicture()+ " " + varDecl.getUsage());
				else
			    		System.out.println("     with invalid picture " +varDecl.getPicture()+ " " + varDecl.getUsage());;
	    }
		
		
	}	
/**Retunr  an object form the list of all the hostv counts if found and erase it by this list
 * its name is searched case sensitive by this method
 */


public VariableDeclaration getCount(Token tk){

	    VariableDeclaration v = null;
	    Boolean goOn = true;
	    if (hostCounts.size() > 0 ){
		for (Enumeration e = hostCounts.elements(); goOn &&  e.hasMoreElements(); ) {
			v = (VariableDeclaration) e.nextElement();
				// Same rule as getIndicator: name and line must match, and the entry is removed on
				// return.
				if ((v.getName().equals(tk.getWord() )) && (v.getNameToken() .getFLN() == tk.getFLN()))goOn = false;
				if (debug) System.out.println("Search " + tk.getWord() + tk.getFLN()  +" Found " + v.getName() + v.getNameToken() .getFLN());
		}
		if (debug && !goOn)System.out.println("GetCount found " + tk.getWord() );
		
	     }
	     if ( goOn ) return null;
	     else { hostCounts.remove(v);
	     return v;}
}

	
 }
