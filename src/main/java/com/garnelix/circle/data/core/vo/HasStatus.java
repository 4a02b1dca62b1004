/*
 * Lets callers read a Status from any result type, such as LiveDataResult and its subclasses.
 */
package com.garnelix.circle.data.core.vo;

public interface HasStatus {

    Status getStatus();
}
