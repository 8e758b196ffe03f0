/*
 * A base class for plain fragments that inflates the layout from getLayoutId and binds its views
 * into fields. Player notifications for the ids from getNotificationIds reach onPlayerNotification
 * through one shared delegate. This works like the dialog variant, except that subclasses must
 * supply the id list.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;

/**
 * Fragment base that registers one delegate per id from getNotificationIds when the view is
 * created, and removes it in onDestroyView.
 */
public abstract class NotificationFragment extends Fragment {
    private Unbinder unbinder;
    /**
     * One delegate object for all ids, kept in a field so that onDestroyView can remove exactly
     * what onCreateView added.
     */
    private PlayerNotificationManager.PlayerNotificationCenterDelegate notificationDelegate = new PlayerNotificationManager.PlayerNotificationCenterDelegate() {
        @Override
        public void onReceivedPlayerNotification(int id, Object... args) {
            NotificationFragment.this.onPlayerNotification(id, args);
        }
    };

    /**
     * Subclasses must implement this, although a null return is still accepted by both loops. It
     * is evaluated separately at create and destroy, so it should return the same ids each time.
     */
    protected abstract int[] getNotificationIds();

    /**
     * Does nothing by default. Subclasses that override it receive every id they subscribed to,
     * with the arguments the sender supplied.
     */
    protected void onPlayerNotification(int id, Object... args) {
    }

    @Override
    public void onDestroyView() {
        // Ids are re-read here, so a subclass that changed its list since onCreateView would leave
        // the earlier observers registered.
        if (this.getNotificationIds() != null) {
            for (int id : this.getNotificationIds()) {
                PlayerNotificationManager.removeObserver(this.notificationDelegate, id);
            }
        }
        // Clears the fields that were bound in onCreateView, after which the views must not be
        // touched.
        unbinder.unbind();
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(this.getLayoutId(), container, false);
            this.unbinder = ButterKnife.bind(this, view);
        } finally {
            // Observers are registered even if inflation fails
            if (this.getNotificationIds() != null) {
                for (int notificationId : this.getNotificationIds()) {
                    PlayerNotificationManager.addObserver(notificationDelegate, notificationId);
                }
            }
        }
        return view;
    }
}
