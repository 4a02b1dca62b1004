package account.sync;

/**
 * Base of the requests that DeviceService hands to the sync handlers. Each handler declares the
 * subtype it takes (see RequestHandler); the subtypes carry the data and callbacks of one step.
 */
public abstract class SyncRequest {
}
