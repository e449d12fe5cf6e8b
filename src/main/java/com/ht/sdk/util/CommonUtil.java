/*
 * Static helpers that query the device and the host app: network state, screen orientation, text
 * and properties files in assets, manifest meta-data and installed packages, plus a hard process
 * exit. All methods are stateless, and most catch their own exceptions and return a fallback
 * instead of throwing. getAgentId and getSiteId parse the same htConfig.ini asset, which is
 * expected to hold text of the form "<agent>-<site>".
 */
package com.ht.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * SDK系统相关工具类，用于获取系统参数等操作
 */
public class CommonUtil {
	public static final String TAG = CommonUtil.class.getSimpleName();

	/**
	 * 判断当前设备是否连接上互联网
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network, for example with no connection at all, counts as unavailable.
		return info != null && info.isAvailable();
	}

	/**
	 * 判断游戏当前横竖屏状态
	 * @param context
	 * @return true 代表横屏
	 * 		   false 代表竖屏
	 */
	public static boolean isGameLandscape(Context context){
		// Starts as landscape, so any orientation other than portrait, or an exception, reports
		// true.
		boolean isLandscape = true;
		try {
			int ori = context.getResources().getConfiguration().orientation; //获取屏幕方向
			if(ori == Configuration.ORIENTATION_LANDSCAPE){
				isLandscape = true;
			}else if(ori == Configuration.ORIENTATION_PORTRAIT){
				isLandscape = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLandscape;
	}

	/**
	 * 获取渠道ID，读取assets目录下htConfig.ini中"-"之前的数字，读取失败返回100
	 * 
	 * @param act
	 * @return
	 */
	public static int getAgentId(Activity act) {
		AssetManager asset = act.getAssets();
		try {
			InputStream in = asset.open("htConfig.ini");
			// The buffer is sized from available() and passed to a single read call before
			// decoding.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			String ini = new String(buffer, "UTF-8");
			int index = ini.indexOf("-");
			// For the content "12-345" the dash is at index 2, and this parses "12". If the file
			// cannot be opened or read, or holds no number before a dash, 100 is returned.
			int agentId = Integer.parseInt(ini.substring(0, index));
			return agentId;
		} catch (IOException | NumberFormatException | StringIndexOutOfBoundsException e) {
			return 100;
		}
	}

	/**
	 * 获取sitId，读取assets目录下htConfig.ini中"-"之后的数字，读取失败返回1000
	 * 
	 * @param act
	 * @return
	 */
	public static int getSiteId(Activity act) {
		AssetManager asset = act.getAssets();
		try {
			// 读取assets目录下面的htConfig.ini文件
			InputStream in = asset.open("htConfig.ini");
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			// 转换成字符串
			String ini = new String(buffer, "UTF-8");
			int index = ini.indexOf("-");
			// For "12-345" this parses "345". Everything after the first dash is taken, less a
			// line break at the end. A read failure or no number there returns 1000.
			int sitId = Integer.parseInt(ini.substring(index + 1, ini.length()).trim());
			return sitId;
		} catch (IOException | NumberFormatException e) {
			return 1000;
		}
	}

	/**
	 * 获取当前assets文件夹下指定ini文件的内容
	 * 
	 * @param context
	 * @param iniName
	 * @return
	 */
	public static String getConfigIni(Context context, String iniName) {
		AssetManager asset = context.getAssets();
		try {
			InputStream in = asset.open(iniName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			// Returns the raw file text decoded as UTF-8. Any IOException, such as a missing
			// asset, is logged once and gives "".
			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			Logs.e(TAG, "get assets ini exception.");
		}
		return "";
	}

	/**
	 * 从Application 的AndroidManifest.xml 获取指定名称的meta-data字符串值
	 * 
	 * @param context
	 * @param dataName
	 * @return
	 */
	public static String getStringFromMateData(Context context, String dataName) {
		String metaValue = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (null != bundle)
				if (bundle.get(dataName) != null) {
					// Non-string values are converted with String.valueOf. A missing bundle, a
					// missing key or any error leaves the result as "".
					metaValue = String.valueOf(bundle.get(dataName));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaValue;
	}

	/**
	 * 从Application 的AndroidManifest.xml 获取指定名称的meta-data整数值
	 * 
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static int getIntFromMateData(Context context, String metaKey) {
		int metaValue = 0;
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;

			if (null != bundle) {
				// Bundle.getInt gives 0 for a missing key or a non-int value, the same as the
				// fallback when an error occurs.
				metaValue = bundle.getInt(metaKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaValue;
	}

	/**
	 * 获取Assets 文件夹下Properties文件 text 内容
	 */
	public static Map<String, String> getAssetPropConfig(Context context,
			String fileName) {
		Map<String, String> config = new HashMap<String, String>();
		try (InputStream in = context.getAssets().open(fileName)) {
			Properties properties = new Properties();
			properties.load(in);
			for (Object objKey : properties.keySet()) {
				// Keys and values are trimmed. If two keys become equal after trimming, the
				// containsKey check keeps whichever one the keySet iteration reaches first.
				String key = objKey.toString().trim();
				String value = properties.get(objKey).toString().trim();
				if (!config.containsKey(key)) {
					config.put(key, value);
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing file, returns an empty map rather than null. The
			// log message appends ".properties" after the name that was passed in.
			Logs.i(TAG, "have not " + fileName + ".properties");
		}
		return config;
	}

	/**
	 * 判断手机是否安装指定包名的应用
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isAppInstalled_old(Context context, String pkgName) {
		final PackageManager packageManager = context.getPackageManager();
		// Collects the names of every installed package before searching them, so the cost grows
		// with the number of installed apps.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

		List<String> pName = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);

			}
		}
		return pName.contains(pkgName);
	}

	/**
	 * 判断手机是否安装指定包名的应用
	 *
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String pkgName) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			// A direct lookup by name: a returned info means the package is installed, and
			// NameNotFoundException leads to false.
			ApplicationInfo info = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			if (info != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("testuser","查询到应用包名["+ pkgName + "]的应用不存在");
		}
		return false;
	}

	/**
	 * 退出当前游戏
	 */
	public static void exitApp(Context context) {
		try {
			// 完全退出程序
			System.exit(0);
			// 当前android进程
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
