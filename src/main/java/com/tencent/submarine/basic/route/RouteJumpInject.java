/*
 * Static registry that the router reads at jump time. init copies the scheme, host, route tables,
 * JSON proxy and listener out of a RouteJumpParams and derives the action prefix. The lookup
 * methods then resolve an action to an activity class, dialog config or handler, and the static
 * on* methods forward each jump step to the injected listener. init must run before any forwarding
 * call: sRouteJumpListener starts null and is called without a check, so an early call throws
 * NullPointerException.
 */
package com.tencent.submarine.basic.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.basicapi.functionalinterface.Function2;
import com.tencent.submarine.basic.injector.proxy.JSONProxy;
import com.tencent.submarine.basic.injector.proxy.JSONProxyEmpty;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个是注入的桥梁，使用方把路由Map、事件处理等信息传递过来，路由内部进行处理
 * 因此仅支持注入一次
 *
 */
public class RouteJumpInject {

    private static String sActionPrefix;
    private static String sScheme;
    private static String sHost;
    /**
     * Starts as an empty map so that lookups made before init return null instead of throwing.
     */
    private static HashMap<String, Class> sRouteMap = new HashMap<>();
    private static HashMap<String, RouteDialogConfig> sRouteDialogMap = new HashMap<>();
    private static Map<String, Function2<String, Context>> sRouteMiniGame = new HashMap<>();
    private static Map<String, Function2<String, Context>> sRouteSystem = new HashMap<>();
    private static IRouteJumpListener sRouteJumpListener;
    /**
     * The empty proxy is the fallback until init installs the caller's proxy.
     */
    private static JSONProxy sJsonProxy = new JSONProxyEmpty();

    /**
     * 这个是整个初始化的入口，无论在何种情况下都需要调用
     *
     * @param params 初始化需要的参数
     */
    public static synchronized void init(@NonNull RouteJumpParams params) {
        sScheme = params.getScheme();
        sHost = params.getHost();
        sActionPrefix = sScheme + "://" + sHost + "/";
        // The maps are the very objects held by the params' builder, so later changes made through
        // that builder's maps are visible to these lookups.
        sRouteMap = params.getRouteMap();
        sRouteDialogMap = params.getRouteDialogMap();
        sRouteMiniGame = params.getRouteMiniGame();
        sRouteSystem = params.getRouteSystemMap();
        sRouteJumpListener = params.getListener();
        sJsonProxy = params.getJsonProxy();
    }

    protected static String getScheme() {
        return sScheme;
    }

    protected static String getHost() {
        return sHost;
    }

    public static String getActionPrefix() {
        return sActionPrefix;
    }

    /**
     * Synchronized on the class, like init, so a lookup never runs in the middle of a re-init.
     */
    public static synchronized Class getActivity(String fixedAction) {
        return sRouteMap.get(fixedAction);
    }

    public static synchronized RouteDialogConfig getDialogConfig(String dialogAction) {
        return sRouteDialogMap.get(dialogAction);
    }

    public static synchronized Function2 getMiniGame(@NonNull String action) {
        // replace removes every "/", not only the leading one: "/a/b" becomes "ab" before the
        // lookup.
        if (action.startsWith("/")) {
            action = action.replace("/", "");
        }
        return sRouteMiniGame.get(action);
    }

    public static synchronized Function2 getSystemAction(@NonNull String action) {
        return sRouteSystem.get(action);
    }

    public static JSONProxy getJsonProxy() {
        return sJsonProxy;
    }

    ///以下是注入的回调

    public interface IRouteJumpListener {

        /**
         * The returned JumpControl tells the caller whether to drop the jump, which activity to
         * finish and whether to deliver onNewIntent.
         */
        JumpControl onJumpBySelf(Context context, Class clazz, Uri uri);

        Intent interceptIntent(Context context, Class clazz, Uri uri,
                Map<String, String> params);

        Intent onJump(Intent currentIntent, Context from, Class clazz, RouteDialogConfig dialogConfig,
                Uri uri, Map<String, String> params);

        String onStartAction(String fixedAction, Object object);

        Intent onJumpToDefault(Context from);

        boolean onPreVersionCheck(Context context, Map<String, String> params);

        /**
         * 跳转之前预处理数据。返回值表示是否消费该次跳转
         *
         * @param from     来源context
         * @param uriData  路由对应的uri数据
         * @return  true 表示消费本次跳转，需要外部自行处理该次跳转。false为继续走跳转流程
         */
        boolean onPreJump(Context from, @NonNull UriData uriData);
    }

    /**
     * These forwarders have no null check: before init, or if the builder set no listener, each of
     * them throws NullPointerException.
     */
    public static String onStartAction(String fixedAction, Object object) {
        return sRouteJumpListener.onStartAction(fixedAction, object);
    }

    public static JumpControl onJumpBySelf(Context context, Class clazz, Uri uri) {
        return sRouteJumpListener.onJumpBySelf(context, clazz, uri);
    }

    public static boolean onPreJump(Context from, @NonNull UriData data) {
        return sRouteJumpListener.onPreJump(from, data);
    }

    protected static Intent interceptIntent(Context context, Class clazz, Uri uri,
            Map<String, String> params) {
        return sRouteJumpListener.interceptIntent(context, clazz, uri, params);
    }

    protected static Intent onJump(Intent intent, Context from, Class clazz,
            RouteDialogConfig dialogConfig, Uri uri, Map<String, String> params) {
        return sRouteJumpListener.onJump(intent, from, clazz, dialogConfig, uri, params);
    }

    public static boolean onPreVersionCheck(Context context, Map<String, String> params) {
        return sRouteJumpListener.onPreVersionCheck(context, params);
    }

    public static Intent onJumpToDefault(Context from) {
        return sRouteJumpListener.onJumpToDefault(from);
    }

    /**
     * 捕获跳转过程中各种回调值的类
     */
    public static class JumpControl {

        /**
         * 表示消耗掉这次跳转，不会进行跳转
         */
        public boolean consumeJump;
        /**
         * 需要执行finish的activity
         */
        public Activity activityToFinish;
        /**
         * 是否回调onNewIntent
         */
        public boolean callOnNewIntent;


        public void setConsumeJump(boolean consumeJump) {
            this.consumeJump = consumeJump;
        }

        public void setActivityToFinish(Activity activityToFinish) {
            this.activityToFinish = activityToFinish;
        }

        public void setCallOnNewIntent(boolean callOnNewIntent) {
            this.callOnNewIntent = callOnNewIntent;
        }
    }

}
