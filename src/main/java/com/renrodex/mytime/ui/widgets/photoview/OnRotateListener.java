/*
 * Package-private callback that reports a rotation amount and the point the rotation turns around.
 */
package com.renrodex.mytime.ui.widgets.photoview;

interface OnRotateListener {

	void onRotate(float rotate, float rotationCenterX, float rotationCenterY);
}
