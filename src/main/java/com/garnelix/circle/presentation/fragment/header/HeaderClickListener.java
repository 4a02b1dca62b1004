/*
 * Callbacks for a header's settings tap and title tap.
 */
package com.garnelix.circle.presentation.fragment.header;

public interface HeaderClickListener {

     void onSettingsClick();
     void onTitleClick();
}
