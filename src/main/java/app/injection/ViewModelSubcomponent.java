/*
 * Declares an nb.b_2 component bound to ContactUsFragment, with a nested abstract builder that
 * extends nb.b_2.a_2.
 */
package app.injection;

import app.settings.ContactUsFragment;

public interface ViewModelSubcomponent extends nb.b_2<ContactUsFragment> {
    abstract class ViewModelSubcomponentBuilder extends nb.b_2.a_2<ContactUsFragment> {

    }

}
