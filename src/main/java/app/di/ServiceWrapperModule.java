/*
 * Wraps a SignOutHandler in a new SignOutController for ServiceWrapperFactory.
 */
package app.di;

import app.accessory.ui.SignOutController;
import app.accessory.ui.SignOutHandler;

public class ServiceWrapperModule {


    static SignOutController provideServiceWrapper(SignOutHandler signOutHandler){

        return  new SignOutController(signOutHandler);
    }
  
}
