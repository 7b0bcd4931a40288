/*
 * Stores a JSON array as an ArrayList and parses one from a JsonTokener. Parsing accepts '[' or
 * '(' as opener, commas or semicolons as separators, empty slots as null, and a trailing separator
 * before ']'. toString formats each item through JsonEncodeUtil, and getItem rejects missing
 * items.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

import hienvt.StringDecoder;

public class JsonArray {
    public ArrayList items;

    /**
     * Throws ScpException for an index outside 0 to size-1, and also for a stored null, such as an
     * empty slot from parsing.
     */
    public final Object getItem(int i) {
        Object obj = (i < 0 || i >= this.items.size()) ? null : this.items.get(i);
        if (obj == null) {
            throw sneakyThrow(new ScpException(StringDecoder.decode(19258) + i + StringDecoder.decode(19259)));
        }
        return obj;
    }

    public String toString() {
        try {
            return StringDecoder.decode(19260) + joinItems(StringDecoder.decode(19261)) + ']';
        } catch (Exception ignored) {
            // Returns null, not an exception, when an item cannot be formatted.
            return null;
        }
    }

    public JsonArray(JsonTokener jsonTokener) {
        this();
        try {
            char closer;
            char first = jsonTokener.nextClean();
            // The opener fixes which closer must end the array, checked after the loop.
            if (first == '[') {
                closer = ']';
            } else if (first != '(') {
                throw jsonTokener.syntaxError(StringDecoder.decode(19256));
            } else {
                closer = ')';
            }
            // Input "[]" ends here with no items.
            if (jsonTokener.nextClean() != ']') {
                jsonTokener.back();
                char next;
                while (true) {
                    if (jsonTokener.nextClean() == ',') {
                        jsonTokener.back();
                        // An empty slot is stored as null, so "[1,,2]" parses to 1, null, 2.
                        this.items.add(null);
                    } else {
                        jsonTokener.back();
                        this.items.add(jsonTokener.nextValue());
                    }
                    next = jsonTokener.nextClean();
                    if (next == ')') {
                        break;
                    } else if (next != ',' && next != ';') {
                        if (next != ']') {
                            throw jsonTokener.syntaxError(StringDecoder.decode(19253));
                        }
                        break;
                    } else if (jsonTokener.nextClean() == ']') {
                        // A separator directly followed by ']' ends parsing, so "[1,]" yields one
                        // item.
                        return;
                    } else {
                        jsonTokener.back();
                    }
                }
                // A mismatched pair such as "(1]" or "[1)" is a syntax error.
                if (closer != next) {
                    throw jsonTokener.syntaxError(StringDecoder.decode(19254) + new Character(closer) + StringDecoder.decode(19255));
                }
            }
        } catch (Throwable thrown) {
            // Every failure, including the syntax errors above, is rethrown unchanged without
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    private String joinItems(String str) throws ScpException {
        int size = this.items.size();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                stringBuffer.append(str);
            }
            stringBuffer.append(JsonEncodeUtil.toJson(this.items.get(i)));
        }
        return stringBuffer.toString();
    }

    public JsonArray() {
        this.items = new ArrayList();
    }

    public JsonArray(String str) {
        this(new JsonTokener(str));
    }

    public JsonArray(Collection collection) {
        // A null collection gives an empty array; otherwise the items are copied into a new list.
        this.items = collection == null ? new ArrayList() : new ArrayList(collection);
    }

    /**
     * Accepts any Java array, including primitive ones, whose elements Array.get boxes; a
     * non-array throws ScpException, and null throws NullPointerException from getClass.
     */
    public JsonArray(Object obj) throws ScpException {
        this();
        if (!obj.getClass().isArray()) {
            throw new ScpException(StringDecoder.decode(19257));
        }
        int length = Array.getLength(obj);
        for (int i = 0; i < length; i++) {
            this.items.add(Array.get(obj, i));
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Always throws; the unchecked cast lets T be inferred as RuntimeException at call sites,
        // and the return type lets callers write throw in front so their code after it counts as
        // unreachable.
        throw (T) thrown;
    }
}
