package com.tencent.submarine.business.mvvm.operation;

/**
 * Makes the handlers of the operations a cell's click runs.
 */
public class OperationHandlerFactory {
}
