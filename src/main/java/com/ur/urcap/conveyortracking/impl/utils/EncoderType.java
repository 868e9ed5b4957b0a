/*
 * Encoder kinds stored by ordinal: Undefined 0, Incremental 1, Absolute 2.
 */
package com.ur.urcap.conveyortracking.impl.utils;

public enum EncoderType implements Indexable {
    Undefined, Incremental, Absolute;

    @Override
    public int getIndex() {
        return ordinal();
    }
}
