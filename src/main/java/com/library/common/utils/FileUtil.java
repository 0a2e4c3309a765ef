package com.library.common.utils;

import com.library.common.ContextHolder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * 应用外部存储下的 download 目录
     */
    public static String getDownloadDir() {
        return ContextHolder.getInstance().getContext().getExternalFilesDir("download").getAbsolutePath();
    }

    public static void copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件的MD5，出错时返回null
     */
    public static String getFileChecksum(String path) {
        MessageDigest md5 = HashUtil.md5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                md5.update(buffer, 0, read);
            }
            return HashUtil.hex(md5.digest());
        } catch (IOException e) {
            return null;
        }
    }
}
