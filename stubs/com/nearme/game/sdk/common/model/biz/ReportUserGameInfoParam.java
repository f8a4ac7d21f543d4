// Stand-in for OPPO GameCenter SDK: a game role to report.
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

public class ReportUserGameInfoParam {
    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String realmId, String realmName,
                                   String chapter, Map<String, Number> pointValue) {
    }
}
