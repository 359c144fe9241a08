// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): a plain answer.
package com.meltavex.mobile.rmsdk.core.base;

public class ResponseBase {
}
