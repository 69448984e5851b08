package com.veltera.webics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

/**
 * The condition rules of the EXEC CICS runtime: what RESP, HANDLE CONDITION and abend do with a
 * failing command, and the record rules of READ, GENERIC DELETE and temporary storage items.
 */
public class WebICSRulesTest {

	static {
		// The static block sets the property once for this JVM, before any test runs.
		System.setProperty("veltera.exception.message", "2");
	}

	private static PicX var(String name, int len) {
		return Factory.getVarAlphanum(Factory.getMem(len), 0, len, false, null, null, null, name, false, false);
	}

	private static NumericVar num(String name) {
		return Factory.getVarBinary(Factory.getMem(4), 0, 4, false, null, null, null, name, false, 8, 0, true,
				false, false);
	}

	@Test
	public void conditionsGoToTheirHandlerOrAbendUnlessRespIsGiven() {
		PicX eib = var("DFHEIBLK", 80);
		PicX rec = var("REC", 8);
		NumericVar resp = num("RESP");
		// RULES1 is never written, so the read finds no record.
		WebICS.read(eib).file(Factory.getStrLiteral("RULES1")).into(rec).ridfld(Factory.getStrLiteral("K1"))
				.resp(resp).go();
		assertEquals(WebICS.NOTFND, resp.toint());
		WebICS.abend(eib);	// with RESP nothing is raised

		// The same read without RESP raises the condition, which the handlers and abend below act
		// on.
		WebICS.read(eib).file(Factory.getStrLiteral("RULES1")).into(rec).ridfld(Factory.getStrLiteral("K1")).go();
		assertEquals(0, WebICS.handle(eib, null).addCond(4, new byte[] { -32, 0, 0, 0, 0, 0 }).jump());
		WebICS.Handle h = WebICS.handle(eib, null).addCond(3, new byte[] { 0, 0, 0, 1, 0, 0 });
		assertEquals(3, h.jump());	// ERROR stands for any condition
		assertEquals(5, WebICS.handle(eib, h).addCond(5, new byte[] { -127, 0, 0, 0, 0, 0 }).jump());
		// Without RESP the raised condition makes abend throw.
		try {
			WebICS.abend(eib);
			fail("abend");
		} catch (VelteraRuntimeException e) {
		}
	}

	@Test
	public void recordsAreCutToIntoAndDeletedByGenericKey() {
		PicX eib = var("DFHEIBLK", 80);
		NumericVar resp = num("RESP"), len = num("LEN"), numrec = num("NUMREC");
		PicX f = Factory.getStrLiteral("RULES2");
		// Each test uses its own file and queue names, so records left by another test are not
		// seen.
		for (String k : new String[] { "A1", "A2", "B1" })
			WebICS.write(eib).file(f).from(Factory.getStrLiteral(k + "-RECORD")).ridfld(Factory.getStrLiteral(k))
					.go();
		// The 4-byte INTO is shorter than the 9-byte record "A2-RECORD". The read gives LENGERR,
		// keeps the first 4 bytes "A2-R" and returns the full length 9 in LENGTH.
		PicX shortRec = var("R", 4);
		WebICS.read(eib).file(f).into(shortRec).length(len).ridfld(Factory.getStrLiteral("A2")).resp(resp).go();
		assertEquals(WebICS.LENGERR, resp.toint());
		assertEquals("A2-R", shortRec.toString());
		assertEquals(9, len.toint());

		// The generic key "A", one byte long, matches A1 and A2, so 2 records are deleted and B1
		// stays.
		WebICS.delete(eib).file(f).generic().keylength(Factory.getStrLiteral("1"))
				.ridfld(Factory.getStrLiteral("A")).numrec(numrec).go();
		assertEquals(2, numrec.toint());
		WebICS.read(eib).file(f).into(shortRec).ridfld(Factory.getStrLiteral("A1")).resp(resp).go();
		assertEquals(WebICS.NOTFND, resp.toint());

		PicX q = Factory.getStrLiteral("RULESQ");
		// The queue holds one item, so reading item 2 gives ITEMERR. Once the queue is deleted it
		// no longer exists, which gives QIDERR.
		WebICS.writeQTS(eib).queue(q).from(Factory.getStrLiteral("ONE")).main(false).noSuspend(false).go();
		WebICS.readQTS(eib).queue(q).into(shortRec).item(Factory.getStrLiteral("2"), false).resp(resp).go();
		assertEquals(WebICS.ITEMERR, resp.toint());
		WebICS.deleteQTS(eib).queue(q).go();
		WebICS.readQTS(eib).queue(q).into(shortRec).resp(resp).go();
		assertEquals(WebICS.QIDERR, resp.toint());
	}

	@Test
	public void aQueueWrittenAgainAfterDeleteIsReadNextFromItsFirstItem() {
		PicX eib = var("DFHEIBLK", 80), rec = var("REC", 3);
		NumericVar resp = num("RESP");
		PicX q = Factory.getStrLiteral("RULESQ2");
		WebICS.writeQTS(eib).queue(q).from(Factory.getStrLiteral("ONE")).main(false).noSuspend(false).go();
		WebICS.writeQTS(eib).queue(q).from(Factory.getStrLiteral("TWO")).main(false).noSuspend(false).go();
		// This read-next of ONE moves the read position to item 2. A new queue under the same name
		// must start again at item 1.
		WebICS.readQTS(eib).queue(q).into(rec).go();
		assertEquals("ONE", rec.toString());
		WebICS.deleteQTS(eib).queue(q).go();
		WebICS.writeQTS(eib).queue(q).from(Factory.getStrLiteral("NEW")).main(false).noSuspend(false).go();
		WebICS.readQTS(eib).queue(q).into(rec).resp(resp).go();
		assertEquals(WebICS.NORMAL, resp.toint());
		assertEquals("NEW", rec.toString());
	}

	@Test
	public void aBrowseStartsAtOrAfterItsKeyUnlessEqualIsGiven() {
		PicX eib = var("DFHEIBLK", 80);
		NumericVar resp = num("RESP");
		PicX f = Factory.getStrLiteral("RULES3");
		WebICS.write(eib).file(f).from(Factory.getStrLiteral("B1-RECORD")).ridfld(Factory.getStrLiteral("B1")).go();
		// No record has the key A9. EQUAL therefore gives NOTFND, while the default positions the
		// browse on the next key, B1.
		PicX key = var("KEY", 2), rec = var("REC", 9);
		key.set("A9");
		WebICS.startbr(eib).file(f).ridfld(key).resp(resp).equal().go();
		assertEquals(WebICS.NOTFND, resp.toint());
		WebICS.startbr(eib).file(f).ridfld(key).resp(resp).go();	// GTEQ is the default
		assertEquals(WebICS.NORMAL, resp.toint());
		WebICS.readnext(eib).file(f).ridfld(key).into(rec).go();
		assertEquals("B1-RECORD", rec.toString());
	}

	@Test
	public void receiveMapFromTakesTheDataAreaInsteadOfTheTerminal() {
		PicX eib = var("DFHEIBLK", 80), scr = var("SCR", 6);
		// The FROM area is cut to the 6 bytes of SCR: "FROM-AREA" becomes "FROM-A".
		WebICS.receiveMap(eib).map(Factory.getStrLiteral("M1")).into(scr).from(Factory.getStrLiteral("FROM-AREA"))
				.go();
		assertEquals("FROM-A", scr.toString());
	}
}
