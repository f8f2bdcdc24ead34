package com.beltenor.base.appcallbacks;

/**
 * 消息回掉接口。
 */
public interface IgrsBaseMessageCallback extends android.os.IInterface {
    /**
     * The message may be null when the sender writes a zero presence flag.
     */
    public void processMessage(
            com.beltenor.base.parcelable.IgrsBaseMessage igrsmessage)
            throws android.os.RemoteException;
}
