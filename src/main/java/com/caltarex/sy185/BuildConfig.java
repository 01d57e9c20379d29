package com.caltarex.sy185;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig{

    public final static boolean DEBUG=true;
}
