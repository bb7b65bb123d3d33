package com.tencent.qqlive.qadsplash.dynamic.cache;

import android.content.Context;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadutils.QAdLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dynamic-render templates on the device: each kept as a serialized {@link VIGXTemplateModel}
 * in {@code files/qad_dr_template/<adType>/<id>}, read once and then kept in memory.
 */
public class QAdTemplateManager {
    private static final String TAG = "[SplashDR]QAdTemplateManager";
    private static final String DIR = "qad_dr_template";
    private static final QAdTemplateManager INSTANCE = new QAdTemplateManager();
    private final Map<String, VIGXTemplateModel> mModels = new ConcurrentHashMap<>();

    public static QAdTemplateManager getInstance() {
        return INSTANCE;
    }

    /** The template of the ad kind with the id; null if the device has none. */
    public VIGXTemplateModel getVIGXTemplateModel(String adType, long id) {
        String key = adType + "/" + id;
        VIGXTemplateModel model = mModels.get(key);
        if (model != null) {
            return model;
        }
        Context context = QADUtilsConfig.getAppContext();
        if (context == null || adType == null) {
            return null;
        }
        File file = new File(new File(new File(context.getFilesDir(), DIR), adType), String.valueOf(id));
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object read = in.readObject();
            if (read instanceof VIGXTemplateModel) {
                model = (VIGXTemplateModel) read;
                mModels.put(key, model);
            }
        } catch (Exception e) {
            QAdLog.e(TAG, e, "read template " + key);
        }
        return model;
    }
}
