/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.feature;

import com.ur.urcap.api.domain.value.Pose;

/**
 * A point feature; a variable point is named in script instead of written as its pose.
 */
public class FeaturePoint extends Feature {

    private final Pose pose;
    private final boolean variable;

    public FeaturePoint(String name, boolean defined, Pose pose, boolean variable) {
        super(name, defined);
        this.pose = pose;
        this.variable = variable;
    }

    public Pose getPose() {
        return pose;
    }

    public boolean isVariable() {
        return variable;
    }
}
