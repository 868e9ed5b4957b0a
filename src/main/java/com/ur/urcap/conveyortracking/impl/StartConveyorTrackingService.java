/*
 * Registers the deprecated start node so that programs holding it still load. It allows no
 * children, and its node reads no saved settings from the data model.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.conveyortracking.i18n.TextLabels;
import com.ur.urcap.conveyortracking.i18n.impl.TextLabelsImpl;

import java.io.InputStream;

/**
 * Creates the deprecated Start Conveyor Tracking node that old programs hold.
 */
@Deprecated
public class StartConveyorTrackingService implements ProgramNodeService {
    /**
     * Built once at class load with the default locale and used by the stop subclass too.
     */
    static final TextLabels LABELS = new TextLabelsImpl();

    @Override
    public String getId() {
        // The key by which programs and the host name this node type; the tests create it with
        // program StartConveyorTracking.
        return "StartConveyorTracking";
    }

    @Override
    public boolean isDeprecated() {
        return true;
    }

    @Override
    public boolean isChildrenAllowed() {
        return false;
    }

    @Override
    public String getTitle() {
        return LABELS.startConveyor();
    }

    @Override
    public InputStream getHTML() {
        // The leading slash resolves from the classpath root; the result is null if the page is
        // not packaged.
        return getClass().getResourceAsStream("/com/ur/urcap/conveyortracking/impl/deprecatednode.html");
    }

    @Override
    public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
        // The data model is not passed on.
        return new StartConveyorTracking(api);
    }
}
