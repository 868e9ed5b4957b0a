/*
 * Backs the conveyor tracking installation screen for two conveyors, ids 0 and 1, which loadModel
 * reads through PersistConveyor on first use. Opening the view fills every widget from the
 * selected conveyor. Each widget handler then copies all widget values back into that conveyor in
 * updateSelectedConveyor and marshals it. The updatingUI flag blocks that copy while the widgets
 * are being refilled. Choices for IO pins, Modbus counters, line and point features and the unit
 * system come from ConveyorFacade. The same in-memory conveyor list answers lookups by id and is
 * written out as script preamble by generateScript.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.feature.FeatureLine;
import com.ur.urcap.api.domain.feature.FeaturePoint;
import com.ur.urcap.api.domain.io.ModbusIO;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.api.ui.annotation.Div;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.DivComponent;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;
import com.ur.urcap.conveyortracking.i18n.TextLabels;
import com.ur.urcap.conveyortracking.i18n.impl.TextLabelsImpl;
import com.ur.urcap.conveyortracking.impl.domain.Conveyor;
import com.ur.urcap.conveyortracking.impl.io.ConveyorIO;
import com.ur.urcap.conveyortracking.impl.utils.ConveyorType;
import com.ur.urcap.conveyortracking.impl.utils.EncoderType;
import com.ur.urcap.conveyortracking.impl.utils.IncrementalModeType;
import com.ur.urcap.conveyortracking.impl.utils.Indexable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * Implements ConveyorLookup, so the conveyors edited here are the same objects handed out by id;
 * each lookup loads them first if the view was never opened.
 */
public class ConveyorTrackingInstallationContribution implements InstallationNodeContribution, ConveyorLookup {

    /**
     * Each annotated widget is bound to the HTML element with the same id; this list's items are
     * the Conveyor objects of allConveyors, so its selection can be cast back to Conveyor.
     */
    @Select(id = "selectConveyor")
    SelectDropDownList selectConveyor;

    @Input(id = "enableConveyorTracking")
    InputCheckBox enableConveyorTracking;

    @Select(id = "encoderTypeDropdown")
    SelectDropDownList encoderType;

    @Select(id = "incrementalMode")
    SelectDropDownList incrementalMode;

    @Select(id = "aInput")
    SelectDropDownList aInput;

    @Select(id = "bInput")
    SelectDropDownList bInput;

    @Select(id = "absoluteCount")
    SelectDropDownList availableAbsoluteCounters;


    @Select(id = "linearDirection")
    SelectDropDownList availableDirections;

    @Select(id = "centerPoint")
    SelectDropDownList availableCenterPoints;

    @Select(id = "conveyorType")
    SelectDropDownList conveyorType;

    @Input(id = "switchDirection")
    InputButton switchDirection;

    /**
     * Holds ticks per inch or per meter depending on conveyorFacade.isImperial(), and the value is
     * stored as a Length in that same unit.
     */
    @Input(id = "tpu")
    InputTextField tickPerUnit;

    @Input(id = "tpr")
    InputTextField ticksPerRevolution;

    @Input(id = "rotateTool")
    InputCheckBox rotateTool;

    /**
     * Disabled as a whole when the selected conveyor has tracking switched off; see
     * setEnablementOfTracking.
     */
    @Div(id = "conveyorSettingsPanel")
    DivComponent conveyorSettingsPanel;

    @Div(id = "absolutePanel")
    DivComponent absolutePanel;

    @Div(id = "incrementalPanel")
    DivComponent incrementalPanel;

    @Div(id = "linearConveyor")
    DivComponent linearConveyor;

    @Div(id = "circularConveyor")
    DivComponent circularConveyor;

    @Label(id = "enableConveyorTrackingLabel")
    LabelComponent enableConveyorTrackingLabel;

    @Label(id = "conveyorBeltTrackingTitle")
    LabelComponent title;

    @Label(id = "conveyorParameters")
    LabelComponent conveyorParametersTitle;

    @Label(id = "encoderTypeLabel")
    LabelComponent encoderTypeLabel;

    @Label(id = "incrementalModeLabel")
    LabelComponent incrementalModeLabel;

    @Label(id = "aInputLabel")
    LabelComponent aInputLabel;

