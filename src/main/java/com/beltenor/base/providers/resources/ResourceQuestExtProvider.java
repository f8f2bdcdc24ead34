/*
 * Parses a paged resource query into a ResourceRequestExt, reading page size, current page, start
 * index, type, filter, password and sqlSelect from the children of query. Numeric fields take
 * defaults when empty. After parsing, a missing start index is derived from the page number and
 * size. No exceptions are caught, so non-numeric page text makes parseInt throw out of
 * parseExtension.
 */
package com.beltenor.base.providers.resources;

import com.beltenor.base.lan.packet.ResourceRequestExt;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class ResourceQuestExtProvider implements PacketExtensionProvider {

	/**
	 * Parses a resource request extension.
	 */
	@Override
	public PacketExtension parseExtension(final XmlPullParser parser)
			throws Exception {

		ResourceRequestExt ext = new ResourceRequestExt();

		// Records whether a currentPage element was seen, since only then is the start index
		// computed from the page data.
		boolean hasCurrentPage = false;
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG ) 
            {
		        if (parser.getName().equals("pageSize")) 
		        {
		        	String strPageSize = parser.nextText();
		        	if("".equalsIgnoreCase(strPageSize))
					{
						// An empty pageSize means 10 entries per page.
						strPageSize = "10";
					}
					ext.setPageSize(Integer.parseInt(strPageSize));
		        }
		        else if(parser.getName().equals("currentPage"))
				{
					hasCurrentPage =true;
					String strCurrentPage = parser.nextText();
					if("".equalsIgnoreCase(strCurrentPage))
					{
						// Empty currentPage and startIndex both default to 0, which leads to a
						// start index of 0 unless other values change it.
						strCurrentPage = "0";
					}
					ext.setCurrentPage(Integer.parseInt(strCurrentPage));

				}
		        else if (parser.getName().equals("type")) 
				{
					ext.setType(parser.nextText());
				}
		        else if (parser.getName().equals("filter")) 
				{
					ext.setFilter(parser.nextText());
				}
		        else if (parser.getName().equals("pwd")) 
				{
					ext.setPassword(parser.nextText());
				}
		        else if (parser.getName().equals("startIndex")) 
				{
					String pageStartIndex = parser.nextText();

					if("".equalsIgnoreCase(pageStartIndex))
					{
						pageStartIndex = "0";
					}
					ext.setStartIndex(Integer.parseInt(pageStartIndex));
				}
		    	else if (parser.getName().equals("sqlSelect")) 
		        {
		        	String strSqlSelect = parser.nextText();
		        	if("".equalsIgnoreCase(strSqlSelect))
					{
		        		strSqlSelect = "";
					}
		        	ext.setSqlSelect(strSqlSelect);
		        }
            } 
            else if (eventType == XmlPullParser.END_TAG)
            {
	            if(parser.getName().equals("query")) 
				{
					done = true;
				}
            }
		}

		// Derive the start index from the page data when none was given
		if (hasCurrentPage && ext.getStartIndex() <= 0) {
			// For example, currentPage 2 and pageSize 10 give startIndex 20, and currentPage 0
			// gives 0; a negative product is clamped to 0. An explicit positive startIndex is kept
			// because of the condition above.
			int startIndex = (ext.getCurrentPage()) * ext.getPageSize();
			if(startIndex <= 0)
			{
				startIndex = 0;
			}
			ext.setStartIndex(startIndex);
		}
		
		return ext;
	}

}
