/*
 * Copies the XML inside an extension element token by token into an XmlBuilder, then wraps that
 * text in a TopCommonPacketExtension whose element name and namespace come from the constructor.
 * Using nextToken means text, CDATA, entity references, comments, processing instructions and
 * doctype declarations are all kept. A list of open qualified names tracks nesting. The first end
 * tag that arrives while the list is empty is treated as the extension's own closing tag: it is
 * not copied, and the parser is left on it. End of document also stops the copy.
 */
package com.beltenor.base.protocol;

import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.util.XmlBuilder;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class ExtensionImplProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		// Holds prefix:name, or just name, for each copied start tag not yet closed, oldest first.
		final List<String> start = new LinkedList<String>();
		final XmlBuilder xml = new XmlBuilder();
		
		boolean done = false;
		while(true){
			int eventType = parser.nextToken();
			switch(eventType){
			case XmlPullParser.START_TAG:{
				String prefix = parser.getPrefix();
				String name = parser.getName();
				int count = parser.getAttributeCount();
				String []prefixs = new String[count];
				String []names = new String[count];
				String []values = new String[count];
				for(int i = 0 ; i < count ; i++){
					prefixs[i] = parser.getAttributePrefix(i);
					names[i] = parser.getAttributeName(i);
					values[i] = parser.getAttributeValue(i);
				}
				start.add(new StringBuilder().append(prefix==null?"":(prefix + ":")).append(name).toString());
				xml.writeStartTag(prefix, name, prefixs, names, values);
				
				break;
			}
			case XmlPullParser.END_TAG:{
				if(start.isEmpty()){
					done = true;
					break;
				}
				String prefix = parser.getPrefix();
				String name = parser.getName();
				xml.writeEndTag(prefix, name);
				// Searches from the newest open name back for one equal to this end tag and
				// removes it and every name above it. For example, with [a, b, c], an end tag a
				// empties the list; a name not in the list removes nothing but is still written.
				for(int i = start.size() - 1 ; i >= 0 ; i--){
					String s = start.get(i);
					if(!s.equals(new StringBuilder().append(prefix==null?"":(prefix + ":")).append(name).toString()))continue;
					for(int j = start.size() - 1 ; j >= i ; j--)
						start.remove(j);
					break;
				}
				break;
			}
			case XmlPullParser.TEXT:
			case XmlPullParser.IGNORABLE_WHITESPACE:{
				xml.writeText(parser.getText());
				break;
			}
			case XmlPullParser.CDSECT:{
				xml.writeCdSect(parser.getText());
				break;
			}
			case XmlPullParser.ENTITY_REF:{
				xml.writeEntityRef(parser.getText());
				break;
			}
			case XmlPullParser.PROCESSING_INSTRUCTION:{
				xml.writeProcessingInstruction(parser.getText());
				break;
			}
			case XmlPullParser.COMMENT:{
				xml.writeComment(parser.getText());
				break;
			}
			case XmlPullParser.DOCDECL:{
				xml.writeDocDecl(parser.getText());
				break;
			}
			case XmlPullParser.END_DOCUMENT:{
				done = true;
				break;
			}
			}
			if(done)break;
		}
		
		// elementName and namespace are read here, when parsing ends, so their current field
		// values are used.
		return new TopCommonPacketExtension(elementName, namespace){
			@Override
			public String payloadToXML() {
				return xml.toString();
			}
		};
	}
	
	public String namespace;
	public String elementName;
	
	public ExtensionImplProvider(String namespace, String elementName){
		this.namespace = namespace;
		this.elementName = elementName;
	}
	
	public String getNamespace(){return namespace;}
	public String getElementName(){return elementName;}

}
