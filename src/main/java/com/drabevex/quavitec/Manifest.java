package com.drabevex.quavitec;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Generated from the manifest; holds the custom permission name for JPush messages.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.drabevex.quavitec.permission.JPUSH_MESSAGE";
  }
}
