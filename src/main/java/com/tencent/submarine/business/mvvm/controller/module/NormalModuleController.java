/*
 * Turns a protobuf Module into section controllers for the MVVM adapter. parse walks
 * module.sections in order and keeps each non-null controller that FeedsParser.parseSection
 * returns. The class also decodes per-module extras keyed by integer from extra_any_data and
 * exposes the module's report_dict. updateSection lets callers push new data into an existing
 * section controller, found by its id, without rebuilding the module.
 */
package com.tencent.submarine.business.mvvm.controller.module;

import android.text.TextUtils;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.Module;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.IEmptyAbleModule;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 常规Module。
 */
public class NormalModuleController extends BaseModuleController<Module> implements IEmptyAbleModule {
    public NormalModuleController(AdapterContext adapterContext, Module module) {
        // A null module id becomes the empty string, so the base class never gets null as the id;
        // module itself must be non-null because its id is read here.
        super(adapterContext, module.id != null ? module.id : "", module);
    }

    @Override
    protected List<BaseSectionController> parse(Module module) {
        List<BaseSectionController> result = new ArrayList<>();
        BaseSectionController sectionController;
        // Sections that FeedsParser cannot map come back null and are skipped, so the result can
        // be shorter than module.sections; an empty sections list gives an empty result.
        for (Section section : module.sections) {
            sectionController = FeedsParser.parseSection(this, section, getAdapterContext());
            if (sectionController != null) {
                result.add(sectionController);
            }
        }
        return result;
    }

    @Override
    public <T> T getExtraData(int dataKey, Class<T> clazz) {
        // The ExtraData, its map or the entry for dataKey may each be absent; any missing level
        // returns null instead of throwing, and a found Any is decoded into clazz by PBParseUtils.
        ExtraData extra_any_data = getData().extra_any_data;
        if (extra_any_data != null) {
            Map<Integer, Any> data = extra_any_data.data;
            if (data != null) {
                Any value = data.get(dataKey);
                if (value != null) {
                    return PBParseUtils.parseData(clazz, value);
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, String> getReportDict() {
        return getData().report_dict;
    }

    public void updateSection(String sectionId, Section section) {
        // Empty ids and null sections are ignored, and an id that matches no controller is a
        // silent no-op.
        if (TextUtils.isEmpty(sectionId) || section == null) {
            return;
        }
        BaseSectionController sectionController = getSectionController(sectionId);
        if (sectionController != null) {
            sectionController.updateData(section);
        }
    }
}
