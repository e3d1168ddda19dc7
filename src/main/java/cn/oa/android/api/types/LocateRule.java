/*
 * Reads two location flags out of nested JSON, exposed only through getters.
 */
package cn.oa.android.api.types;

/**
 * Gson target for a visit's location rule: {"contents":{"needgps":"1","selectaddress":"0"}}.
 */
public class LocateRule {

    private Rule contents;

    public Rule getContents() {
        return contents;
    }

    public static class Rule {

        /**
         * Both flags are kept as the strings found in the JSON, so callers compare text such as
         * "1"; a key absent from the JSON leaves its field null.
         */
        private String needgps;

        private String selectaddress;

        public String getNeedgps() {
            return needgps;
        }

        public String getSelectaddress() {
            return selectaddress;
        }
    }
}
