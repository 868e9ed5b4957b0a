/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.ui.component;

/**
 * State that every page element keeps, so that the host can show it.
 */
public class UIComponent {

    private boolean visible = true;
    private boolean enabled = true;
    private String text = "";

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return (visible ? "visible" : "hidden") + ", " + (enabled ? "enabled" : "disabled") + ", text: " + text;
    }
}
