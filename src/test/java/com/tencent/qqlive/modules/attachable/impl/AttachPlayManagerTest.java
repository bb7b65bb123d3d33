/*
 * Tests list auto play in AttachPlayManager and item tracking in AttachableSupplierManager. The
 * first two tests put a ten-row RecyclerView with 300 px rows in a fragment laid out 320 x 470,
 * and expose its rows through ListSupplier as Row items that ask for TestPlayerProxy players. Each
 * test calls performTraversalDelay, idles the main looper so that posted work runs, and then
 * checks which play keys hold proxies. Scrolling reaches the manager only through
 * ListSupplier.idle, which reports the scroll state to the registered listeners. The last two
 * tests build supplier and item fakes from dynamic proxies to check how cards with nested
 * suppliers flatten into the visible item list.
 */
package com.tencent.qqlive.modules.attachable.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.attachable.export.AttachableBuilder;
import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

/** Auto play in a scrolling list: the most exposed row plays, and the player follows the scroll. */
@RunWith(RobolectricTestRunner.class)
public class AttachPlayManagerTest {
    /**
     * With the list 470 px tall, row 0 spans 0 to 300 and is fully shown, while row 1 spans 300 to
     * 600 and shows 170 px, about 0.57 of its height.
     */
    private static final int ROW_HEIGHT = 300;

    /** A list fragment on screen, its list laid out 320 x 470 px. */
    private static ListFragment showList() {
        // Measured and laid out by hand, so rows have screen positions before the manager reads
        // exposure.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        fragment.list.layout(0, 0, 320, 470);
        return fragment;
    }

