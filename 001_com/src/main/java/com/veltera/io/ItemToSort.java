/*
 * Wraps a record's bytes so sorting orders them by the given sort keys in priority order, each
 * later key breaking ties left by earlier keys.
 */
package com.veltera.io;

import com.veltera.rts.SortKeyItem;

public class ItemToSort implements Comparable {
    public final String rcsid ="$Id: ItemToSort.java,v 1.1 2008/10/08 15:22:30 devel Exp $";
	byte[] memory;
	private SortKeyItem[] keys;

	public ItemToSort(SortKeyItem[] k,byte[] m) {
		memory=m;
		keys=k;
	}

	/**
	 * The first key that reports a difference decides; records equal on every key, or with no
	 * keys, compare as 0.
	 */
	public int compareTo(Object t) {
		int result=0;
		int i=0;
		
		for (i=0; i<keys.length;i++) {
			if ((result=keys[i].compare(memory,((ItemToSort)t).memory))!=0)
				return result;
		}
       
		return result;
	}
}
