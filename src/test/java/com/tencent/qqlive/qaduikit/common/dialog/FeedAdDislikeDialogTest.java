/*
 * Drives the feed ad's feedback dialogs and records what their listener receives. One shared
 * listener appends each callback to mEvents, so every test checks a whole call sequence with one
 * list comparison. Each entry is the clicked FeedBackItem, the string "cancel", or the confirmed
 * DislikeItem or "confirm-none". Each test builds a dialog on a fresh activity, shows it, and
 * drains the main looper. It then clicks views found by type or id and checks mEvents and whether
 * the dialog has closed.
 */
package com.tencent.qqlive.qaduikit.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.qaduikit.R;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.FeedBackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.IQADFeedBackDialog;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.QAdFeedbackVariableDislikeItemDialog;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.ComplainFeedbackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeFeedbackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The feed ad's dislike dialog: the option sheet and the dialog with a list of reasons.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdDislikeDialogTest {

    /**
     * Created anew before each test; the dialogs take it as their owning activity.
     */
    private Activity mActivity;
    /**
     * Callback log in arrival order; JUnit makes a new test object per test method, so it starts
     * empty in each test.
     */
    private final List<Object> mEvents = new ArrayList<>();

    /**
     * Turns each callback into one list entry, so the tests compare whole sequences with
     * assertEquals instead of keeping separate flags.
     */
    private final IQADFeedBackDialog.OnOptionClickListener mListener = new IQADFeedBackDialog.OnOptionClickListener() {
        @Override
        public void onOptionClick(FeedBackItem item) {
            // The item object itself is stored, so tests can check the identity and fields of what
            // the dialog handed back.
            mEvents.add(item);
        }

        @Override
        public void onCancelClick() {
            mEvents.add("cancel");
        }

        @Override
        public void onConfirmClick(View anchor, DislikeItem item) {
            // A null item becomes the marker "confirm-none", so confirming with no reason chosen
            // still leaves a visible, distinct entry rather than a null in the list.
            mEvents.add(item == null ? "confirm-none" : item);
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs attach to a live
        // window.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dislikeOptionReachesTheFeedAndClosesTheSheet() {
        FeedBackItem dislike = new FeedBackItem(FeedBackItem.OPTION_TYPE_DISLIKE, "Not interested");
        // Style 1 with only a dislike item; build() needs both an activity and at least one
        // option, as builderWithoutActivityOrOptionsBuildsNothing checks.
        IQADFeedBackDialog dialog = new QADFeedBackDialogBuilder().setActivity(mActivity)
                .setDislikeItem(dislike).setDialogStyle(1).setFeedBackOptionClickListener(mListener).build();
        dialog.show();
        // Runs any pending main-looper work, so whatever the show posted has run before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        // no complain item: its option and divider stay hidden
        assertEquals(View.GONE, dialog.getViewByType(2).getVisibility());

        // Type 1 is the dislike option view; one click both reports the item and dismisses the
        // sheet.
        dialog.getViewByType(1).performClick();
        ShadowLooper.idleMainLooper();

        // Exactly one entry, the same dislike item; the dismissal adds no "cancel" event.
        assertEquals(Arrays.asList(dislike), mEvents);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void builderWithoutActivityOrOptionsBuildsNothing() {
        // An activity with no option gives null, and so does an option with no activity, so
        // callers must check build() for null.
        assertNull(new QADFeedBackDialogBuilder().setActivity(mActivity).build());
        assertNull(new QADFeedBackDialogBuilder()
                .setDislikeItem(new FeedBackItem(FeedBackItem.OPTION_TYPE_DISLIKE, "x")).build());
    }

    @Test
    public void reasonDialogConfirmsTheChosenReasonOnly() {
        // The reasons are listed in this order, so the list's child 0 is "Boring" and child 1 is
        // "Seen it already".
        DislikeItem boring = new DislikeItem("1", "Boring");
        DislikeItem seen = new DislikeItem("2", "Seen it already");
        // Style 4, a title, the reason list and a complain entry with a link and the number 7; the
        // constructor takes all the content directly, without a builder.
        QAdFeedbackVariableDislikeItemDialog dialog = new QAdFeedbackVariableDislikeItemDialog(mActivity, 4,
                "Tell us why", new DislikeFeedbackItem("Not interested", Arrays.asList(boring, seen)),
                new ComplainFeedbackItem("Complain", "https://complain.invalid/c", 7));
        dialog.setOnOptionClickListener(mListener);
        dialog.show();
        ShadowLooper.idleMainLooper();
        // Type 99 gives the dialog's root view, from which the inner widgets are looked up by id.
        View root = dialog.getViewByType(99);
        assertEquals("Tell us why", ((TextView) root.findViewById(R.id.mTVFeedbackTitleView)).getText().toString());
        // A complain item was given, so its row shows here, unlike the hidden complain option on
        // the sheet in the first test.
        assertEquals(View.VISIBLE, root.findViewById(R.id.mLLFeedbackComplain).getVisibility());

        RecyclerView reasons = root.findViewById(R.id.mRVFeedbackDislikeContent);
        // Both reasons reach the adapter; the clicks below rely on the list holding one child view
        // per reason.
        assertEquals(2, reasons.getAdapter().getItemCount());
        // choose "Boring", then "Seen it already": only the last one stays chosen
        reasons.getChildAt(0).performClick();
        reasons.getChildAt(1).performClick();
        // Choice is single: choosing child 1 clears child 0.
        assertFalse(reasons.getChildAt(0).isSelected());
        root.findViewById(R.id.mBtnFeedbackConfirm).performClick();

        // Confirm hands over only the last chosen reason, as the DislikeItem object itself, and
        // then closes the dialog.
        assertEquals(Arrays.asList(seen), mEvents);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reasonDialogConfirmWithoutReasonAndComplain() {
        // Style 5 with a single reason; the same dialog is shown twice in this test to cover both
        // the confirm path and the complain path.
        QAdFeedbackVariableDislikeItemDialog dialog = new QAdFeedbackVariableDislikeItemDialog(mActivity, 5,
                "Tell us why", new DislikeFeedbackItem("Not interested", Arrays.asList(new DislikeItem("1", "Boring"))),
                new ComplainFeedbackItem("Complain", "https://complain.invalid/c", 7));
        dialog.setOnOptionClickListener(mListener);
        dialog.show();
        ShadowLooper.idleMainLooper();
        View root = dialog.getViewByType(99);
        RecyclerView reasons = root.findViewById(R.id.mRVFeedbackDislikeContent);
        // a reason clicked twice is chosen and then cleared again
        reasons.getChildAt(0).performClick();
        // A second click on the same child clears it again, leaving nothing chosen.
        reasons.getChildAt(0).performClick();
        root.findViewById(R.id.mBtnFeedbackConfirm).performClick();
        // With nothing chosen the listener still gets onConfirmClick, with a null item, logged as
        // confirm-none.
        assertEquals(Arrays.asList("confirm-none"), mEvents);

        // Cleared so that the complain check below sees only its own event.
        mEvents.clear();
        // Shown again after the confirm, before its complain row is clicked.
        dialog.show();
        ShadowLooper.idleMainLooper();
        // The complain row reports through onOptionClick, not onConfirmClick, so exactly one
        // FeedBackItem arrives.
        root.findViewById(R.id.mLLFeedbackComplain).performClick();
        assertEquals(1, mEvents.size());
        FeedBackItem complain = (FeedBackItem) mEvents.get(0);
        assertEquals(FeedBackItem.OPTION_TYPE_COMPLAIN, complain.getOptionType());
        assertEquals("https://complain.invalid/c", complain.getComplainUrl());
        // The item passed on is the dialog's own complain item object, carrying the URL given in
        // the ComplainFeedbackItem at construction.
        assertSame(dialog.getComplainFeedbackItem(), complain);
    }
}
