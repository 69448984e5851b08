/*
 * Wraps an image loaded from a file path, an input stream, a byte array or a URL, and keeps both
 * the raw bytes and a remote image peer built by the GUI factory. Every byte-based constructor
 * ends in loadFromStream, which turns the bytes into a peer and records its type; the URL
 * constructor loads through the AWT toolkit instead. Copies made by clone point to their source
 * and read its bytes and reference count through it. destroy releases the peer only when the count
 * is zero or less; otherwise an original that holds bytes puts its peer aside, so a later clone()
 * can bring the same object back instead of copying it.
 */
package com.veltera.rts;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.RemoteImage;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.SerializableImage;
import com.veltera.gui.server.CobolGUIBitmap;
import com.veltera.gui.server.ScrFactory;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

public class FileImage implements Serializable, Handle, Cloneable {
	final public String rcsid = "$Id: FileImage.java,v 1.7 2008/10/16 12:09:09 devuser Exp $";

	private final String filePath;

	private byte[] imgStream; // raw image file bytes
	private URL fileUrl;
	private int imgType = 0; // type format
	private RemoteImage imagePeer; // remote peer
	/**
	 * Holds -1 until the id has been fetched from the peer.
	 */
	private int imagePeerId = -1; // cached id of the remote peer
	/**
	 * Peer set aside by destroy while references remain; clone() puts it back.
	 */
	private RemoteImage imagePeerDestroyed; // used for clone()
	private int imagePeerIdDestroyed = -1; // used for clone()
	private Image nativeImage;
	private CobolGUIBitmap guiBitmap;
	public int refCount; // number of external handlers
	/**
	 * Set only on copies made by clone(); getRefCount, setRefCount and getImgStream forward to it.
	 */
	private FileImage clonesource;

	private boolean destroyed;

	/**
	 * Creates an image representing the bitmap stored in the file named
	 * filePath.<br>
	 * If the file does not exist a BitmapNotFoundException is
	 * thrown.
	 */
	public FileImage(String filePath) throws BitmapNotFoundException {
		this.filePath = filePath;
		imagePeer = loadFromFile();
	}

	/**
	 * Creates an image representing the bitmap read from input stream.
	 */
	public FileImage(InputStream is, String filePath)
			throws BitmapNotFoundException {
		this.filePath = filePath;
		imagePeer = loadFromInputStream(is);
	}

	public FileImage(byte[] imgStream) throws BitmapNotFoundException {
		this.filePath = null;
		this.imgStream = imgStream;
		imagePeer = loadFromStream();
	}

	public FileImage(URL url) throws BitmapNotFoundException {
		this.filePath = url.toString();
		this.fileUrl = url;
		imagePeer = loadFromUrl();
	}

	/** Internal method called by the constructor. */
	private RemoteImage loadFromStream() {
		GuiFactory gf;
		// With no bytes, or when loadImage throws an IOException that is handed to
		// handleIOException, the method returns null, so the object exists without a peer and
		// getWidth and getHeight return 0.
		if (imgStream != null) {
			gf = ScreenUtility.getGuiFactory();
			try {
				RemoteImage Return = gf.loadImage(imgStream);
				if (Return != null)
					imgType = Return.getType();
				return Return;
			} catch (IOException _re) {
				ScreenUtility.handleIOException(_re);
			}
		}
		return null;
	}

	/** Internal method called by the constructor. */
	private RemoteImage loadFromFile() throws BitmapNotFoundException {
		// The trimmed path is resolved against the runtime's working directory, so relative names
		// follow chdir.
		java.io.File src = File.get(filePath.trim());
		if (src.exists()) {
			FileInputStream is;
			try {
				is = new FileInputStream(src);
				// The stream is closed inside loadFromInputStream once it has been read to the
				// end.
				return loadFromInputStream(is);
			} catch (FileNotFoundException e) {
				throw new BitmapNotFoundException(filePath);
			}
		} else
			throw new BitmapNotFoundException(filePath);
	}

