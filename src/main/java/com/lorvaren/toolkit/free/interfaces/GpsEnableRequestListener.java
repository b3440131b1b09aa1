package com.lorvaren.toolkit.free.interfaces;

/**
 * Told which button of the GpsDisabled dialog was tapped. The dialog does not close itself, so
 * both handlers have to dismiss it.
 */
public interface GpsEnableRequestListener {

    void onEnableRequest();

    void onDismiss();
}
