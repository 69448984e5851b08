/*
 * Gives instance-level access to the preview's aliasing, scale, size and location by passing every
 * call to static methods of SpoolPrinter. The class holds no state of its own, so all instances
 * read and write the same values.
 */
package com.veltera.preview;

import com.veltera.rts.print.SpoolPrinter;

import java.awt.Dimension;
import java.awt.Point;

public class PreviewDialogSettings {

	public boolean isPreviewAliasing() {
		return SpoolPrinter.isPreviewAliasing();
	}

	public void setPreviewAliasing(boolean pAliasing) {
		SpoolPrinter.setPreviewAliasing(pAliasing);
	}

	public double getPreviewScale() {
		return SpoolPrinter.getPreviewScale();
	}

	public void setPreviewScale(double pScale) {
		SpoolPrinter.setPreviewScale(pScale);
	}

	public void setPreviewSize(int width, int height) {
		SpoolPrinter.setPreviewSize(width, height);
	}

	public Dimension getPreviewSize() {
		return SpoolPrinter.getPreviewSize();
	}

	public void setPreviewLocation(int x, int y) {
		SpoolPrinter.setPreviewLocation(x, y);
	}

	public Point getPreviewLocation() {
		return SpoolPrinter.getPreviewLocation();
	}

}
