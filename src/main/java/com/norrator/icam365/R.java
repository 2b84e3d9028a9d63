package com.norrator.icam365;

public final class R {
    public static final class string {
        private string() {}

        public static int app_name = 2131755523;
        public static int gcm_defaultSenderId = 2131756300;
        public static int google_api_key = 2131756327;
        public static int google_app_id = 2131756328;
        public static int google_crash_reporting_api_key = 2131756330;
        public static int google_storage_bucket = 2131756331;
        public static int project_id = 2131757183;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2131951630;
    }
}
