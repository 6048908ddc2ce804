package kr.alsadex.cinehotellgu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;

import kr.alsadex.cinehotellgu.common.Constants;

/**
 * Device and UI helpers: logging, toasts, screen density, the network state, the app's version,
 * and the box's IP, MAC and gateway MAC as Android reports them.
 */
public class AndroidUtils {

	/**
	 * Placeholder that Android reports when it hides a hardware address.
	 */
	private static final String HIDDEN_MAC = "02:00:00:00:00:00";

	/**
	 * Null until setContext runs; until then the readers below return null.
	 */
	private static Context sContext;

	/**
	 * Sets the application context that the static device readers below use.
	 */
	public static void setContext(Context context) {
		// Keeps the application context rather than the caller's, so this static field never holds
		// an Activity.
		sContext = context.getApplicationContext();
	}

	public static void showLogEx(int level, String tag, String msg) {
		// Outside debug builds nothing is logged at all.
		if (!Constants._DEBUG_MODE) {
			return;
		}

		String strMsg = String.format("[%s] %s", tag, msg);
		switch (level) {
			case Constants.LOG_E:
				Log.e(Constants.LOG_TAG, strMsg);
				break;
			case Constants.LOG_V:
				Log.v(Constants.LOG_TAG, strMsg);
				break;
			case Constants.LOG_I:
				Log.i(Constants.LOG_TAG, strMsg);
				break;
			default:
				Log.d(Constants.LOG_TAG, strMsg);
				break;
		}
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static int PixelFromDP(int dp, float density) {
		// Adds 0.5 and truncates, which rounds halves up for positive sizes. Example: 3 dp at
		// density 1.5 is 4.5, then 5.0, so 5 px.
		return (int) (dp * density + 0.5f);
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static boolean isConnState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 (and "" below) when the package info cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	public static String getBuildVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return the box's IPv4 address as "a.b.c.d", or null when it has none
	 */
	public static String getIp() {
		WifiInfo info = getWifiInfo(sContext);
		// Android reports 0 when the box has no address.
		if (info == null || info.getIpAddress() == 0) {
			return null;
		}
		return intToIp(info.getIpAddress());
	}

	/**
	 * @param playerType the player the address is for; both players use the box's own address
	 * @return the box's MAC address as 12 upper-case hex digits, or null when Android hides it
	 */
	public static String getMacAddress(int playerType) {
		WifiInfo info = getWifiInfo(sContext);
		return info == null ? null : toPlainMac(info.getMacAddress());
	}

	/**
	 * @return the MAC address of the access point the box is joined to, or null
	 */
	public static String getApMac(Context context) {
		WifiInfo info = getWifiInfo(context.getApplicationContext());
		return info == null ? null : toPlainMac(info.getBSSID());
	}

	/**
	 * Looks the DHCP gateway's address up in the kernel's ARP table.
	 *
	 * @return the gateway's MAC address, or null when it is not known
	 */
	public static String getGateWayMac() {
		if (sContext == null) {
			return null;
		}
		WifiManager wm = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
		if (dhcp == null || dhcp.gateway == 0) {
			return null;
		}

		String gateway = intToIp(dhcp.gateway);
		try {
			// Columns are IP, HW type, Flags, HW address. The header line's first column never
			// equals a dotted address, so it is skipped.
			BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] cols = line.trim().split("\\s+");
					if (cols.length > 3 && cols[0].equals(gateway)) {
						return toPlainMac(cols[3]);
					}
				}
			} finally {
				// Runs even when the loop returns a match.
				reader.close();
			}
		} catch (Exception e) {
			showLogEx(Constants.LOG_E, "getGateWayMac", e.getMessage());
		}
		return null;
	}

	private static WifiInfo getWifiInfo(Context context) {
		if (context == null) {
			return null;
		}
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	private static String intToIp(int ip) {
		return String.format("%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
	}

	private static String toPlainMac(String mac) {
		// An all-zero address is treated as unknown, like the hidden one.
		if (mac == null || mac.equals(HIDDEN_MAC) || mac.equals("00:00:00:00:00:00")) {
			return null;
		}
		// "EC:5F:F4:BC:04:EB" becomes "EC5FF4BC04EB". Upper-casing makes lower-case BSSIDs come
		// out in the same form.
		return mac.replace(":", "").toUpperCase();
	}
}
