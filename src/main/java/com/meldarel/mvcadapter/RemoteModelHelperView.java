/*
 * Plain IView subclass that RemoteModelHelper uses as its view.
 */
package com.meldarel.mvcadapter;

class RemoteModelHelperView extends IView {
}
