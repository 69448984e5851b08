package com.veltera.compiler;

/**
 * Receives the WHEN conditions parsed for an EFD directive.
 */
public interface EfdWhenContainer {
    
	String rcsid = "$Id: EfdWhenContainer.java,v 1.1 2005/09/26 10:02:44 acme Exp $";

    /**
     * Adds an EfdWhen object to the container.
     * @param when the efd object to add.
     */
    public void addWhen(EfdWhen when);
    
    /**
     * Gets the number for the current efd when.
     * @return the number for the current efd when.
     */
    public int getEfdCounter();
    
    /**
     * Sets a when <em>always</em>.
     * @param table the table name for the when.
     */
    public void setAlways(String table);
}
