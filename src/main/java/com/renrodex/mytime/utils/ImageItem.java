package com.renrodex.mytime.utils;

/**
 * One picture of an album (ImageBucket.imageList). No code reads its members yet.
 */
public class ImageItem {
}
