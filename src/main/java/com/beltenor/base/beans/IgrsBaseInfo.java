/*
 * Contract for serializable items that render themselves as XML under a named child element and
 * namespace, and can be filled back from a pull parser.
 */
package com.beltenor.base.beans;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface IgrsBaseInfo extends Serializable {
    public String getChildElement();

    public String getNamespace();

    public String toXML();

    public void fromXML(XmlPullParser parser) throws IOException,
            XmlPullParserException;
}
