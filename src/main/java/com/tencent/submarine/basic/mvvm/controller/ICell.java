package com.tencent.submarine.basic.mvvm.controller;

/**
 * A cell of a section.
 */
public interface ICell {
    int getIndexInSection();
}
