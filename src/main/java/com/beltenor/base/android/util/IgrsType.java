/*
 * Groups the enums that DeviceInfo and IgrsTypeHelper convert to and from. DeviceStatus,
 * DeviceType and FileType each carry a fixed int code and a lookup that turns a code back into a
 * constant, falling back to offline or unknown for codes it does not list. DeviceInfo sends the
 * DeviceStatus and DeviceType codes through a Parcel and reads them back with these lookups.
 * IgrsTypeHelper maps names to these constants by hard-coded strings, so renaming a constant here
 * does not change which strings it accepts.
 */
package com.beltenor.base.android.util;

/**
 * Holds the related enums as nested types.
 */
public final class IgrsType {

    public enum DeviceStatus {
    	/**
    	 * 在线
    	 */
    	online(0),
    	/**
    	 * 离线
    	 */
    	offline(1);

    	/**
    	 * getLineStatusByValue must map each code back to the same constant, since DeviceInfo
    	 * parcels this value.
    	 */
    	private int typeValue;

    	DeviceStatus(final int typeValue) {
    		this.typeValue = typeValue;
    	}

    	public final int getTypeValue() {
    		return typeValue;
    	}

    	/**
    	 * Any code other than 0, such as 1 or -1, gives offline, so the result is never null.
    	 */
    	public static DeviceStatus getLineStatusByValue(final int typeValue) {
    		DeviceStatus status;
    		switch (typeValue) {
    		case 0:
    			status = online;
    			break;
    		case 1:
    			status = offline;
    			break;
    		default:
    			status = offline;
    			break;
    		}
    		return status;
    	}

    }

    public enum DeviceType {
    	pc(0), notebook(1), pda(2), dc(3), dv(4), mp3(5), mp4(6), Mobilephone(7), stb(
    			8), tv(9), vcr(10), dvd(11), nas(12), ehome(13), magictouch(14), unknown(
    			15), PAD(16),UNION(17);

    	/**
    	 * Codes run from 0 to 17 with no gaps, and getTypeByValue needs a case for each code that
    	 * is added.
    	 */
    	private int typeValue;

    	DeviceType(final int typeValue) {
    		this.typeValue = typeValue;
    	}

    	public final int getTypeValue() {
    		return typeValue;
    	}

    	/**
    	 * Codes outside 0–17, such as 18 or -1, give unknown, the same constant as code 15.
    	 */
    	public static DeviceType getTypeByValue(final int typeValue) {
    		DeviceType type;
    		switch (typeValue) {
    		case 0:
    			type = pc;
    			break;
    		case 1:
    			type = notebook;
    			break;
    		case 2:
    			type = pda;
    			break;
    		case 3:
    			type = dc;
    			break;
    		case 4:
    			type = dv;
    			break;
    		case 5:
    			type = mp3;
    			break;
    		case 6:
    			type = mp4;
    			break;
    		case 7:
    			type = Mobilephone;
    			break;
    		case 8:
    			type = stb;
    			break;
    		case 9:
    			type = tv;
    			break;
    		case 10:
    			type = vcr;
    			break;
    		case 11:
    			type = dvd;
    			break;
    		case 12:
    			type = nas;
    			break;
    		case 13:
    			type = ehome;
    			break;
    		case 14:
    			type = magictouch;
    			break;
    		case 15:
    			type = unknown;
    			break;
    		case 16:
    			type = PAD;
    			break;
    		case 17:
    			type = UNION;
    			break;
    		default:
    			type = unknown;
    			break;
    		}
    		return type;
    	}

    }

    public enum FileStatus{
    	initial, 
    	in_progress, 
    	complete, 
    	error, 
    	cancelled, 
    	refused;
    }

    public enum FileType {
    	pic(0), music(1), video(2), doc(3), folder(4), classics(20), qiyiReference(5), leShi(
    			6), huanNet(7),localBesideResource(8),bestV(9),unknown(10),downResource(11),webBrower(12),longText(13),postData(14),androidApp(15)
    			,iosApp(16),epg(17),stream(18),remoteDesktop(19),pptv(21);

    	/**
    	 * Codes do not follow declaration order: classics is 20 and pptv is 21, after
    	 * remoteDesktop at 19.
    	 */
    	private int typeValue;

    	FileType(final int typeValue) {
    		this.typeValue = typeValue;
    	}

    	public final int getTypeValue() {
    		return typeValue;
    	}

    	/**
    	 * The lookup goes by code rather than by declaration position, so 20 gives classics, and a
    	 * code with no case, such as 22, gives unknown.
    	 */
    	public static FileType getFileTypeByValue(final int typeValue) {
    		FileType type;
    		switch (typeValue) {
    		case 0:
    			type = pic;
    			break;
    		case 1:
    			type = music;
    			break;
    		case 2:
    			type = video;
    			break;
    		case 3:
    			type = doc;
    			break;
    		case 4:
    			type = folder;
    			break;
    		case 5:
    			type = qiyiReference;
    			break;
    		case 6:
    			type = leShi;
    			break;
    		case 8:
    			type = localBesideResource;
    			break;
    		case 9:
    			type = bestV;
    			break;
    		case 10:
    			type = unknown;
    			break;
    		case 11:
    			type = downResource;
    			break;
    		case 12:
    			type = webBrower;
    			break;
    		case 13:
    			type = longText;
    			break;
    		case 14:
    			type = postData;
    			break;
    		case 15:
    			type = androidApp;
    			break;
    		case 16:
    			type = iosApp;
    			break;
    		case 17:
    			type = epg;
    			break;
    		case 18:
    			type = stream;
    			break;
    		case 19:
    			type = remoteDesktop;
    			break;
    		case 20:
    			type = classics;
    			break;		
    		case 21:
    			type = pptv;
    			break;		
    		default:
    			type = unknown;
    			break;
    		}
    		return type;
    	}
    }

    public enum MessageType {
    	realtime, normal;
    }

    /**
     * IgrsTypeHelper maps each constant to and from an IQ.Type.
     */
    public enum RealTimeMsgType
    {
    	get,
    	set,
    	result
    }

    public enum UserType
    {
    	normal,
    	unknown
    }
}
