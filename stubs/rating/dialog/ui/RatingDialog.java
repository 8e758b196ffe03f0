// Stand-in for the rating dialog library (rating.dialog.ui), which is not served here.
// Counts the times it is asked to show in SharedPreferences; once the count reaches the first
// threshold it shows an AlertDialog asking to rate the app, and again after the second threshold's
// number of asks, until "Rate" (which opens the store page) or "Never" is chosen.
package rating.dialog.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class RatingDialog {
    private static final String PREFS = "rating_dialog";

    private final Context context;
    private final SharedPreferences preferences;
    private int showAfter = 1;
    private int askAgainAfter = 1;

    public RatingDialog(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setThresholds(int showAfter, int askAgainAfter) {
        this.showAfter = showAfter;
        this.askAgainAfter = askAgainAfter;
    }

    public boolean showIfNeeded() {
        if (preferences.getBoolean("done", false)) {
            return false;
        }
        int count = preferences.getInt("count", 0) + 1;
        SharedPreferences.Editor editor = preferences.edit().putInt("count", count);
        if (count < preferences.getInt("show_at", showAfter)) {
            editor.apply();
            return false;
        }
        // Asked again after askAgainAfter more asks, unless "Rate" or "Never" is chosen.
        editor.putInt("show_at", count + askAgainAfter).apply();
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    preferences.edit().putBoolean("done", true).apply();
                    openStore();
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("Never", (dialog, which) ->
                        preferences.edit().putBoolean("done", true).apply())
                .show();
        return true;
    }

    private void openStore() {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
