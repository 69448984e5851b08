/*
 * Fills a COBOL record tree from an XML document with a SAX parser, reading the file named by the
 * second argument or standard input. Each record level that has XML attributes becomes a Node on
 * varStack. startElement descends into matching children or skips unknown subtrees, counting depth
 * in skip. characters gathers text into the top node, and endElement pops it and stores the text
 * in its data child. An element with the same name as the node just closed is pushed again with
 * its last index advanced, which fills successive array occurrences. The result is 1 on success
 * and -1 with no arguments.
 */
package com.veltera.lib;

import com.veltera.rts.VelteraRuntimeException;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.XMLAttributes;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class C$XML_READ extends DefaultHandler
    implements com.veltera.rts.VelteraCall {
    static final int XML_SUCCESS = 1;
    static final int XML_BAD_ARGUMENT = -1;

    public void finalize()
    {
    }

    /**
     * Parse state for one element: the record and its index vector, attribute children split into
     * finalAttr and varAttr, element children, the first plain child that receives text, and the
     * text gathered so far.
     */
    static private class Node {
	String qName;
	CobolVar var;
	CobolVar data;
	int[] dim;
	Vector finalAttr = new Vector();
	Vector varAttr = new Vector();
	Vector next = new Vector();
	XMLAttributes xml;
	StringBuffer cdata = new StringBuffer();
	Node(CobolVar cv, int[] d, String qn)
	{
	    var = cv;
	    dim = d;
	    qName = qn.toLowerCase();
	    xml = cv.getXMLAttributes();
	}
	void clearData()
	{
	    cdata = new StringBuffer();
	}
    }
    public Object call(Object[] argv) {
	CobolVar[] argv2 = new CobolVar[argv.length];
	for (int i=0; i<argv.length; i++)
	    argv2[i] = (CobolVar)argv[i];
	return call(argv2);
    }
    Stack varStack;
    public Object call(CobolVar[] argv) {
	if (argv.length < 1)
	    return NumericVar.literal(XML_BAD_ARGUMENT,false);
	java.io.InputStream in;

	// Parse state is reset on each call, so one instance can parse documents one after another but
	// not two at once.
	varStack = new Stack();
	last = null;
	skip = 0;
	pushNode(argv[0], null);
	if (argv.length > 1) {
	    try {
		in = new java.io.FileInputStream(argv[1].toString().trim());
	    }
	    catch (java.io.IOException ex) {
		throw new VelteraRuntimeException(ex);
	    }
	}
	else
	    in = System.in;
	SAXParserFactory factory = SAXParserFactory.newInstance();
	try {
	    // External general and parameter entities are turned off, so the document's text is parsed
	    // without loading outside content.
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.newSAXParser().parse(in, this);
	}
	catch (java.io.IOException ex) {
	    throw new VelteraRuntimeException(ex);
	} catch (ParserConfigurationException ex) {
	    throw new VelteraRuntimeException(ex);
	} catch (org.xml.sax.SAXException ex) {
	    // A SAXException that wraps another exception is unwrapped, so the original cause is
	    // reported.
	    if (ex.getException() != null)
		throw new VelteraRuntimeException(ex.getException());
	    else
		throw new VelteraRuntimeException(ex);
	} finally {
	    // Standard input is never closed; a file stream is closed even when parsing fails.
	    if (in != System.in)
		try { in.close(); } catch (java.io.IOException ex) { }
	}
	return NumericVar.literal(XML_SUCCESS,false);
    }

    public void perform(int b, int e) {
    }
    /* Implementation */
    private void pushNode(CobolVar var, int[] dim)
    {
	XMLAttributes xml0 = var.getXMLAttributes();
	Enumeration chldrn = var.getChildren();
	Node n;
	int[] nDim;
	// For an occurring item the index vector gains one level starting at 1, and a top-level array
	// starts at {1}.
	if ((nDim = var.getDimensions()) != null) {
	    if (dim == null)
		dim = new int[]{1};
	    else if (dim.length != nDim.length) {
		for (int i = 0; i < dim.length; i++)
		    nDim[i] = dim[i];
		nDim[dim.length] = 1;
		dim = nDim;
	    }
	}
	n = new Node(var,dim,xml0.getQName());
        if (xml0 == null || xml0.isAttribute())
	    return;
	for (chldrn = var.getChildren();
	     chldrn.hasMoreElements();)
	{
	    CobolVar child = (CobolVar)chldrn.nextElement();
	    XMLAttributes xmlA = child.getXMLAttributes();
	    // Attribute children with a final name go to finalAttr, while the others are cleared and
	    // kept in varAttr. Children that have XML attributes but are not attributes go to next,
	    // and the first child without XML attributes receives the element's text.
	    if (xmlA != null)
	    {
		if (xmlA.isAttribute())
		{
		    if (xmlA.isFinal())
			n.finalAttr.addElement(child);
		    else {
			xmlA.clear();
			n.varAttr.addElement(child);
		    }
		}
		else
		    n.next.addElement(child);
	    }
	    else if (n.data == null)
		n.data = child;
	}
	varStack.push(n);
    }
    private void set(CobolVar var, int[] dim, String val)
    {
	if (dim == null)
	    var.set(val);
	else
	    try {
		var.intAt(dim).set(val);
	    }
	    catch (VelteraRuntimeException ex) {
		if (ex.getErrNum() != 1)
		    throw ex;
		System.out.print("XMLOutOfBound "+var.getName()+"[");
		for (int i = 0; i < dim.length; i++)
		    System.out.print(""+dim[i]+" ");
		System.out.println("]");
	    }
    }
    public void startDocument() throws SAXException {
	super.startDocument();
    }
    public void endDocument() throws SAXException {
	super.endDocument();
    }
    private Node last;
    private int skip;
    public void startElement(String uri, String localName, String qName,
			     Attributes attributes) throws SAXException {

	// Inside a skipped subtree only the depth is tracked.
	if (skip > 0) { skip++; return; }
	Node n = (Node)varStack.peek();
	if (n == null)
	    throw new SAXException("Internal Error! (1)");
	qName = qName.toLowerCase();
	n.var.getXMLAttributes();
	// The same name as the element just closed means another occurrence. The old node goes back on
	// the stack. If its dimensions differ from its parent's, its text and variable attributes are
	// cleared, its last index is advanced and the tag is handled again as a fresh start.
	if (last != null && qName.equals(last.qName)) {
	    varStack.push(last);
	    if (last.var.getDimensions() != last.var.getParent().getDimensions()) {
		last.clearData();
		for (int k = 0; k < last.varAttr.size(); k++)
		    ((CobolVar)last.varAttr.elementAt(k)).getXMLAttributes().clear();
		last.dim[last.dim.length-1]++;
		last = null;
		startElement(uri, localName, qName, attributes);
	    }
	}
	else if (!qName.equals(n.qName) && n.xml.isFinal()) {
	    // descend into the child element that matches the tag
	    int i = n.next.size() - 1;
	    CobolVar child;
	    XMLAttributes xmlA;
	    // Children are tried from last to first. The first one with the same name, or any child
	    // whose name is not final, is pushed and the tag is handled again there; with no match,
	    // the whole element is skipped.
	    while (i>=0) {
		child = (CobolVar)n.next.elementAt(i);
		xmlA = child.getXMLAttributes();
		if (qName.equalsIgnoreCase(xmlA.getQName()) || !xmlA.isFinal()) {
		    if (!xmlA.isFinal())
			xmlA.setQName(qName);
		    pushNode(child, n.dim);
		    startElement(uri, localName, qName, attributes);
		    return;
		}
		i--;
	    }
	    // skip starts at 1, so the matching endElement brings it back to 0.
	    skip = 1;
	}
	else {
	    if (!n.xml.isFinal())
		n.xml.setQName(qName);
	    int i;
	    // Each XML attribute goes to the finalAttr child with the same name, ignoring case, or
	    // else to the first varAttr child whose name is still empty, which then takes that name.
	    for (i = 0; i<attributes.getLength(); i++) {
		int j;
		for (j = 0; j<n.finalAttr.size(); j++) {
		    CobolVar child = (CobolVar)n.finalAttr.elementAt(j);
		    XMLAttributes xmlA = child.getXMLAttributes();
		    if (xmlA.getQName().equalsIgnoreCase(attributes.getQName(i))) {
			set(child, n.dim, attributes.getValue(i));
			break;
		    }
		}
		if (j == n.finalAttr.size())
		    for (j = 0; j<n.varAttr.size(); j++) {
			CobolVar child = (CobolVar)n.varAttr.elementAt(j);
			XMLAttributes xmlA = child.getXMLAttributes();
			if (xmlA.getQName().length() == 0) {
			    xmlA.setQName(attributes.getQName(i));
			    set(child, n.dim, attributes.getValue(i));
			    break;
			}
		    }
	    }
	}
    }
    public void characters(char[] ch, int start, int length) throws SAXException {
	if (skip > 0) return;
	Node n = (Node)varStack.peek();
	if (n == null)
	    throw new SAXException("Internal Error! (2)");
	n.cdata.append(ch,start,length);
    }
    public void endElement(String uri, String localName, String qName) throws SAXException {
	if (skip > 0) { skip--; return; }
	Node n = (Node)varStack.pop();
	if (n == null)
	    throw new SAXException("Internal Error! (3)");
	// Remembering the closed node lets the next sibling with the same name be recognized as a
	// repeat.
	last = n;
	if (n.data != null)
	    set(n.data, n.dim, n.cdata.toString());
    }
}
