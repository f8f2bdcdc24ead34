package com.beltenor.base.appcallbacks;

public interface IgrsBaseIgrsQueryCallback extends android.os.IInterface {
    /**
     * The query may be null when the sender writes a zero presence flag.
     */
    public void processIgrsQuery(
            com.beltenor.base.parcelable.IgrsBaseQuery igrsquery)
            throws android.os.RemoteException;
}
