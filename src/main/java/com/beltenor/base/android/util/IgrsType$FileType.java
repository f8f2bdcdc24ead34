package com.beltenor.base.android.util;

public enum IgrsType$FileType {
	/**
	 * Codes do not follow declaration order (classics is 20, pptv is 21), so ordinal() differs
	 * from typeValue.
	 */
	pic(0), music(1), video(2), doc(3), folder(4), classics(20), qiyiReference(5), leShi(
			6), huanNet(7),localBesideResource(8),bestV(9),unknown(10),downResource(11),webBrower(12),longText(13),postData(14),androidApp(15)
			,iosApp(16),epg(17),stream(18),remoteDesktop(19),pptv(21);

	private int typeValue;

	IgrsType$FileType(final int typeValue) {
		this.typeValue = typeValue;
	}

	public final int getTypeValue() {
		return typeValue;
	}

	/**
	 * Codes without a case, and any unlisted values, give unknown. Each new constant needs its own
	 * case here.
	 */
	public static IgrsType$FileType getFileTypeByValue(final int typeValue) {
		IgrsType$FileType type;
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
