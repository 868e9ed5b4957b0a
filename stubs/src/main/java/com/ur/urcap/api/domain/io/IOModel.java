/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.io;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IOModel {

    private final List<IO> ios = new ArrayList<IO>();

    public Collection<IO> getIOs() {
        return ios;
    }

    public void add(IO io) {
        ios.add(io);
    }
}
