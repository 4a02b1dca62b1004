/*
 * Lists the camera mount types and gives each one two flags, isCircle2 and isWired, by overriding
 * the default methods in its own constant body. UNDEFINED keeps the defaults, so both flags are
 * false. BATTERY_MOUNT is the only type that is Circle2 but not wired, and OLDER_GENERATION is the
 * only type that is wired but not Circle2.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

public enum CircleType {
    UNDEFINED,
    WIRED_MOUNT {
        @Override
        public boolean isCircle2() {
            return true;
        }

        @Override
        public boolean isWired() {
            return true;
        }
    },
    WINDOW_MOUNT {
        @Override
        public boolean isCircle2() {
            return true;
        }

        @Override
        public boolean isWired() {
            return true;
        }
    },
    PLUG_MOUNT{
        @Override
        public boolean isCircle2() {
            return true;
        }

        @Override
        public boolean isWired() {
            return true;
        }
    },

    BATTERY_MOUNT  {
        @Override
        public boolean isCircle2() {
            return true;
        }

        @Override
        public boolean isWired() {
            return false;
        }
    },

    OLDER_GENERATION {
        @Override
        public boolean isCircle2() {
            return false;
        }

        @Override
        public boolean isWired() {
            return true;
        }
    };

    /**
     * These defaults apply only to constants without their own body, which here means UNDEFINED.
     */
    public boolean isCircle2() {
        return false;
    }

    public boolean isWired() {
        return false;
    }
}
