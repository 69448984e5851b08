/*
 * Implements DynamicFile by forwarding each call to a RemoteFile that the GUI factory supplies for
 * the class name held in clazz. open, build, remove, rename, sync and the transaction and version
 * methods call getFile first, so they create the remote handle if needed. The other methods use
 * theFile as it is, so they need one of those calls to have run first. Every IOException goes to
 * ScreenUtility.handleIOException, and the method then returns a fallback: 0, false, null or the
 * exception text.
 */
package com.veltera.io;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.RemoteFile;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.KeyDescription;

import java.io.IOException;

/**
 * Realizza l'emulazione di un file relative passando i
 * comandi a remoto .
 */
public class RemoteRelative 
  implements DynamicFile {
  public final String rcsid = "$Id: RemoteRelative.java,v 1.6 2008/09/10 12:01:21 devel Exp $"; 

  /**
   * This name is what getFile passes to getRemoteFile, so it decides which remote implementation
   * backs this object.
   */
  public static final String clazz = "com.veltera.io.DynamicRelative";
  /**
   * Stays null until getFile runs; isOpen and close check for null, but most other forwarding
   * methods dereference it directly.
   */
  private RemoteFile theFile;
  /**
   * The factory is looked up once, when the object is constructed, and reused for every later
   * getFile call.
   */
  GuiFactory gf = ScreenUtility.getGuiFactory();
  /**
   * Creates the remote handle at most once; later calls keep the existing one, so open after build
   * reuses the same RemoteFile.
   */
  private void getFile() throws IOException {
    if (theFile == null)
      theFile = gf.getRemoteFile(clazz);
  }
  public int open(String path,int openType, int lockType, 
      KeyDescription[] k,
      int maxRec, int minRec, int nKeys,
      int accessMode, boolean optional,boolean assignExt){ 
    try{
      //creo da zero il RemoteFile
      if ( assignExt )
        path = BaseFile.expandFileName(path);
      getFile();
      return theFile.open(path, openType,lockType, 
          maxRec, minRec,nKeys,
          accessMode, optional,assignExt);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    // Reached only after an IOException has been handled, so 0 here means failure rather than a
    // remote result.
    return 0;
  }

  public boolean isOpen(){
    // When nothing has been created yet, the answer is false without any remote round trip.
    if (theFile == null)
      return false;
    try{
      return theFile.isOpen();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return false;
  }

  public String getDescription() {
    try{
      return theFile.getDescription();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
      // On failure the caller gets the exception text as the description, not null.
      return ex.toString();
    }
  }
  public int getCobErrno() {
    try{
      return theFile.getCobErrno();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    // A transport failure reports error number 0, which cannot be told apart from a remote result
    // of 0.
    return 0;
  }
  public String getSysErrno() {
    try{
      return theFile.getSysErrno();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
      return ex.toString();
    }
  }
  public String getErrMsg() {
    try{
      return theFile.getErrMsg();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
      return ex.toString();
    }
  }
  
  /**
   * Without a remote handle it returns 1 (treated as already closed); a failed remote call returns
   * 0 instead.
   */
  public int close(){
    if (theFile != null){
      try{
        return theFile.close();
      }catch(IOException ex){
        ScreenUtility.handleIOException(ex);
      }
    } else {
      // Sicuramente è chiuso
      return 1;
    }
    return 0;
  }
  public int getNumKeys() {
    try{
      return theFile.getNumKeys();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
      return 0;
    }
  }
  public int getMaxRecordSize() {
    try{
      return theFile.getMaxRecordSize();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
      return 0;
    }
  }
  public int getMinRecordSize() {
    try{
      return theFile.getMinRecordSize();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
      return 0;
    }
  }
  public KeyDescription getKey(int keyNum) {
    try{
      return theFile.getKey(keyNum);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
      // Returns null when the remote key lookup fails, so callers must check for it.
      return null;
    }
  }
  public long getNumRecords() {
    try{
      return theFile.getNumRecords();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
      return 0;
    }
  }
  public void setCurrentRecord(long nRec) {
    try{
      theFile.setCurrentRecord(nRec);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
  }
  public long getCurrentRecord() {
    try{
      return theFile.getCurrentRecord();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public long read(
      //buffer di lettura contenente la key di lettura
      byte[] record,
      int offs,
      int keyNum, int lock){
    try{
      // The remote read returns its status, and the record content comes back separately through
      // getLastBuffer.
      long Return = theFile.read(record,offs, 
          keyNum, lock);
      // Copies record.length bytes into record starting at index 0, whatever offs is. If the last
      // buffer is shorter, System.arraycopy throws IndexOutOfBoundsException, which the
      // IOException handler does not catch.
      System.arraycopy(theFile.getLastBuffer(),0,record,0,record.length);
      return Return;
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public long read(
      //buffer di lettura contenente la key di lettura
      byte[] record,
      int offs,
      KeyDescription key, int lock){
    try{
      long Return = theFile.read(record,offs, 
          key, lock);
      // Same copy-back as the key-number variant, with the same length precondition on the last
      // buffer.
      System.arraycopy(theFile.getLastBuffer(),0,record,0,record.length);
      return Return;
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public long next(byte[] record,
      int offs,
      int lock){
    try{
      long Return = theFile.next(record,offs, lock);
      // next refreshes the caller's whole buffer from the remote side after each successful move
      // forward.
      System.arraycopy(theFile.getLastBuffer(),0,record,0,record.length);
      return Return;
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public long previous(
      byte[] record,
      int offs,
      int lock){
    try{
      long Return = theFile.previous(record,offs, lock);
      // previous copies back the same way, so the record array always mirrors the remote buffer
      // after a read.
      System.arraycopy(theFile.getLastBuffer(),0,record,0,record.length);
      return Return;
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public long start(
      //buffer di lettura contenente la key di lettura
      byte[] record, 
      int offs,
      int keyNum, int smax, 
      //tipo di operazione (==,<,>,<=,>=,first,last)
      int mode){
    try{
      // Unlike the read methods, start copies no buffer back; only the remote status is returned,
      // and record keeps what the caller put in it.
      return theFile.start(record,offs, 
          keyNum, smax,  mode);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public long start(
      //buffer di lettura contenente la key di lettura
      byte[] record, 
      int offs,
      KeyDescription key, int smax, 
      //tipo di operazione (==,<,>,<=,>=,first,last)
      int mode){
    try{
      return theFile.start(record,offs, 
          key, smax,  mode);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  /**
   * Sends size bytes from offs to the remote file; the lock flag is passed along as given.
   */
  public long write(byte[] record,int offs, int size,boolean lock){
    try{
      return theFile.write(record,offs, size,lock);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public long rewrite(byte[] record,int offs, int size,boolean lock){
    try{
      return theFile.rewrite(record,offs, size,lock);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  /**
   * Only the record and offset go over; the remote side decides which record to remove.
   */
  public long delete(byte[] record,int offs){
    try{
      return theFile.delete(record,offs);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  /**
   * Releases whatever the remote side holds; returns 0 if the call could not be made.
   */
  public int unlock(){
    try{
      return theFile.unlock();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  
  //crea il file
  public int build(
      String path, 
      //descrizione per il file
      String comment, 
      //blocking factor
      int blockingFactor, 
      // Preallocate and extension parameters
      int preAllocate, int extensionFactor, 
      // Compression and encryption parameters
      int compressionFactor, int ecryptionFlag, 
      // Record size hint
      int maxRecordSize, int minRecordSize, 
      // Chiavi
      KeyDescription[] keys, 
      // Collating sequence crittograpfia
      byte[] collating,
      //true indica se bisogna fare 
      //l'assegnamento dell'external name
      boolean assignExt){
    // Works like open: the path is expanded first when assignExt is set, then the handle is
    // created, so build can be the first call on a fresh object.
    try{
      //creo da zero il RemoteFile
      if ( assignExt )
        path = BaseFile.expandFileName(path);
      getFile();
      return theFile.build(path, 
          comment, 
          //blocking factor
          blockingFactor, 
          // Preallocate and extension parameters
          preAllocate, extensionFactor, 
          // Compression and encryption parameters
          compressionFactor, ecryptionFlag, 
          // Record size hint
          maxRecordSize, minRecordSize, 
          // Chiavi
          keys, 
          // Ulterior opzioni
          collating, assignExt);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  //elimina il file con nome name
  public int remove(String name){
    // Creates the handle first, so a file can be removed without opening this object.
    try{
      //creo da zero il RemoteFile
      getFile();
      return theFile.remove(name);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }

  //RENAME: rinomina il file
  public int rename(String name, String newName){
    // The names go to the remote side as given, with no external-name expansion, unlike open and
    // build.
    try{
      //creo da zero il RemoteFile
      getFile();
      return theFile.rename(name, newName);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }


//Sincronizza il file su disco
  public void sync(int mode) {
    // sync has no return value, so a transport failure is visible only through the exception
    // handler.
    try{
      //creo da zero il RemoteFile
      getFile();
      theFile.sync(mode);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
  }
  /**
   * begin, commit, rollback, recover and inTransaction each call getFile first, so they can run
   * before any open.
   */
  public int begin() {
    try{
      //creo da zero il RemoteFile
      getFile();
      return theFile.begin();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public int commit(int ctx) {
    try{
      //creo da zero il RemoteFile
      getFile();
      return theFile.commit(ctx);
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public int rollback() {
    try{
      //creo da zero il RemoteFile
      getFile();
      return theFile.rollback();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public int recover() {
    try{
      //creo da zero il RemoteFile
      getFile();
      return theFile.recover();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return 0;
  }
  public boolean inTransaction() {
    try{
      //creo da zero il RemoteFile
      getFile();
      return theFile.inTransaction();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
    }
    return false;
  }
  /**
   * On failure the exception text is returned in place of a version string.
   */
  public String getVersion() {
    try{
      //creo da zero il RemoteFile
      getFile();
      return theFile.getVersion();
    }catch(IOException ex){
      ScreenUtility.handleIOException(ex);
      return ex.toString();
    }
  }

  /**
   * Always reports false; no remote call is made for this query.
   */
  public boolean isKeySelectedByNum(){return false;}
}
