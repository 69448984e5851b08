package com.veltera.extfh3;

/**
 * Same behaviour as the relative file handler, but with organization 0.
 */
public class ExtfhLineSequential extends com.veltera.extfh3.ExtfhRelative {

	protected int getOrganization() {return 0;}

}
