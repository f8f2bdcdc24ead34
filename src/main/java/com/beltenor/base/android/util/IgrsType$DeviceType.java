package com.beltenor.base.android.util;

public enum IgrsType$DeviceType {
	pc(0), notebook(1), pda(2), dc(3), dv(4), mp3(5), mp4(6), Mobilephone(7), stb(
			8), tv(9), vcr(10), dvd(11), nas(12), ehome(13), magictouch(14), unknown(
			15), PAD(16),UNION(17);

	/**
	 * This is the integer written to a Parcel by DeviceInfo. Codes must stay unique and match
	 * getTypeByValue.
	 */
	private int typeValue;

	IgrsType$DeviceType(final int typeValue) {
		this.typeValue = typeValue;
	}

	public final int getTypeValue() {
		return typeValue;
	}

	/**
	 * Codes outside 0-17 give unknown. A new constant needs a case added here, or it will decode
	 * as unknown.
	 */
	public static IgrsType$DeviceType getTypeByValue(final int typeValue) {
		IgrsType$DeviceType type;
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
