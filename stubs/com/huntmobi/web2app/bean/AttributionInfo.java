// Stand-in for Huntmobi web2app SDK: whether and how the install was attributed to an ad.
package com.huntmobi.web2app.bean;

public class AttributionInfo {
    private final boolean attribution;
    private final String attributionType;
    private final String externalId;

    public AttributionInfo(boolean attribution, String attributionType, String externalId) {
        this.attribution = attribution;
        this.attributionType = attributionType;
        this.externalId = externalId;
    }

    public boolean isAttribution() {
        return attribution;
    }

    public String getAttribution_type() {
        return attributionType;
    }

    public String getExternal_id() {
        return externalId;
    }
}
