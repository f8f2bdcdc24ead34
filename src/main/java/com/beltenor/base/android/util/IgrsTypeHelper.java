/*
 * Turns strings, files and file names into IgrsType.DeviceType and FileType constants, and
 * converts IgrsType.RealTimeMsgType to and from Smack's IQ.Type. The string, file and name lookups
 * never return null: null names, missing files and unmatched names or extensions all end at
 * unknown. DeviceInfo.setType relies on getDeviceType. getFileTypeByFile decides only whether a
 * path is a folder and hands regular files to getFileTypeByName, which classifies by the extension
 * that IgrsUtil.getExtensionByName returns. getIQType and getRealTimeMsgType form a pair that must
 * be edited together.
 */
package com.beltenor.base.android.util;

import java.io.File;

import org.jivesoftware.smack.packet.IQ;

public class IgrsTypeHelper {

    /**
     * Matching is case-sensitive except for UNION, which matches in any case. Mobilephone is
     * accepted in two spellings. Null and unmatched names give unknown. The strings are the
     * constant names of IgrsType.DeviceType.
     */
    public static IgrsType.DeviceType getDeviceType(final String type) {
        // Checked first so that the later equals calls never see null.
        if (type == null) {
            return IgrsType.DeviceType.unknown;
        } else if (type.equals("pc")) {
            return IgrsType.DeviceType.pc;
        } else if (type.equalsIgnoreCase("UNION")) {
            // Reached for "union" or "Union" as well, since this test ignores case and comes
            // before the exact matches.
            return IgrsType.DeviceType.UNION;

        } else if (type.equals("notebook")) {
            return IgrsType.DeviceType.notebook;
        } else if (type.equals("pda")) {
            return IgrsType.DeviceType.pda;
        } else if (type.equals("dc")) {
            return IgrsType.DeviceType.dc;
        } else if (type.equals("dv")) {
            return IgrsType.DeviceType.dv;
        } else if (type.equals("mp3")) {
            return IgrsType.DeviceType.mp3;
        } else if (type.equals("mp4")) {
            return IgrsType.DeviceType.mp4;
        } else if (type.equals("Mobilephone")) {
            return IgrsType.DeviceType.Mobilephone;
        } else if (type.equals("mobilephone")) {
            return IgrsType.DeviceType.Mobilephone;
        } else if (type.equals("stb")) {
            return IgrsType.DeviceType.stb;
        } else if (type.equals("tv")) {
            return IgrsType.DeviceType.tv;
        } else if (type.equals("vcr")) {
            return IgrsType.DeviceType.vcr;
        } else if (type.equals("dvd")) {
            return IgrsType.DeviceType.dvd;
        } else if (type.equals("nas")) {
            return IgrsType.DeviceType.nas;
        } else if (type.equals("ehome")) {
            return IgrsType.DeviceType.ehome;
        } else if (type.equals("magictouch")) {
            return IgrsType.DeviceType.magictouch;
        } else if (type.equals("PAD")) {
            return IgrsType.DeviceType.PAD;
        } else {
            // Any other case of a listed name, such as "PC" or "Tv", ends here as unknown.
            return IgrsType.DeviceType.unknown;
        }
    }

    /**
     * The first five names (doc, music, pic, video, folder) must match case exactly. The remaining
     * names match in any case. Null and any other name, including bestV, localBesideResource,
     * and unknown, give unknown.
     */
    public static IgrsType.FileType getFileType(final String type) {

        if (type == null) {
            return IgrsType.FileType.unknown;
        } else if (type.equals("doc")) {
            return IgrsType.FileType.doc;
        } else if (type.equals("music")) {
            return IgrsType.FileType.music;
        } else if (type.equals("pic")) {
            return IgrsType.FileType.pic;
        } else if (type.equals("video")) {
            return IgrsType.FileType.video;
        } else if (type.equals("folder")) {
            return IgrsType.FileType.folder;
        } else if (type.equalsIgnoreCase("qiyiReference")) {
            // From this branch on the tests ignore case, so "LESHI" gives leShi, while "DOC" fails
            // the exact checks above, matches nothing here and gives unknown.
            return IgrsType.FileType.qiyiReference;
        } else if (type.equalsIgnoreCase("leShi")) {
            return IgrsType.FileType.leShi;
        } else if (type.equalsIgnoreCase("huanNet")) {
            return IgrsType.FileType.huanNet;
        } else if (type.equalsIgnoreCase("classics")) {
            return IgrsType.FileType.classics;
        } else if (type.equalsIgnoreCase("downResource")) {
            return IgrsType.FileType.downResource;
        } else if (type.equalsIgnoreCase("webBrower")) {
            return IgrsType.FileType.webBrower;
        } else if (type.equalsIgnoreCase("longText")) {
            return IgrsType.FileType.longText;
        } else if (type.equalsIgnoreCase("postData")) {
            return IgrsType.FileType.postData;
        } else if (type.equalsIgnoreCase("androidApp")) {
            return IgrsType.FileType.androidApp;
        } else if (type.equalsIgnoreCase("iosApp")) {
            return IgrsType.FileType.iosApp;
        } else if (type.equalsIgnoreCase("epg")) {
            return IgrsType.FileType.epg;
        } else if (type.equalsIgnoreCase("remoteDesktop")) {
            return IgrsType.FileType.remoteDesktop;
        } else if (type.equalsIgnoreCase("stream")) {
            return IgrsType.FileType.stream;
        } else if (type.equalsIgnoreCase("pptv")) {
            return IgrsType.FileType.pptv;

        } else {
            return IgrsType.FileType.unknown;
        }
    }

