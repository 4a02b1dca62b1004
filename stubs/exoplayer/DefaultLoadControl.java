/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * the default buffering policy over an allocator (see LoadControl).
 */
package exoplayer;

import upstream.DefaultAllocator;

public class DefaultLoadControl implements LoadControl {

    public final DefaultAllocator allocator;

    public DefaultLoadControl(DefaultAllocator allocator) {
        this.allocator = allocator;
    }
}
