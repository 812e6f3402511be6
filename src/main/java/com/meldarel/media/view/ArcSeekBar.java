/*
 * Draws a circular playback seek bar: a background ring, the played part of a foreground ring, a
 * rotating thumb and a cycling 30-frame tail animation, all shifted by OFFSET_X/OFFSET_Y inside
 * the view. Progress is held as an angle, mDegrees, between DEGREES_START and DEGREES_END, and
 * getPosition maps it linearly onto mDuration milliseconds. While playing, an ObjectAnimator
 * drives mDegrees through setDegrees. Touch drags on the ring set the angle directly and report
 * through OnArcSeekBarChangeListener. Bitmaps come from two AsyncTasks started on attach, which
 * run one after the other, and are recycled on detach, so each layer is skipped until it has
 * loaded.
 */
package com.meldarel.media.view;

import com.meldarel.media.R;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnAttachStateChangeListener;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.meldarel.media.mvc.utils.EventBusEvent;

@SuppressLint("AppCompatCustomView")
public class ArcSeekBar extends ImageView implements OnAttachStateChangeListener {
	public static final String TAG = "ArcSeekBar";
	private Path clipPath;

	/**
	 * Set on ACTION_DOWN when the touch starts within the ring band; later MOVE events update the
	 * angle only while it is true.
	 */
	private boolean downOnArc;

	/**
	 * Thumb angle in radians, recomputed on every onDraw from mDegrees.
	 */
	private float mAngdeg;

	private Region mArcTouchRegion;

	/**
	 * Progress angle in degrees, 0 at the bottom and growing clockwise on screen; updateArc clamps
	 * it and the animator's range keeps it within DEGREES_START..DEGREES_END.
	 */
	private float mDegrees = DEGREES_START;
	private ObjectAnimator mDegreesAnimator;
	/**
	 * Track length in milliseconds, never negative. It is also the animator's duration, so play
	 * time and angle stay in step.
	 */
	private long mDuration;

	private boolean mIsDragging;

	private OnArcSeekBarChangeListener mOnArcSeekBarChangeListener;

	private Paint mPaint;

	/**
	 * Last position in milliseconds set through setPosition; play restarts the animator from here.
	 */
	private long mPosition;

	private RectF mProgressArcRect;

	Bitmap mProgressBitmap;

	private int mProgressHalfHeight;

	private int mProgressHalfWidth;
	private int mProgressHeight;
	private int mProgressWidth;

	/**
	 * Half the background width; isTouchArc accepts touches within 40 px of this radius on either
	 * side.
	 */
	private int mRadius;

	// Here it is divided into two mRadius
	private int mRadiusX;
	// Here it is divided into two mRadius
	private int mRadiusY;

	private int mScaledTouchSlop;

	private Paint mTextPaint;

	private int mThumbBackHalfHeight;
	private int mThumbBackHalfWidth;
	Bitmap mThumbBitmap;

	private Rect mThumbTailRect;
	/**
	 * Tail frames keyed by frame index 0..29. ThumbTailsLoadTask fills it, and detach recycles and
	 * clears it.
	 */
	LruCache mThumbTailsDrawableCache = new LruCache(30);
	private float mThumbX;
	private float mThumbY;
	private float mTouchDownX;
	private PorterDuffXfermode mXfermode;

	private int maxValidateTouchArcRadius;

	private int minValidateTouchArcRadius;

	private static final int OFFSET_TOUCH = 30;
	private static final int OFFSET_X = 50;
	private static final int OFFSET_Y = 50;
	private static final int OFFSET_RADIUS = 8;
	private static final float DEGREES_START = 8.0f;
	private static final float DEGREES_END = 360f - 8f;
	private static final int FADE_ANIMATION_DURATION = 300;
	/**
	 * elapsedRealtime of the last play, pause or tail load; the tail fades in or out over
	 * FADE_ANIMATION_DURATION ms from this moment.
	 */
	long disintegrationElapseTime = 0;
	private int thumbTailsTotal = 30;
	/**
	 * Frame drawn next; it advances once per onDraw and wraps at thumbTailsTotal.
	 */
	private int thumbTailsIndex = 0;
	/**
	 * Reused by getTimeString so no builder is allocated per frame.
	 */
	private StringBuilder playTimesBuilder = new StringBuilder(10);

