// Part of the backend stand-in (see BackendServer): the request kinds of part 2 (modules and network).
package standin.backend;

import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigOperation;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigSwitchRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigSwitchResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenStatus;

public final class Part2Kinds {
    private Part2Kinds() {
    }

    public static void register() {
        // Teen-guardian mode switch: switching off turns the mode off, switching on or setting a password turns
        // it on; a request without a password changes nothing and says why.
        BackendServer.registerPb("/trpc.submarine.teen.Teen/SubmarineTeenConfigSwitch",
                SubmarineTeenConfigSwitchRequest.ADAPTER, request -> {
                    SubmarineTeenConfigSwitchResponse.Builder answer = new SubmarineTeenConfigSwitchResponse.Builder();
                    if (request.password == null || request.password.password == null
                            || request.password.password.isEmpty()) {
                        return answer.teen_status(SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_UNKNOWN)
                                .err_msg("password missing").build();
                    }
                    boolean off = request.operation == SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SWITCH_OFF;
                    return answer.teen_status(off ? SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_OFF
                            : SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_ON).build();
                });
    }
}
