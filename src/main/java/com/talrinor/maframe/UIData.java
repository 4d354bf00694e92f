package com.talrinor.maframe;

import java.io.Serializable;

/**
 * Data a CPActivity keeps for its screens. It is saved into the instance state under
 * CPActivity.UIDATA, so implementations must be Serializable all the way down.
 */
public interface UIData extends Serializable {
}
