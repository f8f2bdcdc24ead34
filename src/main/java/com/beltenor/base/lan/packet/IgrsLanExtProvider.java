/*
 * Turns the child of a LAN query packet into a Smack extension object, choosing a parse routine
 * from the namespace of the first application start tag it finds. The resource, TV command and
 * media routines read forward with the same shared parser. Each fills one extension object from
 * child element text or attributes and stops at a query tag or the application end tag. For most
 * namespaces the dispatch loop ends as soon as the routine returns, so the position the routine
 * leaves is the position this method returns with. Parse and read errors inside the routines are
 * printed, and the partly filled object is still returned.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 局域网数据包扩展信息解析类
 * */
public class IgrsLanExtProvider implements PacketExtensionProvider {

	/**
	 * Returns null when no application start tag with a recognised namespace appears before a
	 * query tag or an application end tag.
	 */
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		//定义扩展信息类，空对象
		PacketExtension replyExt = null;
		// Starts from the event after the current one. Any event named query ends the scan,
		// whether start or end tag; text events have no name and are passed over.
		int eventType = parser.next();
		String tag = parser.getName();
		scan:
		while (!"query".equals(tag)) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (tag.equals("application")) {
					String namespace = parser.getNamespace();
					// Namespaces are compared exactly; an application tag in any other namespace
					// is skipped and the scan goes on.
					if (namespace.equals("http://www.igrslink.com/media#lan")) {
						replyExt = parserLocal(namespace, parser);
						break scan;
					} else if(namespace.equals("http://www.igrslink.com/qiyi#video")) {
						//爱奇艺
						replyExt = parserQiYi(namespace, parser);
						break scan;
					} else if(namespace.equals("http://www.igrslink.com/resource#get")){
						replyExt = parserQueryReturnFile(namespace, parser);
						break scan;
					}else if (namespace.equals("http://www.igrslink.com/resource#result")) {
						replyExt = parserReturnFile(namespace, parser);
						break scan;
					}else if (namespace.equals("http://www.igrslink.com/tv#command")) {
						replyExt = parserTvCommand(namespace, parser);
						break scan;
					}else if (namespace.equals("http://www.igrslink.com/video")) {
						// 解析后继续读取，直到遇到结束标签
						replyExt = parserCommonMultiMedia(namespace, parser);
					}
				}
				// After the video routine returns, this break only leaves the switch. The next
				// call then moves past the tag the routine stopped on, and the scan continues
				// until a query tag, where a later application start tag could replace replyExt.
				break;
			case XmlPullParser.END_TAG:
				 if (tag.equals("application")) {
					break scan; 
				}else if(tag.equals("query")){
					break scan;
				}
				break;
			}
			// parser.next，用来获取下一个事件
			eventType = parser.next();
			tag = parser.getName();
		}

		return replyExt;
	}


	/**
	 * Returns an empty ResourceReplyExt without moving the parser, so the dispatch loop ends still
	 * on the application start tag; parserQiYi below behaves the same way.
	 */
	private ResourceReplyExt  parserLocal(String nameSpace, XmlPullParser parser){
		ResourceReplyExt ext = new ResourceReplyExt();
		return ext;
	}
	
	private ResourceReplyExt  parserQiYi(String nameSpace, XmlPullParser parser){
		ResourceReplyExt ext = new ResourceReplyExt();
		return ext;
	}

	/**
	 * Collects one ResourceInfo per resource element: type, name, url and size start tags set
	 * fields on the current object, and the resource end tag adds it to ext; a root end tag also
	 * ends the loop.
	 */
	private ResourceReplyExt parserReturnFile(String namespace,
			XmlPullParser parser) {
		ResourceReplyExt ext = new ResourceReplyExt();
		ResourceInfo resource = null;
		try {
			int eventType = parser.next();
			String tag = parser.getName();
			while (true) {
				if ("query".equals(tag)) {
					break;
				}
				if (eventType == XmlPullParser.START_TAG) {
					if (tag.equals("resource")) {
						resource = new ResourceInfo();
					} else if (tag.equals("type")) {
						String fileType = parser.nextText();
						// The raw type text is mapped through IgrsTypeHelper.getFileType before it
						// is stored.
						resource.setType(IgrsTypeHelper.getFileType(fileType));
					} else if (tag.equals("name")) {
						String name = parser.nextText();
						resource.setName(name);
					} else if (tag.equals("url")) {
						String url = parser.nextText();
						resource.setUrl(url);
					} else if (tag.equals("size")) {
						// Long.parseLong throws NumberFormatException for blank or non-numeric
						// text, and since that is not one of the caught types it leaves this
						// method and parseExtension.
						resource.setSize(Long.parseLong(parser.nextText()));
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tag.equals("resource")) {
						ext.addResourceInfo(resource);
						// Clearing the reference means each ResourceInfo object is added once.
						resource = null;
					} else if (tag.equals("root")) {
						break;
					} else if (tag.equals("application")) {
						break;
					} else if (tag.equals("query")) {
						break;
					}
				}
				eventType = parser.next();
				tag = parser.getName();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ext;
	}

	
	/**
	 * Reads the five attributes of the first command start tag and stops on that tag without
	 * reading its children or end tag; getAttributeValue gives null for any attribute that is
	 * absent.
	 */
	private IgrsLanTvCommandExt parserTvCommand(String nameSpace, XmlPullParser parser){
		IgrsLanTvCommandExt ext = new IgrsLanTvCommandExt();
		try {
			int eventType = parser.next();
			String tag = parser.getName();
			while (true) {
				 if("query".equals(tag)){
					break;
				}else if (eventType == XmlPullParser.START_TAG) {
					if (tag.equals("command")) {
						ext.setCmdClass(parser.getAttributeValue(null, "class"));
						ext.setCmdType(parser.getAttributeValue(null, "type"));
						ext.setCmdParam(parser.getAttributeValue(null, "param"));
						ext.setCmdCtrl(parser.getAttributeValue(null, "ctrl"));
						ext.setCmdValue(parser.getAttributeValue(null, "value"));
						// setBody runs after all five setters, so it sees the complete set of
						// values.
						ext.setBody();
						break;
					}  
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tag.equals("application")) {
						break;
					}else if(tag.equals("query")){
						break;
					}
				}
				eventType = parser.next();
				tag = parser.getName();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return ext;
	}
	
	
	/**
	 * Fills a ResourceMultiMediaPacketExtension, built with element name query and a fixed
	 * namespace, from the text of the title, imgurl, cid, gid, type, timestamp and filesize
	 * children.
	 */
	private ResourceMultiMediaPacketExtension parserCommonMultiMedia(String nameSpace,
			XmlPullParser parser){
		ResourceMultiMediaPacketExtension ext = new ResourceMultiMediaPacketExtension("query", "http://www.igrs.org/spec2.0/extenstion");
		try {
			int eventType = parser.next();
			String tag = parser.getName();
			// The loop stops at a query tag or an application end tag; text events are passed over.
			while (true) {
				 if("query".equals(tag)){
					break;
				}else if (eventType == XmlPullParser.START_TAG) {
					if (tag.equals("title")) {
						String title = parser.nextText();
						ext.setTitle(title);
					}  else if(tag.equals("imgurl")){
						String imgurl = parser.nextText();
						ext.setImgurl(imgurl);
					} else if(tag.equals("cid")){
						String cid = parser.nextText();
						ext.setCid(cid);
					} else if(tag.equals("gid")){
						String gid = parser.nextText();
						ext.setGid(gid);
					} else if(tag.equals("type")){
						String type = parser.nextText();
						ext.setType(type);
					} else if(tag.equals("timestamp")){
						// The timestamp element's text is stored as the offset.
						String offset = parser.nextText();
						ext.setOffset(offset);
					} else if(tag.equals("filesize")){
						String filesize = parser.nextText();
						ext.setFilesize(filesize);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tag.equals("application")) {
						break;
					}else if(tag.equals("query")){
						break;
					}
				}
				eventType = parser.next();
				tag = parser.getName();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ext;
	}
	
	/**
	 * Builds a ResourceRequestExt from the text of the paging, type, filter and password children.
	 */
	private ResourceRequestExt parserQueryReturnFile(String namespace,
			XmlPullParser parser) {
		ResourceRequestExt ext = new ResourceRequestExt();
		try {
			int eventType = parser.next();
			String tag = parser.getName();
			while (true) {
				if ("query".equals(tag)) {
					break;
				} else if (eventType == XmlPullParser.START_TAG) {
					if (tag.equals("pageSize")) {
						String pageSize = parser.nextText();
						// An empty pageSize defaults to 10 and an empty currentPage to 0. Any
						// other text, including spaces, goes straight to Integer.parseInt, whose
						// NumberFormatException is not caught here.
						if("".equalsIgnoreCase(pageSize)){
							pageSize = "10";
						}
						int pagesize = Integer.parseInt(pageSize);
						ext.setPageSize(pagesize);
					} else if (tag.equals("currentPage")) {
						String currentPage = parser.nextText();
						if("".equalsIgnoreCase(currentPage)){
							currentPage = "0";
						}
						// currentPage is stored unchanged as the start index, so a currentPage of
						// 2 sets a start index of 2.
						int start = Integer.parseInt(currentPage);
						ext.setStartIndex(start);
					} else if (tag.equals("type")) {
						String fileType = parser.nextText();		
						ext.setType(fileType);
					}  else if (tag.equals("filter")) {
						String filter = parser.nextText();		
						ext.setFilter(filter);
					}  else if (tag.equals("password")) {
						String password = parser.nextText();		
						ext.setPassword(password);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tag.equals("application")) {
						break;
					}else if(tag.equals("query")){
						break;
					}
				}
				eventType = parser.next();
				tag = parser.getName();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ext;
	}

}
