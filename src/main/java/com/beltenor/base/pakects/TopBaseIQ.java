/*
 * IQ base that wraps a subclass payload in one element carrying its own name and namespace, which
 * Smack uses as the packet's child XML. The constructors differ in how they set the recipient, IQ
 * type and body. A null recipient keeps the server host set by BaseDefaultIQ, and only the
 * constructor that takes a message type escapes the body on entry. The body is only stored;
 * payloadToXML in the subclass decides whether it appears.
 */
package com.beltenor.base.pakects;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public abstract class TopBaseIQ extends BaseDefaultIQ{

	protected String elementName;
	protected String namespace;
	private String body;
	/**
	 * The implicit BaseDefaultIQ constructor still runs, so the recipient is the configured server
	 * host.
	 */
	public TopBaseIQ(String elementName, String namespace) {
        this.elementName = elementName;
        this.namespace = namespace;
    }

    public TopBaseIQ(String to,String elementName, String namespace) {
	    super();
	    if (to != null)
	    {
	    	setTo(to);
	    }
	    this.elementName = elementName;
	    this.namespace = namespace;
    }
    
    public TopBaseIQ(String to, String elementName, String namespace, String body)
    {
	    setType(IQ.Type.GET);
	    if (to != null)
	    {
	    	setTo(to);
	    }
	    this.elementName = elementName;
	    this.namespace = namespace;
	    this.body = body;
    }
    
    public TopBaseIQ(String to,String elementName, String namespace, String body, IgrsType.RealTimeMsgType msgType) {
	    super();
	    setType(IgrsTypeHelper.getIQType(msgType));
	    if (to != null)
	    {
	    	setTo(to);
	    }
	    this.elementName = elementName;
	    this.namespace = namespace;
	    this.body = StringUtils.escapeForXML(body);
    }
    
    public String getBody() {
    	return body;
    }
    
    @Override
    public String getChildElementXML() {
    	StringBuilder sb = new StringBuilder(100);
	    // Opens <elementName xmlns="namespace">, which addIgrsItemEnd closes after the payload.
	    this.addIgrsNameSpace(sb, elementName, namespace);
	    
        sb.append(this.payloadToXML());
        
        this.addIgrsItemEnd(sb, elementName);

        return sb.toString().trim();
    }

    public String getElementName() {
    	return elementName;
    }

    public String getNamespace() {
	    return namespace;
    }
    
    public abstract String payloadToXML();
    
    public void setBody(String body) {
    	this.body = body;
    }
    
    /**
     * With isEscape true, characters such as < and & are stored as entities; false stores the text
     * as given, like setBody(String).
     */
    public void setBody(String body, boolean isEscape) {
    	if (isEscape)
    	{
    		this.body = StringUtils.escapeForXML(body);
    	}
    	else
    	{
    		this.body = body;
    	}
    }

    public void setElementName(String elementName) {
    	this.elementName = elementName;
    }

    public void setNamespace(String namespace) {
    	this.namespace = namespace;
    }
}
