package com.velraria.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Keeps one id in SharedPreferences and copies it to a hidden file under external Android/.
 */
public class DeviceIdManager {
    public static MidProvider provider = null;

    public static String getMid(Context ctx) {
        // The class lock stops two callers from each making and storing a different new id.
        synchronized (DeviceIdManager.class) {
            // A provider, when one is set, replaces the built-in lookup completely.
            return provider != null ? provider.getMid(ctx) : resolveMid(ctx);
        }
    }

    private static String resolveMid(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("mid", Context.MODE_PRIVATE);
        String v = prefs.getString("mid", "");
        // Prefs are empty: the file copy is used, or else a new id is made. commit writes
        // synchronously, so the id is stored before it is returned.
        if (TextUtils.isEmpty(v)) {
            v = readStoredMid(ctx);
            if (TextUtils.isEmpty(v)) {
                v = generateMid();
            }
            // The file is not written here; the next call sees the mismatch and writes it.
            prefs.edit().putString("mid", v).commit();
        } else if (!v.equals(readStoredMid(ctx))) {
            saveMidToFile(ctx, v);
        }
        return v;
    }

    private static String readStoredMid(Context ctx) {
        String v = null;
        try {
            if (isExternalMounted()) {
                String extDir = getExternalStorageDir() + "/Android/";
                String fileName = "." + ctx.getPackageName() + ".dat";
                v = readFile(extDir + fileName);
            }
        } catch (Exception e) {
        }
        return v;
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * yyMMddHHmmssSSS gives 15 digits and the random part 10000–99999 adds 5 more, 20 digits in
     * all.
     */
    private static String generateMid() {
        String v = "";
        Random r = new Random();
        v += 10000 + r.nextInt(90000);
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US);
        v = df.format(new Date()) + v;
        return v;
    }

    private static String readFile(String path) {
        // Any failure returns "", which callers treat as no stored id.
        String v = "";
        try {
            FileInputStream inputStream = new FileInputStream(path);
            int len = inputStream.available();
            byte[] b = new byte[len];
            inputStream.read(b);
            v = new String(b, "UTF-8");
            inputStream.close();
        } catch (Exception e) {

        }
        return v;
    }

    private static void writeFile(String path, String v) {
        File file = new File(path);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(v.getBytes());
        } catch (Exception e) {

        }
    }

    private static void saveMidToFile(Context ctx, String mid) {
        try {
            if (isExternalMounted()) {
                String extDir = getExternalStorageDir() + "/Android/";
                String fileName = "." + ctx.getPackageName() + ".dat";
                writeFile(extDir + fileName, mid);
            }
        } catch (Exception e) {
        }
    }
}
