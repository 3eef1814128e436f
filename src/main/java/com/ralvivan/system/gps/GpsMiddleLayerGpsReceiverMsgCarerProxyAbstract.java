package com.ralvivan.system.gps;

import android.location.GpsReceiverMsgCarer;

/**
 * The GPS middle layer's side of the platform's message carer: GpsController's filters extend it
 * and handle both directions.
 */
abstract class GpsMiddleLayerGpsReceiverMsgCarerProxyAbstract implements GpsReceiverMsgCarer {
}
