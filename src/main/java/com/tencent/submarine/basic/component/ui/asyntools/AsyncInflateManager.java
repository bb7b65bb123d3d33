package com.tencent.submarine.basic.component.ui.asyntools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pre-inflates layouts that a page will need soon, in the main thread's idle turns, and keeps up
 * to a given number of each in a cache; getInflatedView hands out a cached view made for the same
 * context, or inflates one on the spot.
 */
public class AsyncInflateManager {
    private static final AsyncInflateManager INSTANCE = new AsyncInflateManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, List<View>> cache = new HashMap<>();

    public static AsyncInflateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs a batch of pre-inflation requests in a later turn of the main thread.
     */
    public void postAsyncInflateTask(@NonNull Runnable task) {
        handler.post(task);
    }

    public void asyncInflateView(@NonNull Context context, int layoutId, int maxCacheSize) {
        asyncInflateViews(context, layoutId, 1, maxCacheSize);
    }

    /**
     * Pre-inflates {@code count} views of the layout, keeping at most {@code maxCacheSize}.
     */
    public void asyncInflateViews(@NonNull Context context, int layoutId, int count, int maxCacheSize) {
        asyncInflateViews(context, layoutId, count, maxCacheSize, null, null);
    }

    /**
     * As above, each view made by the producer (when given) for the root it will be added to,
     * without attaching it there.
     */
    public void asyncInflateViews(@NonNull Context context, int layoutId, int count, int maxCacheSize,
                                  @Nullable IInflateProducer producer, @Nullable ViewGroup root) {
        if (layoutId == 0 || count <= 0) {
            return;
        }
        handler.post(() -> {
            for (int i = 0; i < count; i++) {
                synchronized (cache) {
                    List<View> views = cache.get(layoutId);
                    if (countFor(context, views) >= maxCacheSize) {
                        return;
                    }
                }
                View view = producer != null ? producer.inflate(context, layoutId, root, false)
                        : new BasicInflater(context).inflate(layoutId, root, false);
                synchronized (cache) {
                    List<View> views = cache.get(layoutId);
                    if (views == null) {
                        views = new ArrayList<>();
                        cache.put(layoutId, views);
                    }
                    views.add(view);
                }
            }
        });
    }

    /**
     * Pre-inflates the item's view with its producer in a later turn of the main thread, keeping at
     * most the item's cache size of its layout.
     */
    public void asyncInflateViews(@Nullable Context context, @NonNull AsyncInflateItem item) {
        if (context == null || item.layoutResId == 0) {
            return;
        }
        handler.post(() -> {
            synchronized (cache) {
                List<View> views = cache.get(item.layoutResId);
                if (countFor(context, views) >= item.maxCacheSize) {
                    return;
                }
            }
            item.doInflateProduce(context);
            View view = item.getInflatedView();
            if (view == null) {
                return;
            }
            synchronized (cache) {
                List<View> views = cache.get(item.layoutResId);
                if (views == null) {
                    views = new ArrayList<>();
                    cache.put(item.layoutResId, views);
                }
                views.add(view);
            }
        });
    }

    /**
     * A view of the layout: a pre-inflated one of the same context (added to {@code parent} when
     * one is given), else one made now by the producer or a plain inflater (attached to
     * {@code parent} when one is given).
     */
    public View getInflatedView(@NonNull Context context, int layoutId, @Nullable ViewGroup parent,
                                @Nullable IInflateProducer producer) {
        View cached = takeCached(context, layoutId);
        if (cached != null) {
            if (parent != null) {
                parent.addView(cached);
            }
            return cached;
        }
        if (producer != null) {
            return producer.inflate(context, layoutId, parent, parent != null);
        }
        return new BasicInflater(context).inflate(layoutId, parent, parent != null);
    }

    /**
     * As above, but the view goes into {@code parent} only when {@code addToParent}; otherwise
     * {@code parent} only lends its layout params to a view made now.
     */
    public View getInflatedView(@NonNull Context context, int layoutId, @Nullable ViewGroup parent,
                                @Nullable IInflateProducer producer, boolean addToParent) {
        if (addToParent) {
            return getInflatedView(context, layoutId, parent, producer);
        }
        View cached = takeCached(context, layoutId);
        if (cached != null) {
            return cached;
        }
        if (producer != null) {
            return producer.inflate(context, layoutId, parent, false);
        }
        return new BasicInflater(context).inflate(layoutId, parent, false);
    }

    /**
     * Drops the pre-inflated views made for the context, so the cache does not keep a closed page.
     */
    public void removeCachedViews(@NonNull Context context) {
        synchronized (cache) {
            for (List<View> views : cache.values()) {
                for (Iterator<View> it = views.iterator(); it.hasNext(); ) {
                    if (it.next().getContext() == context) {
                        it.remove();
                    }
                }
            }
        }
    }

    private static int countFor(@NonNull Context context, @Nullable List<View> views) {
        int n = 0;
        if (views != null) {
            // Views left by a page of another context are dropped, so they neither fill this
            // page's quota nor stay cached.
            for (Iterator<View> it = views.iterator(); it.hasNext(); ) {
                if (it.next().getContext() != context) {
                    it.remove();
                } else {
                    n++;
                }
            }
        }
        return n;
    }

    @Nullable
    private View takeCached(@NonNull Context context, int layoutId) {
        synchronized (cache) {
            List<View> views = cache.get(layoutId);
            if (views == null) {
                return null;
            }
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                if (view.getContext() == context && view.getParent() == null) {
                    views.remove(i);
                    return view;
                }
            }
            return null;
        }
    }
}
