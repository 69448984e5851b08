package com.veltera.report;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.veltera.io.CobolFile;
import com.veltera.rts.CobValue;
import com.veltera.rts.Factory;
import com.veltera.types.NumericVar;
import com.veltera.types.PicNumEdit;
import com.veltera.types.PicX;

/**
 * Drives the report writer the way a compiled REPORT SECTION does (INITIATE, GENERATE of a detail,
 * TERMINATE) for a report with one control, a control footing with a SUM and a final footing that
 * sums the control totals.
 */
public class ReportWriterTest {

	@Test
	public void controlBreaksWriteFootingsWithTheirTotals() throws Exception {
		PicX region = Factory.getVarAlphanum(Factory.getMem(5), 0, 5, false, null, null, null, "REGION", false, false);
		NumericVar amount = Factory.getVarDisplayAcu(Factory.getMem(4), 0, 4, false, null, null, null, "AMOUNT",
				false, 4, 0, false, false, false);
		NumericVar lineCounter = Factory.getVarBinary(Factory.getMem(8), 0, 8, false, null, null, null,
				"LINE-COUNTER", false, 18, 0, false, false, false);
		NumericVar pageCounter = Factory.getVarBinary(Factory.getMem(8), 0, 8, false, null, null, null,
				"PAGE-COUNTER", false, 18, 0, false, false, false);

		ReportWriter rw = new ReportWriter(20);
		rw.setControl(region).setPage(20).setHeading(1).setFirstDetail(1).setLastDetail(18).setFooting(20);
		// DETAIL: LINE PLUS 1, REGION at column 1, AMOUNT (ZZZ9) at column 8
		PicX detailLine = Factory.getVarAlphanum(Factory.getMem(20), 0, 20, false, null, null, null, "L1", false, false);
		ReportGroup detail = new ReportGroup();
		rw.setDetail(detail, 0, 0);
		// LINE_PLUS is ORed with the count, so the group starts 1 line below the previous one.
		rw.addVar(new ReportVariable(5).setLine(ReportWriter.LINE_PLUS | 1, detailLine));
		rw.addVar(new ReportVariable(10, Factory.getVarAlphanum(detailLine, 0, 5, false, null, null, null, "F1",
				false, false)).setSource(region).setColumn(1));
		// Offset 7 in the 0-based line buffer is column 8; ZZZ9 prints 100 as " 100" in columns 8
		// to 11.
		rw.addVar(new ReportVariable(10, Factory.getVarNumEdit(detailLine, 7, 4, false, null, null, null, "F2",
				false, "ZZZ9", false, '$')).setSource(amount).setColumn(8));
		// CONTROL FOOTING REGION: LINE PLUS 1, TOTAL (ZZZZ9) at column 8 SUM AMOUNT
		PicX footLine = Factory.getVarAlphanum(Factory.getMem(20), 0, 20, false, null, null, null, "L2", false, false);
		// TOTAL is one column wider (ZZZZ9), so 350 lands in columns 9 to 12.
		PicNumEdit total = Factory.getVarNumEdit(footLine, 7, 5, false, null, null, null, "TOTAL", false, "ZZZZ9",
				false, '$');
		rw.setControlFooting(new ReportGroup(), 0, 0, region);
		rw.addVar(new ReportVariable(5).setLine(ReportWriter.LINE_PLUS | 1, footLine));
		// Each GENERATE of the detail adds AMOUNT into TOTAL; the REGION footing prints it when
		// REGION changes.
		rw.addVar(new ReportVariable(10, total).setColumn(8).setSum(new CobValue[] { amount }, null));
		// CONTROL FOOTING FINAL: LINE PLUS 2, ZZZZ9 at column 8 SUM TOTAL
		PicX finalLine = Factory.getVarAlphanum(Factory.getMem(20), 0, 20, false, null, null, null, "L3", false, false);
		// A null control makes this the FINAL footing, printed once by terminate.
		rw.setControlFooting(new ReportGroup(), 0, 0, null);
		rw.addVar(new ReportVariable(5).setLine(ReportWriter.LINE_PLUS | 2, finalLine));
		// It sums TOTAL as each REGION footing prints it: 350 + 40 + 5 = 395.
		rw.addVar(new ReportVariable(10, Factory.getVarNumEdit(finalLine, 7, 5, false, null, null, null, "F3",
				false, "ZZZZ9", false, '$')).setColumn(8).setSum(new CobValue[] { total }, null));

		File out = new File(Files.createTempDirectory("rpt").toFile(), "report.txt");
		PicX name = Factory.getStrLiteral(out.getPath());
		CobolFile file = Factory.getFilePrinter("RPT", Factory.getVarAlphanum(Factory.getMem(20), 0, 20, false,
				null, null, null, "RPT", false, false), 0, false);
		file.open(name, CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE + CobolFile.LOCK_AUTOMATIC);
		rw.initiate(file, name, lineCounter, pageCounter);
		// REGION changes twice and terminate adds the last break, which gives three REGION
		// footings: 350, 40 and 5.
		String[][] rows = { { "NORTH", "100" }, { "NORTH", "250" }, { "SOUTH", "40" }, { "WEST", "5" } };
		for (String[] r : rows) {
			region.set(r[0]);
			amount.set(Integer.parseInt(r[1]));
			rw.generate(detail);
		}
		rw.terminate();
		file.close();

		List<String> lines = new ArrayList<String>();
		for (String l : Files.readAllLines(out.toPath())) {
			if (l.trim().length() > 0) {
				// The blank line from LINE PLUS 2 and any empty lines are dropped. CR and trailing
				// spaces are removed so the comparison holds on any platform.
				lines.add(l.replace("\r", "").replaceAll(" +$", ""));
			}
		}
		// "NORTH   100" is REGION in columns 1 to 5 and ZZZ9 in columns 8 to 11. Footing lines
		// have only the right-aligned total.
		assertEquals(List.of("NORTH   100", "NORTH   250", "         350", "SOUTH    40", "          40",
				"WEST      5", "           5", "         395"), lines);
	}