    /**
     * file must be non-null; a path that does not exist gives unknown without its name being
     * looked at.
     */
    public static IgrsType.FileType getFileTypeByFile(final File file) {
        if (file.exists()) {
            // A directory named "a.jpg" still gives folder, because this check comes before any
            // look at the name.
            if (file.isDirectory()) {
                return IgrsType.FileType.folder;
            } else {
                return getFileTypeByName(file.getName());
            }
        } else {
            return IgrsType.FileType.unknown;
        }
    }

    /**
     * Compares the extension case-sensitively against lower-case lists, except that m4a also
     * matches in any case: "mp3" gives music, "MP3" gives unknown and "M4A" gives music. Other
     * extensions, such as "pdf" or "txt", give unknown, so this method only returns pic, music,
     * video or unknown.
     */
    public static IgrsType.FileType getFileTypeByName(final String name) {

        final String extension = IgrsUtil.getExtensionByName(name);
        // A null extension must stop here, since the equals calls below would throw on it.
        if (extension == null) {
            return IgrsType.FileType.unknown;
        }
        if (extension.equals("jpg") || extension.equals("gif")
                || extension.equals("png") || extension.equals("jpeg")
                || extension.equals("jpe") || extension.equals("jfif")
                || extension.equals("bmp") || extension.equals("tif")
                || extension.equals("tiff")) {
            return IgrsType.FileType.pic;

        } else if (extension.equals("m4a") || extension.equals("mp3")
                || extension.equals("mid") || extension.equals("xmf")
                || extension.equals("ogg") || extension.equals("wav")
                || extension.equals("wma") || extension.equalsIgnoreCase("m4a")) {
            return IgrsType.FileType.music;
        }

        else if (extension.equals("3gp") || extension.equals("mp4")
                || extension.equals("rm") || extension.equals("rmvb")
                || extension.equals("avi") || extension.equals("mov")
                || extension.equals("asf") || extension.equals("navi")
                || extension.equals("ra") || extension.equals("ram")
                || extension.equals("mkv") || extension.equals("flv")
                || extension.equals("mpeg")) {
            return IgrsType.FileType.video;
        } else {
            return IgrsType.FileType.unknown;
        }

    }

    /**
     * Maps set to IQ.Type.SET, get to IQ.Type.GET and result to IQ.Type.RESULT. This must stay the exact inverse of
     * getRealTimeMsgType. A null type throws.
     */
    public static IQ.Type getIQType(
            final IgrsType.RealTimeMsgType type) {

        if (type.equals(IgrsType.RealTimeMsgType.set)) {
            return IQ.Type.SET;
        } else if (type.equals(IgrsType.RealTimeMsgType.get)) {
            return IQ.Type.GET;
        } else if (type.equals(IgrsType.RealTimeMsgType.result)) {
            return IQ.Type.RESULT;
        } else {
            return null;
        }
    }

    /**
     * Inverse of getIQType. Values other than IQ.Type.GET, IQ.Type.SET and IQ.Type.RESULT give null, and a null type throws.
     */
    public static IgrsType.RealTimeMsgType getRealTimeMsgType(
            final IQ.Type type) {

        // IQ.Type.ERROR, for example, reaches the final branch and gives null, so callers must
        // handle a null result.
        if (type.equals(IQ.Type.SET)) {
            return IgrsType.RealTimeMsgType.set;
        } else if (type.equals(IQ.Type.GET)) {
            return IgrsType.RealTimeMsgType.get;
        } else if (type.equals(IQ.Type.RESULT)) {
            return IgrsType.RealTimeMsgType.result;
        } else {
            return null;
        }
    }

}
