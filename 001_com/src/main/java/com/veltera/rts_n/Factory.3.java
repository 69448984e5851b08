package com.veltera.rts_n;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.Pic9Comp_2;
import com.veltera.types_n.Pic9Comp_3;
import com.veltera.types_n.Pic9Comp_5;
import com.veltera.types_n.Pic9Comp_6;
import com.veltera.types_n.Pic9Comp_9;
import com.veltera.types_n.PicNativeDouble;
import com.veltera.types_n.PicNativeFloat;
import java.io.Serializable;

/**
 * Static factory for COBOL numeric variables, one method pair per storage kind. The Memory
 * overloads place the variable in a memory area and can share it by external name. The CobolVar
 * overloads build it inside a parent variable and always reject external variables. isSignSeparate
 * and isSignLeading are accepted by every method but never passed to a constructor.
 */
public class Factory implements RuntimeErrorsNumbers, Serializable {

	// lazily resolved classes whose names identify the type of external variables
	static Class class$com$veltera$types_n$Pic9Comp_5;
	static Class class$com$veltera$types_n$PicNativeFloat;
	static Class class$com$veltera$types_n$PicNativeDouble;
	static Class class$com$veltera$types_n$Pic9Comp_2;
	static Class class$com$veltera$types_n$Pic9Comp_3;
	static Class class$com$veltera$types_n$Pic9Comp_6;
	
