/*
 * Relative-file handling reused for files of sequential organization.
 */
package com.veltera.extfh;

public class ExtfhSequential extends ExtfhRelative {
  protected int getOrganization() {
    return ExtfhConstants.ORG_SEQUENTIAL;
  }
}
