/*
 * Holds the CobolVars behind an XML name, a required identifier and an optional namespace, and
 * reads and writes them as strings. getQName joins them as "ns:id", and setQName splits such a
 * name back into the two variables.
 */
package com.veltera.types_n;

import com.veltera.rts.IXMLAttributes;

import java.io.Serializable;

public class XMLAttributes implements Serializable, IXMLAttributes {
    CobolVar identifier;
    CobolVar namespace;
    CobolVar count;
    boolean attribute;
    boolean raw;
    boolean idUsing;
    boolean nsUsing;
    
    XMLAttributes (CobolVar cv, boolean using) {
        identifier = cv;
        idUsing = using;
    }
    
    public String getIdentifier () {
        return identifier.toString ();
    }
    
    public String getNamespace () {
        // A blank or absent namespace gives an empty prefix, so getQName then returns the
        // identifier alone.
        if (namespace != null && namespace.toString ().trim ().length () > 0) {
            return namespace.toString () + ":";
        }
        return "";
    }
    
    public boolean isAttribute () {
        return attribute;
    }
    
    public boolean isFinal () {
        return identifier.isFinal();
    }
    
    public void setIdentifier (String value) {
        identifier.set (value);
    }
    
    public void setNamespace (String value) {
        if (namespace != null) {
            namespace.set (value);
        }
    }
    
    public String getQName () {
        return getNamespace () + getIdentifier ();
    }
    
    /**
     * Splits at the first colon, so "a:b" puts "a" in namespace and "b" in identifier; with no
     * namespace variable the prefix is dropped. A name without a colon first clears both, leaving
     * no stale prefix.
     */
    public void setQName (String qName) {
        int colon = qName.indexOf (':');
        if (colon >= 0) {
            if (namespace != null) {
                namespace.set (qName.substring (0, colon));
            }
            identifier.set (qName.substring (colon + 1, qName.length ()));
        } else {
            clear ();
            identifier.set (qName);
        }
    }
    
    public void clear () {
        identifier.setSpace ();
        if (namespace != null) {
            namespace.setSpace ();
        }
    }
    
}
