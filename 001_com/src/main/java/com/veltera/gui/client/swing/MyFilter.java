package com.veltera.gui.client.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Swing file filter that delegates accept and description to com.veltera.rts.FileFilter; match and
 * description are never set.
 */
class MyFilter extends FileFilter {
    private com.veltera.rts.FileFilter filter;
    private String match;
    private String description;
    
    MyFilter(String d, String f) {
        filter = new com.veltera.rts.FileFilter(d, f);
    }
    public boolean accept( File name )
    {
        return filter.accept(name);
    }
    public String getDescription( ) {
        return filter.getDescription();
    }
}
