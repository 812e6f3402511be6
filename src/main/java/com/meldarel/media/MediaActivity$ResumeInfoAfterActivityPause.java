package com.meldarel.media;

import com.meldarel.media.mvc.data.MediaPlayerManager;

/**
 * Pause flag, the player at the last pause (or at the start), and a switch parked until the next
 * resume.
 */
class MediaActivity$ResumeInfoAfterActivityPause
{
    public boolean isPause = false;
    public int player = MediaPlayerManager.getInstance().getCurrentPlayer();
    public MediaUndo.FragmentUndoInfo undoInfo = null;
}
