/*
 * Keeps three lists (headers, body items and footers) and presents them as one flat position
 * range: headers first, then items, then footers. Each mutation goes through ListHelper with
 * mVisitor, which drops null entries and calls each item's add or remove hook. After that,
 * updateMapping rewrites every item's index in the adapter. beginMappingTransaction and
 * endMappingTransaction nest through a counter: while a transaction is open, mutations skip
 * remapping, and the last end call remaps once.
 */
package com.tencent.qqlive.modules.adapter_architecture;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类需要完成以下两件事：
 * <ul>
 * <li>维护全局的位置索引，通过位置找到对应的item</li>
 * <li>管理本 item 范围内的数据，添加，销毁数据</li>
 * </ul>
 */
public class CardItemProvider<T extends CardItem> {
    private ArrayList<T> mHeaderList = new ArrayList<>();
    private ArrayList<T> mFooterList = new ArrayList<>();
    private ArrayList<T> mItemList = new ArrayList<>();
    /**
     * Nesting depth of open mapping transactions. Mutations remap only when this is zero.
     */
    private int mTransactionCount = 0;
    /**
     * Built through the overridable createItemVisitor during field initialisation, so subclasses
     * can change filtering and hooks.
     */
    private ListHelper.ItemVisitor<T> mVisitor = createItemVisitor();

    public CardItemProvider() {
    }

