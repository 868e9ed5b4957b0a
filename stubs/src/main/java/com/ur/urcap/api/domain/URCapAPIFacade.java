/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain;

/**
 * Gives services the API that the host set, where they are not handed one.
 */
public class URCapAPIFacade {

    private static URCapAPI api;

    public static URCapAPI getURCapAPI() {
        return api;
    }

    public static void setURCapAPI(URCapAPI urCapAPI) {
        api = urCapAPI;
    }
}
