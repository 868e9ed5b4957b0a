/*
 * Program node that chooses a conveyor and wraps its child nodes in that conveyor's start and stop
 * script. openView fills the description and the drop-down from the view model. A selection event
 * writes the chosen conveyor back to that model. The title, generated script and defined state all
 * read the currently selected conveyor from the same model.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;
import com.ur.urcap.conveyortracking.i18n.TextLabels;
import com.ur.urcap.conveyortracking.i18n.impl.TextLabelsImpl;
import com.ur.urcap.conveyortracking.impl.domain.Conveyor;

import java.util.Locale;

public class ConveyorTracking implements ProgramNodeContribution {

    private final URCapAPI api;

    /**
     * Static, so every node instance shares one set of text labels.
     */
    private static TextLabels textLabels = new TextLabelsImpl();

    private ConveyorViewModel model;

    @Label(id = "programNodeDescription")
    LabelComponent description;

    @Label(id = "selectConveyor")
    LabelComponent selectConveyor;

    @Select(id = "conveyorSelection")
    SelectDropDownList conveyorSelection;

    public ConveyorTracking(URCapAPI api, ConveyorViewModel model) {
        this.api = api;
        this.model = model;
    }

    @Override
    public void openView() {
        // The text is wrapped in html tags so the two description parts render on separate lines
        // with a blank line between them.
        description.setText("<html>" + textLabels.programNodeDescription1() + "<br/><br/>" + textLabels.programNodeDescription2() + "</html>");
        selectConveyor.setText("Select conveyor");

        conveyorSelection.setItems(model.getAllConveyors());
        // Pre-selects the stored conveyor, so a reopened view shows the earlier choice.
        conveyorSelection.selectItem(model.selectedConveyor());
    }

    @Override
    public void closeView() {

    }

    @Select(id = "conveyorSelection")
    public void setSelectedConveyor(SelectEvent event) {
        // Only ON_SELECT events update the model; other event types are ignored. The cast expects
        // every list item to be a Conveyor.
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            model.setSelectedConveyor((Conveyor) conveyorSelection.getSelectedItem());
        }
        
    }

    @Override
    public String getTitle() {
        Locale programmingLanguage = api.getSystemSettings().getLocalization().getLocaleForProgrammingLanguage();
        String conveyorName = model.selectedConveyor().toString();
        // An exact match with English selects the _en label variant. Any other locale, including
        // an English locale with a country, uses the localized variant.
        return programmingLanguage.equals(Locale.ENGLISH) ? textLabels.tracking_en(conveyorName) : textLabels.tracking(conveyorName);
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        final Conveyor conveyor = model.selectedConveyor();
        // The start script is written first and the stop script last, so the children's script
        // lies between them. Changing this order would put child moves outside the tracked
        // section.
        conveyor.startConveyorScript(writer);
        writer.writeChildren();
        conveyor.stopConveyorScript(writer);
    }

    @Override
    public boolean isDefined() {
        // The node counts as complete only when the selected conveyor reports itself defined.
        return model.selectedConveyor().isDefined();
    }

}
