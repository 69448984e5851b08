package com.veltera.gui.server;
import com.veltera.gui.Constants;
import com.veltera.gui.ParamElementArrayInt;
import com.veltera.gui.ParamElementBoolean;
import com.veltera.gui.ParamElementInt;
import com.veltera.gui.ParamElementIntBoolean;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.Finalizable;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Monitor;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Questa classe contiene le informazioni dell'ambiente grafico necessarie 
 * ad una comunicazione con il FrontEnd.
 */
public class CobolGUIEnvironment implements Constants,RuntimeErrorsNumbers,Finalizable {
    
    private CobolAcceptStack acceptStack=new CobolAcceptStack();
    
    private Monitor []threadList;
    

    private Vector windowWait=new Vector();    


	/**
	 * Determina il controllo da inquire(): l'ultimo clone del controllo,
	 * oppure il controllo nullo se esso e' stato distrutto.
	 */
	public BaseGUIControl inquireControl(BaseGUIControl bgc){
	          // Determina il clone piu' recente.
	          BaseGUIControl result=null;
	          // The most recent clone is used, so the state read is the state last displayed.
	          result = getLastClone(bgc);
	
	          result.setOperationTime(4);   
	          {try{result.acquire();}catch(InterruptedException ie){}}
	
	         if(result.getParentBGW()!=null){
			     synchronized (windowWait) {
					 result.getParentBGW().dequeueParamsSend(true);
				  }
			   }
	
	          // Il controllo e' stato distrutto.
	          if(result.isDestroyed()){
	             // Only the destroyed path calls release() here.
	             result.release();
	             // Restituisce il controllo nullo.
	             return (NullControl.getInstance());
	          }
	
	          result.sendElementAt();
	        return result; 
	  }

	public BaseGUIWindow inquireWindow(NumericVar cv){
	        return inquireWindow((INumericVar)cv);
	 }

    public BaseGUIWindow inquireWindow(INumericVar  cv){
        BaseGUIWindow result=null;
        // Valid only when the variable is an object variable holding a window, and a DisplayWindow
        // that is not destroyed.
        if(cv!=null && cv instanceof IObjectVar && cv.getOId()!=null && cv.getOId() instanceof BaseGUIWindow){
            result=(BaseGUIWindow)cv.getOId();
        }        
        if(result!=null && (!(result instanceof DisplayWindow) || !((DisplayWindow)result).isDestroyed())){
            return (BaseGUIWindow)result;
        }
        // NullWindow is returned only if throwInvalidHandle returns normally.
        Factory.throwInvalidHandle(cv.getName());
        return NullWindow.getInstance();
    }

    public BaseGUIWindow inquireWindow(CobolVar cv){
      return inquireWindow((ICobolVar)cv);
    }

    public BaseGUIWindow inquireWindow(ICobolVar cv){
	    BaseGUIWindow result=null;
	    if (cv != null ){
	        int index=cv.toint();
			// The numeric value is used as an index into the user handle table.
			result =(BaseGUIWindow)UserHandles.getId(index);
	    }
	    if(result==null){
	      	Factory.throwInvalidHandle(cv.getName());
	        return NullWindow.getInstance();
	      }

	    return result;
   }

    public BaseGUIWindow inquireWindow() {
        BaseGUIWindow result=getCurrentWindow();
        if(result==null){
            Factory.throwInvalidHandle("");
            return NullWindow.getInstance();
        }

        return result;
    }

