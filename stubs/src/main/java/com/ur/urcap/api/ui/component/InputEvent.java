/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.ui.component;

public class InputEvent {

    public enum EventType {
        ON_CHANGE
    }

    private final EventType eventType;

    public InputEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
