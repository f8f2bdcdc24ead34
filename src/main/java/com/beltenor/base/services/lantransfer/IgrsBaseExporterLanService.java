package com.beltenor.base.services.lantransfer;

import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.LanReferenceCommonInfoBean;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;

import java.util.List;
import java.util.Map;

/**
 * Method order follows transaction codes 1 to 9 in the Stub. Add new methods with new codes at the
 * end so existing codes stay fixed.
 */
public interface IgrsBaseExporterLanService extends IInterface {
    public IgrsLanInfo getLocalLanInfo() throws RemoteException;

    /**
     * Elements are sent with writeTypedList, so each one must be Parcelable.
     */
    public List getFriendsList() throws RemoteException;

    /**
     * The Messenger may arrive null when the caller sent none.
     */
    public int sendLanCommonMessage(LanReferenceCommonInfoBean refInfo, Messenger response) throws RemoteException;

    public int sendLanCmdMessage(LanReferenceCmdInfoBean refInfo, Messenger response) throws RemoteException;

    public void sendLanDevicePlayerMessage(CommonInfoRecommendBean playerInfo, Messenger response) throws RemoteException;

    public void registerIFetchLanFriendsListCallback(IFetchLanFriendsListCallback cb, String key) throws RemoteException;

    public void unregisterIFetchLanFriendsListCallback(IFetchLanFriendsListCallback cb, String key) throws RemoteException;

    public List getLocalResourceList(int action, int from, int to) throws RemoteException;

    public void requestMultimediaResourceList(String uuid, IFetchMultimediaResourceCallback cb, Map args) throws RemoteException;
}
