/*
 * Parcelable reply holding the command it answers, a Bundle of results, an int resultId and a
 * string expContent.
 */
package com.ralvivan.iot.support.barcode.n6603.transport.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvivan.obfuscation.KeepMarkerInterfaces;

public class ResponseData implements Parcelable, KeepMarkerInterfaces.KeepJustThisClass {

    private int replyCmd;
    private Bundle data;
    private int resultId;
    private String expContent;

    public ResponseData(int replyCmd, Bundle data, int resultId, String expContent) {
        this.replyCmd = replyCmd;
        this.data = data;
        this.resultId = resultId;
        this.expContent = expContent;
    }

    protected ResponseData(Parcel in) {
        // Reads in exactly the order writeToParcel writes: replyCmd, data, resultId, expContent. A
        // mismatch shifts every later field.
        replyCmd = in.readInt();
        data = in.readBundle();
        resultId = in.readInt();
        expContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(replyCmd);
        dest.writeBundle(data);
        dest.writeInt(resultId);
        // Parcel.writeString accepts null, so a null expContent reads back as null.
        dest.writeString(expContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild ResponseData objects and arrays from a
     * parcel.
     */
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

    public Bundle getData() {
        return data;
    }

    public String getExpContent() {
        return expContent;
    }

    public int getReplyCmd() {
        return replyCmd;
    }

    public int getResultId() {
        return resultId;
    }
}
