/*
 * Defines the protobuf enum of tip style values, pairing each constant with its wire integer 0, 1
 * or 2. It exposes a Wire adapter that maps between those integers and the constants.
 */
package com.tencent.qqlive.protocol.pb;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum LiveInteractiveTipsStyleType implements WireEnum {
    LIVE_INTERACTIVE_TIPS_STYLE_TYPE_UNSPECIFIED(0),
    LIVE_INTERACTIVE_TIPS_STYLE_TYPE_PK(1),
    LIVE_INTERACTIVE_TIPS_STYLE_TYPE_QUIZ(2);
    
    public static final ProtoAdapter<LiveInteractiveTipsStyleType> ADAPTER;
    private final int value;

    private LiveInteractiveTipsStyleType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * The reverse of getValue. Any integer other than 0, 1 or 2 returns null rather than throwing,
     * so callers must check for null.
     */
    public static LiveInteractiveTipsStyleType fromValue(int value) {
        switch (value) {
            case 0:
                return LIVE_INTERACTIVE_TIPS_STYLE_TYPE_UNSPECIFIED;
            case 1:
                return LIVE_INTERACTIVE_TIPS_STYLE_TYPE_PK;
            case 2:
                return LIVE_INTERACTIVE_TIPS_STYLE_TYPE_QUIZ;
            default:
                return null;
        }
    }

    static {
        ADAPTER = ProtoAdapter.newEnumAdapter(LiveInteractiveTipsStyleType.class);
    }
}
