/*
 * Measures as a normal image view, then keeps the measured width and forces the height to width
 * times 54/28, so the view is always taller than it is wide.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

  public SquareImageView(Context context) {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = getMeasuredWidth();
    // The multiplication happens before the integer division, so a width of 280 gives 280 * 54 =
    // 15120, then 15120 / 28 = 540 pixels high; dividing first would lose precision to truncation.
    setMeasuredDimension(width, width * 54/28);
  }


}
