/*
 * Holds one IQ as plain fields so client applications and the service can pass it through a
 * Parcel. The constructor fills the addresses, type and child element, while packetID and token
 * are assigned directly afterwards. writeToParcel and readFromParcel share one field order, and
 * CREATOR rebuilds a query by reading into an empty instance. Any string may be null, and Parcel
 * carries a null string back as null.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IQ as exchanged with client applications. The parcel layout is from, to, type, namespace,
 * element, payload, packetID, token. Write and read must keep this order.
 */
public class IgrsBaseQuery implements Parcelable {

    /**
     * 节点发送者身份
     */
    public String from;
    /**
     * 节点接收者身份
     */
    public String to;
    /**
     * 0 get，1 set，2 result，3 error
     */
    public int type;
    /**
     * 子节点命名空间
     */
    public String namespace;
    /**
     * 子节点名称
     */
    public String element;
    /**
     * 子节点内的XML
     */
    public String payload;
    /**
     * 节点ID
     */
    public String packetID;
    /**
     * "remote" or "1" makes the service send the query on without its own interceptors.
     */
    public String token;

    /**
     * Leaves type at 0 (get) and all strings null.
     */
    public IgrsBaseQuery() {

    }

    /**
     * packetID and token are not parameters, so they stay null until set; IQImpl.toXMPPIQ sets
     * packetID after calling this.
     */
    public IgrsBaseQuery(String from, String to, int type, String namespace, String element,
            String payload) {
        this.from = from;
        this.to = to;
        this.type = type;
        this.namespace = namespace;
        this.element = element;
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        // Nothing here needs special marshalling, so zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match readFromParcel field for field.
        dest.writeString(from);
        dest.writeString(to);
        dest.writeInt(type);
        dest.writeString(namespace);
        dest.writeString(element);
        dest.writeString(payload);
        // packetID and token come last, after the child element fields.
        dest.writeString(packetID);
        dest.writeString(token);
    }

    public void readFromParcel(Parcel in) {
        from = in.readString();
        to = in.readString();
        type = in.readInt();
        namespace = in.readString();
        element = in.readString();
        payload = in.readString();
        packetID = in.readString();
        token = in.readString();
    }

    public static final Parcelable.Creator<IgrsBaseQuery> CREATOR = new Parcelable.Creator<IgrsBaseQuery>() {
        @Override
        public IgrsBaseQuery createFromParcel(Parcel source) {
            // readFromParcel overwrites every field of the empty query, so the result depends only
            // on the parcel.
            IgrsBaseQuery query = new IgrsBaseQuery();
            query.readFromParcel(source);
            return query;
        }

        @Override
        public IgrsBaseQuery[] newArray(int size) {
            return new IgrsBaseQuery[size];
        }
    };
}
