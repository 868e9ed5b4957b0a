package com.ur.urcap.conveyortracking.impl.io;

import com.ur.urcap.api.domain.URCapAPI;

import java.util.List;

/**
 * Lists the digital inputs that the robot's controller can decode an encoder on.
 */
public interface DigitalIoProvider {

    List<ConveyorIO> getAvailableIOs(URCapAPI api);
}
