/*
 * Holds what one peer-to-peer file fetch needs: the remote IGRS id, a context value, the remote
 * path, a file name, a local storage path and a listener to report to. Fields are public and also
 * reachable through getters and setters.
 */
package com.beltenor.base.android.resource;

import com.beltenor.base.android.listener.IgrsP2pGetListener;
import com.beltenor.base.android.util.IgrsUtil;

public class P2pResourceInfo {
	public String igrsId;					//远端IGRS-ID
	public String context;					//上下文
	public String name;						//文件名称
	public String path;						//资源路径
	public String localPath;				//本地存储路径
	public IgrsP2pGetListener p2pGetListenre;
	

	/**
	 * Leaves every field null; callers fill them through setters or the public fields.
	 */
	public P2pResourceInfo() {
		
	}
	
	public P2pResourceInfo(String igrsId, String context, String path, String localPath, IgrsP2pGetListener p2pGetListenre){
		// init stores a null name, which the next line replaces with the file name taken from the
		// path.
		init(igrsId, context, null, path, localPath, p2pGetListenre);
		name = IgrsUtil.getFileNameByPath(path);//为简单处理，使用资源名字
	}
	
	private void init(String igrsId, String context, String name, String path, String localPath, IgrsP2pGetListener p2pGetListenre){
		this.igrsId = igrsId;
		this.context = context;
		this.name = name;
		this.path = path;
		this.localPath = localPath;
		this.p2pGetListenre = p2pGetListenre;
	}

	public String getContext() {
		return context;
	}

	public String getIgrsId() {
		return igrsId;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getName() {
		return name;
	}

	public IgrsP2pGetListener getP2pGetListenre() {
		return p2pGetListenre;
	}

	/**
	 * Returns the remote path set by the constructor or setPath.
	 */
	public String getpPath() {
		return path;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setIgrsId(String igrsId) {
		this.igrsId = igrsId;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setP2pGetListenre(IgrsP2pGetListener p2pGetListenre) {
		this.p2pGetListenre = p2pGetListenre;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	
}
