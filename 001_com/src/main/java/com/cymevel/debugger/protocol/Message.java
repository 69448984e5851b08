/*
 * Frames each debugger protocol message as a protocol version int, a message ID int and a
 * type-specific payload, and rebuilds the matching subclass from that frame. writeMessage writes
 * the header and then calls the subclass's writeData. readMessage reads and checks the header,
 * picks the subclass by ID, creates it empty and lets its readData consume the payload. Subclasses
 * call super first in both methods, so each layer's fields appear in the same order on both sides.
 * writeUTF and readUTF give strings a 4-byte length prefix followed by UTF-8 bytes.
 */
package com.cymevel.debugger.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Essentially deals with serializing and deserializing all debugger protocol messages.
 *
 */
public abstract class Message {

    /**
     * These IDs are written as the second int of every frame and switched on in readMessage, so
     * each value must stay unique and identical on both ends. Up to 28, each command has an odd ID
     * and its response the next even one.
     */
    public static final int ID_COMMAND_DISPLAY = 1;
    public static final int ID_RESPONSE_DISPLAY = 2;
    public static final int ID_COMMAND_STEP = 3;
    public static final int ID_RESPONSE_STEP = 4;
    public static final int ID_COMMAND_CONNECT = 5;
    public static final int ID_RESPONSE_CONNECT = 6;
    public static final int ID_COMMAND_GET_THREADS = 7;
    public static final int ID_RESPONSE_GET_THREADS = 8;
    public static final int ID_COMMAND_GET_INFO = 9;
    public static final int ID_RESPONSE_GET_INFO = 10;
    public static final int ID_COMMAND_STEP_OVER = 11;
    public static final int ID_RESPONSE_STEP_OVER = 12;
    public static final int ID_COMMAND_STEP_OUT_PARAGRAPH = 13;
    public static final int ID_RESPONSE_STEP_OUT_PARAGRAPH = 14;
    public static final int ID_COMMAND_STEP_OUT_PROGRAM = 15;
    public static final int ID_RESPONSE_STEP_OUT_PROGRAM = 16;
    public static final int ID_COMMAND_SET_BREAK_POINT = 17;
    public static final int ID_RESPONSE_SET_BREAK_POINT = 18;
    public static final int ID_COMMAND_CLEAR_BREAK_POINT = 19;
    public static final int ID_RESPONSE_CLEAR_BREAK_POINT = 20;
    public static final int ID_COMMAND_CONTINUE = 21;
    public static final int ID_RESPONSE_CONTINUE = 22;
    public static final int ID_COMMAND_LIST_BREAK_POINTS = 23;
    public static final int ID_RESPONSE_LIST_BREAK_POINTS = 24;
    public static final int ID_COMMAND_SET_MONITOR = 25;
    public static final int ID_RESPONSE_SET_MONITOR = 26;
    public static final int ID_COMMAND_CLEAR_MONITOR = 27;
    public static final int ID_RESPONSE_CLEAR_MONITOR = 28;
    /**
     * This response has no command constant beside it, so the pairing shifts from here: from 30
     * on, commands have even IDs and their responses the following odd ID.
     */
    public static final int ID_RESPONSE_LIST_MONITORS = 29;
    public static final int ID_COMMAND_LET = 30;
    public static final int ID_RESPONSE_LET = 31;
    public static final int ID_COMMAND_STEP_TO = 32;
    public static final int ID_RESPONSE_STEP_TO = 33;
    public static final int ID_COMMAND_SUSPEND = 34;
    public static final int ID_RESPONSE_SUSPEND = 35;
    public static final int ID_COMMAND_QUIT = 36;
    public static final int ID_RESPONSE_QUIT = 37;
    public static final int ID_COMMAND_JUMP = 38;
    public static final int ID_RESPONSE_JUMP = 39;

    /** identifier of this message (different for each type of message) */
    private int id;

    /** protocol version */
    private static int protocolVersion = 11;

