// Stand-in for Create's server config: the fan processing time.
package com.simibubi.create.infrastructure.config;

import java.util.function.Supplier;

public class AllConfigs {
    private static final CServer SERVER = new CServer();

    public static CServer server() {
        return SERVER;
    }

    public static class CServer {
        public final CKinetics kinetics = new CKinetics();
    }

    public static class CKinetics {
        /**
         * Fixed at 150 here, whereas Create reads this from its server config.
         */
        public Supplier<Integer> fanProcessingTime = () -> 150;
    }
}
