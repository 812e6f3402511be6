package com.meldarel.media;

/**
 * Pause flag, and a switch parked until the next resume.
 */
class MediaActivity$ResumeInfoAfterActivityPause
{
    public boolean isPause = false;
    public MediaUndo.FragmentUndoInfo undoInfo = null;
}
