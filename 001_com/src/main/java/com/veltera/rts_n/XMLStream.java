/*
 * Binds an XML document to a tree of CobolVar variables that carry XML attributes, in both
 * directions. read runs a SAX parse with this object as the handler. A stack of Node records
 * follows the open elements, tag attributes go into attribute children, element text goes into a
 * plain child, and a repeated tag advances the last subscript of a dimensioned variable. write
 * replays the same tree as SAX events into an identity TransformerHandler, emitting one element
 * per subscript combination. read resets the stack and skip counter before parsing, and write sets
 * hd before scanElement runs.
 */
package com.veltera.rts_n;

import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.XMLAttributes;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.helpers.DefaultHandler;

public class XMLStream
	extends DefaultHandler
{
	/**
	 * Returned by both read and write on completion; failures are thrown instead.
	 */
	static final int XML_SUCCESS = 1;
	static final int XML_BAD_ARGUMENT = -1;

	/**
	 * Root of the mapping; the constructor accepts only a variable with XML attributes.
	 */
	private CobolVar xmlVar;
	/**
	 * Nodes of the matched elements currently open, innermost on top; rebuilt by each read.
	 */
	private java.util.Stack varStack;
	/**
	 * Node popped by the latest endElement; a following start tag with the same name, ignoring
	 * case, is taken as its next occurrence.
	 */
	private Node last;
	private int skipDepth; // depth inside an element that matches no variable
	private TransformerHandler hd;
	/**
	 * Created on the first setOutputProperty and applied by every later write.
	 */
	private java.util.Properties outputProperties;

	/**
	 * Parsing state of one matched element: its variable and current subscripts, its children
	 * sorted by role, and the text collected so far.
	 */
	private static class Node 
	{
		Node(CobolVar cv, int[] d, String qn)
		{
			var = cv;
			dim = d;
			qName = qn;
			xml = cv.getXMLAttributes();
		}

		/**
		 * Drops the previous occurrence's text so a repeated element starts empty.
		 */
		void clearData()
		{
			cdata = new StringBuffer();
		}
		
		String qName;
		CobolVar var;
		/**
		 * Current subscripts, or null; a child adding no dimension gets the parent's array itself,
		 * so incrementing it moves both.
		 */
		int[] dim;
		java.util.Vector finalAttr = new java.util.Vector(); // attributes that cannot be changed inside tags
		java.util.Vector varAttr = new java.util.Vector(); // attributes that could be dynamically assigned
		java.util.Vector next = new java.util.Vector();
		/**
		 * First child without XML attributes; receives the element's text at endElement.
		 */
		CobolVar data;
		XMLAttributes xml;
		StringBuffer cdata = new StringBuffer();
	}
	
	public XMLStream(CobolVar v)
	{
		if(v != null && v.getXMLAttributes() != null)
		{
			xmlVar = v;
			return;
		}
		throw new IllegalArgumentException(v.getName());
	}

	/**
	 * A null file name reads from standard input. Every parser error is rethrown as
	 * VelteraRuntimeException, unwrapping the cause of a SAXException when there is one.
	 */
	public int read(String fn)
	{
		java.io.InputStream in;
		if(fn != null)
		{
			try
			{
				in = new java.io.FileInputStream(fn.trim());
			} catch(java.io.IOException e) {
				throw new VelteraRuntimeException(e);
			}
		} else
			in = System.in;
		varStack = new java.util.Stack();
		skipDepth = 0;
		// The root is pushed first so the document element finds a Node on the stack.
		pushNode(xmlVar, null);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try
		{
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(in, this);
		} catch(java.io.IOException e) {
			throw new VelteraRuntimeException(e);
		} catch (ParserConfigurationException e) {
			throw new VelteraRuntimeException(e);
		} catch (org.xml.sax.SAXException e) {
			if(e.getException() != null)
				throw new VelteraRuntimeException(e.getException());
			throw new VelteraRuntimeException(e);
		}
		return XML_SUCCESS;
	}

	/**
	 * Builds a Node for var and pushes it only when var maps to an element. A dimensioned variable
	 * with no incoming subscripts starts at {1}. With incoming subscripts shorter than its
	 * dimension count, they are copied into the getDimensions array and a 1 is set after them, so
	 * incoming {2} for a two-dimension variable becomes {2,1}.
	 */
	private void pushNode(CobolVar var, int[] dim)
	{
		XMLAttributes xml0 = var.getXMLAttributes();
		java.util.Enumeration chldrn = var.getChildren();
		int[] nDim;
		if((nDim = var.getDimensions()) != null)
		{
			if(dim == null)
			{
				dim = new int[] { 1 };
			} else if(dim.length != nDim.length) {
				for(int i = 0; i < dim.length; i++)
					nDim[i] = dim[i];
				nDim[dim.length] = 1;
				dim = nDim;
			}
		}
		Node n = new Node(var, dim, xml0.getQName());
		if(xml0 != null && !xml0.isAttribute())
		{
			chldrn = var.getChildren();
			// The first child without XML attributes takes the text; final attributes keep their
			// names; non-final attributes are cleared so tag attributes can name them; the rest
			// are candidate nested elements.
			while(chldrn.hasMoreElements()){
				CobolVar child = ( CobolVar ) chldrn.nextElement();
				XMLAttributes xmlA = child.getXMLAttributes();
				if(xmlA == null)
				{
					if(n.data == null)
						n.data = child;
				} else if(xmlA.isAttribute())
				{
					if(xmlA.isFinal())
					{
						n.finalAttr.addElement(child);
					} else {
						xmlA.clear();
						n.varAttr.addElement(child);
					}
				} else {
					n.next.addElement(child);
				}
			}
			varStack.push(n);
		}
	}

	private void set(CobolVar var, int[] dim, String val)
	{
		if(dim == null)
		{
			var.set(val);
		} else {
			try
			{
			var.intAt(dim).set(val);
			} catch(VelteraRuntimeException e) {
				// only an index out of bounds is reported and skipped
				if(e.getErrNum() != RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND)
					throw e;
				// An out-of-range subscript drops the value, prints for example XMLOutOfBound
				// NAME[3 ], and parsing goes on.
				System.out.print( "XMLOutOfBound " + var.getName() + "[");
				for(int i = 0; i < dim.length; i++)
				{
					System.out.print( "" + dim[i] + " ");
				}
				System.out.println("]");
			}
		}
	}

/* DefaultHandler overrides ------------------------------------------------- */
	public void startDocument()
		throws org.xml.sax.SAXException
	{
		super.startDocument();
	}		

	public void endDocument()
		throws org.xml.sax.SAXException
	{
		super.endDocument();
	}		

	public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes attributes)
		throws org.xml.sax.SAXException
	{
		// Inside a skipped element each nested start tag deepens the count, undone by endElement.
		if(skipDepth > 0)
		{
			skipDepth++;
			return;
		}
		Node n = (Node)varStack.peek();
		if(n == null)
			throw new org.xml.sax.SAXException("Internal Error! (1)"); // should never happen!!!

		n.var.getXMLAttributes();
		// Case 1: the tag repeats the element just closed, so that Node is reopened.
		if(last != null && qName.equalsIgnoreCase(last.qName))
		{
			varStack.push(last);
			// Differing dimensions mark a new occurrence: text is reset and the last subscript
			// moves on, {1} becoming {2}. Clearing last lets the recursive call handle the tag's
			// attributes by the name match below.
			if(last.var.getDimensions() != last.var.getParent().getDimensions())
			{
				last.clearData();
				last.dim[last.dim.length - 1]++;
				last = null;
				startElement(uri, localName, qName, attributes);
			}
		} else if(qName.equalsIgnoreCase(n.qName) || !n.xml.isFinal())
		{
			if(!n.xml.isFinal())
				n.xml.setQName(qName);
			// Each tag attribute goes to the final attribute of the same name; failing that, to
			// the first non-final attribute whose name is still empty, which takes that name. An
			// attribute matching neither is ignored.
			for(int i = 0; i < attributes.getLength(); i++)
			{
				int j;
				for(j = 0; j < n.finalAttr.size(); j++)
				{
					CobolVar child = ( CobolVar ) n.finalAttr.elementAt(j);
					XMLAttributes xmlA = child.getXMLAttributes();

					if(xmlA.getQName().equalsIgnoreCase(attributes.getQName(i)))
					{
						set(child, n.dim, attributes.getValue(i));
						break;
					}
				}
				if(j == n.finalAttr.size())
					for(j = 0; j < n.varAttr.size(); j++)
					{
						CobolVar child = ( CobolVar ) n.varAttr.elementAt(j);
						XMLAttributes xmlA = child.getXMLAttributes();

						if(xmlA.getQName().length() == 0)
						{
							xmlA.setQName(attributes.getQName(i));
							set(child, n.dim, attributes.getValue(i));
							break;
						}
					}
			}
		} else {
			// Child elements are searched from last to first, and the first one that matches or is
			// non-final is pushed before the tag is handled again. An element with no match is
			// skipped together with its content.
			skipDepth = 1;
			for(int i = n.next.size() - 1; i >= 0; i--)
			{
				CobolVar child = ( CobolVar ) n.next.elementAt(i);
				XMLAttributes xmlA = child.getXMLAttributes();

				if(qName.equalsIgnoreCase(xmlA.getQName()) || !xmlA.isFinal())
				{
					skipDepth = 0;
					if(!xmlA.isFinal())
						xmlA.setQName(qName);
					pushNode(child, n.dim);
					// The tag cannot match last again, and the pushed Node's name now equals it,
					// so this call always takes the second branch.
					startElement(uri, localName, qName, attributes);
					break;
				}
			}
		}
	}
	
	/**
	 * SAX may split text across calls, so it is appended; text between a parent's child elements
	 * also lands in the parent's buffer.
	 */
	public void characters(char[] ch, int start, int length)
		throws org.xml.sax.SAXException
	{
		if(skipDepth > 0)
			return;
		Node n = (Node)varStack.peek();

		if(n == null)
			throw new org.xml.sax.SAXException("Internal Error! (2)"); // should never happen!!!

		n.cdata.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)
		throws org.xml.sax.SAXException
	{
		if(skipDepth > 0)
		{
			skipDepth--;
			return;
		}
		// Keeping the popped Node in last lets an immediately repeated tag reopen it.
		Node n = (Node)varStack.pop();
		if(n == null)
			throw new org.xml.sax.SAXException("Internal Error! (3)"); // should never happen!!!

		last = n;
		if(n.data != null)
			set(n.data, n.dim, n.cdata.toString());
	}

	/**
	 * Keys and values are trimmed; these are JAXP output properties, such as indent set to yes.
	 */
	public void setOutputProperty(String key,String value)
	{
		if(outputProperties == null)
			outputProperties = new java.util.Properties();

		outputProperties.setProperty(key.trim(), value.trim());
	}

	/**
	 * A null name writes to standard output, left open; a named file is closed after the document
	 * ends.
	 */
	public int write(String fn)
	{
		java.io.PrintWriter out;
		if(fn != null)
		{
			try
			{
				out = new java.io.PrintWriter(new java.io.FileWriter(fn.trim()));
			} catch(java.io.IOException e) {
				throw new VelteraRuntimeException(e);
			}
		} else
			out = new java.io.PrintWriter(System.out);

		javax.xml.transform.stream.StreamResult streamResult = new javax.xml.transform.stream.StreamResult(out);
		javax.xml.transform.sax.SAXTransformerFactory tf = (javax.xml.transform.sax.SAXTransformerFactory) javax.xml.transform.sax.SAXTransformerFactory.newInstance();
		try
		{
			// SAX2.0 ContentHandler.
			hd = tf.newTransformerHandler();
			javax.xml.transform.Transformer serializer = hd.getTransformer();
			if(outputProperties != null)
				serializer.setOutputProperties(outputProperties);
			hd.setResult(streamResult);
			hd.startDocument();
			scanElement(xmlVar, null, "");
			hd.endDocument();
		} catch (javax.xml.transform.TransformerConfigurationException e) {
			throw new VelteraRuntimeException(e);
		} catch (org.xml.sax.SAXException e) {
			throw new VelteraRuntimeException(e);
		}

		if(fn != null)
			out.close();

		return XML_SUCCESS;
	}

	/**
	 * Extends subscripts to the variable's dimension count, writing one element per combination. A
	 * dimensioned root loops from 1 to its first bound; shorter subscripts gain one position
	 * looped to the last bound. Example: {2} for bounds {3,4} writes {2,1} to {2,4}.
	 */
	private void scanElement(CobolVar var, int[] dim, String indent)
		throws org.xml.sax.SAXException
	{
		
		int[] myDim = var.getDimensions();
		
		if(dim == null)
		{
			if(myDim == null)
			{
				writeElement(var, dim, indent);
			} else {
				dim = new int[1];
				for(int i = 1; i <= myDim[0]; i++)
				{
					dim[0] = i;
					scanElement(var, dim, indent);
				}
			}
		} else if(dim.length == myDim.length) {
			writeElement(var, dim, indent);
		} else {
			int[] newDim = new int[myDim.length];
			for(int i = 0; i < dim.length; i++)
					newDim[i] = dim[i];
			dim = newDim;
			for(int i = 1; i <= myDim[myDim.length - 1]; i++)
			{
				dim[myDim.length - 1] = i;
				scanElement(var, dim, indent);
			}
		}
	}
		

	/**
	 * An attribute variable writes nothing here, as its parent emits it. The element opens only
	 * for a non-empty attribute, non-empty text or an element child, so an occurrence with none is
	 * left out.
	 */
	private void writeElement(CobolVar var, int[] dim, String indent)
		throws org.xml.sax.SAXException
	{
		String attr;
		java.util.Enumeration chldrn = var.getChildren();
		XMLAttributes xml0 = var.getXMLAttributes();
		org.xml.sax.helpers.AttributesImpl atts = new org.xml.sax.helpers.AttributesImpl();
		if(xml0 != null)
		{
			if(xml0.isAttribute())
				return;
			String namespace = xml0.getNamespace();
			boolean started = false;
			StringBuffer cdata = new StringBuffer();

			chldrn = var.getChildren();
			// First pass collects non-empty attribute values; a subscripted attribute is read only
			// when its dimension count equals the subscripts'.
			while(chldrn.hasMoreElements()){
					CobolVar child = ( CobolVar ) chldrn.nextElement();
					XMLAttributes xmlA = child.getXMLAttributes();
					attr = "";
					if(xmlA != null && xmlA.isAttribute())
					{

						if(dim == null)
						{
								attr = child.toString();
						} else if (dim.length == child.getDimensions().length){
							attr = child.intAt(dim).toString();
						}
						if(attr.length() > 0)
						{
							atts.addAttribute("", "", xmlA.getIdentifier(), "CDATA", attr);
						}
					}
				}
			
			if(atts.getLength()>0){
				
				hd.startElement("", "", namespace + xml0.getIdentifier(), atts);
				started = true;
			}
			
			chldrn = var.getChildren();
			// Second pass writes plain children as text and recurses into element children with
			// the same subscripts.
			while(chldrn.hasMoreElements()){
				CobolVar child = ( CobolVar ) chldrn.nextElement();
				XMLAttributes xmlA = child.getXMLAttributes();

				if(xmlA == null)
				{
					if(dim == null)
					{
						attr = child.toString();
					} else {
						attr = child.intAt(dim).toString();
					}
					if(attr.length() > 0)
					{
						if(!started)
						{
							hd.startElement("", "", namespace + xml0.getIdentifier(), atts);
							started = true;
						}
						hd.characters(attr.toCharArray(), 0, attr.length());
					}
				} else if(!xmlA.isAttribute())
				{
					if(!started)
					{
						hd.startElement("", "", namespace + xml0.getIdentifier(), atts);
						started = true;
					}
					scanElement(child, dim, indent + " ");
				}
			}
			if(started)
				hd.endElement("", "", namespace + xml0.getIdentifier());
		}
	}
}
