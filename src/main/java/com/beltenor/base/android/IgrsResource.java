package com.beltenor.base.android;

import com.beltenor.base.android.listener.IgrsP2pBrowseListener;
import com.beltenor.base.android.listener.IgrsP2pGetListener;
import com.beltenor.base.android.listener.IgrsP2pListener;
import com.beltenor.base.android.listener.IgrsP2pPutListener;
import com.beltenor.base.android.listener.IgrsP2pRemoveListener;

import java.util.List;

/**
 * IGRS P2P相关接口
 * 
 * 
 */
public interface IgrsResource {

	
	/**
	 * 设置固定资源可共享
	 * @param resurceid 固定资源ID
	 * @return 0成功，其他：失败
	 */
	public int igrs_Resource_Set_Share(String resurceid);

	
	/**
	 * 删除可共享的固定资源
	 * @return 0成功，其他：失败
	 */
	public int igrs_Resource_Remove_Share();

	
	/**
	 * P2P资源浏览
	 * @param resurceid 固定资源ID
	 * @return 唯一标识
	 */
	public int igrs_Resource_P2P_Browse(String resurceid,  String path, String filter,  IgrsP2pBrowseListener igrsP2pBrowseListener);

	
	/**
	 * 本地资源列表浏览
	 * @param path 目录路径
	 * @return 目录的所有文件
	 */
	public List igrs_Resource_Local_Browse(String path);

	/**
	 * 通过path得到相应的url
	 * @param path
	 * @return url
	 */
	public String getUrlBypath(String path);
	
	/**
	 * P2P文件上传
	 * @param resurceid 固定资源ID
	 * @param local_file_path 待上传的文件路径，绝对路径，例如/mnt/sdcard/xxx/iii.txt"
	 * @param ext 文件后缀，例如.txt .jpeg 之类,第三方自行架设文件服务器后，该参数可以忽略
	 * @param igrsP2pPutListener 文件上传的结果回调
	 */
	public void igrs_Resource_P2P_Put(String resurceid, String local_file_path, String ext,  IgrsP2pPutListener igrsP2pPutListener) ;
	
	
	/**
	 * 添加P2P事件监听器
	 * 
	 * @param listener
	 */
	public void addIgrsP2pListener(IgrsP2pListener listener);
	
	
	/**
	 * 移除P2P事件监听器
	 * 
	 * @param listener
	 */
	public void removeIgrsP2pListener(IgrsP2pListener listener);

	/**
	 * P2P文件下载
	 * @param resurceid 固定资源id
	 * @param remote_file_path 待下载的文件路径，格式为"/user/"user_id"/xxx/zzz
	 * @param local_file_path 下载的文件的本地保存路径，绝对路径
	 * @param ext 下载到本地的临时文件的文件后缀，格式为 .mp4 .jpeg等， 或者第三方自行架设文件服务器，此参数可以忽略
	 * @param listener 文件下载的结果回调
	 */
	public void igrs_Resource_P2p_Get(String resurceid, String remote_file_path, String local_file_path, String ext, IgrsP2pGetListener listener);

	/**
	 * P2P删除资源
	 * @param resurceid 固定资源ID
	 * @param remote_file_path 对应的文件路径
	 * @param igrsP2pRemoveListener
	 * @return 删除结果
	 */
	public int igrs_Resource_P2P_Remove(String resurceid,  String remote_file_path,  IgrsP2pRemoveListener igrsP2pRemoveListener);

	

}
