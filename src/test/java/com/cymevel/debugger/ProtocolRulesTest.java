package com.cymevel.debugger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cymevel.debugger.protocol.CommandDisplay;
import com.cymevel.debugger.protocol.CymevelMessageProtocolVersionException;
import com.cymevel.debugger.protocol.Message;
import com.cymevel.debugger.protocol.Monitor;
import com.cymevel.debugger.protocol.NullOperand;
import com.cymevel.debugger.protocol.NumericConstant;
import com.cymevel.debugger.protocol.NumericOperation;
import com.cymevel.debugger.protocol.NumericOperator;
import com.cymevel.debugger.protocol.Operand;
import com.cymevel.debugger.protocol.Position;
import com.cymevel.debugger.protocol.ResponseClearMonitor;
import com.cymevel.debugger.protocol.ResponseContinue;
import com.cymevel.debugger.protocol.ResponseDisplay;
import com.cymevel.debugger.protocol.ServerStatus;
import com.cymevel.debugger.protocol.TreeElementDisplay;
import com.cymevel.debugger.protocol.VariableIdentifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Rules of the WP wire format: message framing, the tagged operands, and the optional parts of
 * the responses.
 */
public class ProtocolRulesTest {

    private static byte[] bytes(Message m) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        m.writeMessage(new DataOutputStream(bos));
        return bos.toByteArray();
    }

    private static Message read(byte[] b) throws IOException {
        return Message.readMessage(new DataInputStream(new ByteArrayInputStream(b)));
    }

    private static List stack() {
        return new ArrayList(Arrays.asList(new Position("MAIN", "START", 0, 10), new Position("SUB", "", 1, 22)));
    }

    private static VariableIdentifier var() {
        // A OF B (I + 1, 2) (3:) : a subscript expression, a constant, a start without length
        List<Operand> subs = new ArrayList<Operand>();
        subs.add(new NumericOperation(new VariableIdentifier("I", "I", null, null, null), new NumericOperator("+"),
                new NumericConstant("1")));
        subs.add(new NumericConstant("2"));
        // No length is given, so subvalue1 goes out as null.
        return new VariableIdentifier("A OF B", "A OF B", subs, new NumericConstant("3"), null);
    }

    @Test
    public void framingChecksVersionAndId() throws IOException {
        byte[] b = bytes(new ResponseContinue(new ServerStatus(new ArrayList()), 0, "T", 1, stack(), null));
        b[3] = 10; // protocol version 10
        try {
            read(b);
            fail();
        } catch (CymevelMessageProtocolVersionException e) {
            // 11 is the version this reader expects.
            assertEquals(11, e.getExpectedProtocolVersion());
            assertEquals(10, e.getActualProtocolVersion());
        }
        // The version is set back to 11 so the failure comes from the id alone.
        b[3] = 11;
        b[7] = 99; // unknown message id
        try {
            read(b);
            // An unknown id raises UnsupportedOperationException, not an IOException.
            fail();
        } catch (UnsupportedOperationException e) {
        }
    }

    @Test
    public void threadResponseKeepsStackAndMonitors() throws IOException {
        List mons = new ArrayList();
        // A variable monitor with a negative byte (0xF2) and a condition, then an environment
        // monitor with none; getType reads 0 and 1.
        mons.add(new Monitor("MAIN", var(), null, new byte[] { 1, (byte) 0xF2 }, true, true, 2, "5"));
        mons.add(new Monitor("MAIN", null, "PATH", "/x", false, false, 0, null));
        ResponseContinue r = (ResponseContinue) read(bytes(new ResponseContinue(new ServerStatus(new ArrayList()), -3,
                "T", 1, stack(), mons)));
        // Negative return codes survive the round trip.
        assertEquals(-3, r.getReturnCode());
        assertEquals("T", r.getThreadName());
        assertEquals(1, r.getThreadState());
        assertEquals(2, r.getPositionStack().size());
        // the current position is the innermost one, last of the stack
        assertEquals("SUB", r.getCurrentPosition().getProgramName());
        assertEquals(22, r.getCurrentPosition().getLineNumber());
        Monitor m0 = (Monitor) r.getMonitors().get(0);
        assertEquals(0, m0.getType());
        assertTrue(m0.isHex() && m0.isChanged());
        assertArrayEquals(new byte[] { 1, (byte) 0xF2 }, m0.getByteValue());
        assertEquals("5", m0.getValueCond());
        Monitor m1 = (Monitor) r.getMonitors().get(1);
        assertEquals(1, m1.getType());
        assertEquals("PATH", m1.getEnvName());
        assertEquals("/x", m1.getStringValue());
        // A null condition comes back null, not empty.
        assertNull(m1.getValueCond());
    }

    @Test
    public void operandsTravelAsTaggedUnion() throws IOException {
        CommandDisplay cd = (CommandDisplay) read(bytes(new CommandDisplay("T", "MAIN", var(), false, false)));
        VariableIdentifier vi = cd.getVariableIdentifier();
        assertEquals("A OF B", vi.getPartiallyQualifiedName());
        NumericOperation op = (NumericOperation) vi.getSubscripts().get(0);
        assertEquals("I", ((VariableIdentifier) op.getOperand0()).getFullName());
        // "+" maps to type 0 and "*" to 3; an unknown operator gives -1 and no exception.
        assertEquals(0, op.getOperation().getType());
        assertEquals("1", ((NumericConstant) op.getOperand1()).getValue());
        assertEquals("3", ((NumericConstant) vi.getSubvalue0()).getValue());
        // a missing reference-modification length comes back as a NullOperand
        assertTrue(vi.getSubvalue1() instanceof NullOperand);
        assertEquals(3, new NumericOperator("*").getType());
        assertEquals(-1, new NumericOperator("%").getType());
    }

    @Test
    public void displayAndClearMonitorOptionalParts() throws IOException {
        List tree = new ArrayList();
        // Tree elements are id, parent id, name and value; the group's null value reads back as
        // "".
        tree.add(new TreeElementDisplay(1, 0, "GRP", null));
        tree.add(new TreeElementDisplay(2, 1, "A", "12"));
        ResponseDisplay rd = (ResponseDisplay) read(bytes(new ResponseDisplay(0, new ServerStatus(new ArrayList()),
                var(), null, "T", 1, stack(), tree, true)));
        // Passing a tree list gives displayAsTree; the last argument sets hex.
        assertTrue(rd.displayAsTree() && rd.isHex());
        assertEquals(0, rd.getType());
        assertEquals("", ((TreeElementDisplay) rd.getTreeValues().get(0)).getValue());
        assertEquals(1, ((TreeElementDisplay) rd.getTreeValues().get(1)).getParentId());

        ResponseDisplay env = (ResponseDisplay) read(bytes(new ResponseDisplay(-6, new ServerStatus(new ArrayList()),
                null, "HOME", "T", 1, stack(), "")));
        // Type 1 when an environment name is sent instead of a variable; the variable stays null.
        assertEquals(1, env.getType());
        assertEquals("HOME", env.getEnvName());
        assertNull(env.getVariableIdentifier());

        ResponseClearMonitor all = (ResponseClearMonitor) read(bytes(new ResponseClearMonitor(0,
                new ServerStatus(new ArrayList()), "T", 1, stack(), 5, null)));
        // With no variable and no env name both read back null, and a null monitor list comes back
        // empty.
        assertEquals(5, all.getType());
        assertNull(all.getVariableIdentifier());
        assertNull(all.getEnvName());
        assertEquals(0, all.getMonitors().size());
    }
}
