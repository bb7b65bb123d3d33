/*
 * Keeps one long-lived, non-blocking TCP push connection alive on a dedicated thread. A singleton
 * manager starts, wakes, replaces or stops a single HeartThread, and a main-looper Handler
 * re-checks that thread one push interval after each start. The thread loops around a Selector: it
 * connects, sends a register request once connected, sends a heartbeat whenever select times out,
 * and reads server bytes into a buffer. Decoded messages are reported through OnHeartPushListener,
 * and acknowledgement requests are written back. Any exception while the thread is running closes
 * the socket, so the next loop pass reconnects with a bounded retry count.
 */
package com.tencent.qqlive.module.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.module.push.bean.BasePushMsg;
import com.tencent.qqlive.module.push.bean.BasePushReq;
import com.tencent.qqlive.module.push.bean.HeartBeatReq;
import com.tencent.qqlive.module.push.bean.HeartbeatMsg;
import com.tencent.qqlive.module.push.bean.OtherAppPushMsg;
import com.tencent.qqlive.module.push.bean.OtherAppPushReq;
import com.tencent.qqlive.module.push.bean.PushContentMsg;
import com.tencent.qqlive.module.push.bean.PushContentReq;
import com.tencent.qqlive.module.push.bean.RegisterJceMsg;
import com.tencent.qqlive.module.push.bean.RegisterJceReq;
import com.tencent.qqlive.module.push.bean.jce.ThirdPushRequest;
import com.tencent.qqlive.module.push.bean.jce.ThirdPushResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the one HeartThread reference, the stored application context and the listener.
 * HeartThread reads all three without null checks, so setOnHeartPushListener and start must run
 * before a connection is attempted.
 */
class HeartPushMgr {

    private static final String TAG = "HeartPushMgr";
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile HeartPushMgr instance = null;
    /**
     * Called directly from the heart thread for every connection, register and message event, with
     * no null check.
     */
    private OnHeartPushListener mOnHeartPushListener = null;
    /**
     * Replaced only inside runnables posted by checkStartThread. Callers of registerAgain read it
     * to decide whether a live connection can be reused.
     */
    private HeartThread mHeartThread;
    private Handler mAliveHandler;
    private Context mContext;

    /**
     * Runs once per startAliveCheck call and does not post itself again. It starts a thread only
     * if none is alive and running, and otherwise asks the existing thread to wake.
     */
    private Runnable mAliveRunnable = new Runnable() {
        @Override
        public void run() {
            checkStartThread(false);
        }
    };

