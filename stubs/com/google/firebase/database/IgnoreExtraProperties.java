package com.google.firebase.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Firebase Realtime Database (not served here): marks a model whose unknown keys are ignored. */
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreExtraProperties {}
