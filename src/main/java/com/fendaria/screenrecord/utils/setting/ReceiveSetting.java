package com.fendaria.screenrecord.utils.setting;

/**
 * Reactions of a service to the network and power-saver broadcasts.
 */
public interface ReceiveSetting {
    void onReceiverNetwork();

    void onReceiverSaverMode();
}
