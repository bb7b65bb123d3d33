package com.tencent.qqlive.player.feedsplayer;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int attachable_fragment_player_container = 2131296490;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755108;

        private string() {
        }
    }
}
