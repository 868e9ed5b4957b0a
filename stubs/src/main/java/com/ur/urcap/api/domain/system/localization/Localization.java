/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.system.localization;

import java.util.Locale;

public class Localization {

    private final UnitType unitType;
    private final Locale programmingLanguage;

    public Localization(UnitType unitType, Locale programmingLanguage) {
        this.unitType = unitType;
        this.programmingLanguage = programmingLanguage;
    }

    public UnitType getUnitType() {
        return unitType;
    }

    public Locale getLocaleForProgrammingLanguage() {
        return programmingLanguage;
    }
}
