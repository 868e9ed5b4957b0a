/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.feature;

public class Feature {

    private final String name;
    private final boolean defined;

    public Feature(String name, boolean defined) {
        this.name = name;
        this.defined = defined;
    }

    public String getName() {
        return name;
    }

    public boolean isDefined() {
        return defined;
    }

    @Override
    public String toString() {
        return name;
    }
}
