/*
 * Views a set of ranges as one flat int array: element 0 holds the count, followed by four ints
 * per range for start, end, left and top.
 */
package com.elnovex.recognizer.latest.impl.remote;

import com.elnovex.recognizer.latest.InputRange;

class InputRangeList$InputRangeImpl implements InputRange {
    private int values[];
    final InputRangeList rangeList;

    /**
     * The array is kept by reference and must already follow the layout built by the other
     * constructor.
     */
    public InputRangeList$InputRangeImpl(InputRangeList list, int values[])
    {
        rangeList = list;
        this.values = values;
    }

    public InputRangeList$InputRangeImpl(InputRangeList list, InputRange range)
    {
        rangeList = list;
        int count = range.getCount();
        // For example, two ranges need 1 + 2*4 = 9 ints, and the second range's start sits at
        // index 1 + 1*4 = 5.
        int ranges[] = new int[1 + count * 4];
        ranges[0] = count;
        for(int j = 0; j < count; j++)
        {
            ranges[1 + j * 4] = range.getStart(j);
            ranges[2 + j * 4] = range.getEnd(j);
            ranges[3 + j * 4] = range.getLeft(j);
            ranges[4 + j * 4] = range.getTop(j);
        }

        values = ranges;
    }

    public final int[] getValues()
    {
        // Returns the backing array itself; the list writes it straight to the parcel.
        return values;
    }

    public final int getCount()
    {
        return values[0];
    }

    public final int getStart(int i)
    {
        return values[1 + i * 4];
    }

    public final int getEnd(int i)
    {
        return values[2 + i * 4];
    }

    public final int getLeft(int i)
    {
        return values[3 + i * 4];
    }

    public final int getTop(int i)
    {
        return values[4 + i * 4];
    }
}
