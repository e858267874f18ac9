/*
 * Immutable record of one detected infection; TorrilixService removes its row by getId once the
 * file at getPath is deleted.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored infection (a row of the infection table). Parcelable, so it travels as an Intent
 * extra; the Parcel holds the fields in constructor order.
 */
public final class Infection implements Parcelable
{
    /**
     * Android finds this field by name when unparcelling, as getParcelableExtra does, so it must
     * stay public and static.
     */
    public static final Parcelable.Creator CREATOR = new InfectionCreator();

    private final int id;
    private final String virusName;
    private final String path;
    /**
     * "" for a plain file.
     */
    private final String packageName;
    private final String date;
    private final String signatureId;

    public Infection(int id, String virusName, String path, String packageName, String date, String signatureId)
    {
        this.id = id;
        this.virusName = virusName;
        this.path = path;
        this.packageName = packageName;
        this.date = date;
        this.signatureId = signatureId;
    }

    Infection(Parcel in)
    {
        // Arguments are evaluated left to right, so this read order must match writeToParcel
        // exactly; reordering either side shifts strings into the wrong fields.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public int getId()
    {
        return id;
    }

    public String getVirusName()
    {
        return virusName;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * An empty name makes removeInfection delete the file instead of opening the uninstall screen;
     * it must not be null, as length() is called unchecked.
     */
    public String getPackageName()
    {
        return packageName;
    }

    public String getDate()
    {
        return date;
    }

    public String getSignatureId()
    {
        return signatureId;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(id);
        out.writeString(virusName);
        out.writeString(path);
        out.writeString(packageName);
        out.writeString(date);
        out.writeString(signatureId);
    }
}
