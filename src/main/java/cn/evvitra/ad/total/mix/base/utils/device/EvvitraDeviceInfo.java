/*
 * Collects device and environment attributes for the SDK, such as brand, model, OS version, screen
 * size, font metrics, timezone, carrier, Android ID, GAID and battery. It keeps each one in an
 * instance field after the first successful read. Most getters follow one pattern: if the field is
 * empty or non-positive, compute it through the platform or DeviceUtils2, store it and return it.
 * Any Throwable goes to EvvitraSDkManager.upLoadCatchException and the current field value is
 * returned instead. The shared instance comes from getInstance, so every caller sees the same
 * cached values, and GAID arrives asynchronously through SetGaid.
 */
package cn.evvitra.ad.total.mix.base.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.evvitra.ad.total.mix.base.bean.EvvitraPrivateController;
import cn.evvitra.ad.total.mix.base.ConnectionType;
import cn.evvitra.ad.total.mix.base.DeviceInfoTag;
import cn.evvitra.ad.total.mix.base.DeviceInfoHolder;
import cn.evvitra.ad.total.mix.base.DeviceUtils2;
import cn.evvitra.ad.total.mix.base.GaidFetcher;
import cn.evvitra.ad.total.mix.base.utils.init.EvvitraSDkManager;
import cn.evvitra.ad.total.mix.base.utils.log.LogEvvitra;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备的一些信息
 */
public class EvvitraDeviceInfo {

    /**
     * user_agent
     */
    private String userAgent = "";

    /**
     * devicetype
     */
    private int devicetype = -1;

    /**
     * make
     */
    private String make = "";

    /**
     * model
     */
    private String model = "";

    /**
     * os
     */
    private String os = "";

    /**
     * osv
     */
    private String osv = "";

    /**
     * android_id
     */
    private String androidId = "";

    /**
     * Google Advertising ID (GAID)
     */
    private String gaid = "";

    /**
     * carrier
     */
    private String carrier = "";

    /**
     * width
     */
    private int width  = -1;

    /**
     * height
     */
    private int height = -1;

    /**
     * 系统初始化的时间与现在的差值
     */
    private long systemInitTime;

    /**
     * 电量
     */
    private String battery;

    private EvvitraDeviceInfo() {
    }

    /**
     * The tag argument is never read; this only delegates to the private constructor, so every
     * field starts at its declared default.
     */
    public EvvitraDeviceInfo(DeviceInfoTag tag) {
        this();
    }

