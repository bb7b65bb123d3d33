package com.tencent.submarine.vectorlayout.viewmodel;

import java.util.ArrayList;

import trpc.vector_layout.page_view.Card;

/** The view model of a page shown as a list of cards: keeps the cards shown so far. */
public class VLListViewModel extends VLCommonViewModel {
    private final ArrayList<Card> cards = new ArrayList<>();

    public ArrayList<Card> getCards() {
        return cards;
    }
}
