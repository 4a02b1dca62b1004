/*
 * Value object pairing a state name with its property map, which Analytics2 compares to tell
 * whether a new state repeats the last one sent.
 */
package analytics;

import java.util.HashMap;

public class AnalyticsState
{
	private String name;

	private HashMap <String, Object> properties;

	public AnalyticsState (String name, HashMap <String, Object> properties)
	{
		this.name = name;
		this.properties = properties;
	}

	@Override
	public boolean equals (Object o)
	{
		if (this == o) return true;
		if (o == null || getClass () != o.getClass ()) return false;

		AnalyticsState that = (AnalyticsState) o;

		// Keys and values are checked both ways before the name and full map, e.g. {plan: A}
		// against {plan: B} fails at the value check.
		if (!this.properties.keySet ().containsAll (that.properties.keySet ())) return false;
		if (!that.properties.keySet ().containsAll (this.properties.keySet ())) return false;
		if (!this.properties.values ().containsAll (that.properties.values ())) return false;
		if (!that.properties.values ().containsAll (this.properties.values ())) return false;

		if (name != null ? !name.equals (that.name) : that.name != null) return false;
		return properties != null ? properties.equals (that.properties) : that.properties == null;
	}

	@Override
	public int hashCode ()
	{
		int result = name != null ? name.hashCode () : 0;
		result = 31 * result + (properties != null ? properties.hashCode () : 0);
		return result;
	}
}
