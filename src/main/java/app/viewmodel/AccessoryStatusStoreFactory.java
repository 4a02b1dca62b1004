/*
 * One shared factory instance from getInstance. Each get() call returns a new
 * AccessoryStatusStore, so stores are not shared through the factory.
 */
package app.viewmodel;

import pb.c_2;

public final class AccessoryStatusStoreFactory implements c_2<AccessoryStatusStore>
{
	private static final AccessoryStatusStoreFactory INSTANCE = new AccessoryStatusStoreFactory();

	@Override
	public AccessoryStatusStore get()
	{
		return new AccessoryStatusStore();
	}

	public static AccessoryStatusStoreFactory getInstance()
	{
		return INSTANCE;
	}
}
