/*
 * Deprecated program node that emits a call to start_conveyor_tracking0(), the function
 * Conveyor.createPreamble defines for id 0.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.conveyortracking.i18n.TextLabels;
import com.ur.urcap.conveyortracking.i18n.impl.TextLabelsImpl;

@Deprecated
public class StartConveyorTracking implements ProgramNodeContribution {
    private static final TextLabels LABELS = new TextLabelsImpl();

    private final URCapAPI api;

    public StartConveyorTracking(URCapAPI api) {
        this.api = api;
    }

    /**
     * The node has no view, so opening and closing it needs no work.
     */
    @Override
    public void openView() {

    }

    @Override
    public void closeView() {

    }

    @Override
    public String getTitle() {
        return LABELS.startConveyor();
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // The installation node is looked up on every call rather than kept in a field, so the
        // conveyor's current settings are used.
        ConveyorTrackingInstallationContribution c = api.getInstallationNode(ConveyorTrackingInstallationContribution.class);
        c.getConveyor(0).startConveyorScript(writer);
    }

    @Override
    public boolean isDefined() {
        // The node counts as defined only when conveyor 0 passes every check in
        // Conveyor.isDefined.
        ConveyorTrackingInstallationContribution c = api.getInstallationNode(ConveyorTrackingInstallationContribution.class);
        return c.getConveyor(0).isDefined();
    }
}
