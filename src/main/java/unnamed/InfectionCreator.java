/*
 * Rebuilds Infection objects from a Parcel and allocates typed Infection arrays for Android's
 * Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class InfectionCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new Infection(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new Infection[size];
    }
}
