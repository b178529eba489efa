/*
 * Bundles five arrays of names, signatures, and int, long and boolean values, stored as given. The
 * getters return those same arrays, so changes made through one holder are seen by every other.
 */
package app.classinfo;

public class ValueTable
{
	private String[] names;
	private String[] signatures;
	private int[] intValues;
	private long[] longValues;
	private boolean[] booleanValues;

	public ValueTable( String[] names, String[] signatures, int[] intValues,
					   long[] longValues, boolean[] booleanValues )
	{
		this.names = names;
		this.signatures = signatures;
		this.intValues = intValues;
		this.longValues = longValues;
		this.booleanValues = booleanValues;
	}

	public String[] getNames()
	{
		return names;
	}

	public String[] getSignatures()
	{
		return signatures;
	}

	public int[] getIntValues()
	{
		return intValues;
	}

	public long[] getLongValues()
	{
		return longValues;
	}

	public boolean[] getBooleanValues()
	{
		return booleanValues;
	}
}
