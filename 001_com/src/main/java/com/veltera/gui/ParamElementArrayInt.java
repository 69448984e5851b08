/*
 * Parameter element that carries an int array and packs it on the stream by its value range. The
 * two-argument constructor scans the values and records the choice in classtype: 70 for a null
 * array, 57 for bytes, 58 for shorts, 6 for ints. readExternal and writeExternal both switch on
 * classtype after the superclass state, so the value of classtype decides how many bytes each
 * element takes.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Parameter element holding an int array, serialized as bytes, shorts or
 * ints depending on the range of its values.
 */
public class ParamElementArrayInt extends ParamVElement implements Externalizable {
	public final String rcsid="$Id: ParamElementArrayInt.java,v 1.5 2008/07/11 07:27:59 user4 Exp $";

	private static final long serialVersionUID=66764567464L;
	
	short len;
	int[] values;
	
	/**
	 * Used when reading: the byte goes straight into classtype, and readExternal then tests that
	 * value to pick the element width.
	 */
	public ParamElementArrayInt(byte t) {
		classtype=t;
	};
	public ParamElementArrayInt(short t,int[] v) {
		super(t);
		values=v;
		// classtype: 70 null array, 57 byte-packed, 58 short-packed, 6 plain ints
		if(values==null) {
			classtype=70;
		} else {
			len=(short)values.length;
			byte[] barr=new byte[len];
			short[] sharr=new short[len];
			
			int numelembyte=0;
			int numelemshort=0;
			
			boolean allbytes=true;
			boolean allshort=true;
			// Stops early once both the byte and the short checks have failed. A count can only
			// reach len if its flag stayed true for every element.
			for(int i=0;i<len && (allbytes||allshort);i++) {
				if(allbytes) {
					if(values[i]<=Byte.MAX_VALUE && values[i]>=Byte.MIN_VALUE) {
						barr[i]=(byte)values[i];
						numelembyte++;
					} else {
						allbytes=false;
					}
				}
				if(allshort) {
					if(values[i]<=Short.MAX_VALUE && values[i]>=Short.MIN_VALUE) {
						sharr[i]=(short)values[i];
						numelemshort++;
					} else {
						allshort=false;
					}
				}
			}
			// Example: {5, -3, 200}: 200 exceeds Byte.MAX_VALUE, so the byte count is 2, the short
			// count is 3 and classtype becomes 58. {70000} gives 6. An empty array gives 0 == 0,
			// so classtype becomes 57.
			if(numelembyte==len) {
				classtype=57;
			} else if(numelemshort==len) {
				classtype=58;
			} else {
				classtype=6;
			}
		}
	}
	public int[] getValueArrayInt() {
		return values;
	}
	public int getLen() {
		return len;
	}
	public void readExternal(ObjectInput in) throws IOException,
	ClassNotFoundException {
		super.readExternal(in);
		// Type 70 writes no length, so the reader stops here and values stays null.
		if(classtype==70) {
			return;
		}
		len=in.readShort();
		values=new int[len];
		int i=0;
		if(classtype==57) {
			for(i=0;i<len;i++) {
				values[i]=in.readByte();
			}
		} else if(classtype==58) {
			for(i=0;i<len;i++) {
				values[i]=in.readShort();
			}
		} else if(classtype==6) {
			for(i=0;i<len;i++) {
				values[i]=in.readInt();
			}
		}
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		if(classtype==70) {
			return;
		}
		out.writeShort(len);
		int i=0;
		if(classtype==57) {
			for(i=0;i<len;i++) {
				// The narrowing casts lose nothing, because the constructor chose 57 or 58 only
				// when every value fit that range.
				out.writeByte((byte)values[i]);
			}
		} else if(classtype==58) {
			for(i=0;i<len;i++) {
				out.writeShort((short)values[i]);
			}
		} else if(classtype==6) {
			for(i=0;i<len;i++) {
				out.writeInt(values[i]);
			}
		}
	}
}