	/** A group of one line (LINE PLUS 1) whose item at column 1 takes its value from source. */
	private static PicX line(ReportWriter rw, CobValue source, int length) {
		// Each group gets its own 20-byte line buffer; sharing one would mix the items of
		// different groups.
		PicX l = Factory.getVarAlphanum(Factory.getMem(20), 0, 20, false, null, null, null, "L", false, false);
		rw.addVar(new ReportVariable(5).setLine(ReportWriter.LINE_PLUS | 1, l));
		// With a null source the caller fills the line itself, as with the detail and footing
		// lines.
		if (source != null) {
			rw.addVar(new ReportVariable(10, Factory.getVarAlphanum(l, 0, length, false, null, null, null, "F",
					false, false)).setSource(source).setColumn(1));
		}
		return l;
	}

	@Test
	public void majorBreakPrintsMajorHeadingFirstAndResetsMinorSums() throws Exception {
		PicX country = Factory.getVarAlphanum(Factory.getMem(2), 0, 2, false, null, null, null, "COUNTRY", false,
				false);
		PicX region = Factory.getVarAlphanum(Factory.getMem(5), 0, 5, false, null, null, null, "REGION", false, false);
		NumericVar amount = Factory.getVarDisplayAcu(Factory.getMem(4), 0, 4, false, null, null, null, "AMOUNT",
				false, 4, 0, false, false, false);

		// CONTROLS ARE COUNTRY REGION
		ReportWriter rw = new ReportWriter(20);
		// The order of setControl makes COUNTRY the major control and REGION the minor one.
		rw.setControl(country).setControl(region).setPage(20).setHeading(1).setFirstDetail(1).setLastDetail(18)
				.setFooting(20);
		rw.setControlHeading(new ReportGroup(), 0, 0, country);
		line(rw, country, 2);
		rw.setControlHeading(new ReportGroup(), 0, 0, region);
		line(rw, region, 5);
		ReportGroup detail = new ReportGroup();
		rw.setDetail(detail, 0, 0);
		PicX detailLine = line(rw, null, 0);
		rw.addVar(new ReportVariable(10, Factory.getVarNumEdit(detailLine, 7, 4, false, null, null, null, "F2",
				false, "ZZZ9", false, '$')).setSource(amount).setColumn(8));
		// CONTROL FOOTING REGION: ZZZZ9 at column 8 SUM AMOUNT RESET ON REGION
		rw.setControlFooting(new ReportGroup(), 0, 0, region);
		PicX footLine = line(rw, null, 0);
		rw.addVar(new ReportVariable(10, Factory.getVarNumEdit(footLine, 7, 5, false, null, null, null, "TOTAL",
				false, "ZZZZ9", false, '$')).setColumn(8).setSum(new CobValue[] { amount }, null).setReset(region));

		File out = new File(Files.createTempDirectory("rpt").toFile(), "report.txt");
		PicX name = Factory.getStrLiteral(out.getPath());
		CobolFile file = Factory.getFilePrinter("RPT", Factory.getVarAlphanum(Factory.getMem(20), 0, 20, false,
				null, null, null, "RPT", false, false), 0, false);
		file.open(name, CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE + CobolFile.LOCK_AUTOMATIC);
		// This report has no LINE-COUNTER or PAGE-COUNTER variables to update.
		rw.initiate(file, name, null, null);
		// The third row keeps REGION at NORTH but changes COUNTRY. The major break must still
		// print the REGION footing (30) and both headings again.
		String[][] rows = { { "FR", "NORTH", "10" }, { "FR", "NORTH", "20" }, { "IT", "NORTH", "5" } };
		for (String[] r : rows) {
			country.set(r[0]);
			region.set(r[1]);
			amount.set(Integer.parseInt(r[2]));
			rw.generate(detail);
		}
		rw.terminate();
		file.close();

		List<String> lines = new ArrayList<String>();
		for (String l : Files.readAllLines(out.toPath())) {
			if (l.trim().length() > 0) {
				lines.add(l.replace("\r", "").replaceAll(" +$", ""));
			}
		}
		// IT's NORTH total is 5, not 35: the major break also reset the minor sum.
		assertEquals(List.of("FR", "NORTH", "         10", "         20", "          30", "IT", "NORTH",
				"          5", "           5"), lines);
	}
}
