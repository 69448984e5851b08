/*
 * Server-side list box control that turns COBOL property sets into calls on its peer, buffering
 * some values and skipping repeats. Single values enter through componentsetProp(ICobolVar...),
 * which first flushes any buffered multi-valued property (data columns, display columns,
 * alignment, separation, dividers) other than the one being set. It then stores the value locally,
 * forwards it, or appends it to that property's buffer. Buffers go out through sendVectorValues to
 * the String or String[] overload of controlPeersetProp, which consult the clsent records of what
 * was last sent to decide whether a peer call is needed. Any real send sets propsent, which
 * controlPeerdisplayProp later consumes to queue a display-properties parameter.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IPicN;
import com.veltera.rts.IPicNumEdit;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class CobolGUIListBox extends PlainTextControl 
{
  public final String rcsid="$Id: CobolGUIListBox.java,v 1.24 2009/02/20 15:32:37 devuser Exp $";

  /**
   * Contains the cobol termination value of the control
   */
  int terminationValue = 0;
  
  /**
   * Contains the cobol exception value of the control
   */
  int exceptionValue = 0;

  /**
   * Buffers that collect consecutive values of one multi-valued property until a flush; the array
   * overload of controlPeersetProp empties them after comparing, and each single-value send
   * empties them too.
   */
  private Vector displayColumns = null;
  private Vector dataColumns = null;
  private Vector alignment = null;
  private Vector separation = null;
  private Vector dividers = null;
  /**
   * Pending flags, true while the matching buffer holds values that sendData has not yet flushed.
   */
  private boolean isdisplaycolumns = false;
  private boolean isdatacolumns = false;
  private boolean isalignment = false;
  private boolean isseparation = false;
  private boolean isdividers = false;
  /**
   * Records of what was last sent to the peer for each multi-valued property; null means nothing
   * is on record, and a clearing value (blank, 0 or -1 depending on the property) resets them to
   * null.
   */
  private Vector clsentDISPLAY_COLUMNS = null;
  private Vector clsentDATA_COLUMNS = null;
  private Vector clsentALIGNMENT = null;
  private Vector clsentSEPARATION = null;
  private Vector clsentDIVIDERS = null;
  /**
   * Last mass-update and sort-order values sent; -1 means none sent yet, which controlPeergetProp
   * reports as 0.
   */
  private int clsentMASS_UPDATE = -1;
  private int clsentSORT_ORDER = -1;
  /**
   * Set whenever a value actually goes to the peer; controlPeerdisplayProp clears it after queuing
   * the display-properties parameter.
   */
  private boolean propsent = false;

  /**
   * Contains the list of the properties words
   */
  static final Vector listBoxPropertiesWords;

  /**
   * The order of this list matters because getPropName maps property ids to 1-based positions in
   * it, e.g. position 1 is MASS-UPDATE and position 16 is THUMB-POSITION.
   */
  static
  {
    listBoxPropertiesWords = new Vector();
    listBoxPropertiesWords.addElement("MASS-UPDATE");
    listBoxPropertiesWords.addElement("INSERTION-INDEX");
    listBoxPropertiesWords.addElement("DATA-COLUMNS");
    listBoxPropertiesWords.addElement("DISPLAY-COLUMNS");
    listBoxPropertiesWords.addElement("QUERY-INDEX");
    listBoxPropertiesWords.addElement("ALIGNMENT");
    listBoxPropertiesWords.addElement("SEPARATION");
    listBoxPropertiesWords.addElement("DIVIDERS");
    listBoxPropertiesWords.addElement("SORT-ORDER");
    listBoxPropertiesWords.addElement("ITEM-TO-ADD");
    listBoxPropertiesWords.addElement("RESET-LIST");
    listBoxPropertiesWords.addElement("ITEM-TO-DELETE");
    listBoxPropertiesWords.addElement("SEARCH-TEXT");
    listBoxPropertiesWords.addElement("SELECTION-INDEX");
    listBoxPropertiesWords.addElement("ITEM-VALUE");
    listBoxPropertiesWords.addElement("THUMB-POSITION");
  }

  /**
   * Public constructor
   * @param n the name of the control
   * @param parent the parent form
   * @param env the program environment
   */
  public CobolGUIListBox(String n,ICobolVar parent,CobolGUIEnvironment env)
  {
    super(n,parent,env);
    // Marks the control as a list box peer that takes input and generates events, which the
    // superclass uses when handling it.
    controlPeerType = LIST_BOX;                                 
    isInputField = true;                                                  
    isEventGenerator = true;                                                       
  }

  /**
   * Called immediately before the control is displayed.
   * @exception IOException
   */
  protected void componentDisplayProp()
    throws IOException
  {
    // Pushes every non-empty buffer before display, then queues the display-properties parameter
    // only if propsent was set by one of these sends or an earlier one.
    sendVectorValues(dataColumns,63);
    sendVectorValues(displayColumns,67);
    sendVectorValues(alignment,2);
    sendVectorValues(separation,217);
    sendVectorValues(dividers,71);
    controlPeerdisplayProp();
  }
  
  // Flushes the pending multi-valued properties other than the one being set
  private String sendData(int key, boolean sendhide) {
      // Each flushed buffer overwrites Return, so the result is that of the last property flushed,
      // or "0" when none was pending. Skipping the key being set lets consecutive sets of the same
      // property keep accumulating in its buffer.
      String Return = "0";
      if (isdisplaycolumns && key != ParamsValues.A_DISPLAY_COLUMNS) {
          Return = sendVectorValues(displayColumns,67);
          isdisplaycolumns = false;
      }
      if (isdatacolumns && key != ParamsValues.A_DATA_COLUMNS) {
          Return = sendVectorValues(dataColumns,63);
          isdatacolumns = false;
      }
      if (isdividers && key != ParamsValues.A_DIVIDERS) {
          Return = sendVectorValues(dividers,71);
          isdividers = false;
      }
      if (isalignment && key != ParamsValues.A_ALIGNMENT) {
          Return = sendVectorValues(alignment,2);
          isalignment = false;
      }
      if (isseparation && key != ParamsValues.A_SEPARATION) {
          Return = sendVectorValues(separation,217);
          isseparation = false;
      }
      return Return;
  }

  /**
   * One buffered value goes through the String overload, which merges it into the sent record; two
   * or more go as one array through componentsetProp. Only the single-value path returns the
   * peer's result, otherwise "0"; null or empty buffers send nothing.
   */
  private String sendVectorValues(Vector vect, int propname) {
      String Return = "0";
      if (vect != null && vect.size() > 0) {
          if (vect.size() == 1) {
              try {
                  Return = controlPeersetProp(propname,(String)vect.elementAt(0),0,false);
              } catch (IOException ioe) {
                  ScreenUtility.handleIOException(ioe);
              }    
          }
          else {
              String [] dc = new String[vect.size()];
              vect.toArray(dc);
              componentsetProp(propname, dc, false);
          }
      }
      return Return;
  }

  /**
   * Array form used for multi-valued properties; an I/O failure is reported through ScreenUtility
   * and the result stays "0".
   */
  protected String componentsetProp(int key,String[] values,boolean haveGiving)
  {
      String Return = "0";
      try 
      {
          Return = controlPeersetProp(key,values,haveGiving);
      }
      catch(IOException ioe)
      {
          ScreenUtility.handleIOException(ioe);
      }
      return Return;
  }

  protected String componentsetProp(int key,ICobolVar valCV,int length,boolean haveGiving)
  {
      String Return = "0";
      try {
          // Flushing first means a run such as DATA-COLUMNS 1, 3, 5 followed by ALIGNMENT collects
          // [1,3,5] in dataColumns and sends them together when ALIGNMENT arrives; for buffered
          // keys the result stays that of the flush.
          Return = sendData(key,false);
          switch (key) {
          case ParamsValues.A_EXCEPTION_VALUE:
              // Exception and termination values stay local for controlClicked and
              // controlPeergetProp; the 0x100 bit is set in the inherited styleoneset and "1" is
              // returned without calling the peer.
              exceptionValue = valCV.toint();
              styleoneset |= 0x100;
              Return = "1";
              break;

          case ParamsValues.A_TERMINATION_VALUE:
              terminationValue = valCV.toint();
              styleoneset |= 0x100;
              Return = "1";
              break;

          case ParamsValues.A_ITEM_TO_ADD:
          case ParamsValues.A_ITEM_VALUE:
              // Numeric-edited items go as trimmed display text, PIC N items as the variable
              // itself, and any other item as a copy of its first getLength() bytes.
              if (valCV instanceof IPicNumEdit) {
                  Return = controlPeersetProp(key,valCV.toString().trim(),length,haveGiving);
              } else {
                  if (valCV instanceof IPicN) {
                      Return = controlPeersetProp(key,valCV,length,haveGiving);
                  } else {
                      byte[] buf = new byte[valCV.getLength()];
                      System.arraycopy(valCV.getBytes(), 0, buf, 0, buf.length);
                      Return = controlPeersetProp(key, buf, length);                   
                  }
              }
              break;
          case ParamsValues.A_DATA_COLUMNS:
              // These five properties are only buffered here; they reach the peer on the next
              // flush by sendData or at display through componentDisplayProp.
              isdatacolumns = true;
              if (dataColumns == null)
                  dataColumns = new Vector();
              dataColumns.add(valCV.toString());
              break;
          case ParamsValues.A_DISPLAY_COLUMNS:
              isdisplaycolumns = true;
              if (displayColumns == null)
                  displayColumns = new Vector();
              displayColumns.add(valCV.toString());
              break;
          case ParamsValues.A_ALIGNMENT:
              isalignment = true;
              if (alignment == null)
                  alignment = new Vector();
              alignment.add(valCV.toString());
              break;
          case ParamsValues.A_DIVIDERS:
              isdividers = true;
              if (dividers == null)
                  dividers = new Vector();
              dividers.add(valCV.toString());
              break;
          case ParamsValues.A_SEPARATION:
              isseparation = true;
              if (separation == null)
                  separation = new Vector();
              separation.add(valCV.toString());
              break;
          default:
              // Any other key is forwarded with the variable unchanged.
              Return = controlPeersetProp(key,valCV,length,haveGiving);
              break;
          }
      }
      catch(IOException ioe) {
          ScreenUtility.handleIOException(ioe);
      }
      return Return;
  }

  protected void componentsetStyle(String style)
    throws IOException
  {
    controlPeersetStyle(style);
  }

  protected String getPropName(int propId)
  {
    // Ids up to 11 shift down by 2, so 3 gives MASS-UPDATE and 11 gives SORT-ORDER; 4097-4100
    // become 10-13 and 4103-4105 become 14-16. Ids 12 to 16 are not shifted and index the list
    // directly, while ids of 2 or less, 17 to 4096, 4101, 4102 and above 4105 yield "".
    String Return = "";
    
    // Map the property ids onto 1-based positions in listBoxPropertiesWords
    if(propId <= 11)
      propId -= 2;
    
    if(propId >= 4097 && propId <= 4100)
      propId -= 4087;
    
    if(propId >= 4103 && propId <= 4105)
      propId -= 4089;
      
    if(propId > 0 && propId <= CobolGUIListBox.listBoxPropertiesWords.size())
      Return = (String)CobolGUIListBox.listBoxPropertiesWords.elementAt(propId - 1);
    return Return;
  }

  protected String[] getStyleName(int style)
  {
    return super.getStyleName(style);
  }

  protected int getStyleNumber(String s)
  {
    // Matching ignores case; each listed name gives a distinct power of two from 1 to 16384, and
    // any other name is resolved by the superclass.
    if(s.equalsIgnoreCase("UNSORTED"))
    		return 1;
    if(s.equalsIgnoreCase("NO-BOX"))
  			return 2;
    if(s.equalsIgnoreCase("BOX"))
    		return 4;
    if(s.equalsIgnoreCase("NOTIFY-DBLCLICK"))
    		return 256;
    if(s.equalsIgnoreCase("NOTIFY-SELCHANGE"))
    		return 512;
    if(s.equalsIgnoreCase("PAGED"))
        return 1024;
    if(s.equalsIgnoreCase("UPPER"))
        return 2048;
    if(s.equalsIgnoreCase("LOWER"))
        return 4096;
    if(s.equalsIgnoreCase("NO-SEARCH"))
        return 8192;
    if(s.equalsIgnoreCase("PAGED-BTN-1"))
        return 16384;
    return super.getStyleNumber(s);
  }

  /**
   * Returns the cobol termination value of the trigger field
   * @return the cobol termination value of the trigger field
   */
  protected int getTerminationValue()
  {
    return terminationValue;
  }              
  /**
   * Returns the cobol exception value of the trigger field
   * @return the cobol exception value of the trigger field
   */
  protected int getExceptionValue()
  {
    return exceptionValue;
  }              

  protected void initialize() {
      super.initialize();
  }
  
  public CobolRecordAccept controlClicked(CobolRecordAccept cra)
  {
    // Returns null for any event type other than 18. The item index from event data 2 is narrowed
    // to short, so larger values wrap. A positive exceptionValue takes precedence; with only a
    // termination value the record is routed through parentWindow.tubo along with that value,
    // otherwise a plain W_EVENT record is returned.
    CobolRecordAccept Return = null;

    //Only event type 18 produces a record
    if(cra.getEventType() == 18)
    {
      //Get the item index
      short eventdata1 = (short)cra.getEventData2();
      if(exceptionValue > 0) 
        Return = new CobolRecordAccept(5,GuiDef.W_EVENT,5,
                                       this,eventdata1,0, true, true);
      else
        if(terminationValue > 0) 
          Return = parentWindow.tubo(9,this,true, 
                                     new CobolRecordAccept(5,GuiDef.W_EVENT,
                                                           5, this,eventdata1,0, false, false), 
                                    terminationValue, true, false);
        else      
          Return = new CobolRecordAccept(5,GuiDef.W_EVENT,5,
                                         this,eventdata1,0, true, true);
            

    }
    return Return;
  }

  void controlPeerdisplayProp() throws IOException {
      // Does nothing unless a send happened since the last call; when parameters are being
      // collected (loadparams) it queues a P_C_DISPLAY_PROP element on paramCS, otherwise it only
      // prints a message to standard output.
      if(propsent)
        {
          propsent = false;
      if(loadparams)
      {
          paramCS.addElement(new ParamVElement(ParamsValues.P_C_DISPLAY_PROP));
      }
      else
        System.out.println("ATTENZIONE controlPeer.displayProp();");
        }
    }

  /**
   * Compares the buffer with the last-sent record and sends only if they differ, storing a clone
   * as the new record, then empties the buffer either way, so an identical list costs no peer
   * call.
   */
  String controlPeersetProp(int key,String[] values,boolean haveGiving) throws IOException {
      String Return = "0";
      boolean send = false;
      boolean sendint = false;
      switch (key) {
      case ParamsValues.A_ALIGNMENT:
          // Alignment is sent as text when changed, while the four other properties go through the
          // integer conversion below.
          if (clsentALIGNMENT == null || !clsentALIGNMENT.equals(alignment))
          {
              clsentALIGNMENT = (Vector)alignment.clone();
              send = true;
          }
          alignment.removeAllElements();
          break;
      case ParamsValues.A_DATA_COLUMNS:
          if (clsentDATA_COLUMNS == null || !clsentDATA_COLUMNS.equals(dataColumns))
          {
              clsentDATA_COLUMNS = (Vector)dataColumns.clone();
              sendint = true;
          }
          dataColumns.removeAllElements();
          break;
      case ParamsValues.A_DISPLAY_COLUMNS:
          if (clsentDISPLAY_COLUMNS == null || !clsentDISPLAY_COLUMNS.equals(displayColumns))
          {
              clsentDISPLAY_COLUMNS = (Vector)displayColumns.clone();
              sendint = true;
          }
          displayColumns.removeAllElements();
          break;
      case ParamsValues.A_DIVIDERS:
          if (clsentDIVIDERS == null || !clsentDIVIDERS.equals(dividers))
          {
              clsentDIVIDERS = (Vector)dividers.clone();
              sendint = true;
          }
          dividers.removeAllElements();
          break;
      case ParamsValues.A_SEPARATION:
          if (clsentSEPARATION == null || !clsentSEPARATION.equals(separation))
          {
              clsentSEPARATION = (Vector)separation.clone();
              sendint = true;
          }
          separation.removeAllElements();
          break;
      default:
          send = true;
          break;
      }
      // Each value is parsed as a float with comma as decimal point and truncated, e.g. "12,7"
      // becomes 12; if any value fails to parse, the whole list is sent as the original strings
      // instead.
      if (sendint)
      {
          propsent = true;
          int [] nc = new int[values.length];
          boolean error = false;
          int intValue = -1;
          for (int i = 0; !error && i < values.length; i++) {
              try {
                  intValue = (int)Float.parseFloat(values[i].replace(',','.'));
              }
              catch(NumberFormatException e) {
                  error = true;
              }
              if (!error)
                  nc[i] = intValue;
          }
          if (!error)
              super.controlPeersetProp(key,nc);        
          else
              super.controlPeersetProp(key,values,haveGiving);        
      } else if (send)
      {
        propsent = true;
        super.controlPeersetProp(key,values,haveGiving);        
      }
      return Return;
  }
  
  /**
   * Sets a property value of the control
   * @param key the property key
   * @param value the String value of the property
   * @param length the length of the property
   * @param haveGiving whether the caller expects a returned value
   * @return the result of the peer call, or "0" when nothing is sent
   * @exception IOException
   */
  public String controlPeersetProp(int key,String value,int length, boolean haveGiving)
      throws IOException
      {
      // Parses the value once up front; a non-numeric value sets error, which makes the numeric
      // properties below ignore it but does not affect alignment or the default case.
      int intValue = -1;
      boolean error = false;
      boolean send = false;
      boolean sendint = false;
      String Return = "0";
      
      try 
      {
          intValue = (int)Float.parseFloat(value.replace(',','.'));
      }
      catch (NumberFormatException e) {
          error = true;
      }
      
      switch(key)
      {

      case ParamsValues.A_ALIGNMENT:
          // A blank alignment clears the record and sends only if something was on record; any
          // other value is appended, so the record grows with each non-blank alignment set.
          if (value.equalsIgnoreCase(" ") || value.trim().length() == 0) 
          {
              if (clsentALIGNMENT != null)
              {
                  clsentALIGNMENT = null;
                  sendint = true;
              }
          }
          else 
          {
              if (clsentALIGNMENT == null)
                  clsentALIGNMENT = new Vector();
              clsentALIGNMENT.addElement(value);
              sendint = true;
          }
          if (alignment != null)
              alignment.removeAllElements();
          break;
      case ParamsValues.A_DATA_COLUMNS:
          // Zero clears the record. Otherwise the record is kept in ascending order: a value
          // already present sends nothing, a value smaller than some entry is inserted before it
          // and the method returns without a peer call, and a value larger than all is appended
          // and sent. With record [5,10], 7 gives [5,7,10] unsent, 12 gives [5,10,12] sent, and 10
          // changes nothing.
          if (!error)
          {
              if (intValue == 0) 
              {
                  if (clsentDATA_COLUMNS != null)
                  {
                      clsentDATA_COLUMNS = null;
                      sendint = true;
                  }
              }
              else 
              {
                  Integer I = new Integer(intValue);
                  if (clsentDATA_COLUMNS != null)
                  {
                      Enumeration e = clsentDATA_COLUMNS.elements();
                      int i = 0;
                      while (e.hasMoreElements())
                      {
                          String dss = (String)e.nextElement();
                          Integer ds = new Integer(dss);
                          if (I.compareTo(ds) == 0)
                          {
                              if (dataColumns != null)
                                  dataColumns.removeAllElements();
                              return Return;
                          }
                          if (I.compareTo(ds) < 0) 
                          {
                              if (dataColumns != null)
                                  dataColumns.removeAllElements();
                              clsentDATA_COLUMNS.add(i,I.toString());
                              return Return;
                          }
                          ++i;
                      }
                  }
                  else
                      clsentDATA_COLUMNS = new Vector();
                  clsentDATA_COLUMNS.addElement(I.toString());
                  sendint = true;
              }
          }
          if (dataColumns != null)
              dataColumns.removeAllElements();
          break;
      case ParamsValues.A_DISPLAY_COLUMNS:
          // Same ordered merge as data columns, applied to the display-column record.
          if (!error) {
              if (intValue == 0)
              {
                  if (clsentDISPLAY_COLUMNS != null)
                  {
                      clsentDISPLAY_COLUMNS = null;
                      sendint = true;
                  }
              }
              else
              {
                  Integer I = new Integer(intValue);
                  if (clsentDISPLAY_COLUMNS != null)
                  {
                      Enumeration e = clsentDISPLAY_COLUMNS.elements();
                      int i = 0;
                      while (e.hasMoreElements())
                      {
                          String dss = (String)e.nextElement();
                          Integer ds = new Integer(dss);
                          if (I.compareTo(ds) == 0)
                          {
                              if (displayColumns != null)
                                  displayColumns.removeAllElements();
                              return Return;
                          }
                          if (I.compareTo(ds) < 0) 
                          {
                              clsentDISPLAY_COLUMNS.add(i,I.toString());
                              if (displayColumns != null)
                                  displayColumns.removeAllElements();
                              return Return;
                          }
                          ++i;
                      }
                  }
                  else 
                      clsentDISPLAY_COLUMNS = new Vector();
                  clsentDISPLAY_COLUMNS.addElement(I.toString());
                  sendint = true;
              }
          }
          if (displayColumns != null)
              displayColumns.removeAllElements();
          break;
      case ParamsValues.A_DIVIDERS:
          if (!error)
          {
              // -1 clears the record. At display time the new value is compared with the first
              // recorded divider: equal sends nothing, otherwise the record is reset to just this
              // value; at other times values are appended.
              if (intValue == -1) 
              {
                  if (clsentDIVIDERS != null)
                  {
                      clsentDIVIDERS = null;
                      sendint = true;
                  }
              }
              else 
              {
                  if (clsentDIVIDERS == null)
                      clsentDIVIDERS = new Vector();
                  else
                      if (getOperationTime() == DISPLAY_TIME)
                      {
                          Integer I = new Integer(intValue);
                          Integer ds = new Integer((int)Float.parseFloat(((String)clsentDIVIDERS.elementAt(0)).replace(',','.')));
                          if (I.compareTo(ds) == 0) 
                          {
                              if (dividers != null)
                                  dividers.removeAllElements();
                              return Return;
                          }
                          clsentDIVIDERS.removeAllElements();
                      }
                  clsentDIVIDERS.addElement(value);
                  sendint = true;
              }
          }
          if (dividers != null)
              dividers.removeAllElements();
          break;
      case ParamsValues.A_SEPARATION:
          if (!error)
          {
              // -1 clears the record; any other numeric value is appended and sent with no repeat
              // check.
              if (intValue == -1)
              {
                  if (clsentSEPARATION != null)
                  {
                      clsentSEPARATION = null;
                      sendint = true;
                  }
              }
              else 
              {
                  if (clsentSEPARATION == null)
                      clsentSEPARATION = new Vector();
                  clsentSEPARATION.addElement(value);
                  sendint = true;
              }
          }
          if (separation != null)
              separation.removeAllElements();
          break;
      case ParamsValues.A_MASS_UPDATE:
          if (!error)
          {
              // Sent only when it differs from the last value sent; since the cache starts at -1,
              // the first numeric value other than -1 is always sent.
              if (clsentMASS_UPDATE != intValue)
              {
                  clsentMASS_UPDATE = intValue;
                  sendint = true;
              }
          }
          break;
      case ParamsValues.A_SORT_ORDER:
          if (!error)
          {
              if (clsentSORT_ORDER != intValue)
              {
                  clsentSORT_ORDER = intValue;
                  sendint = true;
              }
          }
          break;
      case ParamsValues.A_INSERTION_INDEX:
      case ParamsValues.A_ITEM_TO_DELETE:
      case ParamsValues.A_QUERY_INDEX:
      case ParamsValues.A_RESET_LIST:
      case ParamsValues.A_SELECTION_INDEX:
      case ParamsValues.A_THUMB_POSITION:
          // These properties are sent every time a numeric value is given, with no repeat check
          // against earlier sends.
          if (!error) sendint = true;
          break;
      default:
          send = true;
      break;
      }
      // Nothing marked for sending returns "0" without a peer call. Integer sends without a giving
      // value use the int overload with intValue; everything else, including integer sends that
      // want a result back, goes as the string with its length.
      if (!send && !sendint)
          return Return;
      propsent = true;
      if (sendint && !haveGiving)
          return super.controlPeersetProp(key,intValue);
      return super.controlPeersetProp(key,value,length,haveGiving);
      }
      

  /**
   * Gets the value of a property
   * @param key the property ID
   * @return the property value
   * @exception IOException
   */
  public String controlPeergetProp(int key)
  throws IOException
{
  // Exception and termination values are answered from local fields and mass update and sort order
  // from the sent caches; other keys ask the superclass.
  String Return = "0";

  switch(key)
  {
      case ParamsValues.A_EXCEPTION_VALUE:
        Return = String.valueOf(exceptionValue);
        break;

      case ParamsValues.A_MASS_UPDATE:
          // -1, meaning no value was ever sent, reads back as 0.
          if (clsentMASS_UPDATE == -1)
              Return = String.valueOf(0);
          else
              Return = String.valueOf(clsentMASS_UPDATE);
          break;
      case ParamsValues.A_SORT_ORDER:
          if (clsentSORT_ORDER == -1)
              Return = String.valueOf(0);
          else
              Return = String.valueOf(clsentSORT_ORDER);
          break;
      case ParamsValues.A_TERMINATION_VALUE:
        Return = String.valueOf(terminationValue);
        break;
      default:
        Return = super.controlPeergetProp(key);
      break;
  }

  return Return;
}

