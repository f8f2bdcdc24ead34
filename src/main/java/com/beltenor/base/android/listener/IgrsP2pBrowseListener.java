package com.beltenor.base.android.listener;

import java.util.List;

/**
 * P2P发现接口
 * 
 */
public interface IgrsP2pBrowseListener {

	/**
	 * 局域网设备反馈
	 */
	public void receive(List devicelist);

}
