package com.tencent.submarine.business.mvvm.operation;

import android.content.Context;

import com.tencent.qqlive.protocol.pb.Action;
import com.tencent.qqlive.protocol.pb.Operation;
import com.tencent.qqlive.protocol.pb.OperationType;
import com.tencent.submarine.basic.route.UrlBuilder;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.route.ActionUtils;

import java.util.Map;

/**
 * Makes the handlers of the operations a cell's tap runs: an action operation opens its route, with
 * the extra params added to its URL.
 */
public class OperationHandlerFactory {
    public interface IOperationHandler {
        /** Whether the operation could be run. */
        boolean handle(Context context, Operation operation, Map<String, String> params);
    }

    private static final IOperationHandler ACTION_HANDLER = (context, operation, params) -> {
        Action action = operation.operation == null ? null : PBParseUtils.parseAnyData(Action.class, operation.operation);
        if (action == null || action.url == null || action.url.isEmpty()) {
            return false;
        }
        UrlBuilder url = ActionUtils.createUrlBuilder(action.url);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.appendParams(param.getKey(), param.getValue());
            }
        }
        ActionUtils.doAction(context, url.getUrl());
        return true;
    };

    /** The handler of the operation type, or null for a type none handles. */
    public IOperationHandler createHandler(OperationType type) {
        return type == OperationType.OPERATION_TYPE_ACTION ? ACTION_HANDLER : null;
    }
}