    @Label(id = "bInputLabel")
    LabelComponent bInputLabel;

    @Label(id = "absoluteCountLabel")
    LabelComponent absoluteCountLabel;

    @Label(id = "trackingParameters")
    LabelComponent trackingParametersTitle;

    @Label(id = "conveyorTypeLabel")
    LabelComponent conveyorTypeLabel;

    @Label(id = "tpuLabel")
    LabelComponent tpuLabel;

    @Label(id = "linearDirectionLabel")
    LabelComponent linearDirectionLabel;

    @Label(id = "tprLabel")
    LabelComponent tprLabel;

    @Label(id = "centerLabel")
    LabelComponent centerLabel;

    @Label(id = "rotateToolLabel")
    LabelComponent rotateToolLabel;

    /**
     * At most one of the two hint labels is shown at a time, chosen by updateHintText from the
     * conveyor type and the available features.
     */
    @Label(id = "parametersHintCircular")
    LabelComponent parametersHintCircular;

    @Label(id = "parametersHintLinear")
    LabelComponent parametersHintLinear;

    /**
     * Supplies installation data: IO pins, features, Modbus counters, robot generation and unit
     * system.
     */
    private ConveyorFacade conveyorFacade;
    /**
     * Reads and writes one conveyor at a time by id; every change from the UI is saved through its
     * marshal.
     */
    private final PersistConveyor persistConveyor;

    private TextLabels textLabels;
    /**
     * True while updateFieldsForSelectedConveyor refills the widgets; updateSelectedConveyor
     * returns at once while it is set, so handlers fired by the refill don't copy a half-filled
     * screen into the conveyor and persist it.
     */
    private boolean updatingUI = false;

    /**
     * Null until loadModel runs, then the conveyors with ids 0 and 1 in that order.
     */
    private List<Conveyor> allConveyors;
    /**
     * The conveyor the widgets show and edit; set to the first conveyor on load and replaced when
     * the user picks another in selectConveyor.
     */
    private Conveyor selectedConveyor;

    public ConveyorTrackingInstallationContribution(ConveyorFacade conveyorFacade,
                                                    PersistConveyor persistConveyor) {
        this.conveyorFacade = conveyorFacade;
        this.persistConveyor = persistConveyor;
    }

    /**
     * Created on first use and reused afterwards.
     */
    private TextLabels getTextLabels() {
        if (textLabels == null) {
            textLabels = new TextLabelsImpl();
        }
        return textLabels;
    }

    private boolean isEnabled() {
        return selectedConveyor.enabled;
    }

    /**
     * Converts the stored Length into the unit the screen shows and truncates with intValue, so
     * 2500.9 would show as 2500; updateSelectedConveyor creates the Length in the same unit, so an
     * unchanged whole value round-trips.
     */
    private int getTPU() {
        Double value = selectedConveyor.ticksPerMeter.getAs(conveyorFacade.isImperial() ? Length.Unit.IN : Length.Unit.M);
        return value.intValue();
    }

    /**
     * Loads the conveyors only if needed, keeps the current selection in the conveyor selector and
     * refills every other widget from it.
     */
    private void initialize() {
        loadModel();

        initializeDropDownList(allConveyors, selectConveyor, selectedConveyor);
        updateFieldsForSelectedConveyor();
    }

