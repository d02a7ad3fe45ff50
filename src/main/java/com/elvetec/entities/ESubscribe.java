/*
 * Carries one subscription topic and can be packed into a Parcel, for example inside an ArrayList
 * Intent extra. writeToParcel and CREATOR handle the same five fields in the same order, so a
 * field added to one must go in at the same place in the other, or every later field reads back
 * shifted.
 */
package com.elvetec.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvetec.base.BaseEntity;

/**
 * 订阅（专题）; Parcelable so the list travels as the "Subscribes" extra.
 */
public class ESubscribe extends BaseEntity implements Parcelable {
    private String Id;
    private String Name;// 专题名称
    private String Cover;// 封面（URL地址）
    private String Describe;// 专题简介
    private boolean CanDelete;

    public String getId() {
        return Id;
    }
    public void setId(String id) {
        Id = id;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    public String getCover() {
        return Cover;
    }
    public void setCover(String cover) {
        Cover = cover;
    }
    public String getDescribe() {
        return Describe;
    }
    public void setDescribe(String describe) {
        Describe = describe;
    }
    public boolean CanDelete() {
        return CanDelete;
    }
    public void setCanDelete(boolean canDelete) {
        CanDelete = canDelete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(Cover);
        dest.writeString(Describe);
        // The flag is written as an int: 1 for true, 0 for false.
        dest.writeInt(CanDelete ? 1 : 0);
    }

    public static final Parcelable.Creator<ESubscribe> CREATOR = new Parcelable.Creator<ESubscribe>() {
        @Override
        public ESubscribe createFromParcel(Parcel source) {
            // The fields are set directly, without the setters, so the class needs its no-argument
            // constructor.
            ESubscribe sub = new ESubscribe();
            sub.Id = source.readString();
            sub.Name = source.readString();
            sub.Cover = source.readString();
            sub.Describe = source.readString();
            // Any int other than 1 reads back as false.
            sub.CanDelete = source.readInt() == 1;
            return sub;
        }

        @Override
        public ESubscribe[] newArray(int size) {
            return new ESubscribe[size];
        }
    };
}
