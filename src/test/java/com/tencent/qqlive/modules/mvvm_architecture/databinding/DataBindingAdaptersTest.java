package com.tencent.qqlive.modules.mvvm_architecture.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater.TextViewBindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater.ViewBindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.ProgressField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.VisibilityField;

import org.junit.Test;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Data-binding job: fields bound to views through the registered adapters update the views. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingAdaptersTest {
    private final Map<Class<?>, Object> mSaved = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> adapters() throws Exception {
        Field field = DataBinding.class.getDeclaredField("sAdapterMap");
        field.setAccessible(true);
        return (Map<Class<?>, Object>) field.get(null);
    }

    // The adapter registry is process-wide: this test registers its own adapters and puts the app's back after.
    @Before
    public void saveRegistry() throws Exception {
        mSaved.putAll(adapters());
        adapters().clear();
    }

    @After
    public void restoreRegistry() throws Exception {
        adapters().clear();
        adapters().putAll(mSaved);
    }

    @Test
    public void fieldsDriveTheirViewsAndUnknownFieldsAreRejected() throws Exception {
        DataBinding.registerAdapter(View.class, new ViewBindingAdapter());
        DataBinding.registerAdapter(TextView.class, new TextViewBindingAdapter());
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
}