    private CobolRecordAccept internalAccept(ICobolVar ks,ICobolVar sC,ICobolVar eS,ICobolVar crs,BeanContainer beanCtn,DisplayWindow dw,BaseGUIControl cv,boolean onException,boolean omitted,boolean disableEmbProc,ParamVector param,CobolRecordAccept cra,CobolRecordAccept craHotkeyReturn) {
        // One-element array so that setFirstControl can pass back whether every field is
        // protected. It is read at the accept decision below.
        boolean [] allProtected=new boolean[1];
        boolean sendp=false;
        boolean cursorIsAttributeAccept=false;
        allProtected[0]=false;
        CobolRecordAccept result=null;
        BaseGUIControl bgc=null;
        
        // The hotkey control's value is saved before the accept. It is restored on that control
        // before focus returns to it.
        String savehotkeyretvalue=null;
        if (craHotkeyReturn!=null && craHotkeyReturn.getControl()!=null){
            savehotkeyretvalue=craHotkeyReturn.getControl().strValue;
        }
        
        if(omitted){
            result=pop(dw,onException,omitted);
        }else{
          bgc=cv;

          synchronized(dw){
             if (param==null){
                param = new ParamVector();
             }
             if(cra==null){
                // A control without child controls is displayed and made current. A container is
                // only attached to its parent window.
                if(!bgc.getContainsChildCTRL()){
            	   sendp=true;
            	   bgc.setOperationTime(2);
                  dw.setCurrentLC(bgc,param);
                  dw.display(bgc,null,param,false,true);
                  param.add(new ParamElementBoolean((short)3000, true));
                }else{
                  dw.setParentWindowAndAdd(bgc,param);
                }
                if (crs!=null && craHotkeyReturn==null){
                dw.setFirstControlCursor(null);// resetta cursore
                sendp=true;
                crs.toString();
                try{
                	
                	 // The cursor text is read as row and column digits. Under six characters the
                	 // last two digits are the column ("1005" gives row 10, column 5). Otherwise
                	 // the last three are ("010020" gives row 10, column 20). The pair is packed
                	 // as row<<16 | column.
                	 int val=Integer.parseInt(crs.toString());
					 if (crs.length()<6){
						 val= (val/100)<<16  | val%100;
					 }else{
						 val= (val/1000)<<16  | val%1000;
					 }
					 int row=val>>16;
					 int col=val & 0xFFFF;
					 // Row 0 makes the cursor relative to the control. The row becomes the
					 // control's line, and the column is shifted by the control's column. Both are
					 // offset by the parent's position when that position is positive. For
					 // example, atLine 3 and atColumn 10 with no parent give val = 3<<16 + col +
					 // 9.
					 if (row==0){
						 cursorIsAttributeAccept=true;
						 int ln=(int)bgc.getAtLine();
						 int cn=(int)bgc.getAtColumn();
						 ln+=bgc.getParentSW()!=null&&bgc.getParentSW().getAtLine()>0?bgc.getParentSW().getAtLine()-1:0;
						 cn+=bgc.getParentSW()!=null&&bgc.getParentSW().getAtColumn()>0?bgc.getParentSW().getAtColumn()-1:0;
						 val=ln<<16;
						 val+=col+cn-1;
					 }
					 param.add(new ParamElementInt((short)2044,val));
						
				 }catch(NumberFormatException ex){
				 }  
				}   
          }else{
              	if(crs!=null && craHotkeyReturn==null){
              		dw.setFirstControlCursor(null);// resetta cursore
              	}
              }
              // Parameters are sent only when display or cursor elements were added.
              if(sendp)dw.sendParams(param);
              bgc.setOperationTime(1);  
	          if (craHotkeyReturn==null) {
	              // Imposta il cntrlVal a zero prima di ogni accept
	              dw.setScreenCntrlVal(bgc,0);
	              if (cursorIsAttributeAccept){
	            	  dw.setFirstControlCursor(null);
	              }
	          dw.setFirstControl(sC,bgc,allProtected);
	          }
         }
        
          BaseGUIControl bgcfirst=null;
			// assegnare il protectedColor 
          Vector of=new Vector();
          dw.getIsProtectedFieldWithColorValue(bgc,of);
          
          // flags della finestra
          int winfo=0;
          // Window flags: bit value 1 when the window has an event procedure, and 256 when a
          // cursor variable is given.
          if(dw.hasEventProc()){
				winfo=1;
			}
		  if(crs!=null){
		  	winfo|=256;
		  }
		  if(winfo>0) param.add(new ParamElementInt((short)2062,winfo));
              
			// Server ids of the protected fields that carry a color.
			if(of.size()>0){
				int [] protwithcolor=null;
				protwithcolor= new int[of.size()] ;
				Enumeration e=of.elements();
				int i=0;
				BaseGUIControl bgcof=null;
				while(e.hasMoreElements()){
					bgcof=(BaseGUIControl)e.nextElement();
					protwithcolor[i]=bgcof.getControlPeerServerId();
					i++;
				}
				param.add(new ParamElementArrayInt((short)2061,protwithcolor));
			}

          if((bgcfirst=dw.getFirstControl())!=null&& !allProtected[0]){
              synchronized (dw) {
                  dw.accept(bgc,param,ks,sC,eS,beanCtn);
                  param.add(new ParamVElement((short)3001));
              }
              // With a before-procedure, the parameters are sent now and param is set to null. The
              // later calls then get no pending parameters.
              if(!disableEmbProc && bgcfirst.hasBeforeProc()){
                  dw.sendParams(param);
                  param=null;
               }
              if (craHotkeyReturn==null) {
                result=dw.manageBeforeEvent(ks,sC,eS,beanCtn,onException,disableEmbProc,bgc,param,cra);
              }
              if(result==null){
                if (craHotkeyReturn==null) {
                    if(crs!=null && !disableEmbProc && bgcfirst.hasBeforeProc()){
                      ParamVector paramCS=dw.getParamCSWindow();
                      paramCS.addElement(new ParamVElement((short)2057));
                      if(!dw.isDestroyed()){
                            dw.sendParamsWindow(paramCS);
                      }
                    }
                }else{
                    dw.sendParams(param);
                    BaseGUIControl bgchk=null;
                    // A terminal-accept control with an original variable takes back the saved
                    // hotkey value. Otherwise the hotkey record's own control does.
                    if(bgc!=null && bgc instanceof CobolGUITerminalAccept && ((CobolGUITerminalAccept)bgc).getOriginalCV()!=null ){
                        bgchk=bgc;
                    }else{
                        bgchk=craHotkeyReturn.getControl();
                    }
                    bgchk.setValue(savehotkeyretvalue); 
                    dw.requestFocus(bgchk);
                }
                result=pop(dw,onException,false,param); 
                if (crs!=null && result instanceof ChangeFocusEvent){
                    ChangeFocusEvent cfe=(ChangeFocusEvent)result;
                    int cfecurs=cfe.getCursor();
                    // Undo the column shift from the row-0 case, so the program gets back a column
                    // relative to the control. For example, atColumn 10 with no parent subtracts
                    // 9.
                    if (cursorIsAttributeAccept){
						int cn=(int)bgc.getAtColumn();
						cn+=bgc.getParentSW()!=null&&bgc.getParentSW().getAtColumn()>0?bgc.getParentSW().getAtColumn()-1:0;
						cfecurs=cfecurs-(cn-1);
                    }
                    setCursorVar(crs,cfecurs);
                
                }else if (crs!=null && result.getWindow()!=null){
                    int cfecurs=result.getWindow().getCursorValue();
                    if (cursorIsAttributeAccept){
						int cn=(int)bgc.getAtColumn();
						cn+=bgc.getParentSW()!=null&&bgc.getParentSW().getAtColumn()>0?bgc.getParentSW().getAtColumn()-1:0;
						cfecurs=cfecurs-(cn-1);
                    }
                    setCursorVar(crs,cfecurs);
                }
              }else{
                if(param!=null){
                    if(!dw.isDestroyed()){
                        dw.sendParams(param);
                    }
                }
              }          
          }else{
                result=new CobolRecordAccept(4, 
                        					97, // (KEY) 
                        					0, 
                        					dw,true,true);
          }
          result.setAcceptBGC(bgc);                
          
        }
        return result;
    }
 
