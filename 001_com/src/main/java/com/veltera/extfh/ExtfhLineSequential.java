/*
 * Relative-file handling reused for files of line sequential organization.
 */
package com.veltera.extfh;

public class ExtfhLineSequential extends ExtfhRelative {
  protected int getOrganization() {
    return ExtfhConstants.ORG_LINE_SEQ;
  }
}
