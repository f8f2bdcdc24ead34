/*
 * Holds one discovered device's id, name, type, address and port as public strings and can be
 * written to an Android Parcel. Two instances count as equal when their deviceId matches, whatever
 * the other fields hold.
 */
package com.beltenor.mdns;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
	public String deviceId;
	public String deviceName;
    public String deviceType;
    public String address;
	public String port;
	public static final Parcelable.Creator CREATOR = new DeviceInfoCreator();
	
    @Override
    public boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	if (getClass() != obj.getClass())
    		return false;
    	DeviceInfo other = (DeviceInfo)obj;
    	
    	if (deviceId == null) {
    		if (other.deviceId != null)
    			return false;
    	} else if (!deviceId.equals(other.deviceId))
    		return false;
    	
    	return true;
    }
    
    @Override
    public int hashCode() {
    	final int prime = 31;
    	int result = 0;
    	
    	// Only deviceId feeds the hash, in step with equals. A null id gives 31, and an id "a"
    	// (hash 97) gives 128.
    	result = prime + ((deviceId == null) ? 0 : deviceId.hashCode());
    	
    	return result;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings go out as name, id, type, address, port, and a reader of this parcel must take
		// them back in that same order.
		dest.writeString(deviceName);
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeString(address);
        dest.writeString(port);
	}
}
