/*
 * Result data for creating an accessory: the new id and firmware version bounds, with helpers that
 * read a missing force-update flag as false.
 */
package com.garnelix.circle.data.network.accessory;

public class CreatedAccessoryPayload
{
	public String id;

	public String minFwVersion;
	public String nextFwVersion;
	public Boolean isForceUpdate;

	public boolean isForceUpdate()
	{
		return isForceUpdate != null && isForceUpdate;
	}

	public boolean isUpdateComplicated()
	{
		// True only when the update is forced, minFwVersion is set and it differs from
		// nextFwVersion; for example, forced with min "2" and next null gives true.
		return isForceUpdate() && minFwVersion != null && !minFwVersion.equals(nextFwVersion);
	}

	@Override
	public String toString()
	{
		return "CreatedAccessoryPayload{" + "id='" + id + '\'' + ", minFwVersion='" + minFwVersion + '\'' + ", nextFwVersion='" + nextFwVersion + '\'' + ", isForceUpdate=" + isForceUpdate + '}';
	}
}
