package com.valderia.core.utils.device;

/**
 * Holder of the MSA (OAID) certificate that the online params deliver ("msa_cert").
 */
public class MsaHelper_v2 {
    public static String cert;
}
