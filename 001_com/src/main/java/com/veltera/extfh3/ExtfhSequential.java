package com.veltera.extfh3;

/**
 * Differs from the relative class only by organization code 1.
 */
public class ExtfhSequential
	extends ExtfhRelative
{
	protected int
	getOrganization()
	{
		return 1;
	}	
}
