/*
 * Wraps a single COBOL variable as a CobValue. Each conversion is passed on to the wrapped value
 * through ieval().
 */
package com.veltera.gui.server;

import com.veltera.rts.CobValue;
import com.veltera.rts.ICobolVar;
import com.veltera.types.CobolVar;

public class ECV implements CobValue
{
 private ICobolVar value;

 public ECV()
 {}

 public ECV(ICobolVar cv)
 {
  value = cv;
 }
 /**
  * The stored value must be a CobolVar. After the no-argument constructor it is null, so every
  * conversion fails until a value is present.
  */
 public CobolVar eval()
 {
  return (CobolVar) value;
 }
 public ICobolVar ieval()
 {
  return eval();
 }
 public String toString()
 {
	return ieval().toString();
 }
 public boolean toboolean()
 {
	return ieval().toboolean();
 }
 public short toshort()
 {
	return ieval().toshort();
 }
 public byte tobyte()
 {
	return ieval().tobyte();
 }
 public int toint()
 {
	return ieval().toint();
 }
 public char tochar()
 {
	return ieval().tochar();
 }
 public long tolong()
 {
	return ieval().tolong();
 }
 public float tofloat()
 {
	return ieval().tofloat();
 }
 public double todouble()
 {
	return ieval().todouble();
 }
 public boolean isFinal()
 {
	return ieval().isFinal();
 }
 public boolean isDecimalPointComma()
 {
  return ieval().isDecimalPointComma();
 }
 /**
  * The new wrapper holds the value's intICopy() result, not the original variable.
  */
 public ECV intCopy()
 {
  ECV Return = new ECV();
  Return.value = ieval().intICopy();
  return Return;
 }

}
