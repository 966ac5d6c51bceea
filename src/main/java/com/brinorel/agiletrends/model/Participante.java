/*
 * Models a speaker profile as five public strings. Firebase Realtime Database can fill them
 * through the no-argument constructor, and Android can pass the object between components as a
 * Parcelable. writeToParcel and the Parcel constructor must write and read the fields in the same
 * order, because a Parcel carries values by position, not by name.
 */
package com.brinorel.agiletrends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Keys in a database record that match no field are ignored rather than reported.
 */
@IgnoreExtraProperties
public class Participante implements Parcelable {
    public String nome;

    public String fotoURL;

    public String empresa;
    
    public String minibio;

    public String linkedin;

    /**
     * Android looks up this static CREATOR field to rebuild instances, and createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Participante> CREATOR =
            new Parcelable.Creator<Participante>() {
                public Participante createFromParcel(Parcel in) {
                    return new Participante(in);
                }

                public Participante[] newArray(int size) {
                    return new Participante[size];
                }
            };

    public Participante() {
    }

    public Participante(String nome, String fotoURL, String empresa, String minibio, String linkedin) {
        this.nome = nome;
        this.fotoURL = fotoURL;
        this.empresa = empresa;
        this.minibio = minibio;
        this.linkedin = linkedin;
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nome);
        dest.writeString(this.fotoURL);
        dest.writeString(this.empresa);
        dest.writeString(this.minibio);
        dest.writeString(this.linkedin);
    }

    protected Participante(Parcel in) {
        this.nome = in.readString();
        this.fotoURL = in.readString();
        this.empresa = in.readString();
        this.minibio = in.readString();
        this.linkedin = in.readString();
    }

    @Override
    public String toString() {
        return "Participante{" +
                ", nome='" + nome + '\'' +
                ", fotoURL='" + fotoURL + '\'' +
                ", empresa='" + empresa + '\'' +
                ", minibio='" + minibio + '\'' +
                '}';
    }
}
