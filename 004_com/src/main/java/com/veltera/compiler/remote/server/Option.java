package com.veltera.compiler.remote.server;

import com.veltera.compiler.remote.Constants;

import org.w3c.dom.Element;

/**
 * One command line option of a preprocessor, read from an "option" element: its "value" (one or
 * more arguments separated by white space) and an optional "if" condition.
 */
public class Option {

	private String value;
	private String condition;

	Option(Element n) {
		// A missing attribute reads as an empty string from getAttribute, so value is never null.
		value = n.getAttribute(Constants.VALUE_ATTR);
		String s = n.getAttribute(Constants.IF_ATTR);
		// An empty "if" is kept as null, so getIf reports the option as unconditional.
		if (s != null && s.length() > 0) {
			condition = s;
		}
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns Constants.IF_LISTING or Constants.IF_ERROR when the option applies only when that
	 * output is asked for, or null when it always applies.
	 */
	public String getIf() {
		return condition;
	}
}
