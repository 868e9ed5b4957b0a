/*
 * Checks Conveyor.isDefined against a hand-built API with metric English settings, defined and
 * undefined features, and one Modbus and one standard integer signal. A single conveyor is changed
 * field by field, and each step asserts which setting makes it defined or undefined.
 */
package com.ur.urcap.conveyortracking.impl.domain;

import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.SystemSettings;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.feature.FeatureLine;
import com.ur.urcap.api.domain.feature.FeaturePoint;
import com.ur.urcap.api.domain.io.IO;
import com.ur.urcap.api.domain.io.ModbusIO;
import com.ur.urcap.api.domain.system.localization.Localization;
import com.ur.urcap.api.domain.system.localization.UnitType;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.conveyortracking.i18n.impl.TextLabelsImpl;
import com.ur.urcap.conveyortracking.impl.ConveyorFacade;
import com.ur.urcap.conveyortracking.impl.io.G5DigitalIoProvider;
import com.ur.urcap.conveyortracking.impl.utils.ConveyorType;
import com.ur.urcap.conveyortracking.impl.utils.EncoderType;
import com.ur.urcap.conveyortracking.impl.utils.IncrementalModeType;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConveyorTest {

    @Test
    public void isDefinedChecksEachSettingInTurn() {
        URCapAPI api = new URCapAPI(new SoftwareVersion(5, 11), new SystemSettings(new Localization(UnitType.METRIC, Locale.ENGLISH)));
        FeaturePoint origin = new FeaturePoint("origin", true, new Pose(0, 0, 0, 0, 0, 0), false);
        // Both lines are built on origin; only undefinedLine is marked undefined.
        api.getFeatures().add(new FeatureLine("line", true, origin, origin));
        api.getFeatures().add(new FeatureLine("undefinedLine", false, origin, origin));
        api.getFeatures().add(origin);
        api.getIOs().add(new ModbusIO("counter", IO.IOType.INTEGER));
        // Same integer type but a standard interface, to show that an absolute counter must be a
        // Modbus signal.
        api.getIOs().add(new IO("notModbus", IO.IOType.INTEGER, IO.InterfaceType.STANDARD));
        // Index 0 is conveyor 1; the facade gets the API and the G5 input list.
        Conveyor conveyor = new Conveyor(0, new TextLabelsImpl(), new ConveyorFacade(api, new G5DigitalIoProvider()));
        conveyor.encoderType = EncoderType.Absolute;
        conveyor.modbusIOabsoluteCounter = "counter";
        conveyor.conveyorType = ConveyorType.Linear;
        conveyor.featureLineDirection = "line";
        // Every other setting is valid here, so only enabled is missing.
        assertFalse("disabled", conveyor.isDefined());

        conveyor.enabled = true;
        assertTrue(conveyor.isDefined());
        conveyor.featureLineDirection = "undefinedLine";
        assertFalse("undefined line", conveyor.isDefined());
        conveyor.featureLineDirection = "";
        assertFalse("no line", conveyor.isDefined());

        conveyor.conveyorType = ConveyorType.Circular;
        conveyor.featurePointCenterPoint = "origin";
        // A circular conveyor needs the center point rather than the line, so the empty line no
        // longer matters.
        assertTrue(conveyor.isDefined());
        conveyor.featurePointCenterPoint = "";
        assertFalse("no center point", conveyor.isDefined());

        conveyor.featurePointCenterPoint = "origin";
        conveyor.modbusIOabsoluteCounter = "notModbus";
        // With the center point valid again, the only fault is the counter on a non-Modbus signal.
        assertFalse("counter not on Modbus", conveyor.isDefined());
        conveyor.encoderType = EncoderType.Incremental;
        // Incremental ignores the absolute counter but needs a mode; Undefined mode fails.
        assertFalse("no incremental mode", conveyor.isDefined());
        conveyor.incrementalMode = IncrementalModeType.FallingEdge;
        assertTrue(conveyor.isDefined());

        conveyor.conveyorType = ConveyorType.Undefined;
        // An Undefined conveyor or encoder type fails even when every other setting is valid.
        assertFalse("no conveyor type", conveyor.isDefined());
        conveyor.conveyorType = ConveyorType.Circular;
        conveyor.encoderType = EncoderType.Undefined;
        assertFalse("no encoder type", conveyor.isDefined());
    }
}
