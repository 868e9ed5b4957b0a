/*
 * Deprecated program node that emits stop_conveyor_tracking(), a call that takes no conveyor id.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.conveyortracking.i18n.TextLabels;
import com.ur.urcap.conveyortracking.i18n.impl.TextLabelsImpl;

@Deprecated
public class StopConveyorTracking implements ProgramNodeContribution {
    private static final TextLabels LABELS = new TextLabelsImpl();

    private final URCapAPI api;

    public StopConveyorTracking(URCapAPI api) {
        this.api = api;
    }

    @Override
    public void openView() {
    }

    @Override
    public void closeView() {
    }

    @Override
    public String getTitle() {
        return LABELS.stopConveyor();
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        ConveyorTrackingInstallationContribution c = api.getInstallationNode(ConveyorTrackingInstallationContribution.class);
        // Only conveyor 0 is fetched, but the line it writes does not depend on that conveyor's
        // settings.
        c.getConveyor(0).stopConveyorScript(writer);
    }

    @Override
    public boolean isDefined() {
        // Always reported as defined, since the generated line needs no settings.
        return true;
    }
}
