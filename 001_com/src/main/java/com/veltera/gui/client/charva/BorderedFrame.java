/*
 * Shows one display window by wrapping a charva window and a character Terminal, and runs a daemon
 * thread that sends queued CobolEventCouple objects to the server. Callers queue events with push
 * or pushWithPriority. Both copy focus changes from the owning RemoteDisplayWindow into the
 * event's record and wake the thread. The thread takes from the tail of a shared list, so push
 * gives first-in-first-out order and pushWithPriority jumps ahead. Drawing calls turn java.awt
 * colours into charva colours and forward them to the Terminal or its TerminalModel, while the
 * inner MyJFrame runs its own keyboard and event loop.
 */
package com.veltera.gui.client.charva;

import charva.awt.Component;
import charva.awt.Container;
import charva.awt.Dimension;
import charva.awt.EventQueue;
import charva.awt.IllegalComponentStateException;
import charva.awt.Insets;
import charva.awt.Window;
import charva.awt.event.AWTEvent;
import charva.awt.event.WindowEvent;

import charvax.swing.JButton;
import charvax.swing.JDialog;
import charvax.swing.JFrame;
import charvax.swing.JMenuBar;

import com.veltera.gui.Constants;
import com.veltera.gui.client.Justification;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.LinkedList;

/**
 * This class is instantiated for each display window.
 */
public class BorderedFrame implements Runnable, Constants 
{

   /**
    * The rcsid member can be used to track the version of this code
    * in a deployed Charva application.
    */
   public final String rcsid = "$Id$";

   /**
    * A JFrame whose pack and setVisible are sent to the owning BorderedFrame, while myPack and
    * mySetVisible reach the real JFrame behaviour, so the owner decides when the window is really
    * packed or shown.
    */
   private static class MyJFrame extends JFrame implements MyWindow
   {
	   BorderedFrame parent;
	   /**
	    * Set by dispose and read by runbody to leave its loop; runbody resets it to false on
	    * entry.
	    */
	   private boolean isDestroyed;
	   KeyboardBufferQueue kbq;
	   
	   MyJFrame(BorderedFrame parent) {
		   this.parent = parent;
		   Container contentPane = getContentPane();
		   // With no layout manager, child components keep exactly the bounds they are given.
		   contentPane.setLayout(null);
		   contentPane.setSize(0, 0);
		   kbq = KeyboardBufferQueue.getInstance();
	   }

	   /**
	    * Wraps the superclass lookup so that a window with no focused component prints the problem
	    * to stderr and returns null instead of throwing IllegalComponentStateException.
	    */
	   public Component getCurrentFocus() 
	   {
		   Component result = null;
		   try {
			   result = super.getCurrentFocus();
		   } catch (IllegalComponentStateException icse) {
			   ISCharvaUtility.printExceptionToStderr(
					   "Window [" + this + "] has currentFocus = null",
					   icse);
		   }
		   return result;
	   }
	   public void run() {
		   // windows of type 2 do not run their own event loop
		   if (parent.type == 2) {
			   return;
		   } else {
			   runbody();   	
		   }
	   }
	   /**
	    * Event loop for this window. When the keyboard buffer is empty it polls the terminal for a
	    * keystroke; otherwise it reposts buffered events for this window's title. It then drains
	    * the system event queue, and kbq.dispatchEvent can consume an event by returning null so
	    * that processEvent never sees it. isDestroyed is checked before polling, before each
	    * queued event and after draining, so nothing further is processed once dispose has run.
	    * Any exception is printed and ends the whole process with status 1.
	    */
	   public void runbody()
	   {
		   boolean continueforkey = false;
		   EventQueue evtQueue = _term.getSystemEventQueue();
		   try {
			   isDestroyed = false;
			   for (;;) {
				   if (isDestroyed) {
					   break;
				   }
				   continueforkey = false;
				   if (kbq.isEmpty()) {
					   _term.checkForKeystroke();
					   continueforkey = true;
				   } else {
					   kbq.repostBufEvents(getTitle());
				   }
				   while (!isDestroyed && !evtQueue.queuesAreEmpty()) {
					   EventObject evt = evtQueue.getNextEvent();
					   if ((evt = kbq.dispatchEvent(evt, this)) != null) {
						   processEvent((AWTEvent)evt);
					   }
				   }
				   if (isDestroyed) {
					   break;
				   }
			   }
		   } catch (Exception e) {
			   ISCharvaUtility.printExceptionToStderr("BorderedFrame exit(1)", e);
			   System.exit(1);
		   }
	   }

