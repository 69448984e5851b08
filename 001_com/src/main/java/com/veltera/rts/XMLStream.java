/*
 * Maps XML documents to and from a tree of CobolVar items that carry XMLAttributes. read parses
 * with SAX and uses this object as the handler. A stack of Node records tracks the open elements:
 * startElement matches tags and attributes against the top node's children, characters buffers
 * text, and endElement stores that text into the node's data child at the node's index. write
 * walks the same tree through scanElement and writeElement, expanding repeated items into one
 * element per index. It feeds the resulting SAX events to a TransformerHandler, which is
 * configured by earlier setOutputProperty calls.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.PicX;
import com.veltera.types.XMLAttributes;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;


public class XMLStream extends DefaultHandler {
    static final int XML_SUCCESS = 1;
    static final int XML_BAD_ARGUMENT = -1;

    /**
     * Root item. Both read and write start from it, and the constructor requires it to carry XML
     * attributes.
     */
    private CobolVar xmlVar;
    /**
     * Open elements during read, as Node records; the top is the element whose attributes and text
     * are arriving now.
     */
    private Stack varStack;
    /**
     * Node most recently closed by endElement. A following start tag with the same name is treated
     * as another occurrence of it.
     */
    private Node last;
    /**
     * Serializer target during write; writeElement sends every start, text and end event here.
     */
    private TransformerHandler hd;
    private Properties outputProperties;

    private static class Node {
	String qName;
	CobolVar var;
        /**
         * Index of this occurrence, or null when the item is not repeated; a repeated tag advances
         * only the last entry.
         */
        int[] dim;
	Vector finalAttr = new Vector();
	/**
	 * Attribute children whose name is cleared on push and then taken, in order, from input
	 * attributes that match no entry in finalAttr.
	 */
	Vector varAttr = new Vector();
	Vector next = new Vector();
	/**
	 * First child without XML attributes; the element's text is written into it when the element
	 * ends.
	 */
	CobolVar data;
	XMLAttributes xml;
	/**
	 * Text collected by characters until endElement; text between child tags also lands here.
	 */
	StringBuffer cdata = new StringBuffer();
	
	Node(CobolVar cv, int[] d, String qn) {
	    var = cv; dim = d; qName = qn;
	    xml = cv.getXMLAttributes();
	}	
	/**
	 * Called before a node is reused for a repeated element, so that the previous occurrence's
	 * text is not carried over.
	 */
	void clearData() {
	    cdata = new StringBuffer();
	}
    }

    public XMLStream(CobolVar v) {
	if (v == null || v.getXMLAttributes() == null) {
	    throw new IllegalArgumentException(v.getName());
	}
	xmlVar = v;
    }

    /**
     * A null fn reads standard input. The result is XML_SUCCESS, and failures surface as
     * VelteraRuntimeException.
     */
    public int read(String fn) {
	InputStream in;
	if (fn != null) {
	    try {
		in = new FileInputStream(fn.trim());
	    } catch (java.io.IOException ex) {
		throw(new VelteraRuntimeException(ex));
	    }
	} else {
	    in = System.in;
	}

	// The stack is rebuilt and the root pushed before parsing, so the first startElement has a
	// node to match the document element against.
	varStack = new Stack();
	pushNode(xmlVar, null);

	SAXParserFactory factory = SAXParserFactory.newInstance();
	try {
	    // external entities are not resolved
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    SAXParser saxParser = factory.newSAXParser();
	    saxParser.parse(in, this);		
	} catch (java.io.IOException ex) {
	    throw(new VelteraRuntimeException(ex));
	} catch (javax.xml.parsers.ParserConfigurationException ex) {
	    throw(new VelteraRuntimeException(ex));
	} catch (org.xml.sax.SAXException ex) {
	    // SAX wraps exceptions thrown from handler callbacks; the wrapped cause is reported when
	    // present.
	    if (ex.getException() != null) {
		throw(new VelteraRuntimeException(ex.getException()));
	    }
	    throw(new VelteraRuntimeException(ex));
	}
	return(XML_SUCCESS);
    }

    /**
     * Pushes nothing when var has no XML attributes or is itself an attribute; callers then see
     * the previous top unchanged.
     */
    private void pushNode(CobolVar var, int[] dim) {
	XMLAttributes varXml = var.getXMLAttributes();
	Enumeration children = var.getChildren();
	CobolVar child;
	XMLAttributes childXml;
	int[] newDim;
	// Example: a parent at index {2} and a child with two levels gives {2,1}. A null parent index
	// always gives {1}, and an index of equal length is reused as the same array.
	if ((newDim = var.getDimensions()) != null) {
	    if (dim == null) {
		dim = new int[] { 1 };
	    } else if (dim.length != newDim.length) {
		for (int i = 0; i < dim.length; i++) {
		    newDim[i] = dim[i];
		}
		newDim[dim.length] = 1;
		dim = newDim;
	    }
	}
	if (varXml == null || varXml.isAttribute()) {
	    return;
	}
	Node node = new Node(var, dim, varXml.getQName());
	children = var.getChildren();
	while (children.hasMoreElements()) {
	    child = (CobolVar)children.nextElement();
	    childXml = child.getXMLAttributes();
	    if (childXml != null) {
		if (childXml.isAttribute()) {
		    if (childXml.isFinal()) {
			node.finalAttr.addElement(child);
		    } else {
			// Cleared so that startElement can claim this slot by position for the next unmatched
			// attribute.
			childXml.clear();
			node.varAttr.addElement(child);
		    }
		} else {
		    node.next.addElement(child);
		}
	    } else if (node.data == null) {
		node.data = child;
	    }
	}
	varStack.push(node);
    }

    /**
     * With a null dim the whole item is set; otherwise only the occurrence at dim is set. An
     * out-of-bound index prints a message, drops the value and lets parsing go on, while any other
     * error propagates.
     */
    private void set(CobolVar var, int[] dim, String val) {
	if (dim == null) {
	    var.set(val);
	} else {
	    try {
		var.intAt(dim).set(val);
	    } catch (VelteraRuntimeException ex) {
		if (ex.getErrNum() != RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND) {
		    throw(ex);
		}
		System.out.print("XMLOutOfBound " + var.getName() + "[");
		for (int i = 0; i < dim.length; i++) {
		    System.out.print("" + dim[i] + " ");
		}
		System.out.println("]");
	    }
	}
    }

    public void startDocument() throws org.xml.sax.SAXException {
	super.startDocument();
    }

    public void endDocument() throws org.xml.sax.SAXException {
	super.endDocument();
    }


    public void startElement(String uri, String localName, String qName,
			     Attributes attributes)
	throws org.xml.sax.SAXException {
	if (varStack.isEmpty()) {
	    throw(new org.xml.sax.SAXException("Empty stack on start " +
					       "element " + qName));
	}
	Node node = (Node)varStack.peek();
	node.var.getXMLAttributes();
	int i,j;
	CobolVar child;
	XMLAttributes childXml;

	// a repeated element advances the last index of the previous node
	if (last != null && qName.equalsIgnoreCase(last.qName)) {
	    varStack.push(last);
	    // Compares the arrays returned by getDimensions by reference. When they are the same
	    // object, last is pushed back as it is and the tag's attributes are not read.
	    if (last.var.getDimensions() != last.var.getParent().getDimensions()) {
		last.clearData();
		last.dim[last.dim.length-1]++;
		last =null;
		// Now last is on top with a matching name, so the attribute branch below runs for the new
		// occurrence.
		startElement(uri, localName, qName, attributes);
	    }
	    return;
	} 

	// A node that is not final accepts any tag and takes that tag's name.
	if (qName.equalsIgnoreCase(node.qName) || ! node.xml.isFinal()) {
	    if (! node.xml.isFinal()) {
		node.xml.setQName(qName);
	    }
	    for(i = 0; i < attributes.getLength(); i++) {
		for (j = 0; j < node.finalAttr.size(); j++) {
		    child = (CobolVar)node.finalAttr.elementAt(j);
		    childXml = child.getXMLAttributes();
		    if (childXml.getQName().equalsIgnoreCase(attributes.getQName(i))) {
			set(child, node.dim, attributes.getValue(i));
			break;
		    }
		}
		// no fixed attribute matched: use the first unnamed variable one
		if (j == node.finalAttr.size()) {
		    for (j = 0; j < node.varAttr.size(); j++) {
			child = (CobolVar)node.varAttr.elementAt(j);
			childXml = child.getXMLAttributes();
			// An empty name means the slot is still free in this element; an attribute that finds
			// no fixed or free slot is ignored.
			if (childXml.getQName().length() == 0) {
			    childXml.setQName(attributes.getQName(i));
			    set(child, node.dim, attributes.getValue(i));
			    break;
			}
		    }
		}
	    }
	} else {
	    // Children are tried from last to first, and the first one that matches by name or is not
	    // final wins. Recursing then lets the pushed child handle the attributes.
	    for (i = node.next.size() - 1; i >= 0; i--) {
		child = (CobolVar)node.next.elementAt(i);
		childXml = child.getXMLAttributes();
		if (qName.equalsIgnoreCase(childXml.getQName()) || 
		    ! childXml.isFinal()) {
		    if (! childXml.isFinal()) {
			childXml.setQName(qName);
		    }
		    pushNode(child, node.dim);
		    startElement(uri, localName, qName, attributes);
		    break;
		}
	    }
	    // When no child fits, a PicX named after the tag is handed to pushNode and the call is
	    // retried.
	    if (i < 0) {
		PicX elemName = new PicX("");
		elemName.setIdentifier(new PicX(qName), false);
		pushNode(elemName, null);
		startElement(uri, localName, qName, attributes);
	    }
	}
    }

    public void characters(char[] ch, int start, int length) 
	throws org.xml.sax.SAXException {
	if (varStack.isEmpty()) {
	    throw(new org.xml.sax.SAXException("Empty stack on characters, " +
					       "last=" + last));
	}
	Node node = (Node)varStack.peek();
	// SAX may deliver one text run in several chunks, so the chunks are appended rather than
	// replaced.
	node.cdata.append(ch,start,length); 
    }


    public void endElement(String uri, String localName, String qName) 
	throws org.xml.sax.SAXException  {
	if (varStack.isEmpty()) {
	    throw(new org.xml.sax.SAXException("Empty stack on end " +
					       "element " + qName));
	}
	// The stack is popped without comparing qName; the closed node becomes last, and its buffered
	// text is stored as delivered, whitespace included.
	Node node = (Node)varStack.pop();


	last = node;
	if (node.data != null) {
	    set(node.data, node.dim, node.cdata.toString());
	}
    }


    public void setOutputProperty(String key, String value) {
	if (outputProperties == null) {
	    outputProperties = new Properties();
	}
	// Key and value are trimmed; the properties apply at the next write.
	outputProperties.setProperty(key.trim(), value.trim());
    }


    /**
     * A null fn writes to System.out, which is left open; a named file is closed after the
     * document.
     */
    public int write(String fn) {
	java.io.PrintWriter out;
	if (fn != null) {
	    try {
		out = new java.io.PrintWriter(new java.io.FileWriter(fn.trim()));
	    } catch (java.io.IOException ex) {
		throw(new VelteraRuntimeException(ex));
	    }
	} else {
	    out = new java.io.PrintWriter(System.out);
	}

	javax.xml.transform.stream.StreamResult streamResult =  new
	    javax.xml.transform.stream.StreamResult(out);
	javax.xml.transform.sax.SAXTransformerFactory tf =
	    (javax.xml.transform.sax.SAXTransformerFactory) 
	    javax.xml.transform.sax.SAXTransformerFactory.newInstance();
	try {
	    hd = tf.newTransformerHandler();
	    javax.xml.transform.Transformer serializer = hd.getTransformer();
	    if (outputProperties != null) {
		serializer.setOutputProperties(outputProperties);
	    }
	    hd.setResult(streamResult);
	    hd.startDocument();
	    scanElement(xmlVar, null, "");
	    hd.endDocument();
	} catch (javax.xml.transform.TransformerConfigurationException ex) {
	    throw(new VelteraRuntimeException(ex));
	} catch (org.xml.sax.SAXException ex) {
	    throw(new VelteraRuntimeException(ex));
	}

	if (fn != null) {
	    out.close();
	}
	return(XML_SUCCESS);
    }

    /**
     * Expands repeated items. For example, with dimensions {3} and a null dim, the item is written
     * at {1}, {2} and {3}. A child with two levels under index {1} is written at {1,1} and {1,2}
     * when its last dimension is 2.
     */
    private void scanElement(CobolVar var, int[] dim, String indent) 
	throws org.xml.sax.SAXException {
	int[] myDim = var.getDimensions();

	if (dim == null) {
	    if (myDim == null) {
		writeElement(var, dim, indent);
	    } else {
		// One array is reused across the loop, so recursive calls see its value change in place.
		dim = new int[1];
		for (int i = 1; i <= myDim[0]; i++) {
		    dim[0] = i;
		    scanElement(var, dim, indent);
		}
	    }
	} else if (dim.length == myDim.length) {
	    writeElement(var, dim, indent);
	} else {
	    int[] newDim = new int[myDim.length];
	    for (int i = 0; i < dim.length; i++) {
		newDim[i] = dim[i];
	    }
	    dim = newDim;
	    for (int i = 1; i <= myDim[myDim.length-1]; i++) {
		dim[myDim.length-1] = i;
		scanElement(var, dim, indent);
	    }
	}
    }

    private void writeElement(CobolVar var, int[] dim, String indent) 
	throws org.xml.sax.SAXException {
	CobolVar child;
	XMLAttributes childXml;
	Enumeration children = var.getChildren();
	XMLAttributes varXml = var.getXMLAttributes();
	AttributesImpl atts = new AttributesImpl();
	String namespace, attr;

	if (varXml == null) {
	    return;
	} else if (varXml.isAttribute()) {
	    return;
	}
	namespace = varXml.getNamespace();
	boolean started = false;
	new StringBuffer();
	children = var.getChildren();
	while (children.hasMoreElements()) {
	    child = (CobolVar)children.nextElement();
	    childXml = child.getXMLAttributes();
	    attr = "";
	    // A null dim reads the whole item, a dim matching the child's level count reads that
	    // occurrence, and any other case yields an empty value. Empty values are never written.
	    if (childXml != null && childXml.isAttribute()) {
		if (dim == null) {
		    attr = child.toString();
		} else if (dim.length == child.getDimensions().length) {
		    attr = child.intAt(dim).toString();
		} 
		if (attr.length() > 0) {
		    atts.addAttribute("", "", childXml.getIdentifier(), 
				      "CDATA", attr);
		}
	    }
	}
	// An element with attributes is started here even if it has no content.
	if (atts.getLength() > 0) {
	    hd.startElement("", "",  namespace + varXml.getIdentifier(), 
			    atts);
	    started = true;
	}	
	children = var.getChildren();
	while (children.hasMoreElements()) {
	    child = (CobolVar)children.nextElement();
	    childXml = child.getXMLAttributes();
	    // Children without XML attributes are the element's text.
	    if (childXml == null) {
		if (dim == null) {
		    attr = child.toString();
		} else {
		    attr = child.intAt(dim).toString();
		}
		if (attr.length() > 0) {
		    if (!started) {
			hd.startElement("", "",  namespace + varXml.getIdentifier(), 
					atts);
			started = true;
		    }
		    hd.characters(attr.toCharArray(), 0, 
				  attr.length()); 
		}
	    } else if (! childXml.isAttribute()) {
		// Element children always open the parent's start tag, even if the child itself writes
		// nothing.
		if (!started) {
		    hd.startElement("", "",  namespace + varXml.getIdentifier(), 
				    atts);
		    started = true;
		}
		scanElement(child, dim, indent + " ");
	    }
	}
	// An element with no attributes, no non-empty text and no element children is omitted
	// entirely.
	if (started) {
	    hd.endElement("", "",  namespace + varXml.getIdentifier());
	}
    }
}
