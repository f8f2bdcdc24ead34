/*
 * Holds one device's identity, owner, location, type and online status, and carries them between
 * Android components as a Parcelable. writeToParcel and CREATOR must handle the fields in the same
 * order, with type and status sent as their enum int codes. The string setters convert their input
 * through IgrsTypeHelper, IgrsUtil or an exact match on online.
 */
package com.beltenor.base.android.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeviceInfo extends BaseEntity implements Parcelable{

    public IgrsType.DeviceStatus status;
    public IgrsType.DeviceType type;
    public String deviceid;
    public String name;
    public String owner;
    public String location;
    public String vendorCode;
    public String model;

    /**
     * Starts offline with every other field null, so type must be set before writeToParcel is
     * called.
     */
    public DeviceInfo() {
        status = IgrsType.DeviceStatus.offline;
    }



    public DeviceInfo(final String deviceid, final String owner,
            final String name, final String location,
            final IgrsType.DeviceType type, final String vendorCode,
            final String model, final IgrsType.DeviceStatus status) {
        this.deviceid = deviceid;
        this.owner = owner;
        this.name = name;
        this.location = location;
        this.type = type;
        this.vendorCode = vendorCode;
        this.model = model;
        this.status = status;
    }

    public final String getDeviceid() {
        return deviceid;
    }

    public final String getLocation() {
        return location;
    }

    public final String getModel() {
        return model;
    }

    public final String getName() {
        return name;
    }

    public final String getOwner() {
        return owner;
    }

    public final IgrsType.DeviceStatus getStatus() {
        return status;
    }

    public final IgrsType.DeviceType getType() {
        return type;
    }

    public final String getVendorCode() {
        return vendorCode;
    }

    public final void setDeviceid(final String deviceid) {
        this.deviceid = deviceid;
    }

    public final void setLocation(final String location) {
        this.location = location;
    }

    public final void setModel(final String model) {
        this.model = model;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setOwner(final String owner) {
        // Stores what IgrsUtil.decode_To_C3tiID returns for the value, not the value itself; the
        // constructor and the parcel path keep the owner as given.
        this.owner = IgrsUtil.decode_To_C3tiID(owner);
    }

    public final void setStatus(final IgrsType.DeviceStatus status) {
        this.status = status;
    }

    public final void setStatus(final String status) {
        // Only an exact match on "online" gives online; any other string, such as "Online", gives
        // offline, and a null string throws.
        this.status = status
                .equals(IgrsType.DeviceStatus.online.toString()) ? IgrsType.DeviceStatus.online
                : IgrsType.DeviceStatus.offline;
    }

    public final void setType(final String type) {
        // Null or unmatched names become unknown.
        this.type = IgrsTypeHelper.getDeviceType(type);
    }

    public final void setVendorCode(final String vendorCode) {
        this.vendorCode = vendorCode;
    }

    @Override
    public final String toString() {
        // Needs a non-null status; a model X that is online gives "X [online]".
        return model + " [" + status.toString() + "]";
    }


	@Override
	public final int describeContents() {
		// The contents hold no file descriptors, so no flags are reported.
		return 0;
	}


	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Null strings are written as empty strings, so after a round trip they come back as ""
		// rather than null.
		dest.writeString(deviceid == null ? "" : deviceid);
		dest.writeString(owner == null ? "" : owner);
		dest.writeString(name == null ? "" : name);
		dest.writeString(location == null ? "" : location);
		// type and status must be non-null here, and their int codes are what createFromParcel
		// decodes.
		dest.writeInt(type.getTypeValue());
		dest.writeString(vendorCode == null ? "" : vendorCode);
		dest.writeString(model == null ? "" : model);
		dest.writeInt(status.getTypeValue());
	}  
	
	// reads the fields in the order written by writeToParcel
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<DeviceInfo>() {
		@Override
		public DeviceInfo createFromParcel(Parcel source) {
			String deviceid = source.readString();
			String owner = source.readString();
			String name = source.readString();
			String location = source.readString();
			// Unrecognised codes fall back to unknown and offline, so the rebuilt object always
			// has a non-null type and status.
			IgrsType.DeviceType type = IgrsType.DeviceType.getTypeByValue(source.readInt());
			String vendorCode = source.readString();
			String model = source.readString();
			IgrsType.DeviceStatus status = IgrsType.DeviceStatus.getLineStatusByValue(source.readInt());
			return new DeviceInfo(deviceid, owner, name, location, type, vendorCode, model, status);
		}

		@Override
		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};

}
