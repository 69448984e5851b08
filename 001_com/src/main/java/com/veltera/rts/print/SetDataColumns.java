/*
 * Print command of type 8 that sets the data column positions in the print context. Built from
 * values, it merges the new columns with the static classCols accumulated by earlier commands. It
 * normalises the result with sort and stores it both as this command's columns and as the new
 * classCols. Reading from a file replaces classCols with the stored array. print only hands the
 * array to pc.dataCols.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SetDataColumns extends PrintCommand {

	public final String rcsid = "$Id: SetDataColumns.java,v 1.1 2005/09/26 12:07:25 devteam Exp $";

	private static int classCols[];	
	private int[] myCols;

	/**
	 * Sorts in place with a bubble sort that stops early once a pass makes no swap. It then zeroes
	 * values of 1 or less and repeated values, and copies the survivors into a new array. If
	 * nothing is dropped, the caller's own array comes back. Arrays of length 0 or 1 are returned
	 * unchanged. The main demo input gives 2, 3, 4, 5, 6, 7, 8, 9.
	 */
	private static int[] sort(int[] a) {
		if (a == null) return null;
		if (a.length <= 1) return a;
		boolean swapped = true;
		int j;
		int i;
		for (i = a.length - 1; i > 0 && swapped; i--) {
			swapped = false;
			for (j = 0; j < i; j++) {
				if (a[j] > a[j + 1]) {
					int swap;
					swap = a[j];
					a[j] = a[j + 1];
					a[j + 1] = swap;
					swapped = true;
				}
			}
		}
		//compacting through putting zero for every col not to be considered
		j =0;
		// Runs from the top down to index 1, so each value is compared with a neighbour that has
		// not yet been zeroed; index 0 has no predecessor and is checked after the loop.
		for (i = a.length - 1; i > 0 ; i--) {
			//cols up to 1 or two adjacent equal cols
			if (a[i] <= 1 ||  a[i]==a[i-1]) {
				a[i] = 0;
				// j counts the dropped values and later sizes the result array.
				j++; //one discarded element less in ret
			}
		}
		if (a[0] <= 1) {
			j++;
		}
		if (j == 0) return a; //no int to discard
		int ret[] = new int[a.length - j];
		for (i = 0,j = 0 ; i < a.length; i++) {
			if (a[i] > 1) ret[j++] = a[i];
		}
		return ret;
	}
	
	/**
	 * Runs sort on a sample with duplicates, ones and an unsorted order, and prints each result
	 * element.
	 */
	public static void main(String[] argv) {
		int[] a = {9,7,1,1,1,1,1,8,2,6,5,2,4,3,2,1,9};
		a = sort(a);
		for (int i=0; i< a.length; i++) System.out.println("["+a[i]+"]");
	}
	
	
	public SetDataColumns(GuiFactory gf, int[] cols) {
		super(gf,8); // command type
		// The merged array is sorted, so the order of arguments does not matter. When cols is
		// null, the else branch sets classCols to null and discards the accumulated columns. When
		// classCols is null, cols itself is sorted in place.
		if (classCols != null && cols != null) {
			myCols = new int[classCols.length + cols.length];
			int i;
			for (i = 0; i< classCols.length; i++)
				myCols[i] = classCols[i];
			for (int j = 0; j< cols.length; j++) {
				myCols[i] = cols[j];
				i++;
			}
			classCols = myCols = sort(myCols);
		} else {
			myCols = classCols = sort(cols);
		}
	}

	public SetDataColumns(GuiFactory gf, RandomAccessFile inOut) throws IOException {
		super(gf,8);
		// A length of -1 marks a null array, matching toFile; classCols then becomes null as well.
		int dim = inOut.readInt();
		if (dim >= 0) {
			myCols = new int[dim];
			for (int i = 0; i < myCols.length; i++) {
				myCols[i] = inOut.readInt();
			}
		}
		classCols = myCols;
	}

	void toFile(RandomAccessFile inOut) throws IOException {
		if (myCols != null) {
			inOut.writeInt(myCols.length);
			for (int i = 0; i < myCols.length; i++) {
				inOut.writeInt(myCols[i]);
			}
		} else inOut.writeInt(-1);
	}

	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		return print(pc,g2d,pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		pc.dataCols = myCols;
		return true;
	}
}
