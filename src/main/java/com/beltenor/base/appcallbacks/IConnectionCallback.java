package com.beltenor.base.appcallbacks;

import android.os.RemoteException;

/**
 * 这里是对状态改变的回掉接口。当作为连接状态改变的回掉，目前总共有6种状态。1,和设备之前断开链接，2.和设备之间建立链接，3.和设备之间的链接变为了局域网链接。
 * 4.和设备之间的链接变为了互联网链接。 5.Sdk运行异常 6.服务加载完成
 * serviceLoadingFinish 一共分为这六种状态回调
 */
public interface IConnectionCallback extends android.os.IInterface {
    /**
     * Each flag crosses the binder as an int, and the stub reads any nonzero value as true.
     */
    public void onConnectionChanged(boolean ispass) throws RemoteException;

    public void onConnectionLanChanged(boolean ispass) throws RemoteException;

    public void onConnectionInternetChanged(boolean ispass)
            throws RemoteException;

    public void onRunningException(boolean ispass) throws RemoteException;

    /**
     * This callback carries no argument.
     */
    public void serviceLoadingFinish() throws RemoteException;
}
