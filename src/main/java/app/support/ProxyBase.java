/*
 * Adds nothing of its own to y4.Base; it only extends it.
 */
package app.support;

public class ProxyBase extends y4.Base {
}
