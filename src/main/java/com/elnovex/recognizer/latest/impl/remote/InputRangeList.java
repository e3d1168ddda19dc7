/*
 * Carries a list of input ranges across a parcel. A list built from ranges holds InputRangeImpl
 * views and flattens them to int arrays only when it is written. A list read from a parcel holds
 * the arrays and builds views only when getRanges is first called. Each form is built at most once
 * and then cached.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Parcel;

import com.elnovex.recognizer.latest.InputRange;

public class InputRangeList {

    private int[][] values;
    private InputRangeList$InputRangeImpl[] rangeImpls;

    public InputRangeList(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        int size = in.readInt();
        // The count comes first, then one int array per range, mirroring writeToParcel.
        values = new int[size][];
        for (int i = 0; i < size; i++) {
            values[i] = in.createIntArray();
        }
    }

    public InputRangeList(InputRange[] ranges) {
        rangeImpls = new InputRangeList$InputRangeImpl[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            rangeImpls[i] = new InputRangeList$InputRangeImpl(this, ranges[i]);
        }
    }

    public final void writeToParcel(Parcel out) {
        if (values == null) {
            values = new int[rangeImpls.length][];
            for (int i = 0; i < values.length; i++) {
                values[i] = rangeImpls[i].getValues();
            }
        }

        int size = values.length;
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeIntArray(values[i]);
        }
    }

    public final InputRange[] getRanges() {
        if (rangeImpls == null) {
            // The views share the arrays read from the parcel rather than copying them.
            rangeImpls = new InputRangeList$InputRangeImpl[values.length];
            for (int i = 0; i < values.length; i++) {
                rangeImpls[i] = new InputRangeList$InputRangeImpl(this, values[i]);
            }
        }
        return rangeImpls;
    }
}
