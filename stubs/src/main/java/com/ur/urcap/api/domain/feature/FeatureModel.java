/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The installation's features, in the order they were added.
 */
public class FeatureModel {

    private final List<Feature> features = new ArrayList<Feature>();

    public <T extends Feature> Collection<T> getGeomFeatures(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Feature each : features) {
            if (type.isInstance(each)) {
                result.add(type.cast(each));
            }
        }
        return result;
    }

    public void add(Feature feature) {
        features.add(feature);
    }
}
