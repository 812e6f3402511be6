package com.meldarel.media.mvc.view;

import com.meldarel.mvcadapter.IView;

/**
 * mvc中的view都需要继承IView
 *
 */
public abstract class IPlayerView extends IView implements IPlayerInfoView {
}
