/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.ui.component;

import java.util.ArrayList;
import java.util.List;

public class SelectDropDownList extends UIComponent {

    private List<Object> items = new ArrayList<Object>();
    private Object selectedItem;

    /**
     * The first item is selected until another one is.
     */
    public void setItems(List<?> items) {
        this.items = new ArrayList<Object>(items);
        selectedItem = items.isEmpty() ? null : items.get(0);
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Selects the first item that equals the given one; keeps the selection when none does.
     */
    public void selectItem(Object item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            selectedItem = items.get(index);
        }
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public String toString() {
        return super.toString() + ", items: " + items + ", selected: " + selectedItem;
    }
}
