package com.ur.urcap.conveyortracking.impl.io;

import com.ur.urcap.api.domain.URCapAPI;

import java.util.List;

/**
 * The e-Series controller also decodes encoders on the configurable digital inputs 0 to 3, which
 * encoder_enable_pulse_decode numbers 8 to 11.
 */
public class G5DigitalIoProvider extends G3DigitalIoProvider {

    @Override
    public List<ConveyorIO> getAvailableIOs(URCapAPI api) {
        List<ConveyorIO> result = super.getAvailableIOs(api);
        for (int i = 0; i < 4; i++) {
            result.add(new ConveyorIO("configurable_digital_in[" + i + "]", i + 8));
        }
        return result;
    }
}
