/*
 * Event named "app_foreground" with no properties of its own.
 */
package com.obterex.sdk.rum.events;

public class RumAppForegroundEvent extends RumBaseEvent {

    public RumAppForegroundEvent() {
        super("app_foreground");
    }
}
