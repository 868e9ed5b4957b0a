/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain;

public class SoftwareVersion {

    private final int majorVersion;
    private final int minorVersion;

    public SoftwareVersion(int majorVersion, int minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }
}
