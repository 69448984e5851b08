package com.veltera.gui;

import com.veltera.gui.client.AppFactoryImpl;
import com.veltera.rts.BMPImage;
import com.veltera.rts.CommunicationException;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraSystem;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;

public class ScreenUtility implements ImageObserver {

	public final String rcsid = "$Id: ScreenUtility.java,v 1.17 2008/10/01 10:34:18 devuser Exp $";

	public static final int IMG_TYPE_UNKNOWN = 0;

	public static final int IMG_TYPE_BMP = 1;

	public static final int IMG_TYPE_JAVA = 2;

	private transient boolean fullLoad;

	private transient boolean wrongFormat;

	/**
	 * Represents the NULL ASCII character.
	 */
	public static final char LOW_VALUE = (char) 0;

	/**
	 * Constructor.
	 */
	public ScreenUtility() {
	} //end ScreenUtility

	/**
	 * Returns a buffer containing len times the specified character.
	 * @param c character to repeat
	 * @param len number of repetitions
	 * @return buffer containing the specified character repeated len times
	 */
	public static String getAll(char c, int len) {

		StringBuffer sbuf = new StringBuffer();

		for (int i = 0; i < len; i++) {

			sbuf.append(c);

		}

		return sbuf.toString();

	} //end getAll

	/**
	 * Trims the trailing space.
	 * @param s stripped string
	 * @return stripped string
	 */
	public static String rightTrim(String s) {

		return Factory.rightTrim(s);

	} //end rightTrim

	static Class setClass;
	static Class appFactoryClass;
	static Class guiFactoryClass;

	/**
	 * Disables the Focus Traversal Keys.
	 * @param container container to be processed
	 */
	public static void disableFocusTraversalKeys(Container container) {

		try {

			Class keyboardFocusManager = Class.forName("java.awt.KeyboardFocusManager");

			// Reflective call of container.setFocusTraversalKeys(int, Set)
			// with the forward and backward traversal key ids and an empty set
			Method setFocusTraversalKeys = container.getClass()
				.getMethod("setFocusTraversalKeys",
					new Class[] { Integer.TYPE, (setClass == null ? (setClass = loadClass("java.util.Set")) : setClass) });

			Object FORWARD_TRAVERSAL_KEYS =
				keyboardFocusManager.getField("FORWARD_TRAVERSAL_KEYS").get(null);

			Object BACKWARD_TRAVERSAL_KEYS =
				keyboardFocusManager.getField("BACKWARD_TRAVERSAL_KEYS").get(null);

			// An empty set for both directions means Tab and Shift+Tab no longer move focus out of
			// the container; any reflective failure is ignored.
			setFocusTraversalKeys.invoke(container, new Object[] { FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET });
			setFocusTraversalKeys.invoke(container, new Object[] { BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET });

		} catch (Throwable e) {

			//Ignore

		} //end try

	} //end disableFocusTraversalKeys

	public static String allSpaces(int len) {

		StringBuffer ret = new StringBuffer();

		for (int i = 0; i < len; i++) {
			ret.append(' ');
		}

		return ret.toString();

	} //end allSpaces

	/**
	 * Creates a new GuiFactory and registers it in the system.
	 */
	public static GuiFactory setGuiFactory() {

		// The AppFactory is created lazily and registered once per system; the class literal is
		// resolved by name and cached.
		AppFactory af = (AppFactory) VelteraSystem.get (appFactoryClass == null ? (appFactoryClass = loadClass("com.veltera.gui.AppFactory")) : appFactoryClass);

		if (af == null) {

			af = new com.veltera.gui.client.AppFactoryImpl();

			VelteraSystem.set(appFactoryClass == null ? 
			                  (appFactoryClass = loadClass("com.veltera.gui.AppFactory")) : 
			                  appFactoryClass, af);
			
		} //end if
		
		GuiFactory gf = null;
		try {
            // On IOException the factory is not registered and null is returned, so getGuiFactory
            // tries again on its next call.
            gf = af.newGuiFactory();
            VelteraSystem.set(guiFactoryClass == null ? 
                              (guiFactoryClass = loadClass("com.veltera.gui.GuiFactory")) : 
                              guiFactoryClass, 
                              gf);
        } catch (IOException e) {
            //TODO Handle this Exception properly
            e.printStackTrace();
        } //end try
        
		return gf;

	} //end setGuiFactory
	
	public static GuiFactory getGuiFactory() {

		GuiFactory gf = (GuiFactory) VelteraSystem.get (guiFactoryClass == null ? 
		                                                (guiFactoryClass = loadClass("com.veltera.gui.GuiFactory")) : 
		                                                guiFactoryClass);
		
		if (gf == null) {
			gf = setGuiFactory();
		}
		
		return gf;
		
	}

