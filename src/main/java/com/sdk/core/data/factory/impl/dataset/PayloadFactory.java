/*
 * Hands out empty RequestPayload tables through one shared instance; each createPayload call
 * returns a new payload with no columns and no rows.
 */
package com.sdk.core.data.factory.impl.dataset;

import com.net.client.model.request.entity.payload.RequestPayload;

public class PayloadFactory {
    private static final PayloadFactory instance = new PayloadFactory();

    public static PayloadFactory getInstance() {
        return instance;
    }

    public RequestPayload createPayload() {
        return new RequestPayload();
    }
}
