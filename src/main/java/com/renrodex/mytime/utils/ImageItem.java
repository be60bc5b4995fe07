package com.renrodex.mytime.utils;

/**
 * One picture of an album (ImageBucket.imageList). Nothing reads one, so it has no members.
 */
public class ImageItem {
}
