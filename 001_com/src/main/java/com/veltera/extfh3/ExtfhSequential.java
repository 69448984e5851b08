/*
 * Same handler adapter as ExtfhRelative, but open sends ORG_SEQUENTIAL.
 */
package com.veltera.extfh3;

import com.veltera.extfh.ExtfhConstants;

public class ExtfhSequential
	extends ExtfhRelative
{
	protected int
	getOrganization()
	{
		return ExtfhConstants.ORG_SEQUENTIAL;
	}	
}
