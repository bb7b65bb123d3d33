package com.tencent.submarine.basic.mvvm.controller;

/**
 * Marks a module that may come without any cell.
 */
public interface IEmptyAbleModule {
}
