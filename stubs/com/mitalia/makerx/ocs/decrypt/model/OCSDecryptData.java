// Stand-in for the courseware licence server's answer (status, message, data).
package com.mitalia.makerx.ocs.decrypt.model;

import java.util.List;

public class OCSDecryptData {
    public int status;
    public String message;
    /** null unless the server granted the lesson. */
    public Data data;

    public OCSDecryptData(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public static class Data {
        public UserSign userSign;
        public List<String> cdnHosts;
        /** The granted lesson's index.xml (README, "Courseware format") and its media folder or URL. */
        public String indexXml;
        public String mediaRoot;
    }

    public static class UserSign {
        public String bizData;
        /** Epoch seconds as text; 0 or less means no expiry. */
        public String offlineExpired;
    }
}