    public CardItemProvider appendFooter(T b) {
        ListHelper.addOne(mFooterList, b, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider appendHeader(T b) {
        ListHelper.addOne(mHeaderList, b, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider appendItem(T b) {
        ListHelper.addOne(mItemList, b, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider appendItemList(List<T> list) {
        // An offset of -1 appends in list order, and null entries are skipped.
        ListHelper.addList(mItemList, -1, list, mVisitor);
        mappingWithTransaction();
        return this;
    }

    protected void beginMappingTransaction() {
        mTransactionCount++;
    }

    protected ListHelper.ItemVisitor<T> createItemVisitor() {
        return new ListHelper.ItemVisitor<T>() {
            @Override
            public boolean onVisit(int operation, T item) {
                // Returning false stops ListHelper from adding a null. The remove paths ignore
                // this result.
                if (item == null) {
                    return false;
                }
                switch (operation) {
                    case ListHelper.VisitOperation.ADD:
                        item.onAddToDataProvider();
                        break;
                    case ListHelper.VisitOperation.REMOVE:
                        item.onRemovedFromDataProvider();
                        break;
                }
                // 当前对象可用
                return true;
            }
        };
    }

    protected void endMappingTransaction() {
        mTransactionCount--;
        // Clamping stops an extra end call from going negative. An unmatched end still remaps,
        // because the count stays 0.
        mTransactionCount = Math.max(0, mTransactionCount);
        if (mTransactionCount == 0) {
            updateMapping();
        }
    }

    public int getFooterCount() {
        return mFooterList.size();
    }

    public ArrayList<T> getFooterList() {
        return mFooterList;
    }

    public int getHeaderCount() {
        return mHeaderList.size();
    }

    public ArrayList<T> getHeaderList() {
        return mHeaderList;
    }


    /**
     * Body items are checked first. With 2 headers, 3 items and 1 footer: positions 0 and 1 are
     * headers, 2 to 4 are items (list index = position − 2), 5 is the footer (index 0), and 6 or
     * -1 returns null.
     */
    public T getItem(int position) {
        if (position >= getHeaderCount() && position < (getHeaderCount() + getItemCount())) {
            return mItemList.get(position - getHeaderCount());
        } else if (getHeaderCount() > 0 && position >= 0 && position < getHeaderCount()) {
            return mHeaderList.get(position);
        } else if (getFooterCount() > 0 && position >= (getHeaderCount() + getItemCount()) && position < (getHeaderCount() + getItemCount() + getFooterCount())) {
            return mFooterList.get(position - getHeaderCount() - getItemCount());
        }
        return null;
    }

    public int getItemCount() {
        return mItemList.size();
    }

    public ArrayList<T> getItemList() {
        return mItemList;
    }

    public int getTotalCount() {
        return getHeaderCount() + getItemCount() + getFooterCount();
    }

    /**
     * Uses the same footer range as getItem.
     */
    boolean isFooterPos(int position) {
        return getFooterCount() > 0 && position >= (getHeaderCount() + getItemCount())
                && position < (getHeaderCount() + getItemCount() + getFooterCount());
    }

    boolean isHeaderPos(int position) {
        return getHeaderCount() > 0 && position >= 0 && position < getHeaderCount();
    }

    /**
     * The end index is inclusive. An out-of-range or reversed range removes nothing.
     */
    public CardItemProvider rangeRemoveItem(int startPos, int endPos) {
        ListHelper.rangeRemove(mItemList, startPos, endPos, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider removeAllFooter() {
        // On an empty list, size − 1 is -1, which rangeRemove rejects, so clearing an empty list
        // is a no-op.
        ListHelper.rangeRemove(mFooterList, 0, mFooterList.size() - 1, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider removeAllHeader() {
        ListHelper.rangeRemove(mHeaderList, 0, mHeaderList.size() - 1, mVisitor);
        mappingWithTransaction();
        return this;
    }


    public CardItemProvider removeAllItem() {
        // rangeRemoveItem has already remapped outside a transaction. This call recomputes the
        // same indices.
        rangeRemoveItem(0, mItemList.size() - 1);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider removeFooter(T b) {
        // Removes the first equal element. The remove hook fires for any non-null item, even one
        // that is not in the list.
        ListHelper.removeByItem(mFooterList, b, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider removeFooter(int index) {
        // An index outside the list leaves it unchanged, and no hook fires.
        ListHelper.removeByIndex(mFooterList, index, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider removeHeader(T b) {
        ListHelper.removeByItem(mHeaderList, b, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider removeHeader(int index) {
        ListHelper.removeByIndex(mHeaderList, index, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider removeItem(T b) {
        ListHelper.removeByItem(mItemList, b, mVisitor);
        mappingWithTransaction();
        return this;
    }

    public CardItemProvider removeItem(int index) {
        ListHelper.removeByIndex(mItemList, index, mVisitor);
        mappingWithTransaction();
        return this;
    }

    /**
     * 更新mapping映射，该方法适用于header/footer的变化后， 重新同步下索引关系。
     */
    protected void updateMapping() {
        // 更新索引，header
        for (int headerPos = 0; headerPos < mHeaderList.size(); headerPos++) {
            T header = mHeaderList.get(headerPos);
            header.setIndexInAdapter(headerPos);
        }

        //中间
        for (int itemPos = 0; itemPos < mItemList.size(); itemPos++) {
            T item = mItemList.get(itemPos);
            // With 2 headers, item 0 gets index 2.
            item.setIndexInAdapter(getHeaderCount() + itemPos);
        }

        // 尾部
        for (int footerPos = 0; footerPos < mFooterList.size(); footerPos++) {
            T footer = mFooterList.get(footerPos);
            // With 2 headers and 3 items, footer 0 gets index 5.
            footer.setIndexInAdapter(getHeaderCount() + footerPos + getItemCount());
        }
    }

    /**
     * Wraps the item in a one-element list to reuse addList. An index below 0 or above the size
     * appends at the end.
     */
    public CardItemProvider appendItem(int index, T b) {
        List list = new ArrayList();
        list.add(b);
        ListHelper.addList(mItemList, index, list, mVisitor);
        mappingWithTransaction();
        return this;
    }

    /**
     * The list is inserted at the index with its order kept. For example, [a, b] at index 1 of [x,
     * y] gives [x, a, b, y].
     */
    public CardItemProvider appendItemList(int index, List<T> list) {
        ListHelper.addList(mItemList, index, list, mVisitor);
        mappingWithTransaction();
        return this;
    }

    /**
     * Remaps immediately unless a transaction is open.
     */
    private void mappingWithTransaction() {
        mTransactionCount = Math.max(0, mTransactionCount);
        if (mTransactionCount == 0) {
            updateMapping();
        }
    }
}
