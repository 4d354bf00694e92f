/* Stand-in, written for this project, for the unserved JD sign-in SDK: the account a phone number
 * is already bound to. */
package jd.wjlogin_sdk.model;

public class BindResult {
}
