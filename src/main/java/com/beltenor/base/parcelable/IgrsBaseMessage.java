/*
 * Holds one chat, group chat or extension message as plain fields so it can cross process
 * boundaries through a Parcel. writeToParcel and readFromParcel move the fields in one fixed
 * order, and CREATOR builds the receiving copy by running readFromParcel on an empty instance. The
 * four-argument constructor leaves namespace, elements and payload null, and setPayload fills the
 * payload later.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message as exchanged with client applications. The parcel layout is from, to, body, type,
 * namespace, elements, payload. Write and read must keep this order.
 */
public class IgrsBaseMessage implements Parcelable {

    /**
     * 消息发送者身份
     */
    public String from;
    /**
     * 消息接收者身份
     */
    public String to;
    /**
     * 消息正文; for type 4 the extension's inner XML
     */
    public String body;
    /**
     * 0 chat，2 groupchat，4 extension
     */
    public int type;
    /**
     * 扩展的命名空间
     */
    public String namespace;
    /**
     * 扩展的节点名称
     */
    public String elements;
    /**
     * 收到的扩展内的XML
     */
    public String payload;

    /**
     * Leaves type at 0 (chat) and all strings null.
     */
    public IgrsBaseMessage() {

    }

    /**
     * Sets addresses, body and type; namespace, elements and payload stay null until assigned.
     */
    public IgrsBaseMessage(String from, String to, String body, int type) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.type = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match readFromParcel field for field.
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(body);
        dest.writeInt(type);
        dest.writeString(namespace);
        dest.writeString(elements);
        dest.writeString(payload);
    }

    public void readFromParcel(Parcel in) {
        from = in.readString();
        to = in.readString();
        body = in.readString();
        type = in.readInt();
        namespace = in.readString();
        elements = in.readString();
        payload = in.readString();
    }

    public static final Parcelable.Creator<IgrsBaseMessage> CREATOR = new Parcelable.Creator<IgrsBaseMessage>() {
        @Override
        public IgrsBaseMessage createFromParcel(Parcel source) {
            // Starts from the empty constructor and lets readFromParcel overwrite every field, so
            // a field added to the parcel must be read there too.
            IgrsBaseMessage message = new IgrsBaseMessage();
            message.readFromParcel(source);
            return message;
        }

        @Override
        public IgrsBaseMessage[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new IgrsBaseMessage[size];
        }
    };
}
