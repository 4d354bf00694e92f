/*
 * Derives a compact device identifier by joining the raw identifiers and the root and VM flags
 * into one dash-separated string, appending check characters and Base64-encoding the result.
 * Android ID, IMEI and MAC each get a status character: "A" when the value fails its format check,
 * "B" when it is the known placeholder, and otherwise a weighted checksum letter. A final checksum
 * over the whole string goes last. The output depends only on the inputs, so the same device
 * values always give the same id.
 */
package info_get;

import android.util.Base64;

public class DeviceID {
    /**
     * Per-position weights for the checksums; an input longer than its weight array throws inside
     * the loop, and the caught error yields 'A'.
     */
    private static int[] macWeights = new int[]{1, 8, 5, 1, 1, 8, 9, 7, 2, 1, 6, 9};
    private static int[] imeiWeights = new int[]{3, 4, 2, 4, 10, 1, 9, 9, 1, 0, 7, 2, 1, 4, 2, 9, 12, 10, 5, 6, 1, 10, 9, 2};
    private static int[] androidIdWeights = new int[]{1, 5, 5, 1, 9, 1, 2, 2, 1, 3, 1, 3, 3, 9, 6, 9, 7};
    /**
     * Per-position weights for vertifyAll, 87 entries long; each character's code is used as the
     * weight.
     */
    private static char[] alls = "BulbasaurCharmanderSquirtleChikoritaCyndaquilTotodileTreeckoMudkipTurtwigChimcharPiplup".toCharArray();

    /**
     * Before encoding, the string has the form ANDROIDID-IMEI-MAC-SERIAL- followed by R, V, x, y,
     * z and c. R is T, F or U for root, V is U, T or F for the VM score, x, y and z are the
     * Android ID, IMEI and MAC status characters, and c is the overall checksum.
     */
    public static String caculateDeviceid(String androidId, String localMac, String imei, String serial, String isRoot, int isVM) {
        String mMacVertify = "A";
        String kAndroidIdVertify = "A";
        String kImeiVertify = "A";
        // Dashes from getMacAddress are removed and letters upper-cased, so the checks below see a
        // form such as AABBCCDDEEFF.
        String tmpLocalMac = localMac.replace("-", "").toUpperCase();
        if(!isValidM(tmpLocalMac)) {
            mMacVertify = "A";
        } else if(isDefaultMac(tmpLocalMac)) {
            mMacVertify = "B";
        } else {
            mMacVertify = "" + vertifyM(tmpLocalMac);
        }

        String tmpAndroidId = androidId.toUpperCase();
        if(!isValidA(tmpAndroidId)) {
            kAndroidIdVertify = "A";
        } else if(isDefaultAndroidId(tmpAndroidId)) {
            kAndroidIdVertify = "B";
        } else {
            kAndroidIdVertify = "" + vertifyA(tmpAndroidId);
        }

        String tmpImei = imei.toUpperCase();
        if(!isValidI(tmpImei)) {
            kImeiVertify = "A";
        } else if(isDefaultImei(tmpImei)) {
            kImeiVertify = "B";
        } else {
            kImeiVertify = "" + vertifyI(tmpImei);
        }

        String debugiInfo = tmpAndroidId + "-" + tmpImei + "-" + tmpLocalMac + "-" + serial.toUpperCase() + "-";
        // Any root value other than exactly "true" or "false", such as "unknown", becomes "U".
        debugiInfo = debugiInfo + (isRoot.equals("true")?"T":(isRoot.equals("false")?"F":"U"));
        String vvm = "";
        // 99, the fallback when the VM check fails, lands here as "U".
        if(isVM > 10) {
            vvm = "U";
        } else if(isVM > 8) {
            vvm = "T";
        } else {
            vvm = "F";
        }

        debugiInfo = debugiInfo + vvm;
        debugiInfo = debugiInfo + kAndroidIdVertify + kImeiVertify + mMacVertify;
        // vertifyAll removes the dashes itself, so the checksum covers only the characters,
        // including the three status letters just appended.
        debugiInfo = debugiInfo + vertifyAll(debugiInfo);

        // Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline.
        return new String(Base64.encode(debugiInfo.getBytes(), 0));
    }

