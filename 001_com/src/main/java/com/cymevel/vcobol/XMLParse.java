/*
 * Runs a SAX parse over text taken from a chunk and turns each parser callback into a named event
 * that the subclass handles in processing(). Before each call, the handler writes a padded event
 * name into the event chunk, builds a fresh text chunk, and stores a completion code in the code
 * chunk. After the call it reads the code back. A code of -1 aborts the parse through one shared
 * exception. Parse warnings and errors pass through procException, which reports the source up to
 * the error position and may abort. parse() turns SAX failures into XMLException and every other
 * failure into VCobolFatalException.
 */
package com.cymevel.vcobol;

import com.cymevel.vcobol.api.VCobolFatalException;
import com.cymevel.vcobol.memory.Chunk;
import com.cymevel.vcobol.memory.ChunkFactory;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;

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
 * Support class for XML verb.
 */
public abstract class XMLParse extends DefaultHandler implements
    LexicalHandler {
  /**
   * Each constant indexes the events table and so selects the name written for one kind of
   * callback.
   */
  static final int START_OF_DOCUMENT = 0;
  static final int VERSION_INFORMATION = 1;
  static final int ENCODING_DECLARATION = 2;
  static final int STANDALONE_DECLARATION = 3;
  static final int DOCUMENT_TYPE_DECLARATION = 4;
  static final int COMMENT = 5;
  static final int START_OF_ELEMENT = 6;
  static final int ATTRIBUTE_NAME = 7;
  static final int ATTRIBUTE_CHARACTERS = 8;
  static final int ATTRIBUTE_CHARACTER = 9;
  static final int ATTRIBUTE_NATIONAL_CHARACTER = 10;
  static final int END_OF_ELEMENT = 11;
  static final int PROCESSING_INSTRUCTION_TARGET = 12;
  static final int PROCESSING_INSTRUCTION_DATA = 13;
  static final int CONTENT_CHARACTERS = 14;
  static final int CONTENT_CHARACTER = 15;
  static final int CONTENT_NATIONAL_CHARACTER = 16;
  static final int START_OF_CDATA_SECTION = 17;
  static final int END_OF_CDATA_SECTION = 18;
  static final int UNKNOWN_REFERENCE_IN_ATTRIBUTE = 19;
  static final int UNKNOWN_REFERENCE_IN_CONTENT = 20;
  static final int END_OF_DOCUMENT = 21;
  static final int EXCEPTION = 22;
	
  /**
   * Each name is padded with spaces to the width of the longest, so every write to the event chunk
   * covers the same byte count and fully overwrites the previous name.
   */
  private final static byte [][] events = {
    "START-OF-DOCUMENT             ".getBytes(),
    "VERSION-INFORMATION           ".getBytes(),
    "ENCODING-DECLARATION          ".getBytes(),
    "STANDALONE-DECLARATION        ".getBytes(),
    "DOCUMENT-TYPE-DECLARATION     ".getBytes(),
    "COMMENT                       ".getBytes(),
    "START-OF-ELEMENT              ".getBytes(),
    "ATTRIBUTE-NAME                ".getBytes(),
    "ATTRIBUTE-CHARACTERS          ".getBytes(),
    "ATTRIBUTE-CHARACTER           ".getBytes(),
    "ATTRIBUTE-NATIONAL-CHARACTER  ".getBytes(),
    "END-OF-ELEMENT                ".getBytes(),
    "PROCESSING-INSTRUCTION-TARGET ".getBytes(),
    "PROCESSING-INSTRUCTION-DATA   ".getBytes(),
    "CONTENT-CHARACTERS            ".getBytes(),
    "CONTENT-CHARACTER             ".getBytes(),
    "CONTENT-NATIONAL-CHARACTER    ".getBytes(),
    "START-OF-CDATA-SECTION        ".getBytes(),
    "END-OF-CDATA-SECTION          ".getBytes(),
    "UNKNOWN-REFERENCE-IN-ATTRIBUTE".getBytes(),
    "UNKNOWN-REFERENCE-IN-CONTENT  ".getBytes(),
    "END-OF-DOCUMENT               ".getBytes(),
    "EXCEPTION                     ".getBytes()
  };

  private final ChunkFactory cf = VCobolRuntime.getChunkFactory();
	
  private final boolean versionOn = false;
  private final boolean standaloneOn = false;
  private String source;
  /**
   * Shared with processing(): progProcess stores the completion code at offset 0 before the call
   * and reads it back afterwards, so processing() can change it.
   */
  private final Chunk code;
  /**
   * Receives the current event name at offset 0 and must have room for a padded name.
   */
  private final Chunk event;
  private Chunk errmsg;
  private Chunk text;
  /**
   * A single instance with no wrapped cause, thrown whenever processing() leaves -1; parse()
   * reports it as an XMLException.
   */
  private final SAXException stopParsing = new SAXException("");
  private SAXParser saxParser;
  /**
   * Filled by setDocumentLocator before the document events; standalone is filled lazily by
   * setStandalone.
   */
  private String version;
  private String encoding;
  private String standalone;


  public XMLParse(Chunk src, int srcPos, int srcLen, Chunk cod, Chunk evnt) {
    // Decoded with the platform default charset; text chunks are re-encoded the same way, so their
    // byte lengths can differ from character counts in source.
    this.source = new String(src.getAsByteArray(srcPos, srcLen));
    this.code = cod;
    this.event = evnt;
  }

  /** Parses XML source and provide data as events to {@link #processing()}. */
  public void parse () {
    final SAXParserFactory factory = SAXParserFactory.newInstance();
    Exception e;

    // keep external entities from being resolved
    try {
      // External entities are switched off, and a parser that rejects either feature is still used
      // because the exception is ignored.
      factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception ex) {
    }

    try {
      saxParser = factory.newSAXParser();
      // Registering this object as lexical handler is what delivers comment, CDATA and DTD
      // callbacks; without it those events never reach processing().
      saxParser.getXMLReader().setProperty ("http://xml.org/sax/properties/lexical-handler", this);
      saxParser.parse (new InputSource (new StringReader (source)), (DefaultHandler) this);
    } catch (IOException ex) {
      throw new VCobolFatalException (ex);
    } catch (ParserConfigurationException ex) {
      throw new VCobolFatalException (ex);
    } catch (SAXException ex) {
      // A wrapped cause is preferred; a SAXException without one, such as stopParsing, stands for
      // itself.
      e = ex.getException();
      if (e == null) e = ex;

      // Both an abort through stopParsing and a parse error rethrown by procException end here as
      // SAXException and become XMLException; any other wrapped cause is fatal.
      if (e instanceof SAXException) {
        throw new XMLException(e);
      } else {
        throw new VCobolFatalException (e);
      }
    }
  }

  /** Called once per XML event, after the event, text and code have been set.
   * A code of -1 left after the call stops parsing.
   * @return the completion code
   */
  public abstract int processing();

  private final void setCode(long v) {
    code.put_Long_C4S8(0, v);
  }

  private final long getCode() {
    return code.get_C4S8_Long(0);
  }

  private final void setEvent (byte [] evn) {
    event.putByteArray(0, evn.length, evn);
  }

  private final void setText (String txt) {
    // A new chunk is requested for every event, and empty text still gets a zero-size chunk, so
    // getText is non-null after the first event.
    byte [] batxt = txt.getBytes();

    if (batxt.length > 0) {
      text = cf.getChunk(batxt.length);
      text.putByteArray(0, batxt.length, batxt);
    } else {
      text = cf.getChunk(0);
    }
  }

  /** Retrieve the text of the XML event. */
  public final Chunk getText() {
    return text;
  }

  private final void setErrmsg (String txt) {
    byte [] batxt = txt.getBytes();

    if (batxt.length > 0) {
      errmsg = cf.getChunk(batxt.length);
      errmsg.putByteArray(0, batxt.length, batxt);
    } else {
      errmsg = cf.getChunk(0);
    }
  }

  /** Retrieve the error message text of the XML event of type EXCEPTION. */
  public final Chunk getErrmsg() {
    return errmsg;
  }

  /**
   * The incoming code is what processing() sees. Only -1 stops parsing here; other codes are left
   * for the caller, such as procException, to judge.
   */
  private void progProcess (long ercd) throws SAXException {
    setCode(ercd);
    processing();
    ercd = getCode();
    if (ercd == -1) {
      throw stopParsing;
    }
  } // progProcess

  private void setStandalone () {
    // Read from the reader only at the first element, comment, CDATA or DTD event, then kept. Any
    // failure records "unknown".
    if (standalone == null) {
      try {
        standalone = saxParser.getXMLReader().getFeature
            ("http://xml.org/sax/features/is-standalone")? "yes": "no";
      } catch (Throwable ex) {
        standalone = "unknown";
      }
    }
  }

  public void setDocumentLocator (Locator locator) {
    Method method;

    try {
      // getDeclaredMethod finds only methods declared on the locator's own class. Any failure
      // leaves version or encoding null.
      method = locator.getClass().getDeclaredMethod("getXMLVersion", (Class []) null);
      version = method.invoke(locator, (Object []) null).toString();
    } catch (Throwable ex) {
    }

    try {
      method = locator.getClass().getDeclaredMethod("getEncoding", (Class []) null);
      encoding = method.invoke(locator, (Object []) null).toString();
    } catch (Throwable ex) {
    }
  } // setDocumentLocator

  public void startDocument () throws SAXException {
    super.startDocument();
    setEvent (events[START_OF_DOCUMENT]);

    // The first event carries the whole source text.
    setText (source);
    progProcess(0);

    // The encoding event follows only when setDocumentLocator obtained an encoding.
    if (encoding != null) {
      setEvent (events[ENCODING_DECLARATION]);
      setText (encoding);
      progProcess(0);
    }
  } // startDocument

  public void notationDecl (String name,
      String publicId,
      String systemId) throws SAXException {
    super.notationDecl (name, publicId, systemId);
  } // notationDecl

  public void unparsedEntityDecl (String name,
      String publicId,
      String systemId,
      String notationName) throws SAXException {
    super.notationDecl (name, publicId, systemId);
  } // unparsedEntityDecl

  public void endDocument () throws SAXException {
    // Text is cleared, so the last event does not repeat earlier text.
    setText("");
    setEvent (events[END_OF_DOCUMENT]);
    progProcess(0);
  } // endDocument

  public void startPrefixMapping (String prefix,
      String uri) throws SAXException {
    super.startPrefixMapping (prefix, uri);
  } // startPrefixMapping

  public void endPrefixMapping (String prefix) throws SAXException {
    super.endPrefixMapping (prefix);
  } // endPrefixMapping

  public void startElement (String uri, String localName,
      String qName, Attributes attr)
      throws SAXException {
    setStandalone();
    setText (qName);
    setEvent (events[START_OF_ELEMENT]);
    progProcess(0);

    // Each attribute produces a name event and then a value event, in the order the parser gives.
    int attrCount = attr.getLength();

    if (attrCount > 0) {
      for (int i = 0; i < attrCount; i++) {
        setText (attr.getQName(i));
        setEvent (events[ATTRIBUTE_NAME]);
        progProcess(0);
        setText (attr.getValue(i));
        setEvent (events[ATTRIBUTE_CHARACTERS]);
        progProcess(0);
      }
    }
  } // startElement

  public void endElement (String uri, String localName,
      String qName)
      throws SAXException {
    setText (qName);
    setEvent (events[END_OF_ELEMENT]);
    progProcess(0);
  } // endElement

  public void characters (char[] ch, int start, int length) throws SAXException {
    int i;

    // Chunks made only of whitespace produce no event. A chunk with any other character is
    // reported whole, surrounding whitespace included.
    for (i = 0; i < length && Character.isWhitespace(ch[i + start]); i++) {}

    if (i == length) return; // whitespace only

    // A two-char chunk that starts with a high surrogate is one supplementary character split into
    // a surrogate pair.
    if (length == 2 && ch[start] >= 0xd800 && ch[start] <= 0xdbff) {
      setEvent (events[CONTENT_NATIONAL_CHARACTER]);
    } else if (length == 1 && (ch[start] == '&' || ch[start] == '\''
        || ch[start] == '"' || ch[start] == '<' || ch[start] == '>')) {
      // A chunk that is exactly one of these five markup characters gets the single-character
      // event.
      setEvent (events[CONTENT_CHARACTER]);
    } else {
      setEvent (events[CONTENT_CHARACTERS]);
    }
    setText (new String (ch, start, length));
    progProcess(0);
  } // characters

  public void ignorableWhitespace (char[] ch, int start, int length) throws SAXException {
    super.ignorableWhitespace (ch, start, length);
  } // ignorableWhitespace

  public void processingInstruction (String target, String data) throws SAXException {
    setText (target);
    setEvent (events[PROCESSING_INSTRUCTION_TARGET]);
    progProcess(0);
    setText (data);
    setEvent (events[PROCESSING_INSTRUCTION_DATA]);
    progProcess(0);

	}

public void skippedEntity(String name) throws SAXException {
	super.skippedEntity(name);
}
  
	void procException (SAXParseException e, int ercd) throws SAXException {
		int el, col, line, i, j;
		String eol = System.getProperty("line.separator", "\n");

		i = 0;
		el = eol.length();
		line = e.getLineNumber();

		col = e.getColumnNumber();
      
		for (j = 1; j < line && (i = source.indexOf (eol, i)) >= 0; j++) i += el;

		i += col;
		if (--i > 0) {
			if (i < source.length()) {
				setText (source.substring (0,i));
			} else {
				setText (source);
			}
		} else {
			setText ("");
		}
      
		setErrmsg ("(" + line + ":" + col + ") " + e.getMessage());
		setEvent (events[EXCEPTION]);
		progProcess (ercd);
		// After the EXCEPTION event, warnings (1) and errors (10) abort unless processing() reset
		// the code to 0. Fatal errors (100) never throw here. The thrown exception wraps e, so
		// parse() reports an XMLException.
		if (getCode() != 0 && ercd < 100) throw new SAXException (e);
	}

public void warning(SAXParseException e) throws SAXException {
	// Severity codes are 1 for warnings, 10 for errors and 100 for fatal errors; procException
	// compares them against 100.
	procException (e, 1);
}

public void error(SAXParseException e) throws SAXException {
	procException (e, 10);
}

public void fatalError(SAXParseException e) throws SAXException {
	procException (e, 100);
}

public void comment(char[] ch, int start, int length) throws SAXException {
	setStandalone();
   // Comments arrive only through the lexical handler registered in parse().
   setText (new String (ch, start, length));
	setEvent (events[COMMENT]);
	progProcess(0);
}

public void startCDATA() throws SAXException {
	setStandalone();
   // The CDATA markers are reported as fixed text; the section's content comes through
   // characters().
   setText ("<![CDATA[");
	setEvent (events[START_OF_CDATA_SECTION]);
	progProcess(0);
}

public void endCDATA() throws SAXException {
   setText ("]]>");
	setEvent (events[END_OF_CDATA_SECTION]);
	progProcess(0);
}

/**
 * Entity boundaries produce no event.
 */
public void startEntity(String name) throws SAXException {
}

public void endEntity(String name) throws SAXException {
}

/**
 * The DOCTYPE text is rebuilt only from the name and identifiers: PUBLIC when a public id exists,
 * SYSTEM for a system id alone, and the bare name otherwise.
 */
public void startDTD(String name, String publicId, String systemId) throws SAXException {
	setStandalone();
	if (publicId != null) {
		if (systemId != null) {
			// Each DOCTYPE text ends with the closing bracket.
			setText ("<!DOCTYPE " + name + " PUBLIC \"" + publicId + "\" \"" + systemId + "\">");
		} else {
			setText ("<!DOCTYPE " + name + " PUBLIC \"" + publicId + "\">");
		}
	} else {
		if (systemId != null) {
			setText ("<!DOCTYPE " + name + " SYSTEM \"" + systemId + "\">");
		} else {
			setText ("<!DOCTYPE " + name + ">");
		}
	}
	setEvent (events[DOCUMENT_TYPE_DECLARATION]);
	progProcess(0);
}

public void endDTD() throws SAXException {
}

}
