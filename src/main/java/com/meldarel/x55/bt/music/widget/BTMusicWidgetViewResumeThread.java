package com.meldarel.x55.bt.music.widget;

import com.meldarel.x55.bt.music.model.ModelProxy;
import com.meldarel.x55.bt.music.view.ViewProxy;

class BTMusicWidgetViewResumeThread extends Thread {

	final BTMusicWidgetView view;

	BTMusicWidgetViewResumeThread(BTMusicWidgetView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
			// Polls every 500 ms until the model is bound, then sends ACTION_RESUME once.
			// Any throwable, including interruption, ends the thread silently.
			while (true) {
				if (ModelProxy.getInstance().isBinded()) {
					break;
				}
				Thread.sleep(500);
			}
			ViewProxy.getInstance().notifyMessage("ACTION_RESUME");
		} catch (Throwable t) {
		}
	}
}
