// Push SDK stand-in: a notification the app asks the SDK to show locally.
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {
    private int type;
    private String title;
    private String content;
    private int action_type;
    private String activity;
    private String url;
    private String intent;
    private String packageName;
    private HashMap<String, Object> customContent;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getAction_type() { return action_type; }
    public void setAction_type(int actionType) { this.action_type = actionType; }
    public String getActivity() { return activity; }
    public void setActivity(String activity) { this.activity = activity; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getIntent() { return intent; }
    public void setIntent(String intent) { this.intent = intent; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public HashMap<String, Object> getCustomContent() { return customContent; }
    public void setCustomContent(HashMap<String, Object> customContent) { this.customContent = customContent; }
}