	/**
	 * Prepares an image for rendering.
	 *
	 * <p>This is a utility method. It uses the default Toolkit to start
	 * loading the image and waits, through the imageUpdate method of a
	 * ScreenUtility instance, until loading has ended.</p>
	 *
	 * @param img img to render
	 * @return <code>true</code> if the image could not be loaded, <code>false</code> otherwise
	 */
	public static boolean prepareImage(Image img) {

		Toolkit tk = Toolkit.getDefaultToolkit();

		//The new ScreenUtility instance is used only
		//by the imageUpdate method to listen for bits
		ScreenUtility su = new ScreenUtility();

		synchronized (su) {

			// Toolkit.prepareImage returns true once the image is fully prepared; otherwise
			// loading runs asynchronously and imageUpdate on su ends the wait.
			while (!tk.prepareImage(img, -1, -1, su)) {

				// fullLoad is checked inside the synchronized block before waiting, so a notifyAll
				// sent before wait() is not lost and the loop cannot block forever.
				if (su.fullLoad) {

					//The image is already completely loaded:
					break;

				}

				try {

					// wait() releases the monitor on su, which lets imageUpdate enter its
					// synchronized block and set fullLoad.
					su.wait();

				} catch (InterruptedException _e) {

					//Restore the thread interrupt status (replace the exception):
					Thread.currentThread().interrupt();

				} //end try

			} //end while

		} //end synchronized

		// true means loading ended with ABORT or ERROR; false covers both full success and a
		// single completed frame.
		return su.wrongFormat;

	} //end prepareImage

	/**
	 * Creates an image to be stretched according to the specified
	 * rectangle area for a given source image.
	 * @param viewWidth Width of the source view to be copied.
	 * @param viewHeight Height of the source view to be copied.
	 * @param src Source Image to be copied.
	 * @param strip Identifies the strip to be created.
	 * @return Image
	 */
	public static Image getImage(int viewWidth, int viewHeight, Image src, int strip) {

		Image Return = null;

		if (src != null) {

			// getWidth(null) and getHeight(null) return -1 while the image is not yet loaded, so
			// src is expected to be prepared already.
			int srcWidth = src.getWidth(null);
			int srcHeight = src.getHeight(null);

			// A non-positive or oversized view dimension falls back to the full source size; if
			// both match the source, src is returned as is, without cropping.
			if (viewWidth <= 0 || viewWidth > srcWidth) {
				viewWidth = srcWidth;
			}
			if (viewHeight <= 0 || viewHeight > srcHeight) {
				viewHeight = srcHeight;
			}

			if (viewWidth == srcWidth && viewHeight == srcHeight) {

				Return = src;

			} else {
				// Strips are numbered from 1: with viewWidth 16, strip 3 starts at x = 32. A strip
				// starting at or past the source width yields null.
				int startoffs = (strip - 1) * viewWidth;
				if (startoffs >= srcWidth) return null;
				Toolkit tk = Toolkit.getDefaultToolkit();
				CropImageFilter filter = new CropImageFilter(startoffs, 0, viewWidth, viewHeight);
				Return = tk.createImage(new FilteredImageSource(src.getSource(), filter));
				if (Return != null) {
					// The cropped image is produced lazily and is only known to be valid after
					// prepareImage; a load error gives null.
					if (prepareImage(Return)) Return = null;
				}

			} //end if

		} //end if

		return Return;

	} //end getImage

	/**
	 * Creates an image from a byte array stream.
	 * @param imgStream byte array to be converted
	 * @param type Type of the image.
	 * @param wait <code>true</code> for waiting until the image is prepared, <code>false</code> otherwise
	 * @return Image object
	 */
	public static Image createImage(byte[] imgStream, int[] type, boolean wait) {

		Image Return = null;
		Toolkit tk = Toolkit.getDefaultToolkit();

		if (imgStream != null) {

			// type is an in/out holder: UNKNOWN is replaced by the detected type so that later
			// calls skip the BMP probe. Any other value leaves Return null.
			switch (type[0]) {

				case IMG_TYPE_UNKNOWN:
					// The BMP decoder is tried first; a null result means the bytes are not BMP,
					// so the Toolkit is used for other formats.
					Return = BMPImage.createImage(new ByteArrayInputStream(imgStream));
					if (Return == null) {
						type[0] = IMG_TYPE_JAVA;
						Return = tk.createImage(imgStream);
					} else {
						type[0] = IMG_TYPE_BMP;
					}
					break;
				case IMG_TYPE_BMP:
					Return = BMPImage.createImage(new ByteArrayInputStream(imgStream));
					break;
				case IMG_TYPE_JAVA:
					Return = tk.createImage(imgStream);
					break;

			}
			// Without wait the returned image may still be loading, and errors are not detected
			// here.
			if (Return != null && wait) {
				if (prepareImage(Return)) Return = null;
			}

		} //end if

		return Return;

	} //end createImage

	public static void handleIOException(IOException _re) {

		throw new CommunicationException(_re);

	} //end handleIOException