    /**
     * Pushes the selected conveyor's values into every widget, rebuilds the item lists from the
     * facade and applies the enablement and visibility rules; the labels are set again on each
     * call.
     */
    private void updateFieldsForSelectedConveyor() {
        updatingUI = true;

        updateHintText();

        enableConveyorTracking.setSelected(selectedConveyor.enabled);

        // On CB3 this list can lack Incremental; see filterEncoderType.
        initializeEnumDropDownList(filterEncoderType(EncoderType.values(), selectedConveyor), encoderType, selectedConveyor.encoderType);

        initializeEnumDropDownList(IncrementalModeType.values(), incrementalMode, selectedConveyor.incrementalMode);

        initializeEnumDropDownList(ConveyorType.values(), conveyorType, selectedConveyor.conveyorType);

        // Runs after the encoder, mode and type lists have their selections, because the
        // visibility rules read those selections.
        setEnablementOfTracking();

        initializeDropDownList(conveyorFacade.getConveyorIOs(),aInput, selectedConveyor.aPin);
        initializeDropDownList(conveyorFacade.getConveyorIOs(),bInput, selectedConveyor.bPin);

        initModbusDropDown();

        // A placeholder string heads the line and point lists; choosing it makes getSelected
        // return null, which updateSelectedConveyor stores as an empty name.
        initializeDropDownList(withDefault(conveyorFacade.getFeatureLines(),
                "<" + getTextLabels().selectLineFeature() + ">"), availableDirections, selectedConveyor.getDirection());

        initializeDropDownList(withDefault(conveyorFacade.getFeaturePoints(),
                "<" + getTextLabels().selectPointFeature() + ">"), availableCenterPoints, selectedConveyor.getCenterPoint());

        // Shown as a whole number of ticks in the active unit.
        tickPerUnit.setText("" + getTPU());

        ticksPerRevolution.setText("" + selectedConveyor.ticksPerRotation);

        rotateTool.setSelected(selectedConveyor.rotateTool);


        title.setText(getTextLabels().conveyorBeltTrackingSetup());

        enableConveyorTrackingLabel.setText(getTextLabels().enableConveyorTracking());
        conveyorParametersTitle.setText(getTextLabels().conveyorParameters());
        trackingParametersTitle.setText(getTextLabels().trackingParameters());

        encoderTypeLabel.setText(getTextLabels().encoderType());
        incrementalModeLabel.setText(getTextLabels().mode());
        aInputLabel.setText(getTextLabels().aInput());
        bInputLabel.setText(getTextLabels().bInput());
        absoluteCountLabel.setText(getTextLabels().encoderCountVariable());
        conveyorTypeLabel.setText(getTextLabels().conveyorType());
        linearDirectionLabel.setText(getTextLabels().direction());

        // The HTML wrapper lets the button render the character reference and a non-breaking space
        // before the translated text.
        switchDirection.setText("<html>&#8644;&nbsp;" + getTextLabels().reverseDirection() + "</html>");

        if (conveyorFacade.isImperial()){
            tpuLabel.setText(getTextLabels().ticksPerInch());
        }
        else{
            tpuLabel.setText(getTextLabels().ticksPerMeter());
        }

        tprLabel.setText(getTextLabels().ticksPerRevolution());
        centerLabel.setText(getTextLabels().centerPoint());
        rotateToolLabel.setText(getTextLabels().rotateToolWithConveyor());


        updatingUI = false;
    }

    /**
     * The first item is the placeholder, used without angle brackets here; a chosen counter is
     * later stored by its ModbusIO name.
     */
    private void initModbusDropDown() {
        initializeDropDownList(withDefault(conveyorFacade.getAvailableAbsoluteCounters(), getTextLabels().chooseModbus()),
                availableAbsoluteCounters, selectedConveyor.getAbsoluteCounter());
    }

    /**
     * Only on CB3, if any other conveyor is enabled and uses Incremental, Incremental is dropped
     * from the choices. The removal indexes by ordinal, which matches the position only because
     * the input is values() in declaration order. Example: with conveyor 0 enabled with
     * Incremental and conveyor 1 selected, the list lacks Incremental; with conveyor 0 selected,
     * its own Incremental is still offered.
     */
    private EncoderType[] filterEncoderType(EncoderType[] possibleEncoderTypes, Conveyor selectedConveyor) {
        Object[] encoderTypes = possibleEncoderTypes.clone();

        if (conveyorFacade.isCB3()) {
            for (Conveyor each : allConveyors) {
                if (each.enabled && each.encoderType == EncoderType.Incremental && !selectedConveyor.equals(each)) {
                    encoderTypes = ArrayUtils.remove(possibleEncoderTypes, EncoderType.Incremental.ordinal());
                    break;
                }
            }
        }
        // encoderTypes is declared as Object[], so it is copied into an EncoderType[] to fit the
        // return type.
        return Arrays.copyOf(encoderTypes, encoderTypes.length, EncoderType[].class);
    }

    /**
     * Loads only when the list is missing or empty, so later calls keep in-memory edits and the
     * current selection. Each unMarshal call reads one conveyor by id, 0 then 1, and the first
     * becomes selected.
     */
    private void loadModel() {
        if (allConveyors == null || allConveyors.isEmpty()) {
            allConveyors = new ArrayList<Conveyor>() {{
                add(persistConveyor.unMarshal(0));
                add(persistConveyor.unMarshal(1));
            }};

            selectedConveyor = allConveyors.get(0);
        }
    }

