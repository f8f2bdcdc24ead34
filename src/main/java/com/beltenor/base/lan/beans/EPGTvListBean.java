/*
 * Holds either an EPG lookup request or its response, switched by isRequst. As a request,
 * payloadToXML sends the search fields and paging values. As a response, it writes an EPG element
 * with one program item per entry of epgProgramList. fromXML walks the reply and hands each
 * program start tag to fromXMLProgram, then appends the EPGProgram it returns, so parsed entries
 * keep document order. getNamespace follows the same flag, so set the flag before the bean is
 * serialized.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.android.util.BaseEntity;
import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EPGTvListBean extends IgrsBaseBean{

	private static final long serialVersionUID = 6500579634271337594L;
	private String searchWord;
	private String serviceId;
	private String frequency;
	private String day;
	private String startTime;
	private String endTime;
	private String vendor;
	private int currentPage;
	private int pageSize;
	private String pwd;
	private String eventId;
	/**
	 * Defaults to true. It picks both the namespace and the form payloadToXML writes, but fromXML
	 * never changes it.
	 */
	boolean isRequst = true;	
	
	/**
	 * Raw list holding EPGProgram objects. It is created empty in the constructor and only
	 * appended to, so calling fromXML twice on one bean adds the second reply's programs after the
	 * first.
	 */
	private List epgProgramList;	
	public EPGTvListBean(){
		super();
		epgProgramList = new ArrayList();	
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	public int getCurrentPage() {
		return currentPage;
	}



	public String getDay() {
		return day;
	}



	public String getEndTime() {
		return endTime;
	}



	public List getEpgProgramList() {
		return epgProgramList;
	}

	public String getEventId() {
		return eventId;
	}



	public String getFrequency() {
		return frequency;
	}

	@Override
	public String getNamespace() {
		if(isRequst){
			return "http://www.igrs.org/av/epg-info-request";
		}else{
			return "http://www.igrs.org/av/epg-info-response";
		}
		
	}

	public int getPageSize() {
		return pageSize;
	}



	public String getPwd() {
		return pwd;
	}



	public String getSearchWord() {
		return searchWord;
	}



	public String getServiceId() {
		return serviceId;
	}



	public String getStartTime() {
		return startTime;
	}



	public String getVendor() {
		return vendor;
	}
	
	/**
	 * Called with the parser on a program start tag; reads child elements until the program end
	 * tag and returns one EPGProgram. Elements not listed below are skipped, and a field with no
	 * matching element stays null.
	 */
	private EPGProgram fromXMLProgram(XmlPullParser parser){
		int eventType;
		EPGProgram program = new EPGProgram();
		try {
			eventType = parser.next();
			 String elementName = parser.getName();
     		// The loop stops at the first event named program, and the break below also leaves on
     		// the program end tag. Either way the parser is left on that tag for fromXML.
     		while(!"program".equals(elementName)){
     			 if (eventType == XmlPullParser.START_TAG) {                                  	 	                                 	 
	                	if(elementName.equals("eventId")){
	                		program.setEventId(parser.nextText());
	                	}else if(elementName.equals("serviceId")){
	                		program.setServiceId(parser.nextText());
	                	}else if(elementName.equals("frequency")){
	                		program.setFrequency(parser.nextText());
	                	}else if(elementName.equals("programName")){
	                		program.setProgramName(parser.nextText());
	                	}else if(elementName.equals("date")){
	                		program.setDate(parser.nextText());
	                	}else if(elementName.equalsIgnoreCase("startTime")){
	                		program.setStartTime(parser.nextText());
	                	}else if(elementName.equalsIgnoreCase("duration")){
	                		program.setDuration(parser.nextText());
	                	}else if(elementName.equalsIgnoreCase("description")){
	                		program.setDescription(parser.nextText());
	                	}                
	                 }else if(eventType == XmlPullParser.END_TAG){
	                 	if(elementName.equals("program") ){
	                 		break;
	                 	}
	                 }
     			eventType = parser.next();
     			elementName = parser.getName();
     		}			
			
		} catch (XmlPullParserException e) {
			// After a failure the partly filled program is still returned and added to the list;
			// the outer loop only stops if its own next call fails.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return program;
	}

	@Override
	public void fromXML(XmlPullParser parser) {
		int eventType;
		boolean  done = false;
		while(done == false){		
		  try {
			// Each program start tag is consumed whole by fromXMLProgram, so only elements outside
			// programs reach the end-tag checks here.
			eventType = parser.next();
			 String elementName = parser.getName();
        	if (eventType == XmlPullParser.START_TAG) {             
			
        		if(elementName.equals("program")){        			
        			epgProgramList.add(fromXMLProgram(parser));        			            	
				}
                                                                       
                }else if(eventType == XmlPullParser.END_TAG){
	               	 // Parsing stops at the EPG or the query end tag, whichever comes first; with
	               	 // programs inside EPG that is the EPG end tag.
	               	 if(elementName.equals("EPG") ){
	               		done = true;                		
	               	 }else if(elementName.equals("query")){
	               		done = true;                		
	               	 }                	
                }
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			done = true;
		} catch (IOException e) {
			e.printStackTrace();
			done = true;
		}
		}		
	}
	public boolean isRequst() {
		return isRequst;
	}
	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		
		// Request form: every field is written, escaped, with null strings sent as empty elements, so
		// the set of elements is fixed.
		if(isRequst){
		addSingleItem(buf, "searchWord", searchWord == null? "":StringUtils.escapeForXML(searchWord));
		addSingleItem(buf, "serviceId", serviceId == null? "":StringUtils.escapeForXML(serviceId));
		addSingleItem(buf, "frequency", frequency == null? "":StringUtils.escapeForXML(frequency));
		addSingleItem(buf, "day", day == null? "":StringUtils.escapeForXML(day));
		addSingleItem(buf, "startTime", startTime == null? "":StringUtils.escapeForXML(startTime));
		addSingleItem(buf, "endTime", endTime == null? "":StringUtils.escapeForXML(endTime));		
		addSingleItem(buf, "vendor", vendor == null? "":StringUtils.escapeForXML(vendor));
		// currentPage and pageSize default to 0 and are written as decimal, so an unset page
		// request sends "0" for both.
		addSingleItem(buf, "currentPage", String.valueOf(currentPage));
		addSingleItem(buf, "pageSize", String.valueOf(pageSize) );
		// A null and an empty password both give an empty element.
		addSingleItem(buf, "pwd", pwd == null? "":(pwd.equalsIgnoreCase("")?"":StringUtils.escapeForXML(pwd)));
		addSingleItem(buf, "eventId", eventId == null? "":StringUtils.escapeForXML(eventId));
		}else{
			// Programs are written in list order, each as a program item around EPGProgram's
			// sibling elements. For example, a list of two entries gives an EPG element with two
			// program children.
			addIgrsItemStart(buf,"EPG");
			// The raw list must hold only EPGProgram objects; anything else fails this cast with
			// ClassCastException.
			for (EPGProgram program : (List<EPGProgram>)epgProgramList) {
				addSingleItem(buf, "program", program.payloadToXML()); 	
			}
			addIgrsItemEnd(buf, "EPG");			
		}
		return buf.toString();
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Sets the same eventId that the request form writes.
	 */
	public void setEnventId(String eventId) {
		this.eventId = eventId;
	}


	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setRequst(boolean isRequst) {
		this.isRequst = isRequst;
	}
	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/**
	 * One EPG entry. Its payloadToXML writes the eight fields as sibling elements in a fixed
	 * order, escaped and with an unset field as an empty element, without a program wrapper; the
	 * enclosing bean adds that wrapper.
	 */
	public static class EPGProgram extends BaseEntity{
		/**
		 * All eight fields stay null until set or parsed; payloadToXML writes a null one as an
		 * empty element.
		 */
		private String eventId;
		private String serviceId;
		private String frequency;
		private String programName;
		private String date;
		private String startTime;
		private String duration;
		private String description;
		
		public String getDate() {
			return date;
		}
		public String getDescription() {
			return description;
		}
		public String getDuration() {
			return duration;
		}
		public String getEventId() {
			return eventId;
		}
		public String getFrequency() {
			return frequency;
		}
		public String getProgramName() {
			return programName;
		}
		public String getServiceId() {
			return serviceId;
		}
		public String getStartTime() {
			return startTime;
		}
		

		public String payloadToXML() {
			StringBuilder buf = new StringBuilder(100);
			// escapeForXML turns markup characters into entities, so a value such as "Tom & Jerry"
			// is written as "Tom &amp; Jerry".
			buf.append("<").append("eventId").append(">")
				.append(eventId == null? "" : StringUtils.escapeForXML(eventId))
				.append("</").append("eventId").append(">");
			buf.append("<").append("serviceId").append(">")
				.append(serviceId == null? "" : StringUtils.escapeForXML(serviceId))
				.append("</").append("serviceId").append(">");
			buf.append("<").append("frequency").append(">")
				.append(frequency == null? "" : StringUtils.escapeForXML(frequency))
				.append("</").append("frequency").append(">");
			buf.append("<").append("programName").append(">")
				.append(programName == null? "" : StringUtils.escapeForXML(programName))
				.append("</").append("programName").append(">");
			buf.append("<").append("date").append(">")
				.append(date == null? "" : StringUtils.escapeForXML(date))
				.append("</").append("date").append(">");		
			buf.append("<").append("startTime").append(">")
				.append(startTime == null? "" : StringUtils.escapeForXML(startTime))
				.append("</").append("startTime").append(">");
			buf.append("<").append("duration").append(">")
				.append(duration == null? "" : StringUtils.escapeForXML(duration))
				.append("</").append("duration").append(">");	
			buf.append("<").append("description").append(">")
				.append(description == null? "" : StringUtils.escapeForXML(description))
				.append("</").append("description").append(">");
			return buf.toString();
		}
		
		

		/**
		 * @param date the date to set
		 */
		public void setDate(String date) {
			this.date = date;
		}
		/**
		 * @param description the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}
		/**
		 * @param duration the duration to set
		 */
		public void setDuration(String duration) {
			this.duration = duration;
		}
		/**
		 * @param eventId the eventId to set
		 */
		public void setEventId(String eventId) {
			this.eventId = eventId;
		}
		/**
		 * @param frequency the frequency to set
		 */
		public void setFrequency(String frequency) {
			this.frequency = frequency;
		}
		/**
		 * @param programName the programName to set
		 */
		public void setProgramName(String programName) {
			this.programName = programName;
		}
		/**
		 * @param serviceId the serviceId to set
		 */
		public void setServiceId(String serviceId) {
			this.serviceId = serviceId;
		}
		/**
		 * @param startTime the startTime to set
		 */
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}	
		
	}

}
