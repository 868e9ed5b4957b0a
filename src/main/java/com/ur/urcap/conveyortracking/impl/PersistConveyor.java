/*
 * Writes one conveyor's settings into the contribution's DataModel and rebuilds a Conveyor from
 * it. Each setting is stored under its base key plus "_" and the conveyor id, so several conveyors
 * share one model without clashing. marshal first deletes the unsuffixed keys, while unMarshal
 * still reads them for ids other than 1 when the suffixed key is absent. Pins are stored as
 * positions in the digital IO provider's current list, enums by index, and features and the Modbus
 * counter by name. unMarshal turns pins and enums back into objects but leaves the names for
 * Conveyor to resolve later.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.io.IO;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.conveyortracking.i18n.impl.TextLabelsImpl;
import com.ur.urcap.conveyortracking.impl.domain.Conveyor;
import com.ur.urcap.conveyortracking.impl.io.ConveyorIO;
import com.ur.urcap.conveyortracking.impl.io.DigitalIoProvider;
import com.ur.urcap.conveyortracking.impl.utils.ConveyorType;
import com.ur.urcap.conveyortracking.impl.utils.EncoderType;
import com.ur.urcap.conveyortracking.impl.utils.IncrementalModeType;

import java.util.List;
import java.util.Locale;

public class PersistConveyor {

    /**
     * Base key names; the stored key is the base name followed by "_" and the conveyor id, as
     * built by fixName.
     */
    static final String ENABLED = "enabled";
    static final String APIN = "apin";
    static final String BPIN = "bpin";
    static final String TPM = "tpm";
    static final String TPR = "tpr";
    static final String ROTATE_TOOL = "rotateTool";
    static final String CONVEYOR_TYPE = "conveyorType";
    static final String INCREMENTAL_MODE = "incrementalMode";
    static final String ENCODER_TYPE = "encoderType";
    static final String DIRECTION = "direction";
    static final String CENTER_POINT = "centerPoint";
    static final String SELECTED_MODBUS = "selectedModbus";
    static final String SWITCH_DIRECTION = "switchDirection";

    private URCapAPI urCapAPI;
    private DataModel model;
    private ConveyorFacade conveyorFacade;
    private DigitalIoProvider digitalIoProvider;

    public PersistConveyor(URCapAPI urCapAPI,
                           DigitalIoProvider digitalIoProvider,
                           DataModel model,
                           ConveyorFacade conveyorFacade) {

        this.digitalIoProvider = digitalIoProvider;
        this.urCapAPI = urCapAPI;
        this.model = model;
        this.conveyorFacade = conveyorFacade;
    }

    @SuppressWarnings("deprecation")
    public void marshal(final Conveyor conveyor) {
        // Converted to metres first, so the stored number is ticks per metre whatever unit the
        // Length was created in.
        Double ticksPerMeter = conveyor.ticksPerMeter.getAs(Length.Unit.M);
        // Drop the legacy keys without the conveyor id suffix
        model.remove(ENABLED);
        model.remove(APIN);
        model.remove(BPIN);
        model.remove(CONVEYOR_TYPE);
        model.remove(TPM);
        model.remove(TPR);
        model.remove(INCREMENTAL_MODE);
        model.remove(ENCODER_TYPE);
        model.remove(ROTATE_TOOL);
        model.remove(SWITCH_DIRECTION);
        model.remove(SELECTED_MODBUS);
        model.remove(CENTER_POINT);
        model.remove(DIRECTION);

        // For conveyor id 1 this writes "enabled_1"; every key below gets the same suffix.
        model.set(fixName(conveyor, ENABLED), conveyor.enabled);
        // Pins are stored as their position in the provider's list at save time; a pin not found
        // there is saved as 0 for A and 1 for B.
        model.set(fixName(conveyor, APIN), getIndexOfPin(conveyor.aPin, 0));
        model.set(fixName(conveyor, BPIN), getIndexOfPin(conveyor.bPin, 1));
        model.set(fixName(conveyor, CONVEYOR_TYPE), conveyor.conveyorType.getIndex());
        // intValue truncates, so 1234.9 ticks per metre is stored as 1234.
        model.set(fixName(conveyor, TPM), ticksPerMeter.intValue());
        model.set(fixName(conveyor, TPR), conveyor.ticksPerRotation);
        model.set(fixName(conveyor, INCREMENTAL_MODE), conveyor.incrementalMode.getIndex());
        model.set(fixName(conveyor, ENCODER_TYPE), conveyor.encoderType.getIndex());
        model.set(fixName(conveyor, ROTATE_TOOL), conveyor.rotateTool);
        model.set(fixName(conveyor, SWITCH_DIRECTION), conveyor.invertDirection);
        // A selection that resolves to null is saved as an empty name, the same value unMarshal
        // uses as its default.
        model.set(fixName(conveyor, SELECTED_MODBUS), getName(conveyor.getAbsoluteCounter()));
        model.set(fixName(conveyor, CENTER_POINT), getName(conveyor.getCenterPoint()));
        model.set(fixName(conveyor, DIRECTION), getName(conveyor.getDirection()));
    }

    public Conveyor unMarshal(int id) {
        urCapAPI.getFeatures();

        // The instance initializer of this anonymous subclass runs after the Conveyor constructor,
        // so the loaded values replace the Undefined field defaults; the modelGet overloads read
        // the enclosing PersistConveyor's model.
        return new Conveyor(id, new TextLabelsImpl(Locale.getDefault()), conveyorFacade) {
            {
                enabled = modelGet(ENABLED, false);
                // A missing APIN key gives index 0; a stored index past the end of the current
                // list falls back to the default position.
                aPin = getPinFromIndex(modelGet(APIN, 0), 0);
                bPin = getPinFromIndex(modelGet(BPIN, 1), 1);
                // The number marshal wrote from getIndex is used directly as a position in
                // values().
                conveyorType = ConveyorType.values()[modelGet(CONVEYOR_TYPE, 0)];
                // Rebuilt as a Length in metres, the unit marshal converted to before saving.
                ticksPerMeter = length(modelGet(TPM, 0));
                invertDirection = modelGet(SWITCH_DIRECTION, false);
                rotateTool = modelGet(ROTATE_TOOL, false);
                ticksPerRotation = modelGet(TPR, 0);
                encoderType = EncoderType.values()[modelGet(ENCODER_TYPE, 0)];
                incrementalMode = IncrementalModeType.values()[modelGet(INCREMENTAL_MODE, 0)];
                // An empty name means nothing is selected. Conveyor resolves these names to live
                // objects when asked.
                modbusIOabsoluteCounter = modelGet(SELECTED_MODBUS, "");
                featureLineDirection = modelGet(DIRECTION, "");
                featurePointCenterPoint = modelGet(CENTER_POINT, "");
            }

            // For id 1 only the suffixed key is read. For any other id the suffixed key wins when
            // set; otherwise the unsuffixed key is read, and the default applies if neither
            // exists. Example: id 2 with "tpm_2" unset and "tpm" set to 500 yields 500.
            private String modelGet(String key, String defaultValue) {
                String fixedKey = fixName(id, key);
                if (id == 1) {
                    return model.get(fixedKey, defaultValue);
                } else {
                    // Fall back to the legacy key without the id suffix
                    if (model.isSet(fixedKey)) {
                        return model.get(fixedKey, defaultValue);
                    }
                    return model.get(key, defaultValue);
                }
            }

            // Same lookup order as the String overload, for int values.
            private int modelGet(String key, int defaultValue) {
                String fixedKey = fixName(id, key);
                if (id == 1) {
                    return model.get(fixedKey, defaultValue);
                } else {
                    // Fall back to the legacy key without the id suffix
                    if (model.isSet(fixedKey)) {
                        return model.get(fixedKey, defaultValue);
                    }
                    return model.get(key, defaultValue);

                }
            }

            private boolean modelGet(String key, boolean defaultValue) {
                String fixedKey = fixName(id, key);

                if (id == 1) {
                    return model.get(fixedKey, defaultValue);
                } else {
                    // Fall back to the legacy key without the id suffix
                    if (model.isSet(fixedKey)) {
                        return model.get(fixedKey, defaultValue);
                    }
                    return model.get(key, defaultValue);
                }
            }
        };

    }

    private String fixName(Conveyor conveyor, String fieldName) {
        return fixName(conveyor.id, fieldName);
    }

    /**
     * Example: fixName(2, "tpr") gives "tpr_2".
     */
    private String fixName(int id, String fieldName) {
        return fieldName + "_" + id;
    }

    /**
     * Returns the name of an IO or Feature, and an empty string for anything else, including null,
     * because instanceof is false for null.
     */
    private String getName(final Object nameable) {
        if (nameable instanceof IO) {
            return ((IO) nameable).getName();
        } else if (nameable instanceof Feature) {
            return ((Feature) nameable).getName();
        }
        return "";
    }

    /**
     * Linear search by equals over a freshly fetched list, so the saved index reflects the IOs
     * available at save time.
     */
    private int getIndexOfPin(ConveyorIO io, int defaultIndex) {
        List<ConveyorIO> availableIOs = digitalIoProvider.getAvailableIOs(urCapAPI);

        for (int i = 0; i < availableIOs.size(); i++) {
            if (availableIOs.get(i).equals(io)) {
                return i;
            }
        }
        return defaultIndex;
    }

    /**
     * An index beyond the current list, such as 5 when only 4 IOs exist, is caught and replaced by
     * the entry at defaultIndex.
     */
    private ConveyorIO getPinFromIndex(int index, int defaultIndex) {
        List<ConveyorIO> availableIOs = digitalIoProvider.getAvailableIOs(urCapAPI);
        try {
            return availableIOs.get(index);
        } catch (IndexOutOfBoundsException e) {
            return availableIOs.get(defaultIndex);
        }
    }

    /**
     * Builds the Length through the API's simple value factory with unit metres.
     */
    private Length length(int lengthInMeters) {
        return urCapAPI.getValueFactoryProvider().getSimpleValueFactory().createLength(lengthInMeters, Length.Unit.M);
    }
}