	/**
	 * This method is called when information about an image which was previously requested using
	 * an asynchronous interface becomes available.
	 *
	 * <p>When loading has ended it records whether the image could not be loaded
	 * and wakes up the thread waiting in prepareImage.</p>
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
		// Only the terminal flags matter; partial-progress flags such as WIDTH, HEIGHT or SOMEBITS
		// leave rc at 0, so loading goes on and the waiter stays blocked.
		int rc = infoflags & (ABORT | ERROR | FRAMEBITS | ALLBITS);
		if (rc != 0) {
			// FRAMEBITS alone counts as success so an animated image is treated as loaded after
			// its first frame; any mix that includes ABORT or ERROR marks the image as wrong
			// format.
			if ((rc != ALLBITS) && (rc != FRAMEBITS)) {
				wrongFormat = true;
			}
			synchronized (this) {
				fullLoad = true;
				notifyAll();
			}
		}

		// Returning false tells the image producer no further updates are wanted once a terminal
		// flag has arrived.
		return rc == 0;

	} //end imageUpdate

	/**
	 * Removes the low values into the specified string message.
	 * @param s String to be processed
	 */
	public static String removeLowValues(String s) {

		int idx = 0;

		StringBuffer Return = new StringBuffer(s);

		// Rescans from the start after each deletion; the result keeps the order of all non-NUL
		// characters.
		while ((idx = Return.toString().indexOf(LOW_VALUE)) >= 0) {

			Return.deleteCharAt(idx);

		} //end while

		return Return.toString();

	} //end removeLowValues

	/**
	 * Truncates the string after the first low value.
	 * @param s String to be processed
	 */
	public static String truncAtFirstLowValue(String s) {

		int idx = s.indexOf(LOW_VALUE);

		if (idx >= 0) {

			return s.substring(0, idx);

		} else {

			return s;

		} //end if

	} //end truncAtFirstLowValue

	/**
	 * Set given color transparent
	 * @param im source image
	 * @param colorRgb color to make transparent; 0x01000000 uses the color of the top left pixel
	 * @return the filtered image
	 */
	public static Image makeColorTransparent(Image im, final int colorRgb) {
		ImageFilter filter = new RGBImageFilter() {
			// the color we are looking for... Alpha bits are set to opaque
			public int markerRGB = (colorRgb == 0x01000000 ? -1 : colorRgb | 0xFF000000);

			public final int filterRGB(int x, int y, int rgb) {
				// With the 0x01000000 sentinel, markerRGB starts at -1 and takes the color of
				// pixel (0,0). This relies on the filter seeing that pixel before any other. If
				// the top-left pixel is opaque white it equals -1 anyway, and nothing changes.
				if (x == 0 && y == 0 && markerRGB == -1) {
					markerRGB = rgb;
				}
				// The comparison forces alpha to opaque on both sides, so only RGB must match; for
				// example 0x80FF0000 matches a marker of 0xFFFF0000.
				if ((rgb | 0xFF000000) == markerRGB) {
					// Mark the alpha bits as zero - transparent
					return 0x00FFFFFF & rgb;
				} else {
					// nothing to do
					return rgb;
				}
			}
		};

		ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
		return Toolkit.getDefaultToolkit().createImage(ip);
	} //end makeColorTransparent

