package com.tencent.qqlive.qaduikit.feed.preload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.util.Pools;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;

/**
 * Description:
 * View的异步创建，支持两种方式：
 * <ol>
 *     <li>{@link #inflate(int, ViewGroup, OnCreateFinishedListener)}</li>
 *     <li>{@link #create(ViewCreator, OnCreateFinishedListener)}</li>
 * </ol>
 */
public final class AsyncViewCreator {
    private static final String TAG = "AsyncViewCreator";

    LayoutInflater mInflater;
    Handler mHandler;
    Executor mExecutor;

    /**
     * Each pool keeps up to 10 spare jobs for reuse. Jobs released while the pool is full are
     * dropped.
     */
    private Pools.SynchronizedPool<InflateJob> mInflateJobPool
            = new Pools.SynchronizedPool<>(10);
    private Pools.SynchronizedPool<CreateJob> mCreateJobPool
            = new Pools.SynchronizedPool<>(10);

    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the thread that created mHandler. Any message that is not an InflateJob is
            // treated as a CreateJob.
            if (msg.obj instanceof InflateJob) {
                InflateJob job = (InflateJob)msg.obj;

                // mView is null when background creation threw. It is retried here, and a second
                // failure propagates on this thread.
                if (job.mView == null) {
                    job.mView = job.createView();
                }

                job.mCallback.onCreateFinished(job.mView,
                        job.mResId, job.mParent);

                // The job is released right after the callback and its fields are cleared, so the
                // callback must not keep it.
                releaseInflateJob(job);
            } else {
                CreateJob job = (CreateJob)msg.obj;

                if (job.mView == null) {
                    job.mView = job.createView();
                }

                // 创建成功后，会回调这里
                job.mCallback.onCreateFinished(job.mView,
                        -1, job.mParent);

                releaseCreateJob(job);
            }

