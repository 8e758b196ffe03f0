/*
 * Wraps the audio effects attached to one playback session and stores equalizer settings. The
 * constructor creates every effect up front, and the getters hand them out for callers to adjust.
 * Settings travel as Gson JSON: shared preferences hold the last used setting, and equalizer_table
 * rows are read by loadPreset and getPresetNames and written by savePreset. isInitialized reports
 * whether the constructor got through every step.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.equalizer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;

import com.google.gson.Gson;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.database.DatabaseHelper;

public class EqualizerManager {
    private BassBoost bassBoost;
    private Equalizer equalizer;
    private PresetReverb presetReverb;
    private Virtualizer virtualizer;
    private LoudnessEnhancer loudnessEnhancer;
    /**
     * Starts true and turns false only when the constructor throws; nothing resets it.
     */
    private boolean initialized = true;
    private DatabaseHelper dbHelper;

    public EqualizerManager(Context context, int sessionId, boolean enable) {

        try {
            dbHelper = new DatabaseHelper(context);
            // Each effect gets priority 0 and the given session ID. If one constructor throws, the
            // effects after it stay null, while the earlier ones remain created and possibly
            // enabled.
            equalizer = new Equalizer(0, sessionId);
            equalizer.setEnabled(enable);

            virtualizer = new Virtualizer(0, sessionId);
            virtualizer.setEnabled(enable);

            bassBoost = new BassBoost(0, sessionId);
            bassBoost.setEnabled(enable);

            presetReverb = new PresetReverb(0, sessionId);
            presetReverb.setEnabled(enable);

            // LoudnessEnhancer exists only from API 19, so below that getLoudnessEnhancer returns
            // null even when initialized is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                loudnessEnhancer = new LoudnessEnhancer(sessionId);
                loudnessEnhancer.setEnabled(enable);
            }

        } catch (Exception ex) {
            initialized = false;

        }

    }

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    public LoudnessEnhancer getLoudnessEnhancer() {
        return loudnessEnhancer;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public EqualizerSetting getLastSetting() {
        SharedPreferences preferences = MainApplication.getPreferences();

        String json = preferences.getString("pref_last_equ_setting", "");

        // When nothing has been saved, the default is an empty string, and Gson returns null for
        // empty input, so the caller gets null rather than a default setting.
        return new Gson().fromJson(json, EqualizerSetting.class);
    }

    public EqualizerSetting loadPreset(String name) {
        // Doubling each single quote lets the name sit inside the quoted SQL literal; for example
        // it's becomes it''s, giving equ_preset_name='it''s'.
        name = name.replace("'", "''");
        String selection = "equ_preset_name='" + name + "'";
        String[] columns = new String[]{"equ_preset_name", "equ_setting_string"};

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        Cursor cursor = database.query("equalizer_table", columns, selection, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String json = cursor.getString(cursor.getColumnIndex("equ_setting_string"));
                EqualizerSetting setting = new Gson().fromJson(json, EqualizerSetting.class);
                cursor.close();
                return setting;
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        // Reached when no row matches, and gives a setting with every band at its default of 16.
        return new EqualizerSetting();
    }


    public String[] getPresetNames() {

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from equalizer_table", null);
        // Sized from the row count and then filled in cursor order, so the names follow the
        // table's row order.
        String[] names = new String[cursor.getCount()];

        int index = 0;
        while (cursor.moveToNext()) {
            names[index] = cursor.getString(cursor.getColumnIndex("equ_preset_name"));
            index++;
        }

        cursor.close();
        return names;
    }

    public PresetReverb getPresetReverb() {
        return presetReverb;
    }

    public Virtualizer getVirtualizer() {
        return virtualizer;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void saveLastSetting(EqualizerSetting setting) {

        SharedPreferences preferences = MainApplication.getPreferences();

        String json = new Gson().toJson(setting);

        preferences.edit().putString("pref_last_equ_setting", json).apply();
    }

    public void savePreset(EqualizerSetting setting) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("equ_setting_string", new Gson().toJson(setting));

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String arg[] = {"Custom"};

        // Overwrites only the row named Custom; if that row is absent, the update matches nothing
        // and no row is inserted.
        database.update("equalizer_table", contentValues, "equ_preset_name = ?", arg);
    }
}
