/*
 * Shows short or long toasts on the main thread, reusing one shared Toast so that a new message
 * replaces the one on screen instead of queueing behind it. Both text and resource-id overloads
 * lead into the same display routine.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.widget.Toast;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;

public class ToastUtils {

    /**
     * Created lazily on first use and then reused. It is only read or written inside the Runnable
     * given to runOnMainThread.
     */
    private static Toast mToast;

    public static void longMsg(final CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void shortMsg(final CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    private static void showToast(final CharSequence msg, final int duration) {
        MainApplication.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Any exception from building or showing the toast is logged and swallowed, so a
                // failed toast never reaches the caller.
                try {
                    if (mToast == null) {
                        mToast = Toast.makeText(MainApplication.getAppContext(), msg, duration);
                    } else {
                        // Updates the existing toast in place, so quick successive calls show only
                        // the latest message.
                        mToast.setText(msg);
                        mToast.setDuration(duration);
                    }
                    mToast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The resource id is resolved on the caller's thread before posting. An unknown id throws
     * there, outside the protected block.
     */
    public static void longMsg(final int textId) {
        longMsg(MainApplication.getAppContext().getText(textId));
    }

    public static void shortMsg(final int textId) {
        shortMsg(MainApplication.getAppContext().getText(textId));
    }
}
