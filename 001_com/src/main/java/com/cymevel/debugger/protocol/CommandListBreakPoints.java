/*
 * Command with no fields of its own. Its stream methods only delegate to Command, which writes and
 * reads nothing.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandListBreakPoints extends Command {
	
	public CommandListBreakPoints() {
		super(Message.ID_COMMAND_LIST_BREAK_POINTS);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		super.writeData(dos);
	}

	protected void readData(DataInputStream dis) throws IOException {
		super.readData(dis);
	}
}
