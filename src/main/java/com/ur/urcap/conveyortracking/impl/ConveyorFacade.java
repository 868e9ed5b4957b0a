/*
 * Wraps queries against the robot API so the rest of the code reads settings, geometry features,
 * IO lists and the software version through one object. Every method reads the API when it is
 * called, and nothing is cached. Digital conveyor IOs come from the injected provider, which
 * receives the API itself.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.feature.FeatureLine;
import com.ur.urcap.api.domain.feature.FeatureModel;
import com.ur.urcap.api.domain.feature.FeaturePoint;
import com.ur.urcap.api.domain.io.IO;
import com.ur.urcap.api.domain.system.localization.UnitType;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.conveyortracking.impl.io.ConveyorIO;
import com.ur.urcap.conveyortracking.impl.io.DigitalIoProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConveyorFacade {

    private URCapAPI api;
    private DigitalIoProvider digitalIoProvider;

    public ConveyorFacade(URCapAPI api, DigitalIoProvider digitalIoProvider) {
        this.api = api;
        this.digitalIoProvider = digitalIoProvider;
    }

    /**
     * True only for the imperial unit type; any other unit type gives false.
     */
    public boolean isImperial() {
        return getUnitType() == UnitType.IMPERIAL;
    }

    /**
     * Protected, so a subclass can supply the unit type without the system settings chain.
     */
    protected UnitType getUnitType() {
        return api.getSystemSettings().getLocalization().getUnitType();
    }

    public Collection<FeatureLine> getFeatureLines() {
        FeatureModel featureModel = api.getFeatures();

        return featureModel.getGeomFeatures(FeatureLine.class);
    }

    public Collection<FeaturePoint> getFeaturePoints() {
        FeatureModel featureModel = api.getFeatures();

        return featureModel.getGeomFeatures(FeaturePoint.class);
    }

    public List<ConveyorIO> getConveyorIOs() {
        return digitalIoProvider.getAvailableIOs(api);
    }

    /**
     * Keeps only IOs that are both of integer type and on the UR Modbus interface. If none match,
     * the result is an empty list, not null.
     */
    public List<IO> getAvailableAbsoluteCounters() {
        List<IO> result = new ArrayList<IO>();

        for (IO io : api.getIOs().getIOs()) {
            if (io.getType() == IO.IOType.INTEGER && io.getInterfaceType() == IO.InterfaceType.UR_MODBUS) {
                result.add(io);
            }
        }

        return result;
    }

    /**
     * The int argument becomes the numeric value of the Length in the given unit.
     */
    public Length createLength(int ticksPerUnit, Length.Unit unit) {
        return api.getValueFactoryProvider().getSimpleValueFactory().createLength(ticksPerUnit, unit);
    }

    /**
     * Compares only the major version, so 3.x gives true and 5.x gives false.
     */
    public boolean isCB3() {
        return api.getSoftwareVersion().getMajorVersion() < 5;
    }
}
