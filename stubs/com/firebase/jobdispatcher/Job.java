package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Stands in for firebase-jobdispatcher's Job and its Builder (the library is not served on Maven
 * Central). Builder members under their renamed names: {@code a(boolean)} setRecurring,
 * {@code a(int)} setLifetime, {@code j} build.
 */
public final class Job implements JobParameters {
    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final int lifetime;
    final Bundle extras;
    final Trigger trigger;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.recurring = builder.recurring;
        this.lifetime = builder.lifetime;
        this.extras = builder.extras;
        this.trigger = builder.trigger;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle b() {
        return extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private int lifetime;
        private Bundle extras = new Bundle();
        private Trigger trigger = Trigger.executionWindow(0, 0);

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** setRecurring */
        public Builder a(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /** setLifetime */
        public Builder a(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /** build: the service and the tag are required */
        public Job j() {
            if (service == null || tag == null) {
                throw new IllegalStateException("a job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
