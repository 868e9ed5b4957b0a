/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.value;

/**
 * Position in metres and rotation vector in radians.
 */
public class Pose {

    private final double[] values;

    public Pose(double x, double y, double z, double rx, double ry, double rz) {
        values = new double[]{x, y, z, rx, ry, rz};
    }

    /**
     * As URScript writes a pose: p[x, y, z, rx, ry, rz].
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("p[");
        for (int i = 0; i < values.length; i++) {
            result.append(i == 0 ? "" : ", ").append(values[i]);
        }
        return result.append("]").toString();
    }
}
