/*
 * Declares an empty class with no members and no behaviour.
 */
package com.selroza.cert.ui;

public class EmptyUiMarker {
}
