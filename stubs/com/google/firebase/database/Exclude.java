package com.google.firebase.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Firebase Realtime Database (not served here): marks a field the mapper skips. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Exclude {}
