/*
 * Plain IModel subclass that RemoteModelHelper uses as its model.
 */
package com.meldarel.mvcadapter;

class RemoteModelHelperModel extends IModel {
}
