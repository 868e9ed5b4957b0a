/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.io;

public class IO {

    public enum IOType {
        INTEGER
    }

    public enum InterfaceType {
        STANDARD, UR_MODBUS
    }

    private final String name;
    private final IOType type;
    private final InterfaceType interfaceType;

    public IO(String name, IOType type, InterfaceType interfaceType) {
        this.name = name;
        this.type = type;
        this.interfaceType = interfaceType;
    }

    public String getName() {
        return name;
    }

    public IOType getType() {
        return type;
    }

    public InterfaceType getInterfaceType() {
        return interfaceType;
    }

    @Override
    public String toString() {
        return name;
    }
}
