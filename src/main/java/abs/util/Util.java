/*
 * Static helpers for the app: cached screen metrics and device id, unit conversion, input checks,
 * toasts, soft keyboard control and typed key-value storage. init must run before anything else,
 * because it sets the shared context and the Splite editor that almost every other method reads or
 * writes. init stores the display size, density and device id under "util:"-prefixed keys, and
 * dip2px, px2dip, getPixelsWidth, getPixelsHeight and getImei read them back. All toast overloads
 * end in toast(CharSequence, int), which reuses one Toast, and the put/get methods forward to the
 * same editor.
 */
package abs.util;

import abs.data.Ibs;
import abs.data.Splite;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import retrofit.Response;

/**
 * 工具类
 */
public class Util {

	/**
	 * Context kept from init; toast methods use it to resolve string ids and to build the Toast,
	 * so they need init to have run.
	 */
	private static Context sContext;
	/**
	 * Created only on the first init call, under the name "util"; later init calls keep it and
	 * only replace the context.
	 */
	private static Splite.Editor sEditor;
	/**
	 * Built on the first toast and then reused, so each later message updates this same Toast.
	 */
	private static Toast sToast;
	private static String NAME = "util";
	/**
	 * The "util:" prefix separates the values init caches from keys that callers store through the
	 * generic put methods; setVersion writes its key without the prefix.
	 */
	private static String KEY = NAME + ":";

	public static void init(Context context) {
		sContext = context;
		if (sEditor == null) {
			sEditor = Splite.get(sContext, NAME);
		}
		// 获取分辨率
		WindowManager wm = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// The metrics stored below come from the default display, so every later conversion uses
		// the size and density from the last init call.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		sEditor.put(KEY + "pixelsWidth", outMetrics.widthPixels);
		sEditor.put(KEY + "pixelsHeight", outMetrics.heightPixels);
		sEditor.put(KEY + "density", outMetrics.density);
		// 获取imei
		TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Stored as getDeviceId returns it; getImei later returns this stored value.
		sEditor.put(KEY + "imei", tm.getDeviceId());
	}

