// Stand-in for the WeChat open SDK (share and sign-in), not used here as it is the maker's SDK and talks to the WeChat app.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_OPEN_BUSINESS_VIEW = 26;

    private ConstantsAPI() {
    }
}
