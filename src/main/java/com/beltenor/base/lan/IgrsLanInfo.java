/*
 * Describes one LAN device by host, service name, nickname and device type, built either from an
 * LLPresence or field by field, and passed through a Parcel. Two instances count as the same
 * device when their service names match.
 */
package com.beltenor.base.lan;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;

import org.jivesoftware.smack.LLPresence;

public class IgrsLanInfo implements Parcelable {
	

	public static final Creator<IgrsLanInfo> CREATOR = new LanInfoCreator();

	private String host;
	
	private String serviceName;
    
	private String nickName;
    
	private IgrsType.DeviceType deviceType;

    public IgrsLanInfo(){}
    
    
	/**
	 * Copies fields from device. IgrsTypeHelper maps getType() onto a DeviceType.
	 */
	public IgrsLanInfo(LLPresence device) {
	
		setHost(device.getHost());
		setServiceName(device.getServiceName());
		setNickName(device.getNick());
		setDeviceType(IgrsTypeHelper.getDeviceType(device.getType()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only serviceName is compared, so infos with the same service name but a different host or
	 * nickname are equal; hashCode uses the same field to stay consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IgrsLanInfo other = (IgrsLanInfo) obj;
		if (serviceName == null) {
			if (other.serviceName != null)
				return false;
		} else if (!serviceName.equals(other.serviceName))
			return false;
		return true;
	}

	public IgrsType.DeviceType getDeviceType() {
		return deviceType;
	}

	public String getHost() {
		return host;
	}

	public String getNickName() {
		return nickName;
	}

	public String getServiceName() {
		return serviceName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With prime 31 and a start of 1, this is 31 + serviceName.hashCode(), or 31 for a null
		// name.
		result = prime * result
				+ ((serviceName == null) ? 0 : serviceName.hashCode());
		return result;
	}

	public void setDeviceType(IgrsType.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setHost(String host) {
		this.host = host;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The write order here must match the read order in createFromParcel; a new field goes in
		// at the same place in both.
		dest.writeString(host);
		dest.writeString(serviceName);
		dest.writeString(nickName);
		// The type travels as its int value, and LanInfoCreator turns it back with getTypeByValue.
		dest.writeInt(deviceType.getTypeValue());
		
	}

	private static class LanInfoCreator implements Creator<IgrsLanInfo> {
		// reads the fields in the order writeToParcel wrote them
		public IgrsLanInfo createFromParcel(Parcel source) {
			IgrsLanInfo info = new IgrsLanInfo();
			info.setHost(source.readString());
			info.setServiceName(source.readString());
			info.setNickName(source.readString());
			info.setDeviceType(IgrsType.DeviceType.getTypeByValue(source.readInt()));
			return info;
		}

		public IgrsLanInfo[] newArray(int size) {
			return new IgrsLanInfo[size];
		}
	}
}
