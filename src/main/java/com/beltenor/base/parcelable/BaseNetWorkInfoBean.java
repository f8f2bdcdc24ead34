/*
 * Abstract base for beans that add a message body and a network type to IgrsBaseBean and move
 * between Android components as parcels. Each subclass writes its own fields in writeToParcel and
 * must read them back in the same order in readFromParcel. The nested enum converts between
 * NetworkType and its int code, which is what subclasses put into the parcel.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.beans.IgrsBaseBean;

/**
 * 网络信息的Bean基类.
 */
public abstract  class BaseNetWorkInfoBean extends IgrsBaseBean implements Parcelable{
    protected String body;
    protected NetworkType networkType;

    private static final long serialVersionUID = 8098782323548284332L;

    public String getBody() {
        return body;
    }
    public NetworkType getNetworkType() {
        return networkType;
    }
    /**
     * Subclasses fill every field from the parcel here, in exactly the order their writeToParcel
     * used.
     */
    public abstract void readFromParcel(Parcel in);
    public void setBody(String body) {
        this.body = body;
    }
    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    /**
     * 网络类型.
     */
    public enum NetworkType {
        LANNETWORK(1), INTERNET(2), INSIDE_LOCAL_RESOURCES(3);
        private int typeValue;

        private NetworkType(int typeValue) {
            this.typeValue = typeValue;
        }

        /**
         * Reverses getTypeValue for codes 1 to 3; any other code, such as 0 or 7, falls back to
         * LANNETWORK instead of failing.
         */
        public static NetworkType getNetWorkType(int networkType) {
            switch (networkType) {
            case 1:
                return LANNETWORK;
            case 2:
                return INTERNET;
            case 3:
                return INSIDE_LOCAL_RESOURCES;
            default:
                return LANNETWORK;
            }
        }

        public final int getTypeValue() {
            return typeValue;
        }
    }
}
