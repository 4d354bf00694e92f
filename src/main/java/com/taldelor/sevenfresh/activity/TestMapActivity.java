package com.taldelor.sevenfresh.activity;

import android.support.v7.app.c_2;

/**
 * Declares no members; all behavior comes from its superclass.
 */
public class TestMapActivity extends c_2 {
}
