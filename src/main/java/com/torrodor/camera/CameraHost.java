package com.torrodor.camera;

/**
 * Marks the object that owns the camera of the robot screen.
 */
public interface CameraHost {
}
