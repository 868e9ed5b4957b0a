/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.feature;

public class FeatureLine extends Feature {

    private final FeaturePoint point1;
    private final FeaturePoint point2;

    public FeatureLine(String name, boolean defined, FeaturePoint point1, FeaturePoint point2) {
        super(name, defined);
        this.point1 = point1;
        this.point2 = point2;
    }

    public FeaturePoint getPoint1() {
        return point1;
    }

    public FeaturePoint getPoint2() {
        return point2;
    }
}
