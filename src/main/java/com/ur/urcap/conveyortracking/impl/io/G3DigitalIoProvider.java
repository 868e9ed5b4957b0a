package com.ur.urcap.conveyortracking.impl.io;

import com.ur.urcap.api.domain.URCapAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The CB3 controller decodes encoders on the standard digital inputs 0 to 3.
 */
public class G3DigitalIoProvider implements DigitalIoProvider {

    @Override
    public List<ConveyorIO> getAvailableIOs(URCapAPI api) {
        List<ConveyorIO> result = new ArrayList<ConveyorIO>();
        for (int i = 0; i < 4; i++) {
            result.add(new ConveyorIO("digital_in[" + i + "]", i));
        }
        return result;
    }
}
