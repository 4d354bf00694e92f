package com.taldelor.sevenfresh;

/**
 * A shared marker.
 */
public interface SharedMarker {

}
