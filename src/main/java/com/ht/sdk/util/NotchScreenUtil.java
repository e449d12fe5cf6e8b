/*
 * Detects whether the screen has a notch and how tall it is, using vendor-specific checks chosen
 * from the manufacturer string. getDeviceBrand maps Build.MANUFACTURER to one of the DEVICE_BRAND
 * codes. hasNotchInScreen and getNotchSize both switch on that code, and getNotchSize returns 0
 * unless hasNotchInScreen is true. Vendor checks reach hidden or vendor classes by reflection and
 * fall back to false or 0 when those classes or methods are absent. Navigation bar presence and
 * height come from framework resources, and a system property can override the presence flag.
 */
package com.ht.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** 刘海屏幕工具类. */
public final class NotchScreenUtil {

  /**
   * Feature flag passed to FtFeature.isFeatureSupport by both Vivo notch checks.
   */
  public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
  public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;

  /**
   * Brand codes returned by getDeviceBrand and switched on by hasNotchInScreen and getNotchSize; 0
   * means no listed brand matched.
   */
  public static final int DEVICE_BRAND_OPPO = 1;
  public static final int DEVICE_BRAND_HUAWEI = 2;
  public static final int DEVICE_BRAND_VIVO = 3;
  public static final int DEVICE_BRAND_XIAOMI = 4;

  /**
   * 检查设备是否存在虚拟功能键.
   *
   * @return true 存在， false 不存在
   */
  public static boolean checkDeviceHasNavigationBar(Context context) {
    boolean hasNavigationBar = false;
    Resources rs = context.getResources();
    // Framework resource default; getIdentifier returns 0 when the name is missing, which leaves
    // the flag false.
    int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
    if (id > 0) {
      hasNavigationBar = rs.getBoolean(id);
    }
    try {
      // SystemProperties is not in the public SDK, so it is reached by reflection. A value of "1"
      // forces no bar and "0" forces a bar; any other value or a failed lookup keeps the resource
      // result.
      Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
      Method m = systemPropertiesClass.getMethod("get", String.class);
      String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
      if ("1".equals(navBarOverride)) {
        hasNavigationBar = false;
      } else if ("0".equals(navBarOverride)) {
        hasNavigationBar = true;
      }
    } catch (Exception e) {
      // 系统属性不可读时保留资源配置的结果
    }
    return hasNavigationBar;
  }

  /** 获取系统导航栏高度. */
  public static int getNavigationBarHeight(Context context) {
    Resources rs = context.getResources();
    int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
    // When the framework has no navigation_bar_height dimension, the id is 0 and
    // getDimensionPixelSize throws Resources.NotFoundException rather than returning 0.
    return rs.getDimensionPixelSize(id);
  }

