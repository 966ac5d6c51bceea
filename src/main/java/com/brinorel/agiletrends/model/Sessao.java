/*
 * Models one schedule session as public fields that Firebase Realtime Database fills through the
 * empty constructor, with a nested list of Participante speakers and two string-keyed maps. It
 * also implements Parcelable so a session can be passed between Android components. The write and
 * read methods must keep the same field order, and that order includes key, which is parcelled
 * even though the database mapping excludes it.
 */
package com.brinorel.agiletrends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.List;

@IgnoreExtraProperties
public class Sessao implements Parcelable {

    /**
     * As a primitive int, ordem stays 0 when a database record has no value for it.
     */
    public int ordem;

    public String horario;

    public String tipo;

    public String titulo;

    public String local;

    public String resumo;

    public String participante;

    public String trilha;

    public List<Participante> talkers;

    public HashMap<String, Integer> avaliacoes;

    public HashMap<String, Boolean> favoritos;

    /**
     * Left out of database reads and writes, so a database record never fills it, but it still
     * travels inside the Parcel.
     */
    @Exclude
    public String key;

    public static final Parcelable.Creator<Sessao> CREATOR =
            new Parcelable.Creator<Sessao>() {
                public Sessao createFromParcel(Parcel in) {
                    return new Sessao(in);
                }
                public Sessao[] newArray(int size) {
                    return new Sessao[size];
                }
            };

    public Sessao() {}

    protected Sessao(Parcel in) {
        this.ordem = in.readInt();
        this.horario = in.readString();
        this.tipo = in.readString();
        this.titulo = in.readString();
        this.local = in.readString();
        this.resumo = in.readString();
        this.participante = in.readString();
        this.trilha = in.readString();
        // createTypedArrayList rebuilds each speaker with Participante.CREATOR, matching
        // writeTypedList on the write side; a null list written there comes back as null.
        this.talkers = in.createTypedArrayList(Participante.CREATOR);
        this.key = in.readString();
        // readHashMap returns an untyped map, so these assignments rely on the entries having been
        // written by writeMap from fields of the same types.
        this.avaliacoes = in.readHashMap(HashMap.class.getClassLoader());
        this.favoritos = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordem);
        dest.writeString(this.horario);
        dest.writeString(this.tipo);
        dest.writeString(this.titulo);
        dest.writeString(this.local);
        dest.writeString(this.resumo);
        dest.writeString(this.participante);
        dest.writeString(this.trilha);
        dest.writeTypedList(this.talkers);
        dest.writeString(this.key);
        dest.writeMap(this.avaliacoes);
        dest.writeMap(this.favoritos);
    }

    @Override
    public String toString() {
        return "Sessao{" +
                "ordem=" + ordem +
                ", horario='" + horario + '\'' +
                ", tipo='" + tipo + '\'' +
                ", titulo='" + titulo + '\'' +
                ", local='" + local + '\'' +
                ", resumo='" + resumo + '\'' +
                ", participante='" + participante + '\'' +
                ", trilha='" + trilha + '\'' +
                ", talkers=" + talkers +
                ", avaliacoes=" + avaliacoes +
                ", favoritos=" + favoritos +
                ", key='" + key + '\'' +
                '}';
    }
}
