// Stand-in for the vivo union SDK (com.vivo.unionsdk.open, outside code): pay parameters and builder.
package com.vivo.unionsdk.open;

import java.util.HashMap;

public class VivoPayInfo {
    /** Signed parameters by the names the vivo signature uses; the signature and ext uid apart. */
    final HashMap<String, String> params = new HashMap<String, String>();
    String signature;
    String extUid;

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        private Builder put(String key, String value) {
            info.params.put(key, value);
            return this;
        }

        public Builder setAppId(String v) { return put("appId", v); }
        public Builder setCpOrderNo(String v) { return put("cpOrderNumber", v); }
        public Builder setExtInfo(String v) { return put("extInfo", v); }
        public Builder setNotifyUrl(String v) { return put("notifyUrl", v); }
        public Builder setOrderAmount(String v) { return put("orderAmount", v); }
        public Builder setProductDesc(String v) { return put("productDesc", v); }
        public Builder setProductName(String v) { return put("productName", v); }
        public Builder setBalance(String v) { return put("balance", v); }
        public Builder setVipLevel(String v) { return put("vip", v); }
        public Builder setRoleLevel(String v) { return put("level", v); }
        public Builder setParty(String v) { return put("party", v); }
        public Builder setRoleId(String v) { return put("roleId", v); }
        public Builder setRoleName(String v) { return put("roleName", v); }
        public Builder setServerName(String v) { return put("serverName", v); }

        public Builder setVivoSignature(String v) {
            info.signature = v;
            return this;
        }

        public Builder setExtUid(String v) {
            info.extUid = v;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
