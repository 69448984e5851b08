package com.veltera.compiler;

/**
 * Marks a paragraph name found in more than one section: the reference is ambiguous.
 */
public class DuplicateParagraph extends Paragraph {

	/**
	 * Carries no data of its own; the type alone marks the paragraph name as ambiguous.
	 */
	public DuplicateParagraph() {
		super();
	}
}
