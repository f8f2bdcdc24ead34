package com.beltenor.base;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Messenger;

import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.appcallbacks.IgrsBaseMessageCallback;
import com.beltenor.base.services.callbacks.IFetchDeviceListCallBack;
import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;
import com.beltenor.base.services.filetransfer.IFileTransferService;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
import com.beltenor.base.services.multiuserchat.IMultiUserChatService;
import com.beltenor.base.services.pubsub.IPubSubService;
import com.beltenor.base.services.servicediscovery.IServiceDiscoveryService;
// IgrsBaseMessage, IgrsBasePresence, IgrsBaseQuery and ReferenceCmdInfoBean, from
// com.beltenor.base.parcelable, cannot be imported ("parcelable" is an aidl keyword): aidl finds
// them by their simple names in src/main/aidl-preprocessed.aidl.

/**
 * The binder that ProviderRemoteService returns to other apps and to its own screens. Clients bind
 * the intent action "com.beltenor.base.IProviderExporterService", the descriptor too.
 * ComposeContainerExporterModule.mBinder implements it. Transaction codes follow the method order
 * here, so add new methods at the end.
 */
interface IProviderExporterService {
    void connect(in Messenger acknowledgement);

    void disconnect(in Messenger acknowledgement);

    void sendMessage(in Messenger acknowledgement, int pendingIntentRequestCode, in IgrsBaseMessage message);

    void sendIgrsBaseQuery(in Messenger acknowledgement, in Messenger mResult, int pendingIntentRequestCode, in IgrsBaseQuery payload);

    void sendPresence(in Messenger acknowledgement, int pendingIntentRequestCode, in IgrsBasePresence payload);

    void registerDataMessageCallback(IgrsBaseMessageCallback callback, String elementName, String namespace);

    void unregisterDataMessageCallback(IgrsBaseMessageCallback callback, String elementName, String namespace);

    String getUsername();

    boolean isConnected();

    void registerConnectionCallback(IConnectionCallback callback);

    void unregisterConnectionCallback(IConnectionCallback callback);

    void registerIgrsBaseQueryCallback(IgrsBaseIgrsQueryCallback callback, String elementName, String namespace);

    void unregisterIgrsBaseQueryCallback(IgrsBaseIgrsQueryCallback callback, String elementName, String namespace);

    Bundle getIgrsBaseServerConnectionParameters();

    IServiceDiscoveryService getServiceDiscoveryService();

    IFileTransferService getFileTransferService();

    IMultiUserChatService getMultiUserChatService();

    IPubSubService getPubSubService();

    IgrsBaseExporterLanService getLanService();

    void userUnBindDevice(String oldFriendId, String verifyCode, in Messenger acknowledgement);

    void userBindDevice(String deviceId, String verifyCode, in Messenger acknowledgement);

    int videoRecommendToThirdPart(String to, String payLoad, String namespace);

    void recommonedMultiMediaToTerminal(in CommonInfoRecommendBean commonInfoRecommendBean, in Messenger acknowledgement);

    void recommonedCommandToTerminal(in ReferenceCmdInfoBean referenceCmdInfoBean, in Messenger acknowledgement);

    int registerUserPasswordOnServer(String account, String password);

    void getBindDeviceResource(IFetchDeviceListCallBack callBack, in Messenger acknowledgement);

    String getLocalSharingDirectory();

    int setSharingDirectory(String path);

    int revokeSharingDirectory();

    void sendIgrsBaseQueryWithRetransmission(in Messenger acknowledgement, in Messenger mMsgReplyment, int pendingIntentRequestCode, in IgrsBaseQuery payload, int retryCount);

    String getCurrentNetworkName();

    boolean isNetWorkConnecting();

    void registerIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback);

    void unregisterIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback);

    List<ContentValues> getNetFriendsList();

    boolean addFriends(String user, String nickName, String description, in String[] groups);

    boolean deleteFriends(String user);

    boolean updateFriendsNickName(String user, String nickName);

    void startLanService();

    List<String> getFriendsGroup();

    void disLanService();

    boolean isLanNetWorkConnecting();

    void setServerAutoLogin(boolean isAuto, int loginType);

    void deleteBookMark(String cid, in Messenger acknowledgement);

    List<BookMarkInfo> getBatchBookMarkList();

    void addBookMark(String title, String cid, String gid, String fileSize, String contentType, String icon, int bookRank, String contentProvider, in Messenger acknowledgement);
}
