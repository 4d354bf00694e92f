/*
 * Declares an AppCompatActivity subclass with no behaviour of its own.
 */
package com.taldelor.sevenfresh.activity;

import android.support.v7.app.AppCompatActivity;

public class TestMapActivity extends AppCompatActivity {
}