	   /**
	    * Goes to BorderedFrame.pack, which calls back into myPack, so the real pack still runs
	    * exactly once.
	    */
	   public void pack() {
		   parent.pack();
	   }
	   /**
	    * Goes to BorderedFrame.setVisible, whose body is empty, so calling setVisible on this
	    * frame changes nothing; internalsetVisible is the path that really shows or hides it.
	    */
	   public void setVisible(boolean b) {
		   parent.setVisible(b);
	   }

	   public void myPack() {
		   super.pack();  	
	   }
	   public void mySetVisible(boolean b) {
		   // Calls the superclass only when the state changes, so repeated calls with the same
		   // value do nothing.
		   if (isVisible() != b) {
			   super.setVisible(b);
		   }
	   }

	   /**
	    * The flag is set before the WindowEvent is processed, so runbody stops after the event
	    * that led to this call.
	    */
	   public void dispose()
	   {
		   isDestroyed = true;
		   processEvent(new WindowEvent(this, 3));
	   }
	   
	   public boolean isDestroyed() {
		   return isDestroyed;
	   }
	   
   }
   
   /**
    * Methods BorderedFrame needs from its window; casting component to this type lets it call them
    * without naming the concrete frame class.
    */
   interface MyWindow {
	   public void myPack();
	   public void mySetVisible(boolean b);
	   public Container getContentPane();
	   public void setDefaultCloseOperation(int op);
	   public void setTitle(String title);
	   public String getTitle();
	   public void setJMenuBar(JMenuBar mb);
	   public boolean isDestroyed();
	   public Component getCurrentFocus();
   }

   /**
    * The window containing this window's charTerminal instance.
    */
   private Window component;
   /**
    * isActive and isActiveAccept are only stored and returned here, through their setters and
    * getters.
    */
   private boolean isActive;
   private boolean isActiveAccept;
   /**
    * Shared by the threads that push and by the event thread. Every access synchronizes on the
    * list itself, and wait and notify on the list signal new entries.
    */
   private LinkedList fifo = new LinkedList(); // queue of CobolEventCouple		
   /**
    * Chosen at construction: 2, 3 and 6 create a MyJFrame, and type 2 also makes MyJFrame.run
    * return without an event loop.
    */
   private int type;
   /**
    * Assigned only in initialize, so run's loop ends only through its break.
    */
   private Thread eventThread;

   /**
    * Owning display window; it supplies the GUI factory for the Terminal and the focus data copied
    * into outgoing records.
    */
   RemoteDisplayWindow parentDW;

   /**
    * The custom component emulates a character terminal.
    */
   private Terminal charTerminal; 

   /**
    * Constructor.
    */
   public BorderedFrame(RemoteDisplayWindow dw, BorderedFrame parent, int t) 
   {
	   this.type = t;
	   this.parentDW = dw;

	   // Any other type leaves component null, and every method that uses component then throws
	   // NullPointerException.
	   switch(this.type) {
	   case 2:
	   case 3:
	   case 6:
		   this.component = new MyJFrame(this);
		   break;
	   }
	   charTerminal = new Terminal(parentDW.getGuiFactory());
	   // The event thread starts last, after the window and the Terminal exist.
	   this.initialize(dw);
   }
   
   public boolean isJFrame() {
	   return (component instanceof JFrame);
   }
   public boolean isJDialog() {
	   return (component instanceof JDialog);
   }

