package com.google.android.ump;

/**
 * Stand-in for the consent platform's request parameters, which are not served here.
 */
public class ConsentRequestParameters {

    private boolean tag_under_age;

    public static class Builder {
        private ConsentRequestParameters params = new ConsentRequestParameters();

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            params.tag_under_age = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return params;
        }
    }
}
