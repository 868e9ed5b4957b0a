/*
 * Registers the conveyor tracking program node with the robot software and builds its
 * contributions. Each new node gets a view model backed by a lookup that asks the installation
 * contribution for conveyors. The title is chosen by the programming language locale. Text labels
 * are created lazily and then reused.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.conveyortracking.i18n.TextLabels;
import com.ur.urcap.conveyortracking.i18n.impl.TextLabelsImpl;
import com.ur.urcap.conveyortracking.impl.domain.Conveyor;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class ConveyorTrackingFactory implements ProgramNodeService {
    private TextLabels textLabels;

    /**
     * Creates the labels on first use and reuses the same instance afterwards.
     */
    private TextLabels getTextLabels() {
        if (textLabels == null) {
            textLabels = new TextLabelsImpl();
        }

        return textLabels;
    }

    @Override
    public String getId() {
        return "ConveyorTracking";
    }

    @Override
    public boolean isDeprecated() {
        return false;
    }

    @Override
    public boolean isChildrenAllowed() {
        // Children are allowed because generateScript writes the child nodes between the
        // conveyor's start and stop scripts.
        return true;
    }

    @Override
    public String getTitle() {
        // Reads the locale through the static facade, because no API object is passed to this
        // method.
        return URCapAPIFacade.getURCapAPI().getSystemSettings().getLocalization().getLocaleForProgrammingLanguage().equals(Locale.ENGLISH) ? getTextLabels().conveyorTrackingTitle_en() : getTextLabels().conveyorTrackingTitle();
    }

    @Override
    public InputStream getHTML() {
        return getClass().getResourceAsStream("/com/ur/urcap/conveyortracking/impl/programnode.html");
    }

    @Override
    public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
        // The lookup fetches the installation node on every call instead of keeping a reference.
        // It therefore always sees the current installation's conveyors.
        return new ConveyorTracking(api, new ConveyorViewModel(model, new ConveyorLookup() {

            @Override
            public Conveyor getConveyor(int i) {
                ConveyorTrackingInstallationContribution inst = api.getInstallationNode(ConveyorTrackingInstallationContribution.class);
                return inst.getConveyor(i);
            }

            @Override
            public List<?> getConveyors() {
                ConveyorTrackingInstallationContribution inst = api.getInstallationNode(ConveyorTrackingInstallationContribution.class);
                return inst.getConveyors();
            }
        }));
    }
}