   public JFrame getJFrame() {
	   if (component instanceof JFrame) {
		   return (JFrame)component;
	   } else {
		   return null;
	   }
   }
   public JDialog getJDialog()
   {
	   if (component instanceof JDialog) {
		   return (JDialog)component; 
	   } else {
		   return null;
	   }
   }
   public Window getWindow() {
	   return component;
   }
   public MyJFrame getMFWindow() {
	   // Casts without checking; with this constructor component is either a MyJFrame or null.
	   return (MyJFrame)component;
   }

   /**
    * Start the daemon thread that sends queued events to the server.
    */
   private void initialize(RemoteDisplayWindow dw) {
	   eventThread = new Thread(this);
	   // A daemon thread does not keep the JVM running after the other threads end.
	   eventThread.setDaemon(true);
	   eventThread.setName("Picobol-" + eventThread.getName());
	   eventThread.start();

   }
   /**
    * Consumer loop of the event thread. It waits on fifo until an entry exists, removes one from
    * the tail and sends it outside the lock, so pushers are not blocked during the server round
    * trip. When sendToServer returns false (the getLastEvent sentinel or an IOException), it
    * re-enables the keyboard buffer with enable(null) and ends the thread.
    */
   public void run() {
	   while (eventThread != null) {
		   CobolEventCouple cc;
		   synchronized (fifo) {
			   // Rechecking in a while loop covers a wake-up that finds the list empty; an
			   // interrupt is ignored and waiting goes on.
			   while (fifo.isEmpty()) {
				   try {
					   fifo.wait();
				   } catch (InterruptedException ex) {
				   }
			   }
			   // push adds at the head and this removes from the tail. Events A and then B pushed
			   // normally are sent A, B; C added by pushWithPriority goes to the tail and is sent
			   // before both.
			   cc = (CobolEventCouple)fifo.removeLast();
		   }
		   if (!cc.sendToServer()) {
			   KeyboardBufferQueue.getInstance().enable(null);
			   break;
		   }
	   }
   }

   public void setActiveAccept(boolean accept) {
	   isActiveAccept = accept;
   }
   public boolean isActiveAccept() {
	   return isActiveAccept;
   }
   public void setActive(boolean active) {
	   isActive = active;
   }
   public boolean isActive() {
	   return isActive;
   }

   /**
    * Copies the server id of the control that took focus locally, and the old focus values, from
    * parentDW into the event's record. It then clears them on parentDW, so each change travels
    * only with the next queued event. It does nothing if the couple, parentDW or the record is
    * null, and it must run before queuing because the event thread reads the record.
    */
   private void putNewLocalControlFocused(CobolEventCouple cc) {
	   if (cc != null && parentDW != null && cc.getRemoteRecordAccept() != null) {
		   RemoteBaseGUIControl rbgc = parentDW.getNewLocalFocusOwner();
		   if (rbgc != null) {
			   cc.getRemoteRecordAccept().setNewControlFocused(rbgc.getServerId());
		   }
		   parentDW.resetNewLocalFocusOwner();
		   cc.getRemoteRecordAccept().setOldFocusValues(parentDW.getOldFocusValues());
		   parentDW.resetOldFocusValues();
	   }
   }
   protected void push(CobolEventCouple cc) 
   {
	   // By default the keyboard buffer is disabled while the event waits to be sent.
	   this.push(cc, true);
   }
   /**
    * Appends at the tail, where run takes entries, so this event is the next one sent.
    */
   protected void pushWithPriority(CobolEventCouple cc) {
	   KeyboardBufferQueue.getInstance().disable();
	   putNewLocalControlFocused(cc);
	   synchronized (fifo) {
		   fifo.addLast(cc);
		   fifo.notify();
	   }	
   }
   protected void push(CobolEventCouple cc, boolean disableKbq) 
   {
	   // With disableKbq false the keyboard buffer is left as it is.
	   if (disableKbq) {
		   KeyboardBufferQueue.getInstance().disable();
	   }
	   putNewLocalControlFocused(cc);
	   synchronized (fifo) {
		   // Adding at the head places the event behind every event already queued.
		   fifo.addFirst(cc);
		   fifo.notify();
	   }
   }
   public void setResizable(boolean b) {
   }
   public Container getContentPane() 
   {
	   return ((MyWindow)component).getContentPane();
   }

