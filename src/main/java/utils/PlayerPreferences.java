package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The players' saved settings, in one SharedPreferences store. An unset brightness reads -1f,
 * the window's "not set" value, so the system brightness applies.
 */
public class PlayerPreferences {
    public static PlayerPreferences instance;
    public SharedPreferences preferences;
    public float brightness;
    public int volume;

    public PlayerPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        refresh();
    }

    public static PlayerPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerPreferences(context);
        }
        return instance;
    }

    /**
     * Reads the saved values again from the store.
     */
    public void refresh() {
        brightness = preferences.getFloat("brightness", -1f);
        volume = preferences.getInt("volume", -1);
    }

    public float getBrightness() {
        return brightness;
    }

    public int getVolume() {
        return volume;
    }

    public void setBrightness(float value) {
        brightness = value;
        preferences.edit().putFloat("brightness", value).apply();
    }

    public void setLocked(boolean locked) {
        preferences.edit().putBoolean("locked", locked).apply();
    }
}
