package com.tencent.submarine.business.mvvm.operation;

/**
 * Holds the factory of the operation handlers, set once at launch.
 */
public final class OperationManager {
    private static volatile OperationHandlerFactory sHandlerFactory;

    private OperationManager() {
    }

    public static void initialize(OperationHandlerFactory handlerFactory) {
        sHandlerFactory = handlerFactory;
    }

    static OperationHandlerFactory getHandlerFactory() {
        return sHandlerFactory;
    }
}
