/*
 * Declares XML naming for a variable: identifier, namespace and qualified name, each with a getter
 * and setter, plus attribute and final flags and clear.
 */
package com.veltera.rts;

/**
 * XMLAttributes Interface defines XML specific methods 
 */

public interface IXMLAttributes {
	
	public String getIdentifier();

	public String getNamespace();

	public boolean isAttribute();

	public boolean isFinal();

	public void setIdentifier(String str);

	public void setNamespace(String str);

	public String getQName();

	public void setQName(String QName);

	public void clear();

}
