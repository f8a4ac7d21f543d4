// Stand-in for Huawei HMS IAP: the answer that IAP can be used here (signed in, supported region).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
