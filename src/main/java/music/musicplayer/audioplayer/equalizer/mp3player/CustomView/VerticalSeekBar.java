/*
 * A seek bar drawn and touched vertically, with the maximum at the top. Measuring and sizing hand
 * swapped width and height to the horizontal superclass, and drawing rotates the canvas to match.
 * Touch handling works out progress from the finger's vertical position itself. It reports
 * progress to a listener that this class stores itself, and it uses lastProgress so the listener
 * hears only real changes.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {
  /**
   * Last progress reported to the listener; both touch moves and setProgressAndThumb compare
   * against it so an unchanged value is not reported again.
   */
  private int lastProgress = 0;
  /**
   * The listener is kept here rather than passed to the superclass, so only this class's own calls
   * ever notify it.
   */
  private SeekBar.OnSeekBarChangeListener changeListener;

  public VerticalSeekBar(Context context) {
    super(context);
  }

  public VerticalSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * See {@link androidx.appcompat.widget.AppCompatSeekBar#getMax()}
   */
  public synchronized int getMaximum() {
    return getMax();
  }

  /**
   * Draws the vertical seekbar
   */
  @Override
  protected void onDraw(Canvas c) {
    // Rotating by -90 degrees and then shifting by the view height puts the superclass's
    // horizontal track along the vertical axis, with its start at the bottom.
    c.rotate(-90);
    c.translate(-getHeight(), 0);
    super.onDraw(c);
  }

  /**
   * Switches the height and width of the seekbar (inorder to get a vertical seekbar)
   */
  @Override
  protected synchronized void onMeasure(int widthMeasureSpec,
                                        int heightMeasureSpec) {
    // The specs are swapped so the superclass measures as if horizontal; the result is swapped
    // back to give the real vertical size.
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  /**
   * Passes the sizes on to the superclass with width and height swapped
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(h, w, oldh, oldw);
  }

  /**
   * Handles touch events for vertical seekbar
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (this.isEnabled()) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // The touch branches call the listener without checking it, so
          // setOnSeekBarChangeListener must be called before the bar is touched.
          changeListener.onStartTrackingTouch(this);
          setPressed(true);
          setSelected(true);
          break;
        case MotionEvent.ACTION_MOVE:
          super.onTouchEvent(event);
          // Calculate a progress value with the vertical position
          int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
          // The vertical position is inverted so the top means maximum; with max 100 and height
          // 400, y = 100 gives 100 - 25 = 75, while a finger above the top at y = -20 gives 105,
          // which is clamped to 100 here.
          if (progress < 0) {
            progress = 0;
          }
          if (progress > getMax()) {
            progress = getMax();
          }
          // Set the seek bar to the value
          setProgress(progress);
          if (progress != lastProgress) {
            lastProgress = progress;
            //call the onProgressChanged listener's method
            changeListener.onProgressChanged(this, progress, true);
          }
          // Calling onSizeChanged with the current size re-runs the superclass's size handling
          // with swapped values, so the thumb is laid out again at the new progress.
          onSizeChanged(getWidth(), getHeight(), 0, 0);
          setPressed(true);
          setSelected(true);
          break;

        case MotionEvent.ACTION_UP:
          changeListener.onStopTrackingTouch(this);
          setPressed(false);
          setSelected(false);
          break;

        case MotionEvent.ACTION_CANCEL:
          super.onTouchEvent(event);
          setPressed(false);
          setSelected(false);
          break;
      }
      // Every event is consumed while the bar is enabled, even actions not handled above; when
      // disabled nothing is consumed.
      return true;
    }
    return false;
  }

  /**
   * See {@link androidx.appcompat.widget.AppCompatSeekBar#setMax(int)}
   */
  public synchronized void setMaximum(int maximum) {
    setMax(maximum);
  }

  @Override
  public void setOnSeekBarChangeListener(
      SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener) {
    // Replaces the superclass's method without calling it, so the listener is stored only in this
    // class.
    changeListener = mOnSeekBarChangeListener;
  }

  /**
   * See {@link androidx.appcompat.widget.AppCompatSeekBar#setProgress(int)}
   */
  public synchronized void setProgressAndThumb(int progress) {
    // Sets progress from code, moves the thumb the same way a touch does, and notifies the
    // listener with fromUser true only if the value differs from the last one reported.
    setProgress(progress);
    onSizeChanged(getWidth(), getHeight(), 0, 0);
    if (progress != lastProgress) {
      lastProgress = progress;
      //call the onProgressChanged listener's method
      changeListener.onProgressChanged(this, progress, true);
    }
  }
}
