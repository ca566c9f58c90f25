// Stand-in for the streaming service SDK's RdioResponseListener: receives the answer of one
// RdioService API call.
package com.cyvonix.android.sdk;

import com.cyvonix.android.core.RdioApiResponse;

public interface RdioResponseListener {

    void onResponse(RdioApiResponse response);
}
