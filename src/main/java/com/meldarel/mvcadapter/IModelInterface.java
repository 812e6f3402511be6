/*
 * Marker type for local models registered with IModel; it adds nothing to IMVCInterface.
 */
package com.meldarel.mvcadapter;

public interface IModelInterface extends IMVCInterface {
	
}
