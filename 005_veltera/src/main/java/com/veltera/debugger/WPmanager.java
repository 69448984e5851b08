package com.veltera.debugger;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.veltera.debugger.commands.DebugCommand;

/**
 * Translator between the debugger's own commands/responses and a wire protocol (the WP binary
 * protocol in com.veltera.protocol.WPmanagerIO). InputChild writes through it, OutputChild reads.
 */
public interface WPmanager {

	/** Sends the command in the wire protocol */
	void writeMessage(DebugCommand command, DataOutputStream out);

	/** Reads the next message and turns it into a response */
	DebugResponse readResponse(DataInputStream in) throws Exception;
}
