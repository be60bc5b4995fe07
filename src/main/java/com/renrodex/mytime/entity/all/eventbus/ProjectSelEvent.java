/*
 * Wraps a map from string keys to lists of ProjectItem. The constructor and setData store the
 * given map itself, and getData returns it uncopied, so sender and receiver share one map.
 */
package com.renrodex.mytime.entity.all.eventbus;

import com.renrodex.mytime.entity.all.shop.ProjectItem;

import java.util.HashMap;
import java.util.List;

/**
 * 功能：项目
 */

public class ProjectSelEvent {

    public HashMap<String, List<ProjectItem>> getData() {
        return data;
    }

    public ProjectSelEvent(HashMap<String, List<ProjectItem>> data) {
        this.data = data;
    }

    private HashMap<String, List<ProjectItem>> data;

    public void setData(HashMap<String, List<ProjectItem>> data) {
        this.data = data;
    }
}
