/*
 * Maps wire numbers back to ProtoEnum constants. The constructor sorts the constants by number
 * once. forNumber() then uses plain indexing when the numbers run 1..n and binary search over a
 * copied number array otherwise.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import hienvt.StringDecoder;

import java.util.Arrays;
import java.util.Comparator;

final class ProtoEnumMapper<E extends ProtoEnum> {
    private static final Comparator<ProtoEnum> byNumber = new Comparator<ProtoEnum>() {
        @Override
        public final int compare(ProtoEnum protoEnum, ProtoEnum protoEnum2) {
            return protoEnum.getValue() - protoEnum2.getValue();
        }
    };
    private final Class<E> enumType;
    private final E[] constants;
    private final boolean isContiguous;
    private final int[] numbers;

    ProtoEnumMapper(Class<E> cls) {
        this.enumType = cls;
        this.constants = cls.getEnumConstants();
        // Sorted ascending by getValue(), which both the contiguity test and the binary search
        // rely on.
        Arrays.sort(this.constants, byNumber);
        // An enum with no constants fails on the index below with ArrayIndexOutOfBoundsException.
        int length = this.constants.length;
        // values 1..length map straight to array positions
        if (this.constants[0].getValue() == 1 && this.constants[length - 1].getValue() == length) {
            this.isContiguous = true;
            this.numbers = null;
            return;
        }
        // For numbers {0, 5, 7}, numbers becomes [0, 5, 7], and forNumber(5) finds index 1.
        this.isContiguous = false;
        this.numbers = new int[length];
        for (int i = 0; i < length; i++) {
            this.numbers[i] = this.constants[i].getValue();
        }
    }

    public static int getNumber(ProtoEnum protoEnum) {
        return protoEnum.getValue();
    }

    public final E forNumber(int i) {
        // In the contiguous case, forNumber(2) reads constants[1]. For an unknown number, binary
        // search gives a negative index and i - 1 gives an index outside the array, so both cases
        // end in the catch below.
        int binarySearch = this.isContiguous ? i - 1 : Arrays.binarySearch(this.numbers, i);
        try {
            return this.constants[binarySearch];
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException(new StringBuilder(StringDecoder.decode(22174)).append(i).append(StringDecoder.decode(22175)).append(this.enumType.getCanonicalName()).toString());
        }
    }
}
