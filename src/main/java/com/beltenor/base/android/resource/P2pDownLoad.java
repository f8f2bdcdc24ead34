/*
 * Builds a download request in the resource namespace whose body names a remote file path inside
 * an application element with namespace download; the no-arg form is filled by P2pProvider, which
 * sets remotePath from the file element.
 */
package com.beltenor.base.android.resource;

import com.beltenor.base.pakects.TopBaseIQ;

import org.jivesoftware.smack.packet.IQ;

public class P2pDownLoad extends TopBaseIQ {

	private String remotePath = null;

	public P2pDownLoad() {
		super("query", "http://www.igrs.org/spec2.0/resource");
	}
	
	public P2pDownLoad(String to, String path){
		super(to, "query", "http://www.igrs.org/spec2.0/resource");
		setType(IQ.Type.GET);
		this.setBody(createBody(path), false);
	}
	
	/**
	 * Writes only application and file; the query element is not opened or closed here.
	 */
	private String createBody(String path){
		StringBuilder content = new StringBuilder(100);
		super.addIgrsNameSpace(content, "application", "download");
		super.addIgrsNameSpace(content, "file", "path", path);
		super.addIgrsItemEnd(content, "file");
		super.addIgrsItemEnd(content, "application");
		
		return content.toString().trim();
	}

	public String getRemotePath() {
		return remotePath;
	}

	@Override
	public String payloadToXML() {
		
		return null;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}
}
