/*
 * Builds a YouTubeAppChecker, and wraps a given checker in a SetupVideoFragmentFactory; both
 * methods return new objects on each call.
 */
package app.di;

import app.video.SetupVideoFragmentFactory;
import app.video.YouTubeAppChecker;

abstract class PresenterModule {


    static SetupVideoFragmentFactory providePresenter(YouTubeAppChecker presenterSource){
        return new SetupVideoFragmentFactory(presenterSource);
    }

    static YouTubeAppChecker providePresenterSource(){
        return new YouTubeAppChecker();
    }
}
