package com.beltenor.base.services.multiuserchat;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.services.callbacks.IInvitationCallback;

import java.util.List;

/**
 * Method order follows transaction codes 1 to 14 in the Stub. Add new methods at the end so
 * existing codes stay fixed.
 */
public interface IMultiUserChatService extends IInterface {
    public void sendGroupMessage(String roomId, IgrsBaseMessage msg) throws RemoteException;

    /**
     * The result is sent with writeStringList, so elements must be Strings. getJoinedRooms works
     * the same way.
     */
    public List getMembers(String roomId) throws RemoteException;

    public void registerInvitationCallback(IInvitationCallback cb) throws RemoteException;

    public void unregisterInvitationCallback(IInvitationCallback cb) throws RemoteException;

    public void changeNickname(String roomId, String nickname) throws RemoteException;

    public void declineInvitation(String roomId, String from, String reason) throws RemoteException;

    public boolean acceptInvation(String roomId, String from) throws RemoteException;

    public boolean joinRoom(String roomId, String nickname) throws RemoteException;

    public void leaveRoom(String roomId) throws RemoteException;

    /**
     * A null Bundle is sent as a 0 marker and arrives as null.
     */
    public Bundle getRoomInfo(String roomId) throws RemoteException;

    public void createRoom(String roomId, String nickname) throws RemoteException;

    public List getJoinedRooms() throws RemoteException;

    public boolean kickParticipant(String roomId, String user, String reason) throws RemoteException;

    public boolean inviteUser(String roomId, String user, String reason) throws RemoteException;
}
