// Stand-in for Fabric (cannot run here): keeps the kits it was started with, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        singleton = fabric;
        return fabric;
    }

    public static class Builder {
        private List<Kit> kits;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = Arrays.asList(kits);
            return this;
        }

        public Fabric build() {
            return new Fabric(kits);
        }
    }
}
