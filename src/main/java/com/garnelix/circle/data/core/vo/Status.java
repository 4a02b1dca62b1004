/*
 * The four states a LiveDataResult moves through; NONE is the starting state.
 */
package com.garnelix.circle.data.core.vo;

public enum Status {
    NONE, LOADING, SUCCESS, FAIL
}
