/*
 * Keeps the chosen conveyor as an id in a DataModel under one key and resolves it, and the full
 * list, through a ConveyorLookup, so the model stores only the id and not the Conveyor itself.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.conveyortracking.impl.domain.Conveyor;

import java.util.List;

class ConveyorViewModel {

    public static final String SELECTED_CONVEYOR_ID = "selectedConveyor";

    private DataModel model;
    private ConveyorLookup conveyorLookup;

    public ConveyorViewModel(DataModel model, ConveyorLookup lookup){
        this.model = model;
        this.conveyorLookup = lookup;
    }

    public Conveyor selectedConveyor(){
        // With no stored id this is 0, the first conveyor; an id the lookup doesn't know gives
        // null.
        int id = model.get(SELECTED_CONVEYOR_ID, 0);

        return conveyorLookup.getConveyor(id);
    }

    public void setSelectedConveyor(Conveyor selectedItem) {
        model.set(SELECTED_CONVEYOR_ID, selectedItem.id);
    }

    public List<?> getAllConveyors(){
        return conveyorLookup.getConveyors();
    }

}
