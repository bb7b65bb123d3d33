/*
 * Sets up the MVVM layer by initialising data binding, then data parsers, then an OperationManager
 * backed by a new OperationHandlerFactory.
 */
package com.tencent.submarine.business.mvvm;

import com.tencent.submarine.business.mvvm.databinding.DataBindingInitHelper;
import com.tencent.submarine.business.mvvm.dataparse.DataParserHelper;
import com.tencent.submarine.business.mvvm.operation.OperationHandlerFactory;
import com.tencent.submarine.business.mvvm.operation.OperationManager;

public class MVVMInitHelper {

    public static void init() {
        DataBindingInitHelper.init();
        DataParserHelper.init();
        OperationHandlerFactory handlerFactory = new OperationHandlerFactory();
        OperationManager.initialize(handlerFactory);
    }
}
