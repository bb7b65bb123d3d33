/*
 * Carries router setup from a caller into RouteJumpInject.init. Values are set on the nested
 * Builder, and build wraps that same Builder object, so every getter reads the Builder's fields at
 * call time rather than a snapshot. Defaults are empty scheme and host, empty route maps, a null
 * listener and an empty JSON proxy.
 */
package com.tencent.submarine.basic.route;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.basicapi.functionalinterface.Function2;
import com.tencent.submarine.basic.injector.proxy.JSONProxy;
import com.tencent.submarine.basic.injector.proxy.JSONProxyEmpty;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由需要的初始化参数
 *
 */
public class RouteJumpParams {

    /**
     * The Builder itself is held, so any setter called on it after build changes what these
     * getters return.
     */
    private Builder params;

    public String getScheme() {
        return params.scheme;
    }

    public String getHost() {
        return params.host;
    }

    public HashMap<String, Class> getRouteMap() {
        return params.routeMap;
    }

    public HashMap<String, RouteDialogConfig> getRouteDialogMap() {
        return params.routeDialogMap;
    }

    public Map<String, Function2<String, Context>> getRouteMiniGame() {
        return params.routeMiniGame;
    }

    public Map<String, Function2<String, Context>> getRouteSystemMap() {
        return params.routeSystemMap;
    }

    public RouteJumpInject.IRouteJumpListener getListener() {
        return params.listener;
    }

    public JSONProxy getJsonProxy() {
        return params.jsonProxy;
    }

    /**
     * Private, so the only way to get an instance is Builder.build.
     */
    private RouteJumpParams(@NonNull Builder builder) {
        params = builder;
    }

    /**
     * Fields are package-private so the outer getters can read them directly; each setter replaces
     * the whole reference and returns this so calls can be chained.
     */
    public static class Builder {

        /**
         * 注册的scheme
         */
        String scheme = "";
        /**
         * 注册的host
         */
        String host = "";
        /**
         * 应用内使用的url路由表
         */
        HashMap<String, Class> routeMap = new HashMap<>();
        /**
         * 应用内使用的dialog路由表
         */
        HashMap<String, RouteDialogConfig> routeDialogMap = new HashMap<>();
        /**
         * 小游戏相关路由表
         */
        Map<String, Function2<String, Context>> routeMiniGame = new HashMap<>();
        /**
         * 系统类的路由
         */
        Map<String, Function2<String, Context>> routeSystemMap = new HashMap<>();
        /**
         * 路由跳转的监听
         */
        RouteJumpInject.IRouteJumpListener listener = null;
        /**
         * JSON 解析的模块
         */
        JSONProxy jsonProxy = new JSONProxyEmpty();

        public Builder scheme(@NonNull String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder host(@NonNull String host) {
            this.host = host;
            return this;
        }

        public Builder routeMap(@NonNull HashMap<String, Class> routeMap) {
            this.routeMap = routeMap;
            return this;
        }

        public Builder routeDialogMap(@NonNull HashMap<String, RouteDialogConfig> routeDialogMap) {
            this.routeDialogMap = routeDialogMap;
            return this;
        }

        public Builder routeMiniGame(@NonNull Map<String, Function2<String, Context>> routeMiniGame) {
            this.routeMiniGame = routeMiniGame;
            return this;
        }

        public Builder routeSystemMap(Map<String, Function2<String, Context>> routeSystemMap) {
            this.routeSystemMap = routeSystemMap;
            return this;
        }

        /**
         * If this is never called the listener stays null, and every forwarding method in
         * RouteJumpInject throws once called.
         */
        public Builder listener(@NonNull RouteJumpInject.IRouteJumpListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder jsonProxy(@NonNull JSONProxy jsonProxy) {
            this.jsonProxy = jsonProxy;
            return this;
        }

        /**
         * Calling build twice on one Builder yields two params objects that share that Builder's
         * state.
         */
        public RouteJumpParams build() {
            return new RouteJumpParams(this);
        }

    }

}
