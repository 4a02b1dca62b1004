/*
 * Converts setup videos to and from their enum names, and picks a video for a mount type.
 */
package com.garnelix.circle.data.core.vo;

import com.garnelix.circle.data.network.accessory.SetupService.CircleType;

public class SetupVideoMapper {

    public String map(SetupVideo video) {
        return ((video == null) ? null : video.toString());
    }

    public SetupVideo map(String videoName) {
        // valueOf throws IllegalArgumentException for a name that matches no constant.
        return ((videoName == null) ? null : SetupVideo.valueOf(videoName));
    }

    public SetupVideo map(CircleType circleType) {
        // Only plug and window mounts have a video, and other types give null; a null type throws
        // NullPointerException in the switch.
        switch (circleType) {
            case PLUG_MOUNT: {
                return SetupVideo.PLUG;
            }
            case WINDOW_MOUNT: {
                return SetupVideo.WINDOW;
            }
        }
        return null;
    }
}
