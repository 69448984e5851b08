package com.veltera.rts.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.PhasesFactory;

/**
 * Compiles the COBOL sources of src/test/resources/print with the classic compiler and runs them
 * with their print file assigned to "-P pdf FILE"; the PDF is read back with iText.
 */
public class PdfJobTest {

	private static final String SRC = "src/test/resources/print/";

	/** Compiles and runs a program in a new directory; returns that directory and its stdout. */
	private static Object[] compileAndRun(String prog) throws Exception {
		File dir = Files.createTempDirectory("prt").toFile();
		OptionList ol = new OptionList(new String[0]);
		// The compiled classes go straight into dir, which is why the output path ends with a
		// separator.
		Pcc.run(SRC + prog + ".cbl", dir.getPath() + File.separator, ol, PhasesFactory.create(ol),
				new Errors(), null, true);
		List<String> cmd = new ArrayList<String>();
		// The program runs in a separate JVM from the same java.home, so its exit code and output
		// can be checked.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		// Headless, so printing and font handling work without a display.
		cmd.add("-Djava.awt.headless=true");
		cmd.add("-Dveltera.exception.message=2");
		cmd.add("-cp");
		// dir comes first so the freshly compiled class is found. Test classpath entries are made
		// absolute because the child's working directory is dir.
		StringBuilder cp = new StringBuilder(dir.getPath());
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
			cp.append(File.pathSeparator).append(new File(e).getAbsolutePath());
		}
		cmd.add(cp.toString());
		cmd.add(prog);
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir);
		// stderr is discarded, so only stdout needs draining and the child cannot stall on a full
		// error pipe.
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// stdout is read to the end before waitFor, so the child never blocks writing to a full
		// pipe.
		p.getInputStream().transferTo(out);
		assertEquals(0, p.waitFor());
		return new Object[] { dir, out.toString() };
	}

	@Test
	public void printFileGoesToPdfWithItsPageBreaks() throws Exception {
		File dir = (File) compileAndRun("PRTPDF")[0];
		// The program writes prtpdf.pdf into its working directory, which is dir.
		PdfReader reader = new PdfReader(new File(dir, "prtpdf.pdf").getPath());
		// the first WRITE advances a page on an empty one: no blank page before it
		assertEquals(2, reader.getNumberOfPages());
		PdfTextExtractor text = new PdfTextExtractor(reader);
		assertEquals("FIRST PAGE HEADING\nPAGE ONE LINE 01\nPAGE ONE LINE 02\nPAGE ONE LINE 03",
				text.getTextFromPage(1).trim());
		assertEquals("SECOND PAGE HEADING\nPAGE TWO LINE 01", text.getTextFromPage(2).trim());
	}

	@Test
	public void winPrinterFontAndColumnsChangeThePdf() throws Exception {
		Object[] r = compileAndRun("WPRTPDF");
		// The program prints the return codes of its calls; each must be 1.
		assertTrue((String) r[1], ((String) r[1]).contains("STD-FONT=1\nPAGE-COLUMN=1\nDATA-COLUMNS=1"));
		PdfReader reader = new PdfReader(new File((File) r[0], "wprtpdf.pdf").getPath());
		// ISO-8859-1 maps every byte to one char, so literal strings in the content stream can be
		// searched as text.
		String page = new String(reader.getPageContent(1), "ISO-8859-1");
		// the lines after the calls are split at the data column into two page columns, and
		// they are in Courier, the line before them in the default font
		assertTrue(page, page.contains("(PLAIN LINE)"));
		assertTrue(page, page.contains("(APPLES)") && page.contains("(12.50)"));
		PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
		List<String> names = new ArrayList<String>();
		for (Object key : fonts.getKeys()) {
			names.add(fonts.getAsDict((PdfName) key).getAsName(PdfName.BASEFONT).toString());
		}
		// Exactly two fonts on the page: Courier for the columns and the default font for the
		// plain line.
		assertTrue(names.toString(), names.contains("/Courier") && names.size() == 2);
	}
}
