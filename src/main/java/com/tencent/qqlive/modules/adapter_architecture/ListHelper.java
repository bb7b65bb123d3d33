package com.tencent.qqlive.modules.adapter_architecture;

import android.os.Looper;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 通用列表处理助手
 * </p>
 */
public final class ListHelper {

    // 堵住工具类实例化
    private ListHelper() {
    }

    /**
     * 追加列表数据到指定位置
     *
     * @param srcList 原列表
     * @param dstList 目标列表
     * @return 返回成功添加的 item
     */
    public static <T> List<T> addList(List<T> srcList, int offset, List<? extends T> dstList) {
        // Uses the default visitor, which only drops null items.
        return addList(srcList, offset, dstList, ItemVisitor.DEFAULT);
    }

    /**
     * 追加单个元素到列表中
     *
     * @param list   列表
     * @param object 单个元素
     * @return 是否添加成功
     */
    public static <T> boolean addOne(List<T> list, T object) {
        return addOne(list, object, ItemVisitor.DEFAULT);
    }

    private static void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("you must append or remove data on main thread");
        }
    }

    /**
     * 获取第一个元素
     */
    public static <T> T getFirstItem(List<T> list) {
        if (isInvalidList(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 获取指定索引上的数据
     *
     * @param list      列表
     * @param itemIndex 指定索引
     * @return 不能访问则返回 null
     */
    public static <T> T getItem(List<T> list, int itemIndex) {
        if (!isIndexInList(itemIndex, list)) {
            return null;
        }
        return list.get(itemIndex);
    }

    /**
     * 获取最后一个元素
     */
    public static <T> T getLastItem(List<T> list) {
        if (isInvalidList(list)) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    /**
     * 索引是否在列表中
     *
     * @param index 索引
     * @param list  列表
     * @return true：在（index>=0 & index < list.size）；false：不在（index<0 ^ index >= list.size)
     */
    public static boolean isIndexInList(int index, List list) {
        if (list == null) {
            return false;
        }
        return index >= 0 && index < list.size();
    }

    /**
     * 列表是否有效（这里只判断 null 或者 empty)
     *
     * @param list 列表
     */
    public static boolean isInvalidList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 范围删除元素
     *
     * @param fullList  原列表
     * @param fromIndex 起始索引，包括
     * @param endIndex  结束索引, 包括
     * @return 被移除元素列表
     */
    public static <T> ArrayList<T> rangeRemove(List<T> fullList, int fromIndex, int endIndex) {
        return rangeRemove(fullList, fromIndex, endIndex, ItemVisitor.DEFAULT);
    }

    /**
     * 通过索引删除元素
     */
    public static <T> T removeByIndex(List<T> list, int index) {
        return (T) removeByIndex(list, index, ItemVisitor.DEFAULT);
    }

    /**
     * 移除元素，
     *
     * @param list       列表
     * @param object     元素
     */
    public static <T> void removeByItem(List<T> list, T object) {
        removeByItem(list, object, ItemVisitor.DEFAULT);
    }

    /**
     * 追加列表数据到指定位置
     *
     * @param fullList  原列表
     * @param itemList  目标列表
     * @param visitor   元素访问器
     * @param offset    欲插入位置，-1 表示追加到末尾
     * @return 返回成功添加的 item
     */
    public static <T> List<T> addList(List<T> fullList, int offset, List<? extends T> itemList, ItemVisitor<T> visitor) {
        // A null visitor falls back to DEFAULT, which drops nulls.
        visitor = visitor == null ? ItemVisitor.DEFAULT : visitor;

        final int unsupportedIndex = -1;
        // 插入列表
        List<T> resultList = Collections.emptyList();
        // A null or empty input returns Collections.emptyList(), which is immutable, so callers
        // must not add to the result.
        if (ListHelper.isInvalidList(itemList)) {
            return resultList;
        }

        // 列表不为空，新建结果列表
        resultList = new ArrayList<>(itemList.size());

        // 不指定位置？
        if (offset < 0 || offset > fullList.size()) {
            // An offset outside 0..size, including -1, appends every accepted item at the end in
            // original order.
            for (T item : itemList) {
                if (!visitor.onVisit(ListHelper.VisitOperation.ADD, item)) {
                    continue;
                }
                fullList.add(item);
                resultList.add(item);
            }

            return resultList;
        }

        // 添加到指定位置，倒序，保证正确的显示顺序
        for (int index = itemList.size() - 1; index >= 0; index--) {
            // Each item is inserted at the same offset, walking backwards, which keeps the
            // original order. For example, [a,b,c] at 1 into [x,y] gives [x,a,b,c,y]. Rejected
            // items are skipped without shifting the rest.
            T item = itemList.get(index);
            if (!visitor.onVisit(ListHelper.VisitOperation.ADD, item)) {
                continue;
            }
            fullList.add(offset, item);
            resultList.add(item);
        }
        // 新插入的列表，也需要顺序，数据还是和参数列表 itemList 一致
        Collections.reverse(resultList);

        // The result was filled backwards and reversed above, so it matches itemList order minus
        // rejected items.
        return resultList;
    }

    /**
     * 追加单个元素到列表中
     *
     * @param list    列表
     * @param item    单个元素
     * @param visitor 元素访问器
     * @return 是否添加成功
     */
    public static <T> boolean addOne(List<T> list, T item, ItemVisitor<T> visitor) {
        visitor = visitor == null ? ItemVisitor.DEFAULT : visitor;

        // 如果不可用
        if (!visitor.onVisit(ListHelper.VisitOperation.ADD, item)) {
            // The visitor rejected the item, so nothing is added. The ADD hook has already run
            // before insertion.
            return false;
        }
        list.add(item);
        return true;
    }

    /**
     * 范围删除元素
     *
     * @param fullList  原列表
     * @param fromIndex 起始索引，包括
     * @param endIndex  结束索引, 包括
     * @param visitor   元素访问器
     * @return 被移除元素列表
     */
    public static <T> ArrayList<T> rangeRemove(List<T> fullList, int fromIndex, int endIndex, ItemVisitor<T> visitor) {
        visitor = visitor == null ? ItemVisitor.DEFAULT : visitor;

        ArrayList<T> removeObjects = new ArrayList<>();
        // 参数校验
        if (!isIndexInList(fromIndex, fullList) || !isIndexInList(endIndex, fullList) || endIndex < fromIndex) {
            // Both ends are inclusive and must lie in the list with from <= end; otherwise nothing
            // is removed.
            return removeObjects;
        }

        // For example, from 2 to 4 gives 3 removals. Each pass takes the element now at fromIndex,
        // because later elements shift down.
        int deleteItemCount = endIndex - fromIndex + 1;
        T removeItem = null;
        for (int i = 0; i < deleteItemCount; i++) {
            removeItem = fullList.get(fromIndex);
            // The visitor's result is ignored on removal; the element is removed either way.
            visitor.onVisit(ListHelper.VisitOperation.REMOVE, removeItem);

            // Removes by position, so the element at fromIndex is dropped even if an equal one
            // precedes it.
            fullList.remove(fromIndex);
            removeObjects.add(removeItem);
        }

        return removeObjects;
    }

    /**
     * 通过索引删除元素
     */
    public static <T> T removeByIndex(List<T> list, int index, ItemVisitor<T> visitor) {
        visitor = visitor == null ? ItemVisitor.DEFAULT : visitor;

        if (isIndexInList(index, list)) {
            T item = list.get(index);
            visitor.onVisit(ListHelper.VisitOperation.REMOVE, item);
            // Removes by position, so the element at index goes even if an equal one precedes it.
            list.remove(index);
            return item;
        }
        return null;
    }

    /**
     * 通过元素删除元素
     */
    public static <T> void removeByItem(List<T> list, T item, ItemVisitor<T> visitor) {
        visitor = visitor == null ? ItemVisitor.DEFAULT : visitor;

        // A null item is a no-op.
        if (list.isEmpty() || item == null) {
            return;
        }

        // The REMOVE hook runs even when the item is not in the list.
        visitor.onVisit(ListHelper.VisitOperation.REMOVE, item);
        list.remove(item);
    }

    /**
     * 元素访问操作
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VisitOperation.ADD, VisitOperation.REMOVE})
    public @interface VisitOperation {
        /**
         * 添加元素
         */
        int ADD = 0x01;
        /**
         * 删除元素
         */
        int REMOVE = 0x02;
    }

    /**
     * 元素访问器
     */
    public abstract static class ItemVisitor<T> {

        /**
         * Accepts any non-null item for both ADD and REMOVE.
         */
        static ItemVisitor DEFAULT = new ItemVisitor() {
        };

        /**
         * 在添加/删除元素时调用，只针对在{@link ListHelper} 的各种操作进行监听,
         * 可用该回调完成元素的过滤
         *
         * @param op   表示正在进行添加/删除操作
         * @param item 元素
         * @return true 表示可用，如果返回false，表示当前元素不可用不会执行添加/删除操作
         */
        public boolean onVisit(@ListHelper.VisitOperation int op, T item) {
            return item != null;
        }
    }

}
