/*
 * Groups the images of one folder: its name, its image list and a count.
 */
package com.renrodex.mytime.utils;

import java.util.List;

/**
 * 图片目录实体类
 *
 */
public class ImageBucket {
    /**
     * Starts at 0, and this class does not keep it in step with imageList's size.
     */
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
