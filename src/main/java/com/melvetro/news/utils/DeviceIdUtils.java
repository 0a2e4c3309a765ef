/*
 * Produces a 15-digit, IMEI-shaped device identifier and keeps it in private shared preferences,
 * so later calls return the same value. On first use it finds a two-letter country from the SIM,
 * the network or the locale. It maps that country to a calling-code prefix, pads random digits
 * around it to 14 digits and appends a Luhn check digit. Any exception along the way gives the
 * fixed all-nines value instead, and that value is not stored.
 */
package com.melvetro.news.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

public class DeviceIdUtils {
    /**
     * Set at the start of every getImei call; getPref and putPref read it, so they only work after
     * getImei has assigned it.
     */
    private static SharedPreferences prefs;

    public static String getImei(Context context) {
        String imei;
        try {
            prefs = context.getSharedPreferences("productimei", Context.MODE_PRIVATE);
            // An empty result means nothing was stored yet; a stored value is returned unchanged
            // without regenerating.
            imei = getPref("proImei");
            if (TextUtils.isEmpty(imei)) {
                Random r = new Random();
                StringBuilder sb = new StringBuilder();
                String contryCode = countryCallingCode(getCountryCode(context));
                int sbi = 0;
                // The random block is sized so that prefix plus block is always 6 digits: an empty
                // prefix gets nextInt(999999) padded with %06d. "86" gets nextInt(9999) padded
                // with %04d, and "880" gets nextInt(999) padded with %03d.
                if (TextUtils.isEmpty(contryCode)) {
                    sbi = r.nextInt(999999);
                } else {
                    int Cclength = contryCode.length();
                    if (Cclength == 2) {
                        sbi = r.nextInt(9999);
                    } else if (Cclength == 3) {
                        sbi = r.nextInt(999);
                    } else {
                        sbi = 999999;
                    }
                }

                // 随机部分补零到固定位数：国家码和第一段共6位，加"02"和6位随机数，共14位
                sb.append(contryCode).append(String.format(Locale.US, "%0" + (6 - contryCode.length()) + "d", sbi))
                        .append("02").append(String.format(Locale.US, "%06d", r.nextInt(999999)));
                // For example, "86" + "0042" + "02" + "123456" is 14 digits, and the check digit
                // makes 15.
                imei = appendLuhnCheckDigit(sb.toString());
                putPref("proImei", imei);
            }
        } catch (Exception e) {
            // Covers failures such as a null context, as well as runtime errors from the helpers.
            imei = "999999999999999";
        }
        return imei;
    }

    /**
     * Appends the Luhn check digit, with the rightmost input digit in the doubled position. The
     * input must have an even digit count, because each loop pass reads a pair. A non-digit
     * character ends in the all-nines fallback.
     */
    private static String appendLuhnCheckDigit(String in) {
        try {
            char[] src = in.toCharArray();
            int sd = 0;
            for (int i = 0; i < src.length; i++) {
                int i1 = Integer.parseInt(String.valueOf(src[i]));
                // The i += 1 inside the index moves to the odd position, and the loop's own i++
                // then skips to the next pair. A doubled digit of 10 or more contributes its digit
                // sum, for example 7*2=14 gives 5.
                int i2 = Integer.parseInt(String.valueOf(src[i += 1])) * 2;
                if (i2 < 10) sd += (i2 + i1);
                else sd += (i2 - 9 + i1);
            }
            int left = sd % 10;
            // The check digit brings the total to a multiple of ten; a sum of 47 leaves 7, so the
            // digit is 3, and a sum of 50 gives 0.
            if (left != 0) left = 10 - left;
            char[] to = new char[src.length + 1];
            System.arraycopy(src, 0, to, 0, src.length);
            to[to.length - 1] = (char) ('0' + left);
            return new String(to);
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        return "999999999999999";
    }

    /**
     * Maps an uppercase ISO country code to a 2- or 3-digit prefix. Any unlisted or empty code
     * gives "", and getImei then uses the 6-digit random block.
     */
    private static String countryCallingCode(String contryNo) {
        String contryCode = "";
        if (TextUtils.isEmpty(contryNo)) return contryCode;
        switch (contryNo) {
            case "CN":
                contryCode = "86";
                break;
            case "IN":
                contryCode = "91";
                break;
            case "ID":
                contryCode = "62";
                break;
            case "RU":
                contryCode = "07";
                break;
            case "TH":
                contryCode = "66";
                break;
            case "MX":
                contryCode = "52";
                break;
            case "PH":
                contryCode = "63";
                break;
            case "ES":
                contryCode = "34";
                break;
            case "VN":
                contryCode = "84";
                break;
            case "US":
                contryCode = "01";
                break;
            case "FR":
                contryCode = "33";
                break;
            case "BD":
                contryCode = "880";
                break;
            case "NG":
                contryCode = "234";
                break;
            case "UA":
                contryCode = "380";
                break;
            case "IT":
                contryCode = "39";
                break;
            case "CO":
                contryCode = "57";
                break;
            case "MM":
                contryCode = "95";
                break;
            case "BR":
                contryCode = "55";
                break;
            case "DE":
                contryCode = "49";
                break;
            case "GB":
                contryCode = "44";
                break;
            case "PK":
                contryCode = "92";
                break;
            default:
                contryCode = "";
                break;
        }
        return contryCode;
    }

    /**
     * Tries the SIM country first, then the network country when the phone is not CDMA. An ISO
     * value counts only if it has exactly two characters. Otherwise it falls through to the
     * configured locale's country, which may itself be empty.
     */
    private static String getCountryCode(Context context) {
        String CountryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //取得SIM卡识别出来的國別
            CountryCode = tm.getSimCountryIso();
            if (CountryCode != null && CountryCode.length() == 2) {
                //转成标准大写
                CountryCode = CountryCode.toUpperCase(Locale.US);
                return CountryCode;
            } else {
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    //取得網路識別出來的國別
                    CountryCode = tm.getNetworkCountryIso();
                    if (CountryCode != null && CountryCode.length() == 2) {
                        //转成标准大写
                        CountryCode = CountryCode.toUpperCase(Locale.US);
                        return CountryCode;
                    }
                }
            }
        } catch (Exception e) {
            // This early return also skips the locale fallback below.
            return "";
        }
        CountryCode = context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
        return CountryCode;
    }

    private static String getPref(String key) {
        return prefs.getString(key, "");
    }

    private static void putPref(String key, String param) {
        prefs.edit().putString(key, param).apply();
    }

}
