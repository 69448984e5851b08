/*
 * Overrides only the three lock-related codes with their own file statuses and messages; every
 * other error number, and its return value, comes from FileStatusDefault.map.
 */
package com.veltera.io;

public class FileStatus85 extends FileStatusDefault {
    public final String rcsid = "$Id: FileStatus85.java,v 1.3 2005/12/20 14:55:54 acmesoft Exp $";

    @Override
    public int map(int errNum, String extStatus, DataStream ods, int operation) {
        
        if ( !(extStatus == null || extStatus.length() <= 0) ){
            ods.setExtendedStatus(extStatus);
        }
        
        switch ( errNum )
        {
            case 107:
                ods.setFileStatus("99");
                ods.setStatusMessage("record locked");
                break;
            case 113:
                ods.setFileStatus("93");
                ods.setStatusMessage("file locked");
                break;
            case 129:
                ods.setFileStatus("9C");
                ods.setStatusMessage("no more locks available");
                break;
            // The base call re-applies extStatus, so a caller value is kept unless the base case
            // sets its own.
            default:
                errNum = super.map(errNum, extStatus, ods, operation);
        }
        return errNum;
    }
}
