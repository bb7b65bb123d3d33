/*
 * Gives ThumbPlayer a native library loader that picks, for each library, either the copy bundled
 * in the APK or an updated copy kept by the module updater. getModuleLoader returns null when no
 * updater is available. Otherwise its loader maps the library name to a module name through
 * mModulesMap and moduleNameConvert, and asks the updater for that module's version and file path.
 * If the bundled version is unusable, checkApkSoVer alone decides what to load. Otherwise a newer
 * updated copy is loaded by absolute path, and the bundled library is loaded when that fails or
 * when no newer copy exists.
 */
package com.tencent.qqlive.tvkplayer.bridge;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.moduleupdate.ITVKModuleUpdater;
import com.tencent.qqlive.tvkplayer.moduleupdate.impl.ModuleUpdaterManager;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.VersionComparator;
import com.tencent.thumbplayer.api.ITPModuleLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public final class TVKModuleLoadHelper {
    /**
     * Library-name and module-name pairs; the library names are matched against requested names
     * and the module names are the keys the updater is queried with.
     */
    static final String TPCORE_TVVIDEO_MODULE = "TPCore";
    static final String TPCORE_TVVIDEO_LIBNAME =  "TPCore-tvideo";

    static final String DOWNLOAD_PROXY_MODULE = "DownloadProxy";
    static final String DOWNLOAD_PROXY_LIBNAME = "DownloadProxy";

    static final String CKEYGENERATOR_MODULE = "ckeygenerator";
    static final String CKEYGENERATOR_LIBNAME = "ckeygenerator";

    static final String CKGUARD_MODULE = "ckguard";
    static final String CKGUARD_LIBNAME = "ckguard";

    private static final String TAG = "TPModuleU[TVKModuleLoadHelper]";

    private TVKModuleLoadHelper() {

    }

    /**
     * Filled once in the static block and only read afterwards; keys are matched as substrings of
     * the requested library name, so when several keys match, HashMap iteration order decides
     * which one wins.
     */
    private static final Map<String, String> mModulesMap = new HashMap<>();

    static {
        // Only TPCore has a library name that differs from its module name ("TPCore-tvideo"); the
        // other three use one string for both.
        mModulesMap.put(DOWNLOAD_PROXY_LIBNAME, DOWNLOAD_PROXY_MODULE);
        mModulesMap.put(TPCORE_TVVIDEO_LIBNAME, TPCORE_TVVIDEO_MODULE);
        mModulesMap.put(CKEYGENERATOR_LIBNAME, CKEYGENERATOR_MODULE);
        mModulesMap.put(CKGUARD_LIBNAME, CKGUARD_MODULE);
    }

    /**
     * Callers must handle a null result. The returned loader looks up the updater again on every
     * call instead of reusing moduleUpdater.
     */
    public static ITPModuleLoader getModuleLoader() {
        ITVKModuleUpdater moduleUpdater;
        try {
            moduleUpdater = ModuleUpdaterManager.getModuleUpdater(TVKCommParams.getApplicationContext());
        } catch (Exception errEx) {
            return null;
        }
        if(moduleUpdater == null) {
            return null;
        }
        return new ITPModuleLoader() {
            @Override
            public void loadLibrary(@NonNull String libName, @NonNull String apkSoVer) {
                TVKLogUtils.info(TAG, "getModuleLoader, libName:" + libName);
                // Throws IllegalArgumentException for an empty name and an undeclared
                // FileNotFoundException for a name matching no mModulesMap key, so unknown
                // libraries are never loaded here.
                String moduleName = checkParamValid(libName);
                TVKLogUtils.info(TAG, "getModuleLoader, apk so version:" + apkSoVer);
                String updateSoVer = null;
                try {
                    // A failure here is only logged; updateSoVer stays null and is later treated
                    // as having no updated copy.
                    updateSoVer = ModuleUpdaterManager.getModuleUpdater(TVKCommParams.getApplicationContext()).getModuleVersion(moduleName);
                } catch (Exception errEx) {
                    TVKLogUtils.warn(TAG, "getModuleVersion, moduleName:" + moduleName + ", libName:" + libName);
                }
                TVKLogUtils.info(TAG, "getModuleLoader, updatelib cache so version:" + updateSoVer);
                String updateSoPath = null;
                try {
                    // Only FileNotFoundException is caught, leaving updateSoPath null; a later
                    // path load with null fails inside the try below and falls back to the bundled
                    // library.
                    updateSoPath = ModuleUpdaterManager.getModuleUpdater(TVKCommParams.getApplicationContext()).getModulePath(moduleName, libName);
                } catch (FileNotFoundException errEx) {
                    TVKLogUtils.warn(TAG, "getModulePath, the library not found, moduleName:"
                            + moduleName + ", libName:" + libName);
                }
                TVKLogUtils.info(TAG, "getModuleLoader, updatelib cache so path:" + updateSoPath);
                // A true result means a library is already loaded, so the rest must not run.
                if (checkApkSoVer(libName, apkSoVer, updateSoVer, updateSoPath)) {
                    return;
                }
                if (TextUtils.isEmpty(updateSoVer) || updateSoVer.contains("0.0.0.0")) {
                    System.loadLibrary(libName);
                    TVKLogUtils.info(TAG, "load original library:" + libName + " success.");
                    return;
                }
                TVKLogUtils.info(TAG, "version compare:" + apkSoVer + ", updateSoVer:" + updateSoVer);
                // The bundled copy is kept when the comparison gives zero or more, so the updated
                // copy is loaded only when VersionComparator ranks it strictly newer.
                if (VersionComparator.compareVersion(apkSoVer, updateSoVer) >= 0) {
                    System.loadLibrary(libName);
                    TVKLogUtils.info(TAG, "load original library:" + libName + " success.");
                } else {
                    // Any Throwable from the path load, such as the missing-file exception or a
                    // link error, falls back to loading the bundled library by name.
                    try {
                        TVKModuleLoadHelper.loadLibrary(updateSoPath);
                        TVKLogUtils.info(TAG, "load path library:" + libName + " success.");
                    } catch (Throwable throwable) {
                        TVKLogUtils.printException(TAG, throwable);
                        System.loadLibrary(libName);
                    }
                }
            }
        };
    }

    /**
     * System.load needs a full file path, unlike System.loadLibrary, which takes a bare name.
     * Throws IllegalArgumentException for an empty path and an undeclared FileNotFoundException
     * when the path is not an existing regular file.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadLibrary(String libPath) {
        if (TextUtils.isEmpty(libPath)) {
            throw new IllegalArgumentException("libName:" + libPath);
        }
        File file = new File(libPath);
        if (!(file.exists() && file.isFile())) {
            throw sneakyThrow(new FileNotFoundException());
        }
        System.load(libPath);
    }

    /**
     * The first mModulesMap key found inside libName gives the module name. For example,
     * "TPCore-tvideo" gives "TPCore", and "DownloadProxy" gives "DownloadProxy".
     */
    private static String checkParamValid(@NonNull final String libName) {
        if (TextUtils.isEmpty(libName)) {
            throw new IllegalArgumentException("lib is empty");
        }
        String name = null;
        for (Map.Entry<String, String> entry : mModulesMap.entrySet()) {
            if (libName.contains(entry.getKey())) {
                name = entry.getValue();
                break;
            }
        }
        if (TextUtils.isEmpty(name)) {
            throw sneakyThrow(new FileNotFoundException(libName));
        }
        TVKLogUtils.info(TAG, "getModuleLoader, moduleName:" + name);
        // moduleNameConvert returns its input for the four module constants and null otherwise, so
        // this second check rejects only names outside those four.
        name = moduleNameConvert(name);
        if (TextUtils.isEmpty(name)) {
            throw sneakyThrow(new FileNotFoundException(libName));
        }
        TVKLogUtils.info(TAG, "getModuleLoader, tp module name:" + name);
        return name;
    }

    private static boolean checkApkSoVer(@NonNull final String libName, @NonNull String apkSoVer, String updateSoVer, String updateSoPath) {
        if (TextUtils.isEmpty(apkSoVer) || apkSoVer.contains("0.0.0.0")) {
            if (TextUtils.isEmpty(updateSoVer) || updateSoVer.contains("0.0.0.0")) {
                System.loadLibrary(libName);
                TVKLogUtils.info(TAG, "load original library:" + libName + " success.");
            } else {
                loadLibrary(updateSoPath);
                TVKLogUtils.info(TAG, "load path library:" + libName + " success.");
            }
            return true;
        }
        return false;
    }

    /**
     * Maps each of the four module constants to itself and any other name to null.
     */
    private static String moduleNameConvert(final String name) {
        if (name.equals(DOWNLOAD_PROXY_MODULE)) {
            return DOWNLOAD_PROXY_MODULE;
        } else if (name.equals(TPCORE_TVVIDEO_MODULE)) {
            return TPCORE_TVVIDEO_MODULE;
        } else if (name.equals(CKEYGENERATOR_MODULE)) {
            return CKEYGENERATOR_MODULE;
        } else if (name.equals(CKGUARD_MODULE)) {
            return CKGUARD_MODULE;
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException, and the cast is erased, so the
        // checked exception passes through undeclared. The RuntimeException return type only
        // allows "throw sneakyThrow(...)"; the method never returns.
        throw (T) thrown;
    }
}
