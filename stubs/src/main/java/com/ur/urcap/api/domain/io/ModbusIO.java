/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.io;

/**
 * A signal of the Modbus client.
 */
public class ModbusIO extends IO {

    public ModbusIO(String name, IOType type) {
        super(name, type, InterfaceType.UR_MODBUS);
    }
}
