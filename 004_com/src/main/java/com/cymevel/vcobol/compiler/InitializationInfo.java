/*
 * Decides what value initialization stores into each data declaration. A REPLACING operand for the
 * item's category comes first, then its VALUE token if that category is selected for VALUE, and
 * then a per-category default. The prefix constructor selects VALUE for every category, GROUP
 * included, and includes fillers. The constructor built from an INITIALIZE statement sets up the
 * replacing, VALUE and default rules from its clauses. The category comes from the picture
 * together with the numeric and edited flags. InitializationCodeGenerator asks getOperand whether
 * and with what to move, and asks requiresSpecialInitializeMovement how to move it.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Initialize;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.datamodel.PictureItem;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class InitializationInfo {

    /**
     * When false, filler items get no operand and are not initialized.
     */
    private final boolean initializeFillers;
    
    private final Set<Category> toValueSet;
    private final Map<Category, WHOperand> replacingMap;
    private final Map<Category, WHOperand> toDefaultMap;
    
	/**
	 * Passed to MovementCodeGenerator. The INITIALIZE path uses "".
	 */
	private final String prefix;
    
    private enum Category { ALPHABETIC, ALPHANUMERIC, ALPHANUMERIC_EDITED, NUMERIC, NUMERIC_EDITED, GROUP }
    
    
    public String getPrefix() {
        return prefix;
    }


    // Initializes every category to its VALUE clause, fillers included
    public InitializationInfo(String prefix) {
    	this.prefix = prefix;
    	initializeFillers = true;
    	toValueSet = EnumSet.allOf(Category.class);
    	replacingMap = Collections.emptyMap();
    	toDefaultMap = Collections.emptyMap();
    }
	
    
    /**
     * A Token becomes a literal operand and any other object is cast to VariableName. Null stays
     * null, so categories with no entry never reach the map.
     */
    private static WHOperand createOperand(final Object o) {
    	if(o == null)
    		return null;

    	final WHOperand op;    	
    	if(o instanceof Token)
    		op = new WHOperand((Token)o);
    	else
    		op = new WHOperand((VariableName)o);
    	
    	return op;
    }
	
	
    // Built from an INITIALIZE statement
    public InitializationInfo(Initialize initialize) {
    	prefix = "";
    	initializeFillers = initialize.isWithFiller();

    	toValueSet = EnumSet.noneOf(Category.class);
    	replacingMap = new EnumMap<Category, WHOperand>(Category.class);
    	toDefaultMap = new EnumMap<Category, WHOperand>(Category.class);

    	// This is a raw map keyed by the Initialize.T_ category constants.
    	final Map repCats = initialize.getRepCats();
    	WHOperand op = createOperand(repCats.get(Initialize.T_ALPHABETIC));
    	if(op != null)
    	    replacingMap.put(Category.ALPHABETIC, op);
    	op = createOperand(repCats.get(Initialize.T_ALPHANUMERIC));
    	if(op != null)
    	    replacingMap.put(Category.ALPHANUMERIC, op);
    	op = createOperand(repCats.get(Initialize.T_ALPHANUMERIC_EDITED));
    	if(op != null)
    	    replacingMap.put(Category.ALPHANUMERIC_EDITED, op);
    	op = createOperand(repCats.get(Initialize.T_NUMERIC));
    	if(op != null)
    	    replacingMap.put(Category.NUMERIC, op);
    	op = createOperand(repCats.get(Initialize.T_NUMERIC_EDITED));
    	if(op != null)
    	    replacingMap.put(Category.NUMERIC_EDITED, op);

    	// Selects every category except GROUP.
    	if(initialize.isAllToValue()) {
        	for(Category cat : Category.values())
        		if(cat != Category.GROUP)
        			toValueSet.add(cat);
    	}
    	
    	final Integer valueCat = initialize.getValueCat();
    	if(valueCat != null) {
	    	if(valueCat.equals(Initialize.T_ALPHABETIC))
	    		toValueSet.add(Category.ALPHABETIC);
	    	else if(valueCat.equals(Initialize.T_ALPHANUMERIC))
	    		toValueSet.add(Category.ALPHANUMERIC);
	    	else if(valueCat.equals(Initialize.T_ALPHANUMERIC_EDITED))
	    		toValueSet.add(Category.ALPHANUMERIC_EDITED);
	    	else if(valueCat.equals(Initialize.T_NUMERIC))
	    		toValueSet.add(Category.NUMERIC);
	    	else if(valueCat.equals(Initialize.T_NUMERIC_EDITED))
	    		toValueSet.add(Category.NUMERIC_EDITED);
    	}
    	
    	// Since && binds tighter than ||, defaults apply when TO DEFAULT is requested or when
    	// neither VALUE nor REPLACING selected anything. GROUP never gets a default, so on this
    	// path group items have no operand of their own and only their children are initialized.
    	if(initialize.isToDefault() || toValueSet.isEmpty() && replacingMap.isEmpty()) {
	    	// Default tokens are created with row and column set to 0
	    	toDefaultMap.put(Category.ALPHABETIC, new WHOperand(new Token(Token.NONNUMERIC,"",0,0,"Banana")));
	    	toDefaultMap.put(Category.ALPHANUMERIC, new WHOperand(new Token(Token.NONNUMERIC,"",0,0,"Banana")));
	    	toDefaultMap.put(Category.ALPHANUMERIC_EDITED, new WHOperand(new Token(Token.NONNUMERIC,"",0,0,"Banana")));
	    	toDefaultMap.put(Category.NUMERIC, new WHOperand(new Token(Token.INTEGER,"0",0,0,"Banana")));
	    	toDefaultMap.put(Category.NUMERIC_EDITED, new WHOperand(new Token(Token.INTEGER,"0",0,0,"Banana")));
    	}
    }
    
   
    /**
     * Follows the same order as getOperand. It is false when a REPLACING operand applies. It is
     * true for excluded fillers, for VALUE-sourced items, and when the category has no default.
     */
    public boolean requiresSpecialInitializeMovement(final VariableDeclaration var) {
    	if(!initializeFillers && var.isFiller()) {
    		return true;
    	}    	
    	
    	final Category cat = deduceCategory(var);
    	
    	final WHOperand replacingOperand = replacingMap.get(cat);
    	if(replacingOperand != null)
    	    return false;
    	
        final Token valueToken = var.getValueToken();
        if(valueToken != null && toValueSet.contains(cat))
            return true;
        
        return toDefaultMap.get(cat) == null;
    }
    
    
    /**
     * Precedence is REPLACING, then VALUE, then default. A null result makes the generator skip
     * the item, but not its children.
     */
    public WHOperand getOperand(final VariableDeclaration var) {
    	// Level 78 entries never receive an operand.
    	if(var.getLevel() == 78)
    		return null;
    	
    	if(!initializeFillers && var.isFiller())
    		return null;

    	final Category cat = deduceCategory(var);
    	
    	final WHOperand replacingOperand = replacingMap.get(cat);
    	if(replacingOperand != null)
    	    return replacingOperand;
    	
        final Token valueToken = var.getValueToken();
        if(valueToken != null && toValueSet.contains(cat))
            return new WHOperand(valueToken);
        
        return toDefaultMap.get(cat);
    }
    
    
    /**
     * True only when the metadata is a PictureItem whose expanded picture holds nothing but 'A' or
     * 'a'.
     */
    private static boolean isAlphabetic(VariableDeclaration var) {
		Item item = (Item) var.getMetaData();
		if (item instanceof PictureItem) {
			String pic = ((PictureItem) item).getExpandedPicture();
			if(var == null)
				return false;
			for (int i = 0; i < pic.length(); i++) {
				char c = pic.charAt(i);
				if (!(c == 'A' || c == 'a'))
					return false;
			}
			return true;
		}
		return false;
	}

    
	/**
	 * No picture means GROUP. Numeric items split by the edited flag, edited non-numeric items are
	 * ALPHANUMERIC_EDITED, and a plain picture such as "AAA" gives ALPHABETIC.
	 */
	private static Category deduceCategory(final VariableDeclaration var) {

		if(var.getPicture() == null)
    		return Category.GROUP;
    	
    	if(var.isNumeric()) {
	    	if(var.isEdited())
	    		return Category.NUMERIC_EDITED;
	    	return Category.NUMERIC;
    	}
	    	
    	if(var.isEdited())
    		return Category.ALPHANUMERIC_EDITED;
    	
		if (isAlphabetic(var))
			return Category.ALPHABETIC;
    	
    	return Category.ALPHANUMERIC;
    }
}
