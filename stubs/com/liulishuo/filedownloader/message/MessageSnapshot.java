package com.liulishuo.filedownloader.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands for FileDownloader's MessageSnapshot (the library is not served as a jar): the state of
 * one download at one moment, carried from the download service to its client.
 * Status bytes: 1 pending, 2 connected, -3 completed, -1 error.
 */
public class MessageSnapshot implements Parcelable {
    public final int id;
    public final byte status;

    public MessageSnapshot(int id, byte status) {
        this.id = id;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public byte getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte(status);
    }

    public static final Creator<MessageSnapshot> CREATOR = new Creator<MessageSnapshot>() {
        @Override
        public MessageSnapshot createFromParcel(Parcel source) {
            return new MessageSnapshot(source.readInt(), source.readByte());
        }

        @Override
        public MessageSnapshot[] newArray(int size) {
            return new MessageSnapshot[size];
        }
    };
}
