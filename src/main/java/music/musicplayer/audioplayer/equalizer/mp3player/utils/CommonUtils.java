package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.content.Context;

import java.util.Comparator;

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

    private static int compareSongs(SongDetail a, SongDetail b, boolean descending) {
        if (a.isHeader() || b.isHeader()) {
            return Boolean.compare(b.isHeader(), a.isHeader());
        }
        String titleA = a.getTitle() == null ? "" : a.getTitle();
        String titleB = b.getTitle() == null ? "" : b.getTitle();
        int result = titleA.compareToIgnoreCase(titleB);
        return descending ? -result : result;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
