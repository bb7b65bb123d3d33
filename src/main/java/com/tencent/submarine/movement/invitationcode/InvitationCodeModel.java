package com.tencent.submarine.movement.invitationcode;

public class InvitationCodeModel {
    public interface Callback {
        public void onSuccess(String invitationCode);

        public void onFail();
    }

    public void postGetInvitationRequest(String clipData, Callback callback) {
        // A null callback makes this return at once.
        if (callback == null) {
            return;
        }
    }
}
