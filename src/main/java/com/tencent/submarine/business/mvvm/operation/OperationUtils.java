package com.tencent.submarine.business.mvvm.operation;

import android.content.Context;
import android.view.View;

import com.tencent.qqlive.protocol.pb.Operation;
import com.tencent.qqlive.protocol.pb.OperationMapKey;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.Map;

/**
 * Runs the operation a tap on a cell names in its operation map, through the handler the operation
 * manager's factory gives for its type.
 */
public final class OperationUtils {
    private static final String TAG = "OperationUtils";

    public static final int OPERATION_ALL_MAP_KEY = OperationMapKey.OPERATION_MAP_KEY_ALL.getValue();

    public interface IOperationResultListener {
        void onResult(boolean handled, Operation operation);
    }

    public static final IOperationResultListener DEFAULT_OPERATION_RESULT_LISTENER = (handled, operation) ->
            QQLiveLog.i(TAG, "operation " + (operation == null ? null : operation.operation_type) + " handled: " + handled);

    private OperationUtils() {
    }

    public static boolean execute(Context context, View view, int key, Map<Integer, Operation> operationMap) {
        return execute(context, view, key, operationMap, null, null);
    }

    /** Whether the map held an operation for the key that its handler could run. */
    public static boolean execute(Context context, View view, int key, Map<Integer, Operation> operationMap,
                                  Map<String, String> params, IOperationResultListener listener) {
        Operation operation = operationMap == null ? null : operationMap.get(key);
        OperationHandlerFactory factory = OperationManager.getHandlerFactory();
        OperationHandlerFactory.IOperationHandler handler = operation == null || factory == null ? null
                : factory.createHandler(operation.operation_type);
        boolean handled = handler != null
                && handler.handle(context != null ? context : view.getContext(), operation, params);
        if (listener != null) {
            listener.onResult(handled, operation);
        }
        return handled;
    }
}