    /**
     * Computes the effective text scale once and caches it. A null context or a failure stores -1,
     * and because the cache test is fontSize <= 0, the next call tries again rather than keeping
     * -1.
     */
    public float getFontSize(Context context) {
        try {
            if (fontSize <= 0) {
                float fontSizeTag = -1;
                if (context != null) {
                    try {
                        Resources resources = context.getResources();
                        if (resources != null) {
                            Configuration configuration = resources.getConfiguration();
                            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                            if (configuration != null && displayMetrics != null) {
                                // 获取字体的缩放比例(一般为1)
                                float fontScale = configuration.fontScale;
                                // 获取手机的字体缩放密度
                                float scaledDensity = displayMetrics.scaledDensity;
                                // For example, fontScale 1.15 and scaledDensity 3.0 give 3.45;
                                // with the default system font setting this equals scaledDensity.
                                fontSizeTag = fontScale * scaledDensity; // 字体大小
                                LogEvvitra.e("getFontSize fontSize=" + fontSizeTag);
                            }
                        }
                    } catch (Throwable e) {
                        EvvitraSDkManager.getInstance().upLoadCatchException(e);
                        fontSizeTag = -1;
                    }
                }
                fontSize = fontSizeTag;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return fontSize;
    }

    /**
     * Zero (the default) means not yet computed, and getFontSize treats any non-positive value the
     * same way.
     */
    private float fontSize;


    /**
     * Reads the style of Typeface.DEFAULT; the context is only null-checked and never otherwise
     * used. A normal style of 0 fails the fontType > 0 cache test, so in that case the style is
     * re-read on every call.
     */
    public long getFontType(Context context) {
        try {
            if (fontType <= 0) {
                long fontTypeTag = -1;
                if (context != null) {
                    try {
                        int fontTypeCurrent = Typeface.DEFAULT.getStyle();
                        fontTypeTag = fontTypeCurrent;
                        LogEvvitra.e("getFontType fontType=" + fontTypeCurrent);
                    } catch (Throwable e) {
                        EvvitraSDkManager.getInstance().upLoadCatchException(e);
                        fontTypeTag = -1;
                    }
                }
                fontType = fontTypeTag;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }

        return fontType;
    }

    /**
     * 字体类型 0-3,分别表示：正常字体, 粗体, 斜体, 粗体+斜体
     */
    private long fontType;

    /**
     * 本地语言
     */
    public String getLanguage() {
        // Not cached; it reflects the default locale at the moment of the call, for example "zh"
        // or "en".
        return Locale.getDefault().getLanguage();
    }

    /**
     * 本地时区
     */
    private String timezone;

    /**
     * Caches the short, non-daylight display name of the default time zone. On failure an empty
     * string is stored, which the isEmpty check treats as uncached, so the next call retries.
     */
    public String getTimezone() {
        try {
            if (TextUtils.isEmpty(timezone)) {
                String timezoneTag = "";
                try {
                    timezoneTag = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                    LogEvvitra.e("getTimezone timezone=" + timezoneTag);
                } catch (Throwable e) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                    timezoneTag = "";
                }
                timezone = timezoneTag;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return timezone;
    }

    /**
     * 系统初始化的时间与现在的差值
     */
    public long getSystemInitTime() {
        // Despite the field comment, this stores milliseconds since boot
        // (SystemClock.elapsedRealtime, including deep sleep) as read on the first call. Later
        // calls return that frozen reading: if it was first read 300000 ms after boot, 300000 is
        // returned on every later call.
        try {
            if (systemInitTime <= 0) {
                long systemInitTimeTag = -1;
                try {
                    systemInitTimeTag = SystemClock.elapsedRealtime();
                    LogEvvitra.e("getTimezone timezone=" + systemInitTimeTag);
                } catch (Throwable e) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                    systemInitTimeTag = -1;
                }
                systemInitTime = systemInitTimeTag;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return systemInitTime;
    }



    /**
     * getMake, getModel and getOsv copy a Build constant into the field only while it is empty, so
     * a null or empty constant is simply read again on the next call.
     */
    public String getMake() {
        try {
            if (TextUtils.isEmpty(make)) {
                make = Build.BRAND;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return make;
    }

    public String getModel() {
        try {
            if (TextUtils.isEmpty(model)) {
                model = Build.MODEL;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return model;
    }

    public String getOs() {
        try {
            if (TextUtils.isEmpty(os)) {
                // Lowercase "android" here, unlike getOS, which returns the capitalized "Android"
                // without caching.
                os = "android";
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return os;
    }

    public String getOsv() {
        try {
            if (TextUtils.isEmpty(osv)) {
                osv = Build.VERSION.RELEASE;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return osv;
    }

    /**
     * A null context returns an empty string without touching the cached value; otherwise the
     * lookup is delegated to DeviceUtils2 once and kept.
     */
    public String getAndroidId(Context context) {
        try {
            if (context == null) {
                return "";
            }
            if (TextUtils.isEmpty(androidId)) {
                androidId = DeviceUtils2.getAndroidId(context);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return androidId;
    }

    /**
     * The field starts as null, which TextUtils.isEmpty treats as empty. The first non-empty level
     * is kept, so later calls do not reflect battery changes.
     */
    public String getBattery(Context context) {
        try {
            if (TextUtils.isEmpty(battery)) {
                battery = DeviceUtils2.getBatteryLevel(context);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return battery;
    }

    /**
     * The carrier is fetched only when both a context and a privacy controller exist; the
     * controller is only null-checked, not queried. Otherwise the cached value is returned, which
     * is "" before any successful fetch.
     */
    public String getCarrier(Context context) {
        try {
            EvvitraPrivateController evvitraPrivateController = EvvitraSDkManager.getInstance().getEvvitraPrivateController();
            if (context == null) {
                return carrier;
            }
            if (evvitraPrivateController == null) {
                return carrier;
            }
            LogEvvitra.e("getOperator carrier=" + carrier);
            if (TextUtils.isEmpty(carrier)) {
                carrier = DeviceUtils2.getCarrierName(context);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return carrier;
    }

    /**
     * Returns "" unless the privacy controller allows GAID use. While the GAID is still empty,
     * each call starts a GaidFetcher on a new single-thread executor and returns at once with the
     * current value. The first call therefore returns "", and a later call sees whatever SetGaid
     * has stored.
     */
    public String getGaid(Context context) {
        try {
            EvvitraPrivateController evvitraPrivateController = EvvitraSDkManager.getInstance().getEvvitraPrivateController();
            //只有在允许使用gaid时才获取
            boolean canUsed = context != null && evvitraPrivateController != null && evvitraPrivateController.isCanUseGaid();
            if (!canUsed) {
                return "";
            }
            if (TextUtils.isEmpty(gaid)) {
                ExecutorService gaidExecutor = Executors.newSingleThreadExecutor();
                gaidExecutor.execute(new GaidFetcher(context));
                gaidExecutor.shutdown();
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return gaid;
    }

    /**
     * Returns the static ConnectionType.TYPE value as it currently stands; nothing is queried from
     * the system here.
     */
    public int getConnectiontype() {
        return ConnectionType.TYPE;
    }

    public String getOS() {
        return "Android";
    }




    /**
     * 获取设备类型：平板为5，手机为4
     */
    public int getDevicetype(Context context) {
        // Uses -1 as the not-yet-computed marker: 5 for a tablet and 4 otherwise, as decided by
        // DeviceUtils2.isTablet. If that call throws, -1 remains and the next call retries.
        try {
            if (devicetype == -1) {
                devicetype = DeviceUtils2.isTablet(context) ? 5 : 4;
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return devicetype;
    }



    /**
     * 获取屏幕宽度
     */
    public int getWidth(Context context) {
        // Takes index 0 of DeviceUtils2.getScreenSize, with a length guard for a short array. A
        // null context returns the cached value, -1 before the first success. Width and height are
        // cached separately, so each may trigger its own getScreenSize call.
        try {
            if (context == null) {
                return width;
            }
            if (width <= 0) {
                int[] size = DeviceUtils2.getScreenSize(context);
                if (size.length > 0) {
                    width = size[0];
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return width;
    }

    /**
     * 获取屏幕高度
     */
    public int getHeight(Context context) {
        // Same as getWidth but uses index 1, so it needs an array of at least two elements; a
        // shorter one leaves height at -1.
        try {
            if (context == null) {
                return height;
            }
            if (height <= 0) {
                int[] size = DeviceUtils2.getScreenSize(context);
                if (size.length > 1) {
                    height = size[1];
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return height;
    }

    /**
     * 系统小时制的格式12小时 24小时
     */
    private String hourFormat;

    /**
     * Delegates to DeviceUtils2.getHourFormat and keeps the first non-empty result.
     */
    public String getHourFormat(Context context) {
        try {
            if (TextUtils.isEmpty(hourFormat)) {
                hourFormat = DeviceUtils2.getHourFormat(context);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return hourFormat;
    }

    /**
     * 内存
     */
    private long memory;

    /**
     * While the field is non-positive, loads it through DeviceUtils2.loadMemory and keeps it; then
     * returns the memory field.
     */
    public long getMemory(Context context) {
        try {
            if (memory <= 0) {
                memory = DeviceUtils2.loadMemory(context);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return memory;
    }

    /**
     * 各种储存空间的大小
     */
    private long internalStorageMemory;

    /**
     * While the field is non-positive, loads it through DeviceUtils2.loadInternalStorageMemory and
     * keeps it; then returns internalStorageMemory.
     */
    public long getInternalStorageMemory(Context context) {
        try {
            if (internalStorageMemory <= 0) {
                internalStorageMemory = DeviceUtils2.loadInternalStorageMemory(context);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return internalStorageMemory;
    }

    private long sdStorageMemory;

    /**
     * While sdStorageMemory is non-positive, loads it through DeviceUtils2.loadSdStorageMemory and
     * keeps it; then returns it.
     */
    public long getSdStorageMemory(Context context) {
        try {
            if (sdStorageMemory <= 0) {
                sdStorageMemory = DeviceUtils2.loadSdStorageMemory(context);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return sdStorageMemory;
    }

    public String getUserAgent() {
        try {
            if (TextUtils.isEmpty(userAgent)) {
                // Reads the http.agent system property; if it is null, isEmpty treats it as
                // missing and the next call reads it again.
                userAgent = System.getProperty("http.agent");
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return userAgent;
    }



    /**
     * All callers share DeviceInfoHolder.INSTANCE, so the cached fields are shared too, and a
     * value cached by one caller is returned to all.
     */
    public static EvvitraDeviceInfo getInstance() {
        return DeviceInfoHolder.INSTANCE;
    }

    /**
     * Overwrites the GAID unconditionally. Storing an empty value makes the next permitted getGaid
     * call start another fetch.
     */
    public void SetGaid(String gaid) {
        this.gaid = gaid;
    }

    /**
     * 判断app是否在前台
     */
    public boolean isRunningTaskForeground(Context context, String packageName) {
        // Reports true only when a running process whose name exactly equals packageName has
        // IMPORTANCE_FOREGROUND. A process named "pkg:remote" does not match "pkg". It returns
        // false for a null context, an empty name, a missing service or list, no match, or any
        // exception.
        try {
            if (context == null) {
                return false;
            }
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
            if (processInfos == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo == null) {
                    continue;
                }
                LogEvvitra.e("EvvitraDeviceInfo ====packageName=" + packageName + " processInfo.processName=" + processInfo.processName + " processInfo.importance=" + processInfo.importance);
                if (packageName.equals(processInfo.processName)
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return false;
    }

}
