/*
 * Holds the persisted settings for one conveyor and turns them into robot script. Name fields are
 * resolved against the facade's current features and counters by the three getters, which
 * isDefined and createPreamble call. isDefined checks the encoder and conveyor settings in order.
 * createPreamble writes the encoder setup and a start_conveyor_tracking<id> function, and
 * startConveyorScript only emits a call to that function, so the preamble must come first in the
 * program.
 */
package com.ur.urcap.conveyortracking.impl.domain;

import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.feature.FeatureLine;
import com.ur.urcap.api.domain.feature.FeaturePoint;
import com.ur.urcap.api.domain.io.IO;
import com.ur.urcap.api.domain.io.ModbusIO;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.conveyortracking.i18n.TextLabels;
import com.ur.urcap.conveyortracking.impl.ConveyorFacade;
import com.ur.urcap.conveyortracking.impl.io.ConveyorIO;
import com.ur.urcap.conveyortracking.impl.utils.ConveyorType;
import com.ur.urcap.conveyortracking.impl.utils.EncoderType;
import com.ur.urcap.conveyortracking.impl.utils.IncrementalModeType;

import java.util.Collection;
import java.util.List;

/**
 * Settings and script generation for one conveyor. Features and the Modbus counter are stored by
 * name and resolved when requested.
 */
public class Conveyor {
	/**
	 * Indexed by id in toString, so only ids 0 and 1 have a display name.
	 */
	private static final String[] NAMES = {"Conveyor 1", "Conveyor 2"};

	private ConveyorFacade conveyorFacade;
	public final int id;
	/**
	 * The localized disabled-conveyor label, which toString appends in parentheses.
	 */
	private final Object defaultString;

	// Persistent fields:
	public boolean enabled;
	public ConveyorIO aPin;
	public ConveyorIO bPin;
	public Length ticksPerMeter;
	public boolean invertDirection;
	/**
	 * Undefined defaults make isDefined return false until real values are loaded.
	 */
	public ConveyorType conveyorType = ConveyorType.Undefined;
	public int ticksPerRotation;
	public boolean rotateTool;
	public EncoderType encoderType = EncoderType.Undefined;
	public IncrementalModeType incrementalMode = IncrementalModeType.Undefined;
	public String featureLineDirection;
	public String modbusIOabsoluteCounter;
	public String featurePointCenterPoint;

	/**
	 * Cached after a successful lookup. A null result, or a name field changed since, is looked
	 * up again on the next call.
	 */
	private FeatureLine featureDirection;
	private ModbusIO modbusIO;
	private FeaturePoint featurePoint;

	public Conveyor(int id, TextLabels labels, ConveyorFacade conveyorFacade) {
		this.id = id;
		defaultString = labels.disabledConveyor();
		this.conveyorFacade = conveyorFacade;
	}

	public FeatureLine getDirection() {
		// Example: after featureLineDirection changes from "A" to "B", the cached "A" line no
		// longer matches and the list is searched again; a failed search leaves null.
		if (featureDirection == null || !featureDirection.getName().equals(featureLineDirection)) {
			featureDirection = getFeatureByName(featureLineDirection, conveyorFacade.getFeatureLines());
		}

		return featureDirection;
	}

	public FeaturePoint getCenterPoint() {
		if (featurePoint == null || !featurePoint.getName().equals(featurePointCenterPoint)) {
			featurePoint = getFeatureByName(featurePointCenterPoint, conveyorFacade.getFeaturePoints());
		}

		return featurePoint;
	}

	public ModbusIO getAbsoluteCounter() {
		if (modbusIO == null || !modbusIO.getName().equals(modbusIOabsoluteCounter)) {
			// The facade's list holds IO, so the match is cast to ModbusIO.
			modbusIO = (ModbusIO) getIOByName(modbusIOabsoluteCounter, conveyorFacade.getAvailableAbsoluteCounters());
		}

		return modbusIO;
	}

	private <T extends Feature> T getFeatureByName(String name, Collection<T> features) {
		for (T each : features) {
			if (each.getName().equals(name)) {
				return each;
			}
		}

		return null;
	}

	private <T extends IO> T getIOByName(String name, List<T> ios) {
		// An empty name returns null without searching, whereas getFeatureByName has no such check
		// and compares every entry.
		if (!name.isEmpty()) {
			for (T each : ios) {
				if (each.getName().equals(name)) {
					return each;
				}
			}
		}

		return null;
	}

	public int index() {
		return id;
	}

	public String toString() {
		// Example: id 1 while disabled gives "Conveyor 2 (" followed by the label and ")".
		return NAMES[id] + (enabled ? "" : " (" + defaultString + ")");
	}

	/**
	 * Checks run in order and stop at the first failure. Example: enabled, Incremental with
	 * Quadrature, and Circular with a defined center point returns true; pins and tick counts are
	 * not checked.
	 */
	public boolean isDefined() {
		if (!enabled) {
			return false;
		}

		EncoderType type = encoderType;
		if (type == EncoderType.Undefined) {
			return false;
		}

		if (type == EncoderType.Absolute) {
			if (!isAbsoluteCounterDefined()) {
				return false;
			}
		} else if (type == EncoderType.Incremental) {
			if (incrementalMode == IncrementalModeType.Undefined) {
				return false;
			}
		}

		if (conveyorType == ConveyorType.Undefined) {
			return false;
		}

		if (conveyorType == ConveyorType.Linear) {
			if (isNullOrUndefined(getDirection())) {
				return false;
			}
		} else {
			if (isNullOrUndefined(getCenterPoint())) {
				return false;
			}
		}

		return true;
	}

