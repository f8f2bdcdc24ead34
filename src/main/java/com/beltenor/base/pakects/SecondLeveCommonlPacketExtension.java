/*
 * Packet extension that nests the subclass payload inside two elements. The outer element carries
 * this extension's name and namespace, and the subclass supplies the inner element's name and
 * namespace.
 */
package com.beltenor.base.pakects;

public abstract class SecondLeveCommonlPacketExtension extends
		TopCommonPacketExtension {

	protected SecondLeveCommonlPacketExtension(String elementName,
			String nameSpace) {
		super(elementName, nameSpace);		
	}
	
	public abstract String getElementChildrenNameSpaces();
	public abstract String getElementChildrenName();
	
	@Override
	public String toXML() {
		StringBuffer body = new StringBuffer(100);
		 // 添加外层消息容器
        body.append("<" + elementName + " xmlns=");
        body.append('"');
        body.append(nameSpace);
        body.append('"');
        body.append(">");
        
        body.append("<");
        body.append(getElementChildrenName());
        body.append(" xmlns=\"");
        body.append(getElementChildrenNameSpaces());
        
        body.append("\">");
        
        // The payload goes in unescaped here, whatever isEscapeForXML holds; outer "x"/"a", inner
        // "y"/"b" and payload "<z/>" give <x xmlns="a"><y xmlns="b"><z/></y></x>.
        body.append(this.payloadToXML());
        
        body.append("</");
        body.append(getElementChildrenName());
        body.append(">");

		body.append("</");
		// The closing tag uses getElementName(), which returns elementName unless a subclass
		// overrides it.
		body.append(getElementName());
		body.append(">");

		return body.toString().trim();
	}
}
