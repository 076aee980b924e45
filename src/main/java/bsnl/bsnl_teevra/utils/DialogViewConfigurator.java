/*
 * Single-method callback handed a View so the caller can configure it.
 */
package bsnl.bsnl_teevra.utils;

import android.view.View;

public interface DialogViewConfigurator {
    void configure(View view);
}
