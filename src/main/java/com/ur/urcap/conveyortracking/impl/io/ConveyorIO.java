package com.ur.urcap.conveyortracking.impl.io;

/**
 * A digital input that an encoder can use. Two are equal when their pins are.
 */
public class ConveyorIO {

    private final String name;
    private final int pinNumber;

    public ConveyorIO(String name, int pinNumber) {
        this.name = name;
        this.pinNumber = pinNumber;
    }

    /**
     * The input number that encoder_enable_pulse_decode takes.
     */
    public int getPinNumber() {
        return pinNumber;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConveyorIO && ((ConveyorIO) other).pinNumber == pinNumber;
    }

    @Override
    public int hashCode() {
        return pinNumber;
    }

    @Override
    public String toString() {
        return name;
    }
}
