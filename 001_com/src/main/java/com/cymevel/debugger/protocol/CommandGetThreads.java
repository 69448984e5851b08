/*
 * Command carrying one wait flag. It writes and reads that boolean directly without calling the
 * Command base methods, so the flag is its whole payload.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommandGetThreads extends Command {

	private boolean wait;

	public CommandGetThreads(boolean wait) {
		super(Message.ID_COMMAND_GET_THREADS);
		this.wait = wait;
	}

	protected CommandGetThreads() {
		super(Message.ID_COMMAND_GET_THREADS);
	}

	protected void writeData(DataOutputStream dos) throws IOException {
		dos.writeBoolean(wait);
	}

	protected void readData(DataInputStream dis) throws IOException {
		wait = dis.readBoolean();
	}

	public boolean isWait() {
		return wait;
	}
}
