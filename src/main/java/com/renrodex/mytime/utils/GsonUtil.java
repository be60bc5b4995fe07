/*
 * Lazily creates one shared Gson; synchronization keeps concurrent first calls from building two
 * instances.
 */
package com.renrodex.mytime.utils;

import com.google.gson.Gson;

/**
 * Gson工具类
 */
public class GsonUtil {

    private static Gson mgson;

    public static synchronized Gson getInstance() {
        if (mgson == null) {
            mgson = new Gson();
        }
        return mgson;

    }

}
