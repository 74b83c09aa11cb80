// Stand-in for the Lelink cast SDK's bind listener (see LelinkSourceSDK).
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