   public void setInitD(int w, int h) 
   {
	   // The width and height are not used; this only packs.
	   pack();
   }
   public void setInitD(int w, int h,float cols, float lines, LocalFontCmp fontCmp) 
   {
	   // Sets up the terminal grid and pixel size and places the terminal at the origin, w by h,
	   // before the window is packed.
	   charTerminal.init(cols, lines, w, h);
	   charTerminal.setBounds(0,0,w,h);
	   setInitD(w, h);
   }
   private void installListeners() {}

   public Container getPanel() {
	   return getContentPane();
   }
   public void setJMenuBar(JMenuBar mb) {
	   ((MyWindow)component).setJMenuBar(mb);
   }

   public void setAutoResize(boolean b) {}

   private void addScrollbars() {}

   private void removeScrollbars() {}

   /**
    * Size this BorderedFrame instance to fit the size required to
    * display its components.
    */
   public void pack() 
   {
	   ((MyWindow)component).myPack();
   }
   void setDefaultButton(JButton btn) {}

   public void setVisible(boolean flag) 
   {
   }
   public void internalsetVisible(boolean flag) 
   {
	   ((MyWindow)component).mySetVisible(flag);
   }
   private void setVisibleSeparateThread() {}

   /**
    * Treats charva's right and bottom as inclusive, so width is right - left + 1: left 2 and right
    * 11 give a width of 10.
    */
   public Rectangle getBounds()
   {
	   charva.awt.Rectangle r = component.getBounds();
	   Rectangle result = 
		   new Rectangle(r.getLeft(), r.getTop(), r.getRight() - r.getLeft() + 1, r.getBottom() - r.getTop() + 1);
	   return result;  	
   }

   /**
    * Enable/disable the ".display window" on the terminal emulator.
    */
   public void setEnabled(boolean flag)
   {
	   component.setEnabled(flag);
   }

   /**
    * Return true if the ".display window" is enabled on the
    * terminal emulator, otherwise return false.
    */
   public boolean isEnabled()
   {
	   return component.isEnabled();
   }

   /**
    * Always returns null.
    */
   public Component getFocusOwner()
   {
	   return null;
   }
   /**
    * Set the background colour of this window.
    */
   public void setBackground(Color color)
   {
	   // Each java.awt.Color is rebuilt as a charva Color from its red, green and blue values; a
	   // null colour throws NullPointerException.
	   this.charTerminal.setBackground(new charva.awt.Color(color.getRed(), color.getGreen(), color.getBlue()));
   }
   public void setBackColor(Color color)
   {
	   this.charTerminal.setBackColor(new charva.awt.Color(color.getRed(), color.getGreen(), color.getBlue()));
   }

   /**
    * Set the foreground (text) colour of this window.
    */
   public void setForeground(Color color)
   {
	   this.charTerminal.setForeground(new charva.awt.Color(color.getRed(), color.getGreen(), color.getBlue()));
   }

