package com.veltera.compiler.remote.server;

import com.veltera.compiler.remote.Constants;

import org.w3c.dom.Element;

/**
 * One environment variable of a preprocessor, read from the "name" and "value" attributes of a
 * "variable" element.
 */
public class Variable {

	private String name;
	private String value;

	Variable(Element n) {
		// A missing attribute reads as an empty string, never null.
		name = n.getAttribute(Constants.NAME_ATTR);
		value = n.getAttribute(Constants.VALUE_ATTR);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
