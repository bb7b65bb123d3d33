/*
 * Holds the id, url and experiment id of a sign-in movement. Each field starts as an empty string,
 * so the getters return non-null values unless a setter is given null.
 */
package com.tencent.submarine.movement.logic.bean;

import android.text.TextUtils;

/**
 * 新媒体触发官方Sign In 事件 Bean .
 */
public class SignInMovementInfo {

    //活动Id
    private String movementId = "";

    //活动url
    private String movementUrl = "";

    // 实验Id
    private String experimentId = "";

    public String getMovementId() {
        return movementId;
    }

    public void setMovementId(String movementId) {
        this.movementId = movementId;
    }

    public String getMovementUrl() {
        return movementUrl;
    }

    public void setMovementUrl(String MovementUrl) {
        this.movementUrl = MovementUrl;
    }

    /**
     * 是否有活动 .
     *
     * @return boolean
     */
    public boolean hasMovement() {
        // True only when both id and url are non-empty; the experiment id is not checked. For
        // example, id "a" with url "" gives false.
        return !TextUtils.isEmpty(movementId) && !TextUtils.isEmpty(movementUrl);
    }


    public String getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }


    @Override
    public String toString() {
        String str = "SignInMovementInfo";
        str += " id = " + movementId;
        str += " url = " + movementUrl;
        str += " experiment id = " + experimentId;
        return str;
    }
}
