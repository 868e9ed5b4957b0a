/*
 * Conveyor shapes stored by ordinal: Undefined 0, Linear 1, Circular 2.
 */
package com.ur.urcap.conveyortracking.impl.utils;

public enum ConveyorType implements Indexable {
    Undefined, Linear, Circular;

    @Override
    public int getIndex() {
        return ordinal();
    }
}
