/*
 * Event "app_network_switch" whose properties hold the previous and current network types, in that
 * order.
 */
package com.obterex.sdk.rum.events;

public class RumAppNetworkSwitchEvent extends RumBaseEvent {

    public RumAppNetworkSwitchEvent(String previousNetwork, String currentNetwork) {
        super("app_network_switch");
        properties.put("previous_network", previousNetwork);
        properties.put("current_network", currentNetwork);
    }
}
