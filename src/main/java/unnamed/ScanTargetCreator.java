/*
 * The Parcelable creator that rebuilds targets from parcels and allocates typed ScanTarget arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
  * this is "anonymous" class ScanTarget.CREATOR
  */
final class ScanTargetCreator implements Parcelable.Creator {
  public Object createFromParcel(Parcel in) {
    return new ScanTarget(in);
  }

  public Object[] newArray(int size) {
    return new ScanTarget[size];
  }
}
