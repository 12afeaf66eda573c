package com.privilix.privilix.customView.matisse.internal.entity;

import com.privilix.privilix.customView.matisse.engine.ImageEngine;
import com.privilix.privilix.customView.matisse.engine.impl.GlideEngine;
import com.privilix.privilix.customView.matisse.listener.OnCheckedListener;
import com.privilix.privilix.customView.matisse.listener.OnSelectedListener;

/** The picker's settings, shared by all its screens. */
public final class SelectionSpec {
    /** Whether the "all" album counts a camera slot (Album.addCaptureCount); the grid itself shows none. */
    public boolean capture;
    public int maxSelectable = 10;
    public ImageEngine imageEngine = new GlideEngine();
    public OnSelectedListener onSelectedListener;
    public OnCheckedListener onCheckedListener;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }
}
