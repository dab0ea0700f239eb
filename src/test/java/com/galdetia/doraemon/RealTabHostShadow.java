package com.galdetia.doraemon;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost shadow only records added tabs and never puts their
 * indicators into the TabWidget, which the course tab's week strip reads back. These shadows let
 * the real TabHost and TabSpec run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /**
     * With no methods shadowed, every TabSpec call runs the real framework code; the host's as
     * well.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