    public CobolGUIEnvironment setThread(NumericVar handle,boolean last){
		return this.setThread((INumericVar)handle,last);
      }

    public CobolGUIEnvironment setThread(INumericVar handle,boolean last){
        if (handle!=null){
            Monitor m=Factory.getMonitorById(handle.toint());
            if (m!=null){
               try{
                    // A ClassCastException from the monitor lookup is reported as runtime error 9
                    // for that handle.
                    threadList=new Monitor[]{Factory.getMonitorById(handle.toint())}; 
                }catch (ClassCastException e){
                    throw new VelteraRuntimeException(9,handle.getName());
                }
            }
       }else if (last) {
    		   Monitor lm=Factory.getLastThread();
    		 if (lm!=null) {
    		   threadList=new Monitor[]{lm}; 
    		 }
        }else {
    		Object[] list=Factory.getMonitors();
            threadList=new Monitor[list.length];
    		for (int i=0;i<list.length;i++) {
    			threadList[i]=(Monitor)list[i];
    		} 
        }
        return this;
    }
    
    public CobolRecordAccept accept(ICobolVar ks,ICobolVar sC,ICobolVar eS,BeanContainer beanCtn,BaseGUIControl cv,boolean onException,INumericVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept(ks,sC,eS,beanCtn,(ICobolVar)null,cv,onException,controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(CobolVar ks,CobolVar sC,CobolVar eS,BeanContainer beanCtn,BaseGUIControl cv,boolean onException,NumericVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept(ks,sC,eS,beanCtn,(ICobolVar)null,cv,onException,controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(ICobolVar ks,ICobolVar sC,ICobolVar eS,BeanContainer beanCtn,BaseGUIControl cv,boolean onException,ICobolVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept(ks,sC,eS,beanCtn,(ICobolVar)null,cv,onException,controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(CobolVar ks,CobolVar sC,CobolVar eS,BeanContainer beanCtn,BaseGUIControl cv,boolean onException,CobolVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept(ks,sC,eS,beanCtn,(ICobolVar)null,cv,onException,controlKey,cra,disableEmbProc);
    }

    
    public CobolRecordAccept accept(ICobolVar ks,ICobolVar sC,ICobolVar eS,BeanContainer beanCtn,ICobolVar crs,BaseGUIControl cv,boolean onException,INumericVar controlKey,CobolRecordAccept cra,boolean disableEmbProc){
        return accept(ks,sC,eS,beanCtn,crs,cv,onException,(ICobolVar)controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(CobolVar ks,CobolVar sC,CobolVar eS,BeanContainer beanCtn,CobolVar crs,BaseGUIControl cv,boolean onException,NumericVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept((ICobolVar)ks,(ICobolVar)sC,(ICobolVar)eS,beanCtn,(ICobolVar)crs,cv,onException,(ICobolVar)controlKey,cra,disableEmbProc);
    }

    public CobolRecordAccept accept(CobolVar ks,CobolVar sC,CobolVar eS,BeanContainer beanCtn,CobolVar crs,BaseGUIControl cv,boolean onException,CobolVar controlKey,CobolRecordAccept cra,boolean disableEmbProc) {
        return accept((ICobolVar)ks,(ICobolVar)sC,(ICobolVar)eS,beanCtn,(ICobolVar)crs,cv,onException,(ICobolVar)controlKey,cra,disableEmbProc);
    }

    
    public CobolRecordAccept accept(ICobolVar ks,ICobolVar sC,ICobolVar eS,BeanContainer beanCtn,ICobolVar crs,BaseGUIControl cv,boolean onException,ICobolVar controlKey,CobolRecordAccept cra,boolean disableEmbProc){
        CobolRecordAccept result=null;
        BaseGUIControl bgc=null;
        
        /*
         * Controlla se arriva da una accept con l'hotkey selezionato.
         */
        CobolRecordAccept craHotkeyReturn=null;
        // A record of type 26 marks a return from a hotkey. It is kept apart, and the call
        // proceeds as a fresh accept rather than a resend.
        if(cra!=null && cra.getRecordType() == 26) {
        	craHotkeyReturn=cra;
        	cra=null;
        }
        
        Monitor m=Factory.getCurrentMonitor();
        // The threads chosen by setThread receive this accept stack together with the current
        // monitor. threadList is cleared at the end, so the choice covers only one accept.
        if(threadList!=null) {
        	for (int i=0;i<threadList.length;i++) {
                if (threadList[i]!=null) {
                	threadList[i].setCas(acceptStack,m);
                }
            }
        }
        DisplayWindow window;
        
        ParamVector paramCS=null;
        
        // cerco il controllo su cui mettere il fuoco
        if(cv!=null && !(cv instanceof NullControl)){
            if((window=(DisplayWindow)cv.getCloneParentBGW())!=null){
            	paramCS=window.getParamCSWindow();
            	// The active window changes only when the calling thread owns the current global
            	// active window.
            	if(getGlobActiveWindow()!=null && (Thread.currentThread()==getGlobActiveWindow().getWindowControlThread())){
	                if(window!=getGlobActiveWindow()){
	                    setActiveWindow(window, true, paramCS);
	                }else if(cra!=null) {
	                    paramCS.addElement(new ParamVElement((short)2008));
	                }
            	}
            }else{
                window=getInputWindow();
            }
        }else{
            window=getInputWindow();
        }
        
        setCurrentWindow(window);
        
        window.setWindowControlThread(Thread.currentThread());
        
        window.setCasdestroy(acceptStack);
        window.setAllData(null); // <= DA FARE ALL DATA DOPO AVER SETTATO LA CURRENT
        
        if(paramCS==null) paramCS=window.getParamCSWindow();

        if (cra==null){
            // NON E' UN RESEND
            window.resetScreenEnv(paramCS);

            // Mouse flags below zero are sent as 0. The stored flags are then set to -1 and the
            // last mouse status is cleared, so each fresh accept starts from a reset state.
            int mf=window.getMouseFlags();
            if (mf<0) mf=0;
            paramCS.addElement(new ParamElementIntBoolean((short)2049, mf, true));
            
            window.setMouseFlags(-1);
            ScrFactory.setLastMouseStatus(null);
        }else{
            BaseGUIControl c;
            // On a resend, the control stored in the record is reused when cv is absent or is not
            // a clone. The stored control must also be terminal emulation or not destroyed.
            if((cv==null || (!cv.isClone()  &&
                    (c=cra.getAcceptBGC())!=null && (c.isTerminalEmulation() || !c.isDestroyed()))))
                cv=cra.getAcceptBGC();
        }

        window.controlKey=controlKey;
        
        // The cursor value is cleared only for a fresh accept that is not returning from a hotkey.
        if (cra==null && craHotkeyReturn==null) {
            window.setCursorValue(0);
        }
        
        // controllo nullo con AUTO: non si attende alcun input
        if (cv != null && cv instanceof NullControl && cv.getAuto()){
            // se esiste una accept gia' in corso termino quella
            if (window.resetActiveAccept()) {
                paramCS.addElement(new ParamVElement((short)3002));
            }
            
            paramCS.addElement(new ParamVElement((short)2058));
            window.setTimeout(-1L);
            if (crs!=null){
                paramCS.addElement(new ParamVElement((short)2057));
                window.sendParams(paramCS);                
                setCursorVar(crs, window.getCursorValue());
            }else{
                window.sendParams(paramCS);
            }
            
            result=new CobolRecordAccept(14, Config.getProperty("veltera.keyboard.kbd_auto_return", 0), 0,window,true,false);
        }else if(cv != null && !(cv instanceof NullControl)){
            

            BaseGUIControl bgcclone=cv;
            
            // A control that is not yet a clone is loaded as a clone on the window before the
            // accept.
            if(!cv.isClone()){
                bgcclone=window.loadClone(cv,null, paramCS);
            }
            
              result=internalAccept(ks,sC,eS,crs,beanCtn,window,bgcclone,onException,false,disableEmbProc,paramCS,cra,craHotkeyReturn);                  

        } else {
            // azzera l'accept event con mode reset
            if(window.resetActiveAccept()) {
                paramCS.addElement(new ParamVElement((short)3002));
            }
            // Skipped when resending a record of type 13, or when the thread's active window is
            // not the global one.
            if (!(cra!=null && cra.getRecordType()==13) && getGlobActiveWindow()==getThreadActiveWindow()) {
                paramCS.addElement(new ParamVElement((short)2051));
            }
            window.sendParams(paramCS);
            // With no control, the accept is omitted and only pops the next record.
            result=internalAccept(ks,sC,eS,crs,null,window,(BaseGUIControl)null,onException,true,false,null,cra,craHotkeyReturn);
        }
        threadList=null;
        return result;
    }
  
 
    private BaseGUIWindow getWindowByHandle(ICobolVar hndl){
        Object obj;
        BaseGUIWindow result;
        // Returns null for a null handle, an unknown id, or an object that is not a window.
        if(hndl!=null && (obj=UserHandles.getId(hndl.toint()))!=null && obj instanceof BaseGUIWindow){
            result = (BaseGUIWindow) obj;
        }else{
            result=null;
        }
        return result;
    }
    
    /**
     * Recupera la versione del controllo sulla finestra indicata da upon,
     * oppure sulla finestra del clone o su quella di output.
     */
    public BaseGUIControl getControl(BaseGUIControl cv,CobolVar upon){
    	return getControl(cv,(ICobolVar)upon);
    }

    public BaseGUIControl getControl(BaseGUIControl cv,ICobolVar upon){
    	BaseGUIControl result=null;
        BaseGUIWindow window=getWindowByHandle(upon);
        BaseGUIWindow gocloneparent=null;
        // non e' stato passato il parent del controllo .. utilizza quello attivo
        if(window==null){
        	// recupera il clone piu' recente cosi' controlla anche i clone nascosti
            if(cv==null || (window=cv.getCloneParentBGW())==null){
                window=getOutputWindow();
            }
        }else if(cv!=null && (gocloneparent=cv.getCloneParentBGW())!=null && window!=gocloneparent){
            return cv;
        }

        if(!cv.isClone()){
        	if(!cv.getContainsChildCTRL()){
	            result=cv;
	        }else{
	        	// tornano in questo ramo solo i controlli che hanno figli
	        		if(window instanceof DisplayToolBar){
	        			 result=((DisplayToolBar)window).getParentWindow().loadClone(cv,null, window.getParamCSWindow());
	        		}else if(window instanceof DisplayWindow){
			            result=((DisplayWindow)window).loadClone(cv,null, window.getParamCSWindow());
	        		}
        	}
        	
        }else if (cv.isTerminalEmulation()){
        	result=cv;
        }
		result.setOperationTime(2);
		// resetta rel line e rel col
		result.setRelocAtLine(0);
		result.setRelocAtColumn(0);
        return result;
    }

    public BaseGUIControl getControl(BaseGUIControl cv){
        return getControl(cv,(ICobolVar)null);
    }                

    /**
     * Recupera il controllo sulla finestra di output ( nel caso di object widgets -> widget.GET-CONTROL.)
     * Corrisponde alla funzione GETCONTROL(y*100+x)
     * @param rowcol = row*100+col
     */
    
    public BaseGUIControl getControl(float rowcol){
    	// For example, 1005 gives row 10 and column 5.
    	int row = (int)(rowcol / 100f);
    	int col = (int)(rowcol % 100f);
    	return getControl(row, col);
    }
    
    /**
     * Recupera il controllo sulla finestra di output ( nel caso di object widgets -> widget.GET-CONTROL.)
     * Corrisponde alla funzione GETCONTROL(y,x)
     * @param row riga
     * @param col colonna
     */
    public BaseGUIControl getControl(float  row,float col){
    	BaseGUIControl result=null;
    	
    	DisplayWindow window=getOutputWindow();
    	result=window.getControl(row,col);
    	
    	return result;
    }

}
