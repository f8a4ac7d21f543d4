// Stand-in for Transsion OneID: a failed id lookup.
package com.transsion.sdk.oneid;

public class OneIDException extends Exception {
}
