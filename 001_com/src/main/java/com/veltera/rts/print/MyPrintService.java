/*
 * Records a printer's name, attribute set, supported attribute categories and doc flavors from a
 * live PrintService at construction and answers those four queries from the stored references.
 * Every other PrintService method returns null or false or does nothing, so it cannot create print
 * jobs. equals compares only names, matching hashCode, so two records of one printer are equal.
 * Java serialization writes all four fields.
 */
package com.veltera.rts.print;

import java.io.Serializable;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

public class MyPrintService
    implements PrintService, Serializable
{
    private String name;
    private PrintServiceAttributeSet psas;
    private Class[] sac;
    private DocFlavor[] sdf;

    public MyPrintService(PrintService ps)
    {
        name = ps.getName();
        psas = ps.getAttributes();
        sac=ps.getSupportedAttributeCategories();
        sdf=ps.getSupportedDocFlavors();
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) { }

    /**
     * Always null, so no job can be started through this object.
     */
    public DocPrintJob createPrintJob(){ return null;}

    public boolean equals(Object obj) { 
        if (obj instanceof MyPrintService) {
            // Objects of any other type, including the PrintService it was built from, are never
            // equal to it.
            return name.equals(((MyPrintService)obj).name );
        }
        return false;
    }
    
    public PrintServiceAttribute getAttribute(Class c){ return null;}
    
    public PrintServiceAttributeSet getAttributes(){ return psas;}

    public Object getDefaultAttributeValue(Class c) {return null;}
    
    public String getName(){ return name;}
    
    public ServiceUIFactory getServiceUIFactory(){ return null;}

    public Class[] getSupportedAttributeCategories(){return sac;}

    public Object getSupportedAttributeValues (Class cat, DocFlavor df, AttributeSet as){return null;}
    
    public DocFlavor[] getSupportedDocFlavors(){return sdf;}

    public AttributeSet getUnsupportedAttributes(DocFlavor df, AttributeSet as){return null;}
    
    /**
     * Hash code is derived from the printer name, consistent with equals.
     */
    public int hashCode(){return name == null ? 0 : name.hashCode();}
    
    /**
     * These three support checks answer false for every argument.
     */
    public boolean isAttributeCategorySupported(Class cat){return false;}

    public boolean isAttributeValueSupported(Attribute attribute, DocFlavor df, AttributeSet as){return false;}
    
    public boolean isDocFlavorSupported(DocFlavor df){return false;}
    
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {}
}
