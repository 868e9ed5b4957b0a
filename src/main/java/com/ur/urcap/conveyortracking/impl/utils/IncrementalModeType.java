package com.ur.urcap.conveyortracking.impl.utils;

/**
 * The index is also the decoder type that encoder_enable_pulse_decode takes; 0 is no decoding.
 */
public enum IncrementalModeType implements Indexable {
    Undefined, Quadrature, RisingAndFallingEdge, RisingEdge, FallingEdge;

    @Override
    public int getIndex() {
        return ordinal();
    }
}