    @Test
    public void playerMovesIntoTheRowScrolledIntoView() {
        ListFragment fragment = showList();
        RecyclerView list = fragment.list;

        ListSupplier supplier = new ListSupplier(list);
        AttachPlayManager manager = new AttachPlayManager(
                new AttachableBuilder().bindFragment(fragment).setSupplier(supplier).setMaxPlayCount(1));
        // The traversal is posted, and idling the main looper runs it.
        manager.performTraversalDelay();
        shadowOf(Looper.getMainLooper()).idle();

        // With one player allowed, row 0, fully exposed, wins over row 1 at about 0.57.
        assertEquals(1, manager.getPlayerProxyList().size());
        TestPlayerProxy first = (TestPlayerProxy) manager.getPlayerProxy("key0");
        assertNotNull(first);
        // The proxy's player view is attached inside the winning row's anchor view.
        assertEquals(supplier.items.get(0).getAnchorView(), first.getPlayerView().getParent());

        // Row 0 keeps 50 of its 300 px on screen, row 1 is fully shown.
        list.scrollBy(0, 250);
        // scrollBy does not go through ListSupplier, so idle reports the scroll state to the
        // manager. Row 0 is now at 50/300 ≈ 0.17, under its 0.5 threshold; row 1 is fully shown;
        // row 2 is at 120/300 = 0.4, so key1 plays.
        supplier.idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, manager.getPlayerProxyList().size());
        TestPlayerProxy second = (TestPlayerProxy) manager.getPlayerProxy("key1");
        assertNotNull(second);
        assertEquals(true, first.isReleased());
        assertEquals(supplier.items.get(1).getAnchorView(), second.getPlayerView().getParent());
    }

    @Test
    public void twoRowsPlayTogetherAndFullScreenKeepsOnlyItsOwn() {
        ListFragment fragment = showList();
        RecyclerView list = fragment.list;

        // Row 0 is fully shown, row 1 shows 170 of its 300 px.
        ListSupplier supplier = new ListSupplier(list);
        // Two players are allowed, and both rows pass 0.5 (1.0 and about 0.57), so both get
        // proxies.
        AttachPlayManager manager = new AttachPlayManager(
                new AttachableBuilder().bindFragment(fragment).setSupplier(supplier).setMaxPlayCount(2));
        manager.performTraversalDelay();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, manager.getPlayerProxyList().size());
        TestPlayerProxy first = (TestPlayerProxy) manager.getPlayerProxy("key0");
        TestPlayerProxy second = (TestPlayerProxy) manager.getPlayerProxy("key1");
        assertNotNull(first);
        assertNotNull(second);
        assertEquals(false, first.isReleased());
        assertEquals(false, second.isReleased());

        // The first row going full screen leaves only its own player.
        first.setScreenMode(false);
        // Runs the work posted by the screen mode change, after which the second proxy is released
        // and only key0 remains.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, first.isReleased());
        assertEquals(true, second.isReleased());
        assertEquals(1, manager.getPlayerProxyList().size());
    }

    @Test
    public void nestedItemsOfACardScrolledOffAreNoLongerVisible() {
        IAttachableItem nested = item("nested", null);
        IAttachableItem card = item("card", shown(Arrays.asList(nested)));
        IAttachableItem plain = item("plain", null);
        List<IAttachableItem> rows = new ArrayList<>(Arrays.asList(card, plain));
        // shown keeps a reference to rows, so removing the card below is seen on the next update.
        AttachableSupplierManager manager = new AttachableSupplierManager(shown(rows));
        manager.updateItemViewsOnScreen(null);
        assertEquals(nested, manager.findVisibleItemByPlayKey("nested"));

        rows.remove(card);
        manager.updateItemViewsOnScreen(null);
        // Removing the card also drops its nested items from the visible set.
        assertNull(manager.findVisibleItemByPlayKey("nested"));
        assertEquals(Arrays.asList(plain), manager.getVisibleItems());
    }

    @Test
    public void nextItemFollowsTheScreenThroughANestedCard() {
        IAttachableItem first = item("first", null);
        IAttachableItem nested1 = item("nested1", null);
        IAttachableItem nested2 = item("nested2", null);
        IAttachableItem card = item("card", shown(Arrays.asList(nested1, nested2)));
        IAttachableItem last = item("last", null);
        AttachableSupplierManager manager = new AttachableSupplierManager(shown(Arrays.asList(first, card, last)));
        manager.updateItemViewsOnScreen(null);

        // Nested items are listed right after their card and before the next top-level item.
        assertEquals(Arrays.asList(first, card, nested1, nested2, last), manager.getVisibleItems());
        // The item after nested2 is last, which steps out of the card into the outer list.
        assertEquals(last, manager.findNextVisibleItem(nested2));
    }

    /** A supplier showing the given items in order; the list may change between reads. */
    private static IAttachableSupplier shown(List<IAttachableItem> items) {
        // Answers only the count and index lookups from the live list and returns null for every
        // other method.
        return fake(IAttachableSupplier.class, (name, args) -> "getVisibleChildCount".equals(name) ? items.size()
                : "getVisibleChildAt".equals(name) ? items.get((Integer) args[0]) : null);
    }

    private static IAttachableItem item(String playKey, IAttachableSupplier nested) {
        // Answers only the play key and the nested supplier and returns null for every other
        // method.
        return fake(IAttachableItem.class, (name, args) -> "getPlayKey".equals(name) ? playKey
                : "getSubIAttachableSupplier".equals(name) ? nested : null);
    }

    private static <T> T fake(Class<T> type, BiFunction<String, Object[], Object> answer) {
        // Routes each interface call by method name to answer. equals and hashCode use identity,
        // so list lookups compare the same fake, and toString returns the play key so failures
        // name the item.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> "equals".equals(method.getName()) ? proxy == args[0]
                        : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy)
                        : "toString".equals(method.getName()) ? answer.apply("getPlayKey", args)
                        : answer.apply(method.getName(), args)));
    }

    /**
     * Supplies a RecyclerView of ten empty, fixed-height FrameLayout rows, created in
     * onCreateView.
     */
    public static class ListFragment extends Fragment {
        RecyclerView list;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            list = new RecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    FrameLayout row = new FrameLayout(parent.getContext());
                    // A fixed height makes each row's exposure depend only on the scroll offset.
                    row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
                    return new RecyclerView.ViewHolder(row) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                }

                @Override
                public int getItemCount() {
                    // Ten rows, matching the ten Row items that ListSupplier creates.
                    return 10;
                }
            });
            return list;
        }
    }

    /** Plays nothing; its view is a plain frame. */
    public static class TestPlayerProxy extends AttachPlayerProxy<View> {
        @Override
        public View getPlayerView() {
            return mPlayer;
        }

        @Override
        protected View obtainPlayer(ViewPlayParams params) {
            // A plain frame from the proxy's activity serves as the player view.
            return new FrameLayout(getActivity());
        }

        @Override
        protected void onReleasePlayer() {
        }

        @Override
        public boolean startPlay(ViewPlayParams params) {
            // Reports every start as successful, so the manager keeps the proxy.
            return true;
        }
    }

    /**
     * Item for one adapter position, with no cached view.
     */
    private static final class Row implements IAttachableItem {
        private final RecyclerView list;
        private final int position;

        Row(RecyclerView list, int position) {
            this.list = list;
            this.position = position;
        }

        @Override
        public void bindAttachPlayManager(AttachPlayManager attachPlayManager) {
        }

        @Override
        public boolean canPlayNext() {
            return false;
        }

        @Override
        public View getAnchorView() {
            // Looked up on each call, so it is null whenever the row is not laid out.
            return list.getLayoutManager().findViewByPosition(position);
        }

        @Override
        public View getExposureRateAnchorView() {
            return getAnchorView();
        }

        @Override
        public String getPlayKey() {
            // Produces the keys "key0", "key1" and so on that the tests pass to getPlayerProxy.
            return "key" + position;
        }

        @Override
        public ViewPlayParams getPlayParams() {
            // Asks for an auto-playing, small-screen TestPlayerProxy, with the position as
            // metadata.
            return new ViewPlayParams().setPlayKey(getPlayKey()).setAutoPlay(true).setSmallScreen(true)
                    .setMetaData(position).setPlayerProxyType(TestPlayerProxy.class);
        }

        @Override
        public float getPlayableExposureRate() {
            // A row needs half its height on screen to play, e.g. 150 of 300 px.
            return 0.5f;
        }

        @Override
        public Object getPlayerStateCallback() {
            return null;
        }

        @Override
        public IAttachableSupplier getSubIAttachableSupplier() {
            return null;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public boolean isFloatMode() {
            return false;
        }

        @Override
        public void onBindPlayerEventHandler(IPlayerEventHandler iPlayerEventHandler) {
        }
    }

    /**
     * Presents the RecyclerView as a supplier of ten Rows and keeps the manager's scroll listeners
     * for idle.
     */
    private static final class ListSupplier implements IAttachableSupplier {
        final RecyclerView list;
        final List<Row> items = new ArrayList<>();
        final List<OnScrollListener> scrollListeners = new ArrayList<>();

        ListSupplier(RecyclerView list) {
            this.list = list;
            for (int i = 0; i < 10; i++) {
                items.add(new Row(list, i));
            }
        }

        /**
         * Reports scroll state 0 to each registered listener, which is how the tests tell the
         * manager that a scroll ended.
         */
        void idle() {
            for (OnScrollListener listener : scrollListeners) {
                listener.onScrollStateChanged(this, 0);
            }
        }

        @Override
        public void addOnScrollListener(OnScrollListener listener) {
            scrollListeners.add(listener);
        }

        @Override
        public void removeOnScrollListener(OnScrollListener listener) {
            scrollListeners.remove(listener);
        }

        @Override
        public void addDataSetObserver(IDataSetObserver observer) {
        }

        @Override
        public void removeDataSetObserver(IDataSetObserver observer) {
        }

        @Override
        public ViewGroup getRealAdapterView() {
            return list;
        }

        @Override
        public View getContainerView() {
            return list;
        }

        @Override
        public int getFirstVisiblePosition() {
            // After the 250 px scroll this is still 0, because row 0 keeps 50 px on screen.
            return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        }

        @Override
        public int getScrollState() {
            return 0;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Object getItemData(int position) {
            // Null outside positions 0 to 9.
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public int getVisibleChildCount() {
            // Counts the views the RecyclerView currently has attached.
            return list.getChildCount();
        }

        @Override
        public IAttachableItem getVisibleChildAt(int index) {
            // Offsets the child index by the first visible position, e.g. first visible 0 and
            // index 1 give Row 1.
            return (IAttachableItem) getItemData(getFirstVisiblePosition() + index);
        }
    }
}
