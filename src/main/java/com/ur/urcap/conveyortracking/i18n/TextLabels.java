/*
 * Declares every text the plug-in shows, one method per text. The _en variants keep English for
 * texts that must not follow the locale, and the tracking methods build a text around the conveyor
 * name they are given.
 */
package com.ur.urcap.conveyortracking.i18n;

/**
 * The plug-in's texts. The _en methods give the English text whatever the locale.
 */
public interface TextLabels {

    String conveyorTrackingTitle();

    String conveyorTrackingTitle_en();

    /**
     * Takes the conveyor's display name; the program node title such as Track Conveyor 2 comes
     * from text of this kind.
     */
    String tracking(String conveyorName);

    String tracking_en(String conveyorName);

    String programNodeDescription1();

    String programNodeDescription2();

    String startConveyor();

    String stopConveyor();

    String disabledConveyor();

    String conveyorBeltTrackingSetup();

    String enableConveyorTracking();

    String conveyorParameters();

    String trackingParameters();

    String encoderType();

    String mode();

    String aInput();

    String bInput();

    String encoderCountVariable();

    String chooseModbus();

    String conveyorType();

    String direction();

    String reverseDirection();

    String ticksPerMeter();

    String ticksPerInch();

    String ticksPerRevolution();

    String centerPoint();

    String rotateToolWithConveyor();

    String selectLineFeature();

    String selectPointFeature();

    String lineFeatureHint();

    String pointFeatureHint();
}
