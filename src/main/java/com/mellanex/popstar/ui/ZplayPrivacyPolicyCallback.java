package com.mellanex.popstar.ui;

/**
 * Reports what happens to the privacy-policy consent dialog.
 */
public interface ZplayPrivacyPolicyCallback {
    void privacyPolicyShown();

    void userAgreesToPrivacyPolicy();

    void userDisagreesWithPrivacyPolicy();
}
