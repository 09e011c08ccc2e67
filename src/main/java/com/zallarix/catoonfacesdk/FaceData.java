/*
 * Carries one detected face between components: a flat float array of landmark coordinates and the
 * face's bounding rectangle, made Parcelable so it can pass through a Parcel.
 */
package com.zallarix.catoonfacesdk;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class FaceData implements Parcelable {

    private float[] points;
    private Rect rect;

    public FaceData(float[] faceData, Rect rect) {
        this.points = faceData;
        this.rect = rect;
    }

    public float[] getPoints() {
        return points;
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (points, then rect) must match the read order in the Parcel constructor,
        // or the fields come back mismatched.
        dest.writeFloatArray(this.points);
        dest.writeParcelable(this.rect, flags);
    }

    protected FaceData(Parcel in) {
        this.points = in.createFloatArray();
        this.rect = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<FaceData> CREATOR = new Parcelable.Creator<FaceData>() {
        @Override
        public FaceData createFromParcel(Parcel source) {
            return new FaceData(source);
        }

        @Override
        public FaceData[] newArray(int size) {
            return new FaceData[size];
        }
    };
}
