/*
 * Overrides the base mapping for a few codes with its own file statuses, writing status, message
 * and extended status into the DataStream. Other error numbers, with their return values, come
 * from FileStatusDefault.map.
 */
package com.veltera.io;

public class FileStatusVax extends FileStatusDefault {
    public final String rcsid = "$Id: FileStatusVax.java,v 1.2 2008/02/26 09:59:02 jdoe Exp $";
    @Override
	public int map(int errNum, String extStatus, DataStream ods, int operation) {
		
		if ( !(extStatus == null || extStatus.length() <= 0) ){
			ods.setExtendedStatus(extStatus);
		}
		
		switch( errNum ) {
			case 131:
				ods.setFileStatus("39");
				ods.setExtendedStatus("07");
				ods.setStatusMessage("invalid permission");
				break;
			case 200:
				ods.setFileStatus("00");
				ods.setStatusMessage("duplicate key detected");
				errNum = 0;
				break;
			case 104:
				ods.setFileStatus("97");
				ods.setStatusMessage("too many files open");
				break;
			case 113:
				ods.setFileStatus("91");
				ods.setStatusMessage("file locked");
				break;
			// 101 uses the base statuses 47, 49, 48 and 42 for operations 6–9, 4–5, 3 and all
			// others, and "94" for operation 10. The message is always "file not open", and
			// extended status "02" is set even over a caller value.
			case 101:
				switch( operation ) {
					case 6:
					case 7:
					case 8:
					case 9:
						ods.setFileStatus("47");
						ods.setExtendedStatus("02");
						break;
					case 4:
					case 5:
						ods.setFileStatus("49");
						ods.setExtendedStatus("02");
						break;
					case 3:
						ods.setFileStatus("48");
						ods.setExtendedStatus("02");
						break;
					case 10:
						ods.setFileStatus("94");
						break;
					default:
						ods.setFileStatus("42");
						break;
				}
				ods.setStatusMessage("file not open");
				break;
			// End/begin of file reports "13" instead of the base "10".
			case 110:
				ods.setFileStatus("13");
				ods.setStatusMessage("end/begin of file");
				break;
			case 129:
				ods.setFileStatus("9C");
				ods.setStatusMessage("no more locks available");
				break;
			case 107:
				ods.setFileStatus("92");
				ods.setStatusMessage("record locked");
				break;
			default:
                errNum = super.map(errNum, extStatus, ods, operation);
				break;
		}
		return errNum;
    }
}