    /**
     * Builds a native binary variable (Pic9Comp_5) in memArea at memOffset, forwarding the
     * caller's useBytes flag. The overloads without useBytes pass false instead.
     */
    public static NumericVar getVarNativeBinary(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading,
            boolean useBytes) {
        
        NumericVar var;
        // External variables are looked up before anything is built. An existing one is returned
        // as it is, so memArea, memOffset, dimensions and value are ignored for every later
        // declaration of that name.
        if (isExternal) {            
            // The lookup key combines the external name, the Pic9Comp_5 class name and memSize. A
            // declaration with the same name but a different type name or size is a different key.
            // The class is resolved through class$ only while the static field is still null;
            // later calls reuse the cached value.
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_5 == null ? class$com$veltera$types_n$Pic9Comp_5 = Factory.class$("com.veltera.types_n.Pic9Comp_5") : class$com$veltera$types_n$Pic9Comp_5).getName(),
                    memSize);
            // The initial value is applied only on this first-creation path. A variable that was
            // already found keeps its current contents.
            if (var == null) {
                // The constructor takes integer and decimal digit counts, not the total. For
                // example, totalLength 9 with decimalsLength 2 gives 7 integer digits and 2
                // decimals.
                var = new Pic9Comp_5(memArea,
                        memOffset,
                        memSize,
                        isNumericSigned,
                        totalLength-decimalsLength,
                        decimalsLength,
                        dimensions,
                        dimSizes,
                        externalName,
                        hasComma,
                        useBytes);
                // The new variable is registered under externalName before the initial value is
                // moved into it.
                setExt(externalName, var);
                if (value != null) {
                    // For a table, the starting index is a fresh zero-filled array with one slot
                    // per dimension. For example, two dimensions give {0, 0}. When dimSizes is
                    // null, null is passed and dimSizes is forwarded as null too.
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            // A non-external variable is built on every call and is never registered, so two calls
            // give two independent variables.
            var = new Pic9Comp_5(memArea,
                    memOffset,
                    memSize,
                    isNumericSigned,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma,
                    useBytes);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Same as the Memory overload, except that the variable is built inside parentVar. This
     * overload has no external lookup.
     */
    public static NumericVar getVarNativeBinary(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading,
            boolean useBytes) {        
        
        NumericVar var;
        if (isExternal) {            
             // An external variable cannot be declared under a parent variable. The error code 3
             // carries the offending name, and nothing is built.
             throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_5(parentVar,
                    memOffset,
                    memSize,
                    isNumericSigned,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma,
                    useBytes);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    
    /**
     * Overload without useBytes. It always passes false for that constructor argument and
     * otherwise matches the useBytes version step for step.
     */
    public static NumericVar getVarNativeBinary(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            // Uses the same Pic9Comp_5 key as the useBytes overload. An external created through
            // either overload is therefore found by the other, whatever useBytes value it was
            // built with.
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_5 == null ? class$com$veltera$types_n$Pic9Comp_5 = Factory.class$("com.veltera.types_n.Pic9Comp_5") : class$com$veltera$types_n$Pic9Comp_5).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_5(memArea,
                        memOffset,
                        memSize,
                        isNumericSigned,
                        totalLength-decimalsLength,
                        decimalsLength,
                        dimensions,
                        dimSizes,
                        externalName,
                        hasComma,
                        false);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_5(memArea,
                    memOffset,
                    memSize,
                    isNumericSigned,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma,
                    false);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent-variable form of the overload without useBytes. It always throws for external
     * variables and passes false for useBytes.
     */
    public static NumericVar getVarNativeBinary(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {        
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_5(parentVar,
                    memOffset,
                    memSize,
                    isNumericSigned,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma,
                    false);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Builds a native float variable (PicNativeFloat) in memArea. The constructor receives no
     * digit counts and no sign flag, so totalLength, decimalsLength and isNumericSigned have no
     * effect here.
     */
    public static NumericVar getVarFloat(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            // memSize takes part in the lookup key, while the variable itself is always built with
            // size 4. Callers passing a different memSize for the same name get separate keys.
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$PicNativeFloat == null ? class$com$veltera$types_n$PicNativeFloat = Factory.class$("com.veltera.types_n.PicNativeFloat") : class$com$veltera$types_n$PicNativeFloat).getName(),
                    memSize);
            if (var == null) {
                // The size is fixed at 4 regardless of memSize.
                var = new PicNativeFloat(memArea,
                        memOffset,
                        4,
                        dimensions,
                        dimSizes,
                        externalName,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new PicNativeFloat(memArea,
                    memOffset,
                    4,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Parent-variable form of getVarFloat. It always throws for external variables and fixes the
     * size at 4.
     */
    public static NumericVar getVarFloat(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new PicNativeFloat(parentVar,
                    memOffset,
                    4,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    

    /**
     * Builds a native double variable (PicNativeDouble) in memArea. As with the float variant,
     * digit counts and the sign flag are not passed.
     */
    public static NumericVar getVarDouble(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$PicNativeDouble == null ? class$com$veltera$types_n$PicNativeDouble = Factory.class$("com.veltera.types_n.PicNativeDouble") : class$com$veltera$types_n$PicNativeDouble).getName(),
                    memSize);
            if (var == null) {
                // The size is fixed at 8 regardless of memSize, which is used only in the lookup
                // key.
                var = new PicNativeDouble(memArea,
                        memOffset,
                        8,
                        dimensions,
                        dimSizes,                       
                        externalName,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new PicNativeDouble(memArea,
                    memOffset,
                    8,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent-variable form of getVarDouble. It always throws for external variables and fixes the
     * size at 8.
     */
    public static NumericVar getVarDouble(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new PicNativeDouble(parentVar,
                    memOffset,
                    8,
                    dimensions, 
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Builds a Pic9Comp_2 variable with 0 as its ninth constructor argument. This argument is the
     * only difference from getVarDecimalStorageNoAcu.
     */
    public static NumericVar getVarDecimalStorageAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            // Shares the Pic9Comp_2 key with getVarDecimalStorageNoAcu. An external first created
            // by the other method is returned here unchanged, still carrying that method's ninth
            // argument.
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_2 == null ? class$com$veltera$types_n$Pic9Comp_2 = Factory.class$("com.veltera.types_n.Pic9Comp_2") : class$com$veltera$types_n$Pic9Comp_2).getName(),
                    memSize);
            if (var == null) {
                // Pic9Comp_2 takes no size argument, so memSize reaches only the lookup key. The
                // argument order also differs from Pic9Comp_5: digits come before the sign flag,
                // and there is no memSize parameter.
                var = new Pic9Comp_2(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength,
                        isNumericSigned,
                        dimensions,
                        dimSizes,
                        externalName,
                        0,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_2(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    isNumericSigned,
                    dimensions, 
                    dimSizes,
                    externalName,
                    0,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    

    /**
     * Parent-variable form of getVarDecimalStorageAcu. It always throws for external variables.
     */
    public static NumericVar getVarDecimalStorageAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_2(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    isNumericSigned,
                    dimensions, 
                    dimSizes,
                    externalName,
                    0,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Builds a Pic9Comp_2 variable with 10 as its ninth constructor argument. This argument is the
     * only difference from getVarDecimalStorageAcu.
     */
    public static NumericVar getVarDecimalStorageNoAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_2 == null ? class$com$veltera$types_n$Pic9Comp_2 = Factory.class$("com.veltera.types_n.Pic9Comp_2") : class$com$veltera$types_n$Pic9Comp_2).getName(),
                    memSize);
            if (var == null) {
                // Same key as the Acu variant, so whichever method creates an external name first
                // fixes the 0 or 10 argument for it.
                var = new Pic9Comp_2(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength, 
                        isNumericSigned,
                        dimensions, 
                        dimSizes,                    
                        externalName,
                        10,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_2(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    isNumericSigned,
                    dimensions, 
                    dimSizes,                    
                    externalName,
                    10,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent-variable form of getVarDecimalStorageNoAcu. It always throws for external variables.
     */
    public static NumericVar getVarDecimalStorageNoAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_2(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    isNumericSigned,
                    dimensions, 
                    dimSizes,                    
                    externalName,
                    10,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Builds a packed Pic9Comp_3 variable with 0 as its ninth constructor argument. This argument
     * is the only difference from getVarPackedNoAcu.
     */
    public static NumericVar getVarPackedAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            // Shares the Pic9Comp_3 key with getVarPackedNoAcu. The first creator of an external
            // name fixes the 0 or 10 argument for later callers of either method.
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_3 == null ? class$com$veltera$types_n$Pic9Comp_3 = Factory.class$("com.veltera.types_n.Pic9Comp_3") : class$com$veltera$types_n$Pic9Comp_3).getName(),
                    memSize);
            if (var == null) {
                // Digit split follows the same pattern, for example totalLength 7 with
                // decimalsLength 0 gives 7 integer digits. memSize is not passed to the
                // constructor.
                var = new Pic9Comp_3(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength,
                        isNumericSigned,
                        dimensions,
                        dimSizes,
                        externalName,
                        0,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_3(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes,
                    externalName,
                    0,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent-variable form of getVarPackedAcu. It always throws for external variables.
     */
    public static NumericVar getVarPackedAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_3(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes,
                    externalName,
                    0,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Builds a packed Pic9Comp_3 variable with 10 as its ninth constructor argument. This argument
     * is the only difference from getVarPackedAcu.
     */
    public static NumericVar getVarPackedNoAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_3 == null ? class$com$veltera$types_n$Pic9Comp_3 = Factory.class$("com.veltera.types_n.Pic9Comp_3") : class$com$veltera$types_n$Pic9Comp_3).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_3(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength,
                        isNumericSigned,
                        dimensions, 
                        dimSizes, 
                        externalName,
                        10,
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_3(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes, 
                    externalName,
                    10,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent-variable form of getVarPackedNoAcu. It always throws for external variables.
     */
    public static NumericVar getVarPackedNoAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_3(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes, 
                    externalName,
                    10,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Builds a Pic9Comp_6 variable. No sign flag is passed, so isNumericSigned has no effect. The
     * Acu and NoAcu variants of this kind build identical variables from identical arguments.
     */
    public static NumericVar getVarPackedUnsignedAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            // Shares the Pic9Comp_6 key with getVarPackedUnsignedNoAcu. Because both methods build
            // the same variable, sharing an external between them makes no difference.
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_6 == null ? class$com$veltera$types_n$Pic9Comp_6 = Factory.class$("com.veltera.types_n.Pic9Comp_6") : class$com$veltera$types_n$Pic9Comp_6).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_6(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength,
                        dimensions, 
                        dimSizes, 
                        externalName, 
                        hasComma);
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_6(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions,
                    dimSizes,
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

    /**
     * Parent-variable form of getVarPackedUnsignedAcu. It always throws for external variables and
     * ignores isNumericSigned.
     */
    public static NumericVar getVarPackedUnsignedAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
             throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_6(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions,
                    dimSizes, 
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Builds a Pic9Comp_6 variable with the same constructor arguments as getVarPackedUnsignedAcu.
     * isNumericSigned is likewise not passed.
     */
    public static NumericVar getVarPackedUnsignedNoAcu(Memory memArea,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            var = getExtNumVar(externalName, 
                    (class$com$veltera$types_n$Pic9Comp_6 == null ? class$com$veltera$types_n$Pic9Comp_6 = Factory.class$("com.veltera.types_n.Pic9Comp_6") : class$com$veltera$types_n$Pic9Comp_6).getName(),
                    memSize);
            if (var == null) {
                var = new Pic9Comp_6(memArea,
                        memOffset,
                        totalLength-decimalsLength,
                        decimalsLength, 
                        dimensions,
                        dimSizes,                          
                        externalName,
                        hasComma);                        
                setExt(externalName, var);
                if (value != null) {
                    value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
                }
            }
        } else {        
            var = new Pic9Comp_6(memArea,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    dimensions,
                    dimSizes,                     
                    externalName,
                    hasComma);                    
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Parent-variable form of getVarPackedUnsignedNoAcu. It always throws for external variables.
     */
    public static NumericVar getVarPackedUnsignedNoAcu(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            var = new Pic9Comp_6(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength, 
                    dimensions,
                    dimSizes,                           
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }
    
    /**
     * Builds a Pic9Comp_9 variable. Only a parent-variable form exists, so this kind can never be
     * external, and passing isExternal true always throws.
     */
    public static NumericVar getVarOrderedPacked(CobolVar parentVar,
            int memOffset,
            int memSize,
            boolean isExternal,            
            NumericVar value,
            int [] dimensions,
            int [] dimSizes,            
            String externalName,
            boolean hasComma,
            int totalLength,
            int decimalsLength,
            boolean isNumericSigned,
            boolean isSignSeparate,
            boolean isSignLeading) {
        
        NumericVar var;
        if (isExternal) {            
            throw new VelteraRuntimeException(3, "Invalid external variable:"+externalName);
        } else {        
            // Pic9Comp_9 takes integer digits, decimals and the sign flag, but nothing like the 0
            // or 10 argument of Pic9Comp_2 and Pic9Comp_3.
            var = new Pic9Comp_9(parentVar,
                    memOffset,
                    totalLength-decimalsLength,
                    decimalsLength,
                    isNumericSigned,
                    dimensions, 
                    dimSizes, 
                    externalName,
                    hasComma);
            if (value != null) {
                value.moveToTable(var,dimSizes!=null?new int[dimSizes.length]:null,dimSizes,0);
            }
        }
        return var;
    }

}