    /**
     * Each subclass passes its own ID constant here. readMessage does not copy the ID read from
     * the stream into this field, so a decoded message reports the ID its class constructor
     * supplies.
     */
    public Message(int id) {
        this.id = id;
    }

    /** Inheritors write data corresponding to the message in this method ... */
    protected abstract void writeData(DataOutputStream dos) throws IOException;

    /** Inheritors read data corresponding to the message in this method ... */
    protected abstract void readData(DataInputStream dis) throws IOException;

    /**
     * This method writes a message to a given DataOutputStream.
     *
     * @param dos DataOutputStream object
     * @throws IOException
     */
    public void writeMessage(DataOutputStream dos) throws IOException {
        // The static version, 11, goes first so that a reader using a different value rejects the
        // message before interpreting anything else.
        dos.writeInt(protocolVersion);
        dos.writeInt(id);
        // For a CommandStepOver on thread "T1", this writes 11, then 11, then whatever
        // Command.writeData emits, then length 2 and the two name bytes.
        writeData(dos);
        // Flushing after each message pushes any buffered bytes out, so the peer can read the
        // whole message without waiting for later writes.
        dos.flush();
    }

    /**
     * Utility method to read the next message form the DataInputStream
     *
     * @param dis DataInputStream
     * @return A newly instantiated Message whose fields have already been read from the inputStream
     * @throws IOException
     */
    public static Message readMessage(DataInputStream dis) throws IOException {
        // The header is read in the order writeMessage wrote it. On a version mismatch,
        // CymevelMessageProtocolVersionException is thrown with the local and received values, and
        // the ID and payload stay unread.
        int pv = dis.readInt();
        if (pv != protocolVersion)
           throw new CymevelMessageProtocolVersionException(protocolVersion, pv);
        int id = dis.readInt();
        Message ret;

        // Each case creates an empty instance through the subclass's no-argument constructor and
        // then calls its readData. That readData must consume exactly the bytes its writeData
        // produced, or the next message is read from the wrong position.
        switch (id) {
        case ID_COMMAND_DISPLAY: {
            CommandDisplay cd = new CommandDisplay();
            cd.readData(dis);
            ret = cd;
            break;
        }
        case ID_RESPONSE_DISPLAY: {
            ResponseDisplay rd = new ResponseDisplay();
            rd.readData(dis);
            ret = rd;
            break;
        }
        case ID_COMMAND_STEP: {
            CommandStep cts = new CommandStep();
            cts.readData(dis);
            ret = cts;
            break;
        }
        case ID_RESPONSE_STEP: {
            ResponseStep rts = new ResponseStep();
            rts.readData(dis);
            ret = rts;
            break;
        }
        case ID_COMMAND_CONNECT: {
            CommandConnect cc = new CommandConnect();
            cc.readData(dis);
            ret = cc;
            break;
        }
        case ID_RESPONSE_CONNECT: {
            ResponseConnect rc = new ResponseConnect();
            rc.readData(dis);
            ret = rc;
            break;
        }
        case ID_COMMAND_GET_THREADS: {
            CommandGetThreads cgt = new CommandGetThreads();
            cgt.readData(dis);
            ret = cgt;
            break;
        }
        case ID_RESPONSE_GET_THREADS: {
            ResponseGetThreads rgt = new ResponseGetThreads();
            rgt.readData(dis);
            ret = rgt;
            break;
        }
        case ID_COMMAND_GET_INFO: {
            CommandGetInfo cgi = new CommandGetInfo();
            cgi.readData(dis);
            ret = cgi;
            break;
        }
        case ID_RESPONSE_GET_INFO: {
            ResponseGetInfo rgi = new ResponseGetInfo();
            rgi.readData(dis);
            ret = rgi;
            break;
        }
        case ID_COMMAND_STEP_OVER: {
            CommandStepOver cso = new CommandStepOver();
            cso.readData(dis);
            ret = cso;
            break;
        }
        case ID_RESPONSE_STEP_OVER: {
            ResponseStepOver rso = new ResponseStepOver();
            rso.readData(dis);
            ret = rso;
            break;
        }
        case ID_COMMAND_STEP_OUT_PARAGRAPH: {
            CommandStepOutParagraph csop = new CommandStepOutParagraph();
            csop.readData(dis);
            ret = csop;
            break;
        }
        case ID_RESPONSE_STEP_OUT_PARAGRAPH: {
            ResponseStepOutParagraph rsop = new ResponseStepOutParagraph();
            rsop.readData(dis);
            ret = rsop;
            break;
        }
        case ID_COMMAND_STEP_OUT_PROGRAM: {
            CommandStepOutProgram csopg = new CommandStepOutProgram();
            csopg.readData(dis);
            ret = csopg;
            break;
        }
        case ID_RESPONSE_STEP_OUT_PROGRAM: {
            ResponseStepOutProgram rsopg = new ResponseStepOutProgram();
            rsopg.readData(dis);
            ret = rsopg;
            break;
        }
        case ID_COMMAND_SET_BREAK_POINT: {
            CommandSetBreakPoint csbp = new CommandSetBreakPoint();
            csbp.readData(dis);
            ret = csbp;
            break;
        }
        case ID_RESPONSE_SET_BREAK_POINT: {
            ResponseSetBreakPoint rsbp = new ResponseSetBreakPoint();
            rsbp.readData(dis);
            ret = rsbp;
            break;
        }
        case ID_COMMAND_CLEAR_BREAK_POINT: {
            CommandClearBreakPoint ccbp = new CommandClearBreakPoint();
            ccbp.readData(dis);
            ret = ccbp;
            break;
        }
        case ID_RESPONSE_CLEAR_BREAK_POINT: {
            ResponseClearBreakPoint rcbp = new ResponseClearBreakPoint();
            rcbp.readData(dis);
            ret = rcbp;
            break;
        }
        case ID_COMMAND_CONTINUE: {
            CommandContinue ccon = new CommandContinue();
            ccon.readData(dis);
            ret = ccon;
            break;
        }
        case ID_RESPONSE_CONTINUE: {
            ResponseContinue rcon = new ResponseContinue();
            rcon.readData(dis);
            ret = rcon;
            break;
        }
        case ID_COMMAND_LIST_BREAK_POINTS: {
            CommandListBreakPoints clbp = new CommandListBreakPoints();
            clbp.readData(dis);
            ret = clbp;
            break;
        }
        case ID_RESPONSE_LIST_BREAK_POINTS: {
            ResponseListBreakPoints rlbp = new ResponseListBreakPoints();
            rlbp.readData(dis);
            ret = rlbp;
            break;
        }
        case ID_COMMAND_SET_MONITOR: {
            CommandSetMonitor cm = new CommandSetMonitor();
            cm.readData(dis);
            ret = cm;
            break;
        }
        case ID_RESPONSE_SET_MONITOR: {
            ResponseSetMonitor rm = new ResponseSetMonitor();
            rm.readData(dis);
            ret = rm;
            break;
        }
        case ID_COMMAND_CLEAR_MONITOR: {
            CommandClearMonitor clm = new CommandClearMonitor();
            clm.readData(dis);
            ret = clm;
            break;
        }
        case ID_RESPONSE_CLEAR_MONITOR: {
            ResponseClearMonitor rcm = new ResponseClearMonitor();
            rcm.readData(dis);
            ret = rcm;
            break;
        }
        // Unlike the other cases, this response class receives its ID explicitly in the
        // constructor.
        case ID_RESPONSE_LIST_MONITORS: {
            ResponseListMonitors rlm = new ResponseListMonitors(ID_RESPONSE_LIST_MONITORS);
            rlm.readData(dis);
            ret = rlm;
            break;
        }
        case ID_COMMAND_LET: {
            CommandLet cl = new CommandLet();
            cl.readData(dis);
            ret = cl;
            break;
        }
        case ID_RESPONSE_LET: {
            ResponseLet rl = new ResponseLet();
            rl.readData(dis);
            ret = rl;
            break;
        }
        case ID_COMMAND_STEP_TO: {
            CommandStepTo st = new CommandStepTo();
            st.readData(dis);
            ret = st;
            break;
        }
        case ID_RESPONSE_STEP_TO: {
            ResponseStepTo rst = new ResponseStepTo();
            rst.readData(dis);
            ret = rst;
            break;
        }
        case ID_COMMAND_SUSPEND: {
            CommandSuspend csp = new CommandSuspend();
            csp.readData(dis);
            ret = csp;
            break;
        }
        case ID_RESPONSE_SUSPEND: {
            ResponseSuspend rsp = new ResponseSuspend();
            rsp.readData(dis);
            ret = rsp;
            break;
        }
        case ID_COMMAND_QUIT: {
            CommandQuit cq = new CommandQuit();
            cq.readData(dis);
            ret = cq;
            break;
        }
        case ID_RESPONSE_QUIT: {
            ResponseQuit rq = new ResponseQuit();
            rq.readData(dis);
            ret = rq;
            break;
        }
        case ID_COMMAND_JUMP: {
            CommandJump cj = new CommandJump();
            cj.readData(dis);
            ret = cj;
            break;
        }
        case ID_RESPONSE_JUMP: {
            ResponseJump rj = new ResponseJump();
            rj.readData(dis);
            ret = rj;
            break;
        }
        // An unknown ID ends decoding with an unchecked exception after both header ints are
        // consumed, so that message's payload remains in the stream.
        default:
            throw new UnsupportedOperationException("Received a message with an unknown ID");
        }

        // Every branch that does not throw assigns ret, so callers get either a fully read message
        // or an exception.
        return ret;
    }
    