            return true;
        }
    };

    /**
     * Constructor for the asynchronous view creator.
     * <p>
     * 1. executor为空时使用自定义的BackgroundExecutor: {@link WorkerThread}。
     * 2. 创建成功后对外激活Callback使用的是构造时所在线程的Handler
     *
     * @param context the {@link Context} from which to obtain the inflater
     */
    public AsyncViewCreator(@NonNull Context context, @Nullable Executor executor) {
        mInflater = new BasicInflater(context);
        // Handler binds to the constructing thread's Looper. The constructor therefore needs a
        // Looper thread, and all callbacks arrive on it.
        mHandler = new Handler(mHandlerCallback);
        this.mExecutor = executor;
        if (mExecutor == null) {
            // A single worker thread shared by every instance that uses the default executor.
            mExecutor = WorkerThread.getInstance();
        }
    }

    /**
     * Asynchronously inflate a View.
     *
     * @param resId the ID of an XML layout resource to load (e.g., {@code R.layout.main_page})
     * @param parent the parent ViewGroup that this view should be inflated into, or {@code null}
     * @param callback the callback to invoke when the inflation is complete
     */
    @UiThread
    public void inflate(@LayoutRes int resId, @Nullable ViewGroup parent,
                        @NonNull OnCreateFinishedListener callback) {
        // Checked despite @NonNull, because the annotation is not enforced at runtime.
        if (callback == null) {
            throw new NullPointerException("callback argument may not be null!");
        }

        InflateJob request = obtainInflateJob();
        request.mOuter = this;
        request.mResId = resId;
        request.mParent = parent;
        request.mCallback = callback;
        // With the default executor, this blocks the caller while 10 jobs are already queued.
        mExecutor.execute(request);
    }

    /**
     * Asynchronously create a View.
     * <p>
     *  和上面的{@link #inflate(int, ViewGroup, OnCreateFinishedListener)}的区别
     *      也是用来创建View，这个函数可以支持hard code来创建
     */
    @UiThread
    public void create(ViewCreator creator, @NonNull OnCreateFinishedListener callback) {
        if (callback == null) {
            throw new NullPointerException("callback argument may not be null!");
        }

        CreateJob request = obtainCreateJob();
        request.mOuter = this;
        request.mCreator = creator;
        request.mCallback = callback;
        mExecutor.execute(request);
    }

    public void destroy() {
        // Drops only this instance's queued jobs. The shared WorkerThread keeps serving the other
        // instances that use the default executor.
        if (mExecutor instanceof WorkerThread) {
            ArrayBlockingQueue<Job> queue = ((WorkerThread) mExecutor).mQueue;
            for (Job job : queue) {
                if (job.mOuter == this) {
                    queue.remove(job);
                }
            }
        }
    }

    private InflateJob obtainInflateJob() {
        InflateJob job = mInflateJobPool.acquire();
        if (job == null) {
            job = new InflateJob();
        }
        return job;
    }

    private void releaseInflateJob(InflateJob job) {
        job.mCallback = null;
        job.mOuter = null;
        job.mParent = null;
        // Cleared so a pooled job keeps no reference to views, parents or callbacks.
        job.mResId = 0;
        job.mView = null;
        mInflateJobPool.release(job);
    }

    private CreateJob obtainCreateJob() {
        CreateJob job = mCreateJobPool.acquire();
        if (job == null) {
            job = new CreateJob();
        }
        return job;
    }

    private void releaseCreateJob(CreateJob job) {
        job.mCallback = null;
        job.mOuter = null;
        job.mView = null;
        mCreateJobPool.release(job);
    }

    private abstract static class Job implements Runnable {
        ViewGroup mParent;
        AsyncViewCreator mOuter;
        OnCreateFinishedListener mCallback;
        View mView;

        /**
         * 在{@link AsyncViewCreator#mExecutor}中执行，尝试在后台创建View
         * <p>
         *      之后通过Handler执行对应的Callback: {@link OnCreateFinishedListener#onCreateFinished(View, int, ViewGroup)}。
         */
        @Override
        public void run() {
            // Only RuntimeException is caught. mView stays null, and the handler thread retries
            // the creation.
            try {
                mView = createView();
            } catch (RuntimeException ex) {
                // retry on the UI thread
                Log.w(TAG, "Failed to inflate resource in the background! Retrying on the UI thread", ex);
            }
            // Sent even after a failure, so the handler can retry and still call back.
            Message.obtain(mOuter.mHandler, 0, this)
                    .sendToTarget();
        }

        abstract View createView();
    }

    private static class InflateJob extends Job {
        int mResId;

        // 这个是使用LayoutInflater
        @Override
        View createView() {
            // attachToRoot is false: the parent only supplies layout params, and the callback
            // receives the unattached view.
            return mOuter.mInflater.inflate(mResId, mParent, false);
        }
    }

    private static class CreateJob extends Job {
        ViewCreator mCreator;

        // 这个是使用ViewCreator
        @Override
        View createView() {
            return mCreator.create();
        }
    }

    public interface OnCreateFinishedListener {
        /**
         * resid is -1 for views built by a ViewCreator.
         */
        void onCreateFinished(View view, int resid, ViewGroup parent);
    }

    public interface ViewCreator {
        // hard code
        View create();
    }

    /**
     * A custom {@link LayoutInflater} that tries the common android view packages
     * before falling back to the base implementation.
     */
    private static class BasicInflater extends LayoutInflater {

        /**
         * Tried in this order for unqualified tag names. If none matches, the base class handles
         * the name.
         */
        private static final String[] CLASS_PREFIX_LIST = {
                "android.widget.",
                "android.webkit.",
                "android.app."
        };

        BasicInflater(Context context) {
            super(context);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new BasicInflater(newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : CLASS_PREFIX_LIST) {
                try {
                    // Throws ClassNotFoundException when the class is not under this prefix, and
                    // the loop then tries the next one.
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // In this case we want to let the base class take a crack
                    // at it.
                    e.printStackTrace();
                }
            }

            return super.onCreateView(name, attrs);
        }
    }

    private static class WorkerThread extends Thread implements Executor {

        private static final WorkerThread INSTANCE = new WorkerThread();
        /**
         * Capacity 10: execute blocks its caller while 10 jobs are waiting.
         */
        private ArrayBlockingQueue<Job> mQueue = new ArrayBlockingQueue<>(10);

        static {
            // Started once, when the class is initialised on the first getInstance call.
            INSTANCE.start();
        }

        public static WorkerThread getInstance() {
            return INSTANCE;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Jobs run one at a time, in arrival order.
                    mQueue.take().run();
                } catch (InterruptedException ex) {
                    Log.w(TAG, ex);
                    // We don't need to continue reading requests
                    // if we are going to terminate
                    return;
                }
            }
        }

        /**
         * Issue an inflate request
         *  这里的 {@link Runnable} 本质是 {@link Job}
         */
        @Override
        public void execute(Runnable runnable) {
            try {
                // Any Runnable that is not a Job fails this cast with ClassCastException.
                mQueue.put((Job) runnable);
            } catch (InterruptedException ex) {
                // If the caller is interrupted while waiting for queue space, the interruption is
                // rethrown as RuntimeException.
                throw new RuntimeException("Failed to enqueue async inflate request", ex);
            }
        }
    }
}
