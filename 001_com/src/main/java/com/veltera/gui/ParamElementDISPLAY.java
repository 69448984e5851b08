/*
 * Holds a display-control description whose optional properties are tracked as flags in attr, and
 * serializes only the properties whose flags are set. Each setter copies a value out of a parsed
 * parameter element into a field. For integers, the setter also sets the flag that marks the field
 * as present and picks its encoded width. The isX and getX methods read those flags back.
 * writeExternal emits the base element, then attr, then each present field in a fixed order, and
 * readExternal consumes them in exactly that order. A field added to one method must therefore be
 * added at the same position in the other.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementDISPLAY extends ParamVElement implements Externalizable{
    public final String rcsid="$Id: ParamElementDISPLAY.java,v 1.1 2007/10/08 14:54:16 devuser Exp $";
    private static final long serialVersionUID = 5474678465784L;
    
    // bit flags telling which fields are present and how wide each one is encoded
    public int attr;
    
    /**
     * These integer fields are written only when attr carries one of their width flags, so
     * assigning a public field directly without the matching setter leaves it out of the stream.
     */
    public int styleset;
    public int styleunset;
    public int parentcontrol;
    public short idxpc;
    public int font;
    public int backidx;
    public int foreidx;
    
    /**
     * readExternal always rebuilds these nested elements with setRWType(false), whatever mode they
     * were given before writing.
     */
    public ParamElementSize size;
    public ParamElementLocation location;
    
    /**
     * Written with writeUTF, which throws NullPointerException for a null string and
     * UTFDataFormatException when the encoded form exceeds 65535 bytes.
     */
    public String value;
    
    public boolean border;
    public boolean enabled;
    public boolean visible;
    public boolean add;
    public boolean initialize;
    
    public ParamElementDISPLAY(){
        super(ParamsValues.P_C_DISPLAY);
    }
    
    public void readExternal(ObjectInput in) 
        throws IOException,ClassNotFoundException{
        // Reset before reading so that a stream without bit 0x200 leaves idxpc at -1 instead of a
        // value left from an earlier read.
        idxpc=-1;
        super.readExternal(in);
        // attr is read straight after the base fields because every later read depends on its
        // flags.
        attr=in.readInt();
        // styleset: byte (0x4), short (0x2) or int (0x1)
        if((attr&0x4)==0x4)
            styleset=in.readByte();
        else if((attr&0x2)==0x2)
            styleset=in.readShort();
        else if((attr&0x1)==0x1)
            styleset=in.readInt();
        
        // styleunset: byte (0x20), short (0x10) or int (0x8)
        if((attr&0x20)==0x20)
            styleunset=in.readByte();
        else if((attr&0x10)==0x10)
            styleunset=in.readShort();
        else if((attr&0x8)==0x8)
            styleunset=in.readInt();
        
        // parentcontrol: byte (0x100), short (0x80) or int (0x40)
        if((attr&0x100)==0x100)
            parentcontrol=in.readByte();
        else if((attr&0x80)==0x80)
            parentcontrol=in.readShort();
        else if((attr&0x40)==0x40)
            parentcontrol=in.readInt();
        
        // Present only when setParentControl was given a ParamElementIntInt; always two bytes.
        if((attr&0x200)==0x200)
            idxpc=in.readShort();
        
        // font: byte (0x1000), short (0x800) or int (0x400)
        if((attr&0x1000)==0x1000)
            font=in.readByte();
        else if((attr&0x800)==0x800)
            font=in.readShort();
        else if((attr&0x400)==0x400)
            font=in.readInt();
        
        // background: byte (0x8000), short (0x4000) or int (0x2000)
        if((attr&0x8000)==0x8000)
            backidx=in.readByte();
        else if((attr&0x4000)==0x4000)
            backidx=in.readShort();
        else if((attr&0x2000)==0x2000)
            backidx=in.readInt();
        
        // foreground: byte (0x40000), short (0x20000) or int (0x10000)
        if((attr&0x40000)==0x40000)
            foreidx=in.readByte();
        else if((attr&0x20000)==0x20000)
            foreidx=in.readShort();
        else if((attr&0x10000)==0x10000)
            foreidx=in.readInt();
        
        // The string, size and location are read last, in the same order writeExternal writes them
        // after the colour indexes.
        if((attr&0x8000000)==0x8000000)
            value=in.readUTF();
        // A fresh nested element is created and put into RW type false before it reads its own
        // fields from the same stream.
        if((attr&0x800000)==0x800000){
            size=new ParamElementSize(ParamsValues.P_C_SIZE);
            size.setRWType(false);
            size.readExternal(in);
        }
        if((attr&0x1000000)==0x1000000){
            location=new ParamElementLocation(ParamsValues.P_C_LOCATION);
            location.setRWType(false);
            location.readExternal(in);
        }
    }
    
    public void writeExternal(ObjectOutput out) 
        throws IOException{
        // Base fields and then attr come first, mirroring readExternal, so the reader can decode
        // attr before any optional field.
        super.writeExternal(out);
        out.writeInt(attr);
        // Within each group the byte flag is tested first, then short, then int. For example,
        // styleset 300 gets only 0x2 from its setter and goes out as two bytes. Flags are only
        // ever ORed in, so if a setter is called first with 5 and then with 300, both 0x4 and 0x2
        // stay set and the byte branch is taken.
        if((attr&0x4)==0x4)
            out.writeByte((byte)styleset);
        else if((attr&0x2)==0x2)
            out.writeShort((short)styleset);
        else if((attr&0x1)==0x1)
            out.writeInt(styleset);
        if((attr&0x20)==0x20)
            out.writeByte((byte)styleunset);
        else if((attr&0x10)==0x10)
            out.writeShort((short)styleunset);
        else if((attr&0x8)==0x8)
            out.writeInt(styleunset);
        if((attr&0x100)==0x100)
            out.writeByte((byte)parentcontrol);
        else if((attr&0x80)==0x80)
            out.writeShort((short)parentcontrol);
        else if((attr&0x40)==0x40)
            out.writeInt(parentcontrol);
        
        // idxpc has no width choice and is always written as a short.
        if((attr&0x200)==0x200)
            out.writeShort(idxpc);
        
        if((attr&0x1000)==0x1000)
            out.writeByte((byte)font);
        else if((attr&0x800)==0x800)
            out.writeShort((short)font);
        else if((attr&0x400)==0x400)
            out.writeInt(font);
        
        if((attr&0x8000)==0x8000)
            out.writeByte((byte)backidx);
        else if((attr&0x4000)==0x4000)
            out.writeShort((short)backidx);
        else if((attr&0x2000)==0x2000)
            out.writeInt(backidx);
        
        if((attr&0x40000)==0x40000)
            out.writeByte((byte)foreidx);
        else if((attr&0x20000)==0x20000)
            out.writeShort((short)foreidx);
        else if((attr&0x10000)==0x10000)
            out.writeInt(foreidx);
        
        if((attr&0x8000000)==0x8000000)
            out.writeUTF(value);
        
        // size and location must be non-null whenever their bits are set; setSize and setLocation
        // assign the element and set the bit together.
        if((attr&0x800000)==0x800000)
            size.writeExternal(out);
        if((attr&0x1000000)==0x1000000)
            location.writeExternal(out);
    }
    
    /**
     * Casts the element to ParamElementInt, so any other type throws ClassCastException. The width
     * flag follows the value's range: -200 is outside -128..127 but inside the short range, so 0x2
     * is set.
     */
    public void setStyleSet(ParamVElement pe){
        styleset=((ParamElementInt)pe).getValueInt();
        if(styleset<=127 && styleset>=-128)
            attr|=0x4;
        else if(styleset<=32767 && styleset>=-32768)
            attr|=0x2;
        else
            attr|=0x1;
    }
    public void setStyleUnSet(ParamVElement pe){
        styleunset=((ParamElementInt)pe).getValueInt();
        if(styleunset<=127 && styleunset>=-128)
            attr|=0x20;
        else if(styleunset<=32767 && styleunset>=-32768)
            attr|=0x10;
        else
            attr|=0x8;
    }
    /**
     * A ParamElementIntInt also supplies idxpc from its par1, cut to a short, and sets 0x200.
     * Either way, a width flag is then set from parentcontrol: 200 exceeds 127 but not 32767, so
     * it gets 0x80 and travels as a short.
     */
    public void setParentControl(ParamVElement pe){
        if(pe instanceof ParamElementInt)
            parentcontrol=((ParamElementInt)pe).getValueInt();
        else if(pe instanceof ParamElementIntInt){
            idxpc=(short)((ParamElementIntInt)pe).getValuePar1();
            parentcontrol=((ParamElementIntInt)pe).getValueInt();
            attr|=0x200;
        }
        if(parentcontrol<=127)
            attr|=0x100;
        else if(parentcontrol<=32767)
            attr|=0x80;
        else
            attr|=0x40;
    }
    
    /**
     * Example: a font of 40000 is above 32767, so 0x400 is set and it is written as four bytes.
     */
    public void setFont(ParamVElement pe){
        font=((ParamElementInt)pe).getValueInt();
        if(font<=127)
            attr|=0x1000;
        else if(font<=32767)
            attr|=0x800;
        else
            attr|=0x400;
    }
    
    /**
     * Example: 100 lies in -128..127, so 0x8000 is set and the index travels as a single byte.
     */
    public void setBackIdx(ParamVElement pe){
        backidx=((ParamElementInt)pe).getValueInt();
        if(backidx<=127 && backidx>=-128)
            attr|=0x8000;
        else if(backidx<32767 && backidx>=-32768)
            attr|=0x4000;
        else
            attr|=0x2000;
    }
    
    public void setForeIdx(ParamVElement pe){
        foreidx=((ParamElementInt)pe).getValueInt();
        if(foreidx<127 && foreidx>=-128)
            attr|=0x40000;
        else if(foreidx<32767 && foreidx>=-32768)
            attr|=0x20000;
        else
            attr|=0x10000;
    }
    
    /**
     * The nested size is always forced into RW type false, which is the mode readExternal uses
     * when it rebuilds it.
     */
    public void setSize(ParamVElement ps){
        size=(ParamElementSize)ps;
        size.setRWType(false);
        attr|=0x800000;
    }
    
    /**
     * Unlike setSize, the caller chooses the location's RW type, while readExternal always
     * rebuilds the location with false.
     */
    public void setLocation(ParamVElement pl,boolean rw){
        location=(ParamElementLocation)pl;
        location.setRWType(rw);
        attr|=0x1000000;
    }
    /**
     * Add and initialize carry no payload; the flag bit is their whole encoding.
     */
    public void setAdd(){
        attr|=0x10000000;
    }
    public void setInitialize(){
        attr|=0x20000000;
    }
    /**
     * True and false set different bits, so "not given" (neither bit) stays distinguishable from
     * an explicit false; setVisible and setEnabled follow the same scheme.
     */
    public void setBorder(ParamVElement pe){
        if(((ParamElementBoolean)pe).getValueBoolean())
            attr|=0x2000000;
        else
            attr|=0x4000000;
    }
    public void setVisible(ParamVElement pe){
        if(((ParamElementBoolean)pe).getValueBoolean())
            attr|=0x80000;
        else
            attr|=0x100000;
    }
    public void setEnabled(ParamVElement pe){
        if(((ParamElementBoolean)pe).getValueBoolean())
            attr|=0x200000;
        else
            attr|=0x400000;
    }
    public void setValue(ParamVElement pe){
        value=((ParamElementString)pe).getValueString();
        attr|=0x8000000;
    }
    
    
    
    /**
     * True when any of the three width flags is set, whichever width was chosen.
     */
    public boolean isStyleSet(){
        if(((attr&0x4)==0x4) ||
           ((attr&0x2)==0x2) ||
           ((attr&0x1)==0x1))
            return true;
        return false;
    }
    public boolean isStyleUnSet(){
        if(((attr&0x20)==0x20) ||
           ((attr&0x10)==0x10) ||
           ((attr&0x8)==0x8))
            return true;
        return false;
    }
    public boolean isParentControlSet(){
        if(((attr&0x100)==0x100) ||
           ((attr&0x80)==0x80) ||
           ((attr&0x40)==0x40))
            return true;
        return false;
    }
    public boolean isFontSet(){
        if(((attr&0x1000)==0x1000) ||
           ((attr&0x800)==0x800) ||
           ((attr&0x400)==0x400))
            return true;
        return false;
    }
    public boolean isBackgroundSet(){
        if(((attr&0x8000)==0x8000) ||
           ((attr&0x4000)==0x4000) ||
           ((attr&0x2000)==0x2000))
            return true;
        return false;
    }
    public boolean isForegroundSet(){
        if(((attr&0x40000)==0x40000) ||
           ((attr&0x20000)==0x20000) ||
           ((attr&0x10000)==0x10000))
            return true;
        return false;
    }
    public boolean isValueSet(){
        if((attr&0x8000000)==0x8000000)
            return true;
        return false;
    }
    
    public boolean isSizeSet(){
        if((attr&0x800000)==0x800000)
            return true;
        return false;
    }
    public boolean isLocationSet(){
        if((attr&0x1000000)==0x1000000)
            return true;
        return false;
    }
    
    public boolean isBorderSet(){
        if((attr&0x2000000)==0x2000000 ||
           (attr&0x4000000)==0x4000000)
            return true;
        return false;
    }
    /**
     * Returns false both for an explicit false and when no border was given; isBorderSet separates
     * the two cases. If both bits are set, true wins.
     */
    public boolean getBorder(){
        if((attr&0x2000000)==0x2000000)
            return true;
        else if((attr&0x4000000)==0x4000000)
            return false;
        return false;
    }
    public boolean isEnabledSet(){
        if((attr&0x200000)==0x200000 ||
           (attr&0x400000)==0x400000)
            return true;
        return false;
    }
    /**
     * Same convention as getBorder: an unset property reads as false, so check isEnabledSet first.
     */
    public boolean getEnabled(){
        if((attr&0x200000)==0x200000)
            return true;
        else if((attr&0x400000)==0x400000)
            return false;
        return false;
    }
    
    public boolean isVisibleSet(){
        if((attr&0x80000)==0x80000 ||
           (attr&0x100000)==0x100000)
            return true;
        return false;
    }
    
    /**
     * Same convention as getBorder: an unset property reads as false, so check isVisibleSet first.
     */
    public boolean getVisible(){
        if((attr&0x80000)==0x80000)
            return true;
        else if((attr&0x100000)==0x100000)
            return false;
        return false;
    }
    
    /**
     * Reports only the flag set by setAdd, since no data accompanies it.
     */
    public boolean isAddSet(){
        if((attr&0x10000000)==0x10000000)
            return true;
        return false;
    }
    public boolean isInitializedSet(){
        if((attr&0x20000000)==0x20000000)
            return true;
        return false;
    }
}
