package com.ur.urcap.conveyortracking.impl.utils;

/**
 * A choice that is stored by its index. The index is the position in the enum's values(), which
 * is how a stored choice is read back.
 */
public interface Indexable {

    int getIndex();
}
