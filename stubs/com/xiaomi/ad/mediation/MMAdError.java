/*
 * Stand-in for the Xiaomi MiMo ad-mediation SDK's MMAdError: the real SDK cannot be had here; this
 * carries the fields XmAdHelper reads from a load or playback error. The stand-in never fails, so it
 * never creates one.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public int errorCode;
    public String errorMessage;
    public String externalErrorCode;
}
