/*
 * Translates an internal error number into a two-character file status, a status message and
 * sometimes an extended status, all written into the given DataStream, and returns the error
 * number the caller should act on. The codes listed here get their own status values. Every other
 * code falls through to FileStatusDefault.map, which also handles packed custom statuses and
 * unknown codes.
 */
package com.veltera.io;

public class FileStatus74 extends FileStatusDefault {
    public final String rcsid = "$Id: FileStatus74.java,v 1.2 2008/02/26 09:59:02 jdoe Exp $";
    @Override
    public int map(int errNum, String extStatus, DataStream ods, int operation) {
        
        // A non-empty extended status from the caller is stored first. Cases below that set their
        // own extended status overwrite it, while cases that set none leave it in place.
        if ( !(extStatus == null || extStatus.length() <= 0) ){
            ods.setExtendedStatus(extStatus);
        }
        
        switch ( errNum )
        {
            case 142:
                ods.setFileStatus("95");
                ods.setExtendedStatus("09");
                ods.setStatusMessage("invalid open mode");
                break;
            case 131:
                ods.setFileStatus("90");
                ods.setExtendedStatus("07");
                ods.setStatusMessage("invalid permission");
                break;
            case 135:
                ods.setFileStatus("92");
                ods.setStatusMessage("already open");
                break;
            case 130:
                ods.setFileStatus("94");
                ods.setExtendedStatus("20");
                ods.setStatusMessage("missing file");
                break;
            // Optional-file results are reported as success: status "00" and a returned 0, so the
            // caller treats the open as completed.
            case 202:
                ods.setFileStatus("00");
                ods.setStatusMessage("optional file created");
                errNum = 0;
                break;
            case 203:
                ods.setFileStatus("00");
                ods.setStatusMessage("optional file missing");
                errNum = 0;
                break;
            // For 101 the status is always "91". Operations 3 through 9 also get extended status
            // "02", and any other operation keeps whatever extended status ods already holds.
            case 101:
                ods.setFileStatus("91");
                switch(operation) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        ods.setExtendedStatus("02");
                        break;
                    case 4:
                    case 5:
                        ods.setExtendedStatus("02");
                        break;
                    case 3:
                        ods.setExtendedStatus("02");
                        break;
                }
                ods.setStatusMessage("file not open");
                break;
            case 137:
                ods.setFileStatus("90");
                ods.setExtendedStatus("01");
                ods.setStatusMessage("file not open for OUTPUT or I-O");
                break;
            case 138:
                ods.setFileStatus("90");
                ods.setExtendedStatus("01");
                ods.setStatusMessage("file not open for I-O");
                break;
            case 136:
                ods.setFileStatus("90");
                ods.setExtendedStatus("01");
                ods.setStatusMessage("file not open for INPUT or I-O");
                break;
            // Status "00" is set, but errNum is not cleared, so 139 is still returned to the
            // caller.
            case 139:
                ods.setFileStatus("00");
                ods.setStatusMessage("invalid write");
                break;
            case 143:
                ods.setFileStatus("90");
                ods.setExtendedStatus("02");
                ods.setStatusMessage("Invalid delete/rewrite in sequential mode");
                break;
            case 112:
                ods.setFileStatus("96");
                ods.setStatusMessage("No current record defined");
                break;
            case 102:
                ods.setFileStatus("94");
                ods.setStatusMessage("file mismatch");
                break;
            case 113:
                ods.setFileStatus("93");
                ods.setStatusMessage("file locked");
                break;
            case 141:
                ods.setFileStatus("93");
                ods.setExtendedStatus("03");
                ods.setStatusMessage("file closed with lock");
                break;
            case 107:
                ods.setFileStatus("99");
                ods.setStatusMessage("record locked");
                break;
            case 129:
                ods.setFileStatus("9C");
                ods.setStatusMessage("no more locks available");
                break;
            // Unlisted codes, including the packed custom form, are mapped by the base class, and
            // its return value (0, the code itself or 134) is passed on.
            default:
                errNum = super.map(errNum, extStatus, ods, operation);
                break;
        }
        return errNum;
    }
}
