/*
 * Expands one list node into one child node per element of the array bound by its vl:for flow
 * statement. Each child's template is picked from the node info's cell children by the element's
 * switch field. performExpandNodeTree reads the templates, evaluates the array, and creates and
 * expands the children; every other lifecycle phase runs on this node first and then on each child
 * in list order. Later array changes add or remove children in place for ADD and REMOVE and
 * rebuild all children for any other change. Position i in mCellTypeList and in mChildNodeList
 * describe the same element.
 */
package com.tencent.vectorlayout.core.node.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.vectorlayout.core.node.IVLNode;
import com.tencent.vectorlayout.core.node.input.IVLCardNodeInfo;
import com.tencent.vectorlayout.core.page.VLContext;
import com.tencent.vectorlayout.core.widget.VLScalableWidget;
import com.tencent.vectorlayout.data.data.VLDataChangeInfo;
import com.tencent.vectorlayout.data.keypath.VLForContext;
import com.tencent.vectorlayout.data.keypath.VLForInfo;
import com.tencent.vectorlayout.data.keypath.VLKeyPath;
import com.tencent.vectorlayout.data.property.VLForPropertyValue;
import com.tencent.vectorlayout.data.property.VLPropertyValue;
import com.tencent.vectorlayout.data.reactivity.VLJSONArray;
import com.tencent.vectorlayout.vnutil.tool.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class VLScalableNode extends VLRenderNode {
    private static final String TAG = "VLReusableNode";
    /**
     * Shared by all instances and only ever incremented, so generated names for cells without
     * vl:case do not repeat within the process, e.g. runtime_def_1, then runtime_def_2.
     */
    private static int sRuntimeCellTypeName = 0;

    @NonNull
    protected final InnerArrayList<IVLNode> mChildNodeList = new InnerArrayList<>();
    @NonNull
    protected final InnerArrayList<String> mCellTypeList = new InnerArrayList<>();
    /**
     * Case names of the cell templates in node-info order, with duplicates kept;
     * mDefaultTemplateTypeIndex indexes this list.
     */
    protected final List<String> mTemplateTypes = new ArrayList<>();
    @NonNull
    protected final Map<String, IVLCardNodeInfo> mTemplateInfoMap = new HashMap<>();
    @NonNull
    protected final VLForContext mForContextTemplate;

    protected VLForInfo mForInfo;
    protected String mCellTypeKey;
    protected int mDefaultTemplateTypeIndex;

    /**
     * Evaluates the vl:for expression; it stays null when performExpandNodeTree finds no flow
     * statements.
     */
    private VLForPropertyValue mForPropertyValue;
    /**
     * Set while performExpandNodeTree builds the list, so change notifications fired then are
     * ignored.
     */
    private boolean mExpandingNodeTree;

    public VLScalableNode(@NonNull VLContext vlContext,
                          @NonNull VLForContext forContext,
                          IVLCardNodeInfo vlCardNodeInfo,
                          IVLNode parent) {
        super(vlContext, forContext, vlCardNodeInfo, parent);
        mForContextTemplate = forContext.shallowCopy();
    }

    /**
     * Creates count children starting at startIndex, whose entries must already be in
     * mCellTypeList. On each new child it runs only the phases that shouldHandleProgress reports
     * for flags 1, 2, 4 and 16, in that order: expand node tree, calculate expressions, expand
     * widget tree at position i, and apply properties.
     */
    private void appendChildNodes(int startIndex, int count) {
        String itemType;
        IVLNode childrenNode;
        for (int i = startIndex; i < startIndex + count; i++) {
            itemType = getItemTypeByPosition(i);
            childrenNode = onCreateChildrenNode(mVLContext,
                    mForContextTemplate.shallowCopy().push(mForInfo.deepCopy()),
                    mTemplateInfoMap.get(itemType), this);
            // Sets the loop index to the child's position, e.g. 2 for the third element, using the
            // setter that does not notify.
            childrenNode.getVLForContext().getTopForInfo().setCurIndexWithOutNotify(i);
            // Inserted at i, shifting later children right; the ADD path reindexes them
            // afterwards.
            mChildNodeList.add(i, childrenNode);
            if (shouldHandleProgress(1)) {
                childrenNode.performExpandNodeTree();
            }
            if (shouldHandleProgress(2)) {
                childrenNode.performCalculateNodeTreeExpression();
            }
            if (shouldHandleProgress(4)) {
                // Unlike performExpandWidgetTree, which passes -1, this inserts the widget at the
                // element's position.
                childrenNode.performExpandWidgetTree(i);
            }
            if (shouldHandleProgress(16)) {
                childrenNode.performApplyPropertyToWidgetTree();
            }
        }
    }

    /**
     * Queries only the added range. For example, an ADD of 3 that returns 2 values gets one null,
     * and one whose query returns no list gets three; a null type uses the default template.
     */
    private void appendValues(VLKeyPath keyPath, int curIndex, int deltaCount) {
        final List<Object> values = mVLContext.queryArrayValues(keyPath, curIndex, deltaCount);
        if (values != null) {
            final int listSize = values.size();
            // 补齐数据，避免只拿到部分数据
            if (listSize < deltaCount) {
                for (int i = listSize; i < deltaCount; i++) {
                    values.add(null);
                }
            }
            final List<String> addCellTypeList = createDataList(values, mCellTypeKey);
            // The types go in before appendChildNodes runs, because that method reads them by
            // position.
            mCellTypeList.addAll(curIndex, addCellTypeList);
        } else {
            mCellTypeList.addAll(curIndex, Collections.nCopies(deltaCount, (String) null));
        }
        appendChildNodes(curIndex, deltaCount);
        if (shouldHandleProgress(16)) {
            getVLWidget().invalidate(1);
        }
    }

    private void buildDataList() {
        final VLPropertyValue vlPropertyValue = mForPropertyValue;
        // Re-evaluates the vl:for value first so the list is built from its current result; any
        // change callback this triggers is ignored while mExpandingNodeTree is set.
        refreshPropertyValue(vlPropertyValue);
        final Object obj = vlPropertyValue.getFinalValue();
        mCellTypeList.clear();
        // A result that is not an array leaves the type list empty, so no children are created.
        if (!(obj instanceof JSONArray)) {
            return;
        }
        final List<String> dataList = createDataList((JSONArray) obj, mCellTypeKey);
        mCellTypeList.addAll(dataList);
    }

    private void createForInfo(Map<String, String> flowStatementMap) {
        // Loop variable names default to item and index. This must run after extractListInfo,
        // which creates the mForPropertyValue handed to VLForInfo.
        String indexName = flowStatementMap.get("vl:for-index");
        if (indexName == null) {
            indexName = "index";
        }
        String itemName = flowStatementMap.get("vl:for-item");
        if (itemName == null) {
            itemName = "item";
        }
        mForInfo = new VLForInfo(itemName, indexName, mForPropertyValue);
    }

    private void extractListInfo(Map<String, String> flowStatementMap) {
        mCellTypeKey = getCellTypeKey(flowStatementMap);
        final String listPropertyValue = flowStatementMap.get("vl:for");
        // Changes of the array value arrive here and are applied through
        // notifyForPropertyValueChange.
        final VLPropertyValue.Observer observer = new VLPropertyValue.Observer() {
            @Override
            public void onValueChanged(VLPropertyValue vlPropertyValue) {
                notifyForPropertyValueChange();
            }
        };
        mForPropertyValue = new VLForPropertyValue(listPropertyValue, observer);

        // Cleared before refilling, so a repeated expansion keeps no templates from an earlier
        // run.
        mTemplateInfoMap.clear();
        mTemplateTypes.clear();
        mDefaultTemplateTypeIndex = fillTypeInfoMap(
                mTemplateInfoMap, mTemplateTypes, mPageNodeInfo);
    }

    /**
     * Registers only children typed "cell" and returns the default's index among those cells. For
     * example, children [cell case=a, view, cell with vl:default and no case, cell case=b] give
     * typeList [a, runtime_def_N, b] and return 1.
     */
    private static int fillTypeInfoMap(
            @NonNull Map<String, IVLCardNodeInfo> typeMap,
            @NonNull List<String> typeList,
            @NonNull IVLCardNodeInfo pageCardNodeInfo) {
        List<IVLCardNodeInfo> childNodes = pageCardNodeInfo.getChildNodeList();
        if (childNodes == null) {
            return 0;
        }
        int defaultLogicPos = -1;
        for (int i = 0; i < childNodes.size(); i++) {
            IVLCardNodeInfo node = childNodes.get(i);
            if (!"cell".equals(node.getType())) {
                continue;
            }
            Map<String, String> props = node.getFlowStatement();
            String caseValue = props.get("vl:case");
            if (Utils.isEmpty(caseValue)) {
                caseValue = "runtime_def_" + (++sRuntimeCellTypeName);
            }
            // Only the first cell carrying vl:default counts; its position in typeList is
            // recorded, not its position among all children.
            if (defaultLogicPos < 0 && props.get("vl:default") != null) {
                defaultLogicPos = typeList.size();
            }
            typeMap.put(caseValue, node);
            typeList.add(caseValue);
        }
        // Without vl:default, the first cell is the default.
        return defaultLogicPos >= 0 ? defaultLogicPos : 0;
    }

    /**
     * Only JSON object elements yield a type, and the field value is turned into a string, so 1
     * and "1" both match case "1".
     */
    private static String getCellType(Object obj, String keyValue) {
        String result = null;
        if (obj instanceof JSONObject) {
            final JSONObject jsonObject = (JSONObject) obj;
            Object objectValue = jsonObject.opt(keyValue);
            if (objectValue != null) {
                result = String.valueOf(objectValue);
            }
        }
        return result;
    }

    private static String getCellTypeKey(Map<String, String> flowStatementMap) {
        String switchExp = flowStatementMap.get("vl:switch");
        if (switchExp == null) {
            switchExp = "case";
        }
        return switchExp;
    }

    private int getItemCount() {
        // Without templates there is nothing to build children from, so the count is 0 whatever
        // the data length; this also keeps getItemTypeByPosition from reading an empty template
        // list.
        if (Utils.isEmpty(mTemplateTypes)) {
            return 0;
        }
        return mCellTypeList.size();
    }

    @NonNull
    private String getItemTypeByPosition(int position) {
        // With templates [text, image] and default index 0, "image" gives image, while "video" or
        // null gives text.
        final String typeName = mCellTypeList.get(position);
        if (mTemplateTypes.contains(typeName)) {
            return typeName;
        }
        return mTemplateTypes.get(mDefaultTemplateTypeIndex);
    }

    private void notifyForPropertyValueChange() {
        if (mForPropertyValue == null) {
            return;
        }
        // Only a reactive VLJSONArray carries change info; any other result is ignored here.
        Object obj = mForPropertyValue.getFinalValue();
        if (!(obj instanceof VLJSONArray)) {
            return;
        }
        VLJSONArray jsonArray = (VLJSONArray) obj;
        final VLDataChangeInfo changeInfo = jsonArray.getArrayChangeInfo();
        if (mExpandingNodeTree) {
            // 正在展开节点树，数据由 buildDataList 重新读取
            return;
        }
        onCurrentKeyPathDataChange(changeInfo);
    }

    private void onCurrentKeyPathDataChange(VLDataChangeInfo changeInfo) {
        updateDataList(changeInfo);
    }

    /**
     * Children in the range are detached and released before they leave the list, while the
     * indices still point at them. For example, startIndex 1 and count 2 on 4 items drop elements
     * 1 and 2.
     */
    private void removeValues(int startIndex, int count) {
        final int endIndex = startIndex + count;
        mCellTypeList.removeRange(startIndex, endIndex);
        for (int i = startIndex; i < endIndex; i++) {
            // 删除平铺开的子节点
            destroyChildNode(mChildNodeList.get(i));
        }
        mChildNodeList.removeRange(startIndex, endIndex);
        if (shouldHandleProgress(16)) {
            getVLWidget().invalidate(1);
        }
    }

    /**
     * A null change info is treated as UPDATE. For example, ADD at index 2 with count 3 on 5 items
     * inserts children 2 to 4 and reindexes the old ones now at 5 to 7; REMOVE reindexes from its
     * index.
     */
    private void updateDataList(@Nullable VLDataChangeInfo changeInfo) {
        final VLDataChangeInfo.Type type = changeInfo != null
                ? changeInfo.getChangeType() : VLDataChangeInfo.Type.UPDATE;
        boolean handled = false;
        switch (type) {
            case ADD: {
                appendValues(mForPropertyValue.getKeyPath(),
                        changeInfo.getIndex(), changeInfo.getCount());
                updateSubsequentNodeIndex(changeInfo.getIndex() + changeInfo.getCount());
                handled = true;
                break;
            }
            case REMOVE: {
                removeValues(changeInfo.getIndex(), changeInfo.getCount());
                updateSubsequentNodeIndex(changeInfo.getIndex());
                handled = true;
                break;
            }
            default: {
                break;
            }
        }
        if (!handled) {
            rebuildChildrenTree();
        }
    }

    /**
     * Resets the loop index of each child from startIndex to the end to its current list position.
     */
    private void updateSubsequentNodeIndex(int startIndex) {
        final int childCount = mChildNodeList.size();
        for (int i = startIndex; i < childCount; i++) {
            final VLForContext forContext = mChildNodeList.get(i).getVLForContext();
            VLForInfo forInfo = forContext.getTopForInfo();
            if (forInfo != null) {
                forInfo.setCurIndexWithoutChangeData(i);
            }
        }
    }

    /**
     * Detaches the widget from its parent before release; null entries are skipped.
     */
    protected void destroyChildNode(IVLNode node) {
        if (node == null) {
            return;
        }
        node.performDetachNode();
        node.release();
    }

    /**
     * Subclasses may override how children are built; the default asks the context's rich node
     * factory and passes another shallow copy of the for context.
     */
    protected IVLNode onCreateChildrenNode(VLContext vlContext,
                                           VLForContext forContext,
                                           IVLCardNodeInfo pageCardNodeInfo,
                                           IVLNode parent) {
        return vlContext.getRichNodeFactory().createRenderRichNode(
                vlContext, forContext.shallowCopy(), pageCardNodeInfo, parent);
    }

    /**
     * Lifecycle overrides run on this node first, then on each child in list order.
     */
    @Override
    public void performApplyPropertyToWidgetTree() {
        super.performApplyPropertyToWidgetTree();
        final Iterator<IVLNode> iterator = mChildNodeList.iterator();
        while (iterator.hasNext()) {
            iterator.next().performApplyPropertyToWidgetTree();
        }
    }

    @Override
    public void performCalculateNodeTreeExpression() {
        super.performCalculateNodeTreeExpression();
        final Iterator<IVLNode> iterator = mChildNodeList.iterator();
        while (iterator.hasNext()) {
            iterator.next().performCalculateNodeTreeExpression();
        }
    }

    @Override
    public void performDetachNode() {
        super.performDetachNode();
        final Iterator<IVLNode> iterator = mChildNodeList.iterator();
        while (iterator.hasNext()) {
            iterator.next().performDetachNode();
        }
    }

    @Override
    public void performExpandNodeTree() {
        super.performExpandNodeTree();
        Map<String, String> flowStatementMap = mPageNodeInfo.getFlowStatement();
        // Without flow statements no list info is read, mForPropertyValue stays null and no
        // children are created.
        if (Utils.isEmpty(flowStatementMap)) {
            return;
        }
        // The order is required: extractListInfo creates mForPropertyValue, buildDataList
        // evaluates it, and createForInfo hands it to mForInfo.
        mExpandingNodeTree = true;

        extractListInfo(flowStatementMap);
        buildDataList();
        createForInfo(flowStatementMap);

        mExpandingNodeTree = false;

        final int listSize = getItemCount();
        String itemType;
        IVLNode childrenNode;
        // Only the node tree is expanded here; the later phases reach these children through the
        // overrides below.
        for (int i = 0; i < listSize; i++) {
            itemType = getItemTypeByPosition(i);
            childrenNode = onCreateChildrenNode(mVLContext,
                    mForContextTemplate.shallowCopy().push(mForInfo.deepCopy()),
                    mTemplateInfoMap.get(itemType), this);
            childrenNode.getVLForContext().getTopForInfo().setCurIndexWithOutNotify(i);
            mChildNodeList.add(childrenNode);
            childrenNode.performExpandNodeTree();
        }
    }

    @Override
    public void performExpandWidgetTree(int index) {
        // This node's widget has to exist before the children look for their nearest ancestor
        // widget.
        super.performExpandWidgetTree(index);
        final Iterator<IVLNode> iterator = mChildNodeList.iterator();
        while (iterator.hasNext()) {
            iterator.next().performExpandWidgetTree(-1);
        }
    }

    @Override
    public void performRefreshNode(int deepth, boolean refreshAnimation) {
        super.performRefreshNode(deepth, refreshAnimation);
        final Iterator<IVLNode> iterator = mChildNodeList.iterator();
        while (iterator.hasNext()) {
            iterator.next().performRefreshNode(deepth, refreshAnimation);
        }
    }

    protected void rebuildChildrenTree() {
        // Discards every child and rebuilds from the array's current final value; unlike
        // buildDataList, it does not re-evaluate the vl:for value first.
        mCellTypeList.clear();
        final Iterator<IVLNode> iterator = mChildNodeList.iterator();
        while (iterator.hasNext()) {
            destroyChildNode(iterator.next());
        }
        mChildNodeList.clear();

        final Object obj = mForPropertyValue.getFinalValue();
        if (obj instanceof JSONArray) {
            final JSONArray jsonArray = (JSONArray) obj;
            final List<String> dataList = createDataList(jsonArray, mCellTypeKey);
            mCellTypeList.addAll(dataList);
        }

        // The new children go through the phases already reached, via appendChildNodes.
        appendChildNodes(0, getItemCount());
        if (shouldHandleProgress(16)) {
            getVLWidget().invalidate(1);
        }
    }

    @Override
    public void release() {
        // Children are released without being detached, the base then clears this node's
        // properties, and finally the list value's observers are removed; mForPropertyValue is
        // null when no flow statements were found.
        final Iterator<IVLNode> iterator = mChildNodeList.iterator();
        while (iterator.hasNext()) {
            iterator.next().release();
        }
        mChildNodeList.clear();
        super.release();
        if (mForPropertyValue != null) {
            mForPropertyValue.removeAllObservers();
        }
    }

    /**
     * One type per element, null where getCellType yields none; the two overloads differ only in
     * their input type.
     */
    private static List<String> createDataList(List<Object> valueList, String keyValue) {
        int size = valueList.size();
        final List<String> result = new ArrayList<>(size);
        String cellType;
        for (int i = 0; i < size; i++) {
            cellType = getCellType(valueList.get(i), keyValue);
            result.add(cellType);
        }
        return result;
    }

    private static List<String> createDataList(JSONArray jsonArray, String keyValue) {
        int arrayLength = jsonArray.length();
        final List<String> result = new ArrayList<>(arrayLength);
        String cellType;
        for (int i = 0; i < arrayLength; i++) {
            final Object obj = jsonArray.opt(i);
            cellType = getCellType(obj, keyValue);
            result.add(cellType);
        }
        return result;
    }

    @Override
    public abstract VLScalableWidget createVLWidget();

    protected static class InnerArrayList<T> extends ArrayList<T> {

        public InnerArrayList() {
            super();
        }

        // 公开 ArrayList 的 removeRange，便于批量删除
        @Override
        public void removeRange(int fromIndex, int toIndex) {
            // Removes from fromIndex up to but not including toIndex, e.g. (2, 5) removes three
            // entries.
            super.removeRange(fromIndex, toIndex);
        }
    }

}
