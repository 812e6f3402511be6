package com.meldarel.media.view;

/**
 * Positions use the same units as ArcSeekBar.setDuration and setPosition.
 */
public interface OnArcSeekBarChangeListener {
	/**
	 * Notification that the progress level has changed.
	 *
	 * @param arcSeekBar
	 *            The ArcSeekBar whose progress has changed
	 * @param position
	 *            The current position.
	 * @param fromUser
	 *            True if the progress change was initiated by the user.
	 */
	void onProgressChanged(ArcSeekBar arcSeekBar, long position, boolean fromUser);

	/**
	 * Notification that the user has started a touch gesture.
	 *
	 * @param arcSeekBar
	 *            The ArcSeekBar in which the touch gesture began
	 */
	void onStartTrackingTouch(ArcSeekBar arcSeekBar);

	/**
	 * Notification that the user has finished a touch gesture.
	 *
	 * @param arcSeekBar
	 *            The ArcSeekBar in which the touch gesture began
	 */
	void onStopTrackingTouch(ArcSeekBar arcSeekBar);

}