	/**
	 * Rotate the given image of the specified theta
	 * @param img source image
	 * @param theta rotation angle in radians
	 * @return the rotated image
	 */
	public static BufferedImage rotate(Image img, double theta){

		int iw = img.getWidth(null);
		int ih = img.getHeight(null);

		AffineTransform at = new AffineTransform();
		at.rotate(theta);

		Point2D.Float pnt = new Point2D.Float(0f,0f);

		at.transform(pnt,pnt);
		float maxx, maxy, minx, miny;
		maxx = minx = pnt.x;
		// Uses pnt.x for the y bounds as well; the origin maps to (0,0) under a pure rotation, so
		// both start at 0.
		maxy = miny = pnt.x;

		pnt.setLocation(iw,0f);
		at.transform(pnt,pnt);
		if (pnt.x < minx) {
			minx = pnt.x;
		}
		if (pnt.y < miny) {
			miny = pnt.y;
		}
		if (pnt.x > maxx) {
			maxx = pnt.x;
		}
		if (pnt.y > maxy) {
			maxy = pnt.y;
		}
		pnt.setLocation(0f,ih);
		at.transform(pnt,pnt);
		if (pnt.x < minx) {
			minx = pnt.x;
		}
		if (pnt.y < miny) {
			miny = pnt.y;
		}
		if (pnt.x > maxx) {
			maxx = pnt.x;
		}
		if (pnt.y > maxy) {
			maxy = pnt.y;
		}
		pnt.setLocation(iw,ih);
		at.transform(pnt,pnt);
		if (pnt.x < minx) {
			minx = pnt.x;
		}
		if (pnt.y < miny) {
			miny = pnt.y;
		}
		if (pnt.x > maxx) {
			maxx = pnt.x;
		}
		if (pnt.y > maxy) {
			maxy = pnt.y;
		}

		// The +1 keeps at least one pixel in each dimension. For theta 0 and a 10x5 image: minx 0,
		// maxx 10, giving a 11x6 result.
		iw = (int)(maxx - minx + 1);
		ih = (int)(maxy - miny + 1);

		BufferedImage Return =
			new BufferedImage(iw,ih, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = Return.createGraphics();

		// Translating by the negated minimum shifts the rotated corners into the positive quadrant
		// of the new canvas.
		g2d.translate(-minx, -miny);
		g2d.rotate(theta);
		g2d.drawImage(img, 0, 0, null);
		g2d.dispose();

		return Return;

	} //end rotate

	/**
	 * Identifies printable characters.
	 * @param c character to be processed
	 * @return <code>true</code> if it is a printable character, <code>false</code> otherwise
	 */
	public static boolean isPrintableChar(char c) {
		// A Character's hashCode is its char value, so hc is the code point: 32..126 and 160..255
		// printable Latin-1, plus backspace and DEL.
		int hc = new Character(c).hashCode();

		return ((hc >= 32) && (hc <= 126)) || ((hc >= 160) && (hc <= 255))
			|| (c == '\b') || (hc == 0x7f);

	}

	/**
	 *  Identifies the mnemonic character in the specified string, if it exists.
	 *  @param t String buffer to process
	 *  @return the mnemonic character, or -1 if there is none
	 */
	public static int getMnemonicChar(StringBuffer t) {
		int idx = getMnemonicIdx(t);
		// Note that t is modified by getMnemonicIdx; the caller receives the label with the '&'
		// markers removed.
		return (idx >= 0) ? (int)t.charAt(idx) : -1;
	}

	/**
	 *  Identifies the mnemonic character index in the specified string, if it exists.
	 *
	 */
	public static int getMnemonicIdx(StringBuffer t) {
		int Return = -1;

		// Each '&' found is deleted from t, so the loop stays on the same index, with idx++
		// skipping the character that followed. "&&" therefore becomes a single literal '&'.
		for (int idx = 0; (idx = indexOf(t, '&', idx)) >= 0; idx++) {
			if (idx + 1 < t.length()) {
				// Does not take in consideration the &&.
				char c = t.charAt(idx + 1);
				// Only the first '&' followed by a non-'&' character counts; the index returned
				// points at the mnemonic letter in the rewritten buffer.
				if (c != '&' && Return < 0)
					Return = idx;
			}
			// Deleting an '&' that is the last character does not set a mnemonic.
			t.deleteCharAt(idx);
		}

		return Return;
	}

	/**
	 * Helper method to calculate distance between a given (x,y) point and a control
	 * @param n Navigable window object to be processed
	 * @param isup sorting policy 
	 */
    private static int calcDistance(int x, int y, Navigable n, boolean isup) {
        int distance = -1;
        int distanceY = -1;

        // Controls on the wrong side of the reference row, or not focusable input, get MAX_VALUE
        // so they sort last and are rejected by getClosest.
        if((isup && n.getY() >= y) || (!isup && n.getY() <= y)
			|| (!n.isValidRemoteControl()) || (!n.isInputField()) || (!n.controlPeerisEnabled()) || (!n.controlPeerisVisible())
			|| (!n.getActiveAccept()) || (n.isProtectedField())) {
            distanceY = Integer.MAX_VALUE;
        }
        else {
            int nx = n.getX() - x;
            distanceY = n.getY() - y;
            if (nx < 0) {
                nx *= -1;
            }
            if (distanceY < 0) {
                distanceY *= -1;
            }

            // Euclidean distance is stored for tie-breaking among controls on the same row;
            // distanceY alone is the sort key. For example, nx 3 and dy 4 give 5.
            distance = (int) Math.sqrt((nx * nx) + (distanceY * distanceY));
        } //end if

        // The distances are cached on the Navigable for getClosest; they reflect the most recent
        // compare involving that object.
        n.setDistance(distance, distanceY);

        return distanceY;
    }

    /**
     * Identifies the control above the reference current Navigable window object to be selected, if any.
     * @param al ArrayList containing the reference Navigable window object
     * @param curr current Navigable window object
     * @param currX x coordinate to reference
     * @param currY y coordinate to reference
     * @return reference Navigable window object above the specified row
     */
    public static Navigable getUp(ArrayList al, Navigable curr, int currX, int currY) {

        Navigable Return = null;

        //Sort
        Collections.sort(al, new NavigableComparator(curr, currX, currY, true));

        Return = getClosest(al);

        return Return;

    } //end getUp

    /**
     * Returns the control below the given Navigable window object on the basis of the specified y coordinate
     * @param al ArrayList containing the reference Navigable window object
     * @param curr current Navigable window object
     * @param currX x coordinate to reference
     * @param currY y coordinate to reference
     * @return reference Navigable window object below the specified row
     */
    public static Navigable getDown(ArrayList al, Navigable curr, int currX, int currY) {

        Navigable Return = null;

        //Sort
        Collections.sort(al, new NavigableComparator(curr, currX, currY, false));

        Return = getClosest(al);

        return Return;

    } //end getDown

    /**
     * Identifies the closest control on the basis of the sorted current arrangement.
     * @param al sorted arraylist to process
     * @return closest reference Navigable window object
     */
    private static Navigable getClosest(ArrayList al) {

        Navigable Return = null;
        // Throws if al is empty; the nearest row is first after the sort.
        Navigable closest = (Navigable) al.get(0);

        // A MAX_VALUE first element means no control qualified, so null is returned.
        if ((closest != null) && (closest.getDistanceY() < Integer.MAX_VALUE)) {

            Navigable tmp = null;
            // Scans the other controls on the same row as the first, keeping the one with the
            // smallest full distance.
            for (int i = 1; (i < al.size()) && ((tmp = (Navigable) al.get(i)) != null) && (tmp.getY() == closest.getY()); i++) {

                if (tmp.getDistance() < closest.getDistance()) {
                    closest = tmp;
                }

            } //end for

            // If the scan stopped on a same-row element because the list ended, the closest found
            // is still returned.
            if ((tmp != null) && (tmp.getY() == closest.getY())) {

                Return = closest;

            } else {

                Return = closest;

            } //end if

        } //end if

        return Return;

    } //end getClosest

    /**
     * Identifies the index of the specified character starting from the given index
     * @param sb String buffer containing the string to identify
     * @param c reference character to identify
     * @param fromIdx index of the start position
     * @return index of the reference character
     */
    private static int indexOf(StringBuffer sb, char c, int fromIdx) {
		for (; fromIdx < sb.length(); fromIdx++) {
			if (sb.charAt(fromIdx) == c) {
				return fromIdx;
			}
		}
		return -1;
	}

	/**
	 * Sorts Navigable window objects by ascending vertical distance from a reference point.
	 */
	public static class NavigableComparator implements Comparator {

		Navigable current;

		boolean isup;

		int x, y;

		/**
		 * Constructor
		 * @param current Navigable window object to compare
		 * @param isup reference for sorting data
		 */
		public NavigableComparator(Navigable current, boolean isup) {

			this.current = current;
			this.isup = isup;

			if (current != null) {
				x = current.getX();
				y = current.getY();
			}

		}

		/**
		 * Constructor
		 * @param current Navigable window object to compare
		 * @param currX x coordinate to reference
		 * @param currY y coordinate to reference
		 * @param isup reference for sorting data
		 */
		public NavigableComparator(Navigable current, int currX, int currY, boolean isup) {

			this.current = current;
			this.isup = isup;

			x = currX;
			y = currY;

		}

		public int compare(Object o1, Object o2) {

			Navigable n1 = (Navigable) o1;
			Navigable n2 = (Navigable) o2;

			int ipn1 = -1, ipn2 = -1;

			ipn1 = ScreenUtility.calcDistance(x, y, n1, isup);

			ipn2 = ScreenUtility.calcDistance(x, y, n2, isup);

			// Subtracting two MAX_VALUE sentinels gives 0, and subtracting a small distance from
			// MAX_VALUE stays positive, so no overflow occurs with non-negative values.
			return ipn1 - ipn2;

		} //end compare

	} //end innerClass NavigableComparator

	/**
	 * Control Standard TAB routine.
	 * Change the focus to the next control on the form layout according to the focus traversal tab key order policy.
	 * @param nv
	 * @return the next control to be tabbed after the specified window object
	 */
	public static Navigable stgetTransferFocusForward(Navigable nv, boolean loop, boolean vk_tab, boolean forceActiveAccept) {
		return stgetTransferFocusForward(nv, null, null, loop, false, vk_tab, forceActiveAccept);
	}

	public static Navigable stgetTransferFocusForward(Navigable nv, boolean loop, boolean wrap, boolean vk_tab, boolean forceActiveAccept) {
		return stgetTransferFocusForward(nv, null, null, loop, wrap, vk_tab, forceActiveAccept);
	}

	public static Navigable stgetTransferFocusForward(
			Navigable nv,
			Navigable init,
			Navigable parent,
			boolean loop,
			boolean wrap,
			boolean vk_tab,
			boolean forceActiveAccept
	) {

		Navigable Return = null;

		LocLinkedList childs = null;

		Navigable control = null;

		int i = 0;

		// Field group navigation is handled at this level
		Navigable target;
		// Inside a group, tab moves within the group first; getNextInGroupNV returns nv itself
		// when there is nothing to move to in the group.
		if (vk_tab && nv.getParentControlNV() != null
				&& (target = getNextInGroupNV(nv, nv.getParentControlNV().getChildGraphics(), !forceActiveAccept, vk_tab)) != nv) {
			return target;
		}

		// Containers are searched through their children; a plain control is only checked for
		// focusability.
		if (loop || !nv.isValidRemoteControl()) {
			if (nv.getChildGraphics() != null && nv.getChildGraphics().size() > 0) {

				i = 1;

				if (init != null) {

					// Advances i past init so the search resumes after the child that was just
					// left; children are 1-based.
					while (init != control && i <= nv.getChildGraphics().size()) {
						control = (Navigable) nv.getChildGraphics().getIdxElement(i);
						i++;
					}

				}

				while (Return == null && i <= nv.getChildGraphics().size()) {
					if (vk_tab && control != null) {
						// When the previous child belongs to a group, skip the rest of that group
						// so that tab leaves it in one step.
						i = getNextChildNV(control, nv.getChildGraphics(), i);
					}
					if (i <= nv.getChildGraphics().size()) {
						control = (Navigable) nv.getChildGraphics().getIdxElement(i);
						// A peer type above 0 is a real control; type 0 is a container, which is
						// searched only if enabled, not empty and, when required, visible.
						if (control != null &&
								(control.getControlPeerType() > 0 || // controlPeerisEnabled & controlPeerisVisible
									(control.getControlPeerType() == 0
											&& control.controlPeerisEnabledAttr()
											&& control.getChildGraphics() != null
											&& control.getChildGraphics().size() > 0
											&& (!nv.getContainsChildCTRL() || control.controlPeerisVisibleAttr())
									)
								)
							) {
							Return = stgetTransferFocusForward(control, false, vk_tab, forceActiveAccept);
						} //end if
					} //end if
					i++;
				}

				// Children exhausted: climb to the parent, resuming after nv, or, at the top level
				// with wrap set, restart from the first child.
				if (i >= (nv.getChildGraphics().size() + 1) && Return == null) {

					if (nv.getParentControlNV() != null) {

						if (parent != null && nv.getParentControlNV() != parent) {

							Return = stgetTransferFocusForward(nv.getParentControlNV(), nv, nv.getParentControlNV(), false, wrap, vk_tab, forceActiveAccept);

						} //end if

					} else {

						if (wrap && init != null) {

							Return = stgetTransferFocusForward(nv, false, wrap, vk_tab, forceActiveAccept);

						} //end if

					}

				} //end if

			} else {

				//Checks the parent group:
				if (loop) {

					if (nv.getParentControlNV() != null) {

						Return = stgetTransferFocusForward(nv.getParentControlNV(), nv, nv.getParentControlNV(), false, wrap, vk_tab, forceActiveAccept);

					} else {

						if (wrap) {

							Return = stgetTransferFocusForward(nv, false, vk_tab, forceActiveAccept);

						}

					}

				}

			}
		} else {
			// A leaf qualifies only as an enabled, visible, unprotected input field that is
			// accepting, unless forceActiveAccept is set, and, for Tab, not excluded by NoTab.
			if (nv.isInputField() &&
					nv.controlPeerisEnabled() && nv.controlPeerisVisible() &&
					(forceActiveAccept || nv.getActiveAccept()) && !nv.isProtectedField() &&
					(!vk_tab || !nv.getNoTab())) {
				Return = nv;
			}
		}

		return Return;

	} //end stgetTransferFocusForward

	/**
	 * Control Standard BACKTAB routine.
	 * Change the focus to the previous control on the form layout according to the focus traversal backtab key order policy.
	 * @param nv
	 * @return the previous control to be tabbed within this Navigable window object
	 */
	public static Navigable stgetTransferFocusBackward(Navigable nv, boolean loop, boolean wrap, boolean vk_tab, boolean forceActiveAccept) {
		return stgetTransferFocusBackward(nv, null, null, loop, wrap, vk_tab, forceActiveAccept);
	}

	public static Navigable stgetTransferFocusBackward(Navigable nv, boolean loop, boolean vk_tab, boolean forceActiveAccept) {
		return stgetTransferFocusBackward(nv, null, null, loop, false, vk_tab, forceActiveAccept);
	}

	public static Navigable stgetTransferFocusBackward(
			Navigable nv,
			Navigable init,
			Navigable parent,
			boolean loop,
			boolean wrap,
			boolean vk_tab,
			boolean forceActiveAccept) {

		Navigable Return = null;

		LocLinkedList childs = null;

		Navigable control = null;

		int i = 0;

		// Field group navigation is handled at this level
		Navigable target;
		if (vk_tab && nv.getParentControlNV() != null
				&& (target = getPrevInGroupNV(nv, nv.getParentControlNV().getChildGraphics(), !forceActiveAccept, vk_tab)) != nv) {
			return target;
		}

		if (loop || !nv.isValidRemoteControl()) {
			if (nv.getChildGraphics() != null && nv.getChildGraphics().size() > 0) {

				i = nv.getChildGraphics().size();

				if (init != null) {

					// Backward mirror of the forward scan: i counts down from size, and stops just
					// before init.
					while (init != control && i > 0) {

						control = (Navigable) nv.getChildGraphics().getIdxElement(i);
						i--;

					}

				}

				while (Return == null && i > 0) {
					if (vk_tab && control != null) {
						i = getPrevChildNV(control, nv.getChildGraphics(), i);
					}
					if (i > 0) {
						control = (Navigable) nv.getChildGraphics().getIdxElement(i);
						if (control != null &&
								(control.getControlPeerType() > 0 || // controlPeerisEnabled & controlPeerisVisible
									(control.getControlPeerType() == 0
											&& control.controlPeerisEnabledAttr() &&
											(!nv.getContainsChildCTRL() || control.controlPeerisVisibleAttr())
									)
								)
							) {
							Return = stgetTransferFocusBackward(control, false, wrap, vk_tab, forceActiveAccept);
						} //end if
					} //end if
					i--;
				}

				if (i <= 0 && Return == null) {

					if (nv.getParentControlNV() != null) {

						if (parent != null && nv.getParentControlNV() != parent) {

							Return = stgetTransferFocusBackward(nv.getParentControlNV(), nv, nv.getParentControlNV(), false, wrap, vk_tab, forceActiveAccept);

						} //end if

					} else {

						if (wrap && init != null) {

							Return = stgetTransferFocusBackward(nv, false, wrap, vk_tab, forceActiveAccept);

						} //end if

					}

				} //end if

			} else {

				//Checks the parent group:
				if (loop) {

					if (nv.getParentControlNV() != null) {

						Return = stgetTransferFocusBackward(nv.getParentControlNV(), nv, nv.getParentControlNV(), false, wrap, vk_tab, forceActiveAccept);

					} else {

						if (wrap) {

							Return = stgetTransferFocusBackward(nv, false, wrap, vk_tab, forceActiveAccept);

						}

					}

				}

			}
		} else {

			if (nv.isInputField() &&
					nv.controlPeerisEnabled() && nv.controlPeerisVisible() &&
					(forceActiveAccept || nv.getActiveAccept()) && !nv.isProtectedField() &&
					(!vk_tab || !nv.getNoTab())) {
				Return = nv;
			}
		}

		return Return;

	} //end stgetTransferFocusBackward

	/**
	 * Returns the next enabled and visible element of the same group whose group value matches its value.
	 * Property 103 is the group id, property 104 the group value.
	 */
	public static Navigable getNextInGroupNV(Navigable nv, LocLinkedList cG, boolean checkActiveAccept, boolean vk_tab) {
		if (!nv.hasNextInGroupNV()) {
			return nv;
		}
		Navigable[] childs = new Navigable[cG.size()];
		cG.toArray(childs);
		// Properties 103 and 104 must be integers; a non-numeric value throws
		// NumberFormatException. The value read for 104 is discarded.
		int thisgroup = Integer.parseInt(nv.getPropNV(103));
		Integer.parseInt(nv.getPropNV(104));

		int i = 0;
		// For Tab, the scan starts at nv's own position; otherwise it starts from the beginning of
		// the group.
		if (vk_tab) {
			// For the non-VK_TAB case the group must be scanned from the beginning
			while (childs != null && i < childs.length) {
				if (childs[i] == nv) {
					break;
				}
				i++;
			}
		}
		while (childs != null && i < childs.length) {
			// Me and myself are always enabled and valid. Nevertheless I cannot return anything, if
			// I'm not a Group item.
			if (childs[i].hasNextInGroupNV()) {
				if (childs[i].controlPeerisEnabled() && childs[i].controlPeerisVisible()
						&& (!checkActiveAccept || childs[i].getActiveAccept())) {
					if (!childs[i].getNoGroupTab()) {
						if (!childs[i].getNoTab()) {
							if (Integer.parseInt(childs[i].getPropNV(103)) == thisgroup) {
								// The element is a candidate only when its value equals its group value
								if (Integer.parseInt(childs[i].getPropNV(104)) == Integer.parseInt(childs[i].getValueNV())) {
									return childs[i];
								}
							}
						}
					}
				}
			}
			i++;
		} //end while
		String v = nv.getValueNV();
		// With Tab and a non-zero or null value, null tells the caller to leave the group; a zero
		// value keeps focus on nv.
		if (vk_tab && (v == null || Integer.parseInt(v) != 0)) {
			// means switch to the next field anyhow
			return null;
		}
		return nv; // no more button items in this group. Return itself
	}

	/**
	 * Returns the previous enabled and visible element of the same group whose group value matches its value.
	 * Property 103 is the group id, property 104 the group value.
	 */
	public static Navigable getPrevInGroupNV(Navigable nv, LocLinkedList cG, boolean checkActiveAccept, boolean vk_tab) {
		if (!nv.hasNextInGroupNV()) {
			return nv;
		}
		// Without Tab, the backward search is the same as the forward one, from the beginning.
		if (!vk_tab) return getNextInGroupNV(nv, cG, checkActiveAccept, vk_tab);
		Navigable[] childs = new Navigable[cG.size()];
		cG.toArray(childs);
		int thisgroup = Integer.parseInt(nv.getPropNV(103));
		Integer.parseInt(nv.getPropNV(104));

		int i = childs.length - 1;
		while (childs != null && i >= 0) {
			if (childs[i] == nv) {
				break;
			}
			i--;
		} //end while
		while (childs != null && i >= 0) {
			// Me and myself are always enabled and valid. Nevertheless I cannot return anything, if
			// I'm not a Group item.
			if (childs[i].hasNextInGroupNV()) {
				if (childs[i].controlPeerisEnabled() && childs[i].controlPeerisVisible()
						&& (!checkActiveAccept || childs[i].getActiveAccept())) {
					if (!childs[i].getNoGroupTab()) {
						if (!childs[i].getNoTab()) {
							if (Integer.parseInt(childs[i].getPropNV(103)) == thisgroup) {
								// The element is a candidate only when its value equals its group value
								if (Integer.parseInt(childs[i].getPropNV(104)) == Integer.parseInt(childs[i].getValueNV())) {
									return childs[i];
								}
							}
						}
					}
				}
			}
			i--;
		} //end while
		String v = nv.getValueNV();
		// Reversed from the forward case: a zero value stays on nv; null or non-zero leaves the
		// group.
		if (v != null && Integer.parseInt(v) == 0) {
			return nv;
		}
		return null; // means switch to the previous field anyhow
	}

	/**
	 * Returns the index of the next child element in group
	 */
	public static int getNextChildNV(Navigable nv, LocLinkedList cG, int i) {
		if (!nv.hasNextInGroupNV()) {
			return i;
		}
		if (nv.getNoGroupTab()) {
			return i;
		}
		Navigable bgc = null;
		int Return = i;
		int thisgroup = Integer.parseInt(nv.getPropNV(103));
		Integer.parseInt(nv.getPropNV(104));
		int bgcgroup;
		int bgcgroupvalue;
		bgcgroup = 1;
		bgcgroupvalue = -1;
		// Advances i over consecutive group members with the same group id; the result is the
		// first index beyond the group, or size+1.
		while (Return <= cG.size() && (bgc = (Navigable) cG.getIdxElement(Return)) != null &&
				bgc.hasNextInGroupNV()) {
			bgcgroup = Integer.parseInt(bgc.getPropNV(103));
			bgcgroupvalue = Integer.parseInt(bgc.getPropNV(104));
			if (bgcgroup != thisgroup) {
				break;
			} //end if
			Return++;
		} //end while
		return Return;
	}

	/**
	 * Returns the index of the previous child element in group
	 */
	public static int getPrevChildNV(Navigable nv, LocLinkedList cG, int i) {
		if (!nv.hasNextInGroupNV()) {
			return i;
		}
		if (nv.getNoGroupTab()) {
			return i;
		}
		Navigable bgc = null;
		int Return = i;
		int thisgroup = Integer.parseInt(nv.getPropNV(103));
		Integer.parseInt(nv.getPropNV(104));
		int bgcgroup;
		int bgcgroupvalue;
		bgcgroup = 1;
		bgcgroupvalue = -1;
		// Mirror of getNextChildNV: moves i down to the first index before the group, or 0.
		while (Return > 0 && (bgc = (Navigable) cG.getIdxElement(Return)) != null &&
				bgc.hasNextInGroupNV()) {
			bgcgroup = Integer.parseInt(bgc.getPropNV(103));
			bgcgroupvalue = Integer.parseInt(bgc.getPropNV(104));
			if (bgcgroup != thisgroup) {
				break;
			} //end if
			Return--;
		} //end while
		return Return;
	}

	/**
	 * Replaces all occurrences of a string into another string
	 * @param from string to analyse
	 * @param to string to be replaced
	 * @param newstr new substring
	 * @return modified string
	 */
	public static String strreplaceAll(String from, String to, String newstr) {

		if (to == null || to.length() == 0)
			return from;

		// Replacing from the end backward keeps earlier indices valid in ret while the search
		// still runs on the unchanged from.
		int idx = from.lastIndexOf(to);
		if (idx != -1) {
			StringBuffer ret = new StringBuffer(from);
			ret.replace(idx, idx + to.length(), newstr);
			while ((idx = from.lastIndexOf(to, idx - 1)) != -1) {
				ret.replace(idx, idx + to.length(), newstr);
			}
			from = ret.toString();
		}
		// After the replacement, each individual character of to, except newline and any at index
		// 0, is also stripped recursively from the result.
		StringTokenizer st = new StringTokenizer(to, to, true);
		if (st != null) {
			idx = 0;
			while (st.hasMoreTokens()) {
				String tk = st.nextToken();
				if (!tk.equals("\n") && from.lastIndexOf(tk) > 0) {
					from = strreplaceAll(from, tk, "");
				}
				idx++;
			} //end while
		} //end if

		return from;
	}

	/**
	 * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError with the
	 * original as its cause; any Throwable is rethrown unchanged through rethrow.
	 */
	static Class loadClass(String className) {
		try{
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException cnfe) {
				NoClassDefFoundError t = new NoClassDefFoundError();
				t.initCause(cnfe);
				throw t;
			}
		}catch(Throwable _jvm__throwable) {
			throw rethrow(_jvm__throwable);
		}
	}
	/**
	 * Sneaky rethrow: the unchecked cast to T lets a checked Throwable escape without a throws
	 * clause, and the declared RuntimeException return type lets callers write "throw
	 * rethrow(...)" so the compiler sees the path end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
	  throw (T)thrown;
	}
	
} //end class ScreenUtility
