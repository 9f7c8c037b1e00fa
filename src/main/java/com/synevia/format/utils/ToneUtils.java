/*
 * Turns a string that ends in a digit 1 to 4 into the same string without the digit, with one
 * occurrence of a base key (A, E, I, O, U or V) replaced by that key's variant for the tone.
 * getToneText(String) strips the digit and picks which key to replace. The private overload
 * splices the replacement in, and getToneValue looks it up in sMaps. Text without such a digit
 * comes back unchanged.
 */
package com.synevia.format.utils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ToneUtils {
    /**
     * Each base key is paired with four variants numbered 1 to 4; the static block links them in
     * sMaps.
     */
    private static final String A = "";
    private static final String A1 = "";
    private static final String A2 = "";
    private static final String A3 = "";
    private static final String A4 = "";

    private static final String O = "";
    private static final String O1 = "";
    private static final String O2 = "";
    private static final String O3 = "";
    private static final String O4 = "";

    private static final String E = "";
    private static final String E1 = "";
    private static final String E2 = "";
    private static final String E3 = "";
    private static final String E4 = "";

    private static final String I = "";
    private static final String I1 = "";
    private static final String I2 = "";
    private static final String I3 = "";
    private static final String I4 = "";

    private static final String U = "";
    private static final String U1 = "";
    private static final String U2 = "";
    private static final String U3 = "";
    private static final String U4 = "";

    private static final String V = "";
    private static final String V1 = "";
    private static final String V2 = "";
    private static final String V3 = "";
    private static final String V4 = "";
    /**
     * Tested with find() on the last single char only, so it matches just when that char is one of
     * 1 to 4.
     */
    private static final Pattern NUMBER_SUFFIX = Pattern.compile("[1-4]");

    /**
     * Outer key is a base string. Inner key is tone minus one, so 0 to 3. Example: tone 3 on A
     * looks up inner key 2 and yields A3.
     */
    private static final HashMap<String, HashMap<Integer, String>> sMaps;
    static {
        // Six entries, one per base key.
        sMaps = new HashMap<>(6);

        HashMap<Integer, String> vowA = new HashMap<>(4);
        vowA.put(0, A1);
        vowA.put(1, A2);
        vowA.put(2, A3);
        vowA.put(3, A4);
        sMaps.put(A, vowA);

        HashMap<Integer, String> vowE = new HashMap<>(4);
        vowE.put(0, E1);
        vowE.put(1, E2);
        vowE.put(2, E3);
        vowE.put(3, E4);
        sMaps.put(E, vowE);

        HashMap<Integer, String> vowI = new HashMap<>(4);
        vowI.put(0, I1);
        vowI.put(1, I2);
        vowI.put(2, I3);
        vowI.put(3, I4);
        sMaps.put(I, vowI);

        HashMap<Integer, String> vowO = new HashMap<>(4);
        vowO.put(0, O1);
        vowO.put(1, O2);
        vowO.put(2, O3);
        vowO.put(3, O4);
        sMaps.put(O, vowO);

        HashMap<Integer, String> vowU = new HashMap<>(4);
        vowU.put(0, U1);
        vowU.put(1, U2);
        vowU.put(2, U3);
        vowU.put(3, U4);
        sMaps.put(U, vowU);

        HashMap<Integer, String> vowV = new HashMap<>(4);
        vowV.put(0, V1);
        vowV.put(1, V2);
        vowV.put(2, V3);
        vowV.put(3, V4);
        sMaps.put(V, vowV);
    }

    /**
     * 将带数字问为带声调字
     * @param text 目标字串
     * @return 带声调字形
     */
    public static String getToneText(String text) {
        // Null or empty input gives "".
        if (text == null || text.length() == 0) {
            return "";
        }
        String lastCode = text.substring(text.length() - 1);
        if (NUMBER_SUFFIX.matcher(lastCode).find()) {
            // parseInt cannot fail here because the char already matched [1-4].
            int tone = Integer.parseInt(lastCode);
            // When a key is found, the result is built from pure, so the digit never reaches the
            // output.
            String pure = text.substring(0, text.length() - 1);
            // Fixed priority: any A beats E and I, and E beats I, each at its first occurrence.
            int idx = pure.indexOf(A);
            if (idx > -1) {
                return getToneText(pure, A, idx, tone);
            }
            idx = pure.indexOf(E);
            if (idx > -1) {
                return getToneText(pure, E, idx, tone);
            }
            idx = pure.indexOf(I);
            if (idx > -1) {
                return getToneText(pure, I, idx, tone);
            }
            int oIdx = pure.indexOf(O);
            int uIdx = pure.indexOf(U);
            if (oIdx != -1 && uIdx == -1) {
                return getToneText(pure, O, oIdx, tone);
            } else if (oIdx == -1 && uIdx != -1) {
                return getToneText(pure, U, uIdx, tone);
            } else if (oIdx != -1){
                if (oIdx > uIdx) {
                    return getToneText(pure, O, oIdx, tone);
                } else {
                    return getToneText(pure, U, uIdx, tone);
                }
            }
            // V is tried only when none of the other keys occur.
            idx = pure.indexOf(V);
            if (idx > -1) {
                return getToneText(pure, V, idx, tone);
            }
        } else {
            return text;
        }
        // There was a tone digit but no key was found, so the original text is returned with its
        // digit.
        return text;
    }

    /**
     * Keeps text before index and text after index + 1, so exactly one char at index is replaced
     * by the variant.
     */
    private static String getToneText(String text, String charAt, int index, int tone) {
        StringBuilder builder = new StringBuilder();
        builder.append(text.substring(0, index));
        builder.append(getToneValue(charAt, tone));
        builder.append(text.substring(index + 1));
        return builder.toString();
    }

    private static String getToneValue(String key, int tone) {
        // Maps tone 1..4 to inner keys 0..3.
        return sMaps.get(key).get(tone - 1);
    }

}
