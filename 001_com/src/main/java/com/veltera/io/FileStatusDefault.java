/*
 * Base mapping from internal error numbers and Java exceptions to a two-character file status, a
 * status message and an extended status, all set on the DataStream passed in. The int overload
 * handles a packed custom status first, then a table of known codes. Any other code gets status
 * "9" plus the code as a character, and the method returns 134. The exception overload turns an
 * exception into an error number and calls the int overload, which subclasses override, so their
 * tables also apply to exceptions.
 */
package com.veltera.io;

public class FileStatusDefault
    implements FileStatus {
    public final String rcsid = "$Id: FileStatusDefault.java,v 1.16 2009/03/13 10:41:57 jdoe Exp $";

    /* (non-Javadoc)
     * @see com.veltera.io.FileStatus#map(int, String, DataStream, int)
     */
    public int map(int errNum, String extStatus, DataStream ods, int operation) {
        
        // A non-empty extended status from the caller is applied before anything else. The cases
        // below that test extStatus only fill in a default when the caller gave none.
        if (!(extStatus == null || extStatus.length() <= 0)){
            ods.setExtendedStatus(extStatus);
        }
        // custom status: the two file status characters are packed in the low 16 bits
        if ((errNum & 0x7FFF0000) == 0x7FFF0000){
            char fs1 = (char)((errNum & 0xFF00) >>> 8),
                 fs2 = (char)(errNum & 0x00FF);
            ods.setFileStatus(fs1+ "" + fs2);
            // Custom statuses carry no text, so the message is set to empty.
            ods.setStatusMessage("");
            if(fs1 == '0')
                errNum = 0;
            return errNum;
        }
        
        switch (errNum) {
            case 100:
                ods.setFileStatus("22");
                ods.setStatusMessage("duplicate record");
                break;
            // Codes 200, 201, 202, 203 and 205 set a status starting with '0' and reset errNum to
            // 0, so the caller sees a successful result.
            case 200:
                ods.setFileStatus("02");
                ods.setStatusMessage("duplicate key detected");
                errNum = 0;
                break;
            case 201:
            	ods.setFileStatus("04");
                ods.setStatusMessage("wrong record length in read");
                errNum = 0;
                break;
            case 202:
                ods.setFileStatus("05");
                ods.setStatusMessage("optional file created");
                errNum = 0;
                break;
            case 203:
                ods.setFileStatus("05");
                ods.setStatusMessage("optional file missing");
                errNum = 0;
                break;
            case 130:
                ods.setFileStatus("35");
                ods.setStatusMessage("missing file");
                break;
            case 135:
                ods.setFileStatus("41");
                ods.setStatusMessage("already open");
                break;
            case 136:
                ods.setFileStatus("47");
                ods.setStatusMessage("file not open for INPUT or I-O");
                // The default extended status "01" is used only when the caller passed none;
                // otherwise the value stored at the top stays.
                if (extStatus == null || extStatus.length() == 0)
                    ods.setExtendedStatus("01");
                break;
            case 137:
                ods.setFileStatus("48");
                ods.setStatusMessage("file not open for OUTPUT or I-O");
                if (extStatus == null || extStatus.length() == 0)
                    ods.setExtendedStatus("01");
                break;
            case 138:
                ods.setFileStatus("49");
                ods.setStatusMessage("file not open for I-O");
                if (extStatus == null || extStatus.length() == 0)
                    ods.setExtendedStatus("01");
                break;
            case 142:
                ods.setFileStatus("37");
                ods.setStatusMessage("invalid open mode");
                if (extStatus == null || extStatus.length() == 0)
                    ods.setExtendedStatus("09");
                break;
            case 131:
                ods.setFileStatus("37");
                ods.setStatusMessage("invalid permission");
                if (extStatus == null || extStatus.length() == 0)
                    ods.setExtendedStatus("07");
                break;
            // Here extended status "10" is set unconditionally and replaces any caller value.
            case 104:
                ods.setFileStatus("94");
                ods.setStatusMessage("too many files open");
                ods.setExtendedStatus("10");
                break;
            case 102:
                ods.setFileStatus("39");
                ods.setStatusMessage("file mismatch");
                break;
            // The status depends on the operation. The messages tie 6 to 9 to start/read, 4 and 5
            // to rewrite/delete, and 3 to write. Any other operation gets "42" with no extended
            // status set.
            case 101:
                switch (operation) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        ods.setFileStatus("47");
                        ods.setStatusMessage("wrong open mode or access mode for start/read");
                        if (extStatus == null || extStatus.length() == 0)
                            ods.setExtendedStatus("02");
                        break;
                    case 4: 
                    case 5:
                        ods.setFileStatus("49");
                        ods.setStatusMessage("wrong open mode or access mode for rewrite/delete");
                        if (extStatus == null || extStatus.length() == 0)
                            ods.setExtendedStatus("02");
                        break;
                    case 3:
                        ods.setFileStatus("48");
                        ods.setStatusMessage("wrong open mode or access mode for write");
                        if (extStatus == null || extStatus.length() == 0)
                            ods.setExtendedStatus("02");
                        break;
                    default:
                        ods.setFileStatus("42");
                        ods.setStatusMessage("file not open");
                }
                break;
            case 113:
                ods.setFileStatus("61");
                ods.setStatusMessage("file locked");
                break;
            case 141:
                ods.setFileStatus("38");
                ods.setStatusMessage("file closed with lock");
                break;
            case 107:
                ods.setFileStatus("51");
                ods.setStatusMessage("record locked");
                break;
            case 129:
                ods.setFileStatus("53");
                ods.setStatusMessage("no more locks available");
                break;
            case 110:
                ods.setFileStatus("10");
                ods.setStatusMessage("end/begin of file");
                break;
            case 111:
                ods.setFileStatus("23");
                ods.setStatusMessage("no record found");
                break;
            case 112:
                ods.setFileStatus("46");
                ods.setStatusMessage("no current record defined");
                break;
            case 105:
                ods.setFileStatus("98");
                ods.setStatusMessage("file corrupt");
                break;
            case 143:
                ods.setFileStatus("43");
                ods.setStatusMessage("invalid delete/rewrite in sequential mode");
                break;
            case 139:
                ods.setFileStatus("24");
                ods.setStatusMessage("invalid write");
                break;
            case 122:
                ods.setFileStatus("9E");
                ods.setStatusMessage("transaction error");
                break;
            case 140:
            	ods.setFileStatus("9D");
            	ods.setStatusMessage("no remappable error");
				break;
            case 205:
            	ods.setFileStatus("0D");
            	ods.setStatusMessage("command execution failed");
            	errNum = 0;
				break;
            case 126:
            	ods.setFileStatus("9B");
            	ods.setStatusMessage("operation not permitted");
            	break;
            case 145:
            	ods.setFileStatus("44");
            	ods.setStatusMessage("boundary violation");
            	break;
            case 133:
                ods.setFileStatus("30");
                ods.setStatusMessage("permanent I/O error");
                break;
            // For an unknown code, the second status character is the char whose code equals
            // errNum, and the raw number is kept as extended status text. The method returns 134,
            // so callers see one generic error number.
            default:
                ods.setFileStatus("9" + (char)errNum);
                ods.setStatusMessage("unknown error");
                ods.setExtendedStatus(errNum+"");
                errNum = 134;
        }
        return errNum;
    }

    /* (non-Javadoc)
     * @see com.veltera.io.FileStatus#map(Exception ex, DataStream ods, int operation)
     */
    public int map(Exception ex, DataStream ods, int operation) {
    	// A CobolIOException already carries an internal error number, which goes straight to the
    	// int overload with no extended status.
    	if (ex instanceof CobolIOException){
    		return map(((CobolIOException)ex).getErrNum(), "", ods, operation);
    	}
        // Other exceptions are converted by JavaToVelteraError. Any result but 134 is mapped
        // through the int overload, which dispatches to a subclass override when this object is a
        // subclass.
        int errNum = JavaToVelteraError.map(ex);
        if (errNum != 134)
            return map(errNum, "", ods, operation);
        // For 134 the status is built here instead: "9" plus the character with code 134. The
        // exception message becomes both the message and the extended status, or "Unknown" is used
        // when the exception has no message.
        ods.setFileStatus("9"+(char)errNum);
        
        String exMsg = ex.getMessage();
        if (exMsg != null){
            ods.setStatusMessage(ex.getMessage());
            ods.setExtendedStatus(ex.getMessage());
        }
        else{
            ods.setStatusMessage("Unknown");
            ods.setExtendedStatus("Unknown");
        }
        errNum = 134;
        return errNum;
    }

}