	public ArcSeekBar(Context context) {
		this(context, null, 0);
	}

	public ArcSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addOnAttachStateChangeListener(this);
		// Horizontal distance a touch in a scrolling container must travel before a drag starts.
		mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		setImageResource(R.drawable.music_play_progress_arc_background);
		Options ops = new Options();
		ops.inJustDecodeBounds = true; // Just for read Image
		// With inJustDecodeBounds set, only the size is read and no bitmap is kept; all the ring
		// geometry below derives from it.
		BitmapFactory.decodeResource(getResources(), R.drawable.music_play_progress_arc_background, ops);
		mProgressWidth = ops.outWidth;
		mProgressHeight = ops.outHeight;

		mProgressHalfWidth = mProgressWidth / 2;
		mProgressHalfHeight = mProgressHeight / 2;
		// Thumb path radii, inset by OFFSET_RADIUS; onDraw adds OFFSET_RADIUS back when it places
		// the thumb.
		mRadiusX = mProgressHalfWidth - OFFSET_RADIUS;
		mRadiusY = mProgressHalfHeight - OFFSET_RADIUS + 1;;

		// The same Options still has inJustDecodeBounds set, so this reads only the thumb's size,
		// which is used to centre it.
		BitmapFactory.decodeResource(getResources(), R.drawable.music_play_progress_arc_point, ops);
		mThumbBackHalfWidth = ops.outWidth / 2;
		mThumbBackHalfHeight = ops.outHeight / 2;

		mRadius = mProgressWidth / 2;
		minValidateTouchArcRadius = mRadius - 40;
		maxValidateTouchArcRadius = mRadius + 40;

		clipPath = new Path();
		// Area clipped out of the tail while mDegrees is under 90, in coordinates relative to the
		// ring centre.
		mThumbTailRect = new Rect(-35, -OFFSET_Y, mProgressHalfWidth - 35, mProgressHeight - 1 + OFFSET_Y);
		mProgressArcRect = new RectF(-2, -2, mProgressWidth - OFFSET_RADIUS + 10,
				mProgressHeight - OFFSET_RADIUS + 10);

		// Animates the "degrees" property through setDegrees. With a linear interpolator and
		// duration mDuration, play time t ms yields the angle for which getPosition() returns t.
		mDegreesAnimator = ObjectAnimator.ofFloat(this, "degrees", DEGREES_START, DEGREES_END);
		mDegreesAnimator.setInterpolator(new LinearInterpolator());

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(16f);
		mPaint.setColor(Color.RED);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setStyle(Style.FILL);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setTextSize(24f);

		mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

