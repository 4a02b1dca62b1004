/*
 * Enumerates four view modes: LIVE, EVENT, SUMMARY and SAFE.
 */
package com.garnelix.circle.domain.model;

public enum ViewMode {
    LIVE,
    EVENT,
    SUMMARY,
    SAFE
}
