/*
 * Parser contract that reads the current XML element into an IgrsBaseBean instead of an IQ.
 */
package com.beltenor.base.providers;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

public interface IgrsBaseInfoProvider {

	public IgrsBaseBean parseIQ(XmlPullParser xmlPullParser);
	
}
