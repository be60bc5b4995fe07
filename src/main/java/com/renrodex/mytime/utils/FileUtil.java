/*
 * Two groups of file helpers. createFile builds a path on storage and makes its folders, while
 * read, write and delete work on UTF-8 text files in the app's private file folder. There, a
 * failure is printed and turned into an empty or missing result rather than thrown.
 */
package com.renrodex.mytime.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类：存储卡上的图片文件，以及应用私有目录中的文本文件
 */
public class FileUtil {

    /**
     * Returns dirPath/fileName after creating the folder. "/sdcard" is the device's external
     * storage.
     */
    public static File createFile(String dirPath, String fileName) {
        if (dirPath.startsWith("/sdcard")) {
            // Example: "/sdcard/mytime/img" becomes the external storage path followed by
            // "/mytime/img". Other paths are used unchanged.
            dirPath = Environment.getExternalStorageDirectory().getPath() + dirPath.substring("/sdcard".length());
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // Only the folders are made here; the file itself is not created.
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * The text of a private file, "" when it does not exist.
     */
    public static String read(Context context, String name) {
        InputStream in = null;
        try {
            in = context.openFileInput(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // All bytes are collected before decoding, so a multi-byte character split across two
            // 1024-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the whole content of a private file.
     */
    public static void write(Context context, String name, String content) {
        OutputStream out = null;
        try {
            // MODE_PRIVATE truncates an existing file instead of appending to it.
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static void delete(Context context, String name) {
        context.deleteFile(name);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
