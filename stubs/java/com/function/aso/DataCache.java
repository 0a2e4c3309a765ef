/*
 * Stand-in for com.function.aso.DataCache, an outside key/value cache library that no registry serves.
 * A small working replacement written from its callers (ScaleManager, GPManager, ReportCache): an expiring key/value
 * file cache, one directory per cache name under the app's cache dir and one file per key holding the
 * expiry time and the value.
 */
package com.function.aso;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DataCache {
    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
    }

    public static DataCache get(Context context, String name) {
        return new DataCache(new File(context.getCacheDir(), "DataCache_" + name));
    }

    /** The value, or null when missing, expired or not a String. */
    public String getString(String key) {
        Object value = getObject(key);
        return value instanceof String ? (String) value : null;
    }

    /** The value, or null when missing or expired. */
    public synchronized Object getObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            if (System.currentTimeMillis() < in.readLong()) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        file.delete();
        return null;
    }

    public void put(String key, String value, int seconds) {
        put(key, (Serializable) value, seconds);
    }

    public synchronized void put(String key, Serializable value, int seconds) {
        dir.mkdirs();
        try {
            // written aside, then renamed: a reader (another instance, another thread) never sees half a file
            File temp = File.createTempFile("put", null, dir);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
                out.writeLong(System.currentTimeMillis() + seconds * 1000L);
                out.writeObject(value);
            }
            temp.renameTo(fileOf(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File fileOf(String key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
