/*
 * Maps error numbers to its own set of file status values, overriding the base table for lock,
 * open, mismatch, not-open and optional-file codes. It writes status, message and extended status
 * into the DataStream. Codes not listed are handled by FileStatusDefault.map, whose return value
 * is passed back unchanged.
 */
package com.veltera.io;

public class FileStatusIBM extends FileStatusDefault {
    public final String rcsid = "$Id: FileStatusIBM.java,v 1.2 2008/02/26 09:59:02 jdoe Exp $";

    @Override
    public int map(int errNum, String extStatus, DataStream ods, int operation) {
        if ( !(extStatus == null || extStatus.length() <= 0) ){
            ods.setExtendedStatus(extStatus);
        }
        switch ( errNum )
        {
            // Record locked, no more locks and invalid sequential delete/rewrite all report "23",
            // which the base class uses for no record found, so only the returned errNum separates
            // them.
            case 107:
                ods.setFileStatus("23");
                ods.setStatusMessage("record locked");
                break;
            case 142:
                ods.setFileStatus("93");
                ods.setStatusMessage("invalid open mode");
                break;
            case 113:
                ods.setFileStatus("93");
                ods.setStatusMessage("file locked");
                break;
            case 141:
                ods.setFileStatus("93");
                ods.setStatusMessage("file closed with lock");
                break;
            case 102:
                ods.setFileStatus("95");
                ods.setStatusMessage("file mismatch");
                break;
            case 130:
                ods.setFileStatus("91");
                ods.setStatusMessage("missing file");
                break;
            case 135:
                ods.setFileStatus("93");
                ods.setStatusMessage("already open");
                break;
            // The three not-open-for-mode codes share status "13" and always set extended status
            // "01", overwriting any caller value applied above.
            case 138:
            case 137:
            case 136:
                ods.setFileStatus("13");
                ods.setStatusMessage("file not open for I-O");
                ods.setExtendedStatus("01");
                break;
            // For 101, operations 3 to 9 give "13" and every other operation gives "92". No
            // extended status is set, so a caller value or an earlier one in ods remains.
            case 101:
                switch (operation) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        ods.setFileStatus("13");
                        break;
                    default:
                        ods.setFileStatus("92");
                        break;
                }
                ods.setStatusMessage("file not open");
                break;
            case 104:
                ods.setFileStatus("93");
                ods.setStatusMessage("too many files open");
                break;
            case 112:
                ods.setFileStatus("21");
                ods.setStatusMessage("No current record defined");
                break;
            case 131:
                ods.setFileStatus("93");
                ods.setStatusMessage("invalid permission");
                break;
            case 200:
                ods.setFileStatus("00");
                ods.setStatusMessage("duplicate key detected");
                errNum = 0;
                break;
            // Optional-file results report "10" rather than a status starting with "0", yet errNum
            // is cleared, so 0 is returned.
            case 202:
                ods.setFileStatus("10");
                ods.setStatusMessage("optional file created");
                errNum = 0;
                break;
            case 203:
                ods.setFileStatus("10");
                ods.setStatusMessage("optional file missing");
                errNum = 0;
                break;
            case 129:
                ods.setFileStatus("23");
                ods.setStatusMessage("no more locks available");
                break;
            case 143:
                ods.setFileStatus("23");
                ods.setStatusMessage("Invalid delete/rewrite in sequential mode");
                break;
            // Everything else, including packed custom statuses and unknown codes, is mapped by
            // the base class.
            default:
                errNum = super.map(errNum, extStatus, ods, operation);
        }
        return errNum;
    }
}
