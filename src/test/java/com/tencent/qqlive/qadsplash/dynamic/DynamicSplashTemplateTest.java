/*
 * Checks the dynamic-render splash view end to end against templates written straight into the
 * app's files directory. saveTemplate stores one serialized VIGXTemplateModel per ad id under
 * qad_dr_template/<splash type>/<id>. The view is then asked to inflate by type and id, and to
 * bind a data map in which each binding names an element id, a property and a data key. Templates
 * must be written before inflateTemplate is called, and bindData is only called after a successful
 * inflate. A separate view is used for the failing binding so it starts with no elements from the
 * first template.
 */
package com.tencent.qqlive.qadsplash.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadsplash.dynamic.cache.VIGXTemplateModel;
import com.tencent.qqlive.qadsplash.dynamic.view.QAdSplashImageDrView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Dynamic splash: the splash template kept on the device is shown by the dynamic-render splash
 * view and the ad's data is bound into its elements; an ad id without a template shows nothing,
 * and a binding whose element is missing makes the binding fail.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicSplashTemplateTest {

    /**
     * Writes one model with Java serialization into a file named by the decimal id, so id 7 goes
     * to qad_dr_template/<SPLASH>/7; FileOutputStream replaces any earlier file for the same id.
     */
    private static void saveTemplate(Application app, long id, String template, String bindings) throws Exception {
        File dir = new File(new File(app.getFilesDir(), "qad_dr_template"), QAdTemplateAdType.SPLASH);
        // Each test runs with fresh app files, so the directory is created here; the return value
        // is ignored because an existing directory also gives false.
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, String.valueOf(id))))) {
            out.writeObject(new VIGXTemplateModel(id, template, bindings, QAdTemplateAdType.SPLASH));
        }
    }

    @Test
    public void savedTemplateIsShownAndBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QADUtilsConfig.setAppContext(app);
        // Template 7 has a Text element 'title' and a Container 'ad_skip'; its bindings tie
        // title's hidden flag to data key hide_title and ad_skip's background colour to
        // skip_color.
        saveTemplate(app, 7, "{type: 'Container', width: '100%', height: '100%', children: ["
                        + "{type: 'Text', id: 'title', text: 'Deep Sea', 'font-size': 20},"
                        + "{type: 'Container', id: 'ad_skip', width: 80, height: 30}]}",
                "[{id: 'title', property: 'hidden', value: 'hide_title'},"
                        + " {id: 'ad_skip', property: 'background-color', value: 'skip_color'}]");
        // Template 8 has no children, yet its binding names 'title', so there is no element for
        // that binding to reach.
        saveTemplate(app, 8, "{type: 'Container', children: []}", "[{id: 'title', property: 'hidden', value: 'x'}]");

        QAdSplashImageDrView view = new QAdSplashImageDrView(app);
        // No file was written for id 99, so inflating fails; the same view can still inflate id 7
        // afterwards.
        assertFalse(view.inflateTemplate(QAdTemplateAdType.SPLASH, 99));
        assertTrue(view.inflateTemplate(QAdTemplateAdType.SPLASH, 7));
        // The bound values are strings: "true" under hide_title becomes getHidden() == true, and
        // "#FF0000" arrives unchanged as the background colour.
        assertTrue(view.bindData(Map.of("hide_title", "true", "skip_color", "#FF0000"), null));
        assertTrue(view.getElementById("title").getHidden());
        assertEquals("#FF0000", view.getElementById("ad_skip").getBackgroundColor());

        QAdSplashImageDrView other = new QAdSplashImageDrView(app);
        assertTrue(other.inflateTemplate(QAdTemplateAdType.SPLASH, 8));
        // The data key x is present, so the failure comes only from the binding's element id being
        // absent in template 8.
        assertFalse(other.bindData(Map.of("x", "true"), null));
    }
}
