package com.veltera.compiler;

/**
 * Identifies a copybook by including file, line of the copy statement, and name without extension,
 * ignoring case.
 */
public class CopyBookDesc {
	private String name;
	private String parentName;
	private int parentLineNumber;
	private int index;
	private String hashString;

	public CopyBookDesc( String name, String parentName, int parentLineNumber ) {
		// Index -1 is used when no index is given.
		this( name, parentName, parentLineNumber, -1 );
	}

	public CopyBookDesc( String name, String parentName, int parentLineNumber, int index) {
		this.name = name;
		this.parentName = parentName;
		this.parentLineNumber = parentLineNumber;
		this.index = index;

		String n = name;
		// Only the last extension is dropped, so "a.b.cpy" keys as "a.b".
		int idx = n.lastIndexOf( '.' );
		if ( idx >= 0 ) {
			n = n.substring( 0, idx );
		}
		// For example parent "MAIN.CBL", line 12 and "Lib.cpy" give "main.cbl.12.lib"; index never
		// takes part in equality.
		hashString = (parentName + "."
				+ parentLineNumber + "." + n).toLowerCase();
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getParentName() {
		return parentName;
	}

	public int getParentLineNumber() {
		return parentLineNumber;
	}

	public boolean equals( Object o ) {
		if ( !( o instanceof CopyBookDesc ) ) {
			return false;
		}
		return hashString.equals( ( ( CopyBookDesc )o ).hashString );
	}

	public int hashCode() {
		return hashString.hashCode();
	}

	public String toString() {
		return hashString;
	}
}
