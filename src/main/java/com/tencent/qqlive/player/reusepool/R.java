package com.tencent.qqlive.player.reusepool;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755108;

        private string() {
        }
    }
}