	/** Internal method called by the constructor. */
	private RemoteImage loadFromInputStream(InputStream is) {
		int rc = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Read until the end of the stream; read errors are ignored and what was read is used.
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream; a return of 0 writes nothing and the loop goes on.
			while ((rc = is.read(buf)) >= 0)
				bos.write(buf, 0, rc);
			is.close();
		} catch (IOException ioex) {
		}
		imgStream = bos.toByteArray();
		return loadFromStream();
	}

	/** Internal method called by the constructor. */
	private RemoteImage loadFromUrl() throws BitmapNotFoundException {
		GuiFactory gf;
		nativeImage = Toolkit.getDefaultToolkit().getImage(fileUrl);
		// A peer is built only when prepareImage returns false; a null image or a true result
		// raises BitmapNotFoundException.
		if (nativeImage != null && !ScreenUtility.prepareImage(nativeImage)) {
			gf = ScreenUtility.getGuiFactory();
			try {
				RemoteImage Return = gf.loadImage(new SerializableImage(
						nativeImage));
				if (Return != null)
					imgType = Return.getType();
				return Return;
			} catch (IOException _re) {
				ScreenUtility.handleIOException(_re);
			}
		} else
			throw new BitmapNotFoundException(fileUrl.toString());
		return null;
	}

	public Image getNativeImage() {
		if (nativeImage == null)
			nativeImage = ScreenUtility.createImage(getImgStream(),
					new int[] { 0 }, true);
		return nativeImage;
	}

	public RemoteImage getImage() {
		return imagePeer;
	}

	public int getImageId() {
		try {
			// After destroy the peer is null, so the id stays -1.
			if (imagePeerId == -1 && imagePeer != null && !destroyed) {
				imagePeerId = imagePeer.getTheObjectId();
			}
			return imagePeerId;
		} catch (IOException _re) {
			ScreenUtility.handleIOException(_re);
			return -1;
		}
	}

	public byte[] getStream() {
		return getImgStream();
	}

	public int getWidth() {
		if (imagePeer != null)
			try {
				return imagePeer.getWidth();
			} catch (IOException _re) {
				ScreenUtility.handleIOException(_re);
			}
		return 0;
	}

	public int getHeight() {
		if (imagePeer != null)
			try {
				return imagePeer.getHeight();
			} catch (IOException _re) {
				ScreenUtility.handleIOException(_re);
			}
		return 0;
	}

	/** Free all objects associated with this FileImage. */
	public void destroy() {
		if (guiBitmap != null) {
			ScrFactory.getGUIEnviroment().destroy(guiBitmap);
		}
		try {
			// getRefCount reads the source's count for a clone. For example, an original with
			// refCount 2 that holds bytes keeps its peer and id here instead of destroying them.
			if (getRefCount() <= 0 && imagePeer != null) {
				imagePeer.destroy();
				imagePeerDestroyed = null;
				imagePeerIdDestroyed = -1;
			} else if (clonesource == null && imgStream != null) {
				imagePeerDestroyed = imagePeer;
				// The id is read before imagePeer is cleared below, while it can still be fetched.
				imagePeerIdDestroyed = getImageId();
			}
			imagePeer = null;
			imagePeerId = -1;
			clonesource = null;
			destroyed = true;
		} catch (IOException _re) {
			ScreenUtility.handleIOException(_re);
		}
	}

	public int type() {
		return 7;
	}

	public void setControl(CobolGUIBitmap bmp) {
		guiBitmap = bmp;
	}

	public String getFilePath() {
		return filePath;
	}

	public Object clone() {
		Object Return = null;
		// Revival case: an original destroyed with refCount 2 and a stored peer gets the peer
		// back, drops to refCount 1 and returns itself rather than a copy.
		if (refCount > 1 && destroyed && imgStream != null
				&& imagePeerDestroyed != null && imagePeerIdDestroyed >= 0) {
			Return = this;
			imagePeer = imagePeerDestroyed;
			imagePeerId = imagePeerIdDestroyed;
			refCount--;
			destroyed = false;
			imagePeerDestroyed = null;
			imagePeerIdDestroyed = -1;
		} else {
			try {
				// The shallow copy shares imagePeer; initClone then clears the bytes and count so
				// that the copy reads through its source.
				Return = super.clone();
				((FileImage) Return).initClone(this);
			} catch (CloneNotSupportedException _e) {
			}
		}
		return Return;
	}

	public void initClone(FileImage source) {
		imgStream = null;
		refCount = 0;
		clonesource = source;
	}

	public int getRefCount() {
		// For a chain of clones the call follows each source back to the first original.
		return (clonesource != null) ? clonesource.getRefCount() : refCount;
	}

	public void setRefCount(int count) {
		if (clonesource != null) {
			clonesource.setRefCount(count);
		} else
			refCount = count;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	private byte[] getImgStream() {
		return (clonesource != null) ? clonesource.getStream() : imgStream;
	}

	public FileImage getCloneSource() {
		return clonesource;
	}
}
