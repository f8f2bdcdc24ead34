/*
 * Implements the provider interface with a parseIQ that reads nothing from the parser and always
 * returns null.
 */
package com.beltenor.base.providers.user;

import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.providers.IgrsBaseInfoProvider;

import org.xmlpull.v1.XmlPullParser;

public class UserChangedProiver implements IgrsBaseInfoProvider {

	@Override
	public IgrsBaseBean parseIQ(XmlPullParser parser) {
		return null;
	}
}
