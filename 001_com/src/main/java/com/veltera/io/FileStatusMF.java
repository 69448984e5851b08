package com.veltera.io;

public class FileStatusMF extends FileStatusDefault {
    public final String rcsid = "$Id: FileStatusMF.java,v 1.1 2009/03/13 10:41:57 jdoe Exp $";

    @Override
	public int map(int errNum, String extStatus, DataStream ods, int operation) {
		
		if ( !(extStatus == null || extStatus.length() <= 0) ){
			ods.setExtendedStatus(extStatus);
		}
		
		switch( errNum ) {
            case 104:
                ods.setFileStatus("9\u000E");
                ods.setStatusMessage("too many files open");
                break;
            case 131:
                ods.setFileStatus("9\u001F");
                ods.setStatusMessage("invalid permission");
                break;
            case 113:
                ods.setFileStatus("9A");
                ods.setStatusMessage("file locked");
                break;
            case 129:
                ods.setFileStatus("9\u00D5");
                ods.setStatusMessage("no more locks available");
                break;
            case 107:
                ods.setFileStatus("9D");
                ods.setStatusMessage("record locked");
                break;
            case 105:
                ods.setFileStatus("9G");
                ods.setStatusMessage("file corrupt");
                break;
            case 127:
                ods.setFileStatus("9\u0007");
                ods.setStatusMessage("disk full");
                break;
			default:
                errNum = super.map(errNum, extStatus, ods, operation);
				break;
		}
		return errNum;
    }
}