    /**
     * Once conveyors are in memory nothing is reloaded, but every widget is refilled, so feature
     * and IO lists are fetched anew each time the view opens.
     */
    public void openView() {
        initialize();
    }

    public void closeView() {
    }

    /**
     * Shows a hint when the chosen conveyor type has no feature to pick: no lines for Linear, no
     * points for Circular. The other type's hint is hidden, and both are cleared in the last branch.
     */
    private void updateHintText(){
        Collection<FeatureLine> lines = conveyorFacade.getFeatureLines();
        Collection<FeaturePoint> points = conveyorFacade.getFeaturePoints();
        if (selectedConveyor.conveyorType == ConveyorType.Linear && lines.isEmpty()) {
            parametersHintLinear.setVisible(true);
            parametersHintLinear.setText(getTextLabels().lineFeatureHint());
            parametersHintCircular.setVisible(false);
        } else if (selectedConveyor.conveyorType == ConveyorType.Circular && points.isEmpty()) {
            parametersHintCircular.setVisible(true);
            parametersHintCircular.setText(getTextLabels().pointFeatureHint());
            parametersHintLinear.setVisible(false);
        } else {
            parametersHintLinear.setVisible(false);
            parametersHintLinear.setText("");
            parametersHintCircular.setVisible(false);
            parametersHintCircular.setText("");
        }
    }

    /**
     * Copies the collection into a new list with newItem at index 0, leaving the source unchanged;
     * an empty source gives a list holding only newItem.
     */
    private List<Object> withDefault(Collection<?> originalList, Object newItem) {
        List<Object> result = new ArrayList<Object>(originalList);
        result.add(0, newItem);
        return result;
    }

    /**
     * Empty or non-numeric text yields defaultValue. Ticks per revolution and ticks per unit pass
     * the previous value, so a bad entry keeps the old number.
     */
    private int parseNumber(InputTextField textField, int defaultValue) {
        try {
            // Negative numbers parse; values outside the int range throw and so also fall back to
            // defaultValue.
            return Integer.parseInt(textField.getText());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Arrays.asList keeps the enum's declaration order, which is the order shown in the list.
     */
    private void initializeEnumDropDownList(Indexable[] values, SelectDropDownList dropDownList, Indexable selectedIndex){
        initializeDropDownList(Arrays.asList(values), dropDownList, selectedIndex);
    }

    /**
     * Items are set before selecting, so the selection is looked up among the new items.
     */
    private void initializeDropDownList(List<?> values, SelectDropDownList dropDownList, Object selectedItem) {
        dropDownList.setItems(values);
        dropDownList.selectItem(selectedItem);
    }

    /**
     * Switches the edited conveyor; the widgets are refilled from the new one rather than saved,
     * since each handler has already marshalled the previous one.
     */
    @Select(id = "selectConveyor")
    public void conveyorSelected(SelectEvent event) {
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            selectedConveyor = (Conveyor) selectConveyor.getSelectedItem();

            updateFieldsForSelectedConveyor();
        }
    }

    @Select(id = "encoderTypeDropdown")
    public void encoderTypeSelected(SelectEvent event) {
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            // The current widget values are persisted first. Clearing Incremental on the other
            // conveyors afterwards marshals each one it changes.
            updateSelectedConveyor();
            verifyEncoderTypeSelection((EncoderType) encoderType.getSelectedItem(), selectedConveyor);
            setVisibilityBasedOnEncoderTypes();
        }
    }

    /**
     * Undefined hides both panels; Incremental shows only the incremental panel, and any other
     * defined type shows only the absolute panel.
     */
    private void setVisibilityBasedOnEncoderTypes(){
        if (encoderType.getSelectedItem() == EncoderType.Undefined) {
            absolutePanel.setVisible(false);
            incrementalPanel.setVisible(false);
        } else {
            boolean isIncremental = encoderType.getSelectedItem() == EncoderType.Incremental;
            absolutePanel.setVisible(!isIncremental);
            incrementalPanel.setVisible(isIncremental);
        }
    }

