/*
 * A parcelable scan target that is either an installed package, identified by its package URI
 * string, or a file path. Equality and hashing cover both the source and the type, so the same
 * string as a package and as a file are different targets. Parcels hold the source and then the
 * type ordinal, and the Parcel constructor reads them back in that order.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrilix.TorrilixApplication;

public final class ScanTarget implements Parcelable {

  private final String source;
  private final ScanTargetType type;

  public static final Parcelable.Creator CREATOR = new ScanTargetCreator();

  public ScanTarget(Uri source) {
    this.type = ScanTargetType.PACKAGE;
    this.source = source.toString();
  }

  public ScanTarget(String filePath) {
    this.type = ScanTargetType.FILE;
    this.source = filePath;
  }

  public boolean equals(Object obj) {

    if (obj == this) {
      return true;
    }

    if (!(obj instanceof ScanTarget)) {
      return false;
    }

    return this.source.equals(((ScanTarget)obj).source) &&
            this.type.equals(((ScanTarget) obj).type);
  }

  public int hashCode() {
    int hash = 17;
    // Combines both fields with the usual 31 multiplier, consistent with equals.
    hash = 31 * hash + source.hashCode();
    hash = 31 * hash + type.hashCode();
    return hash;
  }

  public String getSource() {
    return source;
  }

  public boolean isPackage() {
    return type == ScanTargetType.PACKAGE;
  }

  public ApplicationInfo getApplicationInfo() {
    ApplicationInfo info = null;
    try {
      // Strips the "package:" prefix, so "package:com.example" becomes "com.example"; any lookup
      // failure returns null.
      info = TorrilixApplication.getContext().getPackageManager().
              getApplicationInfo(source.replace("package:", ""), 0);
    } catch (Exception ignored) {
    }
    return info;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(source);
    // The ordinal depends on the enum's declaration order, so reordering ScanTargetType would
    // change how stored parcels are read.
    dest.writeInt(type.ordinal());
  }

  ScanTarget(Parcel in) {
    this.source = in.readString();
    this.type = ScanTargetType.values()[in.readInt()];
  }
}
