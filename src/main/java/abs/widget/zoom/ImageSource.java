/*
 * Wraps a non-null Uri for ZoomImageView.setImage and lets it travel in a Parcel; writeToParcel
 * and CREATOR must write and read the same single field.
 */
package abs.widget.zoom;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where ZoomImageView reads its image from.
 */
public final class ImageSource implements Parcelable {
    final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    public static ImageSource uri(Uri uri) {
        // Rejects null here, so every instance this factory makes holds a Uri.
        if (uri == null) throw new NullPointerException("uri");
        return new ImageSource(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<ImageSource> CREATOR = new Creator<ImageSource>() {
        @Override
        public ImageSource createFromParcel(Parcel in) {
            // Reads with Uri's class loader, matching the one Uri written by writeToParcel.
            return new ImageSource((Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public ImageSource[] newArray(int size) {
            return new ImageSource[size];
        }
    };
}
