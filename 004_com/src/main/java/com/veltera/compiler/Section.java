/*
 * Holds a named section's paragraphs in the order they were added and finds them by name. check()
 * should run after all paragraphs are added: it records every name that occurs more than once.
 * From then on, getParagraph returns a fresh DuplicateParagraph for such a name instead of any of
 * the matching paragraphs.
 */
package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Hashtable;

public class Section implements ErrorsNumbers {
	public final String rcsid ="$Id: Section.java,v 1.3 2007/01/31 13:31:45 devtwo Exp $";
	
	private ParagraphList pList = new ParagraphList();
	private Hashtable duplicates;
	private String name;

	public Section(String n) {
		name = n;
	}

	public void addParagraph(Paragraph p) {
		pList.addItem(p);
	}

	public void check() {
		for (int o = pList.getItemNum() - 1; o >= 0; o--) {
			String n = pList.getAt(o).getName();
			for (int i = o - 1; i >= 0; i--) {
				if (n.equals(pList.getAt(i).getName())) {
					if (duplicates == null) {
						duplicates = new Hashtable();
					}
					// Only the key matters for lookups; the paragraph stored is an earlier
					// occurrence.
					duplicates.put(n, pList.getAt(i));
				}
			}
		}
	}

	public Paragraph getParagraph(String name) {
		Paragraph p;
		if (duplicates != null
				&& (p = (Paragraph) duplicates.get(name)) != null) {
			return new DuplicateParagraph();
		}
		for (Enumeration e = pList.elements(); e.hasMoreElements();) {
			if ((p = (Paragraph) e.nextElement()).getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	public Paragraph getLastParagraph() {
		return pList.getLast();
	}

	public String getName() {
		return (name);
	}
}
