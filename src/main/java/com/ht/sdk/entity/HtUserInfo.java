/*
 * The old form of the logged-in user, returned by the deprecated MidGameApi.getUserInfo: the same
 * user id, user name and token as HtUser, copied into a new object on each call. Games should use
 * HtUser from getUser or from the login callback instead.
 */
package com.ht.sdk.entity;

@Deprecated
public class HtUserInfo extends HtUser {
}
