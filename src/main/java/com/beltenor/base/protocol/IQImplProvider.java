package com.beltenor.base.protocol;

import com.beltenor.base.util.XmlBuilder;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns the child XML of an IQ back into text and wraps it in an IQImpl carrying this provider's
 * element name and namespace.
 */
public class IQImplProvider implements IQProvider {

	public String elementName;
	public String namespace;

	/**
	 * Arguments are namespace first, then element name.
	 */
	public IQImplProvider(String namespace, String elementName) {
		this.namespace = namespace;
		this.elementName = elementName;
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		boolean done = false;
		// Stack of qualified names ("prefix:name" or "name") of tags opened so far, so each end
		// tag can be matched to its start tag.
		List namespaces = new LinkedList();
		XmlBuilder xmlBuilder = new XmlBuilder();

		do {
			// nextToken, unlike next, reports comments, entity refs, CDATA and whitespace as their
			// own events, so the cases below can copy them through as they were.
			int eventType = parser.nextToken();
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				// Start a new xml element
				String prefix = parser.getPrefix();
				String name = parser.getName();
				int count = parser.getAttributeCount();
				// Store attribute prefixes, names, and values
				String[] prefixes = new String[count];
				String[] names = new String[count];
				String[] values = new String[count];
				for (int i = 0; i < count; i++) {
					prefixes[i] = parser.getAttributePrefix(i);
					names[i] = parser.getAttributeName(i);
					values[i] = parser.getAttributeValue(i);
				}

				// Store the qualified name to remember to close the start
				// tag.
				namespaces
						.add((prefix == null ? "" : prefix + ":") + name);
				xmlBuilder.writeStartTag(prefix, name, prefixes, names,
						values);
				break;
			}
			case XmlPullParser.TEXT: {
				// Write the text.
				xmlBuilder.writeText(parser.getText());
				break;
			}
			case XmlPullParser.ENTITY_REF: {
				xmlBuilder.writeEntityRef(parser.getText());
				break;
			}
			case XmlPullParser.END_TAG: {
				// If there are no namespaces to write out then the parsing
				// is
				// complete.
				if (namespaces.isEmpty()) {
					// The closing tag of the element the parser was on when called has been
					// reached. It is not written, so the text holds only the inner content.
					done = true;
					break;
				} else {
					// Close the last tag written.
					String prefix = parser.getPrefix();
					String name = parser.getName();
					xmlBuilder.writeEndTag(prefix, name);

					// Determine if this is the end of the current namespace.
					for (int i = namespaces.size() - 1; i >= 0; i--) {
						String qName = (String) namespaces.get(i);
						if (qName.equals((prefix == null ? "" : prefix + ":")
								+ name)) {
							// Pops the matching tag and every tag opened after it: with stack [a,
							// b, c], an end tag b leaves [a]. An end tag with no match pops
							// nothing.
							int size = namespaces.size();
							for (int j = size - 1; j >= i; j--) {
								namespaces.remove(j);
							}
							break;
						}
					}
				}
				break;
			}
			case XmlPullParser.CDSECT: {
				// Write CDATA section.
				xmlBuilder.writeCdSect(parser.getText());

				break;
			}
			case XmlPullParser.DOCDECL: {
				// Write DOCTYPE declaration.
				xmlBuilder.writeDocDecl(parser.getText());
				break;
			}
			case XmlPullParser.COMMENT: {
				// Write xml comment.
				xmlBuilder.writeComment(parser.getText());
				break;
			}
			case XmlPullParser.PROCESSING_INSTRUCTION: {
				// Write xml processing instruction.
				xmlBuilder.writeProcessingInstruction(parser.getText());
				break;
			}
			case XmlPullParser.IGNORABLE_WHITESPACE: {
				// Write ignorable whitespace.
				xmlBuilder.writeText(parser.getText());
				break;
			}
			case XmlPullParser.END_DOCUMENT: {
				// Input that ends with tags still open stops here, so the text may be incomplete.
				done = true;
				break;
			}
			}
		} while (!done);
		return new IQImpl(elementName, namespace,xmlBuilder.toString());
	}

}
