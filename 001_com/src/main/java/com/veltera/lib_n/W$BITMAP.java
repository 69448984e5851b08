/*
 * Performs bitmap display, load or destroy, chosen by the first numeric argument, and returns a
 * RETURN-CODE variable that this instance reuses across calls. Images are looked up first as
 * resources of the calling program's class, then as files by absolute path. Each source is cached
 * by its URL or path, with a reference count raised on every lookup. Load and display record the
 * image in VelteraSystem and put its handle in the result. Destroy lowers the count; at zero it
 * evicts the cache entry, clears the VelteraSystem slot if it holds this image or its clone
 * source, destroys the image and frees the handle.
 */
package com.veltera.lib_n;

import com.veltera.gui.server.BaseGUIControl;
import com.veltera.gui.server.CobolGUIBitmap;
import com.veltera.gui.server.CobolGUIEnvironment;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.BitmapNotFoundException;
import com.veltera.rts.File;
import com.veltera.rts.FileImage;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;

import java.io.InputStream;
import java.util.Hashtable;

public class W$BITMAP 
	implements VelteraCall,GuiDef,RuntimeErrorsNumbers
{
	public final String rcsid = "$Id: W$BITMAP.java,v 1.15 2009/03/03 15:06:57 marco Exp $";

	/**
	 * The return-code storage is an instance field, so each call overwrites the variable the
	 * previous call returned.
	 */
	Memory resultMem = Factory.getNotOptmzdMem(8);
	NumericVar RESULT = Factory.getVarBinary(resultMem,0,8,false,null,null,null,"RETURN-CODE",false,18,0,true,false,false);
	/**
	 * Maps a resolved resource URL or absolute file path to its shared FileImage. An entry is
	 * removed only when destroy brings its count to zero.
	 */
	private Hashtable cache = new Hashtable();
	
	public Object call(Object[] argv) 
	{
		CobolVar[] cobolArgs = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) 
		{
			cobolArgs[i] = (CobolVar) argv[i];
		}
		return call(cobolArgs);
	}
	
	private CobolVar call(CobolVar[] argv) 
	{
		if (argv != null && argv.length > 0 && argv[0] instanceof NumericVar)
		{
			switch (((NumericVar)argv[0]).integer())
			{
			// Needs operation, file name, row and column; fewer arguments yield -3.
			case WBITMAP_DISPLAY: 
				if ( argv.length>3 ) {
					String fileName = argv[1].toString().trim();
					float row = argv[2].tofloat();
					float col = argv[3].tofloat();
					
					try {
						
						// The class of the call object from peekCall(2) is the class the file name
						// is resolved against as a resource; without it the call fails with an
						// internal error.
						Object call = Factory.peekCall(2);
						if (call == null)
						{
							throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid call stack (build < 297?)");
						}
						FileImage img = get(call.getClass(), fileName);
						if (img!=null) {
							ObjectVar BITMAP_HANDLE = 
							  Factory.getVarObject(Factory.getNotOptmzdMem(4),0,4,false,null,null,null,"BITMAP_HANDLE",false,0,0,false,false,false);
							VelteraSystem.set(fileImageClass == null ? (fileImageClass = classForName("com.veltera.rts.FileImage")) : fileImageClass,img);
							BITMAP_HANDLE.setId(img);
							BITMAP_HANDLE.moveTo(RESULT);
							
							CobolGUIEnvironment screenManager = ScrFactory.getGUIEnviroment();
							// Display builds a temporary bitmap control sized to the image in
							// pixels and carrying its handle, and the image keeps a reference to
							// that control.
							BaseGUIControl bgc = 
								ScrFactory.getGUIBitmap(fileName,null).setStyle("TEMPORARY").setProp("BITMAP-HANDLE", BITMAP_HANDLE)
								.setOperationTime("DISPLAY").setLocation(row,col)
								.setLinesInPixel(img.getHeight()).setSizesInPixel(img.getWidth());
							img.setControl((CobolGUIBitmap)bgc);
							screenManager.display(bgc).endDisplay();
						}

					} catch (BitmapNotFoundException e) {
						RESULT.set(new CobolNum(WBERR_FILE_ERROR,0),false,false);
					}
				} else {
					RESULT.set(new CobolNum(-3L,0),false,false);
				}				
				break;
			
			case WBITMAP_DESTROY:
				if ( argv.length > 1 && argv[1] instanceof NumericVar) {
					Object id;
					// The handle may arrive as an object variable or as a numeric user handle.
					if (argv[1] instanceof ObjectVar)
						id = ((ObjectVar)argv[1]).getId();
					else
						id = UserHandles.getId(argv[1].toint());
					if (id instanceof FileImage && !((FileImage)id).isDestroyed()) {
						int rf = ((FileImage)id).getRefCount()-1;
						((FileImage)id).setRefCount(rf);
						if (rf == 0) {
							cache.remove(((FileImage)id).getFilePath());
							Object lastBitmap = VelteraSystem.get(fileImageClass == null ? (fileImageClass = classForName("com.veltera.rts.FileImage")) : fileImageClass);
							if (lastBitmap == id || lastBitmap == ((FileImage)id).getCloneSource())
								VelteraSystem.remove(fileImageClass == null ? (fileImageClass = classForName("com.veltera.rts.FileImage")) : fileImageClass);
							((FileImage)id).destroy();
							UserHandles.free(id);
						} else {
							// While other users remain, any image other than the cached instance
							// (a clone) is destroyed at once, and the cached one stays alive; the
							// handle is freed in both cases.
							if (cache.get(((FileImage)id).getFilePath()) != id)
								((FileImage)id).destroy();
							UserHandles.free(id);
						}
					}
				} else {
					RESULT.set(new CobolNum(0L,0),false,false);
				}
				break;
			
			case WBITMAP_LOAD:
				// With three arguments the third one's storage receives the handle; with two,
				// fresh storage is used.
				if ( argv.length==3 || argv.length==2 ) {

					String fileName = argv[1].toString().trim();
					ObjectVar BITMAP_HANDLE ;
					
					if (argv.length == 3) {
						BITMAP_HANDLE = Factory.getVarObject(argv[2],0,4,false,null,null,null,"BITMAP_HANDLE",false,0,0,false,false,false);
					} else {
						BITMAP_HANDLE = Factory.getVarObject(Factory.getNotOptmzdMem(4),0,4,false,null,null,null,"BITMAP_HANDLE",false,0,0,false,false,false);
					}
					
					try {
						Object call = Factory.peekCall(2);
						if (call == null)
						{
							throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid call stack (build < 297?)");
						}
						FileImage img = get(call.getClass(),fileName);
						if (img==null) {
							RESULT.set(new CobolNum(WBERR_NOT_BITMAP,0),false,false);
						} else {
							VelteraSystem.set(fileImageClass == null ? (fileImageClass = classForName("com.veltera.rts.FileImage")) : fileImageClass,img);	
							// The first user receives the cached instance itself and later users
							// receive clones, so each handle can be destroyed on its own.
							if (img.getRefCount()==1)
								BITMAP_HANDLE.setId(img);
							else
								BITMAP_HANDLE.setId((FileImage)img.clone());
							BITMAP_HANDLE.moveTo(RESULT);
						}
					} catch (BitmapNotFoundException e) {
						RESULT.set(new CobolNum(WBERR_FILE_ERROR,0),false,false);
					}
					
				} else {
					RESULT.set(new CobolNum(0L,0),false,false);
				}
				
				break;
			
			default:
				RESULT.set(new CobolNum(0L,0),false,false);

			}
		} else {
			RESULT.set(new CobolNum(0L,0),false,false);
		}
		return RESULT;
	}

	public void finalize() 
	{
	}

	public void perform(int from,int to)
	{
	}
	
	/**
	 * A static, lazily resolved class object for FileImage, used as the key into VelteraSystem and
	 * shared by all instances.
	 */
	static Class fileImageClass;
	/**
	 * Returns null, and caches nothing, when the source cannot be decoded into an image. Each
	 * successful lookup, new or cached, adds one to the count.
	 */
	private FileImage get(Class clazz,String fileName) {
		InputStream is = clazz.getResourceAsStream(fileName);
		FileImage Return;
		if (is == null) {
			fileName = File.get(fileName).getAbsolutePath();
			Return = (FileImage)cache.get((Object)fileName);
			if (Return == null) {
				Return = new FileImage(fileName);
				if (Return.getImage() != null) {
					cache.put((Object)fileName,(Object)Return);
					Return.setRefCount(Return.getRefCount()+1);
				} else {
					Return = null;
				}
			} else {
				Return.setRefCount(Return.getRefCount()+1);
			}
		} else {
			// The resource URL is the key, so the same name resolved through different classes can
			// map to different entries.
			fileName = clazz.getResource(fileName).toString();
			Return = (FileImage)cache.get((Object)fileName);
			if (Return == null) {
				Return = new FileImage(is, fileName);
				if (Return.getImage() != null) {
					cache.put((Object)fileName,(Object)Return);
					Return.setRefCount(Return.getRefCount()+1);
				} else {
					Return = null;
				}				
			} else {
				Return.setRefCount(Return.getRefCount()+1);
			}
		}
		return Return;
	}

	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A lookup failure becomes a NoClassDefFoundError that keeps the original exception as
			// its cause.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
