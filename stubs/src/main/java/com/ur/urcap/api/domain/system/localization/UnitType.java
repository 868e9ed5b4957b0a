/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.system.localization;

public enum UnitType {
    METRIC, IMPERIAL
}
