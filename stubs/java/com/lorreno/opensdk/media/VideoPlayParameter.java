package com.lorreno.opensdk.media;

/**
 * Stand-in for the maker's SDK holder of a pending play/talk request's parameters, kept by
 * LCOpenSDK_Talk until the talk is ready. Nothing is stored in it by the calls the app makes.
 */
public class VideoPlayParameter {
}
