package com.cymevel.vcobol.library;

import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Base class for re-implementation of directory scanning CBL routines. EntryPoint
 * classes for specific routines can extend this class.
 * <p>
 * Result codes are returned using type <code>long</code>.
 * 
 */
public abstract class CBLScanDir implements VCobolProgram {

	/**
	 * Process-wide table mapping integer handles to open scans; slot 0 is never used so 0 is never
	 * a valid handle.
	 */
	private static class Handles {
		// Minimum ID used
		private static final int HNDL_MIN = 1;
		// Amount to increase storage by
		private static final int HNDL_INCR = 4;
		// Current storage allocated
		private static Entries[] handles = new Entries[HNDL_MIN + HNDL_INCR];

		/**
		 * Reuses the lowest free slot, so a handle freed by delObject is handed out again.
		 */
		private static int getHandle(Entries obj) {
			int Return = HNDL_MIN;
			// Find a free handle
			while (Return < handles.length) {
				if (handles[Return] == null) {
					break;
				}
				Return++;
			}
			// Do we need to allocate more
			if (Return == handles.length) {
				// Yes
				Entries[] newHndls = new Entries[handles.length + HNDL_INCR];
				// Copy over
				for (Return = HNDL_MIN; Return < handles.length; Return++) {
					newHndls[Return] = handles[Return];
				}
				// Make this permanent
				handles = newHndls;
			}
			handles[Return] = obj;
			return Return;
		}

		private static Entries getObject(int hndl) {
			Entries Return = null;
			// Out-of-range handles, including negatives and zero, yield null rather than an
			// exception.
			if (hndl >= HNDL_MIN && hndl < handles.length) {
				Return = handles[hndl];
			}
			return Return;
		}

		private static Entries delObject(int hndl) {
			Entries Return = getObject(hndl);
			if (Return != null) {
				handles[hndl] = null;
			}
			return Return;
		}
	}

	static Entries getObject(int hndl) {
		return Handles.getObject(hndl);
	}

	static int getHandle(Entries obj) {
		return Handles.getHandle(obj);
	}

	static Entries delObject(int hndl) {
		return Handles.delObject(hndl);
	}

	static class Entries implements FilenameFilter {

		// Bit mask of entry types to return: 1 files, 2 directories, 4 others
		private final int searchAttr;
		// Bit 1: '!' matches the next character literally; bit 2: wildcard matching
		private final int flags;
		private final String match;
		private File directory;
		private final File[] list;
		int index = 0;

		Entries(String pattern, int searchAttr, int flags) {
			// Only the low three type bits are kept.
			this.searchAttr = searchAttr & 7;
			this.flags = flags;
			File tmp;
			try {
				// The canonical form decides whether the pattern names a directory; on failure the
				// absolute path is used instead.
				tmp = new File(new File(pattern).getCanonicalPath());
			} catch (IOException ioe) {
				tmp = new File(new File(pattern).getAbsolutePath());
			}
			this.directory = tmp;
			if (directory.isDirectory()) {
				// A directory pattern lists everything in it, filtered by type only.
				this.match = null;
				this.directory = new File(pattern);
			} else {
				// Otherwise the last path component is the name or wildcard to match, and its
				// parent is scanned.
				this.match = directory.getName();
				File parent = new File(pattern).getParentFile();
				this.directory = parent != null ? parent : directory.getParentFile();
			}
			// listFiles may return null if the directory cannot be read, in which case next reports
			// the end.
			this.list = directory.listFiles(this);
		}

		/**
		 * Returns entries one at a time in listing order, then null once all are consumed.
		 */
		File next() {
			if (list != null && index < list.length) {
				return list[index++];
			} else {
				return null;
			}
		}

		private boolean checkType(File dir, String name) {
			// All three type bits set accepts every entry without touching the file system.
			if (searchAttr == 7) {
				return true;
			}
			if (searchAttr == 0) {
				return false;
			}
			File f = new File(dir, name);
			int type;
			if (f.isFile()) {
				type = 1;
			} else if (f.isDirectory()) {
				type = 2;
			} else {
				// Non-FILES, non-DIR
				type = 4;
			}
			return (type & searchAttr) != 0;
		}

		@Override
		public boolean accept(File dir, String name) {
			if (match == null) {
				return checkType(dir, name);
			} else if ((flags & 2) == 2) {
				if (match(name, match)) {
					return checkType(dir, name);
				}
			} else if (name.equals(match)) {
				return checkType(dir, name);
			}
			return false;
		}

		/**
		 * Walks pattern and name together; '?' takes any single character, '*' any run, including
		 * none.
		 */
		private boolean recurMatch(char[] str, int is, char[] match, int im) {
			while (im < match.length && is < str.length) {
				char c = match[im];
				switch (c) {
				case '!':
					if ((flags & 1) == 1) {
						// A trailing escape character ends the loop with nothing left to compare.
						if (++im >= match.length) {
							break;
						}
					}
					// Falls through: compare the next pattern character literally
				default:
					if (match[im] != str[is]) {
						return false;
					}
					im++;
					break;
				case '*':
					// Skip consecutive '*'s
					while (++im < match.length) {
						if (match[im] != '*') {
							break;
						}
					}
					// Are we on the end now
					if (im >= match.length) {
						return true;
					}
					// If not, we have to try matching from here, stopping at the
					// first success
					while (is < str.length) {
						if (recurMatch(str, is, match, im)) {
							return true;
						}
						++is;
					}
					return false;
				case '?':
					++im;
					break;

				}
				++is;
			}
			// Trailing stars match an empty remainder, so "ab*" matches "ab".
			while (im < match.length && match[im] == '*') {
				++im;
			}
			if (im >= match.length && is >= str.length) {
				return true;
			}
			return false;
		}

		boolean match(String str, String match) {
			return recurMatch(str.toCharArray(), 0, match.toCharArray(), 0);
		}
	}

	//
	// PUBLIC constants
	//

	// Returned after successful call
	static final long RET_SUCCESS = 0L;

	// Error in the initialization
	static final long RET_CANNOT_START = 1L;

	// Invalid handle
	static final long RET_INVALID_HANDLE = 2L;

	// End of search results
	static final long RET_SEARCH_FINISHED = 3L;

	// Error
	static final long RET_OTHER_ERROR = 127L;

	//
	// Helpers
	//

	// Get string of length 'len' starting at offset 'start' in a Chunk in a
	// C-like way (stops at '\0' if present)
	final String getString(int len, int start, Chunk chunk) {
		StringBuilder Return = new StringBuilder();
		// Reads at most len bytes from start, stopping early at a NUL.
		int end = start + len;
		for (int i = start; i < end; i++) {
			char c = (char) (chunk.getByte(i) & 0x0ff);
			if (c == '\0') {
				break;
			}
			Return.append(c);
		}
		return Return.toString();
	}

	//
	// VCobolProgram
	//

	@Override
	final public void cancel() {
		// Unused
	}

	@Override
	final public VCobolCallable[] getEntryPoints() {
		VCobolCallable[] Return;
		Return = new VCobolCallable[1];
		Return[0] = this;
		return Return;
	}

	@Override
	final public VCobolCallable getRootCallable() {
		return this;
	}

	@Override
	final public boolean isRecursive() {
		return false;
	}

	/**
	 * @return storage held by this program (none)
	 */
	@Override
	public List<StorageHolder> getStorage() {
		return Collections.emptyList();
	}

}
