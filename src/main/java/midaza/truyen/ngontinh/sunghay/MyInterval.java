package midaza.truyen.ngontinh.sunghay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Spaces out ads across launches: the time an ad was shown is kept in preferences, and the next
 * one is allowed once the interval (in seconds) has passed.
 */
public class MyInterval {
    private SharedPreferences preferences;
    private int interval;
    private String key;

    public MyInterval(Context context, int interval, String preferencesName, String key) {
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.interval = interval;
        this.key = key;
    }

    //Lưu thời điểm hiển thị quảng cáo
    public void savingPreferencesAdsTime() {
        preferences.edit().putLong(key, System.currentTimeMillis()).commit();
    }

    // True when no ad has been shown yet, or at least the interval has passed since the last one.
    public boolean compareAdsTime() {
        if (!preferences.contains(key)) return true;
        return System.currentTimeMillis() - preferences.getLong(key, 0) >= interval * 1000L;
    }
}