    /**
     * Acts only for an enabled conveyor; when it is disabled, the pin enablement is left as it
     * was. Input B is needed only in Quadrature mode, so any other defined mode enables A alone.
     */
    private void setVisibilityBasedOnIncrementalModeTypes(){
        if (selectedConveyor.enabled){
            if (incrementalMode.getSelectedItem() == IncrementalModeType.Undefined) {
                aInput.setEnabled(false);
                bInput.setEnabled(false);
            } else {
                aInput.setEnabled(true);
                bInput.setEnabled(incrementalMode.getSelectedItem() == IncrementalModeType.Quadrature);
            }
        }
    }

    /**
     * The conveyor is updated first because updateHintText reads the conveyor's type, not the
     * widget, so the hint matches the new type.
     */
    @Select(id = "conveyorType")
    public void conveyorTypeSelected(SelectEvent event){
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            updateSelectedConveyor();
            setVisibilityBasedOnConveyorType();
            updateHintText();
        }
    }

    /**
     * Any defined type other than Linear shows the circular panel.
     */
    private void setVisibilityBasedOnConveyorType(){
        if (conveyorType.getSelectedItem() == ConveyorType.Undefined) {
            linearConveyor.setVisible(false);
            circularConveyor.setVisible(false);
        } else {
            boolean isLinear = conveyorType.getSelectedItem() == ConveyorType.Linear;
            linearConveyor.setVisible(isLinear);
            circularConveyor.setVisible(!isLinear);
        }
    }

    @Select(id = "incrementalMode")
    public void incrementalModeSelected(SelectEvent event){
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            updateSelectedConveyor();
            setVisibilityBasedOnIncrementalModeTypes();
        }
    }

    @Select(id = "aInput")
    public void aInputChanged(SelectEvent event){
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            updateSelectedConveyor();
        }
    }

    @Select(id = "bInput")
    public void bInputChanged(SelectEvent event){
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            updateSelectedConveyor();
        }
    }

    @Select(id = "absoluteCount")
    public void setAbsoluteCount(SelectEvent event){
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            updateSelectedConveyor();
        }
    }

    @Input(id = "tpu")
    public void setTicksPerUnit(InputEvent event){
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
            updateSelectedConveyor();
        }
    }

    @Select(id = "linearDirection")
    public void linearDirectionSelected(SelectEvent event) {
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            updateSelectedConveyor();
        }
    }

    @Select(id = "centerPoint")
    public void setCircularCenterPoint(SelectEvent event) {
        if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
            updateSelectedConveyor();
        }
    }

    /**
     * The direction flag has no widget, so it is flipped on the conveyor before
     * updateSelectedConveyor copies the other widgets and marshals it with the new flag.
     */
    @Input(id = "switchDirection")
    public void switchDirectionClicked(InputEvent event){
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE){
            selectedConveyor.invertDirection = !selectedConveyor.invertDirection;

            updateSelectedConveyor();
        }
    }

    @Input(id = "tpr")
    public void setTicksPerRevolution(InputEvent event){
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
            updateSelectedConveyor();
        }
    }

    @Input(id = "rotateTool")
    public void setRotateTool(InputEvent event){
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
            updateSelectedConveyor();
        }
    }

    /**
     * Saves the new enabled flag before setEnablementOfTracking, whose rules read
     * selectedConveyor.enabled.
     */
    @Input(id = "enableConveyorTracking")
    public void setTrackingEnablement(InputEvent event){
        if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
            updateSelectedConveyor();
            selectConveyor.setVisible(false);
            selectConveyor.setVisible(true);
            setEnablementOfTracking();
        }
    }

    /**
     * Loads the conveyors if the view was never opened, then writes the preamble for each one
     * isDefined accepts, conveyor 0 before 1; conveyors it rejects add nothing to the script.
     */
    public void generateScript(ScriptWriter writer) {
        loadModel();

        for (Conveyor each: allConveyors){
            if (each.isDefined()) {
                each.createPreamble(writer);
            }
        }
    }

    /**
     * Returns the same list object this screen edits, so callers see later changes.
     */
    @Override
    public List<?> getConveyors() {
        loadModel();
        return allConveyors;
    }

    /**
     * Linear search on the id field; an id that was not loaded, e.g. 2, returns null.
     */
    @Override
    public Conveyor getConveyor(int id) {
        loadModel();

        for (Conveyor each: allConveyors){
            if (each.id == id){
                return each;
            }
        }

        return null;
    }


    /**
     * Applies the enabled flag to the settings panel, then the encoder, mode and type visibility
     * rules; called after a refill and after the enable checkbox changes.
     */
    private void setEnablementOfTracking() {
        conveyorSettingsPanel.setEnabled(isEnabled());
        setVisibilityBasedOnEncoderTypes();
        setVisibilityBasedOnIncrementalModeTypes();
        setVisibilityBasedOnConveyorType();
    }

    /**
     * Copies every widget into the selected conveyor, not just the one that changed, then marshals
     * it. A placeholder or other non-matching item in the Modbus, line and point lists becomes an
     * empty name through getSelected.
     */
    private void updateSelectedConveyor() {
        if (updatingUI) {
            return;
        }

        selectedConveyor.enabled = enableConveyorTracking.isSelected();
        selectedConveyor.aPin = (ConveyorIO)aInput.getSelectedItem();
        selectedConveyor.bPin = (ConveyorIO)bInput.getSelectedItem();
        selectedConveyor.conveyorType = (ConveyorType) conveyorType.getSelectedItem();
        selectedConveyor.incrementalMode = (IncrementalModeType) incrementalMode.getSelectedItem();
        selectedConveyor.encoderType = (EncoderType) encoderType.getSelectedItem();
        selectedConveyor.rotateTool = rotateTool.isSelected();
        // A bad entry keeps the current count: text abc with a stored 1024 leaves 1024.
        selectedConveyor.ticksPerRotation = parseNumber(ticksPerRevolution, selectedConveyor.ticksPerRotation);

        ModbusIO modbusIOabsoluteCounter = (ModbusIO) getSelected(ModbusIO.class, availableAbsoluteCounters);
        selectedConveyor.modbusIOabsoluteCounter = modbusIOabsoluteCounter != null ? modbusIOabsoluteCounter.getName() : "";


        FeatureLine featureLineDirection = (FeatureLine) getSelected(FeatureLine.class, availableDirections);
        selectedConveyor.featureLineDirection = featureLineDirection != null ? featureLineDirection.getName() : "";

        FeaturePoint featurePointCenterPoint = (FeaturePoint) getSelected(FeaturePoint.class, availableCenterPoints);
        selectedConveyor.featurePointCenterPoint = featurePointCenterPoint != null ? featurePointCenterPoint.getName() : "";

        // Stored in inches or meters to match the unit shown. Text that does not parse keeps the
        // previous ticks per unit.
        selectedConveyor.ticksPerMeter = conveyorFacade.createLength(parseNumber(tickPerUnit, getTPU()), conveyorFacade.isImperial() ? Length.Unit.IN:Length.Unit.M);

        // One marshal per handler call persists the whole conveyor.
        persistConveyor.marshal(selectedConveyor);
    }

    /**
     * Runs after the choice has been copied into selectedConveyor. Example on CB3: choosing
     * Incremental for conveyor 1 while conveyor 0 has it sets conveyor 0 to Undefined and marshals
     * it, and conveyor 1 keeps Incremental. The enabled flag is not checked here, unlike in
     * filterEncoderType.
     */
    private void verifyEncoderTypeSelection(EncoderType selectedEncoderType, Conveyor selectedConveyor) {
        if (!conveyorFacade.isCB3() || selectedEncoderType != EncoderType.Incremental){
            return;
        }

        // CB3 allows only one incremental encoder, so reset it on the other conveyors
        for (Conveyor conveyor : allConveyors) {
            if (conveyor.encoderType == EncoderType.Incremental) {
                if (!conveyor.equals(selectedConveyor)) {
                    conveyor.encoderType = EncoderType.Undefined;
                    persistConveyor.marshal(conveyor);
                }
            }
        }
    }

    /**
     * Returns the selection only when it is an instance of itemClass, so a placeholder string, or
     * no selection at all, yields null.
     */
    private Object getSelected(Class<?> itemClass, SelectDropDownList list) {
        Object selectedItem = list.getSelectedItem();
        if (itemClass.isInstance(selectedItem)) {
            return selectedItem;
        }

        return null;
    }
}
