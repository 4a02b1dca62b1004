/*
 * Header click callbacks extended with one action callback.
 */
package com.garnelix.circle.presentation.fragment.header;

public interface HeaderListener extends HeaderClickListener {

    void onAction();
}