    private HeartPushMgr() {
        //DCL单例
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two racing callers from both creating one.
     */
    static HeartPushMgr getInstance() {
        if (instance == null) {
            synchronized (HeartPushMgr.class) {
                if (instance == null) {
                    instance = new HeartPushMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null to removeCallbacksAndMessages clears everything queued on this handler.
     * Repeated start calls therefore leave exactly one pending alive check, due one push interval
     * from the latest call.
     */
    private void startAliveCheck() {
        if (mAliveHandler == null) {
            mAliveHandler = new Handler(Looper.getMainLooper());
        }
        mAliveHandler.removeCallbacksAndMessages(null);
        mAliveHandler.postDelayed(mAliveRunnable, PushConfig.getPushInterval());
    }

    private void stopAliveCheck() {
        if (mAliveHandler != null) {
            mAliveHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 启动心跳检测
     */
    void start(Context context, final boolean forceRestart) {
        PushLog.i(TAG, "start forceRestart:" + forceRestart);
        // The singleton keeps the application context rather than the caller's, since the context
        // outlives any single caller and is handed to every new thread.
        mContext = context.getApplicationContext();
        checkStartThread(forceRestart);
        startAliveCheck();
    }

    /**
     * 重新注册
     */
    void registerAgain(Context context) {
        // Only fills the context if start has not stored one yet, so an earlier stored context is
        // kept.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        PushLog.i(TAG, "registerAgain");
        // A live connection is asked to send a fresh register request over the existing socket.
        // Otherwise a new thread is started, and that thread registers as soon as it connects.
        if (mHeartThread != null && mHeartThread.isAlive() && mHeartThread.isRunning()) {
            mHeartThread.registerAgain();//重新注册
        } else {
            checkStartThread(false);
        }
    }

    /**
     * Decides on the work thread whether to reuse or replace the heart thread. Without
     * forceRestart, an alive and running thread is only woken. With forceRestart, for example
     * after a failed selector wakeup, the old thread is stopped and a new one is created, even
     * when the old one is healthy.
     */
    private void checkStartThread(final boolean forceRestart) {
        PushLog.d(TAG, "checkStartThread");
        PushUtils.postOnWorkThread(new Runnable() {
            @Override
            public void run() {
                //线程存在且已经存活
                if (!forceRestart && mHeartThread != null &&
                        mHeartThread.isAlive() && mHeartThread.isRunning()) {
                    if (!forceRestart) {
                        //唤醒
                        mHeartThread.wakeup();
                    }
                } else {
                    //直接关闭先之前的，准备开启一个新的
                    if (mHeartThread != null) {
                        // Clears the old thread's running flag, closes its selector and channel,
                        // and interrupts it, so its loop exits before the replacement connects.
                        mHeartThread.stopThread();
                    }
                    try {
                        mHeartThread = new HeartThread(mContext);
                        mHeartThread.start();
                        PushLog.i(TAG, "mHeartThread start");
                    } catch (Throwable e) {
                        PushLog.e(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Stops the thread and cancels any pending alive check, so the connection is not restarted
     * until start is called again.
     */
    void stop() {
        PushLog.d(TAG, "stop");
        PushUtils.postOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (mHeartThread != null) {
                    mHeartThread.stopThread();
                }
                stopAliveCheck();
            }
        });
    }

    void setOnHeartPushListener(OnHeartPushListener listener) {
        mOnHeartPushListener = listener;
    }

    /**
     * Callbacks all arrive on the heart thread. The int returned by onReceiveOtherAppMsg is sent
     * back to the server inside the acknowledgement for that message.
     */
    interface OnHeartPushListener {
        void onReceiveMsg(PushContentMsg msg);//收到业务消息

        void onConnectFail();//连接失败

        void onConnectSuc();//连接成功

        void onRegisterStart();//开始注册

        void onRegisterSuc();//注册成功

        void onRegisterFail(int code);//注册失败

        int onReceiveOtherAppMsg(ThirdPushResponse response);//收到其他App的消息
    }

    /**
     * One instance owns one connection attempt sequence. The selector, channel, buffer and
     * counters are touched by the run loop, while stopThread, wakeup and registerAgain may be
     * called from other threads.
     */
    private class HeartThread extends Thread {

        private static final String THREAD_NAME = "PushHeartThread";
        private static final int bufferSize = 10240;
        /**
         * Holds freshly read bytes plus any unconsumed partial packet left from the previous read.
         * A connection is reset if more than 5120 leftover bytes pile up.
         */
        private ByteBuffer mByteBuffer = ByteBuffer.allocate(bufferSize);
        /**
         * Volatile so a stop requested from another thread ends the while loop and the post-select
         * checks in run.
         */
        private volatile boolean mRunning = true;//是否在运行（外层轮训发起，内层轮训检测）
        /**
         * Incremented by every socket creation and reset to zero by any successful read. The
         * fourth consecutive creation attempt gives up for good.
         */
        public int mRetryCount = 0;//记录重试的次数
        //统一用socket概念来理解，其实是建立长连接tcp
        private Selector mSelector;
        private SocketChannel mSocketChannel;
        /**
         * Counts heartbeats sent since the last successful read. When a third timeout arrives with
         * two already unanswered, the connection is rebuilt.
         */
        private int mHeartBeatCount = 0;//心跳消息的包数
        /**
         * Counts consecutive reads that left an incomplete packet in the buffer. It is reset when
         * a full message is decoded with nothing left over.
         */
        private int mRecvPartialPackageCount = 0;//缓冲区不够长，必须分次读取，记录读取次数
        private InetSocketAddress mServerSocketAddress = null;//服务的Ip和Port
        private Context context;
        /**
         * Lets wakeup tell a thread blocked far longer than one select timeout from one that is
         * simply waiting normally.
         */
        private long mLastSelectTime = 0;//上次Select的时间，用来确定是否需要wakeup
        /**
         * Set by registerAgain from another thread before it wakes the selector.
         */
        private volatile boolean mRegisterAgain = false;//是否需要是再注册，用来重连

        public HeartThread(Context context) {
            super(THREAD_NAME);
            this.context = context;
        }

        public boolean isRunning() {
            return mRunning;
        }

        /**
         * Idempotent through mRunning. Closing the selector releases a blocked select, and
         * interrupt ends a retry sleep in initSocket.
         */
        public void stopThread() {
            if (!mRunning) {
                return;
            }
            PushLog.i(TAG, "stopThread()");
            mRunning = false;
            try {
                closeSocket();
            } catch (Throwable e) {
                PushLog.e(TAG, e);
            }
            interrupt();
        }

        /**
         * Falls back to "Unknown" when no address is set, and also when the address was never
         * resolved, because getAddress then fails and the exception is swallowed.
         */
        private String getServerIP() {
            String ret = "Unknown";
            if (mServerSocketAddress != null) {
                try {
                    ret = mServerSocketAddress.getAddress().getHostAddress();
                } catch (Exception e) {
                }
            }
            return ret;
        }

        /**
         * Does nothing while a channel exists, so it only builds a socket after closeSocket has
         * cleared the old one. Retry trace: attempt 1 connects immediately, attempt 2 sleeps 2000
         * ms, attempt 3 sleeps 3000 ms, and attempt 4 stops the thread, reports onConnectFail and
         * throws.
         */
        private void initSocket() throws IOException {
            if (mSocketChannel != null) {// 已经连通,直接或得到连接
                return;
            }
            PushLog.i(TAG, "init socket start");
            mRetryCount++;
            //网络检测
            if (!NetworkUtil.isNetworkActive(context)) {
                PushLog.i(TAG, "no network is available!");
                // Stopping before throwing makes run's catch see mRunning false and leave the
                // loop, instead of retrying without a network.
                stopThread();
                throw new SocketException("no network is available!");
            }
            //重试次数控制
            if (mRetryCount >= 4) {
                PushLog.e(TAG, "will exit, mRetryCount=" + mRetryCount);
                stopThread();
                //通知连接失败
                mOnHeartPushListener.onConnectFail();
                throw new SocketException("reach retry max limitation");
            }
            //每次时间逐渐增加
            if (mRetryCount >= 2) {
                try {
                    Thread.sleep(mRetryCount * 1000);
                } catch (InterruptedException e) {
                    // An interrupt here, for example from stopThread, is swallowed, and socket
                    // creation continues. The mRunning check in run then ends the loop.
                    e.printStackTrace();
                }
            }

            PushLog.i(TAG, "create a new socket, mRetryCount=" + mRetryCount);
            // These are process-wide system properties, so they affect every socket the app opens
            // afterwards.
            System.setProperty("java.net.preferIPv4Stack", "true");
            System.setProperty("java.net.preferIPv6Addresses", "false");

            // A new connection must not parse bytes left over from the previous one, so the buffer
            // and partial-packet counter start fresh.
            mByteBuffer.clear();
            mRecvPartialPackageCount = 0;
            mServerSocketAddress = null;
            String realHost = PushConfig.getPushHost();
            PushUtils.checkNull(realHost, "push host is Null");
            int realPort = PushConfig.getPushPort();
            PushLog.i(TAG, "conn realHost : " + realHost + ", realPort : " + realPort + ")");
            // Host resolution happens in this constructor. An unresolved host makes connect throw
            // UnresolvedAddressException, which run logs only briefly before retrying.
            mServerSocketAddress = new InetSocketAddress(realHost, realPort);

            //socket三连
            mSelector = Selector.open();
            // The connect is non-blocking, so it normally returns before completing. Completion is
            // detected later, when OP_CONNECT is selected in run.
            mSocketChannel = SocketChannel.open();
            mSocketChannel.configureBlocking(false);
            mSocketChannel.socket().setTcpNoDelay(true);
            mSocketChannel.connect(mServerSocketAddress);
            mSocketChannel.register(mSelector, SelectionKey.OP_CONNECT);
            PushLog.i(TAG, "init_socket_end");
        }

        /**
         * Nulls both fields after closing them, so the next initSocket call builds a new selector
         * and channel. Close errors are only logged.
         */
        private void closeSocket() {
            if (mSelector != null) {
                try {
                    mSelector.close();
                } catch (Exception e) {
                    PushLog.e(TAG, "close mSelector error : " + e);
                }
                mSelector = null;
            }
            if (mSocketChannel != null) {
                try {
                    mSocketChannel.close();
                } catch (IOException e) {
                    PushLog.e(TAG, "close mSocketChannel error : " + e);
                }
                mSocketChannel = null;
            }
            if (mByteBuffer != null) {
                mByteBuffer.clear();// 清空缓冲区
            }

            PushLog.d(TAG, "close socket");
        }

        /**
         * Wakes the selector only when more than push interval plus 1000 ms has passed since the
         * last select began. With a 60000 ms interval that is over 61000 ms, meaning select
         * overran its own timeout. If wakeup itself fails, the thread is replaced.
         */
        public void wakeup() {
            PushLog.d(TAG, "wakeup :mSelector:" + mSelector);
            //选择器必须存在，而且距上次select超过一个心跳间隔
            if (mSelector != null && (System.currentTimeMillis() - mLastSelectTime > PushConfig.getPushInterval() + 1000)) {
                try {
                    PushLog.d(TAG, "wakeup do");
                    mSelector.wakeup();
                } catch (Throwable e) {
                    PushLog.e(TAG, "wakeup error : " + e);
                    checkStartThread(true);
                }
            }
        }

        /**
         * The flag is set before wakeup so that select returns and the loop sees the request. With
         * no selector yet, the request is dropped, and the first connect registers anyway.
         */
        public void registerAgain() {
            PushLog.d(TAG, "registerAgain :mSelector:" + mSelector);
            if (mSelector != null) {
                try {
                    mRegisterAgain = true;
                    mSelector.wakeup();
                } catch (Throwable e) {
                    PushLog.e(TAG, "wakeup error : " + e);
                    checkStartThread(true);
                }
            }
        }

        /**
         * Throws with code 910002 when the channel is missing or its connect has not finished,
         * which sends run to its reconnect path.
         */
        private void checkSocketChannel() throws SocketException {
            if (mSocketChannel == null || !mSocketChannel.isConnected()) {//没有连通就重连
                PushLog.e(TAG, "server is not connectable, reconnect :" + mSocketChannel);
                PushUtils.throwSocketException(910002, "server is not connectable, reconnect");
            }
        }

        /**
         * Each pass ensures a socket exists, selects for at most one push interval, then either
         * re-registers, sends a heartbeat on timeout, or handles ready keys. Any exception closes
         * the socket for the next pass, unless the thread was stopped.
         */
        @Override
        public void run() {
            while (mRunning) {
                try {
                    PushLog.d(TAG, "进入while循环");
                    // A network wake lock is acquired at the start of every pass. It is released
                    // only after the loop ends.
                    WakeLockUtil.acquireNetWakeLock(context);
                    //初始化长链接
                    initSocket();
                    if (!mRunning) {
                        PushLog.i(TAG, "mRunning 1 == false, break while loop");
                        stopThread();
                    } else {
                        PushLog.d(TAG, "即将select");
                        mLastSelectTime = System.currentTimeMillis();
                        //有事件，那么事件数会大于0
                        int nNum = mSelector.select(PushConfig.getPushInterval());// 阻塞

                        if (!mRunning) {
                            PushLog.i(TAG, "mRunning 2 == false, break while loop");
                            stopThread();
                        } else {
                            PushLog.d(TAG, "select通过" + " nNum:" + nNum);
                            //如果需要再次注册
                            if (mRegisterAgain) {
                                checkSocketChannel();
                                PushLog.i(TAG, "again 注册");
                                RegisterJceReq req = (RegisterJceReq) BeanUtils.makePushReq(RegisterJceReq.class, context);
                                mOnHeartPushListener.onRegisterStart();
                                byte[] byteReq = req.getByteReq();
                                if (byteReq != null) {
                                    mSocketChannel.write(ByteBuffer.wrap(byteReq));
                                    // Registering the channel again with the same selector
                                    // replaces its interest set, here switching it to reads so the
                                    // register reply is received.
                                    mSocketChannel.register(mSelector, SelectionKey.OP_READ);
                                } else {
                                    PushLog.i(TAG, "again 注册失败");
                                    mOnHeartPushListener.onRegisterFail(-1001);
                                }
                                mRegisterAgain = false;
                            } else if (nNum == 0) {//没有任务
                                //selector.select方法在所监控的多个Channel中，如果没有发生状态改变的map空，select方法将阻塞到timeout，
                                PushLog.d(TAG, "select in");//这里一般都是timeout的
                                // Trace: the first timeout sends heartbeat 1, the second sends
                                // heartbeat 2, and a third with no read in between throws 910001.
                                if (mHeartBeatCount >= 2) {
                                    PushLog.i(TAG, "发心跳后接收超时,lost too many heartbeat package");
                                    //抛出异常，外层消息重连
                                    PushUtils.throwSocketException(910001, "lost too many heartbeat package!");
                                }
                                checkSocketChannel();
                                PushLog.d(TAG, "开始发送心跳 mHeartBeatCount：" + mHeartBeatCount);
                                HeartBeatReq req = (HeartBeatReq) BeanUtils.makePushReq(HeartBeatReq.class, context);
                                // Unlike the register paths, this write does not check getByteReq
                                // for null.
                                mSocketChannel.write(ByteBuffer.wrap(req.getByteReq()));
                                mSocketChannel.register(mSelector, SelectionKey.OP_READ);
                                mHeartBeatCount++;

                                PushLog.d(TAG, "sent a heartbeat " + req.toString());
                            } else {

                                PushLog.d(TAG, "任务响应成功");
                                Set keys = mSelector.selectedKeys();// 获取到发生改变向都
                                // 发生改变的时候就是注册类型的集合
                                Iterator its = keys.iterator();// 进行迭代
                                //接下来就是对事件做判断了
                                //我们这里主要是对连接，读取socket进行处理
                                while (its.hasNext()) {
                                    PushLog.d(TAG, "循环处理任务");
                                    SelectionKey key = (SelectionKey) its.next();
                                    // Removing the key from the selected set stops it from being
                                    // handled again after a later select.
                                    its.remove();

                                    if (key.isConnectable()) {// 连接上
                                        PushLog.i(TAG, "连接成功的任务");
                                        SocketChannel channel = (SocketChannel) key.channel();
                                        //	是否处于正在进行中的连接
                                        boolean connected = channel.isConnectionPending() && channel.finishConnect();

                                        if (!connected) {
                                            PushLog.e(TAG, "连接失败 retryCount：" + mRetryCount);
                                            PushUtils.throwSocketException(910003, "need to create a new socket! " + channel);
                                        }
                                        //确认已经连接成功
                                        mOnHeartPushListener.onConnectSuc();

                                        PushLog.i(TAG, "确认连接成功,即将发注册消息," + "finishConnect, will send a regist package");

                                        RegisterJceReq req = (RegisterJceReq) BeanUtils.makePushReq(RegisterJceReq.class, context);

                                        PushLog.i(TAG, "使用注册协议:" + req.getAppVer());

                                        mOnHeartPushListener.onRegisterStart();

                                        byte[] byteReq = req.getByteReq();
                                        if (byteReq != null) {
                                            //推送注册
                                            channel.write(ByteBuffer.wrap(byteReq));
                                            // Register is sent only after the connect completes,
                                            // and the channel then waits for the server's register
                                            // reply.
                                            channel.register(mSelector, SelectionKey.OP_READ);
                                        } else {
                                            PushLog.i(TAG, "注册失败");
                                            mOnHeartPushListener.onRegisterFail(-1001);
                                        }
                                    } else if (key.isReadable()) {// 读取就绪
                                        PushLog.d(TAG, "读取成功的任务 isReadable");
                                        SelectableChannel channel = key.channel();

                                        if (channel == mSocketChannel) {
                                            PushLog.d(TAG, "确认读取成功 mSocketChannel：" + mSocketChannel);
                                            // Reads append after any leftover bytes already in the
                                            // buffer. flip then sets the limit to leftover plus
                                            // new bytes, and a result of -1 at end of stream
                                            // becomes 910004.
                                            int nReaded = mSocketChannel.read(mByteBuffer);

                                            mByteBuffer.flip();
                                            if (nReaded <= 0) {
                                                PushLog.e(TAG, "读取长度小于0");
                                                //抛出异常，外层处理
                                                PushUtils.throwSocketException(910004, "closed by server!" + nReaded);
                                            }
                                            PushLog.d(TAG, "读取长度正常 mByteBuffer.size = " + mByteBuffer.limit());
                                            // Any data from the server proves the link works, so
                                            // both the connect retry and heartbeat counters
                                            // restart from zero.
                                            mRetryCount = 0;
                                            mHeartBeatCount = 0;
                                            //解码推送相应
                                            List<BasePushReq> reqList = handlePushResponse(mByteBuffer.array(), mByteBuffer.limit());
                                            //如果有丢包现象，跑出异常，重连
                                            if (mRecvPartialPackageCount > 5 || mByteBuffer.position() > 5120) {
                                                PushLog.e(TAG, "取数据异常");
                                                PushUtils.throwSocketException(910005, "unknown package, too long, reset connection");
                                            }
                                            //循环的发送reqList
                                            for (BasePushReq req : reqList) {
                                                byte[] byteReq = req.getByteReq();
                                                if (byteReq != null) {
                                                    mSocketChannel.write(ByteBuffer.wrap(byteReq));
                                                }
                                            }
                                        } else {
                                            PushLog.e(TAG, "channel不对unknown package type： " + channel.getClass().getName() + "," + channel.toString());
                                            PushUtils.throwSocketException(910006, "unknown package type： " + channel.getClass().getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // IOException and UnresolvedAddressException are expected network failures and
                    // skip the generic error log. Everything else is logged in full first.
                    if (!(e instanceof IOException ||
                            e instanceof UnresolvedAddressException)) {
                        PushLog.e(TAG, e);
                    }

                    PushLog.e(TAG, "run catch exception : " + e);

                    // While running, closing the socket clears the channel, so the next pass's
                    // initSocket reconnects and counts a retry. A stopped thread leaves the loop
                    // instead.
                    if (mRunning) {
                        String msg = "HeartThread while loop() catch a exception, server ip(" + getServerIP() + "), " + e.toString();
                        StringWriter writer = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(writer);
                        e.printStackTrace(printWriter);
                        PushLog.e(TAG, msg + "\n" + "====Stack:=====" + "\n" + writer.toString());

                        try {
                            closeSocket();
                        } catch (Exception exp) {
                            PushLog.e(TAG, "while  close socket" + exp);
                        }
                    } else {
                        PushLog.e(TAG, "mRunning == false, quit thread");
                        break;
                    }
                }
            }

            // Reached after the loop ends for any reason. It drops the connection and releases the
            // network wake lock acquired during the loop.
            try {
                closeSocket();
                WakeLockUtil.releaseNetWakeLock();
            } catch (Exception exp) {
                PushLog.e(TAG, "close socket Exception : " + exp);
            }
            PushLog.d(TAG, "Thread end!");
        }

        //解析从服务器传来的byte 初始化Message--根据业务需要作出处理
        private List<BasePushReq> handlePushResponse(byte[] data, int dataLength) throws IOException {
            //BasePushMsg的list
            List<BasePushMsg> recvMsgList = BeanUtils.parsePushResponse(data, dataLength);
            // Decodes complete messages, reports each one to the listener, and collects
            // acknowledgement requests. Unconsumed trailing bytes go back into mByteBuffer. A
            // failed register or an unknown message type throws, and run treats that as a
            // reconnect.
            List<BasePushReq> outList = new ArrayList<BasePushReq>();

            PushLog.d(TAG, "handlePushResponse(解出的响应消息数量 : " + recvMsgList.size() + ")");
            //用来累计总长度
            int nTotalProcessSize = 0;
            //处理响应结构
            for (int i = 0; i < recvMsgList.size(); i++) {
                BasePushMsg recvMsg = recvMsgList.get(i);
                // The summed message lengths mark how far into data the decoded messages reach.
                // That sum decides how much is kept as a partial packet.
                nTotalProcessSize += recvMsg.getLength();
                //注册消息
                if (recvMsg instanceof RegisterJceMsg) {
                    PushLog.d(TAG, "handle RegisterJceMsg");
                    //处理注册消息
                    int regResultCode = ((RegisterJceMsg) recvMsg).getResult();
                    // A non-zero result is reported to the listener and then thrown, so the
                    // connection is closed and rebuilt with a new register attempt.
                    if (regResultCode != 0) {
                        PushLog.e(TAG, "注册失败 regResultCode:" + regResultCode);
                        mOnHeartPushListener.onRegisterFail(regResultCode);
                        throw new SocketException("Register failed!");
                    } else {
                        PushLog.i(TAG, "注册成功");
                        mOnHeartPushListener.onRegisterSuc();
                    }
                } else if (recvMsg instanceof PushContentMsg) {
                    ///业务消息
                    PushContentMsg contentMsg = (PushContentMsg) recvMsg;
                    PushLog.d(TAG, "handle PushContentMsg :" + contentMsg.toString());

                    mOnHeartPushListener.onReceiveMsg(contentMsg);
                    //推送包反馈
                    PushLog.d(TAG, "准备一个PushContentMsg回包，消息号 : " + contentMsg.getNewsSeq());
                    PushContentReq pushContentReq = (PushContentReq) BeanUtils.makePushReq(PushContentReq.class,
                            context);
                    // The acknowledgement carries the same news sequence number as the received
                    // message.
                    pushContentReq.setDwNewsSeq(contentMsg.getNewsSeq());
                    //添加到回包列表
                    outList.add(pushContentReq);
                } else if (recvMsg instanceof HeartbeatMsg) {//心跳消息
                    PushLog.i(TAG, "handle 心跳响应,HeartbeatMsg: msg= " + recvMsg.toString());
                } else if (recvMsg instanceof OtherAppPushMsg) {//其他App的消息
                    PushLog.d(TAG, "handle OtherAppPushMsg");
                    OtherAppPushMsg otherAppPushMsg = (OtherAppPushMsg) recvMsg;
                    ThirdPushResponse thirdPushResponse = otherAppPushMsg.getMsg();
                    int businessRet = mOnHeartPushListener.onReceiveOtherAppMsg(thirdPushResponse);
                    PushLog.i(TAG, "准备一个OtherAppPushMsg回包，消息号:" + otherAppPushMsg.getDwSeq() + " code:" + businessRet);

                    OtherAppPushReq otherAppPushReq = (OtherAppPushReq) BeanUtils.makePushReq(OtherAppPushReq.class, context);
                    otherAppPushReq.setSeq(otherAppPushMsg.getDwSeq());
                    // The response combines the listener's result code with the message's sequence
                    // and msgid.
                    otherAppPushReq.setPushRequest(new ThirdPushRequest(businessRet, otherAppPushMsg.getDwSeq(), thirdPushResponse.msgid));
                    //加入回包列表
                    outList.add(otherAppPushReq);
                } else {
                    PushLog.e(TAG, "handle 未知消息类型");
                    // Acknowledgements already collected in this call are discarded along with the
                    // connection.
                    throw new SocketException("unknown package!");
                }

                // A service wake lock is taken once for each handled message.
                WakeLockUtil.acquireServiceWakeLock(context);
            }


            //保存剩余的数据到byteBuffer
            if (nTotalProcessSize < dataLength) {
                //则保存剩余的数据
                int otherdatalen = dataLength - nTotalProcessSize;
                byte[] otherdata = new byte[otherdatalen];
                System.arraycopy(data, nTotalProcessSize, otherdata, 0, otherdatalen);
                mByteBuffer.clear();
                mByteBuffer.put(otherdata);//另存起来
            } else {
                mByteBuffer.clear();
            }

            // If messages were decoded, the counter is 0 with no leftover and 1 with a leftover.
            // If nothing was decoded but bytes remain, it grows by one, so six reads in a row
            // without a full packet reach 6 and trip the reset in run.
            if (recvMsgList.size() > 0) {
                if (mByteBuffer.position() == 0) {
                    //没有残留数据
                    mRecvPartialPackageCount = 0;
                } else {
                    //存在半包
                    mRecvPartialPackageCount = 1;
                }
            } else {
                if (mByteBuffer.position() != 0) {
                    //连续半包计数
                    mRecvPartialPackageCount += 1;
                }
            }
            if (mRecvPartialPackageCount != 0) {
                PushLog.e(TAG, "recvPartialPackageCount = " + mRecvPartialPackageCount);
            }

            return outList;
        }
    }
}
