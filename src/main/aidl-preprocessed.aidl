// Types that src/main/aidl names but aidl must not generate. The pom passes this file to aidl
// with -p, as the SDK passes its framework.aidl. Only "//" comments are allowed here.

// Framework parcelables
parcelable android.os.Bundle;
parcelable android.os.Messenger;
parcelable android.content.ContentValues;

// Project parcelables. They are declared here, not in one file each under src/main/aidl, because
// "parcelable" is an aidl keyword and so cannot appear in a package statement or an import.
parcelable com.beltenor.base.android.bookmark.BookMarkInfo;
parcelable com.beltenor.base.parcelable.IgrsBaseMessage;
parcelable com.beltenor.base.parcelable.IgrsBasePresence;
parcelable com.beltenor.base.parcelable.IgrsBaseQuery;
parcelable com.beltenor.base.parcelable.ReferenceCmdInfoBean;
parcelable com.beltenor.base.services.commend.CommonInfoRecommendBean;

// Binder interfaces written by hand under src/main/java
interface com.beltenor.base.appcallbacks.IConnectionCallback;
interface com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
interface com.beltenor.base.appcallbacks.IgrsBaseMessageCallback;
interface com.beltenor.base.services.callbacks.IFetchDeviceListCallBack;
interface com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
interface com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
interface com.beltenor.base.services.multiuserchat.IMultiUserChatService;
interface com.beltenor.base.services.pubsub.IPubSubService;
