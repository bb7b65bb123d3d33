package com.tencent.qqlive.modules.mvvm_architecture.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.ProgressField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.VisibilityField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Data binding: fields bound to views through the adapters the app registers at launch update the views. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingAdaptersTest {
    @Test
    public void fieldsDriveTheirViewsAndUnknownFieldsAreRejected() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView title = new TextView(activity);
        activity.setContentView(title);

        TextField text = new TextField();
        VisibilityField visibility = new VisibilityField();
        DataBinding.bind(title, text);
        // TextView inherits the View adapter's operations.
        DataBinding.bind(title, visibility);

        text.setValue("Episode 1");
        visibility.setValue(View.GONE);
        assertEquals("Episode 1", title.getText().toString());
        assertEquals(View.GONE, title.getVisibility());

        // A value set off the main thread reaches the view on the main thread.
        Thread worker = new Thread(() -> text.setValue("Episode 2"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Episode 2", title.getText().toString());

        assertThrows(IllegalStateException.class, () -> DataBinding.bind(title, new ProgressField()));
    }

    /** A recycled row's view bound again without a lifecycle follows only its new field. */
    @Test
    public void reboundViewFollowsOnlyItsNewField() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView title = new TextView(activity);
        TextField first = new TextField();
        TextField second = new TextField();
        DataBinding.bind(title, first, null);
        DataBinding.bind(title, second, null);

        second.setValue("Episode 2");
        first.setValue("Episode 1");
        assertEquals("Episode 2", title.getText().toString());
        assertFalse(first.hasObservers());
    }
}
