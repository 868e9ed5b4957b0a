/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.data;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps a node's typed values by key.
 */
public class DataModel {

    private final Map<String, Object> values = new TreeMap<String, Object>();

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Gives the default when the key is unset or holds a value of another type.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
    }

    public boolean isSet(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    /**
     * The host's view of the model, for loading and saving an installation.
     */
    public Map<String, Object> getValues() {
        return values;
    }
}
