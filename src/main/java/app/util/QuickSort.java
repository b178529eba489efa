/*
 * Sorts String arrays and Vectors in place by String.compareTo, which is case-sensitive and
 * compares UTF-16 code units; for Vectors, each element's toString() is compared. Each range takes
 * its first element as the pivot, scans inward from both ends swapping out-of-place pairs, then
 * moves the pivot to its final slot and recurses on both sides. Already sorted input recurses once
 * per element.
 */
package app.util;

import java.util.Vector;

public abstract class QuickSort
{
    /**
     * A null array is ignored, and an empty one gives high -1, so nothing happens.
     */
    public static final void sortStrings(String strings[])
    {
        if(strings == null)
            return;
        sortStringRange(strings, 0, strings.length - 1);
    }
    /**
     * Sorts indexes low through high inclusive; a null element throws NullPointerException. For
     * example, c,a,d,b swaps d and b to give c,a,b,d, the scans cross at j=2, and the pivot swap
     * gives b,a,c,d before recursing on 0..1.
     */
    public static final void sortStringRange(String strings[], int low, int high)
    {
        if(low < high)
        {
            int i = low;
            int j = high + 1;
            String v = new String(strings[low]);
            for(;;)
            {
                // i stops at high even when that element is smaller, so the scan never leaves the
                // range; j stops at low at the latest, the pivot's slot.
                do
                    i++;
                while(i < high && strings[i].compareTo(v) < 0);
                do
                    j--;
                while(j > low && strings[j].compareTo(v) > 0);
                if(i >= j)
                    break;
                swapStrings(strings, i, j);
            }

            // At the crossing, j holds an element no greater than the pivot, so swapping puts the
            // pivot where it finally belongs.
            swapStrings(strings, low, j);
            sortStringRange(strings, low, j - 1);
            sortStringRange(strings, j + 1, high);
        }
    }

    private static void swapStrings(String strings[], int i, int j)
    {
        String t = strings[i];
        strings[i] = strings[j];
        strings[j] = t;
    }
    /**
     * Null or empty Vectors are ignored.
     */
    public static final void sortVector(Vector vec)
    {
        if(vec == null)
            return;
        if(vec.size() < 1)
            return;
        sortVectorRange(vec, 0, vec.size() - 1);
    }
    /**
     * Works like sortStringRange but calls toString() on every comparison; a null element throws
     * NullPointerException.
     */
    public static final void sortVectorRange(Vector vec, int low, int high)
    {
        if(low < high)
        {
            int i = low;
            int j = high + 1;
            String v = vec.elementAt(low).toString();
            for(;;)
            {
                do
                    i++;
                while(i < high && vec.elementAt(i).toString().compareTo(v) < 0);
                do
                    j--;
                while(j > low &&vec.elementAt(j).toString().compareTo(v) > 0);
                if(i >= j)
                    break;
                swapElements(vec, i, j);
            }

            swapElements(vec, low, j);
            sortVectorRange(vec, low, j - 1);
            sortVectorRange(vec, j + 1, high);
        }
    }
    /**
     * Swaps two positions through setElementAt, keeping the Vector's size unchanged.
     */
    private static void swapElements(Vector vec, int i, int j)
    {
        Object t = vec.elementAt(i);
        Object test = vec.elementAt(j);
        vec.setElementAt(t, j);
        vec.setElementAt(test, i);
    }
}