  /**
   * 像素转换.
   *
   * @param dpValue dp值
   * @return 像素值
   */
  private static int dp2px(Context context, int dpValue) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Multiplies by display density and truncates: 35dp at density 2.75 gives 96.25 and returns
    // 96.
    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    return px;
  }

  /** 获取设备品牌. */
  @SuppressLint("DefaultLocale")
  public static int getDeviceBrand() {
    String BRAND = android.os.Build.MANUFACTURER;
    // Upper-casing lets mixed-case values match, e.g. "Xiaomi" becomes "XIAOMI" and yields
    // DEVICE_BRAND_XIAOMI. Matching is by substring in the order HUAWEI, OPPO, VIVO, XIAOMI, so
    // the first name contained wins.
    BRAND = BRAND.trim().toUpperCase();
    Logs.i("BRAND:" + BRAND);
    int deviceBrand = 0;
    if (BRAND.contains("HUAWEI")) {
      deviceBrand = DEVICE_BRAND_HUAWEI;
      Logs.i("device brandHUAWEI");
    } else if (BRAND.contains("OPPO")) {
      deviceBrand = DEVICE_BRAND_OPPO;
      Logs.i("device brandOPPO");
    } else if (BRAND.contains("VIVO")) {
      deviceBrand = DEVICE_BRAND_VIVO;
      Logs.i("device brandVIVO");
    } else if (BRAND.contains("XIAOMI")) {
      deviceBrand = DEVICE_BRAND_XIAOMI;
      Logs.i("device brandXIAOMI");
    }
    return deviceBrand;
  }

  /**
   * 获取刘海尺寸.
   *
   * @param context 上下文
   * @return 尺寸
   */
  public static int getNotchSize(Context context) {
    // Unrecognized brands also return 0 here, since hasNotchInScreen is false for them.
    if (!hasNotchInScreen(context)) {
      return 0;
    }

    int notchSize = 0;
    switch (getDeviceBrand()) {
      case DEVICE_BRAND_OPPO:
        notchSize = getNotchSizeAtOppo(context);
        break;

      case DEVICE_BRAND_XIAOMI:
        notchSize = getNotchSizeAtXiaomi(context);
        break;

      case DEVICE_BRAND_VIVO:
        notchSize = getNotchSizeAtVivo(context);
        break;

      case DEVICE_BRAND_HUAWEI:
        notchSize = getNotchSizeAtHuawei(context);
        break;

      default:
        break;
    }
    Logs.d("FloatView", "hasNotch::size::" + notchSize);
    return notchSize;
  }

  /**
   * 获取华为刘海高度.
   *
   * @param context 上下文
   * @return 刘海高度，获取失败时为 0
   */
  public static int getNotchSizeAtHuawei(Context context) {
    // 通过华为提供的工具判断
    int[] ret = new int[] {0, 0};
    try {
      ClassLoader cl = context.getClassLoader();
      Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("getNotchSize");
      // The method is static, so the class object passed as receiver is ignored. Index 1 of the
      // returned array is taken as the height; if any step throws, the preset {0, 0} stays and 0
      // is returned.
      ret = (int[]) get.invoke(HwNotchSizeUtil);
    } catch (ClassNotFoundException e) {
      Logs.e("NotchScreenUtil", "getNotchSize ClassNotFoundException");
    } catch (NoSuchMethodException e) {
      Logs.e("NotchScreenUtil", "getNotchSize NoSuchMethodException");
    } catch (Exception e) {
      Logs.e("NotchScreenUtil", "getNotchSize Exception");
    }
    return ret[1];
  }

  /**
   * oppo手机刘海尺寸.
   *
   * @param context 上下文
   * @return 刘海大小
   */
  public static int getNotchSizeAtOppo(Context context) {
    // 取状态栏高度作为刘海的高度
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // When the framework has no status_bar_height dimension, falls back to 36dp converted with
    // dp2px.
    if (id > 0) {
      return context.getResources().getDimensionPixelSize(id);
    }

    // 不通过判断，返回个默认值
    return dp2px(context, 36);
  }

  /**
   * vivo 刘海尺寸，固定取 32dp.
   *
   * @param context 上下文
   * @return 刘海尺寸大小
   */
  public static int getNotchSizeAtVivo(Context context) {
    // No lookup is made; at density 3.0 this returns 96 px.
    return dp2px(context, 32);
  }

  /**
   * 小米手机刘海尺寸.
   *
   * @param context 上下文
   * @return 尺寸大小
   */
  public static int getNotchSizeAtXiaomi(Context context) {
    // Uses the framework notch_height dimension if present, otherwise 35dp.
    int id = context.getResources().getIdentifier("notch_height", "dimen", "android");
    if (id > 0) {
      return context.getResources().getDimensionPixelSize(id);
    }

    // 不通过判断，返回个默认值
    return dp2px(context, 35);
  }

  /**
   * 判断魅族手机是否存在刘海屏.
   *
   * @return bool 是或否
   */
  public static boolean hasNotchInMeizu() {
    boolean ret = false;
    try {
      Class FtFeature = Class.forName("flyme.config.FlymeFeature");
      Field IS_FRINGE_DEVICE = FtFeature.getDeclaredField("IS_FRINGE_DEVICE");
      // Reads a static boolean field, hence the null instance; any reflection or unboxing failure
      // yields false.
      ret = (boolean) IS_FRINGE_DEVICE.get(null);
    } catch (Exception e) {
      Logs.e("ERROR", e.toString());
      ret = false;
    }

    return ret;
  }

  /**
   * 是否是刘海屏.
   *
   * @param context 上下文
   * @return bool 是或否是刘海
   */
  public static boolean hasNotchInScreen(Context context) {
    boolean ret = false;
    // The Vivo case calls hasNotchInVivo, which scans android.util.FtFeature, not
    // hasNotchInScreenAtVivo.
    switch (getDeviceBrand()) {
      case DEVICE_BRAND_OPPO:
        ret = hasNotchInScreenAtOppo(context);
        break;

      case DEVICE_BRAND_HUAWEI:
        ret = hasNotchInScreenAtHuawei(context);
        break;

      case DEVICE_BRAND_VIVO:
        ret = hasNotchInVivo(context);
        break;

      case DEVICE_BRAND_XIAOMI:
        ret = hasNotchInXiaomi(context);
        break;

      default:
        break;
    }

    return ret;
  }

  /**
   * 华为是否是刘海屏.
   *
   * @param context 上下文
   * @return bool 是或否是刘海
   */
  public static boolean hasNotchInScreenAtHuawei(Context context) {
    boolean ret = false;
    try {
      ClassLoader cl = context.getClassLoader();
      Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
      ret = (boolean) get.invoke(HwNotchSizeUtil);
      Logs.d("NotchScreenUtil", "this Huawei device has notch in screen？" + ret);
    } catch (ClassNotFoundException e) {
      Logs.e("NotchScreenUtil", "hasNotchInScreen ClassNotFoundException", e);
    } catch (NoSuchMethodException e) {
      Logs.e("NotchScreenUtil", "hasNotchInScreen NoSuchMethodException", e);
    } catch (Exception e) {
      Logs.e("NotchScreenUtil", "hasNotchInScreen Exception", e);
    }
    return ret;
  }

  /**
   * oppo是否存在刘海屏.
   *
   * @param context 上下文
   * @return ture 是或否是刘海
   */
  public static boolean hasNotchInScreenAtOppo(Context context) {
    // A plain PackageManager feature query with no reflection; true only when the system declares
    // that feature.
    boolean ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    Logs.d("NotchScreenUtil", "this OPPO device has notch in screen？" + ret);
    return ret;
  }

  /**
   * Vivo是否存在刘海屏.
   *
   * @param context 上下文
   * @return true 是或否是刘海
   */
  public static boolean hasNotchInScreenAtVivo(Context context) {
    boolean ret = false;
    try {
      ClassLoader cl = context.getClassLoader();
      // Looks up isFeatureSupport(int) by exact name and parameter type on com.util.FtFeature; any
      // failure is logged and leaves false.
      Class FtFeature = cl.loadClass("com.util.FtFeature");
      Method get = FtFeature.getMethod("isFeatureSupport", int.class);
      ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
      Logs.d("NotchScreenUtil", "this VIVO device has notch in screen？" + ret);
    } catch (ClassNotFoundException e) {
      Logs.e("NotchScreenUtil", "hasNotchInScreen ClassNotFoundException", e);
    } catch (NoSuchMethodException e) {
      Logs.e("NotchScreenUtil", "hasNotchInScreen NoSuchMethodException", e);
    } catch (Exception e) {
      Logs.e("NotchScreenUtil", "hasNotchInScreen Exception", e);
    }
    return ret;
  }

  /**
   * vivo是否为刘海屏.
   *
   * @return ture 是或否是刘海
   */
  public static boolean hasNotchInVivo(Context context) {
    boolean ret = false;
    try {
      ClassLoader cl = context.getClassLoader();
      Class FtFeature = cl.loadClass("android.util.FtFeature");
      // Loads android.util.FtFeature and takes the first declared method whose name matches
      // isFeatureSupport ignoring case, without checking its parameter types. It returns that
      // call's result at once; if no method matches or anything throws, the result stays false.
      Method[] methods = FtFeature.getDeclaredMethods();
      if (methods != null) {
        for (int i = 0; i < methods.length; i++) {
          Method method = methods[i];
          if ((method != null) && (method.getName().equalsIgnoreCase("isFeatureSupport"))) {
            ret = (boolean) method.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
            return ret;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ret;
  }

  /** 小米手机：通过系统属性 ro.miui.notch 判断是否刘海屏. */
  private static boolean hasNotchInXiaomi(Context context) {
    boolean ret = false;
    try {
      Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
      Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
      // getInt returns the default 0 when ro.miui.notch is unset, so only an explicit value of 1
      // counts as a notch. Catching Throwable means even linkage errors give false.
      int hasNotch = (Integer) getInt.invoke(null, "ro.miui.notch", 0);
      ret = hasNotch == 1;
    } catch (Throwable e) {
      ret = false;
    }
    return ret;
  }
}
