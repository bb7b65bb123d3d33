package com.tencent.submarine.vectorlayout.test;

import com.tencent.qqlive.protocol.pb.VLPageResponse;

import java.util.Collections;

import trpc.vector_layout.page_view.Card;

/** Page answers for trying the vector-layout pages without the server. */
public final class MockVLData {
    private MockVLData() {
    }

    /** A search-result page of one card, its type naming the bundle's search-result template. */
    public static VLPageResponse mockSearchResultVLPageResponse() {
        Card card = new Card.Builder().id("mock_search_result").type("search_result").build();
        return new VLPageResponse.Builder().cards(Collections.singletonList(card)).build();
    }
}