    /** Writes a string in format required by net protocol - UTF8 with length as integer on the first 4 bytes */
    protected static void writeUTF(DataOutputStream dos, String s) throws IOException {
        // The length written counts bytes, not characters: "é" is one character but two UTF-8
        // bytes, so 2 is written.
        byte[] bytes = s.getBytes("UTF-8");
        int l = bytes.length;
        // The 4-byte length precedes the bytes so that readUTF knows how much to consume. An empty
        // string writes just the length 0.
        dos.writeInt(l);
        dos.write(bytes);
    }

    /** Reads a string in format required by net protocol - UTF8 with length as integer on the first 4 bytes */
    protected static String readUTF(DataInputStream dis) throws IOException {
        int l = dis.readInt();
        // writeUTF never writes a negative length, so a negative value is rejected rather than
        // used to size anything.
        if (l < 0)
            throw new IOException("Invalid string length: " + l);
        // The buffer is capped at 8192 bytes and the output stream grows as data arrives, so a
        // large declared length does not allocate its full size in advance. For length 0 the
        // buffer is empty, the loop is skipped and the empty string is returned.
        byte[] buf = new byte[Math.min(l, 8192)];
        ByteArrayOutputStream bos = new ByteArrayOutputStream(buf.length);
        int remaining = l;
        // For example, a length of 20000 is read in chunks of 8192, 8192 and 3616 bytes.
        while (remaining > 0) {
            int n = Math.min(remaining, buf.length);
            // readFully blocks until n bytes have arrived and throws EOFException if the stream
            // ends first, so a truncated string is never returned in part.
            dis.readFully(buf, 0, n);
            bos.write(buf, 0, n);
            remaining -= n;
        }
        // Decoding happens only once all bytes are collected, so a multi-byte character split
        // across two chunks still decodes correctly.
        return new String(bos.toByteArray(), "UTF-8");
    }

    /**
     * This is the constructor-supplied ID, the same value writeMessage sends in the header.
     */
    public int getId() {
        return id;
    }
}
