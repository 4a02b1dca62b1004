package com.firebase.jobdispatcher;

/**
 * Stands in for firebase-jobdispatcher's FirebaseJobDispatcher (the library is not served on
 * Maven Central). Members under their renamed names: {@code a} newJobBuilder, {@code b}
 * mustSchedule.
 */
public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    /** newJobBuilder */
    public Job.Builder a() {
        return new Job.Builder();
    }

    /** mustSchedule */
    public void b(Job job) {
        driver.schedule(job);
    }
}
