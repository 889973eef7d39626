package com.onegravity.k10.coreui.view.spinner;

/**
 * An entry of the action bar spinner; its toString() is what the spinner shows.
 */
public interface SpinnerEntry {
}
