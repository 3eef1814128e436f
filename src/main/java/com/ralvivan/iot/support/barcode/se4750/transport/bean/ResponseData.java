/*
 * Carries a reply command code, a result Bundle and an optional Throwable back through an Android
 * Parcel, as the counterpart of RequestData. The Parcel constructor and writeToParcel must keep
 * the same field order: int, then Bundle, then the serialized Throwable.
 */
package com.ralvivan.iot.support.barcode.se4750.transport.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvivan.obfuscation.KeepMarkerInterfaces;

public class ResponseData implements Parcelable, KeepMarkerInterfaces.KeepJustThisClass {

    private int replyCmd;
    private Bundle data;
    private Throwable throwable;

    public ResponseData(int replyCmd, Bundle data, Throwable throwable) {
        this.replyCmd = replyCmd;
        this.data = data;
        this.throwable = throwable;
    }

    public Bundle getData() {
        return data;
    }

    /**
     * data is the only field with a setter; replyCmd and throwable are fixed when the object is
     * built.
     */
    public void setData(Bundle data) {
        this.data = data;
    }

    public int getReplyCmd() {
        return replyCmd;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    protected ResponseData(Parcel in) {
        replyCmd = in.readInt();
        data = in.readBundle();
        // The Throwable crosses the Parcel by Java serialization, so it and everything it refers
        // to must be Serializable for the write to succeed.
        throwable = (Throwable) in.readSerializable();
    }

    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel in) {
            return new ResponseData(in);
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(replyCmd);
        dest.writeBundle(data);
        dest.writeSerializable(throwable);
    }
}
