/*
 * Reuses the relative-file behavior but reports line-sequential organization.
 */
package com.veltera.extfh3;

import com.veltera.extfh.ExtfhConstants;

public class ExtfhLineSequential extends com.veltera.extfh3.ExtfhRelative {

	protected int getOrganization() {return ExtfhConstants.ORG_LINE_SEQ;}

}
