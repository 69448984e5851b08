/*
 * Dispatches on the op code in the first argument to display a temporary bitmap at a row and
 * column, to load a bitmap into a handle, or to destroy a handle. Display and load both go through
 * get, which shares one FileImage per path through a cache and raises its reference count; destroy
 * lowers that count. The last bitmap loaded or displayed is also stored in VelteraSystem under the
 * FileImage class, and it is cleared when that image is finally released. Each outcome is written
 * to RESULT, one 8-byte binary field reused across calls on the same instance.
 */
package com.veltera.lib;

import com.veltera.gui.server.BaseGUIControl;
import com.veltera.gui.server.CobolGUIBitmap;
import com.veltera.gui.server.CobolGUIEnvironment;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.BitmapNotFoundException;
import com.veltera.rts.Factory;
import com.veltera.rts.File;
import com.veltera.rts.FileImage;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;

import java.io.InputStream;
import java.util.Hashtable;

public class W$BITMAP implements VelteraCall, GuiDef, RuntimeErrorsNumbers {
 public final String rcsid="$Id: W$BITMAP.java,v 1.15 2009/03/03 15:06:57 jdoe Exp $";
 byte[] resultBytes=Factory.getMem(8);
 NumericVar RESULT=null;
 public W$BITMAP() {
  // RESULT is laid over resultBytes as an 18-digit binary RETURN-CODE, so each call returns the
  // same variable with a new value.
  RESULT=Factory.getVarBinary(resultBytes,0,8,false,null,null,null,"RETURN-CODE",false,18,0,true,false,false);
 }
private Hashtable cache;

public Object call(Object[] argv) {
 CobolVar[] argv2 = new CobolVar[argv.length];
 for (int i = 0; i < argv.length; i++) {
  argv2[i] = (CobolVar) argv[i];
 }
 return call(argv2);
}
private CobolVar call(CobolVar[] argv) {
 // The cache is created on first call and belongs to this instance, so sharing and reference
 // counts only span calls made through the same object.
 if (cache == null) {
  cache = new Hashtable();
 }
 if (argv!=null&&argv.length>0&&argv[0] instanceof NumericVar) {
  switch (((NumericVar)argv[0]).integer()) {
  case WBITMAP_DISPLAY: // load and display a temporary bitmap
   if (argv.length>3) {
    String fileName=argv[1].toString().trim();
    float row=argv[2].tofloat();
    float col=argv[3].tofloat();
    try {
     // The call object two frames up gives the class whose resources get searches first; without
     // it the call fails with an internal error.
     Object call=Factory.peekCall(2);
     if(call==null) {
      throw new VelteraRuntimeException(
       RTE_INTERNAL_ERROR,"Invalid call stack (build < 297?)");
     }
     FileImage img=get(call.getClass(),fileName);
     if (img!=null) {
      ObjectVar BITMAP_HANDLE = Factory.getVarObject(new byte[4], 0, 4 ,false,
       null, null, null,"BITMAP_HANDLE", false, 0,0, false, false, false);
      VelteraSystem.set((fileImageClass==null?fileImageClass=
       classForName("com.veltera.rts.FileImage"):fileImageClass),img);
      BITMAP_HANDLE.setId(img);
      // The handle value is copied into RESULT, so the caller gets the new bitmap handle as the
      // return code.
      BITMAP_HANDLE.moveTo(RESULT);
      CobolGUIEnvironment screenManager = ScrFactory.getGUIEnviroment();
      // The temporary bitmap control is sized in pixels from the image height and width, and
      // setControl links the image back to the control it is shown in.
      BaseGUIControl bgc = ScrFactory.getGUIBitmap(fileName, null).setStyle(
       "TEMPORARY").setProp("BITMAP-HANDLE", BITMAP_HANDLE).setOperationTime(
       "DISPLAY").setLocation(row, col).setLinesInPixel(img.getHeight()).
       setSizesInPixel(img.getWidth());
      img.setControl((CobolGUIBitmap)bgc);
      screenManager.display(bgc).endDisplay();
     }
    }
    catch (BitmapNotFoundException ex) {
     RESULT.set(new CobolNum(WBERR_FILE_ERROR,0),false,false);
    }
   }
   else {
    // Fewer than four arguments for display give -3; a missing file gives WBERR_FILE_ERROR.
    RESULT.set(new CobolNum(-3L,0),false,false);
   }
   break;
  case WBITMAP_DESTROY: // release a bitmap handle
   // An ObjectVar carries the image itself, while any other numeric value is treated as an integer
   // user handle to look up.
   if (argv.length>1&&argv[1] instanceof NumericVar) {
    Object id;
    if (argv[1] instanceof ObjectVar) {
     id = ((ObjectVar)argv[1]).getId();
    }
    else {
     id = UserHandles.getId(argv[1].toint());
    }
    if (id instanceof FileImage && !((FileImage)id).isDestroyed()) {
     // Example: a path loaded twice has a count of 2, and the first destroy drops it to 1 and only
     // frees that handle; the second reaches 0, which evicts the path from the cache and destroys
     // the image.
     int rf = ((FileImage)id).getRefCount() - 1;
     ((FileImage)id).setRefCount(rf);
     if (rf == 0) {
      cache.remove(((FileImage)id).getFilePath());
      Object lastBitmap = VelteraSystem.get((fileImageClass==null?fileImageClass=
       classForName("com.veltera.rts.FileImage"):fileImageClass));
      if (lastBitmap == id || lastBitmap == ((FileImage)id).getCloneSource()) {
       VelteraSystem.remove((fileImageClass==null?fileImageClass=
        classForName("com.veltera.rts.FileImage"):fileImageClass));
      }
      ((FileImage)id).destroy();
      UserHandles.free(id);
     }
     else {
      // A cloned handle is not the cached instance, so the clone is destroyed now while the shared
      // image stays cached for other holders.
      if (cache.get(((FileImage)id).getFilePath()) != id) {
       ((FileImage)id).destroy();
      }
      UserHandles.free(id);
     }
    }
   }
   else {
    RESULT.set(new CobolNum(0L,0),false,false);
   }
   break;
  case WBITMAP_LOAD: // load a bitmap into a handle
   // With three arguments the handle is written into the caller's third argument; with two it only
   // reaches RESULT.
   if ((argv.length==3||argv.length==2)) {
    String fileName=argv[1].toString().trim();
    ObjectVar BITMAP_HANDLE;
    if (argv.length==3) {
     BITMAP_HANDLE = Factory.getVarObject(argv[2], 0, 4 ,
      false , null, null, null,"BITMAP_HANDLE", false,
      0,0, false, false, false);
    }
    else {
     BITMAP_HANDLE = Factory.getVarObject(new byte[4], 0, 4 ,
      false , null, null, null,"BITMAP_HANDLE", false,
      0,0, false, false, false);
    }
    try {
     Object call=Factory.peekCall(2);
     if(call==null) {
      throw new VelteraRuntimeException(
       RTE_INTERNAL_ERROR,"Invalid call stack (build < 297?)");
     }
     FileImage img=get(call.getClass(),fileName);
     if (img!=null) {
      VelteraSystem.set((fileImageClass==null?fileImageClass=
       classForName("com.veltera.rts.FileImage"):fileImageClass),img);
      // A count of 1 means the first load, which hands out the cached image itself; later loads
      // get a clone, so each handle can be destroyed separately.
      if (img.getRefCount() == 1) {
       BITMAP_HANDLE.setId(img);
      }
      else {
       BITMAP_HANDLE.setId((FileImage)img.clone());
      }
      BITMAP_HANDLE.moveTo(RESULT);
     }
     else {
      // get returns null when the file is found but does not decode to an image.
      RESULT.set(new CobolNum(WBERR_NOT_BITMAP,0),false,false);
     }
    }
    catch (BitmapNotFoundException ex) {
     RESULT.set(new CobolNum(WBERR_FILE_ERROR,0),false,false);
    }
   }
   else {
    RESULT.set(new CobolNum(0L,0),false,false);
   }
   break;
  default:
   RESULT.set(new CobolNum(0L,0),false,false);
  }
 }
 else {
  RESULT.set(new CobolNum(0L,0),false,false);
 }
 return RESULT;
}
public void finalize() { }
public void perform(int begin, int end) { }
// a resource next to the calling class is preferred over a file on disk
private FileImage get(Class clazz, String fileName) {
 // Entries are keyed by absolute file path or by resource URL, and each successful lookup adds one
 // to the count; an image that fails to decode is neither cached nor counted.
 FileImage Return;
 InputStream is = clazz.getResourceAsStream(fileName);
 if (is == null) {
  fileName = File.get(fileName).getAbsolutePath();
  Return = (FileImage)cache.get(fileName);
  if (Return == null) {
   Return = new FileImage(fileName);
   if (Return.getImage() != null) {
    cache.put(fileName, Return);
    Return.setRefCount(Return.getRefCount() + 1);
   }
   else {
    Return = null;
   }
  }
  else {
   Return.setRefCount(Return.getRefCount() + 1);
  }
 }
 else {
  fileName = clazz.getResource(fileName).toString();
  Return = (FileImage)cache.get(fileName);
  if (Return == null) {
   Return = new FileImage(is, fileName);
   if (Return.getImage() != null) {
    cache.put(fileName, Return);
    Return.setRefCount(Return.getRefCount() + 1);
   }
   else {
    Return = null;
   }
  }
  else {
   Return.setRefCount(Return.getRefCount() + 1);
  }
 }
 return Return;
}

/**
 * Resolved on first use by classForName and then reused as the VelteraSystem key.
 */
static Class fileImageClass;

static Class classForName(String className)  {
 try {
  return Class.forName(className) ;
 } catch (ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
}

}
