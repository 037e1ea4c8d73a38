/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (Getui is not served by
 * Maven): a command result. The app reads none of its members; the stand-in sends none.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
