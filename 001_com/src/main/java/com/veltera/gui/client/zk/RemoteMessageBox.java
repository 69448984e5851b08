/*
 * Shows a blocking message box in a ZK desktop with OK, Yes, No or Cancel buttons and reports the
 * user's choice as a RemoteRecordAccept event. The constructor resolves the desktop and first page
 * through initWDSK and localises the button labels. It then takes one of two paths: mobile clients
 * get a client-side JavaScript alert or confirm, and all other cases get a full ZK Window. Button
 * clicks, Enter, Escape, window close and the hidden mobile textbox all end in actionPerformed.
 * That method maps the label to a command id, fires the event and, on the window path, hides the
 * box and wakes the thread blocked in rmbBody. Most window-interface members are empty because the
 * box has no layout or child controls of its own.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.KeyboardBuffer;
import com.veltera.rts.GuiDef;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.zkoss.image.AImage;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkex.zul.Borderlayout;
import org.zkoss.zkex.zul.Center;
import org.zkoss.zkex.zul.North;
import org.zkoss.zkex.zul.South;
import org.zkoss.zkex.zul.West;
import org.zkoss.zul.Box;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

// ZK client peer of the message box
public class RemoteMessageBox extends RemoteBaseGUIWindow implements Constants,ZKConstants, BaseRemoteObject {

	public final String rcsid="$Id: RemoteMessageBox.java,v 1.25 2009/03/13 11:02:40 devuser Exp $";
	int CENTER = 1;
	LocalFontCmp font;
	org.zkoss.zul.Window msgbox = null;
	org.zkoss.zul.Hbox buttonPanel;
	org.zkoss.zkex.zul.Borderlayout mainPanel;
	int Return = 0;
	Image imageCanvas = null;
	/**
	 * Label passed to actionPerformed when the window is closed or cancelled; rmbBody sets it to
	 * the No, Cancel or OK label by box type, so closing the window yields command 2, 3 or 1.
	 */
	String closeWindow = "ok";
	RemoteDisplayWindow parentWindow;
	private Button  cancelButton;
	/**
	 * Localised labels after mnemonic processing; actionPerformed compares button labels against
	 * these, so they must be built exactly as addButton builds its labels.
	 */
	String  compOK = "";
	String  compYES = "";
	String  compNO = "";
	String  compCANCEL = "";

	/**
	 * Used only when no desktop was found; page then holds the manager's first page as the
	 * fallback attach point.
	 */
	private ZKEnvManager zkenvmng;
	private Page page;

	/**
	 * Sets dsk to the parent window's desktop, or to the current execution's desktop when there is
	 * no parent. It records the first page in firstdskpg; later pages are iterated but ignored.
	 * With no desktop it falls back to gf.zkenvmng, or a new ZKEnvManager, and takes that
	 * manager's first page.
	 */
	private void initWDSK(){
		//--1)Ci hanno passato il parent, e gli lavoriamo sopra
		//--2)Siamo o tra una req|resp e una sessione e lavoriamo direttamente sul desktop corrente
		//in ogni caso inizializziamo dsk

		if ( parentWindow == null){
			if (dsk == null){
				if (org.zkoss.zk.ui.Executions.getCurrent() != null){
					dsk = org.zkoss.zk.ui.Executions.getCurrent().getDesktop();
					disableDesktop();
				}
			}
		} else {
			dsk = parentWindow.getDesktop();
		}
		if (dsk != null){
			Collection c = dsk.getPages();
			firstdskpg = null;
			if (c != null){
				Iterator ctlLI = c.iterator();
				while (ctlLI.hasNext()) {
					Page ctl = (Page)ctlLI.next();
					if (firstdskpg == null) firstdskpg = ctl;
				}
			}
		}

		//Se non c'è desktop aggiungiamo uno zkenv se serve un GuiFactoryImpl
		if (dsk == null){
			zkenvmng = gf.zkenvmng;
			if(zkenvmng == null) 
				zkenvmng = new ZKEnvManager(null);
			if(zkenvmng.enableDesktop()){
				page = zkenvmng.getFirstPage();
				try { Clients.showBusy(null, false); } catch(Exception ee){}
			}

		} else {
			// Any desktop found here, the parent's included, ends up enabled; rmbBody and
			// rmbBodyMobile disable it again once the box is posted.
			enableDesktop();
		}
	}

	/**
	 * The parent window is looked up by wId. Inside a ZK event listener initWDSK is skipped, and
	 * the attach page is found later from the current execution instead.
	 */
	public RemoteMessageBox(GuiFactoryImpl gf, Events evt,int wId, int fontId, 
			String text, String title, int type, int icon, int btnDefault) {
		super(gf);
		events = evt;
		parentWindow =(RemoteDisplayWindow)gf.getClient().getId(wId);
		if ( ! org.zkoss.zk.ui.event.Events.inEventListener()) initWDSK();

		compOK = gf.getMessages().getMessage("ok");
		// getMnemonicChar edits the buffer in place, so the processed label is read back from sb;
		// the same processing runs in addButton.
		StringBuffer sb = new StringBuffer(compOK);
		ScreenUtility.getMnemonicChar(sb);
		compOK = sb.toString();
		closeWindow = compOK;
		compYES = gf.getMessages().getMessage("yes");
		sb = new StringBuffer(compYES);
		ScreenUtility.getMnemonicChar(sb);
		compYES = sb.toString();
		compNO = gf.getMessages().getMessage("no");
		sb = new StringBuffer(compNO);
		ScreenUtility.getMnemonicChar(sb);
		compNO = sb.toString();
		compCANCEL = gf.getMessages().getMessage("cancel");
		sb = new StringBuffer(compCANCEL);
		ScreenUtility.getMnemonicChar(sb);
		compCANCEL = sb.toString();

		// Types 2 and 4 always get the full window even for mobile clients; every other type on a
		// mobile client goes to rmbBodyMobile.
		if ((type != 4 ) && 
		    (type != 2 ) &&
			(gf.getClientInfo() != null) &&
			gf.getClientInfo().isMobile()) {
			rmbBodyMobile(gf, evt, wId, fontId, text, title, type, icon, btnDefault);
		} else {
			rmbBody(gf, evt, wId, fontId, text, title, type, icon, btnDefault);
		}
	}

	/**
	 * Shows the message with client-side myalert or myconfirm. For type 3 a hidden Textbox
	 * receives the confirm result through onChange and maps "true" to OK, anything else to CANCEL.
	 */
	public void rmbBodyMobile(final GuiFactoryImpl gf, Events evt,int wId, int fontId, 
			String text, String title, int type, int icon, int btnDefault) {
		Textbox tb;

		// Platform line separators become spaces first, then any stray CR or LF left over; with a
		// "\n" separator, "a\r\nb" turns into "a\r b" and then "a  b".
		String eol = System.getProperty("line.separator","\n");
		text = text.replaceAll(eol," "); //new line va convertita in spazio.
		char[] tChars = text.toCharArray();
		StringBuffer sbtext = new StringBuffer();
		for (int i = 0; i < tChars.length; i++) {
			switch (tChars[i]) {
			case '\n':
			case '\r':
				sbtext.append(" ");
				break;
			default:
				sbtext.append(tChars[i]);
				break;
			}
		}
		text = sbtext.toString();
		// escape for use inside a JavaScript string literal
		String jsText = text.replace("\\", "\\\\").replace("'", "\\'");

		String command = null;
		switch (type) {
		case GuiDef.MB_OK_CANCEL:
			// The hidden textbox is the channel for the client confirm result: the script writes
			// into it and the onChange listener reads it on the server.
			tb = new Textbox();
			tb.setVisible(false);
			EventListener mylist = new EventListener() {
				public void onEvent(Event evt) {
					if (tb.getValue().equals("true")) {
						// ismobile is true because msgbox is never created on this path, so
						// actionPerformed must skip its hide, notify and detach steps.
						actionPerformed(compOK,true);
					} else {
						actionPerformed(compCANCEL,true);
					}
				}
			};
			tb.addEventListener("onChange",mylist);
			// Attach page is chosen in order: first desktop page, then the environment manager's
			// page, then the first page of the current execution's desktop when inside a listener.
			if (getFirstDskPg() != null) {
				tb.setPage(getFirstDskPg());
			} else if (page != null) {
				tb.setPage(page);
			} else {
				if (org.zkoss.zk.ui.event.Events.inEventListener()) {
					Page ddpg = null;
					Desktop dd = null;
					if (org.zkoss.zk.ui.Executions.getCurrent() != null) {
						dd = org.zkoss.zk.ui.Executions.getCurrent().getDesktop();
						if (dd != null) {
							Collection c = dd.getPages();
							if (c != null) {
								Iterator ctlLI = c.iterator();
								while (ddpg == null && ctlLI.hasNext()) {
									Page ctl = (Page)ctlLI.next();
									ddpg = ctl;
								}
							}
						}
					}
					tb.setPage(ddpg);
				}
			}
			// The textbox is located on the client by its uuid; for text It's the command becomes
			// myconfirm('It\'s', $e('<uuid>'));.
			String tt = "$e('" + tb.getUuid() + "')";
			command = "myconfirm('" + jsText + "', " + tt + ");";
			break;
		default:
			command = "myalert('" + jsText + "');";
			break;
		}

		// The desktop is disabled and re-enabled around the script call, and disabled again after
		// the immediate OK below, so this method leaves it disabled.
		org.zkoss.zk.ui.util.Clients.evalJavaScript(command);
		if (dsk == null) {
			zkenvmng.disableDesktop();
		} else {
			disableDesktop();
		}

		if (dsk == null) {
			zkenvmng.enableDesktop();
		} else {
			enableDesktop();
		}

		// Types other than 3 fire OK at once without waiting for the user; for type 3 the
		// textbox listener fires later with the real answer.
		switch (type) {
		default:
			if (type != 3) actionPerformed(compOK,true);
			if (dsk == null) {
				zkenvmng.disableDesktop();
			} else {
				disableDesktop();
			}
			return;

		}
	}    

	/**
	 * Builds, sizes and shows the window, then blocks the calling thread when not inside a ZK
	 * event listener; the matching notify comes from actionPerformed.
	 */
	public void rmbBody(final GuiFactoryImpl gf, Events evt,int wId, int fontId, 
			String text, String title, int type, int icon, int btnDefault) {

		int mywidth = 0;
		buttonPanel = new org.zkoss.zul.Hbox();
		buttonPanel.setAlign("center");
		buttonPanel.setPack("center");
		buttonPanel.setWidth("100%");
		buttonPanel.setHeight("100%");

		font = (LocalFontCmp)gf.getClient().getId(fontId);

		msgbox= new Window(title, "normal", true);
		msgbox.doOverlapped();
		msgbox.setStyle("background:#c4c4c4;padding:0px");
		msgbox.setPosition("center");

		// With font width 8 and height 16: 30 characters give 16+200 by 240 px; 150 characters
		// give (150/60)*16+200 = 232 by 60*8 = 480 px. Integer division counts 119 characters as
		// one line, and empty text stays at 200 by 200.
		int heightpx = 200;    
		int widthpx = 200;
		if (text != null && text.length() > 0) {

			if(text.length() < 60) {
				heightpx = font.getHeight();
				widthpx = text.length() * font.getWidth();
			} else {
				heightpx =  (text.length()/60) * (font.getHeight());
				widthpx = 60 * font.getWidth();
			}

			heightpx = heightpx+200;  

			if (widthpx < 200) widthpx = 200;
		}
		//in ogni caso non si parte da 200
		//mettiamo a una dim maggiore a seconda del tipo

		if (widthpx == 200){
			switch (type){
			case GuiDef.MB_YES_NO:
				widthpx = 300;
				break;
			case GuiDef.MB_OK_CANCEL:
				widthpx = 300;
				break;
			case GuiDef.MB_YES_NO_CANCEL:
				widthpx = 400;
				break;
			default:
				widthpx = 200;
			}
		}
		boolean isQuestionBox = false;
		mainPanel = new Borderlayout(); 
		font.getFont();

		org.zkoss.zul.Button okButton = null;
		org.zkoss.zul.Button yesButton = null;
		org.zkoss.zul.Button noButton = null;
		int BTN_SPACING = 30;
		int minWidth = 0;

		// The OK/Cancel box stores its OK button in yesButton, which the focus fallback below
		// relies on; isQuestionBox is set only for the two Yes/No types and selects the question
		// icon.
		switch (type) {
		case GuiDef.MB_YES_NO:
			yesButton = addButton("yes");
			noButton = addButton("no");
			closeWindow = compNO;
			isQuestionBox = true;
			minWidth = font.computeScreenWidth(gf.getMessages().getMessage("yes")) + 
			font.computeScreenWidth(gf.getMessages().getMessage("no")) + 
			BTN_SPACING + 30;
			break;
		case GuiDef.MB_OK_CANCEL:
			yesButton = addButton("ok");
			cancelButton = addButton("cancel");
			closeWindow = compCANCEL;
			minWidth = font.computeScreenWidth(gf.getMessages().getMessage("ok")) + 
			font.computeScreenWidth(gf.getMessages().getMessage("cancel")) + 
			BTN_SPACING + 30;
			break;
		case GuiDef.MB_YES_NO_CANCEL:
			yesButton = addButton("yes");
			noButton = addButton("no");
			cancelButton = addButton("cancel");
			closeWindow = compCANCEL;
			mywidth += BTN_SPACING;
			isQuestionBox = true;
			minWidth = font.computeScreenWidth(gf.getMessages().getMessage("yes")) + 
			font.computeScreenWidth(gf.getMessages().getMessage("no")) + 
			font.computeScreenWidth(gf.getMessages().getMessage("cancel")) + 
			BTN_SPACING*2 + 30;
			break;
		default:
			okButton = addButton("ok");
			closeWindow = compOK;
			minWidth = font.computeScreenWidth(gf.getMessages().getMessage("ok")) + 30;
			break;
		}
		msgbox.setWidth(ZkUtility.intToStrSFX(widthpx, "px"));
		msgbox.setHeight(ZkUtility.intToStrSFX(heightpx, "px"));

		// Enter always sends the OK label, which maps to command 1 like Yes, so Enter means the
		// affirmative choice on every box type.
		msgbox.addEventListener("onClose",new EventListener() {
			public void onEvent(Event event) throws Exception {
				fireCloseRequested();
			}
		});
		msgbox.addEventListener("onOK",new EventListener() {
			public void onEvent(Event evt) {
				actionPerformed(compOK);
			}
		});
		// Escape is wired only when a cancel button was created; on OK-only and Yes/No boxes it
		// has no listener.
		if (cancelButton != null) {
			msgbox.addEventListener("onCancel",new EventListener() {
				public void onEvent(Event evt) {
					fireCloseRequested();
				}
			});
		}

		org.zkoss.zul.Label ll = new org.zkoss.zul.Label(text);
		ll.setSclass("veltera_label_msgbox");  


		Image img = new Image();
		try{
			// The icon file comes from loadIcon; if reading it throws IOException the image stays
			// empty and the box is still shown.
			AImage image = new AImage(ZkUtility.getURLIcon(getClass(),loadIcon(icon, isQuestionBox)));
			img.setContent(image);
		} catch(IOException io) {
		}

		West wt = new West();
		wt.setStyle("border:none;background:#c4c4c4");
		wt.setWidth("10%");

		Box vbtxt = new Box();
		vbtxt.setAlign("center");
		vbtxt.setOrient("horizontal");
		vbtxt.setHeight("100%");
		vbtxt.appendChild(img);
		vbtxt.appendChild(ll);


		North nt = new North();
		nt.setStyle("border:none;background:#c4c4c4");
		nt.setHeight("15%");
		Center ct = new Center();
		ct.setStyle("border:none;background:#c4c4c4");
		ct.appendChild(vbtxt);
		South st = new South();
		st.setStyle("border:none;background:#c4c4c4");
		st.setHeight("65px");
		st.appendChild(buttonPanel);
		mainPanel.appendChild(wt);
		mainPanel.appendChild(ct);
		mainPanel.appendChild(st);
		msgbox.appendChild(mainPanel);

		// Default focus falls back from the requested button to OK and then Yes, so a Yes/No box
		// asked for Cancel focuses Yes.
		switch (btnDefault) {
		case GuiDef.MB_NO:
			if (noButton != null) {
				noButton.focus();
			} else {
				if (okButton != null) {
					okButton.focus();
				} else {
					if (yesButton != null) {
						yesButton.focus();
					}
				}
			}      
			break;
		case GuiDef.MB_CANCEL:      
			if (cancelButton != null) {
				cancelButton.focus();
			} else {
				if (okButton != null) {
					okButton.focus();
				} else {
					if (yesButton != null) {
						yesButton.focus();
					}
				}
			}
			break;
		default:
			if (okButton != null) {
				okButton.focus();
			} else {
				if (yesButton != null) {
					yesButton.focus();
				}
			}
		}
		// Same page cascade as the mobile path; outside a listener with no page found, the window
		// is never attached to a page.
		Page ddpg = null;
		if (getFirstDskPg() != null) {
			msgbox.setPage(getFirstDskPg());
			msgbox.setVisible(true);
			msgbox.focus();
		} else if (page != null) {
			msgbox.setPage(page);
			msgbox.setVisible(true);
		} else {
			if (org.zkoss.zk.ui.event.Events.inEventListener()) {
				Desktop dd = null;
				if (org.zkoss.zk.ui.Executions.getCurrent() != null) {
					dd = org.zkoss.zk.ui.Executions.getCurrent().getDesktop();
					if (dd != null) {
						Collection c = dd.getPages();
						if (c != null) {
							Iterator ctlLI = c.iterator();
							while (ddpg == null && ctlLI.hasNext()) {
								Page ctl = (Page)ctlLI.next();
								ddpg = ctl;
							}
						}
					}
				}
				msgbox.setPage(ddpg);
				msgbox.setVisible(true);  
				msgbox.focus();
			}
		}

		// On mobile clients only types 2 and 4 reach here, and the window fills the screen.
		if (gf.getClientInfo() != null && gf.getClientInfo().isMobile()) {
			msgbox.setMaximizable(true);
			msgbox.setMaximized(true);
		}

		// Inside an event listener the method returns at once and the answer arrives only through
		// the fired event. Otherwise onModal is posted, input is buffered and the thread waits on
		// this until actionPerformed calls notify.
		if ( ! org.zkoss.zk.ui.event.Events.inEventListener()){

			org.zkoss.zk.ui.event.Events.postEvent("onModal", msgbox, null);

			if (dsk == null) {
				zkenvmng.disableDesktop();
			} else {
				disableDesktop();
			}

			KeyboardBuffer.setBufferOn();
			synchronized (this) {
				try {
					wait();
				} catch (InterruptedException _ex) {	 
					// An interrupt ends the wait early and restores the thread's interrupt flag
					// instead of swallowing it.
					Thread.currentThread().interrupt();
				}
			}

		}


	}

	private void setDefaultLocation(){

	}


	/**
	 * buttonPanel must already exist. The click handler passes the button's own label, which
	 * matches one of the comp fields because both are built by the same localisation and mnemonic
	 * steps.
	 */
	public org.zkoss.zul.Button addButton(String cmd){
		String text = gf.getMessages().getMessage(cmd);
		StringBuffer sb = new StringBuffer(text);
		ScreenUtility.getMnemonicChar(sb);
		text = sb.toString();
		org.zkoss.zul.Button button =  new org.zkoss.zul.Button(text);
		button.setSclass("veltera_button");    
		button.setWidth("100px");
		button.setHeight("35px");
		button.addEventListener("onClick",new EventListener() {
			public void onEvent(Event evt) {
				int commandId = -1;
				org.zkoss.zul.Button tg = (org.zkoss.zul.Button)evt.getTarget();
				actionPerformed(tg.getLabel());
			}
		});
		buttonPanel.appendChild(button);
		return button;
	}

	public void actionPerformed(String command){
		actionPerformed(command,false);
	}
	/**
	 * OK and Yes map to 1, No to 2 and Cancel to 3. An unmatched label fires no event, but on the
	 * window path it still closes the box. Any IOException from firing is dropped, and the parent
	 * window is then shown and focused again.
	 */
	public void actionPerformed(String command,boolean ismobile) {

		int commandId = -1;
		if (command.equals(compOK))
			commandId = 1;
		else if (command.equals(compYES))
			commandId = 1;
		else if (command.equals(compNO))
			commandId = 2;
		else if (command.equals(compCANCEL))
			commandId = 3;
		if (commandId != -1) {
			try {
				events.fireevent(new RemoteRecordAccept(22, commandId, 0));
				if ( parentWindow != null){
					parentWindow.setVisible(true);
					parentWindow.requestFocus();
				}
			} catch (IOException e) {}
		}

		// Notify is sent before detach, so the thread blocked in rmbBody wakes as soon as the box
		// is hidden.
		if ( ! ismobile )  {
			msgbox.setVisible(false);
			synchronized (this) {
				this.notify();
			}
			msgbox.detach();
		}

	}

	/**
	 * Tolerates a box that was never built, as on the mobile path; dispose does not check for
	 * that.
	 */
	public void destroy(){
		if (msgbox != null ) msgbox.setVisible(false);
	}

	private void fireCloseRequested(){
		actionPerformed(closeWindow);
	}

	public void dispose(){
		msgbox.setVisible(false);
	}

	public Events getEvents() {
		return events;
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra){
	}
	public void handleResponse(int eventAction, RemoteRecordAccept rra, boolean isHotKeyEvent){
	}

	/**
	 * True only once rmbBody has created the window, never after the mobile path.
	 */
	public boolean isInitialized() {
		return msgbox != null;
	}


	/**
	 * The remaining interface members are no-ops or return fixed defaults such as 0, false, null
	 * or -1, since the box owns no controls, colours or geometry.
	 */
	public void add(int controlID) {} ;
	public void add(int controlID,int index) {} ;

	public int getFont(){return 0;};
	public boolean getBoxed(){return false;};
	public float getCellHeightF(){return 0;};
	public int getCellHeight(){return 0;};
	public float getCellWidthF(){return 0;};
	public int getCellWidth(){return 0;};
	public String getTitle(){return null;};
	public boolean getWrap(){return false;};
	public Color getBackground() {return null;};
	public int getBackgroundIdx() {return -1;};
	public Rectangle getBounds() {return null;};
	public Rectangle getMainBounds() {return null;};
	public Color getForeground() {return null;};
	public int getForegroundIdx() {return -1;};
	public Insets getInsets() {return null;};
	public int getMenu() {return 0;};

	public boolean isGraphical(){return false;};
	public boolean isMainApplicationWindow(){return false;};

	public void remove(int controlID) {};

	public void setActiveWindow(boolean needTitleBar){};
	public void setAutoResize(boolean f){};
	public void setBackground(int r, int b, int g) {};
	public void setBackgroundIdx(int idx) {};
	public void setCellHeight(float ch){};	
	public void setCellHeight(String fontName, int fontStyle, int fontSize){};
	public void setCellWidth(float cw){};
	public void setCellWidth(String fontName, int fontStyle, int fontSize){};
	public void setDefaultLocation(int ownerWindowID){};

	public int setFont(String name, int style, int size){return 0;};
	public void setLocation(int x, int y){};
	public void setForeground(int r, int b, int g) {};
	public void setForegroundIdx(int idx) {};
	public void setFont(int fontId){};
	public void setMaxHeight(int mh){};
	public void setMaxLines(int maxLines){};
	public void setMaxSize(int maxSize){};
	public void setMaxWidth(int mw){};
	public void setMenu(int menuID) {};
	public void setMinHeight(int mh){};
	public void setMinLines(int minLines){};
	public void setMinSize(int minSize){};
	public void setMinWidth(int mw){};

	public void setOffsetToolbar(int ot){};
	public void setPopupArea(){};
	public void setResizable(boolean r) {};
	public void setScroll(boolean s){};
	public void setSize(float cols, float lines){};
	public void setTitle(String t){};

	public void setVisible(boolean v){};
	public void setEnabled(boolean set){};
	public void setWithSystemMenu(boolean set){};
	public void toFront(){};

	/**
	 * The warning and error constants pick their own icons; any other value picks Question.gif for
	 * Yes/No boxes and Inform.gif otherwise, including OK/Cancel.
	 */
	private String loadIcon(int i, boolean ques) {
		String iconName = "";
		switch (i) {
		case GuiDef.MB_WARNING_ICON:
			iconName = "Warn.gif";
			break;
		case GuiDef.MB_ERROR_ICON:
			iconName = "Error.gif";
			break;
		default:
			if (ques)
				iconName = "Question.gif";
			else
				iconName = "Inform.gif";
		}
		return iconName;
	}

	@Override
	public void setTitlePosition(int t) {}
	@Override
	public void setAction(float cv) {
		switch ((int)cv) {
		case 1:
		case 2:
		case 3:
		case 4:
			break;
		default:        
		}
	}
	@Override
	public void setTitleBar(boolean b) {
		
	}

	@Override
	public void paramsetLocation(ParamElementWindowLocation pwl) {
		
	}
	@Override
	public void setStyle(int s) {
		
	}
	@Override
	public void unsetStyle(int s) {
		
	}
	@Override
	public void remove(int controlID, boolean wait) {

		
	}
	@Override
	public void addMnemonic(char c, RemoteBaseGUIControl comp) {
	
		
	}
	@Override
	public void removeMnemonic(RemoteBaseGUIControl comp) {
		
	}

}
