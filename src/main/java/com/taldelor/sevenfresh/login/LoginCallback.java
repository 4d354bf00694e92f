/*
 * Callbacks a login request reports through: start, finish, success, and picture-code errors.
 */
package com.taldelor.sevenfresh.login;

/**
 * 登录callback
 */
interface LoginCallback {
    void onStart();

    void onPicCodeError(int code, String error);

    void onFinish();

    void onSuccess();
}
