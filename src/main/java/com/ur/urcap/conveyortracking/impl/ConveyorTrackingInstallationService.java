/*
 * Creates the conveyor tracking installation node and picks the screen layout by the robot's
 * software major version, treating anything below 5 as the G3 generation. Before building the node
 * it checks the saved data model. A model written before version 5 and loaded on a version 5 or
 * later robot has tracking switched off, and the current version is then stamped into the model.
 * The facade and persistence objects get an IO provider chosen by the same version test.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.conveyortracking.i18n.TextLabels;
import com.ur.urcap.conveyortracking.i18n.impl.TextLabelsImpl;
import com.ur.urcap.conveyortracking.impl.io.DigitalIoProvider;
import com.ur.urcap.conveyortracking.impl.io.G3DigitalIoProvider;
import com.ur.urcap.conveyortracking.impl.io.G5DigitalIoProvider;

import java.io.InputStream;

public class ConveyorTrackingInstallationService implements InstallationNodeService {

    private TextLabels textLabels;

    ConveyorTrackingInstallationService() {
    }

    private TextLabels getTextLabels() {
        if (textLabels == null) {
            textLabels = new TextLabelsImpl();
        }
        return textLabels;
    }

    public InstallationNodeContribution createInstallationNode(URCapAPI api, DataModel model) {
        // A model with no stored version counts as 3. Example: a robot on 5 loading a model
        // without major.version gives 3 < 5, so the model is upgraded; after the stamp below it
        // reads 5 and is not upgraded again.
        if (!isG3Robot(api) && isG3Model(model)) {
            System.out.println("Upgrading Conveyor Tracking as G5 due to IO changes");
            upgradeModel(model);
        }

        model.set("major.version", api.getSoftwareVersion().getMajorVersion());
        model.set("minor.version", api.getSoftwareVersion().getMinorVersion());

        ConveyorFacade conveyorAPI = new ConveyorFacade(api, getDigitalIoProvider(api));
        PersistConveyor persistConveyor = new PersistConveyor(api, getDigitalIoProvider(api), model, conveyorAPI);
        return new ConveyorTrackingInstallationContribution(conveyorAPI, persistConveyor);
    }

    public String getTitle() {
        return getTextLabels().conveyorTrackingTitle();
    }

    /**
     * Uses the global API accessor because this method receives no api argument; the choice
     * follows the same rule as getDigitalIoProvider.
     */
    public InputStream getHTML() {
        if (isG3Robot(URCapAPIFacade.getURCapAPI())) {
            return getClass().getResourceAsStream("/com/ur/urcap/conveyortracking/impl/conveyor.html");
        } else {
            return getClass().getResourceAsStream("/com/ur/urcap/conveyortracking/impl/conveyor_g5.html");
        }
    }

    private DigitalIoProvider getDigitalIoProvider(URCapAPI api) {
        return isG3Robot(api) ? new G3DigitalIoProvider() : new G5DigitalIoProvider();
    }

    private void upgradeModel(DataModel model) {
        // Tracking is switched off because the old IO choices may not exist on the new controller:
        // under the old keys without the conveyor id, and under each conveyor's key.
        model.set("enabled", false);
        model.set("enabled_0", false);
        model.set("enabled_1", false);
    }

    /**
     * Example: major version 3 gives true, so the G3 page and IO provider are used.
     */
    private boolean isG3Robot(URCapAPI api) {
        return api.getSoftwareVersion().getMajorVersion() < 5;
    }

    private boolean isG3Model(DataModel model) {
        return model.get("major.version", 3) < 5;
    }
}
