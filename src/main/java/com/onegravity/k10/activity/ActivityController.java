package com.onegravity.k10.activity;

/**
 * Controls what an activity's panes show.
 */
public interface ActivityController {
}
