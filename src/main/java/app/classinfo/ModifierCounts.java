/*
 * Holds one public counter for each Java modifier keyword, and callers increment the fields
 * directly. printCounts prints them all to standard output, one tab-indented line per modifier.
 */
package app.classinfo;

class ModifierCounts {

	public int abstractCount;

	public int publicCount;

	public int privateCount;

	public int protectedCount;

	public int finalCount;

	public int synchronizedCount;

	public int nativeCount;

	public int volatileCount;

	public int transientCount;

	public int staticCount;

	/**
	 * Output starts with a space and a newline, lists public, private, protected and abstract
	 * before the rest, and does not reset the counters.
	 */
	public final void printCounts() {
		StringBuffer output = new StringBuffer();
		output.append(" \n\tPublic\t\t= ").append(publicCount).append(
				",\n\tPrivate\t\t= ").append(privateCount).append(
				",\n\tProtected\t\t= ").append(protectedCount).append(
				",\n\tAbstract\t\t= ").append(abstractCount).append(
				",\n\tFinal\t\t\t= ").append(finalCount).append(
				",\n\tSynchronized  = ").append(synchronizedCount).append(
				",\n\tNative\t\t= ").append(nativeCount).append(
				",\n\tVolatile\t\t= ").append(volatileCount).append(
				",\n\tTransient\t\t= ").append(transientCount).append(
				",\n\tStatic\t\t= ").append(staticCount);
		System.out.println(output.toString());
	}
}
