/*
 * Base for section controllers whose data is a protobuf Section. Section id, report dictionary and
 * typed extras are read directly from the held Section. On updateData, the new extras and block
 * list are merged into that Section. The new BlockList is then handed to the subclass through
 * updateBlockList, which decides how its cells change.
 */
package com.tencent.submarine.business.mvvm.controller.section;

import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;

import java.util.Map;

/**
 * Section Model层。
 */
public abstract class BasePBSectionController<SectionType, LayoutType>
        extends BaseSectionController<SectionType, LayoutType, Section> {

    public static final String TAG = "BasePBSectionController";

    public BasePBSectionController(BaseModuleController moduleController, SectionType sectionType,
                                   LayoutType sectionLayoutType, Section section) {
        super(moduleController, sectionType, sectionLayoutType, section);
    }

    @Override
    public <T> T getExtraData(int dataKey, Class<T> clazz) {
        // Same lookup as at module level: a missing ExtraData, map or key yields null, otherwise
        // the Any is decoded into clazz.
        ExtraData extra_any_data = getData().extra_any_data;
        if (extra_any_data != null) {
            Map<Integer, Any> anyMap = extra_any_data.data;
            if (anyMap != null) {
                Any value = anyMap.get(dataKey);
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

    @Override
    public String getSectionId() {
        return getData().section_id;
    }

    @Override
    public Section getData() {
        // Narrows the base data to Section; the constructor and updateData only ever store a
        // Section.
        return (Section) super.getData();
    }

    /**
     * 更新数据（一般更新BlockList里的元素）
     *
     * @param section 带新数据的Section。
     */
    @Override
    public void updateData(Section section) {
        // Starts from a copy of the current Section, so fields the update does not carry, such as
        // section_id and report_dict, keep their old values.
        Section.Builder builder = mData.newBuilder();
        ExtraData extra_any_data = section.extra_any_data;
        // Extras are replaced only when the update has a non-null data map, otherwise the old
        // extras stay; the block list, by contrast, is always overwritten.
        if (extra_any_data != null && extra_any_data.data != null) {
            builder.extra_any_data(extra_any_data);
        }
        builder.block_list(section.block_list);
        // mData is rebuilt before updateBlockList runs, so a subclass that reads getData() during
        // its update already sees the new block list.
        mData = builder.build();
        updateBlockList(section.block_list);
    }

    // 子类处理更新
    public abstract void updateBlockList(BlockList newBlockList);
}
