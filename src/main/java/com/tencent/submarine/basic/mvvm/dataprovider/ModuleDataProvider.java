/*
 * Keeps the page's modules in order and, after every change, flattens their sections into
 * SectionDataProvider's section list, which rebuilds the adapter's items. setModules replaces the
 * list, appendModules adds at the end, and offerFirstModules adds before the first module. A null
 * list adds nothing but still triggers the rebuild.
 */
package com.tencent.submarine.basic.mvvm.dataprovider;

import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules of a feed page; the adapter's items are the cells of their sections.
 */
public class ModuleDataProvider extends SectionDataProvider {
    private final List<BaseModuleController> mModules = new ArrayList<>();

    public void setModules(List<BaseModuleController> modules) {
        mModules.clear();
        if (modules != null) {
            mModules.addAll(modules);
        }
        updateModules();
    }

    public void appendModules(List<BaseModuleController> modules) {
        if (modules != null) {
            mModules.addAll(modules);
        }
        updateModules();
    }

    public void offerFirstModules(List<BaseModuleController> modules) {
        if (modules != null) {
            mModules.addAll(0, modules);
        }
        updateModules();
    }

    public List<BaseModuleController> getModules() {
        return mModules;
    }

    public int getModulesCount() {
        return mModules.size();
    }

    private void updateModules() {
        // Sections are gathered in module order, so all of module A's sections, and their cells,
        // come before module B's.
        List<BaseSectionController> sections = new ArrayList<>();
        for (BaseModuleController module : mModules) {
            sections.addAll(module.getAllSections());
        }
        setSections(sections);
    }
}