   public void box(int row, int col, int nlines, int ncols, Color linesColor, 
		   int format, Color fillColor, String[] strings, int[] stringPoss, boolean shadow)
   {

	   // Both colours are converted before the model draws the box with the terminal's Graphics,
	   // the fixed true argument and the caller's shadow flag.
	   charva.awt.Color clinesColor = new charva.awt.Color(linesColor.getRed(), linesColor.getGreen(), linesColor.getBlue());
	   charva.awt.Color cfillColor = new charva.awt.Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue());
	   charTerminal.getTerminalModel().box(
			   row, col, nlines, ncols, 
			   clinesColor, format, cfillColor, 
			   strings, stringPoss, true, shadow, charTerminal.getGraphics());
   }

   /**
    * Display the specified string on the terminal.
    */
   public Rectangle display(
		   int row, 
		   int col, 
		   String display, 
		   int scrollLeft, 
		   Color argColor, 
		   int attributes, 
		   Color argBackColor,
		   Justification justification)
   {
	   charva.awt.Rectangle r = null;

	   charva.awt.Color color = 
		   new charva.awt.Color(argColor.getRed(), argColor.getGreen(), argColor.getBlue());
	   charva.awt.Color backColor =
		   new charva.awt.Color(argBackColor.getRed(), argBackColor.getGreen(), argBackColor.getBlue());

	   r = charTerminal.display(row, col, display, scrollLeft, color, attributes, backColor, justification);
	   // The returned Rectangle holds the terminal's top, left, bottom and right in its x, y,
	   // width and height fields, in that order, and not a position and size as in getBounds.
	   return new Rectangle(r.getTop(), r.getLeft(), r.getBottom(), r.getRight());
   }

   /**
    * Get a reference to this BorderedFrame's Terminal instance.
    */
   public Terminal getCharTerminal()
   {
	   return this.charTerminal;
   }

   public void erase(int rows, int columns, int top, charva.awt.Color argColor)
   {
	   // rows selects the clearing mode, and columns and top give the start cell passed to move. A
	   // colour, when given, becomes the model background before clearing, and the terminal
	   // repaints even when rows matches no case.
	   TerminalModel tm = this.charTerminal.getTerminalModel();

	   switch (rows)
	   {
	   case 1:
	   {
		   // clear from the given position to the bottom of the screen
		   tm.move(columns, top);
		   if (argColor != null) {
			   tm.setBackground(argColor);
		   }
		   tm.clrtobot();
		   break;
	   }
	   case 2:
		   // clear from the given position to the end of the line
		   tm.move(columns, top);
		   tm.clrtoeol();
		   break;

	   case 3:
		   // clear the whole screen
		   if (argColor != null) {
			   tm.setBackground(argColor);
		   }
		   tm.erase();
		   break;

	   default:
		   break;
	   }
	   charTerminal.repaint();
   }

   public void scroll(int n, int attr, int top)
   {
	   TerminalModel tm = this.charTerminal.getTerminalModel();
	   // Shifts the model's contents by n lines, then repaints so the screen shows the change.
	   tm.scroll(n);
	   this.charTerminal.repaint();
   }

   public Rectangle display(String strToDisplay, boolean mode)
   {
	   TerminalModel tm = this.charTerminal.getTerminalModel();

	   // Writes at the model's current position. With mode true a line break follows, and the
	   // rectangle returned is the one from addstr, in the same field order as the other display
	   // method.
	   charva.awt.Rectangle r = tm.addstr(strToDisplay.toCharArray());
	   if (mode) {
		   tm.crlf();
	   }
	   return new Rectangle(r.getTop(), r.getLeft(), r.getBottom(), r.getRight());
   }

   /**
    * Not implemented.
    */
   public void setModal(boolean flag)
   {}

   public boolean isModal()
   {
	   return false;
   }
   public void setTitle(String title)
   {
	   ((MyWindow)component).setTitle(title);
   }

   public void setTitleBar(boolean withTitleBar)
   {
   }

   /**
    * Set the location of this BorderedFrame.
    */
   public void setLocation(int left, int top)
   {
	   component.setLocation(left, top);
   }

   /**
    * Always returns false: this BorderedFrame is not resizable.
    */
   public boolean isResizable()
   {
	   return false;
   }

   /**
    * Returns the title of this BorderedFrame.
    */
   public String getTitle()
   {
	   return ((MyWindow)component).getTitle();
   }

   /**
    * Returns the insets of this BorderedFrame.
    */
   public Insets getInsets()
   {
	   return component.getInsets();
   }

   /**
    * Return the size of this BorderedFrame's window.
    */
   public Dimension getSize()
   {
	   return component.getSize();
   }

   public void setState(int state)
   {}

   /**
    * Dispose of this BorderedFrame's window and terminal.
    */
   public void dispose()
   {
	   // The terminal is ended and its reference dropped after the window is disposed, so later
	   // calls that reach charTerminal throw NullPointerException.
	   MyJFrame win = getMFWindow();
	   win.dispose();
	   charTerminal.end();
	   charTerminal = null;
   }
}
