/*
 * A bar that fills its width in proportion to progress over max, redrawing whenever either value
 * is set.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

/**
 * A flat, clickable progress bar: the played part of max is filled with the accent colour over a
 * light track.
 */
public class CustomProgressBar extends View {
    private final Paint paint = new Paint();
    private long max;
    private long progress;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xFFDDDDDD);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // With max at 0 or below, only the track is drawn, which also avoids dividing by zero.
        if (max > 0) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            // Progress is capped at max. Example: width 200, progress 30 and max 120 fill 200 × 30
            // / 120 = 50 pixels.
            canvas.drawRect(0, 0, getWidth() * Math.min(progress, max) / (float) max, getHeight(), paint);
        }
    }
}
