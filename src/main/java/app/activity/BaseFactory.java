/*
 * Empty generic base that ties each factory to the source type it produces.
 */
package app.activity;

public abstract class BaseFactory<SOURCE> {
}
