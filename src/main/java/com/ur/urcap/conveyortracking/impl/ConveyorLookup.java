/*
 * Gives access to conveyors either by index or as one whole list.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.conveyortracking.impl.domain.Conveyor;

import java.util.List;

public interface ConveyorLookup {

    public Conveyor getConveyor(int index);

    public List<?> getConveyors();

}
