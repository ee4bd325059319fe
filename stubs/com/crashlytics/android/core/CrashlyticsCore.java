package com.crashlytics.android.core;

/**
 * Stand-in for the Crashlytics core kit settings: it only holds the disabled flag that the app
 * sets (see com.crashlytics.android.Crashlytics, which logs to android.util.Log).
 */
public class CrashlyticsCore {
    public final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public String toString() {
        return "CrashlyticsCore(disabled=" + disabled + ")";
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
