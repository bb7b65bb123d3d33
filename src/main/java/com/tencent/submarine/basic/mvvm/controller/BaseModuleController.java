package com.tencent.submarine.basic.mvvm.controller;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A module of a feed page: its data and the sections parsed from it.
 */
public abstract class BaseModuleController<DATA> {
    private final AdapterContext mAdapterContext;
    private final String mId;
    private final DATA mData;
    private final SectionList mSections = new SectionList();

    /** The sections of a module (a class of its own, so that a raw module's sections keep their type). */
    public static class SectionList extends ArrayList<BaseSectionController> {
    }

    public BaseModuleController(AdapterContext adapterContext, String id, DATA data) {
        mAdapterContext = adapterContext;
        mId = id;
        mData = data;
        List<BaseSectionController> sections = parse(data);
        if (sections != null) {
            mSections.addAll(sections);
        }
    }

    protected abstract List<BaseSectionController> parse(DATA data);

    public abstract <T> T getExtraData(int dataKey, Class<T> clazz);

    public abstract Map<String, String> getReportDict();

    public AdapterContext getAdapterContext() {
        return mAdapterContext;
    }

    public String getId() {
        return mId;
    }

    public DATA getData() {
        return mData;
    }

    public SectionList getAllSections() {
        return mSections;
    }

    public BaseSectionController getSectionController(String sectionId) {
        for (BaseSectionController section : mSections) {
            if (sectionId != null && sectionId.equals(section.getSectionId())) {
                return section;
            }
        }
        return null;
    }
}
