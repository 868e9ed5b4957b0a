/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.value.simple;

public class ValueFactoryProvider {

    private final SimpleValueFactory simpleValueFactory = new SimpleValueFactory();

    public SimpleValueFactory getSimpleValueFactory() {
        return simpleValueFactory;
    }
}
