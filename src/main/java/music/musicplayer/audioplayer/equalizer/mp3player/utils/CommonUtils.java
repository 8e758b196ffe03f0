/*
 * Holds small shared helpers: two song comparators built on one private compare, a search-match
 * highlighter that returns a styled Spannable, and screen-size readers. The comparators and
 * highlight have no state of their own. highlight reads the accent colour through
 * MainApplication's instance.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.core.content.ContextCompat;

import java.util.Comparator;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

public class CommonUtils {
    /** By title, A to Z ignoring case; the header row first. */
    public static final Comparator<SongDetail> comparatorUP = new Comparator<SongDetail>() {
        @Override
        public int compare(SongDetail a, SongDetail b) {
            return compareSongs(a, b, false);
        }
    };

    /** By title, Z to A ignoring case; the header row first. */
    public static final Comparator<SongDetail> comparatorDown = new Comparator<SongDetail>() {
        @Override
        public int compare(SongDetail a, SongDetail b) {
            return compareSongs(a, b, true);
        }
    };

    /**
     * Header rows come before every other row in both directions, because the header test returns
     * before the descending flip. Boolean.compare(b.isHeader(), a.isHeader()) is -1 when only a is
     * a header, 1 when only b is, and 0 when both are. A null title compares as "", so it sorts
     * first A to Z and last Z to A.
     */
    private static int compareSongs(SongDetail a, SongDetail b, boolean descending) {
        if (a.isHeader() || b.isHeader()) {
            return Boolean.compare(b.isHeader(), a.isHeader());
        }
        String titleA = a.getTitle() == null ? "" : a.getTitle();
        String titleB = b.getTitle() == null ? "" : b.getTitle();
        int result = titleA.compareToIgnoreCase(titleB);
        return descending ? -result : result;
    }

    /** The text with the last match of the query, ignoring case, bold in colorAccent. */
    public static Spannable highlight(String text, String query) {
        // Null or empty text gives an empty Spannable, and nothing is styled.
        Spannable result = new SpannableString(TextUtils.isEmpty(text) ? "" : text);
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(text)) {
            // Both strings are upper-cased so the match ignores case. For example, text "Love Me
            // Love" with query "love" gives index 8, and characters 8 to 12 are styled.
            int index = text.toUpperCase().lastIndexOf(query.toUpperCase());
            if (index != -1) {
                // The single empty state set matches every view state, so the accent colour shows
                // in all states.
                ColorStateList colors = new ColorStateList(new int[][]{new int[0]},
                        new int[]{ContextCompat.getColor(MainApplication.getInstance(), R.color.colorAccent)});
                result.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, colors, null),
                        index, index + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * Pixels of the display this context's resources describe, not dp.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
