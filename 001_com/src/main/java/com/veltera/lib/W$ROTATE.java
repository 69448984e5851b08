/*
 * Rotates the image held under the user handle in argv[0], passing argv[1] as theta to
 * ScreenUtility.rotate. The result is registered under a new handle, which is returned as a
 * numeric literal. 0 is returned when fewer than two arguments are given or the handle does not
 * refer to a FileImage.
 */
package com.veltera.lib;

public class W$ROTATE implements com.veltera.rts.VelteraCall {
	public final String rcsid = "$Id: W$ROTATE.java,v 1.3 2005/11/03 12:11:41 vendorx Exp $";

	public Object call(Object[] argv) {
		com.veltera.types.CobolVar[] argv2 = new com.veltera.types.CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			argv2[i] = (com.veltera.types.CobolVar) argv[i];
		}
		return call(argv2);
	}

	public Object call(com.veltera.types.CobolVar argv[]) {
		int result;
		if (argv != null && argv.length > 1) 
		{
			// The handle number is looked up in UserHandles; anything other than a FileImage,
			// including null, gives 0.
			Object obj = com.veltera.rts.UserHandles.getId(argv[0].toint());
			if (obj instanceof com.veltera.rts.FileImage) 
			{
				java.awt.Image img = ((com.veltera.rts.FileImage) obj).getNativeImage();
				double theta = argv[1].todouble();
				java.awt.image.BufferedImage bimg = com.veltera.gui.ScreenUtility.rotate(img,theta);
				if(img != null)
				{
					// The rotated image is converted to bytes and wrapped in a new FileImage, and
					// the handle that ssetId returns becomes the result.
					result = com.veltera.rts.UserHandles.ssetId(new com.veltera.rts.FileImage(
							com.veltera.gui.ImageToByteArray.get(bimg)));				
				} 
				else 
				{
					result = 0;
				}
			} 
			else 
			{
				result = 0;
			}
		} 
		else 
		{
			result = 0;
		}
		return com.veltera.types.NumericVar.literal(result, false);
	}

	public void perform(int gotoParagraphNumber, int fallThruParagraphNumber) {
	}

	public void finalize() {
	}

}
