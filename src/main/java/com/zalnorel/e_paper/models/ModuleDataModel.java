/*
 * Mutable holder that pairs a module name with a list of ModuleItemModel entries. It can be filled
 * by the two-argument constructor or by setters after the empty one. The getter and setter pass
 * the list reference through unchanged, so the caller and the model share one list.
 */
package com.zalnorel.e_paper.models;

import java.util.ArrayList;

public class ModuleDataModel {
    private String moduleName;
    private ArrayList<ModuleItemModel> moduleItems;

    public ModuleDataModel() {}

    public ModuleDataModel(String moduleName, ArrayList<ModuleItemModel> moduleItems) {
        this.moduleName = moduleName;
        this.moduleItems = moduleItems;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public ArrayList<ModuleItemModel> getModuleItems() {
        return moduleItems;
    }

    public void setModuleItems(ArrayList<ModuleItemModel> moduleItems) {
        this.moduleItems = moduleItems;
    }
}
