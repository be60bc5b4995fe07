/*
 * Two mutable static values shared across the app: a count and an activity list.
 */
package com.renrodex.mytime.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    public static int num = 9;
    public static List<Activity> activityList = new ArrayList<Activity>();
}
