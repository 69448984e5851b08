/*
 * Maps error numbers to file statuses the same way FileStatusDefault does, but with its own values
 * for open, lock and not-open errors, writing status, message and extended status into the
 * DataStream. Duplicate-key and optional-file results become status "00" with a returned 0.
 * Unlisted codes go to the base class.
 */
package com.veltera.io;

public class FileStatusDG extends FileStatusDefault {
    public final String rcsid = "$Id: FileStatusDG.java,v 1.3 2008/02/26 09:59:02 jdoe Exp $";

    @Override
	public int map(int errNum, String extStatus, DataStream ods, int operation) {
		
		if ( !(extStatus == null || extStatus.length() <= 0) ){
			ods.setExtendedStatus(extStatus);
		}
		
		switch( errNum ) {
			// The base class reports a duplicate key as "02", while this class reports "00"; both
			// return 0.
			case 200:
				ods.setFileStatus("00");
				ods.setStatusMessage("duplicate key detected");
				errNum = 0;
				break;
			case 130:
			    ods.setFileStatus("91");
				ods.setStatusMessage("missing file");
				break;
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
			case 135:
				ods.setFileStatus("91");
				ods.setStatusMessage("already open");
				break;
			case 142:
				ods.setFileStatus("91");
				ods.setExtendedStatus("09");
				ods.setStatusMessage("invalid open mode");
				break;
			case 131:
				ods.setFileStatus("91");
				ods.setExtendedStatus("07");
				ods.setStatusMessage("invalid permission");
				break;
			case 104:
			    ods.setFileStatus("97");
				ods.setExtendedStatus("10");
				ods.setStatusMessage("too many files open");
				break;
			case 102:
				ods.setFileStatus("9A");
				ods.setStatusMessage("file mismatch");
				break;
			// 101 starts with status "92". Operations 3 to 9 add extended status "02", operation
			// 10 replaces the status with "91", and other operations change nothing more.
			case 101:
				ods.setFileStatus("92");
				switch( operation ) {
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
					case 10:
						ods.setFileStatus("91");
						break;
				}
				ods.setStatusMessage("file not open");
				break;
            // The three not-open-for-mode codes share one status, extended status and message, so
            // only the returned errNum tells them apart.
            case 137:
            case 138:
            case 136:
                ods.setFileStatus("92");
                ods.setExtendedStatus("01");
                ods.setStatusMessage("file not open for I-O");
                break;
			case 113:
				ods.setFileStatus("94");
				ods.setStatusMessage("file locked");
				break;
			case 141:
				ods.setFileStatus("92");
				ods.setStatusMessage("file closed with lock");
				break;
			case 107:
				ods.setFileStatus("94");
				ods.setStatusMessage("record locked");
				break;
			case 129:
				ods.setFileStatus("9C");
				ods.setStatusMessage("no more locks available");
				break;
			case 112:
				ods.setFileStatus("92");
				ods.setStatusMessage("No current record defined");
				break;
			case 143:
				ods.setFileStatus("92");
				ods.setStatusMessage("Invalid delete/rewrite in sequential mode");
				break;
			default:
				errNum = super.map(errNum, extStatus, ods, operation);
				break;
		}
		return errNum;
    }
}
