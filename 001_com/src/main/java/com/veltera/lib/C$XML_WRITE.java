/*
 * Writes a COBOL record tree as indented XML, either to a UTF-8 file named by the second argument
 * or to standard output, through a SAX TransformerHandler kept in hd. scanElement expands
 * occurring items into one call per index. writeElement turns each occurrence into an element:
 * attribute children become XML attributes, children without XML attributes become text, and other
 * children recurse. The result is 1 on success and -1 with no arguments.
 */
package com.veltera.lib;

import com.veltera.rts.VelteraRuntimeException;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.XMLAttributes;

import java.util.Enumeration;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class C$XML_WRITE implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$XML_WRITE.java,v 1.1 2006/09/08 14:58:35 dev1 Exp $";
    static final int XML_SUCCESS = 1;
    static final int XML_BAD_ARGUMENT = -1;
    /**
     * Set on each call and used by the recursive writers, so calls on one instance must not
     * overlap.
     */
    private TransformerHandler hd;

    public Object call(Object[] argv) {
	CobolVar[] argv2 = new CobolVar[argv.length];
	for (int i=0; i<argv.length; i++)
	    argv2[i] = (CobolVar)argv[i];
	return call(argv2);
    }

    public Object call(CobolVar[] argv) {
	if (argv.length < 1)
	    return NumericVar.literal(XML_BAD_ARGUMENT,false);
	java.io.PrintWriter out;

	if (argv.length > 1) {
	    try {
		out = new java.io.PrintWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(argv[1].toString().trim()), "UTF-8"));
	    }
	    catch (java.io.IOException ex) {
		throw new VelteraRuntimeException(ex);
	    }
	}
	else
	    out = new java.io.PrintWriter(System.out);
	StreamResult streamResult = new StreamResult(out);
	SAXTransformerFactory tf = (SAXTransformerFactory)
	    SAXTransformerFactory.newInstance();
	try {
	    hd = tf.newTransformerHandler();
	    hd.getTransformer().setOutputProperty(OutputKeys.INDENT,"yes");
	    hd.setResult(streamResult);
	    hd.startDocument();
	    scanElement(argv[0], null, "");
	    hd.endDocument();
	}
	catch (TransformerConfigurationException ex) {
	    throw new VelteraRuntimeException(ex);
	}
	catch (SAXException ex) {
	    throw new VelteraRuntimeException(ex);
	}

	// Only a file writer is closed; standard output is left open.
	if (argv.length > 1)
	    out.close();
	
	return NumericVar.literal(XML_SUCCESS,false);
    }

    public void finalize()
    {
    }

    public void perform(int b, int e) {
    }
    private void scanElement(CobolVar var, int[] dim, String indent)
	throws SAXException
    {
	// A top-level array gets a one-level index running from 1 to its first dimension, and a nested
	// array extends the parent's index with its own last level. For example, a 2-occurrence item
	// under parent index 1 is written at (1,1) and then (1,2).
	int[] myDim = var.getDimensions();
	if (dim == null)
	    if (myDim == null)
		writeElement(var,dim,indent);
	    else {
		dim = new int[1];
		for (int i = 1; i<=myDim[0]; i++) {
		    dim[0] = i;
		    scanElement(var, dim, indent);
		}
	    }
	else if (dim.length == myDim.length)
	    writeElement(var,dim,indent);
	else {
	    // A new array is made, so the parent's index is not changed for its later siblings.
	    int[] newDim = new int[myDim.length];
	    for (int i = 0; i<dim.length; i++)
		newDim[i] = dim[i];
	    dim = newDim;
	    for (int i = 1; i<=myDim[myDim.length-1]; i++) {
		dim[myDim.length-1] = i;
		scanElement(var, dim, indent);
	    }
	}
    }
    private void writeElement(CobolVar var, int[] dim, String indent)
	throws SAXException
    {
	XMLAttributes xml0;
	Enumeration chldrn = var.getChildren();
	xml0 = var.getXMLAttributes();
	AttributesImpl atts = new AttributesImpl();
	// Items without XML attributes, and attribute items, never become elements on their own.
	if (xml0 == null || xml0.isAttribute())
	    return;
	String namespace = xml0.getNamespace();
	boolean started = false;
	StringBuffer sb = new StringBuffer();
	for (chldrn = var.getChildren();
	     chldrn.hasMoreElements();)
	{
	    CobolVar child = (CobolVar)chldrn.nextElement();
	    XMLAttributes xmlA = child.getXMLAttributes();
	    String attr = "";
	    if (xmlA != null && xmlA.isAttribute()) {
		if (dim == null)
		    attr = child.toString();
		else if (dim.length == child.getDimensions().length)
		    attr = child.intAt(dim).toString();
		// Empty attribute values are left out.
		if (attr.length() > 0)
		    atts.addAttribute("","",xmlA.getIdentifier(), "CDATA",attr);
	    }
	}
	// The element is opened as soon as attributes exist; otherwise it is opened only when text or
	// a child element is written, so an item with nothing to write produces no element.
	if (atts.getLength() > 0) {
	    hd.startElement("","",(namespace + xml0.getIdentifier()), atts);
	    started = true;
	}
	for (chldrn = var.getChildren(); chldrn.hasMoreElements();) {
	    CobolVar child = (CobolVar)chldrn.nextElement();
	    XMLAttributes xmlA = child.getXMLAttributes();
	    if (xmlA == null) {
		String attr;
		if (dim == null)
		    attr = child.toString();
		else
		    attr = child.intAt(dim).toString();
		if (attr.length() > 0) {
		    if (!started) {
			hd.startElement("","",(namespace + xml0.getIdentifier()), atts);
			started = true;
		    }
		    hd.characters(attr.toCharArray(), 0, attr.length());
		}
	    }
	    else if (!xmlA.isAttribute()) {
		if (!started) {
		    hd.startElement("","",(namespace + xml0.getIdentifier()), atts);
		    started = true;
		}
		scanElement(child, dim, indent + " ");
	    }
	}
	if (started)
	    hd.endElement("","",(namespace + xml0.getIdentifier()));
    }
}
