/*
 * Plain mutable holder with no logic. GetModules in ModulesActivity fills all three fields from
 * the inner Key and the two-element Value array, and each stays null until set.
 */
package com.zalnorel.e_paper.models;

/**
 * One edition card: the module name it belongs to, its date and its relative thumbnail path.
 */
public class ModuleItemModel {
    private String moduleValue;
    private String date;
    private String thumbUrl;

    public String getModuleValue() {
        return moduleValue;
    }

    public void setModuleValue(String moduleValue) {
        this.moduleValue = moduleValue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
