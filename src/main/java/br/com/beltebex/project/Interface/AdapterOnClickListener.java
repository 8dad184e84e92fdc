/*
 * Callback for a tapped list row, given its adapter position.
 */
package br.com.beltebex.project.Interface;

import android.view.View;

public interface AdapterOnClickListener {
    void onAdapterOnClickListener(View view, int position);
}