		mArcTouchRegion = new Region();
		Path outPath = new Path();
		outPath.addOval(new RectF(20, 20, mProgressWidth - 1 + OFFSET_X + OFFSET_TOUCH,
				mProgressHeight - 1 + OFFSET_Y + OFFSET_TOUCH), Direction.CW);
		Path inPath = new Path();
		inPath.addOval(new RectF(80, 80, mProgressWidth - 1 + OFFSET_X - OFFSET_TOUCH,
				mProgressHeight - 1 + OFFSET_Y - OFFSET_TOUCH), Direction.CW);
		outPath.op(inPath, Path.Op.DIFFERENCE);
		mArcTouchRegion.setPath(outPath, new Region(0, 0, mProgressWidth - 1 + 2 * OFFSET_X,
				mProgressHeight - 1 + 2 * OFFSET_Y));

	}

	/**
	 * Stops the parent from intercepting the rest of this gesture, so a scrolling container can't
	 * take over the drag.
	 */
	private void attemptClaimDrag() {
		ViewParent vp = getParent();
		if (vp != null) {
			vp.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Cancels both loaders and drops them, so the next attach creates a fresh pair.
	 */
	private void cancelLoadTasks() {
		if (thumbTailtask != null) {
			thumbTailtask.cancel(true);
			thumbTailtask = null;
		}

		if (progressThumbTask != null) {
			progressThumbTask.cancel(true);
			progressThumbTask = null;
		}
	}

	public int getPosition() {
		// Maps the angle linearly onto the track. For mDuration 200000 and mDegrees 180, (180 - 8)
		// / (352 - 8) = 0.5 gives 100000 ms.
		return (int) (mDuration * (mDegrees - DEGREES_START) / (DEGREES_END - DEGREES_START));
	}

	/**
	 * Tail frames in play order; their count matches thumbTailsTotal.
	 */
	private int[] getThumbTailResIds() {
		return new int[] {

				R.drawable.an00, R.drawable.an01, R.drawable.an02, R.drawable.an03, R.drawable.an04, R.drawable.an05,

				R.drawable.an06, R.drawable.an07, R.drawable.an08, R.drawable.an09, R.drawable.an10, R.drawable.an11,

				R.drawable.an12, R.drawable.an13, R.drawable.an14, R.drawable.an15, R.drawable.an16, R.drawable.an17,

				R.drawable.an18, R.drawable.an19, R.drawable.an20, R.drawable.an21, R.drawable.an22, R.drawable.an23,

				R.drawable.an24, R.drawable.an25, R.drawable.an26, R.drawable.an27, R.drawable.an28, R.drawable.an29

		};
	}

	/**
	 * Builds two-digit minutes and seconds by digit arithmetic: 125000 ms gives 125 s, which is 2
	 * min 5 s, shown as 02:05.
	 */
	private String getTimeString(long millisecond) {
		int totalSec = (int) (millisecond / 1000);
		int min = totalSec / 60;
		int sec = totalSec % 60;
		if (playTimesBuilder.length() > 0) {
			playTimesBuilder.delete(0, playTimesBuilder.length());
		}
		playTimesBuilder.append((char) (min / 10 + '0'));
		playTimesBuilder.append((char) (min % 10 + '0'));
		playTimesBuilder.append(':');
		playTimesBuilder.append((char) (sec / 10 + '0'));
		playTimesBuilder.append((char) (sec % 10 + '0'));
		return playTimesBuilder.toString();
	}

	/**
	 * Distance from the view centre. That is the ring centre when the view has its natural
	 * measured size, image plus both offsets.
	 */
	private double getTouchRadius(int x, int y) {
		final int thisCenterX = getWidth() / 2;
		final int thisCenterY = getHeight() / 2;
		return Math.hypot(x - thisCenterX, y - thisCenterY);
	}

	private boolean isTouchArc(int x, int y) {
		double radius = getTouchRadius(x, y);
		return radius >= minValidateTouchArcRadius && radius <= maxValidateTouchArcRadius;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Background image plus the offsets on both sides
			result = mProgressHeight + 2 * OFFSET_Y;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Background image plus the offsets on both sides
			result = mProgressWidth + 2 * OFFSET_X;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Notifies the listener, if any. fromUser is true only for angle changes made by touch.
	 */
	private void onProgressRefresh(boolean fromUser, long position) {
		if (mOnArcSeekBarChangeListener != null) {
			mOnArcSeekBarChangeListener.onProgressChanged(this, position, fromUser);
		}
	}

	private void onStartTrackingTouch() {
		mIsDragging = true;
		if (mOnArcSeekBarChangeListener != null) {
			mOnArcSeekBarChangeListener.onStartTrackingTouch(this);
		}
	}

	private void onStopTrackingTouch() {
		mIsDragging = false;
		if (mOnArcSeekBarChangeListener != null) {
			mOnArcSeekBarChangeListener.onStopTrackingTouch(this);
		}
	}

	private static final int MESSAGE_REFRESH = 1;
	private static final long TIME_INTERVAL = 35L;
	private long lastInalidateTime = 0;
	ArcSeekBarHandler handler = new ArcSeekBarHandler(this);

	/**
	 * Throttles redraws. Unless immediately is true, invalidate runs only when at least
	 * TIME_INTERVAL (35 ms) has passed since the last one, so a request 20 ms after the last is
	 * dropped.
	 */
	final void requestInvalidate(boolean immediately) {
		long time = SystemClock.elapsedRealtime();
		if (immediately) {
			invalidate();
			lastInalidateTime = time;
		} else {
			if (time >= lastInalidateTime + TIME_INTERVAL) {
				invalidate();
				lastInalidateTime = time;
			}
		}
	}

	/**
	 * The animator is paused before tracking so it won't overwrite the touched angle. The parent
	 * is claimed last.
	 */
	private void startDrag(MotionEvent event) {
		setPressed(true);

		stopDegreesAnimator();
		onStartTrackingTouch();
		trackTouchEvent(event);
		attemptClaimDrag();
	}

	/**
	 * Only the progress task is executed here. It executes thumbTailtask from its onPostExecute,
	 * so the two loads run in sequence.
	 */
	private void startLoadTasks() {
		thumbTailtask = new ThumbTailsLoadTask(this, getThumbTailResIds());
		progressThumbTask = new ProgressThumbLoadTask(this);
		progressThumbTask.execute((Void[]) null);
	}

	/**
	 * ACTION_DOWN decides whether the gesture began on the ring, MOVE updates the angle only for
	 * such gestures, and UP clears the flag. Other actions change nothing.
	 */
	private void trackTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			downOnArc = isTouchArc(x, y);
			if (downOnArc) {
				updateArc(x, y);
			}
			break;
		}

		case MotionEvent.ACTION_MOVE:
			if (downOnArc) {
				updateArc(x, y);
			}
			break;
		case MotionEvent.ACTION_UP: {
			downOnArc = false;
			break;
		}
		}
	}

	/**
	 * atan2 gives 0 to the right and 90 below on screen. Adding 270 turns this into 0 below, 90
	 * left, 180 above and 270 right, so a touch straight below gives 0 and is clamped to 8.
	 */
	private void updateArc(int x, int y) {
		final int thisCenterX = getWidth() / 2;
		final int thisCenterY = getHeight() / 2;
		double angdeg = Math.toDegrees(Math.atan2(y - thisCenterY, x - thisCenterX));
		angdeg = (270 + angdeg) % 360;
		if (angdeg < DEGREES_START) {
			angdeg = DEGREES_START;
		} else if (angdeg > DEGREES_END) {
			angdeg = DEGREES_END;
		}

		// Only the angle changes here. mPosition is synced later through setPosition on UP or
		// CANCEL.
		mDegrees = (float) angdeg;

		onProgressRefresh(true, getPosition());
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Places the thumb on an ellipse with radii mRadiusX/mRadiusY. For mDegrees 90 the angle
		// is 180 degrees, so cos is -1 and sin is 0, which puts the thumb at x 0, y mRadiusY: the
		// left middle.
		mAngdeg = (float) Math.toRadians(270 - mDegrees);
		mThumbX = (float) (mRadiusX + mRadiusX * Math.cos(mAngdeg));
		mThumbY = (float) (mRadiusY - mRadiusY * Math.sin(mAngdeg));

		Drawable drawable = getDrawable();
		if (drawable != null) {
			canvas.save();
			canvas.translate(OFFSET_X, OFFSET_Y);
			drawable.draw(canvas);
			canvas.restore();
		}

		// A disabled bar shows only its background.
		if (!isEnabled()) {
			return;
		}

		canvas.save();
		canvas.translate(OFFSET_X, OFFSET_Y);

		// Time label at the bottom centre of the ring; the paint centres it on x.
		String key = getTimeString(getPosition());
		canvas.drawText(key, mProgressHalfWidth, mProgressHeight, mTextPaint);

		canvas.restore();

		if (mProgressBitmap != null) {
			canvas.save();
			canvas.translate(OFFSET_X, OFFSET_Y);

			mPaint.setXfermode(null);
			// The clip is a wedge from the ring centre over the unplayed part. Canvas angles start
			// at the right, and mDegrees maps to mDegrees + 90, so the arc starts at the thumb and
			// sweeps 352 - mDegrees + 2 degrees to just past the end. For mDegrees 180 it starts
			// at 270 (the top) and sweeps 174.
			clipPath.reset();
			clipPath.moveTo(mProgressHalfWidth, mProgressHalfHeight);
			clipPath.arcTo(mProgressArcRect, mDegrees - DEGREES_START + 90 + 8, DEGREES_END - mDegrees + 2);
			clipPath.close();

			// Excluding the wedge leaves only the played part of the foreground bitmap visible.
			canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

			canvas.drawBitmap(mProgressBitmap, 0, 0, mPaint);
			canvas.restore();

		}

		if (mThumbBitmap != null) {
			canvas.save();
			// Puts the thumb's centre on the ring point, then rotates the thumb about its own
			// centre to follow the angle.
			canvas.translate(OFFSET_X + OFFSET_RADIUS + mThumbX - mThumbBackHalfWidth,
					OFFSET_Y + OFFSET_RADIUS + mThumbY - mThumbBackHalfHeight);
			canvas.rotate(mDegrees, mThumbBackHalfWidth, mThumbBackHalfHeight);
			canvas.drawBitmap(mThumbBitmap, 0, 0, mPaint);
			canvas.restore();
		}

		Drawable thumbTail = null;
		if (mThumbTailsDrawableCache != null) {
			thumbTail = (Drawable) mThumbTailsDrawableCache.get(thumbTailsIndex);
		}
		// The frame advances on every draw, so the tail animates at the redraw rate.
		thumbTailsIndex++;
		if (thumbTailsIndex == thumbTailsTotal) {
			thumbTailsIndex = 0;
		}
		if (thumbTail != null) {
			canvas.save();
			canvas.translate(50 + mProgressHalfWidth, 50 + mProgressHalfHeight);

			// Milliseconds since play, pause or tail load, clamped to 0..300.
			long disintegrationTime = SystemClock.elapsedRealtime() - disintegrationElapseTime;

			if (disintegrationTime > FADE_ANIMATION_DURATION) {
				disintegrationTime = FADE_ANIMATION_DURATION;
			}
			if (disintegrationTime < 0) {
				disintegrationTime = 0;
			}
			double alphaFactor = 1;
			// The tail fades in over 300 ms after play and out over 300 ms after pause; 150 ms
			// after a pause gives 0.5.
			if (isPlaying) {
				alphaFactor = (double) disintegrationTime / (double) FADE_ANIMATION_DURATION;

			} else {
				alphaFactor = (double) (FADE_ANIMATION_DURATION - disintegrationTime)
						/ FADE_ANIMATION_DURATION;
			}
			int position = getPosition();
			// Within 300 ms of the end, the tail fades with the remaining time instead.
			if (mDuration - position < FADE_ANIMATION_DURATION) {
				alphaFactor = (double) (mDuration - position) / (double) FADE_ANIMATION_DURATION;
			}
			// Below 90 degrees part of the tail is clipped out, and its alpha also scales with the
			// angle: at 45 degrees with full fade, 255 * 0.5 gives 127.
			if (mDegrees < 90) {
				canvas.clipRect(mThumbTailRect, Region.Op.DIFFERENCE);
				thumbTail.setAlpha((int) ((255f * (mDegrees / 90f)) * (alphaFactor)));
			} else {
				thumbTail.setAlpha((int) ((255f) * (alphaFactor)));
			}

			// Rotates about the ring centre; each frame is drawn at a fixed 290 by 290 from that
			// point.
			canvas.rotate(mDegrees + 8f + 0.5f, 0, 0);
			thumbTail.setBounds(0, 0, 290, 290);
			thumbTail.draw(canvas);

			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * Disabled bars take no touches. In a scrolling container a drag starts only after horizontal
	 * movement passes the touch slop; otherwise it starts on DOWN. UP and CANCEL push the
	 * angle-derived time through setPosition, so the listener and the animator pick it up.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Defers the drag until horizontal movement shows intent.
			if (isInScrollingContainer()) {
				mTouchDownX = event.getX();
			} else {
				startDrag(event);
			}
			EventBusEvent.hideNavigationBar();
			break;

		case MotionEvent.ACTION_MOVE:
			if (mIsDragging) {
				trackTouchEvent(event);
			} else {
				final float x = event.getX();
				if (Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
					startDrag(event);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				trackTouchEvent(event);
				onStopTrackingTouch();
				setPressed(false);
			} else {
				// A tap with no drag still sends start and stop callbacks; the UP itself only
				// clears downOnArc.
				onStartTrackingTouch();
				trackTouchEvent(event);
				onStopTrackingTouch();
			}

			setPosition(getPosition());
			break;

		case MotionEvent.ACTION_CANCEL:
			downOnArc = false;
			if (mIsDragging) {
				onStopTrackingTouch();
				setPressed(false);
			}
			setPosition(getPosition());
			break;
		}
		return true;
	}

	/**
	 * Bitmaps load on each attach and are freed on detach, so these two methods must stay paired.
	 */
	@Override
	public void onViewAttachedToWindow(View v) {
		startLoadTasks();
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		if (mProgressBitmap != null) {
			mProgressBitmap.recycle();
			mProgressBitmap = null;
		}

		if (mThumbBitmap != null) {
			mThumbBitmap.recycle();
			mThumbBitmap = null;
		}

		// Frame bitmaps are recycled before eviction; the loop visits every index 0..29 and skips
		// missing frames.
		if (mThumbTailsDrawableCache.size() > 0) {
			for (int i = 0; i < thumbTailsTotal; i++) {
				BitmapDrawable bmpDraw = (BitmapDrawable) mThumbTailsDrawableCache.get(i);
				if (bmpDraw != null) {
					bmpDraw.getBitmap().recycle();
					bmpDraw.setCallback(null);
				}
			}
			mThumbTailsDrawableCache.evictAll();
		}
		cancelLoadTasks();
	}

	/**
	 * Also read by ArcSeekBarHandler, which keeps refreshing during the pause fade.
	 */
	boolean isPlaying = false;

	/**
	 * Ignored if already paused. It records the pause time for the tail fade-out, then pauses the
	 * animator, which also schedules refreshes.
	 */
	public void pause() {
		if (isPlaying) {
			isPlaying = false;
			disintegrationElapseTime = SystemClock.elapsedRealtime();
		} else {
			return;
		}
		stopDegreesAnimator();
	}

	/**
	 * Ignored if already playing. The animator restarts from mPosition, not from the current
	 * angle.
	 */
	public void play() {
		if (!isPlaying) {
			disintegrationElapseTime = SystemClock.elapsedRealtime();
			isPlaying = true;
		} else {
			return;
		}
		stopDegreesAnimator();
		startDegressAnimator(mPosition);
	}

	/**
	 * Setter for the animator's "degrees" property; redraws are throttled to one per 35 ms.
	 */
	public void setDegrees(float degrees) {
		mDegrees = degrees;
		requestInvalidate(false);
	}

	/**
	 * Negative durations become 0. An unchanged value leaves the animator untouched.
	 */
	public void setDuration(long duration) {
		synchronized (this) {
			if (duration != mDuration) {
				mDuration = duration;
				if (mDuration < 0) {
					mDuration = 0;
				}
				mDegreesAnimator.setDuration(mDuration);
			}
		}
	}

	public void setOnArcSeekBarChangeListener(OnArcSeekBarChangeListener l) {
		mOnArcSeekBarChangeListener = l;
	}

	/**
	 * An equal position does nothing. While playing, the animator restarts at the new time so the
	 * angle follows. The listener is told fromUser false.
	 */
	public void setPosition(long position) {
		if (mPosition != position) {
			mPosition = position;
			if (isPlaying) {
				stopDegreesAnimator();
				startDegressAnimator(mPosition);
			}
			onProgressRefresh(false, mPosition);
			requestInvalidate(false);
		}
	}

	AsyncTask thumbTailtask = null;
	private AsyncTask progressThumbTask;

	/**
	 * Seeks the animator to playTime ms, then resumes it if paused or starts it. Pending refresh
	 * messages are dropped because the animator now drives redraws.
	 */
	public void startDegressAnimator(long playTime) {
		mDegreesAnimator.setCurrentPlayTime(playTime);
		if (mDegreesAnimator.isPaused()) {
			mDegreesAnimator.resume();
		} else {
			mDegreesAnimator.start();
		}
		handler.removeMessages(MESSAGE_REFRESH);

	}

	/**
	 * Pauses without resetting play time and schedules a refresh after 35 ms. ArcSeekBarHandler
	 * repeats it while paused and within 300 ms of the pause, so the tail fade-out can finish.
	 */
	public void stopDegreesAnimator() {
		mDegreesAnimator.pause();
		handler.removeMessages(MESSAGE_REFRESH);
		handler.sendEmptyMessageDelayed(MESSAGE_REFRESH, TIME_INTERVAL);

	}

}
