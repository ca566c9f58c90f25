/*
 * Asks the checkuser/email endpoint about an email address, with the values sent as URL path
 * segments and no JSON body. It reports a QusBaseResponse or an error to the listener under the
 * VALIDATE_EMAIL request type.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

public class ValidateEmailRequest extends QusRequest {

    public ValidateEmailRequest(List<String> urlPath, EventListener listener) {
        super(0, null, null, urlPath, new QusResponseListener(RequestConstants.QUS.VALIDATE_EMAIL, QusBaseResponse.class, listener), new JsonErrorListener(RequestConstants.QUS.VALIDATE_EMAIL, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "checkuser/email";
    }
}
