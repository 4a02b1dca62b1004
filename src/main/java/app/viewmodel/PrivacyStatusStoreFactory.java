/*
 * One shared factory instance from getInstance. Each get() returns a new PrivacyStatusStoreImpl,
 * so stores are not shared through it.
 */
package app.viewmodel;

import pb.c_2;

public final class PrivacyStatusStoreFactory implements c_2<PrivacyStatusStoreImpl>
{
	private static final PrivacyStatusStoreFactory INSTANCE = new PrivacyStatusStoreFactory();

	@Override
	public PrivacyStatusStoreImpl get()
	{
		return new PrivacyStatusStoreImpl();
	}

	public static PrivacyStatusStoreFactory getInstance()
	{
		return INSTANCE;
	}
}
