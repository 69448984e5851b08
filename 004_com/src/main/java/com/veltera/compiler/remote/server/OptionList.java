package com.veltera.compiler.remote.server;

import com.veltera.compiler.remote.Constants;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The command line options of a preprocessor, read from the "option" children of an
 * "optionList" element, kept in document order.
 */
public class OptionList {

	private ArrayList options = new ArrayList();

	OptionList(Element n) {
		NodeList nl = n.getChildNodes();
		for (int i=0;i<nl.getLength();i++) {
			Node no = nl.item(i);
			// Only element children named OPTION_TAG count; text, comments and other elements are
			// skipped.
			if (no.getNodeType() == Node.ELEMENT_NODE && no.getNodeName().equals(Constants.OPTION_TAG)) {
				options.add(new Option((Element)no));
			}
		}
	}

	/**
	 * Builds a new array on each call; it is empty when there are no option elements.
	 */
	public Option[] getOptions() {
		Option[] result = new Option[options.size()];
		options.toArray(result);
		return result;
	}
}
