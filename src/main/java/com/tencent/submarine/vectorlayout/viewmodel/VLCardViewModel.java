package com.tencent.submarine.vectorlayout.viewmodel;

/** The view model of a page shown as one card (VLCardViewFragment). */
public class VLCardViewModel extends VLCommonViewModel {
}
