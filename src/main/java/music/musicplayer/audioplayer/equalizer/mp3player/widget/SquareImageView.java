/*
 * An image view that measures itself with the same spec on both sides, so it comes out square,
 * sized from the larger offered dimension.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the spec of the larger size for both sides to keep the view square
        int maxSize = MeasureSpec.getSize(widthMeasureSpec) >= MeasureSpec.getSize(heightMeasureSpec) ? widthMeasureSpec : heightMeasureSpec;
        // The whole spec, mode included, is reused, and on a tie the width spec wins; for example,
        // width 300 EXACTLY and height 500 AT_MOST pass 500 AT_MOST to both sides.
        super.onMeasure(maxSize,maxSize);
    }
}
