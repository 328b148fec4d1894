/*
 * Event named "app_background" with no properties of its own.
 */
package com.obterex.sdk.rum.events;

public class RumAppBackgroundEvent extends RumBaseEvent {

    public RumAppBackgroundEvent() {
        super("app_background");
    }
}
