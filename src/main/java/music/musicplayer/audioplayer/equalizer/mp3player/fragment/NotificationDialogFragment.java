/*
 * A base class for dialog fragments that inflates the layout from getLayoutId and binds its views.
 * It subscribes one delegate to each player-notification id from getNotificationIds while the view
 * exists. Each notification is forwarded to onPlayerNotification. The subscriptions are added in
 * onCreateView and removed in onDestroyView. The default of null ids means no subscriptions.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;

public abstract class NotificationDialogFragment extends DialogFragment {
    private Unbinder unbinder;
    /**
     * A single delegate instance is used for both adding and removing, so removeObserver gets the
     * same object that addObserver registered.
     */
    private PlayerNotificationManager.PlayerNotificationCenterDelegate notificationDelegate = new PlayerNotificationManager.PlayerNotificationCenterDelegate() {
        @Override
        public void onReceivedPlayerNotification(int id, Object... args) {
            NotificationDialogFragment.this.onPlayerNotification(id, args);
        }
    };

    /**
     * Override this to subscribe. It is called again in onDestroyView, so it should return the
     * same ids both times, or some observers stay registered.
     */
    protected int[] getNotificationIds() {
        return null;
    }

    protected void onPlayerNotification(int id, Object... args) {
    }

    @Override
    public void onDestroyView() {
        // Observers are removed before the unbinder clears the bound view fields.
        if (this.getNotificationIds() != null) {
            for (int id : this.getNotificationIds()) {
                PlayerNotificationManager.removeObserver(this.notificationDelegate, id);
            }
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // attachToRoot is false because the fragment, not the inflater, attaches the returned
            // view.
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
