/*
 * Keeps a single process-wide gate for input events. dispatchEvent sees each mouse or key event
 * and records the last mouse position and button states. While the gate is closed, it drops mouse
 * presses and single clicks, and it queues key events instead of returning them. repostBufEvents
 * later replays queued keys one per call through the charva toolkit, but only once the gate is
 * open again.
 */
package com.veltera.gui.client.charva;

import charva.awt.Toolkit;
import charva.awt.event.KeyEvent;
import charva.awt.event.MouseEvent;

import java.util.EventObject;
import java.util.LinkedList;

public class KeyboardBufferQueue {

	/**
	 * Key events held while the gate is closed; all reads and writes lock on this list itself.
	 */
	private LinkedList keyboardQueue = new LinkedList();
	private boolean isActive = true;
	private boolean inputStatus; 
	private int lastCursorX;
	private int lastCursorY;
	private boolean rightButtonDown;
	private boolean leftButtonDown;
	private boolean middleButtonDown;
	
	private static volatile KeyboardBufferQueue instance = null;
	
	private KeyboardBufferQueue(){
		
	}
	
	/**
	 * Creates the instance on first call; the lock keeps two threads from each creating one.
	 */
	public static synchronized KeyboardBufferQueue getInstance() {
		if (instance == null) {
			return instance = new KeyboardBufferQueue();
		} else {
			return instance;
		} 
	}
	
	public synchronized boolean isEmpty(){
		return (keyboardQueue.size() == 0);
	}
	
	public void enable(BorderedFrame.MyWindow w){
		isActive = true;	
	}
	
	public synchronized void disable(){
		isActive = false;
	}
	
	/**
	 * Returns the event to deliver, or null when it was dropped or queued. Position and button
	 * flags are updated even when a mouse event is then dropped.
	 */
	public EventObject dispatchEvent( EventObject e, BorderedFrame.MyWindow w) {
		
		int modifiers;
		EventObject result = e;
		
		if (e instanceof MouseEvent) {	
			MouseEvent em = (MouseEvent) e;
			lastCursorX = em.getX();
			lastCursorY = em.getY();
			
			// event id 100 = pressed, 101 = released; modifiers 1/2/3 = left/middle/right button
			switch (em.getID()) {
				case 100 :
					modifiers = em.getModifiers();
					if (modifiers == 1) 
				    	leftButtonDown = true;
					else if (modifiers == 2)
				    	middleButtonDown = true;
					else if (modifiers == 3)
				    	rightButtonDown = true;
					break;
				case 101 :
					modifiers = em.getModifiers();
					if (modifiers == 1) 
				    	leftButtonDown = false;
					else if (modifiers == 2)
				    	middleButtonDown = false;
					else if (modifiers == 3)
				    	rightButtonDown = false;
					break;				    
			}			
			
			// while inactive, swallow presses and single clicks (event id 102)
			if (!isActive && (em.getID() == 100 || em.getID() == 102 && em.getClickCount() <= 1)) {
				result = null;
			}
		
		} else if (!isActive && e instanceof KeyEvent){
			synchronized (keyboardQueue) {
				if (((KeyEvent)e).getID() == KeyEvent.KEY_PRESSED) {
					inputStatus = true;
				}
				keyboardQueue.add(e);
				result = null;
			}
		}	
		
		return result;
	}	
			
	/**
	 * Replays at most one key per call, oldest first, by firing only its key code. While the gate
	 * is still closed it waits 50 ms and returns without replaying, leaving the queue for a later
	 * call.
	 */
	public void repostBufEvents(String pressedElementName) {
			
		synchronized (keyboardQueue) {
			inputStatus = false;
			if (!keyboardQueue.isEmpty()) {
				if (!isActive) {	
					try {
						Thread.currentThread().sleep(50);
					} catch (InterruptedException ie) {	}
					return;
				}			
				KeyEvent key = null;
				Toolkit tkit = Toolkit.getDefaultToolkit();			 
				key = (KeyEvent)keyboardQueue.getFirst();
				if (key != null) {
					tkit.fireKeystroke(key.getKeyCode());
					keyboardQueue.remove(0);
				}				
			}
		}

	}

	public int getLastCursorX() {
		return lastCursorX;
	}

	public int getLastCursorY() {
		return lastCursorY;
	}
	
	public boolean getInputStatus() {
		return inputStatus;
	}

	public boolean isLeftButtonDown() {
		return leftButtonDown;
	}
	
	public boolean isRightButtonDown() {
		return rightButtonDown;
	}
	
	public boolean isMiddleButtonDown() {
		return middleButtonDown;
	}
}
