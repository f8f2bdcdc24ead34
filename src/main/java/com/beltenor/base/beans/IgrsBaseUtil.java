/*
 * Static helpers that treat the text before the first '/' as the bare part of an address, and
 * compare addresses by that part.
 */
package com.beltenor.base.beans;

public class IgrsBaseUtil {

    private IgrsBaseUtil() {

    }

    /**
     * For "user@host/phone" slashIndex is 9 and the result is "user@host"; with no slash the input
     * comes back unchanged, and a null input throws.
     */
    public static String jidWithoutRessource(String from) {
        int slashIndex = from.indexOf('/');
        String result = from;
        if (slashIndex != -1)
            result = from.substring(0, slashIndex);

        return result;
    }

    public static boolean isFullyQualified(String from) {

        return !jidWithoutRessource(from).equals(from);
    }

    public static boolean similarJid(String from1, String from2) {

        return jidWithoutRessource(from1).equals(jidWithoutRessource(from2));
    }

}
