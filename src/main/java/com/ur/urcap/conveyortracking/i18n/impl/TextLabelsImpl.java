/*
 * Serves each label by looking up a fixed key in a resource bundle. labels is chosen for the given
 * locale, while englishLabels is always loaded for English and is read only by the _en methods.
 * Each getter is one getString call whose key equals the method name, so adding a text means
 * adding the interface method, this getter and the key to the bundle files.
 */
package com.ur.urcap.conveyortracking.i18n.impl;

import com.ur.urcap.conveyortracking.i18n.TextLabels;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads the texts from the textlabels resource bundle beside this class.
 */
public class TextLabelsImpl implements TextLabels {

    /**
     * Base name resolved on the classpath as textlabels.properties, plus locale-suffixed variants
     * of that name, in this class's package.
     */
    private static final String BUNDLE = "com.ur.urcap.conveyortracking.i18n.impl.textlabels";

    private final ResourceBundle labels;
    /**
     * Loaded for every instance whatever locale is passed. If no English variant exists, getBundle
     * falls back through the default locale to the base bundle, so the _en texts are English only
     * if one of those files is.
     */
    private final ResourceBundle englishLabels = ResourceBundle.getBundle(BUNDLE, Locale.ENGLISH);

    public TextLabelsImpl() {
        // Reads the JVM default locale once, here; later changes to the default do not affect an
        // existing instance.
        this(Locale.getDefault());
    }

    public TextLabelsImpl(Locale locale) {
        // getBundle throws MissingResourceException when no bundle for this base name is found, so
        // a missing file fails construction rather than later lookups.
        labels = ResourceBundle.getBundle(BUNDLE, locale);
    }

    @Override
    public String conveyorTrackingTitle() {
        // getString throws MissingResourceException if the key is absent from the bundle and its
        // parents, so a missing key shows up only when that text is first asked for.
        return labels.getString("conveyorTrackingTitle");
    }

    @Override
    public String conveyorTrackingTitle_en() {
        return englishLabels.getString("conveyorTrackingTitle");
    }

    @Override
    public String tracking(String conveyorName) {
        // MessageFormat puts conveyorName in place of {0}. Single quotes in the pattern act as
        // escapes, so a literal apostrophe must be doubled in the bundle, and a null name prints
        // as null.
        return MessageFormat.format(labels.getString("tracking"), conveyorName);
    }

    @Override
    public String tracking_en(String conveyorName) {
        return MessageFormat.format(englishLabels.getString("tracking"), conveyorName);
    }

    @Override
    public String programNodeDescription1() {
        return labels.getString("programNodeDescription1");
    }

    @Override
    public String programNodeDescription2() {
        return labels.getString("programNodeDescription2");
    }

    @Override
    public String startConveyor() {
        return labels.getString("startConveyor");
    }

    @Override
    public String stopConveyor() {
        return labels.getString("stopConveyor");
    }

    @Override
    public String disabledConveyor() {
        return labels.getString("disabledConveyor");
    }

    @Override
    public String conveyorBeltTrackingSetup() {
        return labels.getString("conveyorBeltTrackingSetup");
    }

    @Override
    public String enableConveyorTracking() {
        return labels.getString("enableConveyorTracking");
    }

    @Override
    public String conveyorParameters() {
        return labels.getString("conveyorParameters");
    }

    @Override
    public String trackingParameters() {
        return labels.getString("trackingParameters");
    }

    @Override
    public String encoderType() {
        return labels.getString("encoderType");
    }

    @Override
    public String mode() {
        return labels.getString("mode");
    }

    @Override
    public String aInput() {
        return labels.getString("aInput");
    }

    @Override
    public String bInput() {
        return labels.getString("bInput");
    }

    @Override
    public String encoderCountVariable() {
        return labels.getString("encoderCountVariable");
    }

    @Override
    public String chooseModbus() {
        return labels.getString("chooseModbus");
    }

    @Override
    public String conveyorType() {
        return labels.getString("conveyorType");
    }

    @Override
    public String direction() {
        return labels.getString("direction");
    }

    @Override
    public String reverseDirection() {
        return labels.getString("reverseDirection");
    }

    @Override
    public String ticksPerMeter() {
        return labels.getString("ticksPerMeter");
    }

    @Override
    public String ticksPerInch() {
        return labels.getString("ticksPerInch");
    }

    @Override
    public String ticksPerRevolution() {
        return labels.getString("ticksPerRevolution");
    }

    @Override
    public String centerPoint() {
        return labels.getString("centerPoint");
    }

    @Override
    public String rotateToolWithConveyor() {
        return labels.getString("rotateToolWithConveyor");
    }

    @Override
    public String selectLineFeature() {
        return labels.getString("selectLineFeature");
    }

    @Override
    public String selectPointFeature() {
        return labels.getString("selectPointFeature");
    }

    @Override
    public String lineFeatureHint() {
        return labels.getString("lineFeatureHint");
    }

    @Override
    public String pointFeatureHint() {
        return labels.getString("pointFeatureHint");
    }
}
