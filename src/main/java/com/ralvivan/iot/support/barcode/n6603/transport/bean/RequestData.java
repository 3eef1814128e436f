/*
 * Parcelable message carrying a command code and a Bundle of parameters across a parcel boundary.
 */
package com.ralvivan.iot.support.barcode.n6603.transport.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvivan.obfuscation.KeepMarkerInterfaces;

public class RequestData implements Parcelable, KeepMarkerInterfaces.KeepJustThisClass {


    private int cmd;
    private Bundle params;

    public RequestData(int cmd, Bundle params) {
        this.cmd = cmd;
        this.params = params;
    }

    protected RequestData(Parcel in) {
        // Reads back in the same order writeToParcel writes, cmd then params. Changing one order
        // without the other misreads the parcel.
        cmd = in.readInt();
        params = in.readBundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cmd);
        dest.writeBundle(params);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild RequestData objects and arrays from
     * a parcel.
     */
    public static final Creator<RequestData> CREATOR = new Creator<RequestData>() {
        @Override
        public RequestData createFromParcel(Parcel in) {
            return new RequestData(in);
        }

        @Override
        public RequestData[] newArray(int size) {
            return new RequestData[size];
        }
    };

    public int getCmd() {
        return cmd;
    }

    public Bundle getParams() {
        return params;
    }
}