    /**
     * True only for exactly 16 hex digits (0-9, A-F or a-f).
     */
    private static boolean isValidA(String androidId) {
        if(androidId.length() == 16) {
            char[] chars = androidId.toCharArray();
            int count = chars.length;

            for(int i = 0; i < count; ++i) {
                char ch = chars[i];
                if(ch < 48 || ch > 57 && ch < 65 || ch > 70 && ch < 97 || ch > 102) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    private static boolean isDefaultAndroidId(String androidId) {
        if(androidId.equals("0000000000000000")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isValidM(String mac) {
        mac.length();
        mac = mac.replace("-", "");
        if(mac.length() == 12) {
            char[] chars = mac.toCharArray();
            int count = chars.length;

            for(int i = 0; i < count; ++i) {
                char ch = chars[i];
                if(ch < 48 || ch > 57 && ch < 65 || ch > 70 && ch < 97 || ch > 102) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    private static boolean isDefaultMac(String mac) {
        return mac.replace("-", "").equals("020000000000");
    }

    /**
     * Accepts 15 or more decimal digits, with no upper bound checked here.
     */
    private static boolean isValidI(String imei) {
        if(imei.length() >= 15) {
            char[] chars = imei.toCharArray();
            int count = chars.length;

            for(int i = 0; i < count; ++i) {
                char ch = chars[i];
                if(ch < 48 || ch > 57) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    private static boolean isDefaultImei(String imei) {
        return imei.equals("000000000000000");
    }

    /**
     * Folds a weighted sum of character codes into 'C'..'Y' as sum % 23 + 67. For example, a sum
     * of 100 gives 100 % 23 = 8, then 75, which is 'K'. If the loop throws, 'A' is returned, the
     * same as the invalid marker.
     */
    private static char vertifyA(String androidId) {
        char calcID = 65;

        try {
            int sum = 0;

            for(int i = 0; i < androidId.length(); ++i) {
                sum += androidId.toCharArray()[i] * androidIdWeights[i];
            }

            calcID = (char)(sum % 23 + 67);
            return calcID;
        } catch (Throwable e) {
            return calcID;
        }
    }

    /**
     * Same fold with imeiWeights; an IMEI longer than 24 digits runs past the weights and returns
     * 'A'.
     */
    private static char vertifyI(String imei) {
        char cSum = 65;

        try {
            int sum = 0;

            for(int i = 0; i < imei.length(); ++i) {
                sum += imei.toCharArray()[i] * imeiWeights[i];
            }

            cSum = (char)(sum % 23 + 67);
            return cSum;
        } catch (Throwable e) {
            return cSum;
        }
    }

    /**
     * Same fold with macWeights over the 12 hex characters.
     */
    private static char vertifyM(String mac) {
        char calcID = 65;

        try {
            mac = mac.replace("-", "");
            int sum = 0;

            for(int i = 0; i < mac.length(); ++i) {
                sum += mac.toCharArray()[i] * macWeights[i];
            }

            calcID = (char)(sum % 23 + 67);
            return calcID;
        } catch (Throwable e) {
            return calcID;
        }
    }

    /**
     * Same fold with the alls characters as weights; input longer than 87 characters after dash
     * removal returns 'A'.
     */
    private static char vertifyAll(String deviceInfo) {
        char aid = 65;

        try {
            deviceInfo = deviceInfo.replace("-", "");
            int sum = 0;

            for(int i = 0; i < deviceInfo.length(); ++i) {
                sum += deviceInfo.toCharArray()[i] * alls[i];
            }

            aid = (char)(sum % 23 + 67);
            return aid;
        } catch (Throwable e) {
            return aid;
        }
    }
}
