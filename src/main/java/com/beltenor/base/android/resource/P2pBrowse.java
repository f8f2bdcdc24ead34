/*
 * Carries a directory browse in the resource namespace: the GET form sent to a peer holds only the
 * path, the RESULT form also lists files. getChildElementXML nests query, application with
 * namespace browse, and directory with a path attribute, the layout P2pProvider reads back.
 */
package com.beltenor.base.android.resource;

import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.pakects.TopBaseIQ;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class P2pBrowse extends TopBaseIQ {
	private String browsePath;
	private List fileList;
	
	/**
	 * Used by P2pProvider; the list is created here so parsed entries can be added.
	 */
	public P2pBrowse(){
		super("query", "http://www.igrs.org/spec2.0/resource");
		fileList = new ArrayList();
	}
	
	/**
	 * fileList stays null in this form; getChildElementXML reads it only for RESULT packets.
	 */
	public P2pBrowse(String to, String browsePath){
		super(to, "query", "http://www.igrs.org/spec2.0/resource");
		this.setType(IQ.Type.GET);
		this.browsePath = browsePath;
	}
	
	public P2pBrowse(String to, String packetId, String browsePath, List fileList) {
		super(to, "query", "http://www.igrs.org/spec2.0/resource");
		this.setPacketID(packetId);
		this.setType(IQ.Type.RESULT);
		this.browsePath = browsePath;
		this.fileList = fileList;
	}
	
	/**
	 * Entries without a name are dropped; P2pProvider calls this at each closing file tag.
	 */
	public void addResourceInfo(ResourceInfo resourceInfo){
		if(resourceInfo.getName() != null)
		{
			fileList.add(resourceInfo);
		}
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder content = new StringBuilder(100);
		super.addIgrsNameSpace(content, this.getElementName(), this.getNamespace());
		super.addIgrsNameSpace(content, "application", "browse");
		super.addIgrsNameSpace(content, "directory", "path", browsePath);
		// only a result carries the file entries
		if(this.getType().equals(IQ.Type.RESULT)){
			for (Object obj : fileList) {
				ResourceInfo resourceInfo = (ResourceInfo)obj;
				super.addIgrsItemStart(content, "file");
				super.addSingleItem(content, "name", resourceInfo.getName());
				super.addSingleItem(content, "path", resourceInfo.getPath());
				// Size is written as decimal text, which P2pProvider parses back with
				// Long.parseLong.
				super.addSingleItem(content, "size", String.valueOf(resourceInfo.getSize()));
				super.addSingleItem(content, "isdirectory", String.valueOf(resourceInfo.isDirectory()));
				super.addSingleItem(content, "url", resourceInfo.getUrl());
				super.addIgrsItemEnd(content, "file");
			}
		}
		// Closing tags run in reverse order of the opening ones so the elements nest.
		super.addIgrsItemEnd(content, "directory");
		super.addIgrsItemEnd(content, "application");
		super.addIgrsItemEnd(content, "query");
		
		return content.toString().trim();
	}

	public String getBrowsePath() {
		return browsePath;
	}

	@Override
	public String payloadToXML() {
		
		return null;
	}

	public void setBrowsePath(String browsePath) {
		this.browsePath = browsePath;
	}

	public List getFileList() {
		return fileList;
	}
}
