/*
 * Decides how a file can be changed and deletes it, whether it sits on built-in storage or a
 * removable volume. getExtSdCardRoot finds a removable volume root from the app's per-volume
 * external files folders. isOnExtSdCard and getDocumentFile both build on it. getDocumentFile
 * walks the document tree saved in SpUtils down to the file, one name at a time. checkFolder and
 * deleteFile choose between plain File access and that DocumentFile. SetRingtone is separate: it
 * points the default ringtone at a media library entry.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.content.ContentUris;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;

/**
 * File access helpers. Files on a removable SD card are written through the document tree the
 * user granted, saved under the preference "micro_sd_uri".
 */
public class SafUtils {
    private static final String KEY_SD_URI = "micro_sd_uri";

    /**
     * Whether songs in the folder may be changed: 0 directly (not on an SD card), 1 through the
     * granted SD card tree, 2 only after the user grants the SD card tree.
     */
    public static int checkFolder(File folder) {
        if (!isOnExtSdCard(folder)) {
            return 0;
        }
        DocumentFile document = getDocumentFile(folder);
        // A missing tree grant, a tree that lacks the folder, or a folder that is not writable all
        // give 2.
        return document != null && document.canWrite() ? 1 : 2;
    }

    /** Deletes the file, on an SD card through the granted tree; true if it is gone. */
    public static boolean deleteFile(File file) {
        // A plain delete is tried first, and a file already missing counts as deleted. The granted
        // tree is tried only when that fails on a removable volume.
        if (file.delete() || !file.exists()) {
            return true;
        }
        if (isOnExtSdCard(file)) {
            DocumentFile document = getDocumentFile(file);
            return document != null && document.delete();
        }
        // On built-in storage, a failed plain delete is final.
        return false;
    }

    public static boolean isOnExtSdCard(File file) {
        return getExtSdCardRoot(file) != null;
    }

    /** Makes the song, by its id in the external media library that the songs are loaded from, the phone's ringtone. */
    public static void SetRingtone(Context context, String path, int id) {
        // The Uri is built only from id, so id must be the song's row id in the external audio
        // table.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
    }

    /** The root folder of the removable volume holding the file, or null. */
    private static String getExtSdCardRoot(File file) {
        if (file == null) {
            return null;
        }
        String path = file.getAbsolutePath();
        // One entry per storage volume; an entry can be null when that volume is not available.
        File[] dirs = MainApplication.getAppContext().getExternalFilesDirs("external");
        // The first entry is the primary (built-in) storage; the others are removable volumes.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String dir = dirs[i].getAbsolutePath();
            // For example, /storage/XXXX-XXXX/Android/data/pkg/files/external gives the root
            // /storage/XXXX-XXXX.
            int index = dir.lastIndexOf("/Android/data");
            String root = index > 0 ? dir.substring(0, index) : dir;
            // Requiring an exact match or a following "/" stops /storage/AB from matching a file
            // under /storage/ABC.
            if (path.equals(root) || path.startsWith(root + "/")) {
                return root;
            }
        }
        return null;
    }

    /** The file in the granted SD card tree, or null when no tree was granted or it lacks the file. */
    private static DocumentFile getDocumentFile(File file) {
        String root = getExtSdCardRoot(file);
        String treeUri = SpUtils.getString(KEY_SD_URI);
        if (root == null || TextUtils.isEmpty(treeUri)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(MainApplication.getAppContext(), Uri.parse(treeUri));
        String relative = file.getAbsolutePath().substring(root.length());
        // The walk treats the granted tree as the volume root. For /Music/a.mp3 the split gives
        // "", "Music" and "a.mp3"; the empty first name is skipped.
        for (String name : relative.split("/")) {
            // findFile returns null when a name is not found, which ends the walk with null.
            if (document == null) {
                return null;
            }
            if (!name.isEmpty()) {
                document = document.findFile(name);
            }
        }
        return document;
    }
}
