/*
 * Loads images into ImageViews through the shared Universal Image Loader instance and writes
 * bitmaps to JPEG files on external storage. Relative image paths are joined to a fixed server
 * base address before loading.
 */
package com.renrodex.mytime.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renrodex.mytime.utils.photo.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    static Bitmap bitmap = null;

    /**
     * 显示图片
     *
     * @param imageView
     * @param Url
     */
    public static void displayImage(ImageView imageView, String Url) {
        // A null path leaves the ImageView untouched; surrounding spaces are trimmed before the
        // base address is put in front.
        if (Url != null) {
            //拼装图片地址带参替换   
            ImageLoader.getInstance().displayImage("http://interface.example:8082/mytime/" + Url.trim(), imageView);
        }
    }

    /**
     * When hasPath is true, Url is already a full address and is loaded as given; when it is
     * false, this behaves like the two-argument overload.
     */
    public static void displayImage(ImageView imageView, String Url, boolean hasPath) {

        if (Url != null) {
            //拼装图片地址带参替换
            if (hasPath) {
                ImageLoader.getInstance().displayImage(Url.trim(), imageView);
            } else {
                ImageLoader.getInstance().displayImage("http://interface.example:8082/mytime/" + Url.trim(), imageView);
            }
        }
    }

    public static void displayFromDrawable(int resId, ImageView imageView) {
        ImageLoader.getInstance().displayImage("drawable://" + resId, imageView);
    }

    /**
     * 将图片写到磁盘上，失败时返回null
     */
    public static File writeImage(Bitmap bitmap) {
        // The target file sits in a fixed directory and is named by FileUtils.createFile.
        File file = FileUtil.createFile("/sdcard/MytimeImg", FileUtils.createFile(UIUtils.getContext(), 2));
        try {

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.toast("文件存储出错，请重新");
        }
        return null;
    }


}
