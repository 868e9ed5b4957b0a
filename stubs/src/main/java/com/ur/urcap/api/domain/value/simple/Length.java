/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.value.simple;

public class Length {

    public enum Unit {
        M(1), IN(0.0254);

        private final double metres;

        Unit(double metres) {
            this.metres = metres;
        }
    }

    private final double metres;

    Length(double value, Unit unit) {
        metres = value * unit.metres;
    }

    public double getAs(Unit unit) {
        return metres / unit.metres;
    }
}