/**
 * Forgets what was sent, so after destroy the next value of each multi-valued property, and any
 * mass update or sort order other than -1, counts as a change and is sent. The buffers and the
 * exception and termination values are left as they are.
 */
public void destroy() {
    super.destroy();
    clsentDISPLAY_COLUMNS = null;
    clsentDATA_COLUMNS = null;
    clsentALIGNMENT = null;
    clsentSEPARATION = null;
    clsentDIVIDERS = null;
    clsentMASS_UPDATE = -1;
    clsentSORT_ORDER = -1;
}

protected boolean checkIfPropMustBeLoad(Object p) {
    // True only for the eight listed keys; an object that loadPropKeyName cannot map to a key
    // gives false.
    boolean Return = false;
    Integer iparam = loadPropKeyName(p);
    if (iparam == null)
        return Return;
    switch(iparam.intValue()) {
        case ParamsValues.A_DATA_COLUMNS:
        case ParamsValues.A_DISPLAY_COLUMNS:
        case ParamsValues.A_ITEM_TO_ADD:
        case ParamsValues.A_ITEM_TO_DELETE:
        case ParamsValues.A_MASS_UPDATE:
        case ParamsValues.A_QUERY_INDEX:
        case ParamsValues.A_RESET_LIST:
        case ParamsValues.A_SELECTION_INDEX:
            Return = true;
            break;
    }
    return Return;
}

}
