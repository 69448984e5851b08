package com.veltera.rts;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Drives a SAX parse and, for each parse event, fills the event, text and code variables before
 * calling processing(). This mirrors an event-driven XML PARSE loop.
 */
public abstract class XMLParseGenerate extends DefaultHandler
    implements LexicalHandler {

	final static int START_OF_DOCUMENT = 0;
	final static int VERSION_INFORMATION = 1;
	final static int ENCODING_DECLARATION = 2;
	final static int STANDALONE_DECLARATION = 3;
	final static int DOCUMENT_TYPE_DECLARATION = 4;
	final static int COMMENT = 5;
	final static int START_OF_ELEMENT = 6;
	final static int ATTRIBUTE_NAME = 7;
	final static int ATTRIBUTE_CHARACTERS = 8;
	final static int ATTRIBUTE_CHARACTER = 9;
	final static int ATTRIBUTE_NATIONAL_CHARACTER = 10;
	final static int END_OF_ELEMENT = 11;
	final static int PROCESSING_INSTRUCTION_TARGET = 12;
	final static int PROCESSING_INSTRUCTION_DATA = 13;
	final static int CONTENT_CHARACTERS = 14;
	final static int CONTENT_CHARACTER = 15;
	final static int CONTENT_NATIONAL_CHARACTER = 16;
	final static int START_OF_CDATA_SECTION = 17;
	final static int END_OF_CDATA_SECTION = 18;
	final static int UNKNOWN_REFERENCE_IN_ATTRIBUTE = 19;
	final static int UNKNOWN_REFERENCE_IN_CONTENT = 20;
	final static int END_OF_DOCUMENT = 21;
	final static int EXCEPTION = 22;
	/**
	 * Every name is padded to 30 bytes, the width of the longest, so the event variable always
	 * receives a fixed-width value. The order must match the index constants above.
	 */
	final static byte[][] events = {
	    "START-OF-DOCUMENT             ".getBytes(),
	    "VERSION-INFORMATION           ".getBytes(),
	    "ENCODING-DECLARATION          ".getBytes(),
	    "STANDALONE-DECLARATION        ".getBytes(),
	    "DOCUMENT-TYPE-DECLARATION     ".getBytes(), "COMMENT                       ".getBytes(),
	    "START-OF-ELEMENT              ".getBytes(), "ATTRIBUTE-NAME                ".getBytes(),
	    "ATTRIBUTE-CHARACTERS          ".getBytes(), "ATTRIBUTE-CHARACTER           ".getBytes(),
	    "ATTRIBUTE-NATIONAL-CHARACTER  ".getBytes(), "END-OF-ELEMENT                ".getBytes(),
	    "PROCESSING-INSTRUCTION-TARGET ".getBytes(), "PROCESSING-INSTRUCTION-DATA   ".getBytes(),
	    "CONTENT-CHARACTERS            ".getBytes(), "CONTENT-CHARACTER             ".getBytes(),
	    "CONTENT-NATIONAL-CHARACTER    ".getBytes(), "START-OF-CDATA-SECTION        ".getBytes(),
	    "END-OF-CDATA-SECTION          ".getBytes(), "UNKNOWN-REFERENCE-IN-ATTRIBUTE".getBytes(),
	    "UNKNOWN-REFERENCE-IN-CONTENT  ".getBytes(), "END-OF-DOCUMENT               ".getBytes(),
	    "EXCEPTION                     ".getBytes() };
	private final boolean versionOn = false;
	private final boolean standaloneOn = false;

	private final ICobolVar code;
	private final ICobolVar event;
	private final ICobolVar text;
	private final ICobolVar errmsg;
	private String source;
	/**
	 * A single reusable exception is thrown to abort parsing when processing() sets the code to
	 * -1. Its empty message matters to parse(), which wraps it as an XMLException.
	 */
	private final SAXException stopParsing = new SAXException("");
	private SAXParser saxParser;
	private String version, encoding, standalone;

	/**
	 * Constructor
	 *
	 * @param src source to parse
	 * @param c return code
	 * @param e event
	 * @param t  element content
	 * @param err error message
	 */
	public XMLParseGenerate(ICobolVar src, ICobolVar c, ICobolVar e, ICobolVar t, ICobolVar err) {
		source = src.toString();
		code = c;
		event = e;
		text = t;
		errmsg = err;
	}
	
	/**
	 * Parse the source
	 */
	public void parse() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// external entities are not resolved
		try {
			// Features not supported by the factory are ignored, and parsing goes ahead with the
			// factory defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ex) {
		}
		try {
			saxParser = factory.newSAXParser();
			// Registering this object as lexical handler is what makes comment, CDATA and DTD
			// callbacks reach the event loop.
			saxParser.getXMLReader().setProperty("http://xml.org/sax/properties/lexical-handler", this);
			saxParser.parse(new InputSource(new StringReader(source)), this);
		} catch (IOException ex) {
			throw new VelteraRuntimeException(ex);
		} catch (ParserConfigurationException ex) {
			throw new VelteraRuntimeException(ex);
		} catch (SAXException ex) {
			// Unwraps a wrapped cause. SAX-level errors, including the stop request, become
			// XMLException, and others become a general runtime exception.
			Exception e = ex.getException();
			if (e == null)
				e = ex;
			if (e instanceof SAXException)
				throw new XMLException(e);
			else
				throw new VelteraRuntimeException(e);
		}
	}

	/**
	 * Processing procedure
	 */
	public abstract void processing();

	/**
	 * Call processing loop
	 *
	 * @param ercd return code
	 * @throws SAXException In case of error
	 */
	private void progProcess(int ercd) throws SAXException {
		// The code is reset before every callback, and after it the value set by the handler is
		// read back: -1 stops the parse.
		code.set(ercd);
		processing();
		ercd = code.toint();
		if (ercd == -1) {
			throw stopParsing;
		}
	}

	/**
	 * Set standalone parameter
	 */
	private void setStandalone() {
		// Computed once, on the first element, comment, CDATA or DTD event, because before then
		// the reader may not yet know the standalone status.
		if (standalone == null) {
			try {
				standalone = saxParser.getXMLReader().getFeature("http://xml.org/sax/features/is-standalone") ? "yes"
				    : "no";
			} catch (Throwable ex) {
				standalone = "unknown";
			}
		}
	}

	/**
	 * Called to set document locator.
	 * Collects xml version and encoding. 
	 * 
	 * @param locator the document locator
	 */
	public void setDocumentLocator(Locator locator) {
		Method method;
		// xml version
		try {
			// Reflection is used because the Locator interface has no version or encoding getters.
			// If the locator lacks them, the fields stay null.
			method = locator.getClass().getDeclaredMethod("getXMLVersion", null);
			version = method.invoke(locator, null).toString();
		} catch (Throwable ex) {
		}
		// xml encoding
		try {
			method = locator.getClass().getDeclaredMethod("getEncoding", null);
			encoding = method.invoke(locator, null).toString();
		} catch (Throwable ex) {
		}
	}

	/**
	 * Receive notification of the beginning of the document.
	 */
	public void startDocument() throws SAXException {
		super.startDocument();
		event.set(events[START_OF_DOCUMENT]);
		text.set(source);
		progProcess(0);
		// The encoding event is raised only when the locator reported one.
		if (encoding != null) {
			event.set(events[ENCODING_DECLARATION]);
			text.set(encoding);
			progProcess(0);
		}
	}

	/**
	 * Receive notification of a notation declaration event.
	 */
	public void notationDecl(String name, String publicId, String systemId)
	    throws SAXException {
		super.notationDecl(name, publicId, systemId);
	}

	/**
	 * Receive notification of an unparsed entity declaration event.
	 */
	public void unparsedEntityDecl(String name, String publicId,
	    String systemId, String notationName) throws SAXException {
		// The unparsed entity is forwarded as a notation declaration, which DefaultHandler ignores
		// anyway.
		super.notationDecl(name, publicId, systemId);
	}

	/**
	 * Receive notification of the end of a document.
	 */
	public void endDocument() throws SAXException {
		// The text is cleared first so the final event does not show stale content from the
		// previous event.
		text.set("");
		event.set(events[END_OF_DOCUMENT]);
		progProcess(0);
	}

	/**
	 * Begin the scope of a prefix-URI Namespace mapping.
	 */
	public void startPrefixMapping(String prefix, String uri)
	    throws SAXException {
		super.startPrefixMapping(prefix, uri);
	}

	/**
	 * End the scope of a prefix-URI Namespace mapping.
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		super.endPrefixMapping(prefix);
	}

	/**
	 * Receive notification of the beginning of an element.
	 */
	public void startElement(String uri, String localName, String qName,
	    Attributes attr) throws SAXException {
		setStandalone();
		text.set(qName);
		event.set(events[START_OF_ELEMENT]);
		progProcess(0);
		// Each attribute raises two events, first the name and then the value, in document order.
		int attrCount = attr.getLength();
		if (attrCount > 0) {
			for (int i = 0; i < attrCount; i++) {
				text.set(attr.getQName(i));
				event.set(events[ATTRIBUTE_NAME]);
				progProcess(0);
				text.set(attr.getValue(i));
				event.set(events[ATTRIBUTE_CHARACTERS]);
				progProcess(0);
			}
		}
	}

	/**
	 * Receive notification of the end of an element.
	 */
	public void endElement(String uri, String localName, String qName)
	    throws SAXException {
		text.set(qName);
		event.set(events[END_OF_ELEMENT]);
		progProcess(0);
	}

	/**
	 * Receive notification of character data.
	 */
	public void characters(char[] ch, int start, int length)
	    throws SAXException {
		int i;
		// Chunks made only of whitespace raise no event at all.
		for (i = 0; i < length && Character.isWhitespace(ch[i + start]); i++);
		if (i == length)
			return; // blank content
		// A chunk that is exactly one high surrogate plus its partner is reported as a single
		// national character.
		if (length == 2 && ch[start] >= 0xD800 && ch[start] <= 0xDBFF) {
			event.set(events[CONTENT_NATIONAL_CHARACTER]);
		} else if (length == 1 && (ch[start] == '&' || ch[start] == '\'' 
				|| ch[start] == '"' || ch[start] == '<'  || ch[start] == '>')) {
			event.set(events[CONTENT_CHARACTER]);
		} else
			event.set(events[CONTENT_CHARACTERS]);
		text.set(new String(ch, start, length));
		progProcess(0);
	}

	/**
	 * Receive notification of ignorable whitespace in element content.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
	    throws SAXException {
    super.ignorableWhitespace(ch, start, length);
	}

	/**
	 * Receive notification of a processing instruction.
	 */
	public void processingInstruction(String target, String data)
	    throws SAXException {
		text.set(target);
		event.set(events[PROCESSING_INSTRUCTION_TARGET]);
		progProcess(0);
		text.set(data);
		event.set(events[PROCESSING_INSTRUCTION_DATA]);
		progProcess(0);
	}

	/** Receive notification of a skipped entity.*/
	public void skippedEntity(String name) throws SAXException {
		super.skippedEntity(name);
	}

	/**
	 * Process the parsing exception
	 *
	 * @param e SAXParseException to proces
	 * @param rcd return code
	 * @throws SAXException When code!=0 and rcd<100
	 */
	void procException(SAXParseException e, int rcd) throws SAXException {
		// Maps the line and column of the error back to a character offset in the source, so the
		// text holds the document up to the failure point.
		String eol = System.getProperty("line.separator", "\n");
		int el = eol.length();
		// I try to retrive the current position in the source
		int row, col;
		row = e.getLineNumber();
		col = e.getColumnNumber();
		int i = 0, e1 = 1;
		// Advances one line separator per line before the error row. Rows are counted from 1, so
		// row 3 skips two separators.
		while (e1 < row && (i = source.indexOf(eol, i)) >= 0) {
			i += el;
			e1++;
		}
		// Columns are counted from 1, so the offset is decremented. For example, row 1, col 5
		// gives a prefix of the first 4 characters.
		i += col;
		// return the xml text parsed so far
		if (--i > 0) {
			if (i < source.length())
				text.set(source.substring(0, i));
			else
				text.set(source);
		} else
			text.set("");
		errmsg.set(new StringBuffer().append("(").append(row).append(":").append(col).append(") ").append(e.getMessage()).toString());
		event.set(events[EXCEPTION]);
		progProcess(rcd);
		// Warnings (1) and errors (10) abort only if the handler leaves a nonzero code. Fatal
		// errors (100) are never rethrown here, so the parser's own failure ends the parse.
		if (code.toint() != 0 && rcd < 100) {
			throw new SAXException(e);
		}
	}

	/**
	 * Report a warning.
	 */
	public void warning(SAXParseException e) throws SAXException {
		procException(e, 1);
	}

	/**
	 * Report a recoverable error.
	 */
	public void error(SAXParseException e) throws SAXException {
		procException(e, 10);
	}

	/**
	 * Report a non-recoverable error.
	 */
	public void fatalError(SAXParseException e) throws SAXException {
		procException(e, 100);
	}

	/**
	 * The Parser will call comment method for each comment.
	 *
	 * @param ch            - An array holding the characters in the comment.
	 * @param start         - The starting position in the array.
	 * @param length        - The number of characters to use from the
	 *                        array.
	 * @exception SAXException - A general SAXException.
	 */
	public void comment(char[] ch, int start, int length) throws SAXException {
		setStandalone();
		text.set(new String(ch, start, length));
		event.set(events[COMMENT]);
		progProcess(0);
	}

	/**
	 * The Parser will call startCDATA when the start of a CDATA section is
	 * reached.
	 *
	 * @exception SAXException - A general SAXException.
	 */
	public void startCDATA() throws SAXException {
		setStandalone();
		text.set("<![CDATA[");
		event.set(events[START_OF_CDATA_SECTION]);
		progProcess(0);
	}

	/**
	 * The Parser will call endCDATA when the end of a CDATA section is
	 * reached.
	 *
	 * @exception SAXException - A general SAXException.
	 */
	public void endCDATA() throws SAXException {
		text.set("]]>");
		event.set(events[END_OF_CDATA_SECTION]);
		progProcess(0);
	}

	/**
	 * The Parser will call startEntity for each entity not predefined in
	 * the xml language.
	 *
	 * @param name             - The name of the entity. If it is a parameter
	 *entity, the name will begin with '%', and if it is the external DTD
	 *subset, it will be the string "[dtd]".
	 * @exception SAXException - A general SAXException.
	 */
	public void startEntity(String name) throws SAXException {
	}

	/**
	 * The Parser will call endEntity for each entity not predefined in
	 * the xml language.
	 *
	 * @param name             - Name of Entity.
	 * @exception SAXException - A general Exception.
	 */
	public void endEntity(String name) throws SAXException {
	}

	/**
	 * The Parser will call startDTD when the beginning of the DTD optional
	 * subset is reached.
	 */
	public void startDTD(String name, String publicId, String systemId)
	    throws SAXException {
		setStandalone();
		// Rebuilds the DOCTYPE declaration from whichever public and system ids are present.
		if (publicId != null)
			if (systemId != null)
				text
				    .set(new StringBuffer("<!DOCTYPE ").append(name).append(
				        " PUBLIC \"").append(publicId).append("\" \"").append(
				        systemId).append("\">").toString());
			else
				text.set(new StringBuffer("<!DOCTYPE ").append(name).append(
				    " PUBLIC \"").append(publicId).append("\">").toString());
		else if (systemId != null)
			text.set(new StringBuffer("<!DOCTYPE ").append(name).append(" SYSTEM \"").append(systemId).append("\">").toString());
		else
			text.set(new StringBuffer("<!DOCTYPE ").append(name).append(">").toString());
		event.set(events[DOCUMENT_TYPE_DECLARATION]);
		progProcess(0);
	}

	/**
	 * The Parser will call endDTD when the end of the DTD is
	 * reached.
	 *
	 * @exception SAXException - A general SAXException.
	 */
	public void endDTD() throws SAXException {
	}

	/**
	 * Generate the xml text from a variable
	 *
	 * @param to The xml text
	 * @param from The data
	 * @param count The number of characters generated
	 */
	public static void generate(ICobolVar to, ICobolVar from, ICobolVar count) {
		generate(to, from, null, count, null);
	}
	
	/**
	 * Generate the xml text from a variable
	 *
	 * @param to The xml text
	 * @param from The data
	 * @param at The first array colomn to consider for the OCCURS variables 
	 * @param count The number of characters generated
	 */
	public static void generate(ICobolVar to, ICobolVar from, int[] at, 
			ICobolVar count) {
		generate(to, from, at, count, null);
	}

	/**
	 * Generate the xml text from a variable
	 *
	 * @param to The xml text
	 * @param from The data
	 * @param at The first array colomn to consider for the OCCURS variables 
	 * @param count The number of characters generated
	 * @param rCode return code
	 */
	public static void generate(ICobolVar to, ICobolVar from, int[] at, 
			ICobolVar count, ICobolVar rCode) {
		// Builds the whole XML first, then stores it in the target, which keeps only as much as it
		// can hold.
		StringBuffer output = new StringBuffer();
		scanElement(from, null, output, "", at);
		to.set(output.toString(), false);
		// The count is capped at the target length. For example, 120 characters generated into an
		// 80-character target give a count of 80.
		int lengthMax = to.length();
		int length = output.length();
		if (length > lengthMax)
			length = lengthMax;
		if (count != null)
			count.set(length);
		// On overflow the truncated text and the count are still set before code 400 is returned
		// and the exception is thrown.
		if (output.length() > to.length()) {
			if (rCode != null)
				rCode.set(400);
			throw new XMLException(new SAXException("Buffer overflow"));
		}
		if (rCode != null)
			rCode.set(0);
	}
	
	/**
	 * Removes trailing spaces
	 *
	 * @param v ICobolVar to trim
	 * 
	 * @return  The trimmed string, or a single space if it is blank
	 */
	private static String myTrim(ICobolVar v) {
		// A blank value returns a single space rather than an empty string, so the element never
		// becomes empty.
		String Return = v.toString();
		for (int i = Return.length() - 1; i >= 0; i--)
			if (Return.charAt(i) != ' ')
				return Return.substring(0, i + 1);
		return " ";
	}
	
	/**
	 * Scan an element
     *
     * @param var ICobolVar to scan	
	 * @param dim Collection dimensions
	 * @param out The buffer containing output
	 * @param indent Indentation
	 * @param startDim First dimension to process
	 */
	private static void scanElement(ICobolVar var, int[] dim, StringBuffer out,
	    String indent, int[] startDim) {
		int[] myDim = var.getDimensions();
		if (dim == null) {
			if (myDim == null)
				writeElement(var, dim, out, indent, startDim);
			else {
				// startDim gives fixed leading subscripts. Only the next dimension, index si, is
				// iterated here, with 1-based subscripts.
				int si = startDim == null ? 0 : startDim.length;
				if (myDim.length > si) {
					var.getLastDimension();
					dim = new int[si + 1];
					for (int j = 0; j < si; j++)
						dim[j] = startDim[j];
					for (int i = 1; i <= myDim[si]; i++) {
						dim[si] = i;
						scanElement(var, dim, out, indent, startDim);
					}
				} else
					writeElement(var, startDim, out, indent, startDim);
			}
		} else if (dim.length == myDim.length)
			writeElement(var, dim, out, indent, startDim);
		else {
			// Creiamo un array multidimensionale corretto
			int[] newDim = new int[dim.length + 1];
			for (int i = 0; i < dim.length; i++) {
				newDim[i] = dim[i];
			}
			dim = newDim;
			for (int i = 1; i <= myDim[dim.length - 1]; i++) {
				dim[dim.length - 1] = i;
				scanElement(var, dim, out, indent, startDim);
			}
		}
	}
	
	/**
	 * Write the element
     *
	 * @param var ICobolVar
	 * @param dim Collection dimensions
	 * @param out The buffer containing output
	 * @param indent Indentation
	 * @param startDim First dimension to process
	 */
	private static void writeElement(ICobolVar var, int[] dim,
			StringBuffer out, String indent, int[] startDim) {
		IXMLAttributes xmlattr = var.getIXMLAttributes();
		Enumeration chldrn = var.getChildren();
		String label, value;
		// The XML qualified name, when one is set, overrides the variable's own name.
		if (xmlattr == null || (label=xmlattr.getQName()) == null)
			label = var.getName();
		// FILLER items produce no output, and neither do their children.
		if ("FILLER".equals(label))
			return;
		// A leaf item writes its trimmed value. Escaping copies into res only after the first
		// special character, so unescaped values are used unchanged.
		if (chldrn == null || !chldrn.hasMoreElements()) {
			if (dim == null)
				value = myTrim(var);
			else
				value = myTrim(var.intIAt(dim));
			int len = value.length();
			StringBuffer res = null;
			int i;
			out_:
			for (i = 0;i< len;i++) {
				char c;
				switch (c = value.charAt(i)) {
					case '"':
						if (res == null)
							res = new StringBuffer(value.substring(0, i));
						res.append("&quot;");
						break;
					case '&':
						if (res == null)
							res = new StringBuffer(value.substring(0, i));
						res.append("&amp;");
						break;
					case '\'':
						if (res == null)
							res = new StringBuffer(value.substring(0, i));
						res.append("&apos;");
						break;
					case '<':
						if (res == null)
							res = new StringBuffer(value.substring(0, i));
						res.append("&lt;");
						break;
					case '>':
						if (res == null)
							res = new StringBuffer(value.substring(0, i));
						res.append("&gt;");
						break;
					default:
						// Any control character stops escaping, and the whole value is then
						// written as hex instead.
						if (c<' ') 
							break out_;
						if (res != null)
							res.append(c);
						break;
				}
			}
			// control characters: the raw bytes are written as hex
			if (i<len) {
				res = new StringBuffer();
				label = new StringBuffer("hex.").append(label).toString();
				byte[] bval = dim == null ? var.getBytes() : var.intIAt(dim).getBytes();
				for (i = 0; i < bval.length; i++) {
					int h = bval[i] & 0xFF;
					if (h<16)
						res.append("0");
					res.append(Integer.toHexString(h).toUpperCase());
				}
				value = res.toString();
			} else if (res != null)
				value = res.toString();
			out.append(indent).append("<").append(label).append(">").append(
			    value);
		} else {
			// A group item wraps its children. The indent passed down is the same string, so
			// nesting adds no extra indentation.
			out.append(indent).append("<").append(label).append(">");
			chldrn = var.getChildren();
			while (chldrn.hasMoreElements()) {
				ICobolVar child = (ICobolVar) chldrn.nextElement();
				scanElement(child, dim, out, new StringBuffer(
				    indent).append("").toString(), startDim);
			}
			out.append(indent);
		}
		out.append("</").append(label).append(">");
	}
}
