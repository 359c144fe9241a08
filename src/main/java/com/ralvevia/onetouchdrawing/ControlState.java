package com.ralvevia.onetouchdrawing;

/**
 * Marks the game's screens: every layer that MainActivity's back key and the menus move between.
 */
public interface ControlState {
}
