/*
 * Names the four states the footer at the end of the home floor list can be in; it holds no logic
 * of its own.
 */
package com.taldelor.sevenfresh.widget.mainview;

/**
 * States of the loading footer at the end of the home floor list.
 */
public class LoadingFooter {

    public enum FooterState {
        /** idle, more can be loaded */
        Normal,
        /** everything is loaded */
        TheEnd,
        /** a page is being loaded */
        Loading,
        /** the last load failed */
        NetWorkError
    }
}