	/**
	 * Line terminators are dropped, so the input "a\nb" gives "ab". On an IOException the fixed
	 * fallback text is returned instead of the partial text, and the reader is not closed here.
	 */
	public static String reader2String(Reader reader) {
		BufferedReader in = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "未知";
		}
		return buffer.toString();
	}

	public static void setVersion(String version) {
		sEditor.put("version_name", version);
	}

	public static String getVersion() {
		return sEditor.getString("version_name");
	}

	/**
	 * Adding 0.5 before truncating rounds positive results; for example, 10.5 dip at density 1.5
	 * gives 15.75 + 0.5 = 16.25, which becomes 16.
	 */
	public static int dip2px(float dipValue) {
		return (int) (dipValue * sEditor.getFloat(KEY + "density") + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding; for example, 100 px at density 3.0 gives 33.33 +
	 * 0.5, which becomes 33.
	 */
	public static int px2dip(float pxValue) {
		return (int) (pxValue / sEditor.getFloat(KEY + "density") + 0.5f);
	}

	/**
	 * 等比例缩放 1080 pixels
	 */
	public static int calculate4px(int x) {
		// 1080 是设计图的宽度
		return sEditor.getInt(KEY + "pixelsWidth") * x / 1080;
	}

	public static String getImei() {
		return sEditor.getString(KEY + "imei");
	}

	public static int getPixelsWidth() {
		return sEditor.getInt(KEY + "pixelsWidth");
	}

	public static int getPixelsHeight() {
		return sEditor.getInt(KEY + "pixelsHeight");
	}

	/**
	 * Returns false for a null field or when any exception is thrown; otherwise it returns what
	 * hideSoftInputFromWindow reports for the field's window token.
	 */
	public static boolean hideSoftInput(EditText editText) {
		if (editText != null) {
			try {
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Same guard as hideSoftInput: a null field or a thrown exception gives false instead of an
	 * error.
	 */
	public static boolean showSoftInput(EditText editText) {
		if (editText != null) {
			try {
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				return imm.showSoftInput(editText, 0);
			} catch (Exception e) {
			}
		}
		return false;
	}

	public static boolean isEmpty(String s) {
		// The literal text "null" also counts as empty, and isPhone, isEmail, isCardId, isDate and
		// getThumb all rely on this test.
		return s == null || s.length() == 0 || s.equals("null");
	}

	private static String sThumbIP;

	public static void setThumbIP(String thumbIP) {
		sThumbIP = thumbIP;
	}

	/**
	 * An empty thumb returns the base itself, which may be null. With base "B" the path "p.jpg"
	 * becomes "Bp.jpg", with no separator added. Paths that start with "http" and paths passed
	 * while no base is set come back unchanged.
	 */
	public static String getThumb(String thumb) {
		if (isEmpty(thumb)) {
			thumb = sThumbIP;
		} else if (!isEmpty(sThumbIP) && !thumb.startsWith("http")) {
			thumb = sThumbIP + thumb;
		}
		return thumb;
	}

	public static boolean isPhone(String s) {
		// matches() must cover the whole string, so only exactly 11 digits with a leading 1 pass.
		return !isEmpty(s) && s.matches("1[0-9]{10}");
	}

	public static boolean isEmail(String s) {
		return !isEmpty(s)
				&& s.matches("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
	}

	public static boolean isCardId(String s) {
		// Checks format only: 17 digits and then a digit or an uppercase X, 18 characters in all.
		// A lowercase x fails, and no checksum or date check is done.
		return !isEmpty(s)
				&& s.matches("^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X)$");
	}

	public static boolean isDate(String s) {
		// Accepts yyyy-MM-dd with years 0001–9999 and day limits per month. February stops at 28,
		// so "2020-02-29" fails.
		return !isEmpty(s)
				&& s.matches("([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))");
	}

	// --------------常用---------------

	public static void toast(int stringId) {
		// Resolves the id through the context set by init.
		toast(sContext.getString(stringId));
	}

	public static void toast(int stringId, int duration) {
		toast(sContext.getString(stringId), duration);
	}

	public static void toast(CharSequence text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	/**
	 * Shows the error body text. Any exception, such as a missing error body, is swallowed and
	 * nothing is shown.
	 */
	public static void toast(Response r) {
		try {
			toast(reader2String(r.errorBody().charStream()));
		} catch (Exception e) {
		}
	}

	public static void toast(Throwable t) {
		toast(t.getMessage());
	}

	/**
	 * For a response that failed or has a null body, shows the fixed busy message and returns
	 * false; it does not read the body's own success flag.
	 */
	public static boolean askSuccess(Response response) {
		if (!response.isSuccess() || response.body() == null) {
			toast("服务器繁忙，请稍后再试");
			return false;
		}
		return true;
	}

	public static boolean success(Response response) {
		// Also casts the body to Ibs and requires its success(); this method shows no toast.
		return response.isSuccess() && response.body() != null && ((Ibs) response.body()).success();
	}

	/**
	 * The first call creates the Toast; later calls replace its text and duration and show it
	 * again.
	 */
	public static void toast(CharSequence text, int duration) {
		if (sToast == null) {
			sToast = Toast.makeText(sContext, text, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT
					: duration);
		} else {
			sToast.setText(text);
			sToast.setDuration(duration);
		}
		sToast.show();
	}

	// -----------SharedPreferences-------------

	public static <T> Splite.Editor put(String key, T object) {
		return sEditor.put(key, object);
	}

	public static <T> T getTObj(String key, Class<T> clazz) {
		return sEditor.getTObj(key, clazz);
	}

	public static Splite.Editor put(String key, String value) {
		return sEditor.put(key, value);
	}

	public static String getString(String key) {
		// Passes null as the default when the key is missing.
		return getString(key, null);
	}

	public static String getString(String key, String defaultValue) {
		return sEditor.getString(key, defaultValue);
	}

	public static Splite.Editor put(String key, int value) {
		return sEditor.put(key, value);
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	public static int getInt(String key, int defaultValue) {
		return sEditor.getInt(key, defaultValue);
	}

	public static Splite.Editor put(String key, long value) {
		return sEditor.put(key, value);
	}

	public static long getLong(String key) {
		return getLong(key, 0);
	}

	public static long getLong(String key, long defaultValue) {
		return sEditor.getLong(key, defaultValue);
	}

	public static Splite.Editor put(String key, float value) {
		return sEditor.put(key, value);
	}

	public static float getFloat(String key, float defaultValue) {
		return sEditor.getFloat(key, defaultValue);
	}

	public static float getFloat(String key) {
		return getFloat(key, 0);
	}

	public static Splite.Editor put(String key, boolean value) {
		return sEditor.put(key, value);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return sEditor.getBoolean(key, defaultValue);
	}

	public static Map<String, ?> getAll() {
		return sEditor.getAll();
	}

	public static boolean contains(String key) {
		return sEditor.contains(key);
	}

	public static Splite.Editor remove(String key) {
		return sEditor.remove(key);
	}

	public Splite.Editor clear() {
		return sEditor.clear();
	}

}
