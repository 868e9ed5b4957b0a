/*
 * Inherits the page, the deprecated flag and the no-children rule from the start service, and
 * changes only the id, the title and the node created.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * Creates the deprecated Stop Conveyor Tracking node that old programs hold.
 */
@Deprecated
public class StopConveyorTrackingService extends StartConveyorTrackingService {

    @Override
    public String getId() {
        return "StopConveyorTracking";
    }

    @Override
    public String getTitle() {
        return LABELS.stopConveyor();
    }

    @Override
    public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
        return new StopConveyorTracking(api);
    }
}
