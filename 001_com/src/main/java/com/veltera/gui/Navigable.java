package com.veltera.gui;

public interface Navigable {
	/**
	 * Answer to the question: what is your father.
	 * 
	 */
	Navigable getParentControlNV();
	/**
	 * 
	 * Use to fill the array of cursor navigable childs.
	 * 
	 */
	LocLinkedList getChildGraphics();
	int 		getControlPeerType();
	/**
	 * Visible Attribute without taking into account the navigable fathers 
	 * @return true if the control has been set as visible
	 */
    boolean controlPeerisVisibleAttr();
	/**
	 * Enabled Attribute without taking into account the navigable fathers 
	 * @return true if the control has been set as enabled - if disabled false
	 */
    boolean controlPeerisEnabledAttr();

	boolean 	controlPeerisVisible();
	boolean 	controlPeerisEnabled();
	boolean 	isProtectedField();
	boolean 	getActiveAccept();
	
	boolean 	isValidRemoteControl();
	boolean 	isInputField();
	boolean 	getContainsChildCTRL();
	boolean 	getNoTab();
	/**
	 * p is the property identifier used when navigating controls.
	 */
	String		getPropNV(int p);
	/**
	 * The current value of component can be different from the initial
	 * displayed value. It may happen, for example in a radio button group.
	 */
	String		getValueNV();
	/**
	 * Tells if the object belongs to a group and has a next object in the same group.
	 */
	boolean		hasNextInGroupNV();
	/**
	 * If the object belongs to a group, tells if the tab context must be
	 * exited to move to next object.
	 */
	boolean		getNoGroupTab();
	int			getX();
	int			getY();
	/**
	 * This method sets the object a number indicating its distance from pointer
	 * 
	 * @param d the distance from the object to the pointer
	 * @param dy the y-aligned coordinate for distance
	 */
	void		setDistance(int d, int dy);
	int			getDistance();
	int			getDistanceY();
	/**
	 * Tells the name of the component
	 */
	String		getName();
}
