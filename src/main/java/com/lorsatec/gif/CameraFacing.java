/*
 * Two values naming which camera, front or back, is meant.
 */
package com.lorsatec.gif;

enum CameraFacing {
	FrontCamera, BackCamera
}
