package com.renrodex.mytime.entity.all;

import com.renrodex.mytime.entity.all.shop.ProjectItem;

import java.util.List;

/**
 * A named group of project items (one category, or the combos), built locally.
 */
public class ProjectGen {

    private String name;
    private List<ProjectItem> projectItem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProjectItem> getProjectItem() {
        return projectItem;
    }

    public void setProjectItem(List<ProjectItem> projectItem) {
        this.projectItem = projectItem;
    }
}
