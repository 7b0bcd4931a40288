/*
 * Parameters that a depth camera reports; the colour cameras have none.
 */
package com.alipay.zoloz.hardware.camera;

public class CameraParams {
}
