package com.veltera.io;

import java.io.File;
import java.util.Vector;

/**
* A simple path tokenizer: splits on newlines and on the path separator,
* leaving a ':' followed by "//" in place.
*/

public class PathTokenizer {

	private static final char fpsc = File.pathSeparatorChar;
	private static final char nl = '\n';

	private Vector v = new Vector();
	private int current = 0;

	public PathTokenizer(String path) {
		int i;
		char c;
		int len = path.length();
		int li;
		i = li = 0;
		for (; i < len; i++) {
			if ((c = path.charAt(i)) == nl) {
				if (i - li > 0)
					v.addElement(path.substring(li, i));
				li = i + 1;
			} else
				if (c == fpsc) {
					// Running past the end of the string near a trailing ':' throws; the catch
					// lets such a separator split normally.
					try {
						if (c == ':')
							if (path.charAt(i + 1) == '/')
								if (path.charAt(i + 2) == '/')
									continue;
					} catch (StringIndexOutOfBoundsException e) {
					}
					if (i - li > 0)
						v.addElement(path.substring(li, i));
					li = i + 1;
				}
		}
		if (i - li > 0)
			v.addElement(path.substring(li, i));
	}

	public int countTokens() {
		return v.size();
	}

	/**
	 * Each call advances the cursor; reading past countTokens() makes Vector throw.
	 */
	public String nextToken() {
		return (String) v.elementAt(current++);
	}
}
