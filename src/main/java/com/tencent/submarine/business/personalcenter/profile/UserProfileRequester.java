/*
 * Fetches the signed-in user's profile over the protobuf RPC layer that BaseRequester provides.
 * This subclass supplies the service and function names, an empty request, and a parse map that
 * decodes the reply with the response adapter. The listener accepts only replies whose id matches
 * pbRequestId, copies wallet coins, ban info and invite code into a UserProfile, stores the invite
 * code in KV, and hands the profile to the registered callback. Failures reach the same callback
 * without error details.
 */
package com.tencent.submarine.business.personalcenter.profile;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineAccountBanned;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineAccountWallet;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineUserProfile;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineUserProfileRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineUserProfileResponse;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.network.pb.BaseRequester;
import com.tencent.submarine.business.config.main.BusinessConfigKV;

import java.util.HashMap;
import java.util.Map;

public class UserProfileRequester<E> extends BaseRequester<SubmarineUserProfileRequest, SubmarineUserProfileResponse> {
    /**
     * Only one callback is held at a time; the setter replaces it. When it is null, results are
     * dropped after parsing.
     */
    private OnProfileCallback onProfileCallback;

    @Override
    protected String getCALLEE() {
        return "trpc.submarine.user_data_access.user_data_access";
    }

    @Override
    protected String getFUNC() {
        return "/trpc.submarine.user_data_access.user_data_access/GetUserProfile";
    }

    @Override
    protected Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap() {
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> map = new HashMap<>();
        map.put(SubmarineUserProfileRequest.class, SubmarineUserProfileResponse.ADAPTER);
        return map;
    }

    @Override
    protected IVBPBListener<SubmarineUserProfileRequest, SubmarineUserProfileResponse> makeListener() {
        // Returns the same listener instance on every call, so every send shares the callback
        // field.
        return listener;
    }

    private IVBPBListener<SubmarineUserProfileRequest, SubmarineUserProfileResponse> listener = new IVBPBListener<SubmarineUserProfileRequest, SubmarineUserProfileResponse>() {
        @Override
        public void onSuccess(int requestId, SubmarineUserProfileRequest submarineUserProfileRequest, SubmarineUserProfileResponse submarineUserProfileResponse) {
            // A reply whose id differs from pbRequestId fires no callback, not even onFailure.
            if (pbRequestId != requestId) {
                return;
            }
            // A null response also fires neither callback.
            if (submarineUserProfileResponse == null) {
                return;
            }
            // A profile is delivered even when userProfile is null; in that case it carries only
            // default values.
            UserProfile userProfile = new UserProfile();
            SubmarineUserProfile submarineUserProfile = submarineUserProfileResponse.userProfile;
            if (submarineUserProfile != null) {
                SubmarineAccountWallet wallet = submarineUserProfile.wallet;
                if (wallet != null) {
                    userProfile.setCoinAmount(PBParseUtils.read(wallet.coins));
                }
                SubmarineAccountBanned banInfo = submarineUserProfile.banInfo;
                if (banInfo != null) {
                    userProfile.setBannedType(PBParseUtils.read(banInfo.banned_type));
                    userProfile.setBannedRemark(banInfo.remark);
                }
                userProfile.setInviterCode(submarineUserProfile.inviteCode);
                // Written to KV each time a profile arrives, overwriting the earlier code.
                BusinessConfigKV.KV_SHARE_INVITER_CODE.put(submarineUserProfile.inviteCode);
            }
            if (onProfileCallback != null) {
                onProfileCallback.onSuccess(userProfile);
            }
        }

        @Override
        public void onFailure(int requestId, int errCode, SubmarineUserProfileRequest submarineUserProfileRequest, SubmarineUserProfileResponse submarineUserProfileResponse, Throwable throwable) {
            if (onProfileCallback != null) {
                onProfileCallback.onFailure();
            }
        }
    };

    public void setOnProfileCallback(OnProfileCallback onProfileCallback) {
        this.onProfileCallback = onProfileCallback;
    }

    @Override
    protected SubmarineUserProfileRequest makeRequest() {
        // No request fields are set here.
        return new SubmarineUserProfileRequest.Builder().build();
    }

    public interface OnProfileCallback {
        void onSuccess(UserProfile userProfile);

        void onFailure();
    }
}
