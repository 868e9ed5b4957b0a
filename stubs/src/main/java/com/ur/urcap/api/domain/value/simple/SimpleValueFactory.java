/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.value.simple;

public class SimpleValueFactory {

    public Length createLength(double value, Length.Unit unit) {
        return new Length(value, unit);
    }
}