	public void createPreamble(ScriptWriter writer) {
		//Conveyor settings
		if (encoderType == EncoderType.Incremental) {
			conveyor_pulse_decode(writer, incrementalMode, aPin, bPin);
		} else {
			// Taken for Absolute and any other non-Incremental type. Example with id 0: emits
			// encoder_enable_set_tick_count(0, 2), then defines thread absoluteEncoder0 and runs
			// it as encoder_thread0.
			writer.appendLine(String.format("encoder_enable_set_tick_count(%s, %s)", id, 2));

			writer.defineThread("absoluteEncoder" + id);
			writer.whileTrue();
			// Each loop pass copies the Modbus signal status into the tick count, so this requires
			// the counter to resolve to a non-null ModbusIO.
			encoder_set_tick_count(writer, getAbsoluteCounter());
			writer.sync(); //waits for one sample
			writer.end();
			// The first end closes the while loop, the second closes the thread.
			writer.end();

			writer.runThread("encoder_thread" + id, "absoluteEncoder" + id + "()");
		}

		// Defines start_conveyor_tracking<id>, the function that startConveyorScript calls.
		writer.defineFunction("start_conveyor_tracking" + id);
		if (conveyorType == ConveyorType.Linear) {
			track_linear_conveyor(writer);
		} else {
			track_conveyor_circular(writer, getCenterPoint(), ticksPerRotation, rotateTool);
		}
		writer.end();
	}

	public void startConveyorScript(ScriptWriter writer) {
		writer.appendLine("start_conveyor_tracking" + id + "()");
	}



	public void stopConveyorScript(ScriptWriter writer) {
		writer.appendLine("stop_conveyor_tracking()");
	}

	// private methods...
	private String writeSubPose() {
		// Needs a resolved direction line, which isDefined checks for Linear conveyors.
		Pose start = getDirection().getPoint1().getPose();
		Pose end = getDirection().getPoint2().getPose();
		if (invertDirection) {
			return String.format("pose_sub(%s, %s)", start.toString(), end.toString());
		} else {
			// The default vector is point2 minus point1; invertDirection swaps the operands to
			// reverse it.
			return String.format("pose_sub(%s, %s)", end.toString(), start.toString());
		}
	}

	private void track_linear_conveyor(ScriptWriter writer) {
		// Ticks per metre is truncated to int, so 2000.6 is written as 2000.
		String startConveyor = String.format("track_conveyor_linear(%s, %s, %s)", writeSubPose(), (int) ticksPerMeter.getAs(Length.Unit.M),
				id);
		writer.appendLine(startConveyor);
	}

	private void encoder_set_tick_count(ScriptWriter writer, ModbusIO varName) {
		writer.appendLine(String.format("encoder_set_tick_count(%s, modbus_get_signal_status(\"%s\"))", id, varName.getName()));
	}

	private void conveyor_pulse_decode(ScriptWriter writer, IncrementalModeType mode, ConveyorIO inputA, ConveyorIO inputB) {
		// Quadrature passes both pins; every other mode passes 0 in place of the B pin.
		if (mode == IncrementalModeType.Quadrature) {
			writer.appendLine(String.format("encoder_enable_pulse_decode(%s, %s, %s, %s)", id, mode.getIndex(), inputA.getPinNumber(), inputB.getPinNumber()));
		} else {
			writer.appendLine(String.format("encoder_enable_pulse_decode(%s, %s, %s, %s)", id, mode.getIndex(), inputA.getPinNumber(), 0));
		}
	}

	private void track_conveyor_circular(ScriptWriter writer, FeaturePoint point, int tpr, boolean rotateTool) {
		String rotateToolAsString = rotateTool ? "True" : "False";
		// A variable point is written through its toString and a fixed one as its pose literal;
		// rotateTool becomes the script literal True or False.
		String centerPoint = point.isVariable() ? point.toString() : point.getPose().toString();

		writer.appendLine(String
				.format("track_conveyor_circular(%s, %s, %s, %s)", centerPoint, tpr, rotateToolAsString,
						id));
	}

	private boolean isNullOrUndefined(Feature feature) {
		return feature == null || !feature.isDefined();
	}

	protected boolean isAbsoluteCounterDefined() {
		ModbusIO modbusIO = getAbsoluteCounter();
		if (modbusIO == null) {
			return false;
		}
		String absoluteCounterName = modbusIO.getName();
		// Re-checks the resolved counter's name against the current list, because
		// getAbsoluteCounter may return a cached object.
		List<IO> ios = conveyorFacade.getAvailableAbsoluteCounters();
		for (IO io : ios) {
			if (absoluteCounterName.equals(io.getName())) {
				return true;
			}
		}
		return false;
	}
}
