/*
 * Generic base with no members; its type parameter ties a handler to the SyncRequest subclass it
 * takes.
 */
package account.sync;

public abstract class RequestHandler<T extends SyncRequest> {

}
