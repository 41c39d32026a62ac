package com.torvetor.net;

import com.quarevel.mobile.common.net.BaseResponse;

/**
 * The server's envelope as the Rx calls receive it; ApiTransformer.handleResult unwraps it.
 */
public class ApiResponse<T> extends BaseResponse<T> {
}
