/*
 * Views registered with IView must supply a Handler.
 */
package com.meldarel.mvcadapter;

import android.os.Handler;

public interface IViewInterface extends IMVCInterface {
	
	Handler getHandler();
	
}
