/*
 * A parcelable presence record: sender, packet ID, a mode code, free status text, a priority and a
 * reply code for a room invitation, with int constants naming the mode and reply values.
 * writeToParcel and readFromParcel use one shared order of six fields, and CREATOR rebuilds an
 * instance through the package-private parcel constructor. The fields are public and unchecked, so
 * any int can sit in mode or friendsJoinQuestionReply.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class IgrsBasePresence implements Parcelable{
    
    /**
     * 人员在线可用
     */
    public static final int MODE_AVAILABLE =0;
    /**
     * 人员暂离
     */
    public static final int MODE_AWAY = 1;
    /**
     * 人员有兴趣聊天时
     */
    public static final int MODE_CHAT = 2;
    /**
     * “请勿打扰”时。
     */
    public static final int MODE_DND = 3;
    /**
     * 人员离开较长时间时。
     */
    public static final int MODE_XA = 4;
    
    /**
     * 被邀请方同意加入该房间
     */
    public static final int AGREE = 5;
    /**
     * 被邀请方拒绝加入该房间
     */
    public static final int REJECT = 6;
    
    
    /**
     * 节点发送者身份
     */
    public String from;
    /**
     * 节点ID
     */
    public String packetID;
    /**
     * 发送出席的资源状态
     */
    public int mode;
    /**
     * 发送出席的自定义状态值
     */
    public String status;
    /**
     * 发送出席的优先级
     */
    public int priority;
    
    /**
     * 房间联系人是否同意被邀请加入该房间
     */
    public int friendsJoinQuestionReply;
    

    /**
     * from, packetID and friendsJoinQuestionReply keep their defaults, so the reply is 0, which is
     * neither AGREE nor REJECT.
     */
    public IgrsBasePresence(int mode, String status, int priority) {
        this.mode = mode;
        this.status = status;
        this.priority = priority;
    }

    public IgrsBasePresence() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the parcel order: int, string, int, int, string, string. readFromParcel must
        // read in the same sequence or values land in the wrong fields.
        dest.writeInt(mode);
        dest.writeString(status);
        dest.writeInt(priority);
        dest.writeInt(friendsJoinQuestionReply);
        dest.writeString(from);
        dest.writeString(packetID);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<IgrsBasePresence> CREATOR = new IgrsBasePresenceCreator();

    /**
     * Used only by the creator; the object is filled entirely from the parcel.
     */
    IgrsBasePresence(Parcel in) {
        readFromParcel(in);
    }
    
    public void readFromParcel(Parcel in) {
        mode = in.readInt();
        status = in.readString();
        priority = in.readInt();
        friendsJoinQuestionReply = in.readInt();
        from = in.readString();
        packetID = in.readString();
    }

    private static class IgrsBasePresenceCreator implements Parcelable.Creator<IgrsBasePresence> {
        public IgrsBasePresence createFromParcel(Parcel in) {
            return new IgrsBasePresence(in);
        }

        public IgrsBasePresence[] newArray(int size) {
            return new IgrsBasePresence[size];
        }
    }
}
