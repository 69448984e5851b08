/*
 * Wraps runtime variables holding an XML name's local part and an optional namespace prefix, and
 * reads or writes them as a qualified name "prefix:local"; the namespace may be null, and every
 * namespace access checks for that.
 */
package com.veltera.types;

import com.veltera.rts.IXMLAttributes;

import java.io.Serializable;

public class XMLAttributes implements Serializable, IXMLAttributes
{
	CobolVar identifier;
	CobolVar namespace;
	CobolVar count;
	boolean attribute;

	boolean raw;
	boolean idUsing;
	boolean nsUsing;

	/**
	 * Leaves namespace null, so only the identifier is set until other code supplies one.
	 */
	XMLAttributes(CobolVar identifier, boolean using)
	{
		this.identifier = identifier;
		this.idUsing = using;
	}

	public String getIdentifier()
	{
		return identifier.toString();
	}

	/**
	 * Returns the prefix with its colon, e.g. "soap:", or "" when there is no namespace or it is
	 * blank, so getQName can concatenate it directly.
	 */
	public String getNamespace()
	{
		if (namespace != null && namespace.toString().trim().length() > 0)
			return namespace.toString() + ":";
		else
			return "";
	}

	public boolean isAttribute()
	{
		return attribute;
	}

	public boolean isFinal()
	{
		return identifier.isFinal();
	}

	public void setIdentifier(String id)
	{
		identifier.set(id);
	}

	public void setNamespace(String ns)
	{
		if (namespace != null)
			namespace.set(ns);
	}

	public String getQName()
	{
		return getNamespace() + getIdentifier();
	}

	/**
	 * Splits at the first colon: "soap:Body" puts "soap" in the namespace and "Body" in the
	 * identifier; with no colon both are blanked first, so an earlier prefix is not kept.
	 */
	public void setQName(String name)
	{
		int idx = name.indexOf(':');

		if (idx >= 0)
		{
			if (namespace != null)
				namespace.set(name.substring(0, idx));
			identifier.set(name.substring(idx + 1, name.length()));
		}
		else
		{
			clear();
			identifier.set(name);
		}
	}

	public void clear()
	{
		identifier.setSpace();
		if (namespace != null)
			namespace.setSpace();
	}
}
