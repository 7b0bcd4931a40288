/*
 * Runs the willing verification step of a face pass on its state machine. The recording, speech
 * and recognition parts that it drives come with the controller's own work; the state machine
 * keeps it only as the owner of the flow.
 */
package com.alipay.zoloz.videoverify;

public class WillingVerificationController {
}
