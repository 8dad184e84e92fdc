/*
 * Single no-argument callback, for listeners that only need to know the event happened.
 */
package br.com.beltebex.project.Interface;

public interface OnBottomReachedListener {
    void onBottomScrollView();
}
