/*
 * Bundles an integer command code with a Bundle of parameters so the pair can travel through an
 * Android Parcel; writeToParcel writes them and CREATOR rebuilds them through the Parcel
 * constructor.
 */
package com.ralvivan.iot.support.barcode.se4750.transport.bean;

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

    /**
     * Reads in the same order writeToParcel writes, the int before the Bundle; changing the order
     * on only one side makes the fields read back wrong.
     */
    protected RequestData(Parcel in) {
        cmd = in.readInt();
        params = in.readBundle();
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cmd);
        dest.writeBundle(params);
    }

    public int getCmd() {
        return cmd;
    }

    public Bundle getParams() {
        return params;
    }

}
