/*
 * Wraps one Parcelable so it can be written into a Parcel, with EMPTY standing for no content.
 * Subclasses either pass in a value or rebuild from a parcel, while the shared CREATOR accepts
 * only a parcel whose entry is null and always yields EMPTY.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import hienvt.StringDecoder;

public abstract class ParcelableHolder implements Parcelable {
    private final Parcelable parcelable;
    /**
     * EMPTY is built through the private no-arg constructor, so its parcelable is null and
     * writeToParcel writes a null entry that this CREATOR reads back as EMPTY.
     */
    public static final ParcelableHolder EMPTY = new ParcelableHolder() {};

    public static final Creator<ParcelableHolder> CREATOR = new ClassLoaderCreator<ParcelableHolder>() {
        public ParcelableHolder createFromParcel(Parcel parcel) {
            return createFromParcel(parcel, null);
        }

        public ParcelableHolder createFromParcel(Parcel parcel, ClassLoader classLoader) {
            Parcelable parcelable = parcel.readParcelable(classLoader);
            if (parcelable != null) {
                // A non-null entry is rejected because the only instance this creator can return
                // is EMPTY.
                throw new IllegalStateException(StringDecoder.decode(26644));
            }
            return EMPTY;
        }

        public ParcelableHolder[] newArray(int size) {
            return new ParcelableHolder[size];
        }
    };

    protected ParcelableHolder(Parcelable parcelable2) {
        if (parcelable2 == null) {
            throw new IllegalArgumentException(StringDecoder.decode(2456));
        }
        // Passing EMPTY stores null, so a holder built from EMPTY writes the same null entry as
        // EMPTY itself.
        this.parcelable = parcelable2 == EMPTY ? null : parcelable2;
    }

    protected ParcelableHolder(Parcel parcel, ClassLoader classLoader) {
        Parcelable parcelable2 = parcel.readParcelable(classLoader);
        // A null entry read from the parcel is stored as EMPTY, so getParcelable on such an
        // instance returns EMPTY rather than null.
        this.parcelable = parcelable2 == null ? EMPTY : parcelable2;
    }

    public final Parcelable getParcelable() {
        return this.parcelable;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.parcelable, flags);
    }

    private ParcelableHolder() {
        this.parcelable = null;
    }
}
