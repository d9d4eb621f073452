package com.galnovio.wonderfie.member;

/**
 * Told of member login and logout. MemberSession creates each class named in triggers by
 * reflection.
 */
public interface IMemberTrigger {
    String[] triggers = {};

    void loginSuccess();

    void logoutSuccess();
}
